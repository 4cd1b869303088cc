/*
 * Settings screen whose rows either open another screen or act in place. The cache row shows the
 * combined size of five directories under the app files path. After confirmation it deletes them
 * and measures again. The exit row asks for confirmation and then sends a logout request.
 * onMessage passes type 76 replies to handleLogoutResponse, which on success resets the stored
 * last time and opens MainActivity, and passes type 1 replies to handleServerError.
 */
package com.ny.zw.ny;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.control.CurrencyDialog;
import com.app.control.UCNavigationBar;
import com.ny.zw.ny.model.Preferences;
import com.ny.zw.ny.model.UiUtil;
import com.ny.zw.ny.net_msg.MPRequestLogout;
import com.ny.zw.ny.net_msg.MPResponseBase;
import com.ny.zw.ny.net_msg.MPResponseLogout;
import com.ny.zw.ny.net_msg.MPResponseServerResult;
import com.app.network.system.BaseActivity;
import com.app.network.system.JsonHelper;
import com.app.network.system.RequestManager;
import com.app.network.system.SystemUtils;

public class SetActivity extends BaseActivity {
    // 所有页面上的控件
    private UCNavigationBar navBar = null;              // 顶部导航栏控件

    /**
     * 显示网络错误提示
     *
     * @param responseJson 服务端返回的消息
     */
    private void handleServerError(final String responseJson) {
        MPResponseServerResult response = JsonHelper.fromJson(responseJson, MPResponseServerResult.class);

        // If handleSessionExpired returns true for the result code, this method stops without
        // showing a toast.
        if (handleSessionExpired(response.result)) {
            return;
        }

        // Only failures whose req_msg_type is 76 show the logout-failure toast. Other failures are
        // ignored.
        switch (response.req_msg_type) {
            case 76:
                Toast.makeText(getApplicationContext(), "请求登出失败", Toast.LENGTH_LONG).show();
                break;

            default:
                break;
        }
    }

