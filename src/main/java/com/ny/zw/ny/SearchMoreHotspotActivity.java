/*
 * Shows a paged, vertically scrolling list of hotspot entries under an advertisement banner, and
 * opens a detail screen when an entry is tapped. onResume sends the first request while the cursor
 * minValue is still 0, and each load-more gesture sends another request for 15 entries from the
 * current cursor. onMessage passes hotspot replies to handleHotspotResponse. It turns each data
 * entry into a Ticket, appends it to the hotspotItems list that the adapter shares, and advances
 * minValue. The list holds at most 99 entries. The banner is created in onCreate, rotates between
 * onResume and onStop, and reloads when the advertisement download finishes.
 */
package com.ny.zw.ny;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.app.control.AdvertisementBanner;
import com.app.control.UCSearchMoreHotspotDataItem;
import com.ny.zw.ny.model.Notice;
import com.ny.zw.ny.model.NearbyPlace;
import com.ny.zw.ny.model.Preferences;
import com.ny.zw.ny.model.SyncState;
import com.ny.zw.ny.model.Ticket;
import com.ny.zw.ny.model.UiUtil;
import com.ny.zw.ny.net_msg.MPRequestHotspotData;
import com.ny.zw.ny.net_msg.MPResponseBase;
import com.ny.zw.ny.net_msg.MPResponseHotspotData;
import com.ny.zw.ny.net_msg.MPResponseServerResult;
import com.app.network.system.BaseActivity;
import com.app.network.system.JsonHelper;
import com.app.network.system.RequestManager;
import com.app.network.system.SystemUtils;

import java.util.ArrayList;
import com.ny.zw.ny.net_msg.MPCodeDef;

public class SearchMoreHotspotActivity extends BaseActivity {
    // 所有页面上的控件
    private TextView dateText = null;

    private XRecyclerView recyclerView = null;
    private LinearLayoutManager layoutManager = null;
    private View footView = null;
    private TextView footText = null;

    private int pageCount = 0;
    /**
     * Records the last list gesture. It is 1 after pull-to-refresh, 2 after load-more, and back to
     * 0 once a hotspot reply has been handled.
     */
    private int loadMode = 0;

    private SearchHotspotAdapter adapter = null;
    /**
     * Created in initList and handed to the adapter by reference, so entries appended in
     * handleHotspotResponse appear once notifyDataSetChanged runs. It is null again after
     * onDestroy.
     */
    private ArrayList<Ticket> hotspotItems = null;
    private SearchMoreHotspotActivity.HotspotItemClickHandler itemListener = null;

    /**
     * Paging cursor copied from min_value in each non-empty reply and sent as text in the next
     * request. A value of 0 means no page has arrived yet, and onResume relies on that to decide
     * whether to fetch the first page.
     */
    private long minValue = 0;

    private ViewPager bannerPager = null;                        // 图片轮播控件
    private AdvertisementBanner bannerController = null;                    // 广告视图控制器

    /**
     * 显示网络错误提示
     *
     * @param responseJson 服务端返回的消息
     */
    private void showRequestError(final String responseJson) {
        MPResponseServerResult response = JsonHelper.fromJson(responseJson, MPResponseServerResult.class);
        // Only failed requests whose req_msg_type is 73 show a toast. Any other failure reported
        // here is ignored.
        switch (response.req_msg_type) {
            case 73:
                Toast.makeText(getApplicationContext(), "请求数据失败", Toast.LENGTH_SHORT).show();
                break;

            default:
                break;
        }
    }

