/*
 * Pager adapter over a fixed list of prebuilt GridView pages. setPages must run before the pager
 * asks for getCount. Each page view is itself the key object, so isViewFromObject compares by
 * identity.
 */
package com.ny.zw.ny.control.Typewriting;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.util.List;

public class GridPagerAdapter extends PagerAdapter {
	
	//++ Fields ++
	private List<GridView> pages = null;
	//-- Fields --
	
	
	//++ Public Method ++
	public void setPages(List<GridView> pages) {
		this.pages = pages;
	}
	//-- Public Method --
	
	
	//++ Override Method ++
	@Override
	public int getCount() {
		return this.pages.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return (arg0 == arg1);
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		((ViewPager) container).addView(this.pages.get(position));
		return this.pages.get(position);
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView(this.pages.get(position));
	}
	//-- Override Method --

}
