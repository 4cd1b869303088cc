/*
 * Feeds a RecyclerView one UCCouponHistoryItem row per CouponInfo in items. createHolder only
 * inflates the row, and bindHolder passes the coupon at the bound position and then the current
 * callback, so both follow the latest values on every bind. items is null until setItems runs and
 * must be set before the list is laid out.
 */
package com.ny.zw.ny;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.control.UCCouponHistoryItem;
import com.ny.zw.ny.model.CouponInfo;

import java.util.ArrayList;

public class CouponHistoryAdapter extends RecyclerView.Adapter{

	private Context context = null;
	private ArrayList<CouponInfo> items = null;
	private int showAreaHeight = 0;
	private UCCouponHistoryItem.Callback2 callback = null;

	public CouponHistoryAdapter(Context context) {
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

	/**
	 * Can change at any time; each row picks up the new callback at its next bind.
	 */
	public void setCallback(UCCouponHistoryItem.Callback2 callback2) {
		callback = callback2;
	}

	public void bindHolder(ViewHolder holder , final int position){
    	CouponInfo data = items.get(position);
		holder.couponItem.bind(data );
    	holder.couponItem.setCallback(callback);
	}
	
	public static class ViewHolder extends RecyclerView.ViewHolder {

		public UCCouponHistoryItem couponItem = null;

		public ViewHolder(View itemView) {
			super(itemView);

			couponItem = itemView.findViewById(R.id._uc_coupon_history_item);
		}
	}
	
	/**
	 * Stores the list by reference and does not notify; callers trigger notifyDataSetChanged after
	 * setting or changing it.
	 */
	public void setItems(ArrayList<CouponInfo> items){
		this.items = items;
	}
	
	public ViewHolder createHolder(ViewGroup parent, int position) {
		View v = LayoutInflater.from( context ).inflate(R.layout._uc_coupon_history_list, parent, false);
		ViewHolder holder = new ViewHolder(v);
		return holder;
	}
}
