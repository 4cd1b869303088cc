/*
 * Wraps a focusable PopupWindow that lists media folders, one MediaDirItemView per folder showing
 * its cover, name and count. Tapping any row first dismisses the popup, then forwards that row's
 * value to the DirSelectListener if one is set. populate clears earlier rows, so it can be called
 * again to rebuild the list.
 */
package com.app.control;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.ny.zw.ny.MediaSelectActivity;
import com.ny.zw.ny.R;
import com.ny.zw.ny.model.UiUtil;
import com.app.network.system.BaseActivity;

import java.util.List;

public class MediaDirPopup{
    public interface DirSelectListener{
        void onSelect(String mRoot);
    }

    /**
     * Dismissal runs before the listener check, so a tap closes the popup even when no listener is
     * set.
     */
    private class DirClickListener implements MediaDirItemView.OnDirClickListener{
        @Override
        public void onDirClick(String value){
            MediaDirPopup.this.mPopup.dismiss();
            if(MediaDirPopup.this.mListener==null)
                return;
            MediaDirPopup.this.mListener.onSelect(value);
        }
    }

    private LinearLayout mListContainer;

    private Context mContext=null;
    private BaseActivity mCaller=null;
    private View mAnchorView=null;
    private View mContentView=null;
    private PopupWindow mPopup=null;
    private DirSelectListener mListener=null;

    public MediaDirPopup(Context context,BaseActivity activity){
        this.mContext=context;
        this.mCaller=activity;
        this.initView();
    }

    private void initView(){
        LayoutInflater inflater=LayoutInflater.from(this.mContext);
        this.mContentView=inflater.inflate(R.layout._ua_media_dir_show,null);
        int width=LinearLayout.LayoutParams.WRAP_CONTENT;
        // Width wraps the content, while height is fixed at 480 dp converted through
        // UiUtil.dpToPx, whatever the number of folders.
        int height=UiUtil.dpToPx(480);
        this.mPopup=new PopupWindow(this.mContentView,width,height,true);
        // With focusable true and outside touches enabled, a tap outside the content is delivered
        // to the popup. The transparent ColorDrawable gives it a background with no visible fill.
        this.mPopup.setOutsideTouchable(true);
        this.mPopup.setTouchable(true);
        this.mPopup.setBackgroundDrawable(new ColorDrawable(0));
        this.mListContainer=(LinearLayout)this.mContentView.findViewById(R.id._ua_media_dir_show_datas);
    }

    public void show(View anchor){
        this.mAnchorView=anchor;
        int xOffset=UiUtil.dpToPx(10);
        int yOffset=UiUtil.dpToPx(-30);
        // Placed at the start edge of the anchor's window, offset by 10 dp horizontally and by -30
        // dp vertically.
        this.mPopup.showAtLocation(anchor,Gravity.START,xOffset,yOffset);
    }

    public void setListener(DirSelectListener callback){
        this.mListener=callback;
    }

    public void populate(List<MediaSelectActivity.Folder> mediaDirs){
        this.mListContainer.removeAllViews();
        for(int i=0;i<mediaDirs.size();i++) {
            MediaSelectActivity.Folder mediaDir=mediaDirs.get(i);
            MediaDirItemView itemView=new MediaDirItemView(this.mContext);
            // Each row gets its own listener instance, but every instance does the same thing:
            // dismiss, then forward.
            itemView.setCallback(new DirClickListener());
            itemView.bind(mediaDir.cover,mediaDir.name,mediaDir.count);
            this.mListContainer.addView(itemView);
        }
    }
}
