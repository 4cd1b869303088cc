/*
 * Shows one order card with an image, an attribute view, a note or cover text, and up, down and
 * delete buttons. setSite binds the Order that the button handlers read, so it has to run before
 * any of those buttons or getID is used. setOwner must supply the activity that opens the enlarged
 * image. Reorder and delete taps report the bound orderId through OnlookersCallback. setMinOrder
 * and setMaxOrder, when given true, disable the up or down button and swap its icon.
 */
package com.app.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ny.zw.ny.OnlookersActivity;
import com.ny.zw.ny.R;
import com.ny.zw.ny.model.Order;
import com.ny.zw.ny.model.UiUtil;
import com.app.network.system.BaseActivity;
import com.app.network.system.GlideImageLoader;
import com.app.network.system.ImageLoader;
import com.app.network.system.SystemUtils;

public class UCOnlookers extends LinearLayout {

    private Context context = null;

    private UCAttribute2 attributeView = null;
    private LinearLayout layout = null;

    private ImageView mediaView = null;
    private ImageView upButton = null;
    private ImageView downButton = null;
    private TextView coverText = null;
    private TextView descText = null;
    private BaseActivity owner = null;

    /**
     * Null until setSite runs; the up, down and delete handlers and getID read its orderId without
     * a check.
     */
    private Order site = null;

    private LinearLayout delButton = null;

    private ImageLoader imageLoader = null;

    private OnlookersCallback callback = null;

    public UCOnlookers(Context context) {
        super(context, null);

        this.context = context;

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout._uc_onlookers, this);
        initViews();
    }

    public UCOnlookers(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout._uc_onlookers, this, true);
        initViews();
    }

    private void initViews() {
        mediaView = findViewById(R.id._uc_onlooker_media);
        // The tap casts owner to OnlookersActivity, so setOwner must have been given that activity
        // type before the image is tapped.
        mediaView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((OnlookersActivity)owner).showBigMedia(mediaView);
            }
        });

        // The width comes from a fixed value passed through SystemUtils.angleToWidth and is then
        // converted from dp to pixels before it is set on the image.
        int mediaWidth = SystemUtils.angleToWidth(130);
        ViewGroup.LayoutParams params = mediaView.getLayoutParams();
        params.width = UiUtil.dpToPx(mediaWidth);
        mediaView.setLayoutParams(params);

        attributeView = findViewById(R.id._uc_onlooker_attr);

        upButton = findViewById(R.id._uc_onlooker_bt_up);
        upButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) callback.onUpClick(site.orderId);
            }
        });
        downButton = findViewById(R.id._uc_onlooker_bt_down);
        downButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) callback.onDownClick(site.orderId);
            }
        });

        layout = findViewById(R.id._uc_onlooker_layout);
        // A tap on the card area reports no order ID, unlike the button taps.
        layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) callback.onLayoutClick();
            }
        });
        delButton = findViewById(R.id._uc_onlooker_bt_del);
        delButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) callback.onDeleteClick(site.orderId);
            }
        });

        coverText = findViewById(R.id._uc_onlooker_txt_cover);
        descText = findViewById(R.id._uc_onlooker_txt);
        imageLoader = new GlideImageLoader(context);
    }

    public Order getEditSite() {
        return site;
    }

    public long getID() {
        return site.orderId;
    }

    public void setCallback(OnlookersCallback callback) {
        this.callback = callback;
    }

    /**
     * true makes the down button unclickable and shows its alternate icon; false restores both.
     */
    public void setMaxOrder(boolean isMax) {
        if (isMax) {
            downButton.setClickable(false);
            downButton.setImageResource(R.drawable.down2);
        } else {
            downButton.setClickable(true);
            downButton.setImageResource(R.drawable.down);
        }
    }

    public void setMinOrder(boolean isMin) {
        if (isMin) {
            upButton.setClickable(false);
            upButton.setImageResource(R.drawable.up2);
        } else {
            upButton.setClickable(true);
            upButton.setImageResource(R.drawable.up);
        }
    }

    public void setOwner(BaseActivity owner) {
        this.owner = owner;
    }

    /**
     * getLayoutParams is non-null only once this view has layout params, normally after it is
     * added to a parent, so call this after that. The argument is in dp, so 120 becomes 120 dp
     * converted to pixels.
     */
    public void setShowAreaHeight(int dpValue) {
        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = UiUtil.dpToPx(dpValue);
        setLayoutParams(params);
    }

    /**
     * GONE removes the button from the layout rather than leaving its space.
     */
    public void setShowDel(boolean isShow) {
        delButton.setVisibility(isShow ? VISIBLE : GONE);
    }

    public void setSite(Order po) {
        site = po;

        // orderNote must be non-null. An empty note hides the description with INVISIBLE, which
        // keeps its space, and shows the cover text instead.
        if (site.orderNote.isEmpty()) {
            descText.setVisibility(INVISIBLE);
            coverText.setVisibility(VISIBLE);
        } else {
            descText.setText(site.orderNote);
            descText.setVisibility(VISIBLE);
            coverText.setVisibility(View.INVISIBLE);
        }

        attributeView.setAttribute(site.orderAttribute);

        // A non-empty orderMediaPath is loaded through BaseActivity.loadImage. Otherwise a URL is built
        // from orderMediaLink, with image_back_w shown as the placeholder.
        if (site.orderMediaPath != null && !site.orderMediaPath.isEmpty()) {
            BaseActivity.loadImage(site.orderMediaPath, mediaView);
        } else {
            String imageUrl = ImageLoader.buildUrl(site.orderMediaLink);
            imageLoader.displayImage(mediaView, imageUrl, R.drawable.image_back_w);
        }
    }


    public interface OnlookersCallback {
        void onUpClick(long orderID);
        void onDownClick(long orderID);
        void onLayoutClick();
        void onDeleteClick(long orderID);
    }
}
