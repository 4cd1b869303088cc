/*
 * Lists the city keywords of the province whose name arrives under nameKey, and returns
 * "province·keyword" with result code 1 when one is tapped. The list is rebuilt from the AreaData
 * singleton each time the screen comes to the foreground. If the name is empty or unknown, it
 * shows an error toast and closes without a result.
 */
package com.ny.zw.ny;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.control.UCNavigationBar;
import com.ny.zw.ny.model.AreaData;
import com.ny.zw.ny.model.UiUtil;
import com.app.network.system.BaseActivity;

/**
 * 应用选择地址的第二级界面
 */
public class AddressLevel2Activity extends BaseActivity {
    //////////////////////// 页面控件********************************************************** 界面
    private UCNavigationBar navigationBar = null;    // 导航条
    private LinearLayout container = null;  // 地区列表容器
    private String province; //省份名称

    //////////////////////// 系统消息处理****************************************************** 命令
    /**
     * 显示选中的某个地区的数据
     */
    private void showAreas(){
        // Clearing first keeps repeated onResume calls from adding the rows twice.
        container.removeAllViews();
        // An empty name skips straight to the error toast below.
        if (!this.province.isEmpty()){
            AreaData.Area data = AreaData.getInstance().findArea(this.province);
            if (null != data){
                // keyword is final so the click handler can capture its own keyword for each row.
                for (final String keyword : data.keywords){
                    TextView textView = new TextView(activity);
                    textView.setText(keyword);
                    textView.setClickable(true);
                    textView.setHeight(UiUtil.dpToPx(30));
                    // Each row is 30dp high and as wide as the screen, with its text centred
                    // vertically.
                    textView.setWidth(UiUtil.getScreenWidth());
                    textView.setGravity(Gravity.CENTER_VERTICAL);
                    textView.setOnClickListener(new View.OnClickListener() {
                        /**
                         * Called when a view has been clicked.
                         *
                         * @param v The view that was clicked.
                         */
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            // For province P and keyword C the result is "P·C", returned with code
                            // 1.
                            intent.putExtra(UiUtil.addressKey, province + "·" + keyword);
                            setResult(1, intent);
                            finish();
                        }
                    });
                    container.addView(textView);
                }
                // A known province returns here, so the error below runs only when no rows were
                // built.
                return;
            }
        }
        // Shown when the name is empty or not found, and the screen then closes with no result
        // set.
        Toast.makeText(getApplicationContext(), "读取省市数据发生错误", Toast.LENGTH_LONG).show();
        this.finish();
    }

    /**
     * 窗口创建调用
     * @param savedInstanceState 之前保存的状态
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_level2);

        // 设置导航条
        this.province = this.getIntent().getStringExtra(UiUtil.nameKey);
        this.navigationBar = findViewById(R.id._address_level2_navigation_bar);
        this.navigationBar.showBackButton();
        this.navigationBar.setTitle(this.province);

        // 获取页面容器
        this.container = findViewById(R.id._address_level2_datas);
    }

    /**
     * 界面切换到前台时显示数据
     */
    @Override
    protected void onResume() {
        super.onResume();
        this.showAreas();
    }
}
