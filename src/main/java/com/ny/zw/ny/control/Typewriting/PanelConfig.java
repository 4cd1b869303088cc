package com.ny.zw.ny.control.Typewriting;

import android.view.View;

/**
 * Static settings read once when InputPanelFragment builds its view. Set them before that, since
 * later changes don't reach an existing panel.
 */
public class PanelConfig {

	//++ Fields ++
		
	// 语音(Y: 开启, N: 关闭(缺省))
	public static boolean voiceEnabled = false;
	
	// 自定义(功能)按钮图标(R.drawable.xxx)
	public static int userDefIcon = 0;
	
	// 自定义(功能)数据
	public static Object userDefData = null;
	
	// 表情(Y: 开启, N: 关闭(缺省))
	public static boolean browEnabled = false;
	
	// 发送(Y: 文字, N: 图片(缺省))
	public static boolean sendAsText = false;
	
	// 尾部拓展(Y: 开启, N: 关闭(缺省))
	public static boolean extraEnabled = false;
	
	// 自定义信息试图(Self Define Of User Information, Append to) 
	public static View userDefView = null;
	
	// 发送回调
	public static InputPanelFragment.SendCallback sendCallback = null;
	
	// 待发送内容
	public static String pendingText = "";
	//-- Fields --

}
