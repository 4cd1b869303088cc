package com.app.network.system;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.app.control.UpdateDialogManager;
import com.ny.zw.ny.model.UiUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads the update that VersionUpdater found (its description is the package's URL), showing
 * the progress, then hands the package to the installer.
 */
public class VersionUpdateService extends Service {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final String url = VersionUpdater.getInstance().getVersion().description;
        final File apk = new File(UiUtil.getFilesPath() + "/temp/update.apk");
        UpdateDialogManager.getInstance().showDownloading();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean saved = download(url, apk);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (saved) {
                            UpdateDialogManager.getInstance().showInstalling();
                            Intent install = new Intent(Intent.ACTION_VIEW);
                            install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
                            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(install);
                        }
                        try {
                            VersionUpdater.getInstance().finishUpdate(saved ? 1 : -2);
                        } catch (VersionException e) {
                            e.printStackTrace();
                        }
                        stopSelf();
                    }
                });
            }
        }).start();
        return START_NOT_STICKY;
    }

    private boolean download(String url, File apk) {
        apk.getParentFile().mkdirs();
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) {
                return false;
            }
            long total = response.body().contentLength();
            long done = 0;
            byte[] buffer = new byte[8192];
            try (InputStream in = response.body().byteStream(); FileOutputStream out = new FileOutputStream(apk)) {
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (total > 0) {
                        UpdateDialogManager.getInstance().setProgress((int) (done * 100 / total));
                    }
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
