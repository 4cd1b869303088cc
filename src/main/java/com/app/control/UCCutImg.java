/*
 * Image confirmation panel. setImagePath records a path and shows the image. The cancel and OK
 * buttons report onCancel, or onOk with that path, to Callback2 and then hide the panel. Because
 * the panel hides itself, the caller must make it visible again for the next image.
 */
package com.app.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ny.zw.ny.R;
import com.app.network.system.BaseActivity;
import com.app.network.system.GlideImageLoader;
import com.app.network.system.ImageLoader;

public class UCCutImg extends LinearLayout
{
	private Context context = null;
	private ImageLoader imageLoader = null;

	private TextView titleText=null;
	private ImageView image=null;
	private TextView cancelButton=null;
	private TextView okButton=null;

	/**
	 * A single holder reused for every image. onOk always receives this same object, whose path is
	 * whatever setImagePath stored last, or null if it was never called.
	 */
	private CutImageData imageData = new CutImageData();
	private Callback2 callback=null;

	public class CutImageData
	{
		public String path;
	}

	public UCCutImg(Context context)
	{
		super(context,null);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout._uc_cut_img,this);
		initViews();
	}

	public UCCutImg(Context context, AttributeSet attrs)
	{
		super(context,attrs);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout._uc_cut_img,this,true);
		initViews();
	}

	private void initViews()
	{
		this.titleText = findViewById(R.id._uc_cut_img_title);
		this.image = findViewById(R.id._uc_cut_img_img);
		this.cancelButton = findViewById(R.id._uc_cut_img_bt_cancel);
		this.okButton = findViewById(R.id._uc_cut_img_bt_ok);

		this.imageLoader = new GlideImageLoader(this.context);

		this.cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (UCCutImg.this.callback != null) {
					UCCutImg.this.callback.onCancel();
				}
				// Visibility 4 is INVISIBLE, so the panel hides even when no callback is set and
				// keeps its space in the layout.
				UCCutImg.this.setVisibility(4);
			}
		});
		this.okButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (UCCutImg.this.callback != null) {
					UCCutImg.this.callback.onOk(UCCutImg.this.imageData);
				}
				UCCutImg.this.setVisibility(4);
			}
		});
	}

	public void setCallback(Callback2 callback){
		this.callback = callback;
	}

	public void setImagePath(String imagePath)
	{
		// Stores the path for onOk, then shows the image through BaseActivity.loadImage.
		this.imageData.path = imagePath;
		BaseActivity.loadImage(imagePath,this.image);
	}

	public static abstract interface Callback2
	{
		public abstract void onCancel();

		public abstract void onOk(UCCutImg.CutImageData imageData);
	}
}
