/*
 * Shows a team's theme, creator text and formatted date, and reports any tap on those labels or on
 * the row as one onTeamClick event. Every click listener calls notifyTeamClick. That method passes
 * the TeamBrief from the last setTeamInfo call to the registered listener, and does nothing when
 * no listener is set.
 */
package com.app.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ny.zw.ny.R;
import com.ny.zw.ny.model.TeamBrief;
import com.app.network.system.SystemUtils;

public class UCTeamBrief extends LinearLayout
{
    private Context context = null;
    private TextView themeView = null;
    private TextView creatorView = null;
    private TextView datetimeView = null;
    private TeamBrief teamInfo = null;
    private OnTeamClickListener callback = null;

    public UCTeamBrief(Context cxt)
    {
        super(cxt,null);
        context = cxt;
        LayoutInflater.from(cxt).inflate(R.layout._uc_team_brief,this);
        initViews();
    }

    public UCTeamBrief(Context cxt, AttributeSet attrs)
    {
        super(cxt,attrs);
        context = cxt;
        LayoutInflater.from(cxt).inflate(R.layout._uc_team_brief,this,true);
        initViews();
    }

    private void initViews()
    {
        themeView = findViewById(R.id._uc_team_brief_theme);
        themeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyTeamClick();
            }
        });

        creatorView = findViewById(R.id._uc_team_brief_creator);
        creatorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyTeamClick();
            }
        });

        datetimeView = findViewById(R.id._uc_team_brief_datetime);
        datetimeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyTeamClick();
            }
        });

        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyTeamClick();
            }
        });
    }

    private void notifyTeamClick()
    {
        // Before the first setTeamInfo the listener receives null.
        if (callback != null)
            callback.onTeamClick(teamInfo);
    }

    public void setCallback(OnTeamClickListener cb)
    {
        callback = cb;
    }

    public void setTeamInfo(TeamBrief info)
    {
        // info must be non-null, since its fields are read right away; the previous brief is
        // replaced, not merged.
        teamInfo = info;
        themeView.setText(teamInfo.theme);
        creatorView.setText(teamInfo.creatorText);
        // dateTime is shown through SystemUtils.formatDateTime, not raw.
        datetimeView.setText(SystemUtils.formatDateTime(teamInfo.dateTime));
    }

    public interface OnTeamClickListener
    {
        void onTeamClick(TeamBrief info);
    }
}
