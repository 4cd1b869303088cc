/*
 * Feeds a RecyclerView one UCIntegralHistoryDataItem row per Promotion in items. createHolder only
 * inflates the row, and bindHolder hands it both the bound position and the Promotion at that
 * position. items is null until setItems is called, so it must be set before the list is laid out.
 */
package com.ny.zw.ny;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.control.UCIntegralHistoryDataItem;
import com.ny.zw.ny.model.Promotion;

import java.util.ArrayList;

public class IntegralHistoryAdapter extends RecyclerView.Adapter {

	private Context context = null;
	private ArrayList<Promotion> items = null;
	private int showAreaHeight = 0;

	public IntegralHistoryAdapter(Context context) {
		super();
		this.context = context;
	}
	
	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindHolder((ViewHolder) holder, position);
	}

	
	public void bindHolder(ViewHolder holder, int position){
		Promotion data = items.get(position);
		// The row receives its current index on each bind, so the indices stay in step with items
		// after notifyDataSetChanged.
		holder.integralItem.bindData(position, data);
	}
	
	public static class ViewHolder extends RecyclerView.ViewHolder {

		public UCIntegralHistoryDataItem integralItem = null;

		public ViewHolder(View itemView) {
			super(itemView);

			integralItem = itemView.findViewById(R.id._uc_integral_history_item);
		}
	}
	
	/**
	 * Stores the caller's list by reference; the RecyclerView is not notified here.
	 */
	public void setItems(ArrayList<Promotion> items){
		this.items = items;
	}
	
	public ViewHolder createHolder(ViewGroup parent, int position) {
		View v = LayoutInflater.from( context ).inflate(R.layout._uc_integral_history_list, parent, false);
		ViewHolder holder = new ViewHolder(v);
		return holder;
	}
	
	public void setShowAreaHeight(int showAreaHeight) {
		this.showAreaHeight = showAreaHeight;
	}
}
