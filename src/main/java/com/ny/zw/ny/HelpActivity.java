/*
 * Shows a help document tree for one theme, chosen by the id and title passed in the launching
 * intent. DocTreeView is built from helpPath plus a cached index name and an XML index name, both
 * derived from that id. It asks the host for a HelpChildPageView for each page it shows. When a
 * download with the help document tag finishes, the tree reloads, and back presses first ask the
 * tree to go back.
 */
package com.ny.zw.ny;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.app.control.DocTreeView;
import com.app.control.HelpChildPageView;
import com.app.control.UCNavigationBar;
import com.ny.zw.ny.model.UiUtil;
import com.app.network.system.BaseActivity;
import com.ny.zw.ny.net_msg.MPCodeDef;

public class HelpActivity extends BaseActivity

{
    private UCNavigationBar    navigationBar = null;
    private String             helpPath      = "/web/help/"; ///< 获取网页的文件夹相对位置
    private DocTreeView        pageLoader    = null;

    @Override
    public void onDownloaded(int tag, String url, String path)
    {
        super.onDownloaded(tag, url, path);
        
        ///< 只处理帮助文件的下载
        if (MPCodeDef.MSG_T_RESULT_HELP_DOC != tag)
        {
            return;
        }
        // Every finished download with this tag reloads the tree, whichever file it was.
        pageLoader.load();
    }

    @Override
    public void onBackPressed()
    {
        // The press is consumed when goBack returns false; only a true result lets the activity
        // handle back as usual.
        if (!pageLoader.goBack())
        {
            return;
        }
        
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_help);
        
        // A missing id defaults to 0. For an id of 7, the names below become "h_7.obj" and
        // "h_7.xml".
        int themeId = getIntent().getIntExtra(UiUtil.idKey, 0);  ///< 获取主题页的ID
        String title = getIntent().getStringExtra(UiUtil.titleKey); ///< 获取主题页的标题

        navigationBar = findViewById(R.id._help_navigation_bar);
        navigationBar.showBackButton();
        navigationBar.setTitle(title);
        navigationBar.setRightText(0, "我的反馈");
        navigationBar.setCallback(new UCNavigationBar.NavigationCallback()
        {
            @Override
            public void onBackClick()
            {
                if (!pageLoader.goBack())
                    return;
            }

            @Override
            public void onRightClick(int index, String tag)
            {
                activity.startActivity(new Intent(activity, MyFeedbackActivity.class));
            }
        });

        LinearLayout contentPanel = findViewById(R.id._help_content);
        String cachedIndexFileName = "h_" + themeId + ".obj";
        String indexFileName = "h_" + themeId + ".xml";
        pageLoader = new DocTreeView(activity, cachedIndexFileName, helpPath, indexFileName);
        pageLoader.setContainer(contentPanel).setTitleView(navigationBar.getTitleView()).start(new DocTreeView.ContentHost()
        {
            @Override
            public View createContentView(String indexFile, String pageId)
            {
                // Each page gets a fresh view, bound to the index file and page id that the tree
                // supplies.
                HelpChildPageView contentView = new HelpChildPageView(activity);
                contentView.bind(indexFile, pageId);
                return contentView;
            }

            // The retry and missing-content callbacks both show the same error toast and close the
            // screen.
            @Override
            public void onRetry()
            {
                Toast.makeText(getApplicationContext(), "发生一个系统错误", Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onContentMissing()
            {
                Toast.makeText(getApplicationContext(), "发生一个系统错误", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }
}
