/*
 * Shows one past team membership row from a Notice, with place name, theme and join date on a
 * background striped by row position. bindItem stores the notice, picks the stripe colour and then
 * fills the text views. It must therefore run before getUerTeamID, and before the text shows
 * anything bound. Taps on the row or on any of its three text views go through notifyItemClick to
 * onItemClick with the stored notice.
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

public class UCMyTeamHistoryItem extends LinearLayout {

    private TextView placeNameView = null;
    private TextView themeView = null;
    private TextView dateView = null;

    /**
     * Null until bindItem runs; a tap before then passes null to the callback.
     */
    private Notice data = null;

    private HistoryItemCallback callback = null;

    public UCMyTeamHistoryItem(Context context) {
        super(context, null);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout._uc_my_team_history_item, this);
        initViews();
    }

    public UCMyTeamHistoryItem(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout._uc_my_team_history_item, this, true);
        initViews();
    }

    private void initViews() {
        placeNameView = findViewById(R.id._uc_my_team_history_item_place_name);
        themeView = findViewById(R.id._uc_my_team_history_item_theme);
        dateView = findViewById(R.id._uc_my_team_history_item_date);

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

    private void updateViews() {
        placeNameView.setText(data.placeName);
        themeView.setText(data.theme);
        // The join date is formatted with the given pattern and placed after a fixed prefix; this
        // row shows joinDate rather than dateTime.
        dateView.setText("加入:" + SystemUtils.formatDate(data.joinDate, "yyyy年M月d日"));
    }


    /**
     * i is the row position. An odd i such as 3 gives 3 % 2 == 1 and the first colour, and an even
     * i gives the second. A negative odd i such as -3 gives -1 in Java, so it also takes the
     * second colour.
     */
    public void bindItem(int i, Notice data) {
        this.data = data;

        int transparentBlue = Color.parseColor("#10ffffff");
        if (1 == i % 2) {
            setBackgroundColor(transparentBlue);
        } else {
            setBackgroundColor(Color.parseColor("#1C1F2E"));
        }

        // Text is filled last, after data is stored, because updateViews reads the fields of data.
        updateViews();
    }

    /**
     * Returns membershipId, not a team field. Calling it before bindItem throws a
     * NullPointerException.
     */
    public long getUerTeamID() {
        return data.membershipId;
    }

    public void setCallback(HistoryItemCallback callback) {
        this.callback = callback;
    }

    public interface HistoryItemCallback {
        void onItemClick(Notice data);
    }
}
