/*
 * A clickable hotspot tile that shows a Ticket's image and theme. Clicks on the tile, its image or
 * its text all go through notifyClick, which hands the ticket currently stored to the optional
 * HotspotCallback. setData stores the ticket, loads the image at screen size when one is set, and
 * always updates the text.
 */
package com.app.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ny.zw.ny.R;
import com.ny.zw.ny.model.Ticket;
import com.ny.zw.ny.model.UiUtil;
import com.app.network.system.GlideImageLoader;
import com.app.network.system.ImageLoader;

// 热点显示
public class UCHotspot extends RelativeLayout {
    private Context context = null;
    private ImageView imgHotspot = null;
    private TextView tvHotspot = null;
    private Ticket data = null; // 热点对象
    private ImageLoader imageLoader = null; // 图片加载器
    private HotspotCallback callback = null;    // 热点回调

    public UCHotspot(Context context) {
        super(context, null);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout._uc_hotspot, this);
        initViews();
    }

    public UCHotspot(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout._uc_hotspot, this, true);
        initViews();
    }

    // 初始化界面
    private void initViews()
    {
        imgHotspot = findViewById(R.id._uc_hotspot_img);
        tvHotspot = findViewById(R.id._uc_hotspot_txt);

        // 绑定选中事件将选中事件传递给应用
        RelativeLayout relativeLayout = this;
        // The same handler is set on the image and the text as well, so a tap on either child
        // reaches the callback too.
        relativeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                notifyClick();
            }
        });
        imgHotspot.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                notifyClick();
            }
        });
        tvHotspot.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                notifyClick();
            }
        });

        // 创建图片加载器
        imageLoader = new GlideImageLoader(context);
    }

    // 通知热点被点击了
    private void notifyClick()
    {
        if (null != callback) {
            // data is whatever setData stored last. Before any setData the callback receives null.
            callback.onHotspotClick(data);
        }
    }

    // 设置热点回调
    public void setCallback(HotspotCallback callback) {
        // This replaces any earlier callback. With null, clicks are ignored.
        this.callback = callback;
    }

    // 设置热点信息
    public void setData(Ticket t)
    {
        this.data = t;

        // The image loads only for a non-empty ticketImage; otherwise imgHotspot keeps whatever it
        // showed before.
        if (null != this.data.ticketImage && ! this.data.ticketImage.isEmpty()) {
            // The request uses the screen width and height as the first two arguments, and the
            // ticket's kind as the third.
            String url = ImageLoader.buildHttpUrl(UiUtil.getScreenWidth(), UiUtil.getScreenHeight(),
                    this.data.getTicketKind(), this.data.ticketImage);
            imageLoader.displayImage(imgHotspot, url, 0);
        }
        // The text is set even when the image was skipped. This line dereferences data, so t must
        // not be null.
        tvHotspot.setText(data.ticketTheme);
    }

    // 热点被点击时的回调
    public interface HotspotCallback {
        public void onHotspotClick(Ticket t);
    }
}
