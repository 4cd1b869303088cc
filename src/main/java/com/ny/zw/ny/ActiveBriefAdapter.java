/*
 * Feeds a RecyclerView one UCActiveBrief row per NearbyPlace in items. createHolder inflates each
 * row and hands it the owner and callback held at that moment, and bindHolder later pushes the
 * place at the bound position into it. items starts as an empty list, and setItems swaps in the
 * caller's list by reference without notifying the RecyclerView, so the caller calls
 * notifyDataSetChanged itself.
 */
package com.ny.zw.ny;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.control.UCActiveBrief;
import com.ny.zw.ny.model.NearbyPlace;
import com.app.network.system.BaseActivity;

import java.util.ArrayList;

public class ActiveBriefAdapter extends RecyclerView.Adapter {

	private Context context = null;
	private ArrayList<NearbyPlace> items = null;
	private int showAreaHeight = 0;
	private BaseActivity owner = null;
	private UCActiveBrief.Callback2 callback = null;

	public ActiveBriefAdapter(Context context) {
		this.context = context;
		items = new ArrayList<NearbyPlace>();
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
	 * Binding only replaces the data; the owner and callback stay as they were when the holder was
	 * created.
	 */
	public void bindHolder(ViewHolder holder, int position){
		NearbyPlace data = items.get(position);
		holder.brief.setActiveData( data );
	}
	
	public static class ViewHolder extends RecyclerView.ViewHolder {

		public UCActiveBrief brief;

		public ViewHolder(View itemView) {
			super(itemView);

			brief = itemView.findViewById(R.id._uc_active_brief_item);
		}
	}
	
	/**
	 * Reaches only holders created after this call, because createHolder copies the callback into
	 * each new row and bindHolder never reapplies it.
	 */
	public void setCallback(UCActiveBrief.Callback2 callback ){
		this.callback = callback;
	}
	
	public void setItems(ArrayList<NearbyPlace> items){
		this.items = items;
	}
	
	public ViewHolder createHolder(ViewGroup parent, int position) {
		View v = LayoutInflater.from( context ).inflate(R.layout._uc_active_brief_list, parent, false);
		ViewHolder holder = new ViewHolder(v);
		holder.brief.setOwner(owner);
		holder.brief.setCallback(callback);
		return holder;
	}
}
