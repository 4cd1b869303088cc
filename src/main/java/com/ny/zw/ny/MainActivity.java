/*
 * Runs the home screen: a vertical XRecyclerView of sites, each nearly one list area tall, whose
 * most visible entry drives the navigation bar title, the attribute control and the stored last
 * location. Each time the window gains focus, any saved error log is uploaded. It then asks the
 * server for client info or, once connected, goes straight to home sites. onMessage sorts replies
 * by message type, and a client-info or status reply leads on to a home-site request. Site replies
 * are merged into siteList by id, appended on load-more or inserted at the front on refresh, and
 * minId tracks the smallest id for the next request. When scrolling stops the list snaps to the
 * most visible item, and scrolling is switched off during load-more until a reply or network error
 * arrives.
 */
package com.ny.zw.ny;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.app.control.UCAttribute;
import com.app.control.UCMainTooBar;
import com.app.control.UCNavigationBar;
import com.ny.zw.ny.model.ActiveInfo;
import com.ny.zw.ny.model.Preferences;
import com.ny.zw.ny.model.Trip;
import com.ny.zw.ny.model.UiUtil;
import com.ny.zw.ny.net_msg.MPRequestClientInfo;
import com.ny.zw.ny.net_msg.MPRequestHomeSite;
import com.ny.zw.ny.net_msg.MPRequestUploadErrorInfo;
import com.ny.zw.ny.net_msg.MPResponseBase;
import com.ny.zw.ny.net_msg.MPResponseClientInfo;
import com.ny.zw.ny.net_msg.MPResponseHomeSite;
import com.ny.zw.ny.net_msg.MPResponseServerResult;
import com.app.network.system.ActivityStack;
import com.app.network.system.App;
import com.app.network.system.BaseActivity;
import com.app.network.system.CustomLinearLayoutManager;
import com.app.network.system.JsonHelper;
import com.app.network.system.MXRecyclerView;
import com.app.network.system.RequestManager;
import com.app.network.system.VersionUpdater;

import java.util.ArrayList;

public class MainActivity extends BaseActivity {
    private UCNavigationBar navigationBar = null;
    private UCAttribute attribute = null;
    //列表
    private MXRecyclerView recyclerView = null;
    /**
     * Its scroll switch is turned off while a load-more request is pending and turned back on by
     * onResume, onMessage and showNetworkError.
     */
    private CustomLinearLayoutManager layoutManager = null;
    private View footView = null;
    private TextView footText = null;
    private DataListener dataListener = null;

    private int scrollDirection = 0;//0:是默认值,相当下面两个都不是,因为值为0,是不能滚动的,所以可用可不用
    private int refreshMode = 0;//0-默认,无刷新,1-刷新,2-加载
    private MainSiteAdapter placeAdapter = null;
    private ArrayList<ActiveInfo> siteList = null;
    private MainSiteAdapter.ViewHolder firstSlot = null;
    private MainSiteAdapter.ViewHolder secondSlot = null;
    /**
     * Smallest site id received so far, sent as min_id with every home-site request; 0 means no
     * site yet, so the first id seen always replaces it.
     */
    private long minId = 0;
    /**
     * Attribute of the site last passed to showSite; the attribute control only opens the listing
     * when this is positive.
     */
    private int attributeValue = 0;
    /**
     * Set when a drag or fling begins and consumed when the list goes idle, so a scroll gesture
     * leads to a single snap.
     */
    private boolean pendingScroll = false;
    private boolean isDragging = false;

