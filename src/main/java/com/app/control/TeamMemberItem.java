/*
 * A list row that shows a user's name and a time text. Tapping the name reports the bound userId
 * to TeamMemberCallback.
 */
package com.app.control;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ny.zw.ny.R;

public class TeamMemberItem extends LinearLayout {
    private Context context = null;
    private TeamMemberCallback callback = null;

    /**
     * Public, and overwritten by each bind. The click handler reads it at tap time.
     */
    public long userId = 0;

    public TeamMemberItem(Context context) {
        super(context, null);
        this.context = context;
        LayoutInflater.from(this.context).inflate(R.layout._uc_team_member_item, this);
    }


    /**
     * Each call looks the views up again and replaces the name's click listener. The listener
     * reads userId and callback only when tapped, so the latest bind and the latest setCallback
     * take effect, in either order.
     */
    public void bind(long userId, String name, String time){
        this.userId = userId;
        TextView tv = this.findViewById(R.id._uc_team_member_item_user_txt);
        tv.setText(name);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(TeamMemberItem.this.callback != null){
                    TeamMemberItem.this.callback.onUserClick(TeamMemberItem.this.userId);
                }
            }
        });
        tv = this.findViewById(R.id._uc_team_member_item_time);
        tv.setText(time);
    }

    public void setCallback(TeamMemberCallback callback) {
        this.callback = callback;
    }

    public interface TeamMemberCallback{
        void onUserClick(long userid);
    }
}
