/*
 * Feeds a RecyclerView one UCBusinessDataItem row per search-result Data entry. createHolder
 * inflates each row and gives it the callback current at that time. bindHolder passes the row its
 * position together with the entry's id, business_name and mphone. items stays null until setItems
 * runs, so it must be set before the RecyclerView asks for its count.
 */
package com.ny.zw.ny;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.control.UCBusinessDataItem;
import com.ny.zw.ny.net_msg.MPResponseSearchBusiness;

import java.util.List;

public class BusinessDataAdapter extends RecyclerView.Adapter{

	private Context context = null;
	private List<MPResponseSearchBusiness.Data> items = null;
	private int showAreaHeight = 0;
	private UCBusinessDataItem.Callback2 callback = null;

	public BusinessDataAdapter(Context context) {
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
    	MPResponseSearchBusiness.Data data = items.get(position);
		// The row gets its current index on every bind, so a rebind after the list changes hands
		// it the new index.
		holder.dataItem.bind(position, data.id, data.business_name, data.mphone);
	}
	
	public static class ViewHolder extends RecyclerView.ViewHolder {

		public UCBusinessDataItem dataItem = null;

		public ViewHolder(View itemView) {
			super(itemView);

			dataItem = itemView.findViewById(R.id._uc_business_data_item);
		}
	}

	/**
	 * Must be set before rows are created; createHolder copies it into each row and bindHolder
	 * does not reapply it.
	 */
	public void setCallback(UCBusinessDataItem.Callback2 callback ){
		this.callback = callback;
	}

	public void setItems(List<MPResponseSearchBusiness.Data> items){
		this.items = items;
	}
	
	public ViewHolder createHolder(ViewGroup parent, int position) {
		View v = LayoutInflater.from( context ).inflate(R.layout._uc_business_data_list, parent, false);
		ViewHolder holder = new ViewHolder(v);
		holder.dataItem.setCallback(callback);
		return holder;
	}
}
