/*
 * Shows a paged list of the user's coupon history. onCreate builds the list once. Each onResume
 * empties the shared coupons list, resets minId to 0 and requests a page. Replies come back
 * through onMessage, which sends each one to the success or error handler by its message type.
 * Received entries are turned into CouponInfo objects and appended to coupons, and minId keeps the
 * smallest id seen so far, which the next load-more request sends as min_id. Tapping a coupon
 * stores it on ExchangeActivity and opens that screen.
 */
package com.ny.zw.ny;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.app.control.UCCouponHistoryItem;
import com.app.control.UCNavigationBar;
import com.ny.zw.ny.model.CouponInfo;
import com.ny.zw.ny.net_msg.MPRequestQueryCouponHistory;
import com.ny.zw.ny.net_msg.MPResponseBase;
import com.ny.zw.ny.net_msg.MPResponseQueryCouponHistory;
import com.ny.zw.ny.net_msg.MPResponseServerResult;
import com.app.network.system.BaseActivity;
import com.app.network.system.JsonHelper;
import com.app.network.system.RequestManager;

import java.util.ArrayList;

public class CouponHistoryActivity extends BaseActivity {
    private UCNavigationBar navigationBar = null;
    private TextView emptyView = null;

    private XRecyclerView recyclerView = null;
    private LinearLayoutManager layoutManager = null;
    private int loadState = 0;
    private CouponHistoryAdapter adapter = null;
    private ArrayList<CouponInfo> coupons = null;
    /**
     * Smallest coupon id received since the last onResume, or 0 if none has arrived yet; it is
     * sent as the next request's min_id.
     */
    private long minId = 0;

    private class CouponItemClickListener implements UCCouponHistoryItem.Callback2 {
        @Override
        public void onCouponClick(CouponInfo coupon) {
            // Hand the selected coupon over to ExchangeActivity
            ExchangeActivity.pendingSelection = coupon;
            Intent intent = new Intent(activity, ExchangeActivity.class);
            activity.startActivity(intent);
        }
    }

    /**
     * Parses the generic server result. If handleSessionExpired handles the result, nothing else
     * happens. Otherwise a toast appears only when req_msg_type is 115, and any other failed
     * request is ignored here.
     */
    private void showQueryError(String json) {
        MPResponseServerResult result = JsonHelper.fromJson(json, MPResponseServerResult.class);
        if (handleSessionExpired(result.result)) {
            return;
        }

        // 提示错误
        if (115 == result.req_msg_type) {
            Toast.makeText(getApplicationContext(), "获取用户票券历史失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A null or empty datas list returns at once, leaving the list and the empty view as they
     * were. Each entry is copied field by field into a new CouponInfo and appended after whatever
     * earlier pages already added.
     */
    private void onCouponHistoryReceived(String json) {
        MPResponseQueryCouponHistory msg = JsonHelper.fromJson(json, MPResponseQueryCouponHistory.class);
        if (null == msg.datas) {
            return;
        }
        if (msg.datas.isEmpty()) {
            return;
        }

        for (MPResponseQueryCouponHistory.Data d : msg.datas) {
            CouponInfo coupon = new CouponInfo();
            coupon.id = d.id;
            coupon.placeId = d.place_id;
            coupon.businessId = d.business_id;
            coupon.businessName = d.business_name;
            coupon.businessMobile = d.mphone;
            coupon.index = d.index;
            coupon.denomination = d.denomination;
            coupon.imageUrl = d.url;
            coupon.showStyle = d.show_style;
            coupon.useStartDateTime = d.use_start_date_time;
            coupon.useEndDateTime = d.use_end_date_time;
            coupon.vcode = d.vcode;
            coupon.exchangeDatetime = d.exchange_datetime;
            coupon.status = d.status;
            coupon.receiveTime = d.time_value;
            // The 0 test lets the first entry seed minId. For example, ids 40, 37 and 52 arriving
            // after a reset give 40, then 37, and 37 stays, so the next request sends "37".
            if ((0 == minId) || (minId > coupon.id)) {
                minId = coupon.id;
            }
            coupons.add(coupon);
        }

        if (coupons.size() > 0) {
            adapter.notifyDataSetChanged();
            emptyView.setVisibility(View.INVISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A non-null recyclerView means the list is already built, so repeat calls do nothing. The
     * adapter is given the same coupons instance that later add and clear calls change, which is
     * why notifyDataSetChanged alone refreshes the view.
     */
    private void initList() {
        if (null != recyclerView) {
            return;
        }
        adapter = new CouponHistoryAdapter(this);
        adapter.setCallback(new CouponItemClickListener());

        recyclerView = findViewById(R.id._coupon_history_data);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // onRefresh only stops the spinner and sends no request. onLoadMore stops its spinner at
        // once, then asks for the page after the current minId.
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                recyclerView.refreshComplete();
                loadState = 1;
            }

            @Override
            public void onLoadMore() {
                recyclerView.loadMoreComplete();
                loadState = 2;
                requestCouponHistory();
            }
        });
        coupons = new ArrayList<>();
        adapter.setItems(coupons);
        recyclerView.setAdapter(adapter);
    }

    /**
     * The request is sent with min_id as a decimal string; after onResume this string is "0". The
     * reply arrives later through onMessage.
     */
    private void requestCouponHistory() {
        MPRequestQueryCouponHistory request = new MPRequestQueryCouponHistory();
        request.min_id = "" + minId;
        String json = JsonHelper.toJson(request);

        RequestManager.getInstance().enqueueGet(this, "index.html", request.getMsgType(),
                json);
    }

    /**
     * The response is parsed once as MPResponseBase just to read its type, then parsed again by
     * the chosen handler. Type 116 goes to the history handler, type 1 goes to the error handler,
     * and every other type is ignored.
     */
    @Override
    public void onMessage(int sessionId, String req, String resp) {
        int msgType = JsonHelper.fromJson(resp, MPResponseBase.class).getMsgType();
        switch (msgType) {
            case 116:
                onCouponHistoryReceived(resp);
                break;

            case 1:
                showQueryError(resp);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_history);
        navigationBar = findViewById(R.id._coupon_history_navigation_bar);
        navigationBar.showBackButton();
        navigationBar.setTitle("票券历史");
        emptyView = findViewById(R.id._coupon_history_data_not);

        initList();
    }

    /**
     * Drops the list references only when initList has created them.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (recyclerView != null) {
            // Only reached if initList ran.
            recyclerView = null;
            adapter = null;
            coupons = null;
        }
    }

    /**
     * Runs on every return to this screen, so the list always reloads from the start. It needs
     * coupons and adapter from initList in onCreate. The clear comes before notifyDataSetChanged
     * so the view drops the old rows before the new request.
     */
    @Override
    protected void onResume() {
        super.onResume();
        coupons.clear();
        adapter.notifyDataSetChanged();
        minId = 0;
        requestCouponHistory();
    }
}
