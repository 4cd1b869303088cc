/*
 * Shows one current team row from a Notice, with place name, theme, member count and date on a
 * background striped by row position. bindItem stores the notice, sets the stripe and then calls
 * updateViews to fill the four text views, so a notice must be bound before getUerTeamID is
 * called. Taps on the row or on any of the four text views reach onItemClick with the stored
 * notice through notifyItemClick. They are ignored while no callback is set.
 */
package com.app.control;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ny.zw.ny.R;
import com.ny.zw.ny.model.Notice;
import com.app.network.system.SystemUtils;

public class UCMyTeamNowItem extends LinearLayout {

    private TextView placeNameView = null;
    private TextView themeView = null;
    private TextView numView = null;
    private TextView dateView = null;

    /**
     * Null until bindItem runs; a tap before binding passes null to onItemClick.
     */
    private Notice data = null;

    private NowItemCallback callback = null;

    public UCMyTeamNowItem(Context context) {
        super(context, null);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout._uc_my_team_now_item, this);
        initViews();
    }

    public UCMyTeamNowItem(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout._uc_my_team_now_item, this, true);
        initViews();
    }

    private void initViews() {
        placeNameView = findViewById(R.id._uc_my_team_now_item_place_name);
        themeView = findViewById(R.id._uc_my_team_now_item_theme);
        numView = findViewById(R.id._uc_my_team_now_item_num);
        dateView = findViewById(R.id._uc_my_team_now_item_date);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyItemClick();
            }
        });

        placeNameView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyItemClick();
            }
        });

        themeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyItemClick();
            }
        });

        numView.setOnClickListener(new OnClickListener() {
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
            callback.onItemClick(data);
        }
    }

    /**
     * Reads every field from data, so it must run only after bindItem has stored a non-null
     * notice.
     */
    private void updateViews() {
        placeNameView.setText(data.placeName);
        themeView.setText(data.theme);
        // Member count shown as current/max; for example, existingPeopleCount 3 and peopleCount 10
        // show "3/10".
        numView.setText(data.existingPeopleCount + "/" + data.peopleCount);
        // Uses dateTime with no prefix, unlike the history row. The pattern does not zero-pad
        // month or day.
        dateView.setText(SystemUtils.formatDate(data.dateTime, "yyyy年M月d日"));
    }


    /**
     * i only picks the stripe. i % 2 == 1, for example 5, gives the first colour. All other values
     * give the second, including 0, 4 and negative odd numbers such as -5, whose remainder is -1.
     */
    public void bindItem(int i, Notice data) {
        this.data = data;

        int transparentBlue = Color.parseColor("#10ffffff");
        if (1 == i % 2) {
            setBackgroundColor(transparentBlue);
        } else {
            setBackgroundColor(Color.parseColor("#1C1F2E"));
        }

        updateViews();
    }

    /**
     * Returns membershipId. Calling it before bindItem throws a NullPointerException.
     */
    public long getUerTeamID() {
        return data.membershipId;
    }

    public void setCallback(NowItemCallback callback) {
        this.callback = callback;
    }

    public interface NowItemCallback {
        void onItemClick(Notice data);
    }
}
