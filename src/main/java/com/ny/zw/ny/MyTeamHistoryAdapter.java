/*
 * Lists Notice entries in a RecyclerView, and each row holds a UCMyTeamHistoryItem control.
 * createItemHolder inflates a row and attaches the current callback once, and bindItem passes both
 * the position and the Notice at that position to the control's bindItem. Calls must come in
 * order: setCallback before rows are created, and setItems before the RecyclerView reads the
 * count.
 */
package com.ny.zw.ny;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.control.UCMyTeamHistoryItem;
import com.ny.zw.ny.model.Notice;

import java.util.ArrayList;

public class MyTeamHistoryAdapter extends RecyclerView.Adapter {

    private Context context = null;
    private ArrayList<Notice> items = null;
    private int position = 0;

    /* 子项回调 */
    private UCMyTeamHistoryItem.HistoryItemCallback callback = null;

    /**
    * 设置子项回调
    */
    public void setCallback(UCMyTeamHistoryItem.HistoryItemCallback callback) {
        this.callback = callback;
    }

    /**
     * 构造函数
     */
    public MyTeamHistoryAdapter(Context context) {
        this.context = context;
    }

    /**
     * 获取子项个数
     */
    @Override
    public int getItemCount() {
        // items is null until setItems runs, so the count cannot be read before then.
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
        TeamHistoryHolder vh = (TeamHistoryHolder) holder;
        this.bindItem(vh, position);
    }

    /**
    * 更新列表项数据
    */
    public void bindItem(TeamHistoryHolder vh, int position) {
        Notice item = items.get(position);
        // The control receives the adapter position along with the Notice, and it is given a new
        // position only when the row is bound again.
        vh.itemControl.bindItem(position, item);
    }

    /**
     * 设置列表数据
     */
    public void setItems(ArrayList<Notice> items) {
        this.items = items;
    }

    /**
     * 产生数据子项
     */
    public TeamHistoryHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout._uc_my_team_history_list, parent, false);
        TeamHistoryHolder vh = new TeamHistoryHolder(view);
        // The callback is set only at creation, so a later setCallback leaves existing holders
        // with the old one.
        vh.itemControl.setCallback(this.callback);
        return vh;
    }

    /**
     * 列表项
     */
    public static class TeamHistoryHolder extends RecyclerView.ViewHolder
    {
        public UCMyTeamHistoryItem itemControl = null;

        /**
         * 构造函数
         */
        public TeamHistoryHolder(View view) {
            super(view);
            itemControl = view.findViewById(R.id._uc_my_team_history_item);
        }
    }
}
