/*
 * A help page with a title, body text, two toggle-style buttons and a feedback button. bind stores
 * the title and fills both text views. The feedback button later starts FeedbackActivity with that
 * stored title as an extra under UiUtil.themeKey, so bind should run before it is tapped.
 */
package com.app.control;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ny.zw.ny.FeedbackActivity;
import com.ny.zw.ny.R;
import com.ny.zw.ny.model.UiUtil;
import com.app.network.system.BaseActivity;

public class HelpChildPageView extends RelativeLayout {
    private Context context = null;
    private TextView titleView = null;
    private TextView contentView = null;
    private String title;

    public HelpChildPageView(Context ctx) {
        super(ctx, null);
        context = ctx;
        LayoutInflater.from(context).inflate(R.layout._uc_help_child_page, this);
        initViews();
    }

    private void initViews() {
        LinearLayout bt1Layout = null;
        LinearLayout bt2Layout = null;
        LinearLayout feedbackBt = null;

        titleView = findViewById(R.id._uc_help_child_page_title);
        contentView = findViewById(R.id._uc_help_child_page_content);

        final TextView bt1Text = findViewById(R.id._uc_help_child_page_bt1_txt);
        final TextView bt2Text = findViewById(R.id._uc_help_child_page_bt2_txt);

        bt1Layout = findViewById(R.id._uc_help_child_page_bt1);
        // The two buttons only swap text colors: the tapped one gets #aaaaaa and the other gets
        // #666666. No other state changes.
        bt1Layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                bt1Text.setTextColor(Color.parseColor("#aaaaaa"));
                bt2Text.setTextColor(Color.parseColor("#666666"));
            }
        });

        bt2Layout = findViewById(R.id._uc_help_child_page_bt2);
        bt2Layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                bt2Text.setTextColor(Color.parseColor("#aaaaaa"));
                bt1Text.setTextColor(Color.parseColor("#666666"));
            }
        });

        feedbackBt = findViewById(R.id._uc_help_child_page_bt_feedback);
        feedbackBt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The view must be constructed with a BaseActivity as its Context, because it is
                // cast to one here to start the activity.
                BaseActivity activity = (BaseActivity) context;
                Intent intent = new Intent(activity, FeedbackActivity.class);

                // Before bind runs, title is null and the extra is sent as null.
                intent.putExtra(UiUtil.themeKey, title);
                activity.startActivity(intent);
            }
        });
    }

    public void bind(String title0, String content) {
        title = title0;
        titleView.setText(title);
        contentView.setText(content);
    }
}
