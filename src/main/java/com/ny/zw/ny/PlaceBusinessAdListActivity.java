/*
 * Shows a paged list of business ads for one place, filtered by an ad attribute; the place id and
 * attribute both come from the launching intent. onResume requests a page while the list is empty,
 * and each load more requests another page. onMessage sends type 108 replies to handleAdList,
 * which appends the items and sets offset to the list size for requestAds to send next time. Type
 * 1 replies go to handleFetchError. Tapping an ad opens BusinessAdActivity with its name and url.
 * An optional OK button records pendingRefresh, and onDestroy passes it with the attribute to the
 * static resultCallback.
 */
package com.ny.zw.ny;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.app.control.UCNavigationBar;
import com.app.control.UCPlaceBusinessAdItem;
import com.ny.zw.ny.model.FileInfo;
import com.ny.zw.ny.model.UiUtil;
import com.ny.zw.ny.net_msg.MPRequestQueryPlaceBusinessAdList;
import com.ny.zw.ny.net_msg.MPResponseBase;
import com.ny.zw.ny.net_msg.MPResponseQueryPlaceBusinessAdList;
import com.ny.zw.ny.net_msg.MPResponseServerResult;
import com.app.network.system.BaseActivity;
import com.app.network.system.JsonHelper;
import com.app.network.system.RequestManager;
import com.app.network.system.SystemUtils;

import java.util.ArrayList;

public class PlaceBusinessAdListActivity extends BaseActivity {
    private UCNavigationBar navigationBar = null;
    private LinearLayout typeBar = null;

    private class AdClickListener implements UCPlaceBusinessAdItem.AdClickCallback {

        @Override
        public void onAdClick(FileInfo info) {
            Intent intent = new Intent(activity, BusinessAdActivity.class);
            intent.putExtra(UiUtil.nameKey, info.fileName);
            intent.putExtra(UiUtil.urlKey, info.fileUrl);
            activity.startActivity(intent);
        }
    }

    private XRecyclerView adList = null;
    private LinearLayoutManager layoutManager = null;
    private View footView = null;
    private TextView footText = null;
    private UCPlaceBusinessAdItem.AdClickCallback itemListener = null;
    /**
     * Set to 1 by a pull refresh and to 2 by a load more.
     */
    private int loadState = 0;
    private PlaceBusinessAdAdapter adapter = null;
    private ArrayList<FileInfo> ads = null;
    private long placeId = 0;
    private int attribute = 0;
    /**
     * Count of ads already loaded, sent as the paging offset; it starts at 0.
     */
    private int offset = 0;

    /**
     * These are #AARRGGBB colors with alpha 0x50, so the type bar stays partly see-through;
     * onCreate picks one from the attribute bits.
     */
    private final int colorRed = Color.parseColor("#50ff0000");
    private final int colorBlue = Color.parseColor("#500000dd");
    private final int colorGreen = Color.parseColor("#5000dd00");
    private final int colorPink = Color.parseColor("#50eeaadd");

    private void handleFetchError(String msg) {
        MPResponseServerResult fetchError = JsonHelper.fromJson(
                msg, MPResponseServerResult.class);

        // Only failures of request type 107 are shown. The footer keeps whatever text it last had,
        // such as the loading text set by onLoadMore or onResume.
        if (107 == fetchError.req_msg_type) {
            footView.setVisibility(View.VISIBLE);

            Toast.makeText(getApplicationContext(), "请求数据失败", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Every item of a non-empty page is appended as a new FileInfo. fileAdId carries
     * business_ad_id, fileAttribute carries attribute and fileMediaLink carries media_link. AdClickListener
     * reads only fileName and fileUrl.
     */
    private void handleAdList(String msg) {
        MPResponseQueryPlaceBusinessAdList response =
                JsonHelper.fromJson(msg, MPResponseQueryPlaceBusinessAdList.class);

        // With no items, offset is left unchanged. The footer reads no-data when nothing has
        // loaded yet, and end-of-list when earlier pages loaded.
        if (null == response.datas || 0 == response.datas.size()) {
            footText.setText(ads.size() == 0 ? "没有任何数据" : "不要再拖了,到底了");

            footView.setVisibility(View.VISIBLE);
            return;
        }

        for(MPResponseQueryPlaceBusinessAdList.Data data : response.datas) {
            FileInfo base = new FileInfo();
            base.fileBusinessId = data.business_id;
            base.fileName = data.name;
            base.fileAdId = data.business_ad_id;
            base.fileAttribute = data.attribute;
            base.fileMediaLink = data.media_link;
            base.fileUrl = data.url;
            ads.add(base);
        }

        // The next request starts after everything loaded so far; for example, a first page of 10
        // ads sets offset to 10.
        offset = ads.size();

        adapter.notifyDataSetChanged();
        footView.setVisibility(View.INVISIBLE);
    }

    private void initList() {
        if (null != adList) {
            return;
        }

        itemListener = new AdClickListener();
        adapter = new PlaceBusinessAdAdapter(this);

        // The height of each ad item's display area is computed here and passed to the adapter.
        int itemHeight = SystemUtils.angleToWidth(160);
        adapter.setShowAreaHeight(itemHeight);

        adapter.setCallback(itemListener);

        adList = findViewById(R.id._place_business_ad_list_);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        adList.setLayoutManager(layoutManager);
        adList.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // A pull refresh only ends the indicator; it neither clears ads nor sends a
                // request.
                adList.refreshComplete();
                loadState = 1;
            }

            @Override
            public void onLoadMore() {
                adList.loadMoreComplete();
                loadState = 2;
                // Each onLoadMore asks for the next page through requestAds, which sends the current
                // offset.
                requestAds();

                footText.setText("正在努力中...");
                footView.setVisibility(View.VISIBLE);
            }
        });

        // ads is the adapter's item list, so handleAdList appends to it and then only needs
        // notifyDataSetChanged.
        ads = new ArrayList<>();
        adapter.setItems(ads);

        adList.setAdapter(adapter);

        footView = LayoutInflater.from(this).inflate(
                R.layout._recyclerview_foot, adList, false);
        adList.setFootView(footView);

        footText = footView.findViewById(R.id._foot_txt);
    }

