/*
 * Displays one team message as the sender name, the message text and its time string, copied as-is
 * from a Contact.
 */
package com.app.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ny.zw.ny.R;
import com.ny.zw.ny.model.Contact;

public class UCTeamLeavingItem extends LinearLayout
{
    private Context context = null;
    private TextView userTxt = null;
    private TextView contentTxt = null;
    private TextView dateTxt = null;

    public UCTeamLeavingItem(Context cxt)
    {
        super(cxt,null);
        context = cxt;
        // Inflating with this as root and no third argument attaches the layout, the same as the
        // explicit true below.
        LayoutInflater.from(cxt).inflate(R.layout._uc_team_leaving_item,this);
        initViews();
    }

    public UCTeamLeavingItem(Context cxt, AttributeSet attrs)
    {
        super(cxt,attrs);
        context = cxt;
        LayoutInflater.from(cxt).inflate(R.layout._uc_team_leaving_item,this,true);
        initViews();
    }

    private void initViews()
    {
        userTxt = findViewById(R.id._uc_team_leaving_item_user_txt);
        contentTxt = findViewById(R.id._uc_team_leaving_item_content);
        dateTxt = findViewById(R.id._uc_team_leaving_item_date);
    }

    /**
     * leave must be non-null. contactTime is shown unformatted.
     */
    public void setData(Contact leave)
    {
        userTxt.setText(leave.contactName);
        contentTxt.setText(leave.contactMessage);
        dateTxt.setText(leave.contactTime);
    }
}
