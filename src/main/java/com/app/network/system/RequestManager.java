/*
 * Singleton that sends requests through one OkHttpManager and routes each reply back to the
 * activity that issued it. The enqueue methods record the returned request id against the activity
 * in pendingRequests. The deliver methods take that entry out and post the result onto the
 * activity's UI thread, dropping it if the activity has left ActivityStack or is not in the
 * foreground. cancelFor cancels and forgets one activity's requests, and release drops the map and
 * shuts the client down.
 */
package com.app.network.system;

import com.ny.zw.ny.model.UiUtil;

import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class RequestManager {

	private static RequestManager instance = new RequestManager();
	private BaseHttpClient httpClient = null;
	private Map<Integer, BaseActivity> pendingRequests;

	public static RequestManager getInstance() {
		return instance;
	}

	private RequestManager() {
		httpClient = new OkHttpManager(-1);
		// The cache lives under the app files path, with 50 * 1024 * 1024 = 52,428,800 bytes, 7
		// days, null timeouts and debug on. Listener and URLs are all set here, before any request
		// can be enqueued.
		httpClient.initClient(UiUtil.getFilesPath() + "/cache", 50 * 1024 * 1024, 7, null, true);
		httpClient.setListener(new BaseHttpClient.Listener() {

			// A finished download arrives as progress, so body is the URL and message is the saved
			// path, exactly as notifyDownloaded passes them.
			public void onProgress(BaseHttpClient client, int requestId,
				    final String body, final int code, final String message) {
				deliverProgress(requestId, code, body, message);
			}

			public void onError(BaseHttpClient client, int requestId,
					final String error, String body, final int code, final int httpStatus, final String message) {
				deliverError(requestId, code, error, httpStatus, message);
			}

			public void onSuccess(BaseHttpClient client, int requestId,
					final String json, String body, final int code, final String message) {
				deliverSuccess(requestId, code, json, message);
			}
		});
		httpClient.setBaseUrl("http://www.app-host.example:15000");
		httpClient.setFallbackUrl("http://www.app-host.example:15002");

		pendingRequests = new HashMap<>();
	}

	/**
	 * Each reply is delivered at most once: the entry is removed after lookup, and a missing entry
	 * (cancelled or already delivered) ends the call. Success reaches onMessage only when message
	 * is non-empty.
	 */
	private void deliverSuccess(int requestId, final int code, final String json, final String message) {
		final BaseActivity activity;
		synchronized (pendingRequests) {
			activity = pendingRequests.get(requestId);
			if(activity == null)
				return;
		}
		pendingRequests.remove(requestId);
		// The activity checks run on the UI thread at delivery time, because the activity's state
		// can change between the reply and the callback.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (ActivityStack.getInstance().containsActivity(activity)) {
					if (activity.isForeground())
						if (!message.isEmpty())
							activity.onMessage(code, json, message);
				}
			}
		});
	}

	/**
	 * Unlike success, errors are shown whatever the message; the raw body is not passed on.
	 */
	private void deliverError(int requestId, final int code, final String error, final int httpStatus, final String message) {
		final BaseActivity activity;
		synchronized (pendingRequests) {
			activity = pendingRequests.get(requestId);
			if(activity == null)
				return;
		}
		pendingRequests.remove(requestId);
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (ActivityStack.getInstance().containsActivity(activity)) {
					if (activity.isForeground())
						activity.showNetworkError(code, error, httpStatus, message);
				}
			}
		});
	}

	/**
	 * Used for finished downloads: the URL and saved path are handed to onDownloaded.
	 */
	private void deliverProgress(int requestId, final int code, final String body, final String message) {
		final BaseActivity activity;
		synchronized (pendingRequests) {
			activity = pendingRequests.get(requestId);
			if(activity == null)
				return;
		}
		pendingRequests.remove(requestId);
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (ActivityStack.getInstance().containsActivity(activity)) {
					if (activity.isForeground())
						activity.onDownloaded(code, body, message);
				}
			}
		});
	}

	/**
	 * Despite its name, this sends the query through postJson. With no network it opens the main
	 * control and returns 0, and nothing is tracked. Callers treat any non-positive id the same
	 * way.
	 */
	public int enqueueGet(BaseActivity activity, String api, int group, String query) {
		if (!App.getInstance().isNetworkAvailableFlag()) {
			ControlLauncher.showMainControl(activity);
			return 0;
		}
	
		// Held under the lock, so that a reply that comes at once finds its activity.
		synchronized (pendingRequests) {
			int requestId = httpClient.postJson(api, group, query);
			if (requestId > 0) {
				pendingRequests.put(requestId, activity);
			}
			return requestId;
		}
	}

	public int enqueuePost(BaseActivity activity, String api, int group, String query, String fileType, Map<String, String> form) {
		if (!App.getInstance().isNetworkAvailableFlag()) {
			ControlLauncher.showMainControl(activity);
			return 0;
		}
		
		// Held under the lock, so that a reply that comes at once finds its activity.
		synchronized (pendingRequests) {
			int requestId = httpClient.postMultipart(api, group, query, fileType, form);
			if (requestId > 0) {
				pendingRequests.put(requestId, activity);
			}
			return requestId;
		}
	}

	/**
	 * Matches by identity and removes through the iterator, so the map can change while it is
	 * walked. Each match is also cancelled in the client, so a late reply finds no entry and is
	 * dropped.
	 */
	public void cancelFor(BaseActivity activity) {
		synchronized (pendingRequests) {
			try {
				for (Iterator<Map.Entry<Integer, BaseActivity>> it = pendingRequests.entrySet().iterator(); it.hasNext(); ) {
					Map.Entry<Integer, BaseActivity> entry = it.next();
					BaseActivity act = entry.getValue();
					if(act == activity) {
						int requestId = (int) entry.getKey();
						httpClient.cancelRequest(requestId);
						it.remove();
					}
				}
			} catch (ConcurrentModificationException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Unlike the other enqueue methods, this one does not check network availability first.
	 */
	public int enqueueDownload(BaseActivity activity, String api, int group, String filePath) {
		// Held under the lock, so that a reply that comes at once finds its activity.
		synchronized (pendingRequests) {
			int requestId = httpClient.downloadFile(api, group, filePath);
			if (requestId > 0) {
				pendingRequests.put(requestId, activity);
			}
			return requestId;
		}
	}

	/**
	 * Final call: the map and the client are set to null, and nothing here recreates them.
	 */
	public void release() {
		synchronized (pendingRequests) {
			pendingRequests = null;
		}
		httpClient.shutdown();
		httpClient = null;
	}
}
