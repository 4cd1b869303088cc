/*
 * Shows a list of Record messages in a RecyclerView, and each row holds a UCUserLeavingItem
 * control. createItemHolder only inflates the row, and bindItem picks one of two display calls on
 * the control based on the record's sender id, passing the date, avatar and note in both cases.
 * setItems must run before the RecyclerView reads the count, because items starts out null.
 */
package com.ny.zw.ny;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.control.UCUserLeavingItem;
import com.ny.zw.ny.model.Record;

import java.util.ArrayList;

/**
 * 留言子项适配器
 */
public class UserLeavingAdapter extends RecyclerView.Adapter {

    private Context context = null;
    private ArrayList<Record> items = null;

    /**
     * 构造函数
     */
    public UserLeavingAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // Returns zero for an empty list and throws while items is null.
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = this.createItemHolder(parent, viewType);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        UserLeavingHolder vh = (UserLeavingHolder) holder;
        this.bindItem(vh, position);
    }

    public void bindItem(UserLeavingHolder vh, int position) {
        Record item = items.get(position);
        // Only a recordSenderId of exactly 0 selects showMeMessage, which takes no recordSenderName. Any
        // other value, including a negative one, uses the form that shows the name.
        if(0 == item.recordSenderId) {
            vh.itemControl.showMeMessage(item.recordDateTime, item.recordSenderAvatar, item.recordNote);
        }
        else {
            vh.itemControl.showUserMessage(item.recordDateTime, item.recordSenderName, item.recordSenderAvatar, item.recordNote);
        }
    }

    public void setItems(ArrayList<Record> items) {
        // Stores the caller's list reference without notifying the RecyclerView.
        this.items = items;
    }

    public UserLeavingHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout._uc_user_leaving_list, parent, false);
        UserLeavingHolder vh = new UserLeavingHolder(view);
        return vh;
    }

    public static class UserLeavingHolder extends RecyclerView.ViewHolder
    {
        public UCUserLeavingItem itemControl = null;

        public UserLeavingHolder(View view) {
            super(view);
            // The row layout must contain a UCUserLeavingItem with this id for bindItem to work.
            itemControl= view.findViewById(R.id._uc_user_leaving_item);
        }
    }
}
