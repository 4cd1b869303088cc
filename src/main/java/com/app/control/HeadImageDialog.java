/*
 * Full-screen enlarged view of a head image with change and download actions. setImageUrl loads
 * the picture and records whether the URL differs from the previous one. Tapping the image closes
 * the dialog and reports the URL only when it changed. Download reports and then closes, while
 * change reports and leaves the dialog open.
 */
package com.app.control;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ny.zw.ny.R;
import com.app.network.system.BaseActivity;

public class HeadImageDialog
{
	private ImageView    image = null;
	/**
	 * Starts empty so the first setImageUrl always counts as a change.
	 */
	private String       imageUrl = "";
	private boolean      changed = false;
	
	private Context      context  = null;
	private BaseActivity activity = null;
	private View         anchorView  = null;
	private View         contentView = null;
	private PopupWindow  popup       = null;
	
	private HeadListener listener    = null;
	
	// ///////////////////////////////////////////////////////////////////
	// 接口 - 放大头像监听器
	// ///////////////////////////////////////////////////////////////////
	public interface HeadListener
	{
		public void onDownload();
		public void onChange();
		public void onImageClick(String imageUrl);
	}
	
	public HeadImageDialog(Context context, BaseActivity activity)
	{
		this.context = context;
		this.activity = activity;
		
		initView();
	}
	
	private void initView()
	{
		contentView = LayoutInflater.from(this.context).inflate(R.layout._ua_head_img_enlarge, null);
		popup = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
		popup.setOutsideTouchable(false);
		popup.setTouchable(true);
		popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		image = contentView.findViewById(R.id._ua_head_img_enlarge_img);
		image.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (changed && listener != null)
				{
					listener.onImageClick(imageUrl);
				}
				
				popup.dismiss();
			}
		});
		
		TextView changeText = contentView.findViewById(R.id._ua_head_img_enlarge_bt_change);
		changeText.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (listener != null) listener.onChange();
			}
		});
		
		ImageView download = contentView.findViewById(R.id._ua_head_img_enlarge_bt_download);
		download.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (listener != null) listener.onDownload();
				popup.dismiss();
			}
		});
	}
	
	// 关!
	public void dismiss()
	{
		// Lets the caller close the dialog, for example after onChange, which leaves it open.
		popup.dismiss();
	}
	
	// 放大头像对话框
	public void show(View anchor)
	{
		anchorView = anchor;
		// Fills the screen from its start edge; the anchor supplies only the window.
		popup.showAtLocation(anchor, Gravity.START, 0, 0);
	}
	
	public void setListener(HeadListener listener)
	{
		this.listener = listener;
	}
	
	// 对话框负责加载图像
	public void setImageUrl(String imageUrl)
	{
		// changed is true when no URL was held before or the new one differs: setting a.png twice
		// gives true, then false.
		changed = false;
		if (this.imageUrl.isEmpty() || !imageUrl.equals(this.imageUrl))
		{
			changed = true;
		}
		this.imageUrl = imageUrl;
		
		// A null or empty URL shows the bundled placeholder drawable instead of loading.
		if (this.imageUrl == null || this.imageUrl.isEmpty())
		{
			this.image.setImageResource(R.drawable.image_back_h);
		}
		else
		{
			BaseActivity.loadImage(imageUrl, this.image);
		}
	}
}
