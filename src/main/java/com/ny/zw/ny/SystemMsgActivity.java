/*
 * Shows system messages through a DocListView built with a cache file name, a remote directory and
 * an index file name. start registers a download tag, and when BaseActivity reports that download
 * via onDownloaded, the list reloads.
 */
package com.ny.zw.ny;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.app.control.DocListView;
import com.app.control.UCNavigationBar;
import com.app.network.system.BaseActivity;
import com.ny.zw.ny.net_msg.MPCodeDef;

/**
 * 系统消息:从网站读取
 */

public class SystemMsgActivity extends BaseActivity {
    private UCNavigationBar navigationBar = null;
    private DocListView messageList = null;

    @Override
    public void onDownloaded(int tag, String url, String path) {
        super.onDownloaded(tag, url, path);
        // Only the tag given to start triggers a reload; downloads with other tags are left to the
        // base class.
        switch (tag) {
            case MPCodeDef.MSG_T_RESULT_SYSTEM_MESSAGE_DOC:
                messageList.load();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_msg);

        navigationBar = findViewById(R.id._system_navigation_bar);
        navigationBar.showBackButton();
        navigationBar.setTitle("系统消息");

        LinearLayout panel = findViewById(R.id._system_content);

        messageList = new DocListView(activity, "system_msg_index.obj", "/web/system_msg/", "index.xml");
        messageList.setContainer(panel).start(MPCodeDef.MSG_T_RESULT_SYSTEM_MESSAGE_DOC, new DocListView.DocListListener() {
            @Override
            public void onLoadFailed() {

            }
        });
    }
}
