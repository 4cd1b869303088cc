/*
 * Feeds a RecyclerView one UCExchangeCouponItem row per CouponInfo in items. Each row gets the
 * ExpandCallback and showAreaHeight held at the moment createHolder inflates it, and bindHolder
 * then fills it with the coupon at the bound position. Both setters therefore reach only rows
 * created afterwards, and items is null until setItems runs.
 */
package com.ny.zw.ny;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.control.UCExchangeCouponItem;
import com.ny.zw.ny.model.CouponInfo;

import java.util.List;

public class ExchangeCouponAdapter extends RecyclerView.Adapter {

	private Context context = null;
	private List<CouponInfo> items = null;
	private int showAreaHeight = 0;
	private UCExchangeCouponItem.ExpandCallback callback = null;

	public ExchangeCouponAdapter(Context context) {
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

	public void setCallback(UCExchangeCouponItem.ExpandCallback expandCallback) {
		callback = expandCallback;
	}

	/**
	 * Only the coupon data changes on rebind; a recycled row keeps the callback and height it was
	 * created with.
	 */
	public void bindHolder(ViewHolder holder, int position){
		CouponInfo data = items.get(position);
		holder.couponItem.bindData( data );
	}
	
	public static class ViewHolder extends RecyclerView.ViewHolder {

		public UCExchangeCouponItem couponItem = null;

		public ViewHolder(View itemView) {
			super(itemView);

			couponItem = itemView.findViewById(R.id._uc_exchange_coupon_item);
		}
	}
	
	
	/**
	 * Takes the caller's list as it is and does not notify the RecyclerView, so a
	 * notifyDataSetChanged call must follow.
	 */
	public void setItems(List<CouponInfo> items){
		this.items = items;
	}
	
	public ViewHolder createHolder(ViewGroup parent, int position) {
		View v = LayoutInflater.from( context ).inflate(R.layout._uc_exchange_coupon_list, parent, false);
		ViewHolder holder = new ViewHolder(v);
		holder.couponItem.setCallback(callback);
		holder.couponItem.setShowAreaHeight(showAreaHeight);
		return holder;
	}
	
	public void setShowAreaHeight(int showAreaHeight) {
		this.showAreaHeight = showAreaHeight;
	}
}
