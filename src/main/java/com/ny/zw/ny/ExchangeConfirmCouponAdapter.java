/*
 * Feeds a RecyclerView one UCExchangeConfirmCouponItem row per CouponInfo in items. createHolder
 * inflates each row and sets its showAreaHeight once, and bindHolder then passes the coupon at the
 * bound position through bindData. items is null until setItems is called, so it must be set
 * before the RecyclerView asks for the item count.
 */
package com.ny.zw.ny;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.control.UCExchangeConfirmCouponItem;
import com.ny.zw.ny.model.CouponInfo;

import java.util.List;

public class ExchangeConfirmCouponAdapter extends RecyclerView.Adapter {

	private Context context = null;
	private List<CouponInfo> items = null;
	private int showAreaHeight = 0;

	public ExchangeConfirmCouponAdapter(Context context) {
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
		CouponInfo data = items.get(position);
		holder.couponItem.bindData( data );
	}
	
	public static class ViewHolder extends RecyclerView.ViewHolder {

		public UCExchangeConfirmCouponItem couponItem = null;

		public ViewHolder(View itemView) {
			super(itemView);

			couponItem = itemView.findViewById(R.id._uc_exchange_confirm_coupon_item);
		}
	}
	
	/**
	 * Kept by reference with no notify; call notifyDataSetChanged after it.
	 */
	public void setItems(List<CouponInfo> items){
		this.items = items;
	}
	
	/**
	 * The height is read here rather than at bind time, so setShowAreaHeight must run before the
	 * first rows are created to affect them.
	 */
	public ViewHolder createHolder(ViewGroup parent, int position) {
		View v = LayoutInflater.from( context ).inflate(R.layout._uc_exchange_confirm_coupon_list, parent, false);
		ViewHolder holder = new ViewHolder(v);
		holder.couponItem.setShowAreaHeight(showAreaHeight);
		return holder;
	}
	
	public void setShowAreaHeight(int showAreaHeight) {
		this.showAreaHeight = showAreaHeight;
	}
}