    /**
     * 处理热点数据消息
     *
     * @param responseJson 服务端发送的查询结果JSON
     */
    private void handleHotspotResponse(final String responseJson) {
        MPResponseHotspotData response = JsonHelper.fromJson(responseJson, MPResponseHotspotData.class);

        // The timestamp is refreshed on every hotspot reply, empty ones included, because this
        // line runs before the emptiness check.
        dateText.setText("更新于" + SystemUtils.formatDateTime(SystemUtils.getCurrentDate()));

        // A null or empty datas list is treated as the end of the data. The footer stays visible
        // with an end-of-list message, and the list and minValue are left unchanged.
        if ((null == response.datas) || (0 == response.datas.size())) {
            footView.setVisibility(View.VISIBLE);
            footText.setVisibility(View.VISIBLE);
            footText.setText("不要再拖了,到底了");
            return;
        }

        // The cursor moves to the server's min_value before the items are appended. The next
        // requestHotspots call sends this value.
        minValue = response.min_value;

        for (MPResponseHotspotData.Data item : response.datas) {
            Ticket ticketItem = new Ticket();
            // The Ticket goes into the list before its fields are filled. It is the same object
            // either way, so the adapter sees the filled values.
            hotspotItems.add(ticketItem);

            // The click handler reads these fields back. ticketType picks the target screen,
            // ticketId is the id passed on, and ticketPlaceId and ticketTheme go to setLastLocation.
            ticketItem.ticketType = item.type;
            ticketItem.ticketId = item.id;
            ticketItem.ticketPlaceId = item.place_id;
            ticketItem.ticketTheme = item.theme;
            ticketItem.ticketImage = item.url;

            // The cap is checked after each add. With 95 entries stored and a page of 15, four are
            // added to reach 99 and the other eleven are dropped, while minValue has already moved
            // past the whole page.
            if (hotspotItems.size() >= 99) {
                break;
            }
        }

        // Hides the progress footer that onLoadMore showed, now that new entries are in the list.
        footView.setVisibility(View.INVISIBLE);
        footText.setVisibility(View.INVISIBLE);

        adapter.notifyDataSetChanged();
    }

    private void initList() {
        // A second call returns here, so the adapter and hotspotItems built by the first call are
        // not replaced.
        if (null != recyclerView) {
            return;
        }

        // The same handler instance goes to the adapter, which calls it with the tapped Ticket.
        itemListener = new HotspotItemClickHandler();

        adapter = new SearchHotspotAdapter(this);
        adapter.setCallback(itemListener);

        // 创建XRecyclerView
        recyclerView = findViewById(R.id._search_more_hotspot_scrollview);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayout.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // 设置刷新监听器
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh only ends the refresh animation and sets loadMode. It sends no
                // request and keeps the existing entries and the cursor.
                recyclerView.refreshComplete();
                loadMode = 1;
            }

