/*
 * Lists UserPost entries in a RecyclerView, and each row holds a UCMsgByCommentItem control.
 * createItemHolder inflates a row and gives its control the current callback once, while bindItem
 * only pushes the UserPost at the bound position. Because of that split, setCallback must run
 * before the first rows are created, and setItems must run before the RecyclerView asks for the
 * count.
 */
package com.ny.zw.ny;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.control.UCMsgByCommentItem;
import com.ny.zw.ny.model.UserPost;

import java.util.ArrayList;

public class MsgCommentAdapter extends RecyclerView.Adapter {

    private Context context = null;
    private ArrayList<UserPost> items = null;
    private int position = 0;

    /* 子项回调 */
    private UCMsgByCommentItem.CommentItemCallback callback = null;

    /**
    * 设置子项回调
    */
    public void setCallback(UCMsgByCommentItem.CommentItemCallback callback) {
        this.callback = callback;
    }

    /**
     * 构造函数
     */
    public MsgCommentAdapter(Context context) {
        this.context = context;
    }

    /**
     * 获取子项个数
     */
    @Override
    public int getItemCount() {
        // Throws while items is still null, and an empty list yields zero rows.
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
        CommentHolder vh = (CommentHolder) holder;
        this.bindItem(vh, position);
    }

    /**
    * 更新列表项数据
    */
    public void bindItem(CommentHolder vh, int position) {
        UserPost item = items.get(position);
        // Recycled rows keep the callback they were given at creation, and only the data is
        // replaced here.
        vh.itemControl.setData(item);
    }

    /**
     * 设置列表数据
     */
    public void setItems(ArrayList<UserPost> items) {
        // Keeps the caller's list rather than a copy and does not notify the RecyclerView, so the
        // caller must signal changes.
        this.items = items;
    }

    /**
     * 产生数据子项
     */
    public CommentHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout._uc_msg_comment_item_list, parent, false);
        CommentHolder vh = new CommentHolder(view);
        vh.itemControl.setCallback(this.callback);
        return vh;
    }

    /**
     * 列表项
     */
    public static class CommentHolder extends RecyclerView.ViewHolder
    {
        public UCMsgByCommentItem itemControl = null;

        /**
         * 构造函数
         */
        public CommentHolder(View view) {
            super(view);
            this.itemControl = view.findViewById(R.id._uc_msg_comment_item);
        }
    }
}
