/*
 * Static registry from emoji key strings to drawable resource ids, with one map per emoji type.
 * The maps start empty here. The picker reads them to list keys, and the adapters and text
 * building read them to resolve images.
 */
package com.ny.zw.ny.control.Typewriting;

import android.util.ArrayMap;

public class EmojiMap {
	
	//++ Fields ++
	public static ArrayMap<String, Integer> defaultMap = new ArrayMap<String, Integer>();	// 缺省表情
	public static ArrayMap<String, Integer> typeTwoMap = new ArrayMap<String, Integer>();	// 表情分类2
	public static ArrayMap<String, Integer> typeOneMap = new ArrayMap<String, Integer>();	// 表情分类1
	//-- Fields --
	
	
	//++ Public Method ++
	public static int lookupResId(int emojiType, String code) {
		Integer resId = null;
		
		// Only types 1 and 2 are looked up; any other type, and any key missing from the map,
		// returns -1.
		switch (emojiType) {
		case 1:
			resId = EmojiMap.typeOneMap.get(code);
			break;
			
		case 2:
			resId = EmojiMap.typeTwoMap.get(code);
			break;
		}
		
		return (null == resId) ? -1 : resId;
	}
	
	public static ArrayMap<String, Integer> getMap(int emojiType) {
		ArrayMap<String, Integer> map = null;
		
		// Unlike lookupResId, any type other than 1 or 2 gets defaultMap here.
		switch (emojiType) {
		case 1:
			map = EmojiMap.typeOneMap;
			break;
			
		case 2:
			map = EmojiMap.typeTwoMap;
			break;
			
		default:
			map = EmojiMap.defaultMap;
			break;
		}
		
		return map;
	}
	//-- Public Method --

}
