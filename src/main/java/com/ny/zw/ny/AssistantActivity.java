/*
 * Shows the assistant document list. onCreate builds a DocListView over the content container and
 * starts it with the assistant-document message tag. onDownloaded reloads that view once a
 * download with the same tag has finished.
 */
package com.ny.zw.ny;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.app.control.DocListView;
import com.app.control.UCNavigationBar;
import com.app.network.system.BaseActivity;
import com.ny.zw.ny.net_msg.MPCodeDef;

public class AssistantActivity extends BaseActivity {
    private UCNavigationBar navigationBar = null;
    private DocListView pageView = null;

    @Override
    public void onDownloaded(int tag, String url, String path) {
        super.onDownloaded(tag, url, path);
        // Downloads with other tags stop here, after the base class has handled them, so only the
        // tag passed to start below causes a reload.
        if (MPCodeDef.MSG_T_RESULT_ASSISTANT_DOC != tag)
            return;
        pageView.load();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assistant);
        navigationBar = findViewById(R.id._assistant_navigation_bar);
        navigationBar.showBackButton();
        navigationBar.setTitle("小助手");
        LinearLayout pageContainer = findViewById(R.id._assistant_content);
        pageView = new DocListView(activity, "assistant_index.obj", "/web/assistant/", "index.xml");
        // The tag given to start is the one onDownloaded filters on, so a change to one must be
        // made to both.
        pageView
                .setContainer(pageContainer)
                .start(MPCodeDef.MSG_T_RESULT_ASSISTANT_DOC, new DocListView.DocListListener() {
            @Override
            public void onLoadFailed() {
            }
        });
    }
}
