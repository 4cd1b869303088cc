/*
 * Floats a small rotating audio icon under an anchor view in a 60 dp square, non-focusable popup,
 * and reports icon taps to a listener. The content can be hidden without closing the popup, while
 * dismiss releases the popup entirely.
 */
package com.app.control;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.ny.zw.ny.R;
import com.ny.zw.ny.model.UiUtil;
import com.app.network.system.ActivityStack;
import com.app.network.system.BaseActivity;

public class AudioPopup
{
	private Context      context  = null;
	private BaseActivity activity = null;
	private View         anchorView  = null;
	private View         contentView = null;
	private PopupWindow  popup       = null;
	
	private ImageView    audioIcon  = null;
	
	private AudioListener listener  = null;
	
	private Animation    rotateAnimation = null;
	
	private int popupWidth = UiUtil.dpToPx(60);
	private int popupHeight = UiUtil.dpToPx(60);
	
	public AudioPopup(Context context, BaseActivity activity)
	{
		this.context = context;
		this.activity = activity;
		
		initView();
	}
	
	// ///////////////////////////////////////////////////////////////////
	public interface AudioListener
	{
		public void onIconClick();
	}
	
	// ///////////////////////////////////////////////////////////////////
	private void initView()
	{
		contentView = LayoutInflater.from(this.context).inflate(R.layout._ua_audio, null);
		popup = new PopupWindow(contentView, popupWidth, popupHeight, false);
		popup.setOutsideTouchable(false);
		popup.setTouchable(true);
		popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		audioIcon = contentView.findViewById(R.id._ua_audio);
		audioIcon.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (listener != null) listener.onIconClick();
			}
		});
		
		// The rotation animation is started once, at construction.
		rotateAnimation = AnimationUtils.loadAnimation(activity, R.anim.rotaterepeat);
		audioIcon.startAnimation(rotateAnimation);
	}
	
	public BaseActivity getActivity()
	{
		return activity;
	}
	
	public void show(View anchor)
	{
		// Shows only when this popup's activity is the one ActivityStack reports as current;
		// repeated calls with the same anchor are ignored, so the popup opens once per anchor.
		if (activity != ActivityStack.getInstance().getCurrent()) return;
		if (anchorView == anchor) return;
		anchorView = anchor;
		
		contentView.setVisibility(View.VISIBLE);
		
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		
		popup.showAsDropDown(anchor, 0, 0);
	}
	
	public void setListener(AudioListener listener)
	{
		this.listener = listener;
	}
	
	public void setVisible(boolean visible)
	{
		// INVISIBLE hides the icon while keeping the popup open and its size reserved.
		if (visible)
		{
			contentView.setVisibility(View.VISIBLE);
		}
		else
		{
			contentView.setVisibility(View.INVISIBLE);
		}
	}
	
	public void dismiss()
	{
		// Both references are cleared after dismissing, so this instance cannot be shown or
		// toggled again.
		contentView = null;
		popup.dismiss();
		popup = null;
	}
}
