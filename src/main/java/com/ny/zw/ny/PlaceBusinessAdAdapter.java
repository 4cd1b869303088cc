/*
 * Lists FileInfo entries in a RecyclerView, and each row holds a UCPlaceBusinessAdItem control.
 * createItemHolder inflates the row and copies the click callback and show-area height into its
 * control, and bindItem then passes the FileInfo at the bound position to setData. Both values are
 * copied only when a holder is created, so their setters must run before the list is first laid
 * out, and setItems must run before the count is read.
 */
package com.ny.zw.ny;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.control.UCPlaceBusinessAdItem;
import com.ny.zw.ny.model.FileInfo;

import java.util.ArrayList;

public class PlaceBusinessAdAdapter extends RecyclerView.Adapter  {

    private Context context = null;
    private ArrayList<FileInfo> items = null;
    private int showAreaHeight = 0;

    /**
     * 构造函数
     *
     */
    public PlaceBusinessAdAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // Throws while items is still null.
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
        PlaceBusinessAdHolder vh = (PlaceBusinessAdHolder) holder;
        this.bindItem(vh, position);
    }

    /* 子项回调 */
    private UCPlaceBusinessAdItem.AdClickCallback callback = null;

    /**
    * 设置子项回调
     *
    */
    public void setCallback(UCPlaceBusinessAdItem.AdClickCallback callback) {
        this.callback = callback;
    }

    public void bindItem(PlaceBusinessAdHolder vh, int position) {
        FileInfo item = items.get(position);
        // Only the data changes on a rebind, while the callback and height stay as they were given
        // at creation.
        vh.itemControl.setData(item);
    }

    public void setItems(ArrayList<FileInfo> items) {
        this.items = items;
    }

    public PlaceBusinessAdHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout._uc_place_business_ad_list, parent, false);
        PlaceBusinessAdHolder vh = new PlaceBusinessAdHolder(view);
        vh.itemControl.setCallback(this.callback);
        // A height set later through setShowAreaHeight does not reach holders that already exist.
        vh.itemControl.setShowAreaHeight(this.showAreaHeight);
        return vh;
    }

    public void setShowAreaHeight(int showAreaHeight) {
        this.showAreaHeight = showAreaHeight;
    }

    public static class PlaceBusinessAdHolder extends RecyclerView.ViewHolder
    {
        public UCPlaceBusinessAdItem itemControl = null;

        public PlaceBusinessAdHolder(View view) {
            super(view);
            itemControl = view.findViewById(R.id._uc_place_business_ad_item);
        }
    }
}
