/*
 * Shows a full-screen detail popup for one Payment, with its image, optional text, a delete button
 * and a view button. bind must run before the buttons are used, because both handlers read mSite,
 * which stays null until then. Delete hands mSite.paymentId to the DeleteListener without closing
 * the popup, leaving that to the caller through dismiss. View stores mSite in the static
 * SiteDetailsActivity.siteSummary and starts that activity, also without closing. Tapping the
 * image, the text or the navigation bar's back button dismisses the popup.
 */
package com.app.control;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ny.zw.ny.R;
import com.ny.zw.ny.SiteDetailsActivity;
import com.ny.zw.ny.model.Payment;
import com.app.network.system.BaseActivity;

public class SiteBriefDelPopup{
    public interface DeleteListener{
        void onDelete(long id);
    }

    private UCNavigationBar mNavigationBar=null;
    private Context mContext=null;
    private BaseActivity mCaller=null;
    private View mAnchorView=null;
    private View mContentView=null;
    private PopupWindow mPopup=null;
    private ImageView mImageView=null;
    private LinearLayout mTextPanel=null;
    private TextView mTextView=null;
    private Payment mSite=null;
    private DeleteListener mListener=null;

    public SiteBriefDelPopup(Context context,BaseActivity activity){
        this.mContext=context;
        this.mCaller=activity;
        this.initView();
    }

    private void initView(){
        LayoutInflater inflater=LayoutInflater.from(this.mContext);
        this.mContentView=inflater.inflate(R.layout._ua_site_brief_del_window,null);
        int width=LinearLayout.LayoutParams.MATCH_PARENT;
        int height=LinearLayout.LayoutParams.MATCH_PARENT;
        this.mPopup=new PopupWindow(this.mContentView,width,height,true);
        this.mPopup.setOutsideTouchable(false);
        this.mPopup.setTouchable(true);
        this.mPopup.setBackgroundDrawable(new ColorDrawable(0));
        this.mNavigationBar=(UCNavigationBar)this.mContentView.findViewById(R.id._ua_site_brief_del_navigation_bar);
        this.mNavigationBar.setLeftToOther(R.drawable.back1);
        // Initial title only; every bind call overwrites it with the caller's title.
        this.mNavigationBar.setTitle("我的喜欢");
        this.mNavigationBar.setCallback(new UCNavigationBar.NavigationCallback(){
            @Override
            public void onBackClick(){
                SiteBriefDelPopup.this.mPopup.dismiss();
            }

            @Override
            public void onRightClick(int index,String value){

            }
        });
        TextView delButton=(TextView)this.mContentView.findViewById(R.id._ua_site_brief_del_bt_del);
        delButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // Does not dismiss. The popup stays open until the listener or the user closes it.
                if(SiteBriefDelPopup.this.mListener!=null)
                    SiteBriefDelPopup.this.mListener.onDelete(SiteBriefDelPopup.this.mSite.paymentId);
            }
        });
        this.mImageView=(ImageView)this.mContentView.findViewById(R.id._ua_site_brief_del_img);
        this.mImageView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                SiteBriefDelPopup.this.mPopup.dismiss();
            }
        });
        this.mTextPanel=(LinearLayout)this.mContentView.findViewById(R.id._ua_site_brief_del_txt_panel);
        this.mTextView=(TextView)this.mContentView.findViewById(R.id._ua_site_brief_del_txt);
        this.mTextView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                SiteBriefDelPopup.this.mPopup.dismiss();
            }
        });
        TextView seeButton=(TextView)this.mContentView.findViewById(R.id._ua_site_brief_del_bt_see);
        seeButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // The site travels through a static field rather than the Intent, so
                // SiteDetailsActivity reads whatever value was assigned last.
                SiteDetailsActivity.siteSummary=SiteBriefDelPopup.this.mSite;
                Intent intent=new Intent(SiteBriefDelPopup.this.mCaller,SiteDetailsActivity.class);
                SiteBriefDelPopup.this.mCaller.startActivity(intent);
            }
        });
    }

    public void dismiss(){
        this.mPopup.dismiss();
    }

    public void show(View anchor){
        this.mAnchorView=anchor;
        int xOffset=0;
        int yOffset=0;
        this.mPopup.showAtLocation(anchor,Gravity.START,xOffset,yOffset);
    }

    public void setListener(DeleteListener callback){
        this.mListener=callback;
    }

    /**
     * The same popup can be reused for another site, since each call overwrites the title, the
     * site, the image and the text.
     */
    public void bind(String title,Payment site,Drawable image){
        this.mNavigationBar.setTitle(title);
        this.mSite=site;
        this.mImageView.setImageDrawable(image);
        // Empty content hides the text panel with INVISIBLE, which keeps its layout space.
        // Non-empty content shows the panel and sets the text.
        if(site.paymentContent.isEmpty()||site.paymentContent.length()==0) {
            this.mTextPanel.setVisibility(View.INVISIBLE);
        }else{
            this.mTextPanel.setVisibility(View.VISIBLE);
            this.mTextView.setText(site.paymentContent);
        }
    }
}
