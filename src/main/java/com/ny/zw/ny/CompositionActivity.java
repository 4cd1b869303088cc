/*
 * Lists the user's own published works and pages through them using the smallest site id seen so
 * far. onResume sends a request while the list is empty. The load-more gesture requests the next
 * page, shows a footer and locks scrolling, and both onMessage and showNetworkError unlock it
 * again. Replies are merged into items by site id, so a repeated entry updates its existing row.
 * Tapping an item or its comment opens SiteDetailsActivity through a static field, while the
 * praise action shows the item's image in a full-screen panel that a tap or the back key closes.
 */
package com.ny.zw.ny;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.app.control.UCNavigationBar;
import com.app.control.UCSiteReleaseItem;
import com.ny.zw.ny.model.SiteData;
import com.ny.zw.ny.model.UiUtil;
import com.ny.zw.ny.net_msg.MPRequestMyComposition;
import com.ny.zw.ny.net_msg.MPResponseBase;
import com.ny.zw.ny.net_msg.MPResponseMyComposition;
import com.ny.zw.ny.net_msg.MPResponseServerResult;
import com.app.network.system.BaseActivity;
import com.app.network.system.CustomLinearLayoutManager;
import com.app.network.system.GlideImageLoader;
import com.app.network.system.ImageLoader;
import com.app.network.system.JsonHelper;
import com.app.network.system.RequestManager;

import java.util.ArrayList;

public class CompositionActivity extends BaseActivity {
    private UCNavigationBar navigationBar = null;
    private TextView emptyText = null;
    private XRecyclerView compositionList = null;
    private CustomLinearLayoutManager layoutManager = null;
    private View footView = null;
    private TextView footText = null;
    private int loadState = 0;      //0-常规状态，1-正在加载下拉刷新，2-正在加载上拉加载
    private SiteReleaseAdapter adapter = null;
    private ArrayList<SiteData> items = null;
    private RelativeLayout bigPanel = null;
    private ImageView bigImage = null;
    private ImageLoader imageLoader = null;
    /**
     * 0 means no page has arrived yet. After that it tracks the smallest siteId received and is
     * sent as the request's min_id.
     */
    private long minId = 0;

    //err:1
    private void handleResult(String raw) {
        MPResponseServerResult res = JsonHelper.fromJson(raw, MPResponseServerResult.class);
        if (this.handleSessionExpired(res.result))
            return;
        int reqMsgType = res.req_msg_type;
        // Only a failed request of type 129 gets a toast. Other failures, and results that
        // handleSessionExpired dealt with, show nothing.
        if (129 != reqMsgType)
            return;
        Toast.makeText(getApplicationContext(), "获取作品数据失败", Toast.LENGTH_LONG).show();
    }

    //获取作品列表
    private void handleCompositions(String raw) {
        MPResponseMyComposition mine = JsonHelper.fromJson(raw, MPResponseMyComposition.class);
        // An empty reply shows the empty hint if nothing is listed yet, and otherwise puts a
        // reached-the-end text in the footer, which stays visible. In both cases onMessage
        // re-enables scrolling afterwards.
        if (null == mine.sites || 0 == mine.sites.size()) {
            if (items.size() == 0)
                emptyText.setVisibility(View.VISIBLE);
            else
                footText.setText("不要再拖了,到底了");
            return;
        }
        for (MPResponseMyComposition._SiteInfo siteInfo : mine.sites) {
            SiteData property = null;
            // A linear search over items for the same siteId, so a reply that repeats a known work
            // updates that row instead of adding a duplicate. The cost grows with the item count
            // times the reply size.
            for (SiteData item : items) {
                if (item.siteId == siteInfo.id) {
                    property = item;
                    break;
                }
            }
            if (property == null) {
                property = new SiteData();
                items.add(property);
            }
            property.siteId = siteInfo.id;
            property.placeId = siteInfo.place_id;
            property.placeName = siteInfo.name;
            property.sequenceId = siteInfo.sequence_id;
            property.showStyle = siteInfo.show_style;
            property.mediaType = siteInfo.media_type;
            property.mediaLink = siteInfo.media_link;
            property.content = siteInfo.txt;
            property.attribute = siteInfo.attribute;
            property.praiseCount = siteInfo.praise_count;
            property.commentCount = siteInfo.comment_count;
            property.collectionCount = siteInfo.collection_count;
            property.dateTime = siteInfo.date_time;
            // Example: with minId 0 and sites 40, 37 and 39, the value becomes 40, then 37, and
            // stays at 37, so 37 is sent as min_id next.
            if ((0 == minId) || (minId > property.siteId))
                minId = property.siteId;
        }
        adapter.notifyDataSetChanged();
        emptyText.setVisibility(View.INVISIBLE);
        // INVISIBLE keeps the footer's space, and the next load-more makes it visible again.
        footView.setVisibility(View.INVISIBLE);
    }

