package com.app.network.system;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.a.a.d.b.b_2;
import com.a.a.g_2;

/**
 * 图片加载器
 */
public class GlideImageLoader extends ImageLoader {
	protected static ImageLoader instance;

	public GlideImageLoader(Context context)
	{
		super(context);
	}

	private static void loadImage(final Context context, final String url, final int placeholder,
								  final ImageView view, final ImageLoadCallback callback)
	{
		if (null != callback)
		{
			g_2.
					c(context).
					a(url).
					h().
					a( new com.a.a.h.d<String, Bitmap>() {
						@Override
						public boolean a(Exception e, String model, com.a.a.h.b.j<Bitmap> target, boolean isFirstResource) {
							if (0 != placeholder)
								view.setImageResource(placeholder);
							callback.onLoadFailed(url);
							return false;
						}

						@Override
						public boolean a(Bitmap resource, String model, com.a.a.h.b.j<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
							BitmapDrawable dr = (BitmapDrawable)view.getBackground();
							if (null != dr)
							{
								Bitmap bitmap = dr.getBitmap();
								if (!bitmap.isRecycled())
									bitmap.recycle();
							}
							callback.onLoadSuccess(url, resource);
							return false;
						}
					}).
					a(b_2.ALL).
					a(view);
		}
		else if (0 != placeholder)
		{
			g_2.
					c(context).
					a(url).
					h().
					a(b_2.ALL).a(placeholder).
					a(view);
		}
		else
		{
			g_2.
					c(context).
					a(url).
					h().
					a(b_2.ALL).
					a(view);
		}
	}

	private static void loadImageWithCachePolicy(final Context context, final String url, final int placeholder,
								  final ImageView view, final ImageLoadCallback callback, boolean dontUseCache)
	{
		b_2 strategy = b_2.ALL;
		if (dontUseCache)
			strategy = b_2.NONE;

		if (null != callback)
		{
			g_2.
					c(context).
					a(url).
					h().
					a( new com.a.a.h.d<String, Bitmap>() {
						@Override
						public boolean a(Exception e, String model, com.a.a.h.b.j<Bitmap> target, boolean isFirstResource) {
							if (0 != placeholder)
								view.setImageResource(placeholder);
							callback.onLoadFailed(url);
							return false;
						}

						@Override
						public boolean a(Bitmap resource, String model, com.a.a.h.b.j<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
							BitmapDrawable dr = (BitmapDrawable)view.getBackground();
							if (null != dr)
							{
								Bitmap bitmap = dr.getBitmap();
								if (!bitmap.isRecycled())
									bitmap.recycle();
							}
							callback.onLoadSuccess(url, resource);
							return false;
						}
					}).
					a(strategy).
					a(view);
		}
		else if (0 != placeholder)
		{
			g_2.
					c(context).
					a(url).
					h().
					a(strategy).a(placeholder).
					a(view);
		}
		else
		{
			g_2.
					c(context).
					a(url).
					h().
					a(strategy).
					a(view);
		}
	}

	@Override
	public void displayImage(ImageView imageView, String url, int placeholder)
	{
		loadImage(this.context, url, placeholder, imageView, null);
	}

	@Override
	public void displayImage(ImageView imageView, String url, int placeholder, ImageLoadCallback callback)
	{
		loadImage(this.context, url, placeholder, imageView, callback);
	}

	@Override
	public void displayImage(ImageView imageView, String url, int placeholder, ImageLoadCallback callback, boolean dontUseCache)
	{
		loadImageWithCachePolicy(this.context, url, placeholder, imageView, callback, dontUseCache);
	}
}
