/*
 * Shows one search result ticket as an image with its theme and content text, and reports taps to
 * a ResultClickCallback. setData stores the ticket and fills the views. The row and each of its
 * three children share notifyClick, so wherever the row is tapped the callback gets the ticket
 * from the last setData call, or null before any call.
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
import com.ny.zw.ny.model.UiUtil;
import com.app.network.system.GlideImageLoader;
import com.app.network.system.ImageLoader;

//搜索结果item
public class UCSearchResultItem extends LinearLayout {

    public interface ResultClickCallback {
        void onResultClick(Ticket data);
    }

    private Context context;
    private ImageView image;
    private TextView themeText;
    private TextView contentText;
    private ImageLoader imageLoader;
    private Ticket data;

    private ResultClickCallback callback;

    public UCSearchResultItem(Context context) {
        super(context, null);
        image = null;
        themeText = null;
        contentText = null;
        imageLoader = null;
        data = null;
        callback = null;
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout._uc_search_result_item, this);
        initViews();
    }

    public UCSearchResultItem(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        image = null;
        themeText = null;
        contentText = null;
        imageLoader = null;
        data = null;
        callback = null;
        // context must be set before initViews, which builds the Glide loader from it.
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout._uc_search_result_item, this, true);
        initViews();
    }

    private void initViews() {

        image = findViewById(R.id._uc_search_result_item_img);
        themeText = findViewById(R.id._uc_search_result_item_theme);
        contentText = findViewById(R.id._uc_search_result_item_content);

        // Setting listeners on the row and on each child makes each of them clickable, and all of
        // them route to notifyClick.
        this.setOnClickListener(new OnClickListener() {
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

        themeText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                notifyClick();
            }
        });

        contentText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                notifyClick();
            }
        });

        imageLoader = new GlideImageLoader(context);
    }

    private void notifyClick() {
        if (callback != null)
            callback.onResultClick(data);
    }

    public void setCallback(ResultClickCallback callback) {
        this.callback = callback;
    }

    public void setData(Ticket data) {
        // data must be non-null, because it is dereferenced right after being stored.
        this.data = data;

        // A missing ticketImage sets the placeholder directly instead of loading. This means a
        // reused row never keeps the previous ticket's picture.
        if (this.data.ticketImage == null || this.data.ticketImage.isEmpty()) {
            image.setImageResource(R.drawable.image_back_w);
        } else {
            // The URL is built from the screen's width and height, the ticket's kind and its image
            // key, so the requested image depends on the device's screen size.
            String url = ImageLoader.buildHttpUrl(UiUtil.getScreenWidth(), UiUtil.getScreenHeight(), this.data.getTicketKind(), this.data.ticketImage);
            imageLoader.displayImage(image, url, R.drawable.image_back_w);
        }

        // Theme and content are set on every call, so a reused row never shows the previous
        // ticket's text.
        themeText.setText(this.data.ticketTheme);
        contentText.setText(this.data.ticketContent);
    }
}
