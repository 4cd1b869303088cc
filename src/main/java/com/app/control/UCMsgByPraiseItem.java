/*
 * Binds a MediaPost by rebuilding its text lines on every call. The image is reloaded only when
 * the post's site differs from the one last shown, and siteID carries that state from one call to
 * the next. The constructors inflate the layout, then initViews finds the image and the container
 * that the lines are added to.
 */
package com.app.control;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ny.zw.ny.R;
import com.ny.zw.ny.model.MediaPost;
import com.ny.zw.ny.model.UiUtil;
import com.app.network.system.GlideImageLoader;
import com.app.network.system.ImageLoader;

/**
 * One row shows a praise entry: its site's image, a content line and a date line. Each setData call
 * replaces the lines shown before, as a recycled row is bound to another entry.
 */
public class UCMsgByPraiseItem extends LinearLayout {

    /**
     * Kept so that setData can create the text views it adds.
     */
    private Context context = null;

    private ImageLoader imageLoader = null;

    private ImageView imageView = null;
    private LinearLayout contentLayout = null;

    /**
     * 0 means the row has no site yet; setData fills it in and loads the image when the site changes.
     */
    public long siteID = 0;

    public UCMsgByPraiseItem(Context context) {
        super(context, null);

        this.context = context;

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout._uc_msg_by_praise_item, this);
        initViews(context);
    }

    public UCMsgByPraiseItem(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout._uc_msg_by_praise_item, this, true);
        initViews(context);
    }

    private void initViews(Context context) {
        imageLoader = new GlideImageLoader(context);
        imageView = findViewById(R.id._uc_msg_by_praise_item_img);
        contentLayout = findViewById(R.id._uc_msg_by_praise_item_content);
    }

    public long getSiteID() {
        return siteID;
    }

    public void setData(MediaPost data) {
        // Clearing first keeps each bind to exactly two lines instead of adding them to the
        // previous entry's.
        contentLayout.removeAllViews();
        // Binding two entries with site 7 in a row loads the image once. A first entry whose site
        // is 0 matches the starting value, so the image stays as inflated.
        if (siteID != data.mSiteID) {
            siteID = data.mSiteID;

            if (data.mMediaLink != null && !data.mMediaLink.isEmpty()) {
                String imageUrl = ImageLoader.buildUrl(data.mMediaLink);
                imageLoader.displayImage(imageView, imageUrl, R.drawable.image_back_h);
            } else {
                imageView.setImageResource(R.drawable.image_back_h);
            }
        }

        TextView placeText = new TextView(context);
        placeText.setText(data.mContent);
        // setHeight takes pixels, so the 20 dp height is converted first, while setTextSize with a
        // bare number is in sp.
        placeText.setHeight(UiUtil.dpToPx(20));
        placeText.setTextSize(13);
        contentLayout.addView(placeText);

        TextView contentText = new TextView(context);
        contentText.setText(data.mDate);
        contentText.setHeight(UiUtil.dpToPx(20));
        contentText.setTextSize(12);
        contentText.setGravity(Gravity.RIGHT);
        contentText.setTextColor(Color.parseColor("#888888"));
        contentLayout.addView(contentText);
    }
}
