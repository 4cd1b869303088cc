/*
 * Process-wide crash hook. init installs the singleton as the default uncaught-exception handler
 * and remembers the previous one. On a crash it shows a toast and writes the stack trace to the
 * app's error log, then after a one-second pause finishes all activities and kills the process.
 */
package com.app.network.system;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.Thread.UncaughtExceptionHandler;

public class CrashHandler implements UncaughtExceptionHandler {
	private static CrashHandler instance = new CrashHandler();
	private UncaughtExceptionHandler defaultHandler;
	private Application application;
	private Context context;
	
	private CrashHandler() {
	}
	
	public static CrashHandler getInstance() {
		return instance;
	}
	
	private boolean handleException(Throwable ex) {
		if (ex == null)
			return false;
		// The toast runs on a new thread that prepares and loops its own Looper, because Toast
		// needs one on the thread that shows it.
		new Thread() {
			public void run() {
				Looper.prepare();
				Toast.makeText(context, "很抱歉，程序出现异常，即将退出。", Toast.LENGTH_LONG).show();
				Looper.loop();
			}
		}.start();
		
		Writer writer = new StringWriter();
		PrintWriter pw = new PrintWriter(writer);
		ex.printStackTrace(pw);
		App.getInstance().writeErrorLog(writer.toString());
		return true;
	}
	
	public void init(Context context, Application app) {
		application = app;
		this.context = context;
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}
	
	public void uncaughtException(Thread thread, Throwable ex) {
		// A null throwable is passed to the previous handler. Otherwise the sleep gives the toast
		// time to appear before the process ends.
		if (!handleException(ex) && defaultHandler != null)
			defaultHandler.uncaughtException(thread, ex);
		else {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				Log.e("CrashHandler", "error : ", e);
			}
			
			ActivityStack.getInstance().finishAll();
			application.onTerminate();
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(1);
		}
	}
	
}
