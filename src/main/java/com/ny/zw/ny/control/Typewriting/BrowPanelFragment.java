/*
 * Shows a swipeable emoji picker. onCreateView reads the emoji type from the arguments. fillPages
 * then splits the keys of that type's EmojiMap map into GridView pages of up to 20 emoji each. A
 * GridPagerAdapter hands these pages to the ViewPager, while a FCTBrowIndicator marks the current
 * page. Each grid cell click goes through ItemClickHandler to the Callback2 listener, either as a
 * picked key or, for the last cell of a page, as a delete request.
 */
package com.ny.zw.ny.control.Typewriting;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;

import com.ny.zw.ny.R;
import com.ny.zw.ny.model.UiUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class BrowPanelFragment extends BundleFragment {
	
	//++ Fields ++
	private Context appContext = null;	// 应用上下文
	private Activity parent = null;		// 父活动(父Activity)
	private View rootView = null;		// 根布局
	
	private int keyboardHeight = 0;			// 软键盘高度
	private ViewPager viewPager = null; 	// 切换页
	private GridPagerAdapter adapter = null;	// 填充器
	private List<GridView> pages = null;		// 表情网格
		
	private FCTBrowIndicator indicator = null;	// 指示器
	private int emojiType = 0;				// 表情分类

	/**
	 * Receives picks and deletes; while it is null, clicks are dropped.
	 */
	private Callback2 listener = null;		// 回调
	//-- Fields --
	
	
	//++ Inner Class ++
	private class ItemClickHandler implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			Adapter adapter = adapterView.getAdapter();
			if (adapter instanceof EmojiAdapter) {
				EmojiAdapter emojiAdapter = (EmojiAdapter) adapter;
				// EmojiAdapter reports one cell more than it has keys, so the last position is the
				// delete cell; with 20 keys, positions 0 to 19 are emoji and 20 is delete.
				if (position == emojiAdapter.getCount() - 1) {
					if (listener != null) {
						listener.onDelete();
					}	
				} else {
					// Forwards the key with this panel's emojiType, so the receiver can resolve
					// the image from the same map.
					String symbol = emojiAdapter.getItemAt(position);
					if (listener != null) {
						listener.onEmojiPicked(emojiType, symbol);
					}
				}
			}
		}
	}
	//-- Inner Class --
	
	
	//++ Constructor ++
	public BrowPanelFragment() {
		// The page list and adapter exist before any view, so onCreateView can refill and attach
		// them each time it runs.
		this.pages = new ArrayList<GridView>();
		this.adapter = new GridPagerAdapter();
	}
	//-- Constructor --
	
	
	//++ Private Method ++
	private GridView createPage(List<String> items, int width, int height, int padding, int itemSize) {
		// 表情网格
		GridView page = new GridView(this.getActivity());
		page.setSelector(android.R.color.transparent);
		// Seven columns hold at most 20 emoji plus the delete cell, which is three full rows,
		// matching the page height computed in fillPages.
		page.setNumColumns(7);
		page.setPadding(padding, padding, padding, padding);
		page.setHorizontalSpacing(padding);
		page.setVerticalSpacing(padding * 2);
		page.setLayoutParams(new ViewGroup.LayoutParams(width, height));
		// Each page gets its own adapter over its own slice of keys.
		page.setAdapter(new EmojiAdapter(this.parent, items, itemSize, this.emojiType));
		page.setOnItemClickListener(new ItemClickHandler());
		
		return page;
	}
	
	private void fillPages() {
		int screenWidth = UiUtil.getScreenWidth();		// 页宽(像素)
		int padding = UiUtil.dpToPx(12);				// 间距(外补丁/Padding, 12 DP)
		// Eight paddings fit across the width: two edge paddings plus six gaps between seven
		// columns. For a 1080 px screen where dpToPx(12) returns 36, itemSize = (1080 - 288) / 7 =
		// 113.
		int itemSize = (screenWidth - padding * 8) / 7;	// Item高度(像素)
		// Three rows, plus top and bottom padding, plus two vertical gaps of double padding; with
		// the numbers above, 339 + 216 = 555 px.
		int pageHeight = itemSize * 3 + padding * 6;	// 页高(像素)
		
		List<String> items = new ArrayList<String>();
		// Page order follows the key set's iteration order; an empty map yields no pages and zero
		// indicator points.
		Set<String> comments = EmojiMap.getMap(this.emojiType).keySet();
		for (String comment : comments) {
			items.add(comment);
			// A fresh list is started after each full page so every grid keeps its own keys; 45
			// keys make pages of 20, 20 and 5.
			if (20 == items.size()) {
				GridView page = this.createPage(items, screenWidth, pageHeight, padding, itemSize);
				this.pages.add(page);
				
				items = new ArrayList<String>();
			}
		}
		
		if (items.size() > 0) {
			GridView page = this.createPage(items, screenWidth, pageHeight, padding, itemSize);
			this.pages.add(page);
		}
		
		// Needs indicator, which onCreateView binds before calling this; it gives one dot per
		// page, with the first dot selected.
		this.indicator.setPointCount(this.pages.size());
	}
	//-- Private Method --
	
	
	//++ Public Method ++
	public void setListener(Callback2 listener) {
		this.listener = listener;
	}
	
	/**
	 * Does nothing until onCreateView has set rootView; GONE hides the panel without keeping its
	 * space.
	 */
	public void setPanelVisible(boolean visible) {
		if (null == this.rootView) {
			return;
		}
		
		this.rootView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
	//-- Public Method --
	
	
	//++ Override Method ++
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 新建视图(引入布局)
        this.rootView = inflater.inflate(R.layout._fct_brow_panel, container, false);
        this.parent = this.getActivity();
        
        // 初始化
        this.pages.clear();
        // args is filled by BundleFragment.onCreate, which runs before this method; the key names
        // match those InputPanelFragment puts, spelling included.
        this.keyboardHeight = this.args.getInt("KeybordHeiht");
        this.emojiType = this.args.getInt("BrowType");
        
        // 指示器
        this.viewPager = (ViewPager) this.rootView.findViewById(R.id._fct_brow_panel_page);
        this.indicator = (FCTBrowIndicator) this.rootView.findViewById(R.id._fct_brow_panel_indicator);
        
        // 事件绑定
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
        	// Remembers the previously selected page so only that dot is switched back to normal.
        	int lastPosition = 0;
        	
			@Override
			public void onPageSelected(int position) {
				// 切换指示点
				indicator.switchSelected(lastPosition, position);
				
				lastPosition = position;
			}

			@Override
			public void onPageScrolled(int position, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {}
        	
        });
        
        // 数据呈现
        this.fillPages();
        // Pages are set before the adapter is attached, so getCount does not read a null list.
        this.adapter.setPages(this.pages);
        this.viewPager.setAdapter(this.adapter);

        // 返回
        return this.rootView;
    }
	//-- Override Method --
	
	
	//++ Inner Callback ++
	public interface Callback2 {
		void onEmojiPicked(int type, String symbol);
		void onDelete();
	}
	//-- Inner Callback --

}
