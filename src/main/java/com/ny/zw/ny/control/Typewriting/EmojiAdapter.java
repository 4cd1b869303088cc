/*
 * Grid adapter for one page of emoji. It shows one square ImageView per key, resolving the
 * drawable through EmojiMap for its emojiType. It also adds one trailing cell, which
 * BrowPanelFragment treats as delete.
 */
package com.ny.zw.ny.control.Typewriting;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

public class EmojiAdapter extends BaseAdapter {
	
	//++ Fields ++
	private Context context = null;
	private List<String> items = null;		// 表情符号集合
	private int itemSize = 0;				// Item尺寸(像素)
	
	private int emojiType = 0;				// 表情分类
	//-- Fields --
	
	
	//++ Constructor ++
	public EmojiAdapter(Context context, List<String> items, int itemSize, int emojiType) {
		this.context = context;
		this.items = items;
		this.itemSize = itemSize;
		this.emojiType = emojiType;
	}
	//-- Constructor --
	
	
	//++ Public Method ++
	public String getItemAt(int position) {
		return this.items.get(position);
	}
	//-- Public Method --
	
	
	//++ Override Method ++
	@Override
	public int getCount() {
		// The extra cell is the delete slot; 20 keys give 21 cells.
		return (this.items.size() + 1);
	}

	@Override
	public Object getItem(int position) {
		return this.getItemAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView item = new ImageView(this.context);
		// Insets the image by an eighth of the cell on each side, e.g. 14 px in a 113 px cell.
		item.setPadding(this.itemSize / 8, this.itemSize / 8, this.itemSize / 8, this.itemSize / 8);
		item.setLayoutParams(new ViewGroup.LayoutParams(this.itemSize, this.itemSize));
		
		// The delete cell gets no image, and items is not read past its end.
		if (position != this.getCount() - 1) {
			String code = this.items.get(position);
			item.setImageResource(EmojiMap.lookupResId(this.emojiType, code));
		}
		
		return item;
	}
	//-- Override Method --

}
