/*
 * Shows one site entry: an image, the place name, the content text and an optional publish time.
 * setData stores the SiteData and fills the views. Taps on the image go to onImageClick, while
 * taps on the panel or the row go to onSiteClick. Both pass the stored data together with the
 * drawable the image view holds at that moment.
 */
package com.app.control;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ny.zw.ny.R;
import com.ny.zw.ny.model.SiteData;
import com.ny.zw.ny.model.UiUtil;
import com.app.network.system.GlideImageLoader;
import com.app.network.system.ImageLoader;
import com.app.network.system.SystemUtils;

import java.util.Date;

public class UCSiteInfo extends LinearLayout {

    public interface SiteInfoCallback {
        void onSiteClick(SiteData data, Drawable image);

        void onImageClick(SiteData data, Drawable image);
    }

    private ImageLoader imageLoader;
    private ImageView image;
    private TextView placeNameText;
    private TextView siteText;
    private TextView timeText;
    private SiteData siteData;
    private int[] imageSize;

    private SiteInfoCallback callback;

    public UCSiteInfo(Context context) {
        super(context, null);
        imageLoader = null;
        image = null;
        placeNameText = null;
        siteText = null;
        timeText = null;
        siteData = null;
        callback = null;
        // imageSize holds width then height for the image URL. It starts at zero and is filled in
        // initViews.
        imageSize = new int[]{0, 0};
        LayoutInflater.from(context).inflate(R.layout._uc_site_info, this);
        initViews(context);
    }

    public UCSiteInfo(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        imageLoader = null;
        image = null;
        placeNameText = null;
        siteText = null;
        timeText = null;
        siteData = null;
        callback = null;
        imageSize = new int[]{0, 0};
        LayoutInflater.from(context).inflate(R.layout._uc_site_info, this, true);
        initViews(context);
    }

    private void notifyClick() {
        // The drawable is read at tap time, so it may be null if nothing has been displayed yet.
        if (callback != null)
            callback.onSiteClick(siteData, image.getDrawable());
    }

    private void initViews(Context context) {

        image = findViewById(R.id._uc_site_info_img);
        placeNameText = findViewById(R.id._uc_site_info_place_name);
        siteText = findViewById(R.id._uc_site_info_site_txt);
        timeText = findViewById(R.id._uc_site_info_time);

        image.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Because the image has its own listener, taps on it go to onImageClick and not to
                // the row's onSiteClick.
                if (callback != null) callback.onImageClick(siteData, image.getDrawable());
            }
        });

        LinearLayout pance=findViewById(R.id._uc_site_info_pance);
        pance.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                notifyClick();
            }
        });

        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                notifyClick();
            }
        });

        // The requested width is the full screen width, while the height is fixed at 110 whatever
        // the screen size.
        imageSize[0] = UiUtil.getScreenWidth();
        imageSize[1] = 110;

        imageLoader = new GlideImageLoader(context);
    }

    public Drawable getDrawable() {
        return image.getDrawable();
    }

    public void setCallback(SiteInfoCallback callback) {
        this.callback = callback;
    }

    public void setData(SiteData data) {
        // A null argument is ignored, so the previous data and views stay in place.
        if (data == null) return;

        siteData = data;

        // Without a mediaLink nothing is loaded, and the view keeps its current image.
        if (siteData.mediaLink != null && !siteData.mediaLink.isEmpty()) {
            // The kind argument is fixed at 0, unlike UCSearchResultItem, which passes the ticket
            // kind.
            String url = ImageLoader.buildHttpUrl(imageSize[0], imageSize[1], 0, siteData.mediaLink);
            imageLoader.displayImage(image, url, 0);
        }

        placeNameText.setText(siteData.placeName);
        siteText.setText(siteData.content);

        if (siteData.dateTime == null || siteData.dateTime.isEmpty()) {
            // INVISIBLE keeps the time's space in the layout, so rows with and without a date line
            // up alike.
            timeText.setVisibility(INVISIBLE);
        } else {
            timeText.setVisibility(VISIBLE);
            Date dt = SystemUtils.parseDate(siteData.dateTime, null);
            // The parsed date is formatted by SystemUtils and shown after a fixed label prefix.
            timeText.setText("发布时间:" + SystemUtils.formatDateTime(dt));
        }
    }
}
