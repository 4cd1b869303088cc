/*
 * Singleton that queues integer commands for activities onto a Handler. On delivery it calls
 * handleMenuKey only if the target activity is still in ActivityStack and is active.
 * postWithCallback also parks a Pending object under a fresh serial sent as arg1; the receiver
 * reads it with getCallback, and only removeCallback deletes it.
 */
package com.app.network.system;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;

public class MessageCenter {
	private static MessageCenter instance = new MessageCenter();
	private Handler handler = null;

	public class Pending {
		public Object payload;
		public int code;
		public long timestamp;
	}
	
	// pending callback data, keyed by message serial
	private Map<Integer, Pending> callbacks = null;
	/**
	 * Starts at 1 and increments under the callbacks lock, so concurrent posters get distinct
	 * serials.
	 */
	private int nextSerial = 1;

	private MessageCenter() {
		// The no-argument Handler binds to the Looper of the thread that first loads the
		// singleton, and messages are handled on that thread.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.obj != null) {
					BaseActivity activity = (BaseActivity) msg.obj;
					if (ActivityStack.getInstance().containsActivity(activity)) {
						if (activity.isActive()) {
							activity.handleMenuKey(msg.what, msg.arg1);
						}
					}
				}
			}
		};
		callbacks = new HashMap<>();
	}

	public static MessageCenter getInstance() {
		return instance;
	}
	
	public Pending getCallback(int serial) {
		Pending ret = null;
		synchronized (callbacks) {
			ret = callbacks.get(serial);
		}
		return ret;
	}

	/**
	 * Same as post with a value of 0.
	 */
	public void send(BaseActivity activity, int cmd) {
		instance.post(activity, cmd, 0);
	}
	
	public void post(BaseActivity activity, int cmd, int value) {
		Message msg = new Message();
		msg.what = cmd;
		msg.arg1 = value;
		msg.obj = activity;
		handler.sendMessage(msg);
	}
	
	public void postWithCallback(BaseActivity activity, int cmd, Pending pending) {
		if (pending == null)
			return;
		int serial;
		synchronized (callbacks) {
			serial = nextSerial++;
			callbacks.put(serial, pending);
		}
		Message msg = new Message();
		msg.what = cmd;
		msg.arg1 = serial;
		msg.obj = activity;
		handler.sendMessage(msg);
	}
	
	public void removeCallback(int serial) {
		synchronized (callbacks) {
			callbacks.remove(serial);
		}
	}
}
