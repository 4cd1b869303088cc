/*
 * Shows a single business advertisement image and reports taps on it. setData keeps the FileInfo
 * and asks a Glide-backed loader to fetch the image from a fixed server address joined with the
 * file's media link. The image's click listener then hands that same FileInfo to the registered
 * AdClickCallback, or does nothing if none was set.
 */
package com.app.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ny.zw.ny.R;
import com.ny.zw.ny.model.FileInfo;
import com.ny.zw.ny.model.UiUtil;
import com.app.network.system.GlideImageLoader;
import com.app.network.system.ImageLoader;

public class UCPlaceBusinessAdItem extends LinearLayout {

    public interface AdClickCallback {
        void onAdClick(FileInfo data);
    }

    private AdClickCallback callback;


    private ImageView adImage;
    private ImageLoader imageLoader;
    private FileInfo adData;

    public UCPlaceBusinessAdItem(Context context) {
        super(context, null);
        adImage=null;
        imageLoader=null;
        callback=null;
        adData=null;
        // Inflating with this as root and no third argument attaches the layout, the same as
        // passing true in the other constructor. It must run before initViews, because the
        // findViewById lookups there need the inflated children.
        LayoutInflater.from(context).inflate(R.layout._uc_place_business_ad_item, this);
        initViews(context);
    }

    public UCPlaceBusinessAdItem(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        adImage = null;
        imageLoader=null;
        callback=null;
        adData=null;
        LayoutInflater.from(context).inflate(R.layout._uc_place_business_ad_item, this, true);
        initViews(context);
    }

    private void initViews(Context context) {

        adImage = findViewById(R.id._uc_place_business_ad_item_img);

        imageLoader = new GlideImageLoader(context);

        adImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // adData is null until setData runs, so a tap before then reports null.
                if (callback != null) callback.onAdClick(adData);
            }
        });
    }

    public void setCallback(AdClickCallback callback) {
        this.callback = callback;
    }

    /**
     * data must be non-null. Its fileMediaLink is appended straight after the fixed host and port, so
     * it must begin with "/".
     */
    public void setData(FileInfo data) {
        adData = data;
        String url = "http://www.app-server.example:80" + adData.fileMediaLink;
        imageLoader.displayImage(adImage, url, 0, null);
    }

    public void setShowAreaHeight(int dp) {
        ViewGroup.LayoutParams layoutParams;
        // getLayoutParams returns null until the view has been given layout params, normally when
        // it is added to a parent, so call this only after that. setLayoutParams then requests a
        // relayout with the new height.
        layoutParams = getLayoutParams();
        layoutParams.height = UiUtil.dpToPx(dp);
        setLayoutParams(layoutParams);
    }
}
