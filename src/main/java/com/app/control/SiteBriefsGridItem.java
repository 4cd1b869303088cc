/*
 * Binds one Payment into a grid cell. setData loads the image through a GlideImageLoader at a size
 * fixed when the views are created, then sets the caption. Every tap on the cell, its image or its
 * caption goes through onItemClick to the callback. The loader and the size are both set up once
 * in initViews, so setData may run many times on a reused cell.
 */
package com.app.control;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ny.zw.ny.R;
import com.ny.zw.ny.model.Payment;
import com.ny.zw.ny.model.UiUtil;
import com.app.network.system.GlideImageLoader;
import com.app.network.system.ImageLoader;

/**
 * One grid cell with an image loaded from paymentMediaLink and a caption from paymentPlaceName. A tap reports
 * the bound Payment and the image currently shown.
 */
public class SiteBriefsGridItem extends RelativeLayout {
    private Context context = null;
    private ImageLoader imageLoader = null;

    private ImageView image = null;
    private TextView title = null;

    private Payment data = null;
    private SiteBriefsItemCallback callback = null;

    private int[] imageSize = new int[]{0,0};

    public SiteBriefsGridItem(Context context) {
        super(context,null);
        this.context = context;
        LayoutInflater.from(this.context).inflate(R.layout._uc_site_briefs_grid_item, this);
        this.initViews();
    }

    private void initViews(){
        this.image = this.findViewById(R.id._uc_site_briefs_grid_item_img);
        this.title = this.findViewById(R.id._uc_site_briefs_grid_item_txt);

        // The cell, image and caption each route taps to onItemClick, so a tap anywhere on the
        // cell is reported the same way.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                SiteBriefsGridItem.this.onItemClick();
            }
        });
        this.image.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                SiteBriefsGridItem.this.onItemClick();
            }
        });
        this.title.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                SiteBriefsGridItem.this.onItemClick();
            }
        });

        //设置图片大小
        this.imageSize[0] = UiUtil.getScreenWidth()/3;
        // The width is a third of the screen width in pixels, for example 1080 / 3 = 360, and the
        // height is a fixed 122. Both go to buildHttpUrl on each bind.
        this.imageSize[1] = 122;

        this.imageLoader = new GlideImageLoader(this.context);
    }

    private void onItemClick(){
        if(this.callback != null){
            // Reports the drawable currently shown, which is null after a bind with an empty link.
            // data is null if nothing was ever bound.
            this.callback.onItemSelected(this.data,this.image.getDrawable());
        }
    }

    /**
     * Requires a prior setData call with non-null data.
     */
    public long getID(){ return this.data.paymentId; }

    public void setCallback(SiteBriefsItemCallback callback) {
        this.callback = callback;
    }

    public void setData(Payment data) {
        if(data == null){
            // A null argument keeps the previously bound data and views.
            return;
        }

        this.data = data;
        // Without a paymentMediaLink the image view is cleared, so a reused cell does not keep the
        // picture it already had.
        if(this.data.paymentMediaLink != null && !this.data.paymentMediaLink.isEmpty()){
            String imageUrl = ImageLoader.buildHttpUrl(this.imageSize[0],this.imageSize[1], 0, this.data.paymentMediaLink);
            this.imageLoader.displayImage(image, imageUrl, 0);
        } else {
            this.image.setImageDrawable(null);
        }
        this.title.setText(this.data.paymentPlaceName!=null? this.data.paymentPlaceName:"");
    }

    public interface SiteBriefsItemCallback{
        void onItemSelected(Payment data, Drawable drawable);
    }
}
