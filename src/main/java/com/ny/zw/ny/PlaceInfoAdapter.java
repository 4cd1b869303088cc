/*
 * Lists the Trip.Stop entries of a trip in a RecyclerView, and each row holds a UCPlaceInfo
 * control. createItemHolder inflates a row and gives it the show-area height and action callback
 * that are current at that time. bindItem fills the control with the stop at the bound position
 * and then tells an optional PlaceInfoListener which holder now shows which position. The list
 * starts empty rather than null, so the adapter can be attached before setItems runs.
 */
package com.ny.zw.ny;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.control.UCPlaceInfo;
import com.ny.zw.ny.model.Trip;

import java.util.ArrayList;

public class PlaceInfoAdapter extends RecyclerView.Adapter  {

    private Context context = null;
    private ArrayList<Trip.Stop> items = null;
    private int showAreaHeight = 0;

    /* 子项回调 */
    private UCPlaceInfo.SiteActionCallback callback = null;

    /**
    * 设置子项回调
     *
    */
    public void setCallback(UCPlaceInfo.SiteActionCallback callback) {
        this.callback = callback;
    }

    /**
     * 构造函数
     *
     */
    public PlaceInfoAdapter(Context context) {
        this.context = context;
        // Starting with an empty list makes getItemCount return zero instead of failing before the
        // first setItems.
        this.items = new ArrayList<Trip.Stop>();
    }

    /**
     * 获取子项个数
     *
     */
    @Override
    public int getItemCount() {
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
        PlaceInfoHolder vh = (PlaceInfoHolder) holder;
        this.bindItem(vh, position);
    }

    /**
    * 更新列表项数据
     *
    */
    public void bindItem(PlaceInfoHolder vh, int position) {
        Trip.Stop item = items.get(position);
        vh.itemControl.setSiteInfo(item);
        // This runs after setSiteInfo, so the listener sees a holder that already shows this stop;
        // with no listener the bind ends here.
        if(null != this.listener) {
            this.listener.onItemBound(position, vh);
        }
    }

    /**
     * 列表项绑定监听
     */
    public interface PlaceInfoListener {

        /**
         * 指定项绑定事件
         * @param position
         * @param vh
         */
        void onItemBound(int position, PlaceInfoHolder vh);
    }

    /* 绑定项监听器 */
    private PlaceInfoListener listener = null;

    private boolean enabled = false;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * 设置列表数据
     *
     */
    public void setItems(ArrayList<Trip.Stop> items) {
        // A null argument would undo the empty default and make getItemCount throw.
        this.items = items;
    }

    /**
     * 产生数据子项
     *
     */
    public PlaceInfoHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout._uc_place_info_list, parent, false);
        PlaceInfoHolder vh = new PlaceInfoHolder(view);
        vh.itemControl.setShowAreaHeight(this.showAreaHeight);
        // Both values are read once per holder, so setShowAreaHeight and setCallback must come
        // before rows are created.
        vh.itemControl.setCallback(this.callback);
        return vh;
    }

    public void setShowAreaHeight(int showAreaHeight) {
        this.showAreaHeight = showAreaHeight;
    }

    public static class PlaceInfoHolder extends RecyclerView.ViewHolder
    {
        public UCPlaceInfo itemControl = null;

        public PlaceInfoHolder(View view) {
            super(view);
            itemControl= view.findViewById(R.id._uc_place_info_item);
        }
    }
}
