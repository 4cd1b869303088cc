/*
 * Lists Ticket entries in a RecyclerView, and each row holds a UCSearchMoreHotspotDataItem
 * control. createItemHolder only inflates the row, and bindItem gives the control its index and
 * the Ticket at that index and then sets the click callback. The list starts empty, so the adapter
 * works before setItems runs, and because the callback is applied on each bind, a later
 * setCallback reaches rows as they are rebound.
 */
package com.ny.zw.ny;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.control.UCSearchMoreHotspotDataItem;
import com.ny.zw.ny.model.Ticket;

import java.util.ArrayList;

public class SearchHotspotAdapter extends RecyclerView.Adapter {

    private Context context = null;
    private ArrayList<Ticket> items = null;

    public SearchHotspotAdapter(Context context) {
        this.context = context;
        // An empty list avoids a failing count before the first setItems.
        this.items = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = this.createItemHolder(parent, viewType);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SearchHotspotHolder vh = (SearchHotspotHolder)holder;
        this.bindItem(vh, position);
    }

    /* 子项回调 */
    private UCSearchMoreHotspotDataItem.HotspotClickCallback callback = null;

    /**
     * 设置子项回调
     */
    public void setCallback(UCSearchMoreHotspotDataItem.HotspotClickCallback callback) {
        this.callback = callback;
    }

    public void bindItem(SearchHotspotHolder vh, int index) {
        Ticket item = items.get(index);
        vh.itemControl.bind(index, item);
        // This runs after bind, so the control already holds this index and ticket when it
        // receives the callback.
        vh.itemControl.setCallback(callback);
    }

    public void setItems(ArrayList<Ticket> items) {
        // Passing null here would make getItemCount throw.
        this.items = items;
    }

    public SearchHotspotHolder createItemHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(this.context).inflate(R.layout._uc_search_more_hotspot_data_list, parent, false);
        SearchHotspotHolder vh = new SearchHotspotHolder(itemView);
        return vh;
    }

    public static class SearchHotspotHolder extends RecyclerView.ViewHolder {

        public UCSearchMoreHotspotDataItem itemControl = null;

        public SearchHotspotHolder(View itemView) {
            super(itemView);
            this.itemControl = itemView.findViewById(R.id._uc_search_more_hotspot_data_item);

        }

    }


}
