/*
 * One clickable row in a list. bind shows a name, colours the row by its position and stores the
 * id, name and extra. A tap on the name hands those three stored values to Callback2.
 */
package com.app.control;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ny.zw.ny.R;
import com.ny.zw.ny.model.UiUtil;

public class UCBusinessDataItem extends LinearLayout
{
	private TextView nameText=null;
	private long itemId;
	private String itemName;
	private String itemExtra;
	private Callback2 callback=null;

	public UCBusinessDataItem(Context context)
	{
		super(context,null);
		LayoutInflater.from(context).inflate(R.layout._uc_business_data_item,this);
		initViews(context);
	}

	public UCBusinessDataItem(Context context, AttributeSet attrs)
	{
		super(context,attrs);
		LayoutInflater.from(context).inflate(R.layout._uc_business_data_item,this,true);
		initViews(context);
	}

	private void initViews(Context context)
	{
		this.nameText = findViewById(R.id._uc_business_data_name);
		// The fields are read at click time, so the values from the latest bind are reported;
		// before any bind they are 0 and null.
		this.nameText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != UCBusinessDataItem.this.callback)
				{
					UCBusinessDataItem.this.callback.onItemClick(UCBusinessDataItem.this.itemId, UCBusinessDataItem.this.itemName, UCBusinessDataItem.this.itemExtra);
				}
			}
		});
	}

	public void bind(int pos,long itemId, String itemName, String itemExtra)
	{
		this.nameText.setText(itemName);
		// Even positions get the lighter grey and odd ones the darker, giving alternating stripes.
		// A negative odd position yields -1 here and counts as odd.
		if (pos % 2 == 0){
			this.setBackgroundColor(Color.parseColor("#666666"));
		}else{
			this.setBackgroundColor(Color.parseColor("#323232"));
		}
		
		this.itemId = itemId;
		this.itemName = itemName;
		this.itemExtra = itemExtra;
	}

	public void setCallback(Callback2 callback)
	{
		this.callback = callback;
	}

	public static abstract interface Callback2
	{
		public abstract void onItemClick(long itemId, String itemName, String itemExtra);
	}

	public void setShowAreaHeight(int height){
		// Works only once the row has layout params from its parent; the dp height is converted
		// and set on that object.
		ViewGroup.LayoutParams param = this.getLayoutParams();
		param.height = UiUtil.dpToPx(height);
	}
}
