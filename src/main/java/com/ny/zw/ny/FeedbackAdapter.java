/*
 * Shows a list of FeedbackData records in a RecyclerView, one row per record, and each row holds a
 * UCFeedbackData control found in the inflated layout. onCreateViewHolder inflates a row through
 * createItemHolder, and onBindViewHolder casts the holder and lets bindItem hand the record at
 * that position to the control. The list and the row callback come from setters, and setItems must
 * run before the RecyclerView first asks for the count.
 */
package com.ny.zw.ny;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.control.UCFeedbackData;
import com.ny.zw.ny.model.FeedbackData;

import java.util.ArrayList;

public class FeedbackAdapter extends RecyclerView.Adapter {

    private Context context = null;
    private ArrayList<FeedbackData> items = null;
    private int position = 0;

    /* 子项回调 */
    private UCFeedbackData.FeedbackCallback callback = null;

    /**
     * 构造函数
     */
    public FeedbackAdapter(Context context) {
        this.context = context;
    }

    /**
     * 获取子项个数
     */
    @Override
    public int getItemCount() {
        // items is null until setItems runs, so asking for the count before then throws.
        return items.size();
    }

    /**
     * 生成子项目视图
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = this.createItemHolder(parent, viewType);
        return holder;
    }

    /**
     * 更新子项目数据
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FeedbackHolder vh = (FeedbackHolder) holder;
        this.bindItem(vh, position);
    }

    /**
     * 设置子项回调
     */
    public void setCallback(UCFeedbackData.FeedbackCallback callback) {
        this.callback = callback;
    }

    /**
     * 更新列表项数据
     */
    public void bindItem(FeedbackHolder vh, int position) {
        FeedbackData item = items.get(position);
        vh.itemControl.setData(item);
        // The callback is set on every bind, so a callback changed later reaches each row the next
        // time that row is rebound.
        vh.itemControl.setCallback(this.callback);
    }

    public void setItems(ArrayList<FeedbackData> items) {
        this.items = items;
    }

    /**
     * 产生数据子项
     */
    public FeedbackHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout._uc_feedback_data_list, parent, false);
        FeedbackHolder vh = new FeedbackHolder(view);
        return vh;
    }

    /**
     * 列表项
     */
    public static class FeedbackHolder extends RecyclerView.ViewHolder
    {
        public UCFeedbackData itemControl = null;

        /**
         * 构造函数
         */
        public FeedbackHolder(View view) {
            super(view);
            // The row layout must contain a UCFeedbackData with this id, or bindItem fails on a
            // null control.
            itemControl= view.findViewById(R.id._uc_feedback_data_item);
        }
    }
}
