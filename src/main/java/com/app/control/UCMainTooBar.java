/*
 * The main screen's bottom toolbar, with five navigation tabs and a switch that gates all tab
 * taps. Each constructor stores itself in a static field that other views read through
 * getInstance, for example UCMainSite checks isEnabledTab before its long press. The AttributeSet
 * constructor inflates the bar, sets each tab to its unselected icon and label, and gives each its
 * own TabClickListener. The set*Selected methods and resetPlaceIcon switch one tab to its
 * highlighted look. TabClickListener starts the chosen tab's activity unless the host already is
 * that activity.
 */
package com.app.control;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ny.zw.ny.MainActivity;
import com.ny.zw.ny.MeActivity;
import com.ny.zw.ny.MessageActivity;
import com.ny.zw.ny.OnlookersActivity;
import com.ny.zw.ny.PlaceActivity;
import com.ny.zw.ny.R;
import com.app.network.system.ActivityStack;
import com.app.network.system.BaseActivity;

// 主界面底部工具栏
public class UCMainTooBar extends LinearLayout {
	/**
	 * The most recently constructed toolbar wins. getInstance returns null until one is built.
	 */
	private static UCMainTooBar instance = null;
	private Context context = null;
	private LinearLayout layoutPlace = null;
	private UCImgTxt homeItem = null;
	private UCImgTxt onlookersItem = null;
	private UCImgTxt messageItem = null;
	private UCImgTxt meItem = null;
	private boolean clickable = true;

	/**
	 * This form skips inflation, so the tab fields stay null and only the static instance is set.
	 */
	public UCMainTooBar(Context context) {
		super(context, null);
		instance = this;
	}

	public UCMainTooBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		instance = this;
		LayoutInflater.from(context).inflate(R.layout._uc_main_tool_bar, this, true);
		homeItem = findViewById(R.id._uc_main_tool_bar_home);
		homeItem.setImgResource(R.drawable.home2);
		homeItem.setText("首页");
		homeItem.setOnClickListener(new TabClickListener(this.context));
		onlookersItem = findViewById(R.id._uc_main_tool_bar_onlookers);
		onlookersItem.setImgResource(R.drawable.cr2);
		onlookersItem.setText("凑热");
		onlookersItem.setOnClickListener(new TabClickListener(this.context));
		layoutPlace = findViewById(R.id._uc_main_tool_bar_place);
		layoutPlace.setOnClickListener(new TabClickListener(this.context));
		ImageView imgPlace = findViewById(R.id._uc_main_tool_bar_place_img);
		imgPlace.setImageResource(R.drawable.place2);

		messageItem = findViewById(R.id._uc_main_tool_bar_message);
		messageItem.setImgResource(R.drawable.xx2);
		messageItem.setText("消息");
		messageItem.setOnClickListener(new TabClickListener(this.context));
		meItem = findViewById(R.id._uc_main_tool_bar_me);
		meItem.setImgResource(R.drawable.grzx2);
		meItem.setText("我的");
		meItem.setOnClickListener(new TabClickListener(this.context));
	}

	// 获取实例
	public static UCMainTooBar getInstance() {
		// Callers have to handle null when no toolbar has been constructed yet.
		return instance;
	}

	// Tab是否允许点击
	public boolean isEnabledTab() {
		return clickable;
	}

	// 设置首页选中
	public void setHomeSelected() {
		// 字符串颜色
		homeItem.setTextColor(Color.parseColor("#DCDCDC"));
		// 图标颜色
		homeItem.setImgResource(R.drawable.home);
	}

	// 设置凑热选中
	public void setOnlookersSelected() {
		// 字符串颜色
		onlookersItem.setTextColor(Color.parseColor("#DCDCDC"));
		// 图标颜色
		onlookersItem.setImgResource(R.drawable.cr);
	}

	// 设置地点图标
	public void resetPlaceIcon() {
		// 图标颜色
		ImageView imgPlace = findViewById(R.id._uc_main_tool_bar_place_img);
		// The image view is looked up again on each call because it is not cached in a field.
		imgPlace.setImageResource(R.drawable.place);
	}

	// 设置消息选中
	public void setMessageSelected() {
		// 字符串颜色
		messageItem.setTextColor(Color.parseColor("#DCDCDC"));
		// 图标颜色
		messageItem.setImgResource(R.drawable.xx);
	}

	// 设置我的选中
	public void setMeSelected() {
		// 字符串颜色
		meItem.setTextColor(Color.parseColor("#DCDCDC"));
		// 图标颜色
		meItem.setImgResource(R.drawable.grzx);
	}

	// 设置可点击
	public void setClick(boolean c) {
		// While this is false, every TabClickListener returns at once and UCMainSite ignores long
		// presses.
		clickable = c;
	}

	// Tab点击事件
	public class TabClickListener implements View.OnClickListener {
		/**
		 * This is the host context. onClick casts it to BaseActivity, so the toolbar must sit
		 * inside a BaseActivity.
		 */
		private Context context = null;

		public TabClickListener(Context context) {
			this.context = context;
		}

		@Override
		public void onClick(View view) {
			if (! clickable) {
				// 不能点击
				return;
			}

			Intent intent = null;
			BaseActivity owner = (BaseActivity)context;

			// The clicked view is matched by identity against the cached tabs. Any view that is
			// not one of the first four falls through to the me tab.
			if (homeItem == view) {
				// Navigation happens only when the activity ActivityStack records for that tab is
				// not the host. Tapping the current tab leaves intent null and does nothing.
				if (ActivityStack.getInstance().getMainActivity() != context) {
					// 当前不在该页面时才跳转
					intent = new Intent(owner, MainActivity.class);
				}
			}
			else if (onlookersItem == view) {
				if (ActivityStack.getInstance().getOnlookersActivity() != context) {
					intent = new Intent(context, OnlookersActivity.class);
				}
			}
			else if (layoutPlace == view) {
				if (ActivityStack.getInstance().getPlaceActivity() != context) {
					intent = new Intent(context, PlaceActivity.class);
				}
			}
			else if (messageItem == view) {
				if (ActivityStack.getInstance().getMessageActivity() != context) {
					intent = new Intent(context, MessageActivity.class);
				}
			}
			else {
				if (ActivityStack.getInstance().getMeActivity() != context) {
					intent = new Intent(context, MeActivity.class);
				}
			}

			if (intent != null) {
				// setFlags replaces all flags. With SINGLE_TOP, an activity already at the top of
				// the task gets the intent through onNewIntent instead of a new instance.
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				owner.startActivity(intent);
				// 设置过渡动画
				owner.overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
			}
		}
	}
}
