/*
 * Shows one comment-message row with an image, the comment text, the author's user ID and a date,
 * all bound from a UserPost by setData. Both constructors inflate the same layout into this view
 * before initViews looks up the four children, so the lookups depend on that inflation having run
 * first. Taps on the image, the text or the date report onItemClick with the bound post. A tap on
 * the user line reports onUserClick instead. Both go through the callback set by setCallback and
 * are dropped while it is null.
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
import com.ny.zw.ny.model.UserPost;
import com.app.network.system.GlideImageLoader;
import com.app.network.system.ImageLoader;

public class UCMsgByCommentItem extends LinearLayout {

    private ImageLoader imageLoader = null;

    private CommentItemCallback callback = null;
    /**
     * Stays null until setData runs, so a tap before binding passes null to the callback.
     */
    private UserPost data = null;

    private ImageView imageView = null;
    private TextView contentText =null;
    private TextView userText = null;
    private TextView dateText = null;

    public UCMsgByCommentItem(Context context) {
        super(context, null);

        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing this as root attaches the inflated children, the same as the explicit true in
        // the other constructor.
        inflater.inflate(R.layout._uc_msg_by_comment_item, this);
        initViews(context);
    }

    public UCMsgByCommentItem(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout._uc_msg_by_comment_item, this, true);
        initViews(context);
    }

    private void notifyItemClick() {
        if (callback != null) {
            callback.onItemClick(data);
        }
    }

    private void initViews(Context context) {
        imageLoader = new GlideImageLoader(context);

        imageView = findViewById(R.id._uc_msg_by_comment_item_img);
        contentText = findViewById(R.id._uc_msg_by_comment_item_content);
        userText = findViewById(R.id._uc_msg_by_comment_item_user_txt);
        dateText = findViewById(R.id._uc_msg_by_comment_item_date);

        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyItemClick();
            }
        });

        dateText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyItemClick();
            }
        });

        contentText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyItemClick();
            }
        });

        userText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onUserClick(data);
                }
            }
        });
    }


    public void setCallback(CommentItemCallback callback) {
        this.callback = callback;
    }



    /**
     * data must be non-null, since its fields are read without a check.
     */
    public void setData(UserPost data) {
        this.data = data;

        // A missing or empty link sets the placeholder directly, which also replaces any image
        // left over when a reused row is bound to a new post.
        if (this.data.mMediaLink != null && !this.data.mMediaLink.isEmpty()) {
            String imageUrl = ImageLoader.buildUrl(this.data.mMediaLink);
            imageLoader.displayImage(imageView, imageUrl, R.drawable.image_back_h);
        } else {
            imageView.setImageResource(R.drawable.image_back_h);
        }

        contentText.setText(this.data.mContent);
        // The user ID is shown after an at sign, so an ID of abc appears as @abc.
        userText.setText("@" + this.data.mUserIDTxt);
        dateText.setText(this.data.mDate);
    }


    public interface CommentItemCallback {
        void onItemClick(UserPost po);

        void onUserClick(UserPost po);
    }
}
