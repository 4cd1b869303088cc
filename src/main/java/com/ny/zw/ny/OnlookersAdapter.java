/*
 * Lists Order entries in a RecyclerView through the swipe library's RecyclerSwipeAdapter base, and
 * each row holds a UCOnlookers control. createItemHolder inflates a row and gives it the owner
 * activity, the callback and the show-area height as they stand at that moment. bindItem supplies
 * the Order and marks whether the row is first or last. setOwner, setCallback and
 * setShowAreaHeight must therefore be called before rows are created, and setItems must be called
 * before the count is read.
 */
package com.ny.zw.ny;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.control.UCOnlookers;
import com.ny.zw.ny.model.Order;
import com.app.network.system.BaseActivity;

import java.util.ArrayList;

public class OnlookersAdapter extends com.daimajia.swipe.adapters.RecyclerSwipeAdapter {

    private Context context = null;
    private ArrayList<Order> items = null;
    private int showAreaHeight = 0;

    /**
     * 构造函数
     */
    public OnlookersAdapter(Context context) {
        this.context = context;
    }

    /**
     * 获取子项个数
     */
    @Override
    public int getItemCount() {
        // Throws while items is null, so setItems must precede attaching the adapter.
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = this.createItemHolder(parent, viewType);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OnlookersHolder vh = (OnlookersHolder) holder;
        this.bindItem(vh, position);
    }

    /* 子项回调 */
    private UCOnlookers.OnlookersCallback callback = null;

    /**
    * 设置子项回调
    */
    public void setCallback(UCOnlookers.OnlookersCallback callback) {
        this.callback = callback;
    }

    public void bindItem(OnlookersHolder vh, int position) {
        Order item = items.get(position);
        vh.itemControl.setSite(item);
        // With three orders, position 0 gets min true and max false, position 1 gets both false,
        // and position 2 gets max true; a single order gets both true.
        vh.itemControl.setMinOrder(0 == position);
        // The last-row flag depends on the list size at bind time, so a row bound as last keeps
        // that flag after items are appended until it is rebound.
        vh.itemControl.setMaxOrder(position == (items.size() - 1));
    }

    private BaseActivity owner = null;

    public void setOwner(BaseActivity owner) {
        this.owner = owner;
    }

    public void setItems(ArrayList<Order> items) {
        this.items = items;
    }

    public OnlookersHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout._uc_onlookers_data_item_list, parent, false);
        OnlookersHolder vh = new OnlookersHolder(view);
        vh.itemControl.setOwner(this.owner);
        vh.itemControl.setCallback(this.callback);
        vh.itemControl.setShowAreaHeight(this.showAreaHeight);
        return vh;
    }

    public void setShowAreaHeight(int showAreaHeight) {
        this.showAreaHeight = showAreaHeight;
    }

    public static class OnlookersHolder extends RecyclerView.ViewHolder
    {
        public UCOnlookers itemControl = null;

        public OnlookersHolder(View view) {
            super(view);
            itemControl = view.findViewById(R.id._uc_onlookers_data_item);
        }
    }
}
