/*
 * Feeds a RecyclerView one UCCommentDataItem row per Category in items. createHolder only inflates
 * the row, while bindHolder sets both the Category at the bound position and the current callback
 * on each bind. items starts as an empty list, so the adapter reports zero rows until setItems
 * supplies one.
 */
package com.ny.zw.ny;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.control.UCCommentDataItem;
import com.ny.zw.ny.model.Category;

import java.util.ArrayList;

public class CommentAdapter extends RecyclerView.Adapter{

	private Context context = null;
	private ArrayList<Category> items = null;
	private int showAreaHeight = 0;
	private UCCommentDataItem.Callback2 callback = null;

	public CommentAdapter(Context context) {
		super();
		this.context = context;
		items = new ArrayList<>();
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
	 * Because the callback is applied in bindHolder, a new value reaches existing rows the next
	 * time they are bound, for example after notifyDataSetChanged.
	 */
	public void setCallback(UCCommentDataItem.Callback2 callbackParam ){
		this.callback = callbackParam;
	}


	public void bindHolder(ViewHolder holder, int position){
		Category data = items.get(position);
		holder.commentItem.setData( data );
		holder.commentItem.setCallback(callback);
	}
	
	public static class ViewHolder extends RecyclerView.ViewHolder {

		public UCCommentDataItem commentItem = null;

		public ViewHolder(View itemView) {
			super(itemView);

			commentItem = itemView.findViewById(R.id._uc_comment_data_item);
		}
	}
	
	/**
	 * Replaces the list by reference without notifying the RecyclerView.
	 */
	public void setItems(ArrayList<Category> items){
		this.items = items;
	}
	
	public ViewHolder createHolder(ViewGroup parent, int position) {
		View v = LayoutInflater.from( context ).inflate(R.layout._uc_comment_data_list, parent, false);
		ViewHolder holder = new ViewHolder(v);
		return holder;
	}
}
