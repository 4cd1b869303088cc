/*
 * General three-button message dialog shown centred in a 300 × 160 dp non-focusable popup. Setters
 * return the dialog so the title, content and buttons can be chained before show. Each button
 * closes the popup and then reports its position to its own listener. The centre button appears
 * only if setCenterButton was called.
 */
package com.app.control;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ny.zw.ny.R;
import com.ny.zw.ny.model.UiUtil;
import com.app.network.system.BaseActivity;

public class CurrencyDialog
{
	private Context      context  = null;
	private BaseActivity activity = null;
	private View         anchorView  = null;
	private View         contentView = null;
	private PopupWindow  popup       = null;
	
	private int width  = 300;
	private int height = 160;
	
	private LinearLayout buttonCenter  = null;
	
	private boolean centerVisible = false;
	
	// ///////////////////////////////////////////////////////////////////
	public interface ButtonListener
	{
		public void onButtonClick(int index);
	}
	
	public CurrencyDialog(Context context, BaseActivity activity)
	{
		this.context = context;
		this.activity = activity;
		
		// Fields start in dp and are converted to pixels once, before initView sizes the popup.
		width  = UiUtil.dpToPx(width);
		height = UiUtil.dpToPx(height);
		
		initView();
	}
	
	private void initView()
	{
		contentView = LayoutInflater.from(this.context).inflate(R.layout._ua_currency_dlg, null);
		popup = new PopupWindow(contentView, width, height, false);
		popup.setOutsideTouchable(false);
		popup.setTouchable(true);
		popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		buttonCenter = contentView.findViewById(R.id._ua_currency_bt_center);
	}
	
	public CurrencyDialog setTitle(String title)
	{
		// Each setter looks up its view again in the content view; calling one twice replaces the
		// earlier text and listener.
		TextView titleView = contentView.findViewById(R.id._ua_currency_title);
		titleView.setText(title);
		return this;
	}
	
	public CurrencyDialog setContent(String content)
	{
		TextView curreencyContent = contentView.findViewById(R.id._ua_currency_content);
		curreencyContent.setText(content);
		return this;
	}
	
	public CurrencyDialog setLeftButton(String text, final ButtonListener listener)
	{
		TextView btText = contentView.findViewById(R.id._ua_currency_bt_left_txt);
		btText.setText(text);
		LinearLayout button = contentView.findViewById(R.id._ua_currency_bt_left);
		button.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Dismissing first means the listener sees the dialog already closed; left reports
				// 0, centre 1 and right 2.
				popup.dismiss();
				if (listener != null) listener.onButtonClick(0);
			}
		});
		return this;
	}
	
	public CurrencyDialog setCenterButton(String text, final ButtonListener listener)
	{
		TextView btText = contentView.findViewById(R.id._ua_currency_bt_center_txt);
		btText.setText(text);
		buttonCenter.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				popup.dismiss();
				if (listener != null) listener.onButtonClick(1);
			}
		});
		
		// Never reset, so once a centre button is set it stays visible on every later show.
		centerVisible = true;
		
		return this;
	}
	
	public CurrencyDialog setRightButton(String text, final ButtonListener listener)
	{
		TextView btText = contentView.findViewById(R.id._ua_currency_bt_right_txt);
		btText.setText(text);
		LinearLayout button = contentView.findViewById(R.id._ua_currency_bt_right);
		button.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				popup.dismiss();
				if (listener != null) listener.onButtonClick(2);
			}
		});
		return this;
	}
	
	public void show(View anchor)
	{
		anchorView = anchor;

		// Visibility is settled at show time, so the setters may be called in any order before it.
		if (!centerVisible)
		{
			buttonCenter.setVisibility(View.GONE);
		}
		else
		{
			buttonCenter.setVisibility(View.VISIBLE);
		}
		
		popup.showAtLocation(anchor, Gravity.CENTER, 0, 0);
	}
}
