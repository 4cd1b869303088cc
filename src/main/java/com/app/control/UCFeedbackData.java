/*
 * A feedback entry view that shows one FeedbackData item and forwards user actions. initViews
 * caches the children, creates the image loader, and wires the delete button and the detail area
 * to the optional FeedbackCallback. setData stores the item and fills the theme, picture, content
 * and date. Both click handlers read the stored item, so setData has to run before the view can be
 * clicked.
 */
package com.app.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ny.zw.ny.R;
import com.ny.zw.ny.model.FeedbackData;
import com.app.network.system.GlideImageLoader;
import com.app.network.system.ImageLoader;

// 反馈信息的显示对象
public class UCFeedbackData extends LinearLayout {
    private Context context = null;
    private ImageLoader imageLoader = null;
    private FeedbackData data = null;   // 数据
    /**
     * This may be null, and then taps on delete and detail do nothing.
     */
    private FeedbackCallback callback = null;

    // 子控件
    private ImageView imgDelete = null;
    private TextView tvTheme = null;
    private ImageView imgPicture = null;
    private TextView tvContent = null;
    private TextView tvDate = null;
    private RelativeLayout layoutDetail = null;

    public UCFeedbackData(Context context) {
        super(context, null);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout._uc_feedback_data, this);
        initViews();
    }

    public UCFeedbackData(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout._uc_feedback_data, this, true);
        initViews();
    }

    // 初始化界面
    private void initViews()
    {
        imageLoader = new GlideImageLoader(context);
        imgDelete = findViewById(R.id._uc_feedback_data_bt_del);
        imgDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != callback) {
                    // Only the id is sent. Removing the item is left to the callback.
                    callback.onDelete(data.id);
                }
            }
        });
        tvTheme = findViewById(R.id._uc_feedback_data_theme);
        imgPicture = findViewById(R.id._uc_feedback_data_img);
        tvContent = findViewById(R.id._uc_feedback_data_content);
        tvDate = findViewById(R.id._uc_feedback_data_date);
        layoutDetail = findViewById(R.id._uc_feedback_data_bt_show_detailed);
        layoutDetail.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != callback) {
                    // The whole stored FeedbackData object is passed, not a copy made here.
                    callback.onShowDetail(data);
                }
            }
        });
    }

    // 设置回调
    public void setCallback(FeedbackCallback cb) {
        callback = cb;
    }

    // 设置数据
    public void setData(FeedbackData data) {
        this.data = data;
        // data and its theme, pictureUrl, content and dateTime are used directly, so data and
        // pictureUrl must not be null.
        this.tvTheme.setText(this.data.theme);
        // An empty pictureUrl hides the image with GONE, so its space collapses. Otherwise the URL
        // goes through buildDefaultUrl and the image is made visible again, which undoes a hide
        // from an earlier setData.
        if (this.data.pictureUrl.isEmpty()) {
            imgPicture.setVisibility(GONE);
        }
        else {
            String url = ImageLoader.buildDefaultUrl(this.data.pictureUrl);
            imageLoader.displayImage(imgPicture, url, 0);
            imgPicture.setVisibility(VISIBLE);
        }
        this.tvContent.setText(this.data.content);
        this.tvDate.setText(this.data.dateTime);
    }

    // 反馈信息回调
    public interface FeedbackCallback {
        public void onDelete(long feedbackId);     // 请求删除反馈信息
        public void onShowDetail(FeedbackData data);   // 请求显示详细信息
    }
}
