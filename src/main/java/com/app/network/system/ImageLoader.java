/*
 * Defines the image-loading contract used by the app: three displayImage overloads that put a
 * remote image into an ImageView with an optional placeholder, result callback and cache bypass.
 * Static helpers turn a host-relative file path into an http URL. The type-specific helpers read
 * the current screen size in dp from UiUtil and funnel into buildHttpUrl or
 * buildHttpUrlWithTimestamp.
 */
package com.app.network.system;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.ny.zw.ny.model.UiUtil;

import java.util.ArrayList;
import java.util.concurrent.locks.Lock;

/**
 * 图片加载器
 */
public abstract class ImageLoader {
	/**
	 * 显示图片
	 * @param imageView 被显示图片的view
	 * @param file 图片的url
	 * @param placeholder  占位图
	 */
	public abstract void displayImage(ImageView imageView, String file, int placeholder);

	/**
	 * 显示图片，并回调加载结果
	 * @param imageView 被显示图片的view
	 * @param file 图片的url
	 * @param placeholder  占位图
	 * @param callback  异步加载结果回调
	 */
	public abstract void displayImage(ImageView imageView, String file, int placeholder, ImageLoadCallback callback);

	/**
	 * 显示图片，且可以指定是否使用cache
	 * @param imageView 被显示图片的view
	 * @param file 图片的url
	 * @param placeholder  占位图
	 * @param callback  异步加载结果回调
	 * @param dontUseCache 是否不使用cache
	 */
	public abstract void displayImage(ImageView imageView, String file, int placeholder, ImageLoadCallback callback, boolean dontUseCache);

	/**
	 * Receives the asynchronous result of a load; both methods are given the requested url, and
	 * success also delivers the decoded Bitmap.
	 */
	public interface ImageLoadCallback
	{
		public void onLoadSuccess(String url, Bitmap bitmap);
		public void onLoadFailed(String url);
	}

	/**
	 * Supplied once by the constructor and used by subclasses for every load.
	 */
	protected Context context = null;
	private ArrayList<Object> cache = null;
	private Lock lock = null;

	private Placeholder config = null;

	public ImageLoader(Context context)
	{
		this.context = context;
	}

	/**
	 * 构建图片的http url
	 * @param width 屏幕宽
	 * @param height 屏幕高
	 * @param type 图片的类型
	 * @param file 文件名，即不含http或https部分
	 */
	public static String buildHttpUrl(int width, int height, int type, String file)
	{
		return "http://" + file;
	}

	/**
	 * 构建图片的http url
	 * @param width 屏幕宽
	 * @param height 屏幕高
	 * @param type 图片的类型
	 * @param file 文件名，即不含http或https部分
	 * @param force_refresh 是否需要强制刷新，若为true，会在url后面添加一个时间戳作为更细源标识
	 */
	public static String buildHttpUrlWithTimestamp(int width, int height, int type, String file, boolean force_refresh)
	{
		if (force_refresh)
		{
			String paramTimestamp = "?t=" + System.currentTimeMillis();
			return "http://" + file + paramTimestamp;
		}
		else
			return "http://" + file;
	}

	/**
	 * 根据屏幕大小构建不同类型的图片的url
	 * @param type 图片的类型
	 * @param file 文件名，即不含http或https部分
	 */
	public static String buildUrlForType(int type, String file)
	{
		return buildHttpUrl(UiUtil.getScreenWidthDp(), UiUtil.getScreenHeightDp(), type, file);
	}

	/**
	 * 根据屏幕大小构建不同类型的图片的url，并且可以指定是否强制刷新
	 * @param type 图片的类型
	 * @param file 文件名，即不含http或https部分
	 * @param force_refresh 是否需要强制刷新，若为true，会在url后面添加一个时间戳作为更细源标识
	 */
	public static String buildUrlForTypeWithTimestamp(int type, String file, boolean force_refresh)
	{
		return buildHttpUrlWithTimestamp(UiUtil.getScreenWidthDp(), UiUtil.getScreenHeightDp(), type, file, force_refresh);
	}

	/**
	 * 构建类型为0的图片的url
	 * @param file 文件名，即不含http或https部分
	 */
	public static String buildDefaultUrl(String file)
	{
		// Type 0 is the default image type; buildUrl and buildUrlWithTimestamp use type 1.
		return buildUrlForType(0, file);
	}

	/**
	 * 构建类型为1的图片的url
	 * @param headimgurl 文件名，即不含http或https部分
	 */
	public static String buildUrl(String headimgurl)
	{
		return buildUrlForType(1, headimgurl);
	}

	/**
	 * 构建类型为1的图片的url
	 * @param headimgurl 文件名，即不含http或https部分
	 * @param force_refresh 是否需要强制刷新，若为true，会在url后面添加一个时间戳作为更细源标识
	 */
	public static String buildUrlWithTimestamp(String headimgurl, boolean force_refresh)
	{
		return buildUrlForTypeWithTimestamp(1, headimgurl, force_refresh);
	}
}
