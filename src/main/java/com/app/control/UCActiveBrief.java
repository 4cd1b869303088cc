/*
 * Card showing one nearby place or activity. setActiveData fills the name, the start time with a
 * day count, the address, the text and a remote image. A tap on the card's background or on its
 * main layout reports the bound NearbyPlace through Callback2. initViews looks up the views and
 * the image loader once, so setActiveData can be called again to rebind the card.
 */
package com.app.control;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ny.zw.ny.R;
import com.ny.zw.ny.model.NearbyPlace;
import com.ny.zw.ny.model.UiUtil;
import com.app.network.system.BaseActivity;
import com.app.network.system.GlideImageLoader;
import com.app.network.system.ImageLoader;
import com.app.network.system.SystemUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class UCActiveBrief extends LinearLayout
{
	private Context context=null;

	private LinearLayout bgLayout=null;
	private ImageLoader imageLoader=null;
	private ImageView imageView=null;
	private TextView nameText=null;
	private TextView dateText=null;
	private TextView addressText=null;
	private TextView contentText=null;

	private NearbyPlace active=null;
	private BaseActivity owner=null;
	private Callback2 callback=null;
	/**
	 * Requested image width and height, given here in dp and converted to pixels in place by
	 * initViews; each bind passes them to ImageLoader.buildHttpUrl.
	 */
	private int[] sizes = new int[]{80,145};


	/**
	 * Static, so every instance shares it; initViews overwrites it with this view's layout height
	 * whenever layout params already exist.
	 */
	public static int showHeight =145;
	public UCActiveBrief(Context context)
	{
		super(context,null);
		this.context=context;
		LayoutInflater.from(context).inflate(R.layout._uc_active_brief,this);
		initViews();
	}

	public UCActiveBrief(Context context, AttributeSet attrs)
	{
		super(context,attrs);
		this.context=context;
		LayoutInflater.from(context).inflate(R.layout._uc_active_brief,this,true);
		initViews();
	}

	private void initViews()
	{
		ViewGroup.LayoutParams param= getLayoutParams();
		if(param!=null){
			showHeight =param.height;
		}
		this.bgLayout = findViewById(R.id._uc_avtive_brief_bgcolor);
		this.imageView = findViewById(R.id._uc_avtive_brief_img);
		this.nameText = findViewById(R.id._uc_avtive_brief_name);
		this.dateText = findViewById(R.id._uc_avtive_brief_datetime);
		this.addressText = findViewById(R.id._uc_avtive_brief_address);
		this.contentText = findViewById(R.id._uc_avtive_brief_txt);

		this.bgLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps on either the background layout or the inner layout end up here, so both
				// have the same effect.
				notifyCallback();
			}
		});

		((LinearLayout) findViewById(R.id._uc_avtive_brief_layout)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				notifyCallback();
			}
		});

		imageLoader = new GlideImageLoader(this.context);

		sizes[0]= UiUtil.dpToPx(sizes[0]);
		sizes[1]=UiUtil.dpToPx(sizes[1]);
	}

	private void notifyCallback()
	{
		// Before setActiveData has run, the callback receives null.
		if (null != this.callback)
		{
			this.callback.onActive(this.active);
		}
	}

	public long getActiveID(){
		// setActiveData must have been called first, since active starts as null.
		return active.followId;
	}

	@SuppressLint("SimpleDateFormat")
	public void setActiveData(NearbyPlace active)
	{
		this.active = active;
		this.nameText.setText(this.active.placeName);
		Date date = SystemUtils.parseDate(active.startDateTime,"");
		// Example: with days 3 this produces the formatted date, three spaces, the time, two tabs
		// and then "3天".
		String dateStr = new SimpleDateFormat("yyyy年MM月dd日   HH:mm:ss").format(date)
				+"\t\t"+active.days+"天";
		this.dateText.setText(dateStr);
		this.addressText.setText(active.address);
		this.contentText.setText(active.content);
		String imgUrl = ImageLoader.buildHttpUrl(sizes[0],sizes[1],2,active.imageUrl);
		this.imageLoader.displayImage(this.imageView, imgUrl,0,null);
	}

	public void setCallback(Callback2 callback)
	{
		this.callback = callback;
	}

	public void setOwner(BaseActivity activity){
		this.owner=activity;

	}

	public static abstract interface Callback2
	{
		public abstract void onActive(NearbyPlace active);
	}
}
