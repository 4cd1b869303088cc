/*
 * Displays remote images in ImageView instances through Glide, implementing the three displayImage
 * variants of ImageLoader. Every public method forwards to one of two static helpers and passes
 * the Context stored by the base constructor. Both helpers build one of three request shapes,
 * chosen by whether a callback or a non-zero placeholder was given. They differ only in the disk
 * cache strategy.
 */
package com.app.network.system;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;

/**
 * 图片加载器
 */
public class GlideImageLoader extends ImageLoader {
	protected static ImageLoader instance;

	public GlideImageLoader(Context context)
	{
		super(context);
	}

	/**
	 * Loads url as a Bitmap with full disk caching. A callback takes precedence over the
	 * placeholder: with a callback, no loading placeholder is set, and the placeholder resource is
	 * applied only after a failure. A placeholder of 0 means none.
	 */
	private static void loadImage(final Context context, final String url, final int placeholder,
								  final ImageView view, final ImageLoadCallback callback)
	{
		if (null != callback)
		{
			Glide.
					with(context).
					load(url).
					asBitmap().
					listener( new com.bumptech.glide.request.RequestListener<String, Bitmap>() {
						@Override
						public boolean onException(Exception e, String model, com.bumptech.glide.request.target.Target<Bitmap> target, boolean isFirstResource) {
							if (0 != placeholder)
								view.setImageResource(placeholder);
							callback.onLoadFailed(url);
							return false;
						}

						@Override
						public boolean onResourceReady(Bitmap resource, String model, com.bumptech.glide.request.target.Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
							// A BitmapDrawable background is removed on success so it is not drawn
							// behind the loaded image; other background types are kept.
							if (view.getBackground() instanceof BitmapDrawable)
							{
								view.setBackgroundDrawable(null);
							}
							callback.onLoadSuccess(url, resource);
							// Returning false lets Glide still place the bitmap into view, so the
							// listener only observes the result.
							return false;
						}
					}).
					diskCacheStrategy(DiskCacheStrategy.ALL).
					into(view);
		}
		else if (0 != placeholder)
		{
			Glide.
					with(context).
					load(url).
					asBitmap().
					diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(placeholder).
					into(view);
		}
		else
		{
			Glide.
					with(context).
					load(url).
					asBitmap().
					diskCacheStrategy(DiskCacheStrategy.ALL).
					into(view);
		}
	}

	/**
	 * Builds the same three request shapes as loadImage, but dontUseCache switches the disk cache
	 * strategy to NONE, so the image is neither written to nor read from Glide's disk cache.
	 * Memory caching is not changed here.
	 */
	private static void loadImageWithCachePolicy(final Context context, final String url, final int placeholder,
								  final ImageView view, final ImageLoadCallback callback, boolean dontUseCache)
	{
		DiskCacheStrategy strategy = DiskCacheStrategy.ALL;
		if (dontUseCache)
			strategy = DiskCacheStrategy.NONE;

		if (null != callback)
		{
			Glide.
					with(context).
					load(url).
					asBitmap().
					listener( new com.bumptech.glide.request.RequestListener<String, Bitmap>() {
						@Override
						public boolean onException(Exception e, String model, com.bumptech.glide.request.target.Target<Bitmap> target, boolean isFirstResource) {
							if (0 != placeholder)
								view.setImageResource(placeholder);
							callback.onLoadFailed(url);
							return false;
						}

						@Override
						public boolean onResourceReady(Bitmap resource, String model, com.bumptech.glide.request.target.Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
							if (view.getBackground() instanceof BitmapDrawable)
							{
								view.setBackgroundDrawable(null);
							}
							callback.onLoadSuccess(url, resource);
							return false;
						}
					}).
					diskCacheStrategy(strategy).
					into(view);
		}
		else if (0 != placeholder)
		{
			Glide.
					with(context).
					load(url).
					asBitmap().
					diskCacheStrategy(strategy).placeholder(placeholder).
					into(view);
		}
		else
		{
			Glide.
					with(context).
					load(url).
					asBitmap().
					diskCacheStrategy(strategy).
					into(view);
		}
	}

	/**
	 * Every overload passes the Context given to the constructor to Glide.with, whatever view is
	 * supplied.
	 */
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
