/*
 * Renders one child comment row from a Category passed to setData: avatar image, @-prefixed user
 * name, comment text and a relative age label. The avatar URL goes through ImageLoader.buildUrl
 * and is loaded by a GlideImageLoader created once per view, and tapping the user name hands the
 * comment's userId to the registered OnUserClickListener.
 */
package com.app.control;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ny.zw.ny.R;
import com.ny.zw.ny.model.Category;
import com.app.network.system.GlideImageLoader;
import com.app.network.system.ImageLoader;
import com.app.network.system.SystemUtils;

import java.util.Date;

/**
 * Shows one child comment stored in a Category. categoryAvatarUrl gives the avatar, categoryUserName the
 * user, categoryContent the text, categoryDateTime the date and userId the user code.
 */
public class CommentChildItemView extends LinearLayout {
    public interface OnUserClickListener {
        public void onUserClick(long userCode);
    }

    private Context context = null;
    private ImageView avatarView = null;
    private TextView userNameView = null;
    private TextView contentView = null;
    private TextView dateView = null;
    private Category comment = null;
    private ImageLoader imageLoader = null;
    private OnUserClickListener callback = null;

    public CommentChildItemView(Context ctx) {
        super(ctx, null);
        context = ctx;
        LayoutInflater.from(context).inflate(R.layout._uc_comment_data_child_item, this);
        initViews();
    }

    private void initViews() {
        imageLoader = new GlideImageLoader(context);
        avatarView = findViewById(R.id._uc_comment_data_child_user_img);
        userNameView = findViewById(R.id._uc_comment_data_child_user_txt);
        contentView = findViewById(R.id._uc_comment_data_child_content);
        dateView = findViewById(R.id._uc_comment_data_child_date);
    }

    public void setCallback(OnUserClickListener cb) {
        callback = cb;
    }

    public void setData(Category comment0) {
        Date now = null;
        Date date = null;
        long diff = 0;
        String avatarUrl = "";

        comment = comment0;
        avatarUrl = ImageLoader.buildUrl(comment.categoryAvatarUrl);
        imageLoader.displayImage(avatarView, avatarUrl, R.drawable.image_back_w);
        userNameView.setText("@" + comment.categoryUserName);
        // A new listener replaces the old one on each setData call, and it reads the comment field
        // at tap time, so it reports the user of the latest bound comment.
        userNameView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != callback) {
                    callback.onUserClick(comment.userId);
                }
            }
        });

        contentView.setText(comment.categoryContent);
        // The difference is taken with 1000 * 60 * 60 = 3,600,000 ms, and the branches treat it as
        // hours: 0 gives the "just now" label, 5 gives "5" plus an hours-ago suffix, and 50
        // becomes 50 / 24 = 2 plus a days-ago suffix.
        now = SystemUtils.getCurrentDate();
        date = SystemUtils.parseDate(comment.categoryDateTime, "");
        // When parseDate returns null, dateView is left as it was, so a reused row keeps its
        // previous label.
        if (null != date) {
            diff =
                    SystemUtils
                            .getTimeDifference(now, date, 1000 * 60 * 60);
            if (0 == diff) {
                dateView.setText("刚刚");
            } else if (diff < 24) {
                dateView.setText(diff + "小时前");
            } else {
                diff /= 24;
                dateView.setText(diff + "天前");
            }
        }
    }
}
