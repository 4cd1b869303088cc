/*
 * Feeds a RecyclerView one UCBusinessAdItem row per KeyValue in items. createHolder inflates each
 * row and passes it the current showAreaHeight, and bindHolder then sets the KeyValue at the bound
 * position. items stays null until setItems is called, so setItems must come before the list asks
 * for its item count.
 */
package com.ny.zw.ny;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.control.UCBusinessAdItem;
import com.ny.zw.ny.model.KeyValue;

import java.util.ArrayList;

public class BusinessAdAdapter extends RecyclerView.Adapter{

	private Context context = null;
	private ArrayList<KeyValue> items = null;
	private int showAreaHeight = 0;

	public BusinessAdAdapter(Context context) {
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
		KeyValue data = items.get(position);
		holder.adItem.setData( data );
	}
	
	public static class ViewHolder extends RecyclerView.ViewHolder {

		public UCBusinessAdItem adItem = null;

		public ViewHolder(View itemView) {
			super(itemView);

			adItem = itemView.findViewById(R.id._uc_business_ad_data_item);
		}
	}
	
	/**
	 * Stores the caller's list itself and does not notify the RecyclerView; call
	 * notifyDataSetChanged after replacing it.
	 */
	public void setItems(ArrayList<KeyValue> items){
		this.items = items;
	}
	
	public ViewHolder createHolder(ViewGroup parent, int position) {
		View v = LayoutInflater.from( context ).inflate(R.layout._uc_business_ad_data_list, parent, false);
		ViewHolder holder = new ViewHolder(v);
		holder.adItem.setShowAreaHeight(showAreaHeight);
		return holder;
	}
	
	/**
	 * Reaches only rows created after this call; rows already made keep the height they were
	 * given, which is 0 by default.
	 */
	public void setShowAreaHeight(int showAreaHeight) {
		this.showAreaHeight = showAreaHeight;
	}
}