    private void handleLogoutResponse(final String responseJson) {
        MPResponseLogout response = JsonHelper.fromJson(responseJson, MPResponseLogout.class);

        // A result of zero or below counts as success. A result of 0 resets the stored last time
        // to 0 and opens MainActivity, while a positive result such as 3 shows the failure toast.
        if (response.result <= 0) {
            Preferences.getInstance().setLastTime(0L);
            activity.startActivity(new Intent(activity, MainActivity.class));
        } else {
            Toast.makeText(getApplicationContext(), "请求登出失败", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Deletes the same five directories that getCacheSize measures. The two path lists must stay
     * in sync.
     */
    private void clearCache() {
        String dataPath = UiUtil.getFilesPath() + "/data";
        String tempPath = UiUtil.getFilesPath() + "/temp";
        String systemPath = UiUtil.getFilesPath() + "/system";
        String cachePath = UiUtil.getFilesPath() + "/cache";
        String imagePath = UiUtil.getFilesPath() + "/image";

        // 清理文件
        SystemUtils.deleteDirectory(dataPath);
        SystemUtils.deleteDirectory(tempPath);
        SystemUtils.deleteDirectory(systemPath);
        SystemUtils.deleteDirectory(cachePath);
        SystemUtils.deleteDirectory(imagePath);
    }

    /**
     * 获取缓存目录的总大小
     */
    private long getCacheSize() {
        // Paths match clearCache, so the displayed size is exactly what clearing removes. The
        // total is the sum of all five, e.g. 3 MB + 1 MB + 0 + 0 + 2 MB = 6 MB.
        String dataPath = UiUtil.getFilesPath() + "/data";
        String tempPath = UiUtil.getFilesPath() + "/temp";
        String systemPath = UiUtil.getFilesPath() + "/system";
        String cachePath = UiUtil.getFilesPath() + "/cache";
        String imagePath = UiUtil.getFilesPath() + "/image";

        // 调用文件操作函数获取文件夹大小
        long size = 0;
        size += SystemUtils.getPathSize(dataPath);
        size += SystemUtils.getPathSize(tempPath);
        size += SystemUtils.getPathSize(systemPath);
        size += SystemUtils.getPathSize(cachePath);
        size += SystemUtils.getPathSize(imagePath);
        return size;
    }

    // 退出确认对话框
    private class LogoutConfirmListener implements CurrencyDialog.ButtonListener {
        // 点击第二个按钮时发送登出请求
        @Override
        public void onButtonClick(int buttonIndex) {
            if (2 == buttonIndex) {
                // 发送登出消息
                MPRequestLogout request = new MPRequestLogout();
                String jsonString = JsonHelper.toJson(request);
                RequestManager.getInstance().enqueueGet(activity, "index.html", request.getMsgType(), jsonString);
            }
        }
    }

    @Override
    public void onMessage(final int notice, final String noticeObject, final String responseJson) {
        MPResponseBase response = JsonHelper.fromJson(responseJson, MPResponseBase.class);

        // Type 1 replies are parsed as server results by handleServerError, and type 76 replies as
        // logout responses. Every other type is ignored.
        switch (response.getMsgType()) {
            case 1:
                handleServerError(responseJson);
                break;

            case 76:
                handleLogoutResponse(responseJson);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_set);

        navBar = findViewById(R.id._set_navigation_bar);
        navBar.showBackButton();
        navBar.setTitle("设置");

        // 编辑资料按钮
        LinearLayout btEdit = findViewById(R.id._set_edit);
        btEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The edit row only simulates a back press.
                simulateBackPress();
            }
        });

        // 账号安全
        LinearLayout btSecurity = findViewById(R.id._set_security);
        btSecurity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.startActivity(new Intent(activity, AccountSecurityActivity.class));
            }
        });

        // 隐私
        LinearLayout btPrivacy = findViewById(R.id._set_privacy);

        // 消息提醒
        LinearLayout btNotification = findViewById(R.id._set_notification);

        // 货币单位
        LinearLayout btCurrency = findViewById(R.id._set_currency);
        btCurrency.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.startActivity(new Intent(activity, CurrencySetActivity.class));
            }
        });

        // 用户协议
        LinearLayout btAgreement = findViewById(R.id._set_agreement);
        btAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, TextShowActivity.class);
                intent.putExtra(UiUtil.titleKey, "用户协议");
                intent.putExtra(UiUtil.txtRidKey, R.raw.user_protocol);
                activity.startActivity(intent);
            }
        });

        // 关于我们
        LinearLayout btAbout = findViewById(R.id._set_about);
        btAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.startActivity(new Intent(activity, AboutActivity.class));
            }
        });

        // 反馈与帮助
        LinearLayout btHelp = findViewById(R.id._set_help);
        btHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, HelpActivity.class);
                // currentMode is passed under idKey.
                intent.putExtra(UiUtil.idKey, UiUtil.currentMode);
                intent.putExtra(UiUtil.titleKey, "反馈与帮助");
                activity.startActivity(intent);
            }
        });

        // Declared final so the clear-cache listener can update it. The size is computed here once
        // and again after each clearing.
        final TextView memorySizeText = findViewById(R.id._set_memory_size);
        memorySizeText.setText(SystemUtils.formatSize(getCacheSize()));

        // 清除缓存
        LinearLayout btMemory = findViewById(R.id._set_clear_memory);
        btMemory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CurrencyDialog dialog = new CurrencyDialog(activity, activity);

                dialog.setTitle("提示");
                dialog.setContent("是否要清理所有缓存?");

                dialog.setLeftButton("确定", new CurrencyDialog.ButtonListener() {
                    @Override
                    public void onButtonClick(int buttonIndex) {
                        // The left button's listener acts only when called with index 0. It
                        // deletes the directories and then re-reads their size into the label.
                        if (0 == buttonIndex) {
                            clearCache();
                            memorySizeText.setText(SystemUtils.formatSize(getCacheSize()));
                        }
                    }
                });

                // The cancel button has no listener attached.
                dialog.setRightButton("取消", null);

                dialog.show(activity.getWindow().getDecorView());
            }
        });

        // 退出
        LinearLayout btExit = findViewById(R.id._set_exit);
        btExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SetActivity.LogoutConfirmListener listener = new SetActivity.LogoutConfirmListener();

                CurrencyDialog dialog = new CurrencyDialog(activity, activity);
                // Both buttons share the listener created above. The buttonIndex each one reports
                // is decided by CurrencyDialog.
                dialog.setLeftButton("多考虑下", listener);
                dialog.setRightButton("还是走吧", listener);
                dialog.setTitle("提示");
                dialog.setContent("你是否真的要离开吗？");
                dialog.show(activity.getWindow().getDecorView());
            }
        });
    }
}
