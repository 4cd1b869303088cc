/*
 * Lets the user pick a business from a list that the caller places in the static selectedItems
 * before starting this screen. Tapping an item passes its id, name and phone number to the static
 * selectListener, if one is set, and closes the screen. The pull-to-refresh and load-more gestures
 * only end their spinners and record loadState. No data is requested here.
 */
package com.ny.zw.ny;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.app.control.UCBusinessDataItem;
import com.app.control.UCNavigationBar;
import com.ny.zw.ny.net_msg.MPResponseSearchBusiness;
import com.app.network.system.BaseActivity;

import java.util.List;

public class BusinessSelectActivity extends BaseActivity {
    public static UCBusinessDataItem.Callback2 selectListener = null;
    public static List<MPResponseSearchBusiness.Data> selectedItems = null;
    private UCNavigationBar navigationBar = null;
    private XRecyclerView dataList = null;
    private LinearLayoutManager layoutManager = null;
    private int loadState = 0;      //0-常规状态，1-正在加载下拉刷新，2-正在加载上拉加载
    private BusinessDataAdapter adapter = null;

    private void initList() {
        if (dataList != null)
            return;
        adapter = new BusinessDataAdapter(this);
        adapter.setCallback(new UCBusinessDataItem.Callback2() {
            @Override
            public void onItemClick(long id, String name, String phoneNumber) {
                if (BusinessSelectActivity.selectListener != null)
                    BusinessSelectActivity.selectListener.onItemClick(id, name, phoneNumber);
                // finish runs even when no listener is set, so a tap always closes the screen.
                finish();
            }
        });
        dataList = findViewById(R.id._business_select_data_list);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        dataList.setLayoutManager(layoutManager);
        dataList.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Each gesture is completed at once. loadState is only written, and no other code
                // in this class reads it.
                dataList.refreshComplete();
                loadState = 1;
            }

            @Override
            public void onLoadMore() {
                dataList.loadMoreComplete();
                loadState = 2;
            }
        });
        // The adapter gets the static list itself, so the caller must assign it before this
        // activity is created. The notifyDataSetChanged call in onResume shows any changes made to
        // that list in the meantime.
        adapter.setItems(selectedItems);
        dataList.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_select);
        navigationBar = findViewById(R.id._business_select_navigation_bar);
        navigationBar.showBackButton();
        navigationBar.setTitle("商家选择");
        initList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dataList != null) {
            dataList = null;
            adapter = null;
            // Clears the static list when the screen closes, so a later instance shows only what its
            // own caller assigns; a rotation's new instance keeps it. selectListener is left as it is.
            if (!isChangingConfigurations())
                selectedItems = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        adapter.notifyDataSetChanged();
    }
}
