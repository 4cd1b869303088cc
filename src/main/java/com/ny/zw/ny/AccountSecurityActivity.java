package com.ny.zw.ny;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.control.UCNavigationBar;
import com.ny.zw.ny.model.Preferences;
import com.ny.zw.ny.model.UiUtil;
import com.app.network.system.BaseActivity;

public class AccountSecurityActivity extends BaseActivity {
    //////////////////////// 页面控件********************************************************** 界面
    private UCNavigationBar navigationBar = null;    // 导航条
    private TextView mobileText = null;
    private TextView passwordStatusText = null;
    private TextView realNameText = null;

    //////////////////////// 逻辑事件处理******************************************************* 界面
    /**
     * 将数据附加到界面
     */
    private void showAccount(){
        // Only the status label is shown, chosen by the passwordSet flag.
        this.passwordStatusText.setText(Preferences.getInstance().passwordSet ? "已设置" : "未设置");
        this.mobileText.setText(Preferences.getInstance().phone);

        this.realNameText.setText(Preferences.getInstance().realName);
    }

    /**
     * 创建界面
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_security);

        // 设置先关控件并绑定事件
        this.navigationBar = findViewById(R.id._account_security_navigation_bar);
        this.navigationBar.showBackButton();
        this.navigationBar.setTitle("帐号与安全");

        TextView accountName = findViewById(R.id._account_security_accounts);
        // Appending "" turns accounts into text, whatever its type.
        accountName.setText(new StringBuilder().append(Preferences.getInstance().accounts).append("").toString());

        this.mobileText = findViewById(R.id._account_security_mphone);
        LinearLayout bindMobilePhone = findViewById(R.id._account_security_bind_mphone);
        bindMobilePhone.setOnClickListener(new View.OnClickListener() {
            /**
             * Called when a view has been clicked.
             *
             * @param v The view that was clicked.
             */
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ModifyUserInfoActivity.class);
                // The three rows open the same screen and differ only in the type value (7, 6 or
                // 8); changing one changes what that row opens.
                intent.putExtra(UiUtil.typeKey, 7);
                activity.startActivity(intent);
            }
        });

        this.passwordStatusText = findViewById(R.id._account_security_is_set_pwd);
        LinearLayout password = findViewById(R.id._account_security_password);
        password.setOnClickListener(new View.OnClickListener() {
            /**
             * Called when a view has been clicked.
             *
             * @param v The view that was clicked.
             */
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ModifyUserInfoActivity.class);
                intent.putExtra(UiUtil.typeKey, 6);
                activity.startActivity(intent);
            }
        });

        this.realNameText = findViewById(R.id._account_security_real_name);
        LinearLayout realNameSet = findViewById(R.id._account_security_real_name_set);
        realNameSet.setOnClickListener(new View.OnClickListener() {
            /**
             * Called when a view has been clicked.
             *
             * @param v The view that was clicked.
             */
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ModifyUserInfoActivity.class);
                intent.putExtra(UiUtil.typeKey, 8);
                activity.startActivity(intent);
            }
        });

        LinearLayout safetyCenter = findViewById(R.id._account_security_safety_center);
        safetyCenter.setOnClickListener(new View.OnClickListener() {
            /**
             * Called when a view has been clicked.
             *
             * @param v The view that was clicked.
             */
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, HelpActivity.class);
                // The help screen is opened with modeTwo and its own title.
                intent.putExtra(UiUtil.idKey, UiUtil.modeTwo);
                intent.putExtra(UiUtil.titleKey, "安全中心");
                activity.startActivity(intent);
            }
        });
    }

    //////////////////////// 系统消息处理****************************************************** 命令
    /**
     * 设置界面切换到前台时调用，页面控件更新
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing here rather than in onCreate shows values changed on the edit screens after
        // returning.
        showAccount();
    }
}
