/*
 * Shows a plain message row with the content and date of a Post and reports taps through
 * MsgItemCallback. Listeners on the row and on both text views all route to notifyItemClick. A tap
 * on any of them reports onMsgClick with the bound post, or does nothing while no callback is set.
 */
package com.app.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ny.zw.ny.R;
import com.ny.zw.ny.model.Post;

public class UCMsgItem extends LinearLayout {

    private MsgItemCallback callback = null;
    /**
     * Null until setData runs, so a tap before binding passes null to onMsgClick.
     */
    private Post data = null;

    private TextView contentView = null;
    private TextView dateView = null;

    public UCMsgItem(Context context) {
        super(context, null);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout._uc_msg_item, this);
        initViews();
    }

    public UCMsgItem(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout._uc_msg_item, this, true);
        initViews();
    }

    private void initViews() {
        contentView = findViewById(R.id._uc_msg_item_content);
        dateView = findViewById(R.id._uc_msg_item_date);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyItemClick();
            }
        });

        contentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyItemClick();
            }
        });

        dateView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyItemClick();
            }
        });
    }

    private void notifyItemClick() {
        if (callback != null) {
            callback.onMsgClick(data);
        }
    }


    public void setCallback(MsgItemCallback callback) {
        this.callback = callback;
    }

    /**
     * data must be non-null; its content and date replace whatever the row showed before.
     */
    public void setData(Post data) {
        this.data = data;

        contentView.setText(this.data.mContent);
        dateView.setText(this.data.mDate);
    }


    public interface MsgItemCallback {
        void onMsgClick(Post po);
    }
}
