/*
 * A clickable help-menu row that shows a MenuNode's mTitle and hands that node back to an
 * OnHelpItemClickListener when the row or its title text is tapped. setData must come before taps
 * for a non-null node to be reported.
 */
package com.app.control;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ny.zw.ny.R;
import com.ny.zw.ny.model.MenuTree.MenuNode;

public class HelpDataItemView extends LinearLayout {
    public interface OnHelpItemClickListener {
        public void onHelpItemClick(MenuNode item);
    }

    private Context context = null;
    private TextView titleView = null;
    private MenuNode item = null;
    private OnHelpItemClickListener listener = null;

    public HelpDataItemView(Context ctx) {
        super(ctx, null);
        context = ctx;
        LayoutInflater.from(context).inflate(R.layout._uc_help_data_item, this);
        initViews();
    }

    private void initViews() {
        titleView = findViewById(R.id._uc_help_data_item_txt);

        // The title text gets its own listener because a clickable child consumes taps on it; both
        // listeners report the same stored node.
        this.setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != listener) {
                    listener.onHelpItemClick(item);
                }
            }
        });

        titleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != listener) {
                    listener.onHelpItemClick(item);
                }
            }
        });
    }

    public void setCallback(OnHelpItemClickListener listener0) {
        listener = listener0;
    }

    /**
     * item0 must not be null, since its mTitle is read at once.
     */
    public void setData(MenuNode item0) {
        item = item0;
        titleView.setText(item.mTitle);
    }
}
