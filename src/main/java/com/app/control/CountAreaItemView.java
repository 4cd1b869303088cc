/*
 * A row in an area list showing an optional index letter, an area name and a "+"-prefixed count
 * string. Tapping the inner layout passes the parsed count to an OnAreaClickListener. bind must
 * run before matchesName, which reads the stored area name.
 */
package com.app.control;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ny.zw.ny.R;

public class CountAreaItemView extends LinearLayout {
    public interface OnAreaClickListener {
        void onItemClick(int count);
    }

    private Context context = null;
    private int count = 0;
    private String letter;
    private String areaName;
    private OnAreaClickListener listener = null;

    public CountAreaItemView(Context ctx) {
        super(ctx, null);
        context = ctx;
        LayoutInflater.from(context).inflate(R.layout._uc_count_and_area_item, this);
        initViews();
    }

    private void initViews() {
        LinearLayout layout = null;

        layout = findViewById(R.id._uc_count_and_area_item_layout);
        layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != listener) {
                    listener.onItemClick(count);
                }
            }
        });
    }

    public void bind(String l, String a, String c) {
        TextView t = null;

        areaName = a;
        t = findViewById(R.id._uc_count_and_area_item_letter);
        // An empty letter hides the letter view and sets its height to 0. letter then keeps its
        // old value, which is null on a fresh view.
        if (l.isEmpty()) {
            t.setVisibility(View.INVISIBLE);
            t.setHeight(0);
        } else {
            t.setText(l);
            letter = l;
        }

        t = findViewById(R.id._uc_count_and_area_item_name);
        t.setText(a);
        t = findViewById(R.id._uc_count_and_area_item_no);
        t.setText("+" + c);
        // A count that is not an integer, such as "12a", still shows as "+12a" but is stored as 0.
        try {
            count = Integer.parseInt(c);
        } catch (NumberFormatException e) {
            count = 0;
        }
    }

    public boolean matchesName(String keyword) {
        boolean found = false;

        // This is a case-sensitive substring test, and an empty keyword matches any name because
        // indexOf("") returns 0.
        found = -1 != areaName.indexOf(keyword);
        return found;
    }

    public String getLetter() {
        return letter;
    }

    /**
     * This overloads View's method by parameter type and sets only the row callback, not a View
     * click listener.
     */
    public void setOnClickListener(OnAreaClickListener cb) {
        listener = cb;
    }
}
