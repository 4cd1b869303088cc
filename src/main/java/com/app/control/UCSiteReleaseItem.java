/*
 * Shows one released site as a UCSiteInfo summary plus comment, collection and praise counts, and
 * turns taps into Callback2 events. Taps on the root, the content panel or the summary body report
 * onItemClick. The comment count reports onCommentClick with the summary's drawable, and the
 * summary's image reports onPraiseClick with the image's drawable. Each event carries the SiteData
 * last passed to setData, or null before the first call, and nothing fires while no callback is
 * set.
 */
package com.app.control;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ny.zw.ny.R;
import com.ny.zw.ny.model.SiteData;

public class UCSiteReleaseItem extends LinearLayout
{
    //站点简要信息
    private UCSiteInfo siteInfo = null;
    //评论数量
    private TextView commentCount = null;
    //收藏
    private TextView collectionCount = null;
    //点赞
    private TextView praiseCount = null;
    //站点数据
    private SiteData data = null;

    private Callback2 callback = null;

    public UCSiteReleaseItem(Context context)
    {
        super(context, null);
        // With no third argument, inflate attaches to the given root, the same as the explicit
        // true in the other constructor.
        LayoutInflater.from(context).inflate(R.layout._uc_site_release_item,this);
        initViews(context);
    }
    public UCSiteReleaseItem(Context context, AttributeSet attrs)
    {
        super(context,attrs);
        LayoutInflater.from(context).inflate(R.layout._uc_site_release_item,this,true);
        initViews(context);
    }

    private void initViews(Context context)
    {
        siteInfo = findViewById(R.id._uc_site_release_item_info);

        commentCount = findViewById(R.id._uc_site_release_item_comment_count);
        collectionCount = findViewById(R.id._uc_site_release_item_collection_count);
        praiseCount = findViewById(R.id._uc_site_release_item_praise_count);

        commentCount.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null)
                    callback.onCommentClick(data,siteInfo.getDrawable());
            }
        });

        siteInfo.setCallback(new UCSiteInfo.SiteInfoCallback() {
            @Override
            public void onSiteClick(SiteData data,Drawable source)
            {
                // Both summary handlers ignore the data argument from UCSiteInfo and report this
                // item's stored data instead.
                if (callback != null)
                    callback.onItemClick(UCSiteReleaseItem.this.data);
            }

            @Override
            public void onImageClick(SiteData data, Drawable source)
            {
                if (callback != null)
                    callback.onPraiseClick(UCSiteReleaseItem.this.data,source);
            }
        });


        LinearLayout contentPanel = findViewById(R.id._uc_site_release_item_panel);
        contentPanel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null)
                    callback.onItemClick(UCSiteReleaseItem.this.data);
            }
        });

        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null)
                    callback.onItemClick(UCSiteReleaseItem.this.data);
            }
        });
    }

    //设置事件相应对象
    public void setCallback(Callback2 c)
    {
        callback = c;
    }

    //设置显示数据
    public void setData(SiteData information)
    {
        // A null argument keeps the previous data and labels.
        if (information == null)
            return;

        data = information;
        siteInfo.setData(information);

        // Each count is printed before its label; a commentCount of 3 shows "3评论".
        commentCount.setText(information.commentCount + "评论");
        collectionCount.setText(information.collectionCount + "收藏");
        praiseCount.setText(information.praiseCount + "点赞");
    }

    public interface Callback2
    {
        void onItemClick(SiteData data);
        void onCommentClick(SiteData data,Drawable source);
        void onPraiseClick(SiteData data,Drawable source);
    }
}