    private void initList() {
        if (compositionList != null)
            return;
        adapter = new SiteReleaseAdapter(this);
        adapter.setCallback(new UCSiteReleaseItem.Callback2() {
            @Override
            public void onItemClick(SiteData newSite) {
                // SiteDetailsActivity reads its item from this static field, which must be set
                // before the activity is started. The comment click does the same.
                SiteDetailsActivity.siteDetail = newSite;
                Intent intent = new Intent(activity, SiteDetailsActivity.class);
                activity.startActivity(intent);
            }

            @Override
            public void onCommentClick(SiteData newSite, Drawable dr) {
                SiteDetailsActivity.siteDetail = newSite;
                Intent intent = new Intent(activity, SiteDetailsActivity.class);
                activity.startActivity(intent);
            }

            @Override
            public void onPraiseClick(SiteData newSite, Drawable dr) {
                // The image URL is built for the full screen size in dp from the item's mediaLink.
                // The Drawable passed in is not used.
                String imgPath = newSite.mediaLink;
                int w = UiUtil.getScreenWidthDp();
                int h = UiUtil.getScreenHeightDp();
                String url = ImageLoader.buildHttpUrl(w, h, 0, imgPath);
                imageLoader.displayImage(bigImage, url, 0);
                bigPanel.setVisibility(View.VISIBLE);
            }
        });
        compositionList = findViewById(R.id._composition_list);
        layoutManager = new CustomLinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        this.compositionList.setLayoutManager(layoutManager);
        this.compositionList.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                compositionList.refreshComplete();
                loadState = 1;
            }

            @Override
            public void onLoadMore() {
                // loadMoreComplete runs before the request is sent. The footer text and the scroll
                // lock then show the loading state until a reply or a network error arrives.
                compositionList.loadMoreComplete();
                loadState = 2;
                requestCompositions();
                footText.setText("正在努力中...");
                footView.setVisibility(View.VISIBLE);
                // Scrolling stays disabled until onMessage or showNetworkError enables it again.
                layoutManager.setScrollEnabled(false);
            }
        });
        items = new ArrayList<SiteData>();
        adapter.setItems(items);
        compositionList.setAdapter(adapter);
        footView = LayoutInflater.from(this)
                .inflate(R.layout._recyclerview_foot, compositionList, false);
        compositionList.setFootView(footView);
        footText = footView.findViewById(R.id._foot_txt);
    }

    private void requestCompositions() {
        MPRequestMyComposition request = new MPRequestMyComposition();
        request.min_id = "" + minId;
        String temp = JsonHelper.toJson(request);
        RequestManager.getInstance().enqueueGet(activity, "index.html", request.getMsgType(), temp);
    }

    @Override
    public void onMessage(int requestType, String subType, String raw) {
        MPResponseBase object = JsonHelper.fromJson(raw, MPResponseBase.class);
        int msgType = object.getMsgType();
        switch (msgType) {
            case 1:
                handleResult(raw);
                break;
            case 130:
                handleCompositions(raw);
                break;
        }
        // Scrolling is re-enabled for every message type, not only the two handled above.
        this.layoutManager.setScrollEnabled(true);
    }

    @Override
    public boolean showNetworkError(int requestType, String subType, int code, String msg) {
        super.showNetworkError(requestType, subType, code, msg);
        // Network errors must unlock scrolling too, or the list would stay frozen after a failed
        // load-more.
        this.layoutManager.setScrollEnabled(true);
        return false;
    }

    @Override
    public void onBackPressed() {
        // Back first closes the enlarged image panel and leaves the screen only when the panel is
        // already hidden.
        if (bigPanel.getVisibility() == View.VISIBLE) {
            bigPanel.setVisibility(View.INVISIBLE);
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_composition);
        navigationBar = findViewById(R.id._composition_navigation_bar);
        navigationBar.showBackButton();
        navigationBar.setTitle("我的作品");
        emptyText = findViewById(R.id._composition_no_data);
        imageLoader = new GlideImageLoader(this);
        bigPanel = findViewById(R.id._composition_big_panel);
        bigImage = findViewById(R.id._composition_big_image);
        bigPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bigPanel.setVisibility(View.INVISIBLE);
            }
        });
        // Attach to app
        initList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fetch on resume happens only while nothing is listed. Once items exist, further pages
        // come only through load-more.
        if (items.isEmpty())
            this.requestCompositions();
        // Unlocked on every resume in case a request left scrolling disabled.
        layoutManager.setScrollEnabled(true);
    }
}
