/*
 * Shows a fixed about page: a navigation bar with a back button and a title, a panel pushed down
 * by a computed top margin, and a hard-coded version label.
 */
package com.ny.zw.ny;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.control.UCNavigationBar;
import com.ny.zw.ny.model.UiUtil;
import com.app.network.system.BaseActivity;
import com.app.network.system.SystemUtils;

public class AboutActivity extends BaseActivity {
    //////////////////////// 页面控件********************************************************** 界面
    private UCNavigationBar navigationBar = null;    // 导航条

    //////////////////////// 逻辑事件处理******************************************************* 界面
    /**
     * 创建界面
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        // 设置先关控件并绑定事件
        this.navigationBar = findViewById(R.id._about_navigation_bar);
        this.navigationBar.showBackButton();
        this.navigationBar.setTitle("关于");

        // 调整面板
        LinearLayout panel = findViewById(R.id._about_navigation_panel);
        ViewGroup.MarginLayoutParams pl = (ViewGroup.MarginLayoutParams)panel.getLayoutParams();
        // The top margin is SystemUtils.angleToWidth(80) passed through dpToPx, and the other
        // three margins are zero.
        pl.setMargins(0, UiUtil.dpToPx(SystemUtils.angleToWidth(80)), 0, 0);
        // The changed params are set back on the panel so the layout takes up the new margin.
        panel.setLayoutParams(pl);

        // 更新显示版本
        TextView version = findViewById(R.id._about_version);
        version.setText("版本:1.0.0.190819003");

    }
}
