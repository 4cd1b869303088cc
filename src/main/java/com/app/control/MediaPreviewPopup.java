/*
 * Shows a full-screen, focusable preview of one image under a navigation bar. The back button only
 * dismisses the popup. The right-hand button dismisses it and then reports the path last given to
 * showImage to the PreviewConfirmListener. showImage sets both the picture and the path that
 * confirm will report; if it has never been called, the reported path is null.
 */
package com.app.control;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.ny.zw.ny.R;
import com.app.network.system.BaseActivity;

public class MediaPreviewPopup{
    /**
     * Both handlers dismiss before any listener check, so the popup closes whether or not a
     * listener is set.
     */
    private class NavigationCallback implements UCNavigationBar.NavigationCallback{
        @Override
        public void onBackClick(){
            MediaPreviewPopup.this.mPopup.dismiss();
        }

        @Override
        public void onRightClick(int index,String value){
            MediaPreviewPopup.this.mPopup.dismiss();
            if(MediaPreviewPopup.this.mListener==null)
                return;
            MediaPreviewPopup.this.mListener.onConfirm(MediaPreviewPopup.this.mSelectedPath);
        }
    }

    public interface PreviewConfirmListener{
        void onConfirm(String selectedPath);
    }

    private UCNavigationBar mNavigationBar=null;

    private Context mContext=null;
    private BaseActivity mCaller=null;
    private View mAnchorView=null;
    private View mContentView=null;
    private PopupWindow mPopup=null;
    private PreviewConfirmListener mListener=null;
    private String mSelectedPath;

    public MediaPreviewPopup(Context context,BaseActivity activity){
        this.mContext=context;
        this.mCaller=activity;
        this.initView();
    }

    private void initView(){
        LayoutInflater inflater=LayoutInflater.from(this.mContext);
        this.mContentView=inflater.inflate(R.layout._ua_media_item_preview,null);
        int width=LinearLayout.LayoutParams.MATCH_PARENT;
        int height=LinearLayout.LayoutParams.MATCH_PARENT;
        this.mPopup=new PopupWindow(this.mContentView,width,height,true);
        // Touches outside do not count; since the popup fills the screen, the navigation bar
        // buttons are the visible ways to close it.
        this.mPopup.setOutsideTouchable(false);
        this.mPopup.setTouchable(true);
        this.mPopup.setBackgroundDrawable(new ColorDrawable(0));
        this.mNavigationBar=(UCNavigationBar)this.mContentView.findViewById(R.id._ua_madia_item_navigation_bar);
        this.mNavigationBar.setLeftToOther(R.drawable.back1);
        this.mNavigationBar.setRightText(0,"确定");
        this.mNavigationBar.setCallback(new NavigationCallback());
    }

    public void show(View anchor){
        this.mAnchorView=anchor;
        int xOffset=0;
        int yOffset=0;
        this.mPopup.showAtLocation(anchor,Gravity.TOP|Gravity.LEFT,xOffset,yOffset);
    }

    public void setListener(PreviewConfirmListener callback){
        this.mListener=callback;
    }

    /**
     * Looks up the ImageView on each call. It stores path alongside the image so that a later
     * confirm reports the image currently on screen.
     */
    public void showImage(String path,Drawable image){
        this.mSelectedPath=path;
        ImageView imageView=(ImageView)this.mContentView.findViewById(R.id._ua_madia_item_data);
        imageView.setImageDrawable(image);
    }
}
