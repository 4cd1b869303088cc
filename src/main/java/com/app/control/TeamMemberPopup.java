/*
 * Shows a full-screen list of team members, one TeamMemberItem per Member. All rows share one
 * click callback that forwards the member id to the MemberSelectListener if one is set. setMembers
 * only appends, so a fresh list needs clearMembers first to avoid duplicate rows. Selecting a
 * member does not close the popup; only the navigation bar's back button does.
 */
package com.app.control;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.ny.zw.ny.R;
import com.app.network.system.BaseActivity;

import java.util.List;

public class TeamMemberPopup{
    /**
     * Declared as an inner, non-static class, so instances need an enclosing popup, as in
     * popup.new Member().
     */
    public class Member{
        public long memberId;
        public String memberName;
        public String avatarUrl;
    }

    public interface MemberSelectListener{
        void onSelect(long id);
    }

    private class MemberClickListener implements TeamMemberItem.TeamMemberCallback{
        @Override
        public void onUserClick(long id){
            if(TeamMemberPopup.this.mListener==null)
                return;
            TeamMemberPopup.this.mListener.onSelect(id);
        }
    }

    private UCNavigationBar mNavigationBar=null;

    private Context mContext=null;
    private BaseActivity mCaller=null;
    private View mAnchorView=null;
    private LinearLayout mMemberList=null;
    private View mContentView=null;
    private PopupWindow mPopup=null;
    private MemberSelectListener mListener=null;
    /**
     * This single callback instance is handed to every row that setMembers creates.
     */
    private TeamMemberItem.TeamMemberCallback mCallback=null;

    public TeamMemberPopup(Context context,BaseActivity activity){
        this.mContext=context;
        this.mCaller=activity;
        this.mCallback=new MemberClickListener();
        this.initView();
        // Looked up after initView because the list lives inside the inflated content view.
        // clearMembers and setMembers both depend on it.
        this.mMemberList=(LinearLayout)this.mContentView.findViewById(R.id._ua_team_member_list_list);
    }

    private void initView(){
        LayoutInflater inflater=LayoutInflater.from(this.mContext);
        this.mContentView=inflater.inflate(R.layout._ua_team_member_list,null);
        int width=LinearLayout.LayoutParams.MATCH_PARENT;
        int height=LinearLayout.LayoutParams.MATCH_PARENT;
        this.mPopup=new PopupWindow(this.mContentView,width,height,true);
        this.mPopup.setOutsideTouchable(false);
        this.mPopup.setTouchable(true);
        this.mPopup.setBackgroundDrawable(new ColorDrawable(0));
        this.mNavigationBar=(UCNavigationBar)this.mContentView.findViewById(R.id._ua_team_member_list_navigation_bar);
        this.mNavigationBar.setLeftToOther(R.drawable.back1);
        this.mNavigationBar.setTitle("团队成员");
        this.mNavigationBar.setCallback(new UCNavigationBar.NavigationCallback(){
            @Override
            public void onBackClick(){
                TeamMemberPopup.this.mPopup.dismiss();
            }

            @Override
            public void onRightClick(int index,String value){

            }
        });
    }

    public void clearMembers(){
        this.mMemberList.removeAllViews();
    }

    public void show(View anchor){
        this.mAnchorView=anchor;
        int xOffset=0;
        int yOffset=0;
        this.mPopup.showAtLocation(anchor,Gravity.TOP|Gravity.LEFT,xOffset,yOffset);
    }

    public void setListener(MemberSelectListener callback){
        this.mListener=callback;
    }

    /**
     * Appends without clearing, so calling this twice with a two-member list leaves four rows.
     */
    public void setMembers(List<Member> memberList){
        for(Member member:memberList){
            TeamMemberItem memberItem=new TeamMemberItem(this.mContext);
            memberItem.setCallback(this.mCallback);
            memberItem.bind(member.memberId,member.memberName,member.avatarUrl);
            this.mMemberList.addView(memberItem);
        }
    }
}