    private void requestAds() {
        MPRequestQueryPlaceBusinessAdList msg = new MPRequestQueryPlaceBusinessAdList();
        // place_id is sent as a decimal string, and attribute and offset as numbers.
        msg.place_id = "" + placeId;
        msg.attribute = attribute;
        msg.offset = offset;

        String msgBody = JsonHelper.toJson(msg);
        RequestManager.getInstance().enqueueGet(this, "index.html", msg.getMsgType(), msgBody);
    }

    @Override
    public void onMessage(final int what, final String url, final String msg) {
        // The body is parsed as MPResponseBase only to read its type; each handler then parses the
        // full body again. Any other type is ignored.
        MPResponseBase base = JsonHelper.fromJson(msg, MPResponseBase.class);

        if (1 == base.getMsgType()) {
            handleFetchError(msg);
        } else if (108 == base.getMsgType()) {
            handleAdList(msg);
        }
    }

    /**
     * Reset to false on every onResume. It is set only by the OK button, to whether any ads were
     * loaded, and onDestroy reports it.
     */
    private boolean pendingRefresh = false;

    /**
     * A static hook set by the caller; onDestroy calls it when it is non-null. It stays set after
     * this activity ends.
     */
    public static ResultCallback resultCallback = null;

    public interface ResultCallback {
        /**
         *
         * @param type the ad attribute of the list
         * @param pendingRefresh true if the list was confirmed while it held data
         */
        void onResult(int type, boolean pendingRefresh);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place_business_ad_list);

        placeId = getIntent().getLongExtra(UiUtil.placeIdKey, 0);
        attribute = getIntent().getIntExtra(UiUtil.attributeKey, 0);

        // 1 adds an OK button to the navigation bar; a missing extra reads as 0 and adds none.
        final int showOk = getIntent().getIntExtra(UiUtil.showOkAction, 0);

        navigationBar = findViewById(R.id._place_business_navigation_bar);
        navigationBar.showBackButton();
        navigationBar.setTitle("商家列表");
        if (1 == showOk) {
            navigationBar.setRightText(0, "确定");
        }
        navigationBar.setCallback(new UCNavigationBar.NavigationCallback() {
            @Override
            public void onBackClick() {

            }

            @Override
            public void onRightClick(int which, String text) {
                // Without the OK button, a right-side click only hides right item 0. With it, the
                // ads state is recorded before leaving through a simulated back press.
                if (0 == showOk) {
                    navigationBar.setRightVisibility(0, View.INVISIBLE);
                } else {
                    pendingRefresh = ads.size() > 0;

                    BaseActivity.simulateBackPress();
                }
            }
        });

        typeBar = findViewById(R.id._place_business_ad_list_type);
        // The lowest set bit among 1, 2 and 4 picks the color. For example, attribute 6 lacks bit
        // 1 but has bit 2, so it is blue. A value such as 8 has none of these bits and gets pink,
        // and 0 hides the bar.
        if (0 == attribute) {
            typeBar.setVisibility(View.INVISIBLE);
        } else if (1 == (attribute & 1)) {
            typeBar.setBackgroundColor(colorRed);
        } else if (2 == (attribute & 2)) {
            typeBar.setBackgroundColor(colorBlue);
        } else if (4 == (attribute & 4)) {
            typeBar.setBackgroundColor(colorGreen);
        } else {
            typeBar.setBackgroundColor(colorPink);
        }

        initList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (null != adList) {
            adList = null;
            adapter  = null;
            ads = null;
        }

        // The result goes out after the list references are dropped, so the callback gets only the
        // attribute and the flag.
        if (null != resultCallback) {
            resultCallback.onResult(attribute, pendingRefresh);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Requests only while ads is empty, so returning from an ad page keeps the loaded list.
        // ads is non-null here because onCreate calls initList.
        pendingRefresh = false;
        if (ads.isEmpty()) {
            footText.setText("正在请求数据...");
            requestAds();
        }
    }

}