    private int halfScreenWidth = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // READ_PHONE_STATE is requested with request code 1; the request is asynchronous, so the
        // rest of setup runs whether or not it is granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
        }

        //列表显示区域高度的一半,滚动停止时用来判断当前对象是否在列表正中位置
        halfScreenWidth = UiUtil.getScreenHeightDp() - UiUtil.sizeLarge - UiUtil.sizeSmall;
        // Example: on a 640 dp screen with bars of, say, 56 and 48 dp, the list area is 536 dp and
        // this holds 268 dp, the midpoint that scrollToMostVisibleSite compares item tops against.
        halfScreenWidth /= 2;

        ActivityStack.getInstance().push(this);
        UCMainTooBar toolbar = findViewById(R.id._main_toolbar);
        toolbar.setHomeSelected();
        navigationBar = findViewById(R.id._main_navigation_bar);
        navigationBar.showSearchButton();
        attribute = findViewById(R.id._main_palce_attribute);
        attribute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored while the main toolbar's tabs are disabled.
                if (!UCMainTooBar.getInstance().isEnabledTab()) {
                    return;
                }
                if (0 < attributeValue) {
                    // The place id comes from UiUtil.activeInfo, which showSite sets to the same
                    // site whose attribute is held in attributeValue.
                    Intent intent = new Intent(activity, PlaceBusinessAdListActivity.class);
                    intent.putExtra(UiUtil.placeIdKey, UiUtil.activeInfo.activePlaceId);
                    intent.putExtra(UiUtil.attributeKey, attributeValue);
                    intent.putExtra(UiUtil.showOkAction, 0);//不显示ok按钮,但是要显示title
                    activity.startActivity(intent);
                }
            }
        });
        initList();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing recyclerView lets a later initList build the list again.
        if (null != recyclerView) {
            recyclerView = null;
            placeAdapter = null;
            siteList = null;
        }
    }

    @Override
    protected void onResume() {
        // Lifts any scroll lock left by a load-more when the screen was left; layoutManager is set
        // because onCreate already ran initList.
        layoutManager.setScrollEnabled(true);
        super.onResume();
    }

    @Override
    public void onWindowFocusChanged(boolean focused) {
        super.onWindowFocusChanged(focused);
        // Runs on every focus gain, so coming back to this screen repeats the connect-or-load
        // request and the version check.
        if (focused) {
            String localErrorInfo = App.getInstance().readErrorLog();
            if (null != localErrorInfo && !localErrorInfo.isEmpty()) {
                //request upload error info
                MPRequestUploadErrorInfo reqUploadErrInfo = new MPRequestUploadErrorInfo();
                reqUploadErrInfo.sno = App.getInstance().getDeviceNo();
                reqUploadErrInfo.txt = localErrorInfo;
                String json = JsonHelper.toJson(reqUploadErrInfo);
                // The log text and device number travel as JSON in a GET to index.html, tagged
                // with the request's message type.
                RequestManager.getInstance().enqueueGet(this, "index.html", reqUploadErrInfo.getMsgType(), json);
            }
            //request client info
            requestClientInfo();
            //check version
            VersionUpdater.getInstance().checkVersion(this.activity, false);
        }
    }

    /**
     * Tracks the two most recently bound rows: while scrolling forward (direction 1) the new
     * holder becomes firstSlot and the old firstSlot moves to secondSlot; otherwise the new holder
     * replaces secondSlot.
     */
    private class DataListener implements MainSiteAdapter.BindCallback {
        @Override
        public void onBind(int index, MainSiteAdapter.ViewHolder holder) {
            if (1 != scrollDirection) {
                secondSlot = holder;
            } else {
                secondSlot = firstSlot;
                firstSlot = holder;
            }
        }
    }

    /**
     * Wires adapter, layout manager, loading and scroll listeners and footer; the adapter starts
     * on an empty siteList that onSiteListResponse later fills in place.
     */
    private void initList() {
        if (null != recyclerView) {
            return;
        }
        dataListener = new DataListener();
        placeAdapter = new MainSiteAdapter(this);
        // Each item is the list area minus 10 + 10 dp. scrollToMostVisibleSite later reads this value back as
        // the item height.
        int placeListHeight = UiUtil.getScreenHeightDp() - UiUtil.sizeLarge - UiUtil.sizeSmall - 10 - 10;
        placeAdapter.setShowAreaHeight(placeListHeight);
        placeAdapter.setCallback(dataListener);
        recyclerView = findViewById(R.id.main_place_xrecyclerviev);
        layoutManager = new CustomLinearLayoutManager(this){
            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
                LinearSmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()){
                    @Override
                    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                        // 150 divided by the screen dpi gives milliseconds per pixel, so the
                        // scroll covers one inch in 150 ms; at 480 dpi that is 0.3125 ms per
                        // pixel, about 312 ms for 1000 px.
                        float defaultValue = 150.0f / displayMetrics.densityDpi;
                        return defaultValue;
                    }
                };
                smoothScroller.setTargetPosition(position);
                startSmoothScroll(smoothScroller);
            }
        };
        layoutManager.setOrientation(CustomLinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            //下拉刷新
            @Override
            public void onRefresh() {
                // The pull header is dismissed at once and new rows arrive later through
                // onMessage; refreshMode 1 makes that reply insert new sites at the front.
                recyclerView.refreshComplete();
                refreshMode = 1;
                requestHomeSites();
            }

            //加载更多
            @Override
            public void onLoadMore() {
                // refreshMode 2 sends is_refresh 0 so new sites are appended; the footer shows
                // progress until the reply hides or replaces it, and scrolling stays frozen until
                // onMessage or showNetworkError re-enables it.
                recyclerView.loadMoreComplete();
                refreshMode = 2;
                requestHomeSites();
                footText.setText("正在努力中...");
                footView.setVisibility(View.VISIBLE);

                layoutManager.setScrollEnabled(false);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {//滑动监听
            //0-停止,1-拖动,2-惯性滑动
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // isDragging is cleared by a drag state (1) and left true by a settling state (2),
                // and settling arms pendingScroll only while isDragging is false; after a drag and
                // fling, the settle started by the snap itself therefore arms no second snap.
                if (newState == 2 || newState == 1) {
                    if (!isDragging) {
                        pendingScroll = true;
                    }
                    isDragging = true;
                    if (1 == newState) {
                        isDragging = false;
                    }
                    // The adapter is unfrozen while the list moves and frozen again when it comes
                    // to rest.
                    placeAdapter.setDataFrozen(false);
                }
                if (newState == 0) {
                    if (pendingScroll) {
                        scrollToMostVisibleSite();
                        pendingScroll = false;
                    }
                    placeAdapter.setDataFrozen(true);
                }
            }

            //记录滚动方向:dy为正是1,dy为负是2
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (0 > dy) {
                    scrollDirection = 2;
                } else if (0 < dy) {
                    scrollDirection = 1;
                } else {
                    scrollDirection = 0;
                }
                // Every scroll step updates the shown site. Positions run one ahead of siteList
                // indices, so position 3 shows siteList.get(2), and a position past the last site,
                // such as the footer, is ignored.
                if (0 == siteList.size()) {
                    return;
                }
                int index = findMostVisiblePosition();
                if (index > siteList.size()) {
                    return;
                }
                ActiveInfo active = siteList.get(index - 1);
                showSite(active);
            }
        });
        siteList = new ArrayList<ActiveInfo>();
        placeAdapter.setItems(siteList);
        recyclerView.setAdapter(placeAdapter);
        //wrap view
        footView = LayoutInflater.from(this).inflate(R.layout._recyclerview_foot, recyclerView, false);
        recyclerView.setFootView(this.footView);
        footText = footView.findViewById(R.id._foot_txt);
    }

    //滚动停止后,把最可见的item对齐显示
    private void scrollToMostVisibleSite() {
        View itemView;
        //find most visible position
        int topPos = findMostVisiblePosition();

        // A null view means the row is not laid out, and no snap happens.
        itemView = layoutManager.findViewByPosition(topPos);
        if (null == itemView) {
            return;
        }
        int[] location = new int[2];
        itemView.getLocationOnScreen(location);
        // Converted to dp to match halfScreenWidth and the adapter's item height, which are both
        // in dp.
        location[1] = UiUtil.pxToDp(location[1]);
        int itemHeight = placeAdapter.getShowAreaHeight();

        int bestTopPos = topPos;


        // The next item is chosen only when the row's top and its bottom (top plus item height)
        // both lie above the midpoint. Example: midpoint 268, height 516, top -300 gives bottom
        // 216, so the next position is targeted; with the top at -200 the bottom is 316 and the
        // row is kept.
        if (location[1] < halfScreenWidth && (itemHeight + location[1] < halfScreenWidth)) {
            ++bestTopPos;//when scroll stop, top position's bottom is above the middle of the screen.
        }
        // Runs through the custom smooth scroller from initList.
        recyclerView.smoothScrollToPosition(bestTopPos);
    }


    //find most visible position
    //计算出哪个item可见部分最大
    private int findMostVisiblePosition() {
        // Scans the first to last visible positions and keeps the one whose on-screen slice from
        // getLocalVisibleRect is tallest; ties keep the earlier one. Example: 120 px at position 2
        // and 900 px at position 3 give 3. With no slice above 0 the first visible position is
        // kept, and -1 from an empty layout becomes 0.
        int pos = 0, maxVisibleHeight = 0;
        int firstVisibleItemPos = layoutManager.findFirstVisibleItemPosition();
        int lastVisibleItemPos = layoutManager.findLastVisibleItemPosition();
        int thePos = firstVisibleItemPos;
        View itemView = null;
        for (pos = firstVisibleItemPos; pos <= lastVisibleItemPos; ++pos) {
            // By position: the children also hold the refresh header, which is laid out but not
            // visible, so a child index counted from the first visible position would be one short.
            itemView = layoutManager.findViewByPosition(pos);
            if (null == itemView) {
                continue;
            }
            int[] location = new int[2];
            itemView.getLocationOnScreen(location);
            Rect rect = new Rect();
            itemView.getLocalVisibleRect(rect);
            int visibleHeight = rect.bottom - rect.top;
            if (visibleHeight > maxVisibleHeight) {
                maxVisibleHeight = visibleHeight;
                thePos = pos;
            }
        }
        //get the most visible pos
        return thePos >= 0 ? thePos : 0;
    }

    //连接服务器
    private void requestClientInfo() {
        //还没有连接过,先请求客户端信息,否则直接请求首页站点
        if (!App.getInstance().isConnected()) {
            // Not connected yet: sends the device's client info. A type 4 reply, or a status reply
            // for request type 3, marks the app connected and moves on to home sites.
            MPRequestClientInfo req = new MPRequestClientInfo();
            App.getInstance().fillClientInfo(req);
            String reqJson = JsonHelper.toJson(req);
            // The current time as parameter t makes each request URL distinct.
            RequestManager.getInstance().enqueueGet(this, "index.html?t=" + System.currentTimeMillis(), req.getMsgType(), reqJson);
        } else {
            requestHomeSites();
        }
    }

    private void requestHomeSites() {
        MPRequestHomeSite req = new MPRequestHomeSite();
        // Sent as a string; it is 0 until the first site arrives.
        req.min_id = "" + minId;
        // With refreshMode 0, is_refresh keeps whatever value the new request object starts with.
        if (1 == refreshMode) {
            req.is_refresh = 1;
        } else if (2 == refreshMode) {
            req.is_refresh = 0;
        }
        String reqJson = JsonHelper.toJson(req);
        RequestManager.getInstance().enqueueGet(this, "index.html", req.getMsgType(), reqJson);
    }

    //接收服务器消息
    @Override
    public void onMessage(int code, String request, String response) {
        // Parsed first as MPResponseBase only to read the message type; each handler parses the
        // text again as its own response type.
        MPResponseBase res = JsonHelper.fromJson(response, MPResponseBase.class);
        if (1 == res.getMsgType()) {//状态消息
            onStatusResponse(response);
        } else if (4 == res.getMsgType()) {//注册消息
            onClientInfoResponse(response);
        } else if (10 == res.getMsgType()) {//首页站点信息
            onSiteListResponse(response);
            // Reset after a site-list reply, so later requests without a pull gesture go out in
            // mode 0.
            refreshMode = 0;
        }
        // Any reply, whatever its type, lifts the scroll lock set by onLoadMore.
        layoutManager.setScrollEnabled(true);
    }

    //状态消息
    private void onStatusResponse(String response) {
        MPResponseServerResult statusRes = JsonHelper.fromJson(response, MPResponseServerResult.class);
        // A status reply about request type 3 counts as being connected, and home sites are
        // requested just as after a client-info reply.
        if (3 == statusRes.req_msg_type) {
            App.getInstance().setConnected(true);//强制设置为已连接
            requestHomeSites();
        }
    }

    //注册消息,服务器返回
    private void onClientInfoResponse(String response) {
        MPResponseClientInfo clientInfoRes = JsonHelper.fromJson(response, MPResponseClientInfo.class);
        // Stores the server-given user id and time stamp, then marks the app connected, so later
        // focus gains skip the client-info step and request home sites directly.
        Preferences.getInstance().userId = clientInfoRes.id;
        Preferences.getInstance().setLastTime(clientInfoRes.time_stamp);
        App.getInstance().setConnected(true);
        requestHomeSites();
    }

    //首页站点信息
    private void onSiteListResponse(String response) {
        // This local siteList is the parsed reply; this.siteList is the list the adapter shows.
        MPResponseHomeSite siteList = JsonHelper.fromJson(response, MPResponseHomeSite.class);
        // The maximum read and praise counts are stored in Trip for every reply, including one
        // with no sites.
        Trip.sharedMaxReadCount = siteList.max_read_count;
        Trip.sharedMaxPraiseCount = siteList.max_praise_count;
        if (null == siteList.sites || 0 == siteList.sites.size()) {
            // An empty or missing site array leaves the list unchanged and shows the end-of-list
            // text in the footer.
            footText.setText("不要再拖了,到底了");
            footView.setVisibility(View.VISIBLE);
            return;
        }
        for (MPResponseHomeSite._SiteInfo site : siteList.sites) {
            ActiveInfo active = null;
            //exist ?
            for (ActiveInfo existItem : this.siteList) {
                // Sites are matched by id against activeSiteId. A known site is updated in place
                // rather than added twice.
                if (existItem.activeSiteId == site.id) {
                    active = existItem;
                    break;
                }
            }
            //not exist
            if (null == active) {
                active = new ActiveInfo();
                // On refresh each new site goes to index 0, so new sites from one reply appear
                // reversed: a reply of [a, b] gives [b, a, ...].
                if (1 == refreshMode) {
                    this.siteList.add(0, active);
                } else {
                    this.siteList.add(active);
                }
            }
            // All fields are overwritten, for new and existing entries alike.
            active.activePlaceId = site.place_id;
            active.activeName = site.name;
            active.activeSiteId = site.id;
            active.activeSequence = site.sequence_id;
            active.activeShowStyle = site.show_style;
            active.activeMediaType = site.media_type;
            active.activeImage = site.media_link;
            active.activeDesc = site.txt;
            active.activeAttribute = site.attribute;
            active.activeReadCount = site.read_count;
            active.activePraiseCount = site.praise_count;
            active.activeCommentCount = site.comment_count;
            //find min list id
            if (0 == minId || minId > site.id) {
                minId = site.id;
            }
        }
        // New data reaches the rows even when the list is at rest (and the adapter frozen).
        this.placeAdapter.setDataFrozen(false);
        this.placeAdapter.notifyDataSetChanged();
        //find most visible position
        int index = findMostVisiblePosition();
        if (0 < index && index <= this.siteList.size()) {
            ActiveInfo activeInfo = this.siteList.get(index - 1);
            this.showSite(activeInfo);
        }
        // Hides the loading footer while keeping its space in the layout.
        footView.setVisibility(View.INVISIBLE);
    }

    //滚动页面展示
    public void showSite(ActiveInfo activeInfo) {
        // Publishes the site through UiUtil.activeInfo, which the attribute click reads for its
        // place id, and saves its place id, site id and name in Preferences as the last location.
        UiUtil.activeInfo = activeInfo;
        this.navigationBar.setTitle(activeInfo.activeName);
        attribute.setAttribute(activeInfo.activeAttribute);
        attributeValue = activeInfo.activeAttribute;
        Preferences.getInstance().setLastLocation(activeInfo.activePlaceId, activeInfo.activeSiteId, activeInfo.activeName);
    }

    @Override
    public boolean handleMenuKey(int key, int repeat) {
        if (super.handleMenuKey(key, repeat)) {
            return true;
        }
        // Key 3 re-runs the connect-or-load request; every key returns true, whether or not it did
        // anything.
        if (3 == key) {
            requestClientInfo();
        }
        return true;
    }

    @Override
    public boolean showNetworkError(int code, String response, int req_msg_type, String request) {
        super.showNetworkError(code, response, req_msg_type, request);
        // A failed request also lifts the load-more scroll lock; false is returned after the base
        // class has shown the error.
        this.layoutManager.setScrollEnabled(true);
        return false;
    }
}
