/*
 * Lists Post entries in a RecyclerView, and each row holds a UCMsgItem control. createItemHolder
 * inflates a row and passes this adapter's callback field to the control, and bindItem later fills
 * that control with the Post at the bound position. setItems must be called before the
 * RecyclerView queries getItemCount, because items starts out null.
 */
package com.ny.zw.ny;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.control.UCMsgItem;
import com.ny.zw.ny.model.Post;

import java.util.ArrayList;

public class MsgItemAdapter extends RecyclerView.Adapter {

    private Context context = null;
    private ArrayList<Post> items = null;
    private int position = 0;

    /* 子项回调 */
    private UCMsgItem.MsgItemCallback callback = null;

    /**
     * 构造函数
     */
    public MsgItemAdapter(Context context) {
        this.context = context;
    }

    /**
     * 获取子项个数
     */
    @Override
    public int getItemCount() {
        // The row count is the list size, so an empty list shows nothing.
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
        MsgItemHolder vh = (MsgItemHolder) holder;
        this.bindItem(vh, position);
    }

    /**
    * 更新列表项数据
    */
    public void bindItem(MsgItemHolder vh, int position) {
        Post item = items.get(position);
        // Only data is set here, because the callback was attached once when the holder was
        // created.
        vh.itemControl.setData(item);
    }

    /**
     * 设置列表数据
     */
    public void setItems(ArrayList<Post> items) {
        this.items = items;
    }

    /**
     * 产生数据子项
     */
    public MsgItemHolder createItemHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false, so RecyclerView adds the row itself while parent still supplies
        // the layout parameters.
        View view = LayoutInflater.from(this.context).inflate(R.layout._uc_msg_item_list, parent, false);
        MsgItemHolder vh = new MsgItemHolder(view);
        vh.itemControl.setCallback(this.callback);
        return vh;
    }

    /**
     * 列表项
     */
    public static class MsgItemHolder extends RecyclerView.ViewHolder
    {
        public UCMsgItem itemControl = null;

        /**
         * 构造函数
         */
        public MsgItemHolder(View view) {
            super(view);
            itemControl = view.findViewById(R.id._uc_msg_item);
        }
    }
}