            @Override
            public void onLoadMore() {
                // Once 99 entries are stored, load-more sends no further request.
                if (hotspotItems.size() >= 99) {
                    return;
                }

                // The load-more indicator ends at once. The footer text then shows progress until
                // handleHotspotResponse hides it or replaces it with the end-of-list message.
                recyclerView.loadMoreComplete();
                loadMode = 2;
                requestHotspots();
                footText.setText("正在努力中...");
                footView.setVisibility(View.VISIBLE);
            }
        });

        // 设置数据适配器
        hotspotItems = new ArrayList<>();
        adapter.setItems(hotspotItems);
        recyclerView.setAdapter(adapter);

        // 获取页脚控件
        footView = LayoutInflater.from(this).inflate(R.layout._recyclerview_foot, recyclerView, false);
        recyclerView.setFootView(footView);

        footText = footView.findViewById(R.id._foot_txt);
    }

    private void requestHotspots() {
        MPRequestHotspotData request = new MPRequestHotspotData();
        // Asks for 15 entries after the cursor. The cursor is sent as decimal text, so a minValue
        // of 1200 goes out as "1200".
        request.count = 15;
        request.min_value = "" + minValue;

        String jsonString = JsonHelper.toJson(request);
        RequestManager.getInstance().enqueueGet(this, "index.html", request.getMsgType(), jsonString);
    }

    @Override
    public void onMessage(final int notice, final String noticeObject, final String responseJson) {
        // Only the base fields are parsed here to read the message type. Each handler then parses
        // the same JSON again as its own response class.
        MPResponseBase response = JsonHelper.fromJson(responseJson, MPResponseBase.class);

        switch (response.getMsgType()) {
            case 1:
                showRequestError(responseJson);
                break;

            case 74:
                handleHotspotResponse(responseJson);
                // loadMode goes back to 0 only after the reply has been applied to the list.
                loadMode = 0;
                break;

            default:
                break;
        }
    }

    @Override
    public void onDownloaded(int tag, String url, String path) {
        super.onDownloaded(tag, url, path);
        // The banner reloads only for tag 65531, after the base class has handled the call.
        if (MPCodeDef.MSG_T_RESULT_ADVERTISEMENTS_DOC != tag) {
            return;
        }

        bannerController.load();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search_more_hotspot);

        // 返回按钮
        LinearLayout btBack = findViewById(R.id._search_more_hotspot_bt_back);
        btBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                simulateBackPress();
            }
        });

        // 日期文本
        dateText = findViewById(R.id._search_more_hotspot_date);

        initList();

        // 设置广告区域高度
        int imageHeight = UiUtil.dpToPx(SystemUtils.angleToWidth(120));

        RelativeLayout advertisementBox = findViewById(R.id._search_more_hotspot_top_panel);
        ViewGroup.LayoutParams pager_params = advertisementBox.getLayoutParams();
        pager_params.height = imageHeight;
        advertisementBox.setLayoutParams(pager_params);

        // 广告图片
        bannerPager = findViewById(R.id._search_more_hotspot_advertisements);

        // Created here. onResume, onStop and onDownloaded use it without a null check.
        bannerController = new AdvertisementBanner(this.activity, 1);
        bannerController.setViewPager(bannerPager);
        // Cached content is loaded at creation. onDownloaded calls load again when the
        // advertisement download arrives.
        bannerController.loadCached(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // 释放列表及数据
        if (null != recyclerView) {
            // Only the list fields are dropped after the base class's onDestroy. bannerController,
            // footView and layoutManager keep their references.
            recyclerView = null;
            adapter = null;

            hotspotItems = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Fetches the first page only while no reply has moved the cursor, so later resumes keep
        // the list that is already loaded.
        if (0 == minValue) {
            requestHotspots();
        }

        // Banner rotation runs only while the screen is visible. It starts here and stops in
        // onStop.
        bannerController.startTimer();
    }

    @Override
    protected void onStop() {
        super.onStop();

        bannerController.stopTimer();
    }

    /**
     * Routes by ticketType: 1 and 2 open a place, 5 a user, 4 a team, 3 an active. Any other
     * value does nothing.
     */
    private class HotspotItemClickHandler implements UCSearchMoreHotspotDataItem.HotspotClickCallback {
        // 当用户点击子项时做出响应
        @Override
        public void onItemClick(Ticket item) {
            Intent intent;
            if ((1 == item.ticketType) || (2 == item.ticketType)) {
                // Type 1 passes 0 as the middle argument of setLastLocation and type 2 passes the
                // item id. Both then open PlaceActivity.
                if (1 == item.ticketType) {
                    Preferences.getInstance().setLastLocation(item.ticketPlaceId, 0L, item.ticketTheme);
                } else {
                    Preferences.getInstance().setLastLocation(item.ticketPlaceId, item.ticketId, item.ticketTheme);
                }

                intent = new Intent(activity, PlaceActivity.class);
                // FLAG_ACTIVITY_SINGLE_TOP reuses a PlaceActivity already at the top of the task
                // instead of stacking a second one.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                activity.startActivity(intent);
                return;
            }

            if (5 == item.ticketType) {
                // A user entry whose id equals the stored userId opens MeActivity. Any other user
                // opens UserDetailsActivity with the id and isChangeKey set to 1.
                if (Preferences.getInstance().userId == item.ticketId) {
                    intent = new Intent(activity, MeActivity.class);
                    activity.startActivity(intent);
                } else {
                    // Each detail branch clears its own static instance before starting the
                    // screen: SyncState for users, Notice for teams and NearbyPlace for actives.
                    SyncState.instance = null;
                    intent = new Intent(activity, UserDetailsActivity.class);
                    intent.putExtra(UiUtil.isChangeKey, 1);
                    intent.putExtra(UiUtil.userIdKey, item.ticketId);
                    activity.startActivity(intent);
                }
            } else if (4 == item.ticketType) {
                Notice.instance = null;
                intent = new Intent(activity, TeamDetailsActivity.class);
                intent.putExtra(UiUtil.isChangeKey, 1);
                intent.putExtra(UiUtil.teamIdKey, item.ticketId);
                activity.startActivity(intent);
            } else if (3 == item.ticketType) {
                NearbyPlace.instance = null;
                intent = new Intent(activity, ActiveDetailsActivity.class);
                intent.putExtra(UiUtil.isChangeKey, 1);
                intent.putExtra(UiUtil.activeIdKey, item.ticketId);
                activity.startActivity(intent);
            }
        }
    }
}
