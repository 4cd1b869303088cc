/*
 * Shows a full-screen, focusable chooser with three options. Each option reports a fixed numeric
 * code to the SexSelectListener, if one is set, and then dismisses the popup. The view with id
 * _boy sends 1, _gril sends 2 and _none sends 0, so receivers must use the same mapping.
 */
package com.app.control;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ny.zw.ny.R;
import com.app.network.system.BaseActivity;

public class SexSelectPopup{
    public interface SexSelectListener{
        /**
         * Receives 0, 1 or 2, exactly as assigned by the handlers in initView.
         */
        void onSexSelected(int classify);
    }

    private Context mContext=null;
    private BaseActivity mCaller=null;
    private View mAnchorView=null;
    private View mContentView=null;
    private PopupWindow mPopup=null;
    private SexSelectListener mListener=null;

    public SexSelectPopup(Context context,BaseActivity activity){
        this.mContext=context;
        this.mCaller=activity;
        this.initView();
    }

    private void initView(){
        LayoutInflater inflater=LayoutInflater.from(this.mContext);
        this.mContentView=inflater.inflate(R.layout._ua_sex_select,null);
        int width=LinearLayout.LayoutParams.MATCH_PARENT;
        int height=LinearLayout.LayoutParams.MATCH_PARENT;
        this.mPopup=new PopupWindow(this.mContentView,width,height,true);
        this.mPopup.setOutsideTouchable(false);
        this.mPopup.setTouchable(true);
        this.mPopup.setBackgroundDrawable(new ColorDrawable(0));
        // The local names do not match the ids: resetView is the _boy option, flagView is _gril
        // and noteView is _none.
        TextView resetView=(TextView)this.mContentView.findViewById(R.id._ua_sex_select_boy);
        TextView flagView=(TextView)this.mContentView.findViewById(R.id._ua_sex_select_gril);
        TextView noteView=(TextView)this.mContentView.findViewById(R.id._ua_sex_select_none);
        resetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener runs before dismissal, so it sees the popup still open. With no
                // listener the tap only closes it.
                if(SexSelectPopup.this.mListener!=null)
                    SexSelectPopup.this.mListener.onSexSelected(1);
                SexSelectPopup.this.mPopup.dismiss();
            }
        });
        flagView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(SexSelectPopup.this.mListener!=null)
                    SexSelectPopup.this.mListener.onSexSelected(2);
                SexSelectPopup.this.mPopup.dismiss();
            }
        });
        noteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(SexSelectPopup.this.mListener!=null)
                    SexSelectPopup.this.mListener.onSexSelected(0);
                SexSelectPopup.this.mPopup.dismiss();
            }
        });
    }

    public void show(View anchor){
        this.mAnchorView=anchor;
        int xOffset=0;
        int yOffset=0;
        // Because the popup is MATCH_PARENT in both directions, Gravity.START with zero offsets
        // makes it fill the anchor's window.
        this.mPopup.showAtLocation(anchor,Gravity.START,xOffset,yOffset);
    }

    public void setListener(SexSelectListener callback){
        this.mListener=callback;
    }
}
