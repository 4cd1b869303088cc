/*
 * Displays one trip stop: its image, optional text, creator name, attribute, creation date and
 * praise count. Taps on those parts are forwarded to a SiteActionCallback. setSiteInfo stores the
 * stop and fills the views, and each click listener reads the stored stop at tap time, so
 * callbacks see whichever stop was last passed in. getBitmap lets callers take a copy of the image
 * currently shown.
 */
package com.app.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ny.zw.ny.R;
import com.ny.zw.ny.model.Trip;
import com.ny.zw.ny.model.UiUtil;
import com.app.network.system.GlideImageLoader;
import com.app.network.system.ImageLoader;
import com.app.network.system.SystemUtils;

import java.util.Date;

public class UCPlaceInfo extends RelativeLayout {

    public interface SiteActionCallback {
        void onCreatorIdClick(long creatorID);

        void onImageClick(ImageView image);

        void onFollowClick(Trip.Stop siteData);

        void onAttributeClick(Trip.Stop siteData);

        void onCommentClick(Trip.Stop siteData);
    }

    private Trip.Stop siteInfo;
    private ImageLoader imageLoader;
    private ImageView siteImage;
    private LinearLayout textPanel;
    private TextView siteText;
    private TextView creatorView;
    private TextView createDateView;
    private TextView praiseCountView;
    private UCAttribute2 attributeView;

    private SiteActionCallback callback;

    public UCPlaceInfo(Context context) {
        this(context, null);
    }

    public UCPlaceInfo(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        siteInfo = null;
        imageLoader = null;
        siteImage = null;
        textPanel = null;
        siteText = null;
        creatorView = null;
        createDateView = null;
        praiseCountView = null;
        attributeView = null;
        callback = null;
        // The layout must be inflated before initViews, since every findViewById there looks for a
        // child of that layout.
        LayoutInflater.from(context).inflate(R.layout._uc_place_info, this, true);
        initViews(context);
    }

    private void initViews(Context context) {

        siteImage = findViewById(R.id._uc_place_site_img);
        siteImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The ImageView itself is passed, not the stop, so the receiver can read its
                // current drawable.
                if (callback != null) callback.onImageClick(siteImage);
            }
        });

        imageLoader = new GlideImageLoader(context);

        textPanel = findViewById(R.id._uc_place_site_text_panel);
        siteText = findViewById(R.id._uc_place_site_text);
        createDateView = findViewById(R.id._uc_place_site_creat_date);
        praiseCountView = findViewById(R.id._uc_place_site_praise_count);
        attributeView = findViewById(R.id._uc_place_site_attribute);
        creatorView = findViewById(R.id._uc_place_site_creator);
        creatorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The ID passed as the creator is siteInfo.stopUserId, so setSiteInfo must have
                // stored a stop before this is tapped.
                if (callback != null) callback.onCreatorIdClick(siteInfo.stopUserId);
            }
        });

        ImageView followView = findViewById(R.id._uc_place_site_bt_follow);
        followView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) callback.onFollowClick(siteInfo);
            }
        });

        ImageView commentView = findViewById(R.id._uc_place_site_bt_comment);
        commentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) callback.onCommentClick(siteInfo);
            }
        });

        attributeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) callback.onAttributeClick(siteInfo);
            }
        });
    }

    // Renders the currently shown drawable into a new bitmap
    public Bitmap getBitmap() {

        // The view has no drawable until something has been set on it, and in that case no bitmap
        // is made.
        Drawable drawable = siteImage.getDrawable();
        if (drawable == null) return null;

        // Drawables that are not fully opaque get ARGB_8888 so their alpha survives. Opaque ones
        // use RGB_565 at two bytes per pixel, e.g. a 100 by 50 image takes 10,000 bytes instead of
        // 20,000.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);

        Canvas canvas = new Canvas(bitmap);
        // A drawable paints within its bounds, so the bounds are set to its intrinsic size to fill
        // the new bitmap exactly, starting at the origin.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    public Trip.Stop getSiteInfo() {
        return siteInfo;
    }

    public void setCallback(SiteActionCallback callback) {
        this.callback = callback;
    }

    public void setShowAreaHeight(int param) {
        ViewGroup.LayoutParams params = getLayoutParams();
        // The dp value is converted with UiUtil.dpToPx and written into the existing layout
        // params. Those params must be non-null, so the view needs to have been given them first.
        params.height = UiUtil.dpToPx(param);
    }

    public void setSiteInfo(Trip.Stop data) {
        // A null stop is ignored and leaves both the stored stop and the views unchanged.
        if (data == null) return;

        siteInfo = data;
        // siteInfo is stored before this check. A stop with an empty stopMediaLink becomes the click
        // target, but the views keep showing the previous stop, because stopMediaLink is the image key.
        if (data.stopMediaLink.isEmpty()) return;

        if (data.stopContent == null || data.stopContent.isEmpty()) {
            // INVISIBLE rather than GONE keeps the panel's space, so the layout does not shift
            // between stops with and without text.
            textPanel.setVisibility(INVISIBLE);
        } else {
            siteText.setText(data.stopContent);
            textPanel.setVisibility(VISIBLE);
        }

        creatorView.setText("@" + data.stopCreatorName);
        // setFlags replaces the whole flag set with the underline flag alone, so any other flags
        // on the creator text's paint are cleared.
        creatorView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        attributeView.setAttribute(data.stopAttribute);

        Date d = SystemUtils.parseDate(siteInfo.stopDateTime, null);
        createDateView.setText(SystemUtils.formatDateTime(d));
        praiseCountView.setText("" + data.stopPraiseCount);

        // Clearing the old drawable first means the previous stop's picture is not left on screen
        // while the new one is fetched.
        siteImage.setImageDrawable(null);
        String url = ImageLoader.buildUrl(data.stopMediaLink);
        imageLoader.displayImage(siteImage, url, R.drawable.image_back_h);
    }
}
