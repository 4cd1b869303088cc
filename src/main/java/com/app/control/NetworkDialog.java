/*
 * Shows a centred, non-focusable network-failure popup with three actions. Exit sends message 1 to
 * MessageCenter, the settings action opens system settings, and retry re-checks connectivity
 * through App, then either sends message 3 or opens a new dialog. Each new instance becomes the
 * static instance returned by getInstance and registers itself on the caller through
 * setController. dismissDialog clears that registration, while the public dismiss only closes the
 * popup and leaves it in place.
 */
package com.app.control;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ny.zw.ny.R;
import com.ny.zw.ny.model.UiUtil;
import com.app.network.system.App;
import com.app.network.system.BaseActivity;
import com.app.network.system.MessageCenter;

public class NetworkDialog{
    /**
     * Holds the most recently constructed dialog, not necessarily one that is showing; it is null
     * until the first construction.
     */
    private static NetworkDialog instance;

    public static NetworkDialog getInstance(){
        return instance;
    }

    private Context mContext=null;
    private BaseActivity mCaller=null;
    private View mAnchorView=null;
    private View mContentView=null;
    private PopupWindow mPopup=null;
    /**
     * These sizes are given in dp. The constructor replaces them with the UiUtil.dpToPx results,
     * so afterwards they hold pixels.
     */
    private int mWidth=300;
    private int mHeight=160;

    public NetworkDialog(Context context,BaseActivity activity){
        this.mContext=context;
        this.mCaller=activity;
        this.mWidth=UiUtil.dpToPx(this.mWidth);
        this.mHeight=UiUtil.dpToPx(this.mHeight);
        instance=this;
        this.initViews();
        this.mCaller.setController(this);
    }

    private void initViews(){
        LayoutInflater inflater=LayoutInflater.from(this.mContext);
        this.mContentView=inflater.inflate(R.layout._ua_network_dlg,null);
        TextView textView=(TextView)this.mContentView.findViewById(R.id._ua_network_dlg_exit);
        textView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                NetworkDialog.this.dismissDialog();
                MessageCenter.getInstance().send(NetworkDialog.this.mCaller,1);
            }
        });
        textView=(TextView)this.mContentView.findViewById(R.id._ua_network_dlg_set);
        textView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                NetworkDialog.this.dismissDialog();
                Intent intent=null;
                int version=android.os.Build.VERSION.SDK_INT;
                // API levels above 10 use the Settings.ACTION_SETTINGS action. Lower levels name
                // the settings activity by an explicit component.
                if(version>10){
                    intent=new Intent(Settings.ACTION_SETTINGS);
                }else{
                    intent=new Intent();
                    ComponentName comp=new ComponentName("com.android.settings","com.android.settings.Settings");
                    intent.setComponent(comp);
                }
                NetworkDialog.this.mCaller.startActivity(intent);
            }
        });
        textView=(TextView)this.mContentView.findViewById(R.id._ua_network_dlg_reset);
        textView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                NetworkDialog.this.dismissDialog();
                // This dialog is already dismissed and unregistered before the check. On failure
                // the new instance re-registers itself, replaces the static instance and shows on
                // the same anchor.
                boolean success=App.getInstance().refreshNetworkState();
                if(success) {
                    MessageCenter.getInstance().send(NetworkDialog.this.mCaller,3);
                }else{
                    // still offline: open a fresh dialog
                    new NetworkDialog(NetworkDialog.this.mContext,NetworkDialog.this.mCaller).show(NetworkDialog.this.mAnchorView);
                }
            }
        });
        // Created non-focusable, with outside touches ignored, so the popup closes only through
        // its own handlers.
        this.mPopup=new PopupWindow(this.mContentView,this.mWidth,this.mHeight,false);
        this.mPopup.setOutsideTouchable(false);
        this.mPopup.setTouchable(true);
        ColorDrawable drawable=new ColorDrawable(0);
        this.mPopup.setBackgroundDrawable(drawable);
        this.mContentView.setOnKeyListener(new View.OnKeyListener(){
            @Override
            public boolean onKey(View view,int keyCode,KeyEvent event) {
                if(event.getAction()==KeyEvent.ACTION_DOWN&&KeyEvent.KEYCODE_BACK==keyCode){
                    NetworkDialog.this.dismissDialog();
                }
                // Returning false leaves the key event unconsumed, so it keeps propagating after
                // the dialog is dismissed.
                return false;
            }
        });
    }

    private void dismissDialog(){
        this.mPopup.dismiss();
        this.mCaller.setController((NetworkDialog)null);
    }

    public void show(View anchor){
        this.mAnchorView=anchor;
        int xOffset=0;
        int yOffset=0;
        this.mPopup.showAtLocation(anchor,Gravity.CENTER,xOffset,yOffset);
    }

    public boolean isShowing(){
        return this.mPopup.isShowing();
    }

    public void dismiss(){
        this.mPopup.dismiss();
    }
}
