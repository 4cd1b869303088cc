/*
 * Feeds a RecyclerView with Ticket results, each shown by a UCSearchResultItem held in
 * SearchResultViewHolder. onCreateViewHolder inflates a row, and onBindViewHolder hands that row
 * the Ticket at its position along with the shared click callback. setResults must run before the
 * adapter is queried, because getItemCount reads the list directly.
 */
package com.app.control;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ny.zw.ny.R;
import com.ny.zw.ny.model.Ticket;

import java.util.ArrayList;

public class SearchResultAdapter extends RecyclerView.Adapter {
    private Context context = null;

    private ArrayList<Ticket> results;
    private int lastIndex = 0;

    private UCSearchResultItem.ResultClickCallback itemCallback = null;

    public SearchResultAdapter(Context context){
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return this.results.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder comes from newViewHolder, and viewType is not used.
        bindViewHolder((SearchResultViewHolder)holder,position);
    }

    public void setItemCallback(UCSearchResultItem.ResultClickCallback callback) {
        this.itemCallback = callback;
    }

    public void bindViewHolder(SearchResultViewHolder holder, int position) {
        Ticket cell = results.get(position);
        holder.item.setData(cell);
        // The callback is reapplied on every bind, so a callback set after rows already exist
        // reaches each row when it is next rebound.
        holder.item.setCallback(itemCallback);
    }

    public void setResults(ArrayList<Ticket> results) {
        this.results = results;
    }

    public SearchResultViewHolder newViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false, so the RecyclerView adds the row itself while the parent's layout
        // params still apply to it.
        View view = LayoutInflater.from(this.context).inflate(R.layout._uc_search_data_item_list, parent, false);
        return new SearchResultViewHolder(view);
    }

    public static class SearchResultViewHolder extends RecyclerView.ViewHolder {
        public UCSearchResultItem item = null;

        public SearchResultViewHolder(View itemView) {
            super(itemView);
            this.item = itemView.findViewById(R.id._uc_search_data_item);
        }
    }
}
