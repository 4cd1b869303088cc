/*
 * Lists TeamBrief entries in a RecyclerView, and each row holds a UCTeamBrief control.
 * createItemHolder only inflates the row, and bindItem passes the TeamBrief at the bound position
 * to setTeamInfo and also attaches the click listener. Because the listener is applied on each
 * bind, setCallback may come after rows exist, but items starts null, so setItems must come before
 * the count is read.
 */
package com.ny.zw.ny;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.control.UCTeamBrief;
import com.ny.zw.ny.model.TeamBrief;

import java.util.ArrayList;

public class TeamInfoAdapter extends RecyclerView.Adapter {

    private Context context = null;
    private ArrayList<TeamBrief> items = null;
    private int showAreaHeight = 0;

    /* 子项回调 */
    private UCTeamBrief.OnTeamClickListener callback = null;

    /**
     * 构造函数
     *
     */
    public TeamInfoAdapter(Context context) {
        this.context = context;
    }

    /**
     * 获取子项个数
     *
     */
    @Override
    public int getItemCount() {
        // Throws if setItems has not yet run.
        return items.size();
    }

    /**
     * 生成子项目视图
     *
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = this.createItemHolder(parent, viewType);
        return holder;
    }

    /**
     * 更新子项目数据
     *
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TeamInfoHolder vh = (TeamInfoHolder)holder;
        this.bindItem(vh, position);
    }

    /**
    * 设置子项回调
    */
    public void setCallback(UCTeamBrief.OnTeamClickListener callback) {
        this.callback = callback;
    }

    public void bindItem(TeamInfoHolder vh, int position) {
        TeamBrief item = items.get(position);
        vh.itemControl.setTeamInfo(item);
        // The listener is reapplied on each bind, so recycled rows carry the latest one.
        vh.itemControl.setCallback(this.callback);
    }

    public void setItems(ArrayList<TeamBrief> items) {
        this.items = items;
    }

    public TeamInfoHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout._uc_team_info_list, parent, false);
        // Nothing is configured here, because every per-row setting happens in bindItem.
        TeamInfoHolder vh = new TeamInfoHolder(view);
        return vh;
    }

    public void setShowAreaHeight(int showAreaHeight) {
        this.showAreaHeight = showAreaHeight;
    }

    public static class TeamInfoHolder extends RecyclerView.ViewHolder
    {
        public UCTeamBrief itemControl = null;

        public TeamInfoHolder(View view) {
            super(view);
            // This is null when the layout lacks this id, and bindItem would then fail.
            itemControl = view.findViewById(R.id._uc_team_info_item);
        }
    }
}
