/*
 * Shows a rotating strip of advertisement images in a ViewPager for one ad position. The caller
 * sets the pager and then calls loadCached, which either builds pages from the serialized cache or
 * queues a download of the position's XML. load parses that XML, builds the pages and rewrites the
 * cache. Building pages fills the views list behind the adapter, picks the interval and starts a
 * Timer whose ticks post scroll steps through the Handler.
 */
package com.app.control;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ny.zw.ny.AdvertisementsActivity;
import com.ny.zw.ny.model.BannerData;
import com.ny.zw.ny.model.BannerData.Banner;
import com.ny.zw.ny.model.UiUtil;
import com.ny.zw.ny.net_msg.MPRequestAdvertisementsOnClick;
import com.app.network.system.BaseActivity;
import com.app.network.system.ConfigStore;
import com.app.network.system.GlideImageLoader;
import com.app.network.system.ImageLoader;
import com.app.network.system.JsonHelper;
import com.app.network.system.RequestManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import com.ny.zw.ny.net_msg.MPCodeDef;

public class AdvertisementBanner
{
	private BaseActivity  activity   = null;
	
	private ViewPager     viewPager  = null;
	private BannerData    adData     = null;  // 广告数据
	
	private String        remoteUrl  = null;  // 广告网络地址
	private String        localPath  = null;  // 广告XML本地路径
	private String        dataPath   = null;  // 广告数据本地路径
	
	private AdListener    listener   = null;
	
	private ViewPagerAdapter adapter = null;
	private List<View>    views      = null;
	private ImageLoader   imageLoader = null;
	
	private int           playTime   = 0;
	private Timer         timer      = null;
	private TimerTask     scrollTask = null;
	private Handler       handler    = null;
	private Runnable      scrollRunnable = null;
	
	/**
	 * For posid 3, the cache file is data/pos_3.data and the download target is temp/pos_3.xml,
	 * both under UiUtil's files path. The remote URL ends in pos_3.xml with the construction time
	 * in milliseconds as a query value, so each instance requests a distinct URL.
	 */
	public AdvertisementBanner(BaseActivity activity, int posid)
	{
		this.activity = activity;
		
		String fileName = "pos_" + posid + ".xml";
		
		this.dataPath  = UiUtil.getFilesPath() + "/data/pos_" + posid + ".data";
		this.localPath = UiUtil.getFilesPath() + "/temp/" + fileName;
		this.remoteUrl = "http://www.adserver.example:80/web/advertisement/" + fileName + "?t=" + System.currentTimeMillis();
		
		imageLoader = new GlideImageLoader(this.activity.getApplicationContext());
		views = new ArrayList<View>();
		adapter = new ViewPagerAdapter(views);
		timer = new Timer();
		handler = new Handler();
	}
	
	/**
	 * Queues a click report with the banner id. It then opens AdvertisementsActivity with the
	 * banner's id, title, image and target URL, without waiting for the report.
	 */
	private void onAdClick(final Banner banner)
	{
		MPRequestAdvertisementsOnClick getMessage = new MPRequestAdvertisementsOnClick();
		getMessage.id = "" + banner.mID;
		String json = JsonHelper.toJson(getMessage);
		RequestManager.getInstance().enqueueGet(activity, "index.html", getMessage.getMsgType(), json);
		
		Intent intent = new Intent(activity, AdvertisementsActivity.class);
		intent.putExtra(UiUtil.idKey, banner.mID);
		intent.putExtra(UiUtil.titleKey, banner.mTitle);
		intent.putExtra(UiUtil.imgKey, banner.mImage);
		intent.putExtra(UiUtil.urlKey, banner.mGotoUrl);
		activity.startActivity(intent);
	}
	
	private void buildViews()
	{
		views.clear();
		
		final int size = adData.mNodes.size();
		for (final Banner banner : adData.mNodes)
		{
			ImageView image = new ImageView(activity);
			String url = "http://www.adserver.example:80/web/advertisement/" + banner.mSmallImg;
			imageLoader.displayImage(image, url, 0, null);
			
			image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			image.setClickable(true);
			image.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					onAdClick(banner);
				}
			});
			
			views.add(image);
			
			// //////////////// 第一行，设置轮播时间
			if (playTime == 0)
			{
				// playTime changes only while it is still 0, so it takes the first nonzero
				// mPlayTime among the nodes and keeps it across rebuilds.
				playTime = banner.mPlayTime;
			}
		}
		
		adapter.notifyDataSetChanged();
		
		// size is fixed at this build, so steps wrap from the last page back to 0: with 4 pages
		// the order is 0, 1, 2, 3, 0.
		scrollRunnable = new Runnable()
		{
			@Override
			public void run()
			{
				int current = viewPager.getCurrentItem();
				if (current == size - 1)
				{
					current = 0;
				}
				else
				{
					current ++;
				}
				viewPager.setCurrentItem(current, true);
			}
		};
		
		startTimer();
	}
	
	// ////////////////////////////////////////////////////////////////////////////////////
	public interface AdListener
	{
		public void onAdMissing();
	}
	
	public AdvertisementBanner setViewPager(ViewPager viewPager)
	{
		this.viewPager = viewPager;
		return this;
	}
	
	public void load()
	{
		// Parses the file that queued downloads are written to; on failure only the listener is
		// notified and the cache file is not rewritten.
		adData = ConfigStore.getInstance().parseXml(localPath);
		if (adData == null)
		{
			// 加载失败通知监听者
			if (listener != null) listener.onAdMissing();
		}
		else
		{
			buildViews();
			ConfigStore.getInstance().saveSerialized(dataPath, adData);
		}
	}
	
	/**
	 * Returns false with no pager, with a cache lacking mValidDate, or with an expired cache;
	 * returns true after building from cache or after queuing a first download.
	 */
	public boolean loadCached(AdListener listener)
	{
		this.listener = listener;
		
		if (viewPager == null) return false;
		
		viewPager.setAdapter(adapter);
		
		// The cache stays usable until the current time is strictly later than mValidDate.
		adData = ConfigStore.getInstance().loadSerialized(dataPath);
		if (adData == null)
		{
			// 无缓存，重新下载
			RequestManager.getInstance().enqueueDownload(activity, remoteUrl, MPCodeDef.MSG_T_RESULT_ADVERTISEMENTS_DOC, localPath);
		}
		else if (adData.mValidDate == null)
		{
			// 缓存无有效日期
			return false;
		}
		else if (new Date().getTime() - adData.mValidDate.getTime() > 0)
		{
			// 已过期，重新下载
			RequestManager.getInstance().enqueueDownload(activity, remoteUrl, MPCodeDef.MSG_T_RESULT_ADVERTISEMENTS_DOC, localPath);
			return false;
		}
		else
		{
			buildViews();
		}
		
		return true;
	}
	
	// 启动自动轮播
	public void startTimer()
	{
		// The first step fires after 3000 ms and then every playTime seconds (playTime 5 gives
		// 5000 ms); does nothing if a task is already scheduled or no interval was found.
		if (scrollTask != null) return;
		if (playTime == 0) return;
		
		scrollTask = new TimerTask()
		{
			@Override
			public void run()
			{
				// Runs on the Timer thread, so the pager step is posted to the Handler instead of
				// touching the view here.
				handler.post(scrollRunnable);
			}
		};
		timer.schedule(scrollTask, 3000, playTime * 1000);
	}
	
	public void stopTimer()
	{
		// Only the task is cancelled; clearing scrollTask lets startTimer schedule a fresh one on
		// the same Timer.
		if (scrollTask == null) return;
		scrollTask.cancel();
		scrollTask = null;
	}
}
