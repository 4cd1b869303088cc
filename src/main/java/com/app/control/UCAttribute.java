/*
 * Shows four flag icons driven by the low four bits of an integer. setAttribute picks a "set" or
 * "unset" drawable for each icon, so initIcons must have found the icons before it runs.
 */
package com.app.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ny.zw.ny.R;

public class UCAttribute extends LinearLayout
{
	private ImageView icon1=null;
	private ImageView icon2=null;
	private ImageView icon4=null;
	private ImageView icon8=null;
	private int attribute=0;

	public UCAttribute(Context context)
	{
		super(context,null);
		LayoutInflater.from(context).inflate(R.layout._uc_attribute,this);
		initIcons();
	}

	public UCAttribute(Context context, AttributeSet attrs)
	{
		super(context,attrs);
		LayoutInflater.from(context).inflate(R.layout._uc_attribute,this,true);
		initIcons();
	}

	private void initIcons()
	{
		this.icon1 = findViewById(R.id._uc_attribute_1);
		this.icon2 = findViewById(R.id._uc_attribute_2);
		this.icon4 = findViewById(R.id._uc_attribute_4);
		this.icon8 = findViewById(R.id._uc_attribute_8);
	}

	public void setAttribute(int attribute)
	{
		// Bits 1, 2, 4 and 8 map to icon1, icon2, icon4 and icon8, using the a1 to a4 drawables in
		// that order; the _2 image means the bit is set. Example: 5 selects a1_2, a2_1, a3_2 and
		// a4_1. Bits above 8 are ignored.
		if (1 == (attribute & 1)) {
			this.icon1.setImageResource(R.drawable.a1_2);
		}else{
			this.icon1.setImageResource(R.drawable.a1_1);
		}
		if (2 == (attribute & 2)) {
			this.icon2.setImageResource(R.drawable.a2_2);
		}else{
			this.icon2.setImageResource(R.drawable.a2_1);
		}
		if (4 == (attribute & 4)) {
			this.icon4.setImageResource(R.drawable.a3_2);
		}else{
			this.icon4.setImageResource(R.drawable.a3_1);
		}
		if (8 == (attribute & 8)) {
			this.icon8.setImageResource(R.drawable.a4_2);
		}else{
			this.icon8.setImageResource(R.drawable.a4_1);
		}
		this.attribute = attribute;
	}
}
