/*
 * One ad tile: setData loads an image from the server path held in a KeyValue and shows its
 * caption, hiding the caption view when there is none.
 */
package com.app.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ny.zw.ny.R;
import com.ny.zw.ny.model.KeyValue;
import com.ny.zw.ny.model.UiUtil;
import com.app.network.system.GlideImageLoader;
import com.app.network.system.ImageLoader;

public class UCBusinessAdItem extends RelativeLayout
{
	private ImageView image=null;
	private TextView text=null;
	private ImageLoader imageLoader=null;
	public UCBusinessAdItem(Context context)
	{
		super(context,null);
		LayoutInflater.from(context).inflate(R.layout._uc_business_ad_item,this);
		initViews(context);
	}

	public UCBusinessAdItem(Context context, AttributeSet attrs)
	{
		super(context,attrs);
		LayoutInflater.from(context).inflate(R.layout._uc_business_ad_item,this,true);
		initViews(context);
	}

	private void initViews(Context context)
	{
		this.image = findViewById(R.id._uc_business_ad_item_img);
		this.text = findViewById(R.id._uc_business_ad_item_txt);
		this.imageLoader = new GlideImageLoader(context);
	}

	public void setData(KeyValue data)
	{
		// data.mediaPath is appended unchanged after the fixed server prefix and acts as the path.
		String url = "http://www.app-server.example:80" + data.mediaPath;
		this.imageLoader.displayImage(this.image, url,0,null);

		// Visibility 4 is INVISIBLE, so a null or empty caption still keeps its space in the
		// layout; 0 makes the caption VISIBLE again on a later rebind.
		if ((null == data.caption) || (data.caption.length() == 0))
		{
			this.text.setVisibility(4);
		}
		else
		{
			this.text.setVisibility(0);
			this.text.setText(data.caption);
		}
	}

	public void setShowAreaHeight(int height){
		// The view must already have layout params, as it does once added to a parent; the dp
		// height is converted to pixels and written into that same params object.
		ViewGroup.LayoutParams param = this.getLayoutParams();
		param.height = UiUtil.dpToPx(height);
	}
}
