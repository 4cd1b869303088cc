/*
 * Row of page-indicator dots. setPointCount rebuilds one small View per page and draws the first
 * as selected. switchSelected later swaps the selected drawable between two dots, so it relies on
 * setPointCount having run first. The pixel sizes are converted from DP once in the constructor
 * chain.
 */
package com.ny.zw.ny.control.Typewriting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.ny.zw.ny.R;
import com.ny.zw.ny.model.UiUtil;

import java.util.ArrayList;

public class FCTBrowIndicator extends LinearLayout {
	
	//++ Fields ++
	private Context context = null;
	private ArrayList<View> pointViews = null;
	
	private int pointDp = 6;		// 指示点的直径(DP)
	private int marginDp = 15;		// 指示点之间的间距(Left Margin, DP)
	
	private int pointPx = 0;		// 指示点的直径(PX)
	private int marginPx = 0;		// 指示点之间的间距(Left Margin, PX)
	//-- Fields --
	
	
	//++ Constructor ++
	public FCTBrowIndicator(Context context) {
		// Every constructor ends in the three-argument one, so pointPx and marginPx are set
		// whichever is used.
		this(context, null);
		this.context = context;
	}

	public FCTBrowIndicator(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		this.context = context;
	}

	public FCTBrowIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		
		this.pointPx = UiUtil.dpToPx(pointDp);
		this.marginPx = UiUtil.dpToPx(marginDp);
	}
	//-- Constructor --

	
	//++ Public Method ++
	public void setPointCount(int count) {
		// 指示点
		this.pointViews = new ArrayList<View>();
		
		// 清除视图
		this.removeAllViews();
		
		// 添加指示点
		for (int i = 0; i < count; i++) {
			View pointView = new View(this.context);
			
			LayoutParams params = new LayoutParams(this.pointPx, this.pointPx);		// 直径
			// Only dots after the first get a left margin, so the row has no leading gap.
			if (i != 0) {
				params.leftMargin = this.marginPx;									// 间距
			}
			
			pointView.setLayoutParams(params);
			pointView.setBackgroundResource((0 == i) 
					? R.drawable.shape_bg_indicator_point_select : R.drawable.shape_bg_indicator_point_nomal);	// 默认选中第一个（索引0）
			this.pointViews.add(pointView);
			this.addView(pointView);
		}
	}
	
	public void switchSelected(int lastPosition, int currentPosition) {
		// Negative or equal positions are raised to at least 0. With equal positions both lookups
		// hit the same dot, which ends up selected because the select drawable is applied last.
		if (lastPosition < 0 || currentPosition < 0 || currentPosition == lastPosition) {
			lastPosition = Math.max(lastPosition, 0);
			currentPosition = Math.max(currentPosition, 0);
		}
		
		// Both positions must be below the number of dots, or get throws.
		View curSelectedView = this.pointViews.get(lastPosition);
		View newSelectedView = this.pointViews.get(currentPosition);
		
		// 切换选中指示点
		curSelectedView.setBackgroundResource(R.drawable.shape_bg_indicator_point_nomal);
		newSelectedView.setBackgroundResource(R.drawable.shape_bg_indicator_point_select);
	}
	//-- Public Method --

}
