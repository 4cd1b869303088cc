/*
 * Shows one advertisement from intent extras: an id, a title, an image path and a target url. The
 * image is loaded from a fixed server path plus the given file path. Tapping the button sends a
 * click record request and then opens the url with a VIEW intent.
 */
package com.ny.zw.ny;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.app.control.UCNavigationBar;
import com.ny.zw.ny.model.UiUtil;
import com.ny.zw.ny.net_msg.MPRequestAdvertisementsOnClick;
import com.app.network.system.BaseActivity;
import com.app.network.system.GlideImageLoader;
import com.app.network.system.ImageLoader;
import com.app.network.system.JsonHelper;
import com.app.network.system.RequestManager;

public class AdvertisementsActivity extends BaseActivity {
    //////////////////////// 页面控件********************************************************** 界面
    private UCNavigationBar navigationBar = null;    // 导航条
    private ImageLoader imageLoader = null;				// 图片下载工具

    /**
     * 创建界面
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advertisements);

        // A missing id defaults to 0, and that value is still sent in the click record.
        final long id = this.getIntent().getLongExtra(UiUtil.idKey, 0);
        String title = this.getIntent().getStringExtra(UiUtil.titleKey);
        String imgPath = this.getIntent().getStringExtra(UiUtil.imgKey);
        final String url = this.getIntent().getStringExtra(UiUtil.urlKey);

        // 设置先关控件并绑定事件
        this.navigationBar = findViewById(R.id._assistant_navigation_bar);
        this.navigationBar.showBackButton();
        this.navigationBar.setTitle("广告:" + title);

        // 创建图片下载工具
        this.imageLoader = new GlideImageLoader(activity);

        // 设置应用文本和访问地址
        final ImageView imgView = findViewById(R.id._assistant_img);
        // The image path from the extras is appended to a fixed advertisement base address.
        String imgUrl = "http://www.adserver.example:80/web/advertisement/" + imgPath;
        imageLoader.displayImage(imgView, imgUrl, 0, null);

        ImageView gotoIntent = findViewById(R.id._assistant_bt_goto_intenet_brow);
        gotoIntent.setOnClickListener(new View.OnClickListener() {
            /**
             * 跳转到浏览器
             * @param v Tag
             */
            @Override
            public void onClick(View v) {
                //记录广告的点击
                MPRequestAdvertisementsOnClick request = new MPRequestAdvertisementsOnClick();
                // The id is sent as a decimal string, the same way other requests in this app send
                // ids.
                request.id = "" + id;
                String param = JsonHelper.toJson(request);
                // The click record is queued and not waited on, so the browser opens at once
                // whatever the request's outcome.
                RequestManager.getInstance().enqueueGet(activity, "index.html", request.getMsgType(), param);

                //跳转到对应的浏览器
                Intent intent = new Intent();
                // The action string is the standard view action, so Android picks the app, often a
                // browser, that handles the url.
                intent.setAction("android.intent.action.VIEW");
                intent.setData(Uri.parse(url));
                startActivity(intent);
            }
        });
    }
}
