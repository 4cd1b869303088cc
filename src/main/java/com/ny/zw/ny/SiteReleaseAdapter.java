/*
 * Feeds a RecyclerView one UCSiteReleaseItem row per SiteData in items. createHolder inflates each
 * row and gives it the callback held at that moment, and bindHolder then sets the SiteData at the
 * bound position. items is null until setItems is called, so it must be set before the list is
 * laid out.
 */
package com.ny.zw.ny;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.control.UCSiteReleaseItem;
import com.ny.zw.ny.model.SiteData;

import java.util.ArrayList;

public class SiteReleaseAdapter extends RecyclerView.Adapter {

	private Context context = null;
	private ArrayList<SiteData> items = null;
	private int showAreaHeight = 0;
	private UCSiteReleaseItem.Callback2 callback = null;

	public SiteReleaseAdapter(Context context) {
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
	 * Must be called before rows are created; bindHolder does not reapply it, so existing rows
	 * keep the earlier callback.
	 */
	public void setCallback(UCSiteReleaseItem.Callback2 callback2) {
		callback = callback2;
	}

	public void bindHolder(ViewHolder holder, int position){
		SiteData data = items.get(position);
		holder.siteItem.setData( data );
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {

		public UCSiteReleaseItem siteItem = null;

		public ViewHolder(View itemView) {
			super(itemView);

			siteItem = itemView.findViewById(R.id._uc_site_release_item);
		}
	}

	/**
	 * Stores the list by reference and does not notify the RecyclerView.
	 */
	public void setItems(ArrayList<SiteData> items){
		this.items = items;
	}

	public ViewHolder createHolder(ViewGroup parent, int position) {
		View v = LayoutInflater.from( context ).inflate(R.layout._uc_site_release_list, parent, false);
		ViewHolder holder = new ViewHolder(v);
		holder.siteItem.setCallback(callback);
		return holder;
	}
}
