/*
 * Lists Reply entries in a RecyclerView using the same row layout and UCMsgItem control as the
 * Post list. createItemHolder inflates a row and attaches the current callback, and bindItem reads
 * the Reply at the bound position as a Post before handing it to the control. setCallback must run
 * before rows are created, and setItems must run before the count is first read.
 */
package com.ny.zw.ny;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.control.UCMsgItem;
import com.ny.zw.ny.model.Post;
import com.ny.zw.ny.model.Reply;

import java.util.ArrayList;

public class MsgItemAltAdapter extends RecyclerView.Adapter {

    private Context context = null;
    private ArrayList<Reply> items = null;
    private int position = 0;

    /* 子项回调 */
    private UCMsgItem.MsgItemCallback callback = null;

    /**
    * 设置子项回调
    */
    public void setCallback(UCMsgItem.MsgItemCallback callback) {
        this.callback = callback;
    }

    /**
     * 构造函数
     */
    public MsgItemAltAdapter(Context context) {
        this.context = context;
    }

    /**
     * 获取子项个数
     */
    @Override
    public int getItemCount() {
        // Fails while items is null, so setItems must come first.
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
        MsgItemAltHolder vh = (MsgItemAltHolder) holder;
        this.bindItem(vh, position);
    }

    /**
    * 更新列表项数据
    */
    public void bindItem(MsgItemAltHolder vh, int position) {
        // Assigning a Reply to a Post variable compiles only because Reply is a Post, so setData
        // receives each reply through its Post type.
        Post item = items.get(position);
        vh.itemControl.setData(item);
    }

    /**
     * 设置列表数据
     */
    public void setItems(ArrayList<Reply> items) {
        this.items = items;
    }

    /**
     * 产生数据子项
     */
    public MsgItemAltHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout._uc_msg_item_list, parent, false);
        MsgItemAltHolder vh = new MsgItemAltHolder(view);
        // The callback is applied once per holder, so recycled rows keep whatever callback was set
        // when they were made.
        vh.itemControl.setCallback(this.callback);
        return vh;
    }

    /**
     * 列表项
     */
    public static class MsgItemAltHolder extends RecyclerView.ViewHolder
    {
        public UCMsgItem itemControl = null;

        /**
         * 构造函数
         */
        public MsgItemAltHolder(View view) {
            super(view);
            itemControl = view.findViewById(R.id._uc_msg_item);
        }
    }
}
