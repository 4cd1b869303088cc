/*
 * Shows the user's saved collections in a SiteBriefsGrid and lets the user delete one of them or
 * all of them. Collections are fetched page by page: onResume sends the first query, reaching the
 * bottom of the scroll view sends the next one, and each query carries maxId from the previous
 * reply. Every reply arrives in onMessage, which reads the message type and passes the raw JSON to
 * the handler for failed requests, query results or single-delete results.
 */
package com.ny.zw.ny;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.control.SiteBriefsGrid;
import com.app.control.UCNavigationBar;
import com.app.control.XScrollView;
import com.ny.zw.ny.model.Payment;
import com.ny.zw.ny.model.Preferences;
import com.ny.zw.ny.net_msg.MPRequestDelCollection;
import com.ny.zw.ny.net_msg.MPRequestQueryCollerction;
import com.ny.zw.ny.net_msg.MPResponseBase;
import com.ny.zw.ny.net_msg.MPResponseDelCollection;
import com.ny.zw.ny.net_msg.MPResponseQueryCollerction;
import com.ny.zw.ny.net_msg.MPResponseServerResult;
import com.app.network.system.BaseActivity;
import com.app.network.system.JsonHelper;
import com.app.network.system.RequestManager;

public class CollectionActivity extends BaseActivity {
    private UCNavigationBar navigationBar = null;
    private XScrollView scrollView = null;
    private LinearLayout container = null;
    private TextView emptyText = null;          //空数据时提示
    private SiteBriefsGrid collectionView = null;
    private boolean firstLoad = true;
    /**
     * Starts at 0 for the first query and is then replaced by the max_id of each non-empty reply.
     * An empty reply leaves it unchanged, so the next time the bottom is reached the same query is
     * sent again.
     */
    private long maxId = 0;
    private DeleteCallback callback = null;

    private class DeleteCallback implements SiteBriefsGrid.SelectCallback {

        @Override
        public void onSelected(long id) {
            MPRequestDelCollection del = new MPRequestDelCollection();
            // The id is sent as a decimal string. The delete-all button sends the same request
            // type but leaves id unset.
            del.id = "" + id;
            String temp = JsonHelper.toJson(del);
            // Delete replies come back through onMessage, which passes type 54 to
            // handleDeleteResult.
            RequestManager.getInstance().enqueueGet(activity, "index.html", del.getMsgType(), temp);
        }
    }

    //err:1
    private void handleDeleteAllResult(String raw) {
        int reqMsgType;
        MPResponseServerResult serverResult = JsonHelper.fromJson(raw, MPResponseServerResult.class);
        // If handleSessionExpired reports that it dealt with the result, no toast is shown.
        if (handleSessionExpired(serverResult.result))
            return;
        reqMsgType = serverResult.req_msg_type;
        // req_msg_type identifies the request that failed. Type 51 gets a long fetch-failure toast
        // and type 53 a short delete-failure toast. Other types are ignored.
        if (51 == reqMsgType) {
            Toast.makeText(getApplicationContext(), "获取用户收藏数据失败", Toast.LENGTH_LONG).show();
            return;
        }
        if (53 == reqMsgType) {
            Toast.makeText(getApplicationContext(), "删除收藏失败", Toast.LENGTH_SHORT).show();
        }
    }

    //查询用户收藏列表
    private void handleCollectionQuery(String raw) {
        MPResponseQueryCollerction query = JsonHelper.fromJson(raw, MPResponseQueryCollerction.class);
        //data is null
        if (query.datas == null || query.datas.size() == 0) {
            // The empty hint is shown only when the grid itself holds nothing, so an empty later
            // page after earlier data keeps the existing items on screen.
            if (collectionView.isEmpty()) {
                emptyText.setVisibility(View.VISIBLE);
            }
            return;
        }
        //normal data
        int itemCount = query.datas.size();
        emptyText.setVisibility(View.INVISIBLE);
        maxId = query.max_id;
        for (MPResponseQueryCollerction.Data data : query.datas) {
            // Each reply row is copied into a Payment and handed to the grid one at a time through
            // setData.
            Payment pay = new Payment();
            pay.paymentId = data.id;
            pay.paymentSiteId = data.site_id;
            pay.paymentPlaceId = data.place_id;
            pay.paymentMediaLink = data.media_link;
            pay.paymentPlaceName = data.name;
            pay.paymentContent = data.txt;
            collectionView.setData(pay);
        }
    }

    //删除收藏
    private void handleDeleteResult(String raw) {
        MPResponseDelCollection del = JsonHelper.fromJson(raw, MPResponseDelCollection.class);
        if (del.result == 0) {
            //更新控件
            if (collectionView.removeItem(del.id)) {
                if (Preferences.getInstance().collectionCount > 0)
                    Preferences.getInstance().collectionCount--;
                if (Preferences.getInstance().collectionCount == 0) {
                    emptyText.setVisibility(View.VISIBLE);
                }
            }
        } else {
            Toast.makeText(getApplicationContext(), "删除收藏失败", Toast.LENGTH_SHORT).show();
        }
    }

    private void requestCollections() {
        //查询用户收藏数据
        MPRequestQueryCollerction query = new MPRequestQueryCollerction();
        // Sent as a decimal string, which is 0 on the first request.
        query.max_id = "" + maxId;
        String temp = JsonHelper.toJson(query);
        RequestManager.getInstance().enqueueGet(this, "index.html", query.getMsgType(), temp);
    }

    @Override
    public void onMessage(int requestType, String subType, String raw) {
        MPResponseBase object = JsonHelper.fromJson(raw, MPResponseBase.class);
        int msgType = object.getMsgType();
        // Type 1 replies carry a result for an earlier request, type 52 replies are query results
        // and type 54 replies are delete results. Any other type is ignored.
        switch (msgType) {
            case 1:
                handleDeleteAllResult(raw);
                break;
            case 52:
                handleCollectionQuery(raw);
                break;
            case 54:
                handleDeleteResult(raw);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection);
        // Set here so that DeleteCallback and the delete-all listener can pass it to
        // RequestManager.
        activity = this;
        navigationBar = findViewById(R.id._collection_navigation_bar);
        navigationBar.showBackButton();
        navigationBar.setTitle("我的收藏");
        scrollView = findViewById(R.id._collection_scroll);
        scrollView.setScanScrollChangedListener(new XScrollView.ScanScrollListener() {
            @Override
            public void onReachBottom() {
                requestCollections();
            }

            @Override
            public void onReachTop() {
            }
        });
        container = findViewById(R.id._collection_data);
        emptyText = findViewById(R.id._collection_data_not);
        //全部删除点击
        TextView delAllBt = findViewById(R.id._collection_bt_del_all);
        delAllBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A visible empty hint means nothing is listed, so no delete-all request is sent.
                if (emptyText.getVisibility() == View.VISIBLE)
                    return;
                MPRequestDelCollection del = new MPRequestDelCollection();
                String temp = JsonHelper.toJson(del);
                RequestManager.getInstance().enqueueGet(activity, "index.html", del.getMsgType(), temp);
            }
        });
        callback = new DeleteCallback();
        collectionView = new SiteBriefsGrid(this);
        collectionView.setOwner(this);
        collectionView.setCallback(callback);
        collectionView.setIsShowDelWindow(true);
        collectionView.setTitle("我的收藏");
        container.addView(collectionView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the first resume fetches. Later pages come only from reaching the bottom of the
        // scroll view.
        if (firstLoad) {
            requestCollections();
            firstLoad = false;
        }
    }
}
