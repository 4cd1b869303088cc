/*
 * Adapts a List of Payment to a grid of SiteBriefsGridItem cells. It holds the caller's list by
 * reference, so the owner can change the list and then call notifyDataSetChanged. A new cell gets
 * its data and the adapter-wide callback, and a recycled cell is only rebound to new data.
 */
package com.app.control;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ny.zw.ny.model.Payment;

import java.util.List;

public class SiteBriefsAdapter extends BaseAdapter {
    private Context context = null;
    private List<Payment> items = null;
    private SiteBriefsGridItem.SiteBriefsItemCallback itemCallback = null;

    public SiteBriefsAdapter(Context context, SiteBriefsGridItem.SiteBriefsItemCallback callback){
        this.context = context;
        this.itemCallback = callback;
    }

    public Payment getItemAt(int position){
        return this.items.get(position);
    }

    public void setItems(List<Payment> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int i) {
        return this.getItemAt(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids shift whenever entries are inserted or removed.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        if(convertView == null) {
            SiteBriefsGridItem item = new SiteBriefsGridItem(this.context);
            item.setData(this.items.get(position));
            item.setCallback(this.itemCallback);
            convertView = item;
        } else {
            // A recycled cell keeps the callback it was given at creation, which is the same for
            // every cell. Any view of another type is returned untouched.
            if(convertView instanceof SiteBriefsGridItem){
                ((SiteBriefsGridItem)convertView).setData(this.items.get(position));
            }
        }
        return convertView;
    }
}
