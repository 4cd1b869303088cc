/*
 * Renders one numbered row in a list of hot tickets: its position, an icon picked from the ticket
 * type, its theme and its image. bind fills the row and stores the ticket. The four child views
 * and the row itself all route taps through notifyClick, so a tap anywhere on the row reports the
 * same ticket to the HotspotClickCallback.
 */
package com.app.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ny.zw.ny.R;
import com.ny.zw.ny.model.Ticket;
import com.app.network.system.GlideImageLoader;
import com.app.network.system.ImageLoader;

public class UCSearchMoreHotspotDataItem extends LinearLayout {

    public interface HotspotClickCallback {
        void onItemClick(Ticket data);
    }

    private Context context;
    private TextView numberText;
    private ImageView typeImage;
    private TextView themeText;
    private ImageView image;
    private ImageLoader imageLoader;
    private HotspotClickCallback callback;
    private Ticket data;

    public UCSearchMoreHotspotDataItem(Context context) {
        super(context, null);
        numberText = null;
        typeImage = null;
        themeText = null;
        image = null;
        imageLoader = null;
        callback = null;
        data = null;
        // context is stored before initViews because the image loader is created from it there.
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout._uc_search_more_hotspot_data_item, this);
        initViews();
    }

    public UCSearchMoreHotspotDataItem(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        numberText = null;
        typeImage = null;
        themeText = null;
        image = null;
        imageLoader = null;
        callback = null;
        data = null;
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout._uc_search_more_hotspot_data_item, this, true);
        initViews();
    }

    private void initViews() {

        imageLoader = new GlideImageLoader(context);

        numberText = findViewById(R.id._uc_search_more_hotspot_data_item_no);
        typeImage = findViewById(R.id._uc_search_more_hotspot_data_item_type);
        themeText = findViewById(R.id._uc_search_more_hotspot_data_item_theme);
        image = findViewById(R.id._uc_search_more_hotspot_data_item_img);

        // Setting a listener makes each child clickable, so it handles its own taps. Giving every
        // child the same handler keeps a tap on any of them reporting the ticket.
        numberText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                notifyClick();
            }
        });

        typeImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                notifyClick();
            }
        });

        themeText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                notifyClick();
            }
        });

        image.setOnClickListener(new OnClickListener() {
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
    }

    private void notifyClick() {
        // data is null until bind runs, so a tap before then reports null.
        if (callback != null)
            callback.onItemClick(data);
    }

    /**
     * no is zero-based and is shown one-based, e.g. 0 displays "1". data and its ticketImage must
     * be non-null.
     */
    public void bind(int no, Ticket data) {
        this.data = data;
        this.numberText.setText("" + (no + 1));

        int resourceId;
        // Types 1, 3, 4 and 5 get their own icons. Any other value, such as 2 or 0, falls through
        // to R.drawable.logo1.
        switch (data.ticketType) {
            case 1:
                resourceId = R.drawable.locale;
                break;
            case 3:
                resourceId = R.drawable.active2;
                break;
            case 4:
                resourceId = R.drawable.group;
                break;
            case 5:
                resourceId = R.drawable.gril;
                break;
            default:
                resourceId = R.drawable.logo1;
                break;
        }

        this.typeImage.setImageResource(resourceId);
        this.themeText.setText(data.ticketTheme);

        // An empty ticketImage skips loading and leaves whatever image the view already holds.
        if (!data.ticketImage.isEmpty()) {
            // buildDefaultUrl turns the stored image key into a URL, and R.drawable.image_back_w
            // is the placeholder handed to the loader.
            String url = ImageLoader.buildDefaultUrl(data.ticketImage);
            imageLoader.displayImage(image, url, R.drawable.image_back_w);
        }
    }

    public void setCallback(HotspotClickCallback callback) {
        this.callback = callback;
    }
}
