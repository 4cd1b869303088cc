/*
 * Feeds a RecyclerView one UCMainSite row per ActiveInfo in items, with a freeze switch that lets
 * rows be rebound without their data being replaced. createHolder inflates a row and sets its
 * showAreaHeight once. bindHolder sets the ActiveInfo at the bound position unless dataFrozen is
 * true, then calls the BindCallback with the position and holder whenever one is set. items starts
 * empty, and setItems swaps in the caller's list without notifying.
 */
package com.ny.zw.ny;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.control.UCMainSite;
import com.ny.zw.ny.model.ActiveInfo;

import java.util.ArrayList;

public class MainSiteAdapter extends RecyclerView.Adapter{

	private Context context = null;
	private ArrayList<ActiveInfo> items = null;
	private int showAreaHeight = 0;
	private BindCallback callback = null;
	private boolean dataFrozen = false;
	
	public MainSiteAdapter(Context context) {
		super();
		this.context = context;
		items = new ArrayList<ActiveInfo>();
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
	 * Called on every bind when set, frozen or not, so a listener can adjust a row even when its
	 * data is left alone; while frozen, items is not read at all.
	 */
	public static interface BindCallback {
		public void onBind(int position, ViewHolder holder);
	}

	public void setCallback( BindCallback callback ){
		this.callback = callback;
	}

	/**
	 * 是否冻结数据（冻结时绑定不再给UCMainSite设置数据）
	 * @param bFrozen
	 */
	public void setDataFrozen( boolean bFrozen ){
		dataFrozen = bFrozen;
	}

	public void bindHolder(ViewHolder holder, int position){
		// While frozen, a rebound holder keeps the data it has; new sites unfreeze the adapter
		// first (MainActivity.onSiteListResponse).
		if(!dataFrozen){
			ActiveInfo data = items.get(position);
			holder.mainSite.setData( data );
		}
		
		if( null!=callback){
			callback.onBind(position, holder);
		}
	}
	
	public static class ViewHolder extends RecyclerView.ViewHolder {

		public UCMainSite mainSite = null;

		public ViewHolder(View itemView) {
			super(itemView);

			mainSite = itemView.findViewById(R.id._uc_main_place_info_item);
		}
	}
	
	public void setItems(ArrayList<ActiveInfo> items){
		this.items = items;
	}
	
	public ViewHolder createHolder(ViewGroup parent, int position) {
		View v = LayoutInflater.from( context ).inflate(R.layout._uc_main_site_info_list, parent, false);
		ViewHolder holder = new ViewHolder(v);
		holder.mainSite.setShowAreaHeight(showAreaHeight);
		return holder;
	}
	
	/**
	 * Applied only in createHolder, so rows built before a change keep the old height;
	 * getShowAreaHeight returns the stored value.
	 */
	public void setShowAreaHeight(int showAreaHeight) {
		this.showAreaHeight = showAreaHeight;
	}
	
	public int getShowAreaHeight(){
		return showAreaHeight;
	}
}
