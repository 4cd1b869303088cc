/*
 * Lists the user's points history page by page. Each onResume clears the records list, resets
 * minId to 0 and requests the first page. Type 50 responses append records and store the server's
 * min_id, which the next load-more request sends back. Type 1 responses go to the error handler.
 * Pull-to-refresh only ends its animation and fetches nothing.
 */
package com.ny.zw.ny;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.app.control.UCNavigationBar;
import com.ny.zw.ny.model.Promotion;
import com.ny.zw.ny.net_msg.MPRequestQueryIntegralHistory;
import com.ny.zw.ny.net_msg.MPResponseBase;
import com.ny.zw.ny.net_msg.MPResponseQueryIntegralHistory;
import com.ny.zw.ny.net_msg.MPResponseServerResult;
import com.app.network.system.BaseActivity;
import com.app.network.system.JsonHelper;
import com.app.network.system.RequestManager;

import java.util.ArrayList;

public class IntegralHistoryActivity extends BaseActivity
{
    private UCNavigationBar              navigationBar = null;
    private TextView                     emptyView    = null;
    private XRecyclerView                recyclerView  = null;
    private LinearLayoutManager          layoutManager = null;
    /**
     * Set to 1 by pull-to-refresh and to 2 by load-more.
     */
    private int                          loadState = 0;
    private IntegralHistoryAdapter       adapter       = null;

    private ArrayList<Promotion>         records       = null;
    /**
     * Cursor for the next page: 0 for the first page, then the min_id of the latest non-empty
     * response.
     */
    private long                         minId         = 0;

    /**
     * handleSessionExpired gets the result first, and a true return stops here. Otherwise the long
     * toast appears only when the failed request type is 49, whatever the result value.
     */
    private void handleQueryError(String msgJson)
    {
        MPResponseServerResult serverResult = JsonHelper.fromJson(msgJson, MPResponseServerResult.class);

        if (handleSessionExpired(serverResult.result))
            return;

        if (49 == serverResult.req_msg_type)
        {
            String error = "获取用户积分历史失败";
            Toast.makeText(getApplicationContext(), error, Toast.LENGTH_LONG).show();
        }
    }

    private void handleQueryResponse(String msgJson)
    {
        MPResponseQueryIntegralHistory response = JsonHelper.fromJson(msgJson, MPResponseQueryIntegralHistory.class);
        // A null or empty page returns before minId or the views change, so the next load-more
        // sends the same minId again and the empty view keeps its state.
        if (null == response.datas)
        {
            return;
        }

        if (response.datas.isEmpty())
        {
            return;
        }
        minId = response.min_id;

        for (MPResponseQueryIntegralHistory.Data data : response.datas)
        {
            Promotion promo = new Promotion();
            // Fields are paired by position, not by name; for example, value goes into promoValue and
            // date_time into promoDateTime. Any reader of records must use this pairing.
            promo.promoType     = data.type;
            promo.promoPlaceId    = data.place_id;
            promo.promoPlaceName    = data.name;
            promo.promoBusinessId      = data.business_id;
            promo.promoBusinessName  = data.business_name;
            promo.promoValue       = data.value;
            promo.promoDateTime    = data.date_time;
            records.add(promo);
        }

        if (0 < records.size())
        {
            // Only this path tells the adapter about appended rows; INVISIBLE hides the empty view
            // but keeps its layout space.
            adapter.notifyDataSetChanged();
            emptyView.setVisibility(View.INVISIBLE);
        }
        else
        {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets up once, since a non-null recyclerView means setup is done. records is created here and
     * handed to the adapter; later code adds to it and clears it, then notifies the adapter.
     * onResume relies on this having run in onCreate.
     */
    private void initList()
    {
        if (null != recyclerView)
            return;

        adapter = new IntegralHistoryAdapter(this);
        adapter.setShowAreaHeight(40);
        recyclerView = findViewById(R.id._integral_history_data);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh()
            {
                // Refresh ends at once and requests nothing; the list reloads only through
                // onResume.
                recyclerView.refreshComplete();
                loadState = 1;
            }

            @Override
            public void onLoadMore()
            {
                // The footer is closed before the request is sent; new rows appear later, when the
                // type 50 response arrives.
                recyclerView.loadMoreComplete();
                loadState = 2;
                requestIntegralHistory();
            }
        });

        records = new ArrayList<Promotion>();
        adapter.setItems(records);
        recyclerView.setAdapter(adapter);
    }

    /**
     * 从 minId 起请求下一页积分历史。
     */
    private void requestIntegralHistory()
    {
        MPRequestQueryIntegralHistory request = new MPRequestQueryIntegralHistory();
        // For example, the first request sends "0", and after a response with min_id 120 the next
        // one sends "120".
        request.min_id = "" + minId;
        String msgJson = JsonHelper.toJson(request);

        RequestManager.getInstance().enqueueGet(this, "index.html", request.getMsgType(), msgJson);
    }

    @Override
    public void onMessage(final int reqId, String url, String msgJson)
    {
        MPResponseBase response = JsonHelper.fromJson(msgJson, MPResponseBase.class);

        switch (response.getMsgType())
        {
            case 1:
            	this.handleQueryError(msgJson);
                break;
            case 50:
                this.handleQueryResponse(msgJson);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_integral_history);

        navigationBar = findViewById(R.id._integral_history_navigation_bar);
        navigationBar.showBackButton();
        navigationBar.setTitle("积分历史");
        navigationBar.setRightText(0, "票券");
        navigationBar.setCallback(new UCNavigationBar.NavigationCallback()
        {
            @Override
            public void onBackClick()
            {

            }

            @Override
            public void onRightClick(int index, String tag)
            {
                activity.startActivity(new Intent(activity, CouponHistoryActivity.class));
            }
        });
        emptyView = findViewById(R.id._integral_history_data_not);
        this.initList();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // Drops the list references, but only when initList had run.
        if (null != recyclerView)
        {
            recyclerView = null;
            adapter = null;
            records = null;
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Each resume starts over: the list is emptied and redrawn, minId returns to 0, and the
        // first page is requested.
        records.clear();
        adapter.notifyDataSetChanged();
        minId = 0;
        requestIntegralHistory();
    }
}
