/*
 * Lists MediaPost entries in a RecyclerView, and each row holds a UCMsgByPraiseItem control.
 * createItemHolder inflates the row, and bindItem passes the MediaPost at the bound position to
 * the control's setData. No callback is passed to the rows, and setItems must run before the
 * RecyclerView first reads the count.
 */
package com.ny.zw.ny;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.control.UCMsgByPraiseItem;
import com.ny.zw.ny.model.MediaPost;

import java.util.ArrayList;

public class MsgPraiseAdapter extends RecyclerView.Adapter {

    private Context context = null;
    private ArrayList<MediaPost> items = null;
    private int position = 0;

    /**
     * 构造函数
     */
    public MsgPraiseAdapter(Context context) {
        this.context = context;
    }

    /**
     * 获取子项个数
     */
    @Override
    public int getItemCount() {
        // Throws a NullPointerException if called while items is still null.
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
        PraiseHolder vh = (PraiseHolder) holder;
        this.bindItem(vh, position);
    }

    /**
    * 更新列表项数据
    */
    public void bindItem(PraiseHolder vh, int position) {
        MediaPost item = items.get(position);
        // This runs for recycled rows as well as new ones, and position indexes the list that was
        // given to setItems.
        vh.itemControl.setData(item);
    }

    /**
     * 设置列表数据
     */
    public void setItems(ArrayList<MediaPost> items) {
        this.items = items;
    }

    /**
     * 产生数据子项
     */
    public PraiseHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout._uc_msg_praise_item_list, parent, false);
        PraiseHolder vh = new PraiseHolder(view);
        return vh;
    }

    /**
     * 列表项
     */
    public static class PraiseHolder extends RecyclerView.ViewHolder
    {
        public UCMsgByPraiseItem itemControl = null;

        /**
         * 构造函数
         */
        public PraiseHolder(View view) {
            super(view);
            // This is null if the layout lacks this id, which would make every bind fail.
            this.itemControl = view.findViewById(R.id._uc_msg_praise_item);
        }
    }
}
