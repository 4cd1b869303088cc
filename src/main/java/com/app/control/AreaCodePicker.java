/*
 * Full-screen picker listing area names and codes read from a raw resource, with a search box and
 * an A to Z side bar that scroll the list. The constructor must inflate the popup first, because
 * the letter bar and list are looked up in its content view. Each list row carries the letter of
 * the header that precedes it, and the side bar matches against that letter. Choosing a row
 * forwards its index to the listener and closes the popup.
 */
package com.app.control;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ny.zw.ny.R;
import com.app.network.system.BaseActivity;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Scanner;

public class AreaCodePicker
{
	private Context      context  = null;
	private BaseActivity activity = null;
	private View         anchorView  = null;
	private View         contentView = null;
	private PopupWindow  popup       = null;
	private LinearLayout itemList    = null;
	private ScrollView   scrollView  = null;
	
	private AreaListener listener    = null;
	
	public AreaCodePicker(Context context, BaseActivity activity)
	{
		this.context = context;
		this.activity = activity;
		
		initPopup();
		initLetterBar();
		loadData();
	}
	
	// ///////////////////////////////////////////////////////////////////
	// 功    能：接口 - 所在地区选择回调接口
	// ///////////////////////////////////////////////////////////////////
	public interface AreaListener
	{
		public void onSelect(int areaIndex);
	}
	
	private class AreaEntry
	{
		public String name;
		public String code;
	}
	
	// ///////////////////////////////////////////////////////////////////
	private void initPopup()
	{
		contentView = LayoutInflater.from(this.context).inflate(R.layout._ua_count_and_area, null);
		popup = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
		popup.setOutsideTouchable(false);
		popup.setTouchable(true);
		popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		ImageView close = contentView.findViewById(R.id._ua_count_area_bt_close);
		close.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				popup.dismiss();
			}
		});
		
		scrollView = contentView.findViewById(R.id._ua_count_area_scroll);
		
		// 设置搜索按钮监听器
		final TextView searchText = contentView.findViewById(R.id._ua_count_area_search_txt);
		TextView searchButton = contentView.findViewById(R.id._ua_count_area_bt_search);
		// Scrolls to the first row whose matchesName accepts the typed text and stops there; with
		// no match the list stays where it is.
		searchButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				final ViewGroup group = itemList;
				final int childCount = group.getChildCount();
				for (int i = 0; i < childCount; i ++)
				{
					CountAreaItemView child = (CountAreaItemView)group.getChildAt(i);
					if (child.matchesName(searchText.getText().toString()))
					{
						scrollView.scrollTo(0, child.getTop());
						return;
					}
				}
			}
		});
	}
	
	private void selectItem(final int index)
	{
		if (listener != null) listener.onSelect(index);
		popup.dismiss();
	}
	
	/**
	 * Scrolls to every row whose letter equals the tapped one, so the last such row decides the
	 * final position; rows carry a letter only when they directly follow a header.
	 */
	private void scrollToLetter(final String letter)
	{
		final ViewGroup group = itemList;
		final int    childCount = group.getChildCount();
		for (int i = 0; i < childCount; i ++)
		{
			CountAreaItemView child = (CountAreaItemView)group.getChildAt(i);
			String letterx = child.getLetter();
			if (letter.equals(letterx))
			{
				scrollView.scrollTo (0, child.getTop());
			}
		}
	}
	
	private void initLetterBar()
	{
		LinearLayout letterBar = contentView.findViewById(R.id._ua_count_area_right_letter);
		
		// Adds 26 bold white labels, 'A' + 0 through 'A' + 25, each scrolling to its own letter.
		for (int i = 0; i < 26; i ++)
		{
			char ch = (char)('A' + i);
			final String letter = "" + ch;
			
			TextView text = new TextView(this.context);
			text.setText(letter);
			text.setGravity(Gravity.CENTER);
			text.setTextSize(13);
			text.setTextColor(Color.parseColor("#ffffff"));
			text.setAllCaps(true);
			text.getPaint().setFakeBoldText(true);
			
			text.setClickable(true);
			text.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					scrollToLetter(letter);
				}
			});
			
			letterBar.addView(text);
		}
	}
	
	/**
	 * Reads whitespace-separated tokens in pairs, name then code. An odd token count makes the
	 * second next() throw, which ends in the same error toast as an unreadable resource; an empty
	 * file also ends in that toast.
	 */
	private void loadData()
	{
		ArrayList<AreaEntry> entryList = new ArrayList<AreaEntry>();
		
		// .从文件中读出数据，放到entryList里
		try
		{
			InputStream inputStream = context.getResources().openRawResource(R.raw.count_and_area);
			Scanner scanner = new Scanner(inputStream, "utf-8");
			while (scanner.hasNext())
			{
				AreaEntry entry = new AreaEntry();
				entry.name = scanner.next();
				entry.code = scanner.next();
				entryList.add(entry);
			}
		}
		catch (Exception e)
		{
			Toast.makeText(activity, "系统错误", Toast.LENGTH_SHORT).show();
			return;
		}
		if (entryList.isEmpty())
		{
			Toast.makeText(activity, "系统错误", Toast.LENGTH_SHORT).show();
			return;
		}
		
		itemList = contentView.findViewById(R.id._ua_count_area_list);
		String letterGroup = "";
		for (AreaEntry entry : entryList)
		{
			char ch0 = entry.name.charAt(0);
			// A name starting with A to Z, or with the byte-order mark that can open the first
			// token, marks a header: it is remembered rather than shown, and its paired code is
			// ignored.
			if ('\ufeff' == ch0 || ch0 >= 'A' && ch0 <= 'Z')
			{
				letterGroup = entry.name;
				continue;
			}
			
			CountAreaItemView view = new CountAreaItemView(activity);
			view.bind(letterGroup, entry.name, entry.code);
			// Reset after one row so only the first row under each header carries its letter; for
			// example, header B followed by two rows gives those rows the letters B and empty.
			letterGroup = "";
			
			view.setOnClickListener(new CountAreaItemView.OnAreaClickListener()
			{
				@Override
				public void onItemClick(int index)
				{
					selectItem(index);
				}
			});
			
			itemList.addView(view);
		}
	}
	
	public void show2(View anchor)
	{
		anchorView = anchor;
		// The anchor supplies only the window to attach to; the popup fills the screen from the
		// top-left corner.
		popup.showAtLocation(anchor, Gravity.LEFT | Gravity.TOP, 0, 0);
	}
	
	public void setListener(AreaListener listener)
	{
		this.listener = listener;
	}
}
