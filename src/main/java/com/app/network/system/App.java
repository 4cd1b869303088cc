/*
 * Application subclass that stores itself in a static field from its constructor, so the static
 * network, label and device helpers can reach system services without a Context argument. onCreate
 * fills UiUtil's files path and screen metrics, loads the label, starts the message store and
 * message center, and takes a first network reading. fillClientInfo later copies the device number
 * and those screen values into an MPRequestClientInfo. writeErrorLog and readErrorLog share one
 * error.txt file: the writer replaces its content, and the reader returns it and then deletes the
 * file.
 */
package com.app.network.system;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.StrictMode;
import android.provider.Settings;
import android.support.multidex.MultiDex;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import com.ny.zw.ny.model.UiUtil;
import com.ny.zw.ny.net_msg.MPRequestClientInfo;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.List;

public class App extends Application {

    /**
     * Set only by the constructor, so getInstance() returns null until the Application object
     * exists; the static helpers below dereference it without a null check.
     */
    private static App instance = null;

    /**
     * Cache for getAppLabel. Empty means not loaded yet, so a failed lookup, or a label that is
     * itself empty, is looked up again on the next call.
     */
    private static String appLabel = "";

    private boolean debugMode = false;

    private boolean featureEnabled = false;

    /**
     * Holds the result of the last refreshNetworkState call and is read through
     * isNetworkAvailableFlag; onCreate makes the first refresh.
     */
    private boolean networkAvailable = false;

    private boolean connected = false;

    /**
     * Becomes true after the first requestStoragePermission call whatever the outcome, so later
     * calls return at once even if the user denied the request.
     */
    private boolean storagePermissionRequested = false;

    /**
     * Only ever set to true, when requestPhonePermission sees the permission granted; a later
     * revocation is not picked up.
     */
    private boolean phonePermissionGranted = false;

    private String deviceId = ""; // 设备编号

    public App() {
        instance = this;
    }

    /**
     * Groups telephony subtypes into codes. GPRS, EDGE, iDEN, CDMA and 1xRTT give 2; UMTS, the
     * EVDO, HSDPA, HSUPA, HSPA and HSPAP types, and eHRPD give 3; LTE gives 4; any other subtype,
     * unknown included, gives 0. For example, NETWORK_TYPE_HSDPA returns 3.
     */
    public static int getNetworkTypeCode(Context context) {
        int nCode = 0;
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        int subtype = telephonyManager.getNetworkType();
        switch (subtype) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                nCode = 2;
                break;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                nCode = 3;
                break;
            case TelephonyManager.NETWORK_TYPE_LTE:
                nCode = 4;
                break;
        }
        return nCode;
    }

    public static App getInstance() {
        return instance;
    }

    /**
     * Returns 0 unless the active network exists and is connected. A connected network of type 1
     * (TYPE_WIFI) gives 1, type 0 (TYPE_MOBILE) gives the getNetworkTypeCode result, and any other
     * type gives 0. So a connected mobile link with an ungrouped subtype also yields 0.
     */
    public static int getNetworkType2(Context context) {
        int wifi = 1, mobile = 0, networkType = 0;
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();

        if (networkInfo != null && networkInfo.isConnected()) {
            // 如果是网络连接
            int nType = networkInfo.getType();
            if (nType == wifi) {
                networkType = wifi;
            } else if (nType == mobile) {
                networkType = getNetworkTypeCode(context);
            }
        }
        return networkType;
    }

    /**
     * The method is synchronized, so concurrent first calls do not both write the cache. It reads
     * the label resource id from this package's ApplicationInfo and resolves the string. Any
     * exception is printed, and the current value, possibly still empty, is returned.
     */
    public static synchronized String getAppLabel() {
        if (!appLabel.isEmpty()) {
            return appLabel;
        }
        Context context = getInstance();
        try {
            int labelRes = context.getPackageManager().getPackageInfo(context.getPackageName(), 0)
                    .applicationInfo.labelRes;
            appLabel = context.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appLabel;
    }

    /**
     * 检测设备是否安装微信
     */
    public static boolean isWeChatInstalled(Context context) {
        // Walks the installed package list and stops at the first exact package-name match; a null
        // list gives false.
        boolean bFound = false;
        PackageManager manager = context.getPackageManager();
        List<PackageInfo> list = manager.getInstalledPackages(0);
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                String strPgName = list.get(i).packageName;
                if (strPgName.equals("com.tencent.mm")) {
                    bFound = true;
                    break;
                }
            }
        }
        return bFound;
    }

    /**
     * 检测当前是否有网络
     *
     * @return 有网络true，没网络false
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager connMgr = (ConnectivityManager) instance
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // Any active NetworkInfo counts, even one still connecting, because isConnected is not
        // checked here.
        if (networkInfo == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * True for any nonzero getNetworkType2 result, so a connected mobile network whose subtype
     * maps to 0 reads as false.
     */
    public static boolean isMobileOrWifiConnected() {
        int netType = getNetworkType2(getInstance().getApplicationContext());
        if (netType == 0) {
            return false;
        } else {
            return true;
        }
    }

    // 判断wifi 是否连接
    public static boolean isWifiConnected() {
        ConnectivityManager connManager = (ConnectivityManager) instance
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connManager != null) {
            NetworkInfo wifiNetworkInfo = connManager.getActiveNetworkInfo();
            if (wifiNetworkInfo != null) {
                // Only the type of the active network is compared; whether it is connected is not
                // checked.
                if (android.net.ConnectivityManager.TYPE_WIFI == wifiNetworkInfo.getType()) {
                    return true;
                }
            }
        }

        return false;
    }

    public void requestStoragePermission(Activity activity) {
        if (this.storagePermissionRequested) {
            return;
        }
        String[] param = {"android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE"};

        // Only the write permission is checked, but read and write are both requested with request
        // code 1. The user's answer arrives later in the activity's onRequestPermissionsResult,
        // not here.
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) { // 申请SD卡读写权限
            ActivityCompat.requestPermissions(activity, param, 1);
        }
        this.storagePermissionRequested = true;
    }

    /**
     * Reads the screen size that onCreate stored in UiUtil, so it relies on onCreate having run
     * first; the app version sent is the literal below.
     */
    public void fillClientInfo(MPRequestClientInfo request) {
        request.sno = getDeviceNo();
        request.d_type = Build.BRAND;
        request.os_type = "Android";
        request.os_ver = Build.VERSION.RELEASE;
        request.app_ver = "1.0.0.190819003";
        request.w = UiUtil.getScreenWidth();
        request.h = UiUtil.getScreenHeight();
    }

    /**
     * Writes errorLog to system/error.txt under UiUtil's files path. The earlier content is
     * replaced, because the stream is opened without append. mkdir creates only the last folder,
     * so the files path must already exist. On any failure it shows a toast and prints the trace,
     * and nothing is thrown to the caller.
     */
    public void writeErrorLog(String errorLog) {
        String path = UiUtil.getFilesPath() + "/system";
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdir();
        }
        path = path + "/error.txt";
        File file = new File(path);
        FileOutputStream outputStream = null;
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            outputStream = new FileOutputStream(file);
            BufferedWriter out = new BufferedWriter(new OutputStreamWriter(outputStream));
            out.write(errorLog);
            out.close();
        } catch (Exception e) {
            Toast.makeText(App.getInstance().getApplicationContext(),
                    "写异常信息错误。", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        } finally {
            if (outputStream != null) {// 关闭流
                try {
                    outputStream.close();
                } catch (IOException e) {
                }
            }
        }
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    /**
     * MultiDex.install runs after super.attachBaseContext, since it needs the attached base
     * context. It also runs before onCreate, so classes in secondary dex files are available by
     * then.
     */
    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    public void setFeatureEnabled(boolean featureEnabled) {
        this.featureEnabled = featureEnabled;
    }

    /**
     * Returns true on every path that does not throw, granted or not, and false only when the
     * check or request throws. requestPermissions is asynchronous, so the re-check straight after
     * it may still see the old state, and the grant is then recorded on a later call.
     */
    public boolean requestPhonePermission(Activity activity) {
        if (this.phonePermissionGranted) {
            return true;
        }
        try {
            int hasPhonePermission =
                    ContextCompat.checkSelfPermission(activity, "android.permission.READ_PHONE_STATE");
            if (hasPhonePermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(
                        activity,
                        new String[]{"android.permission.READ_PHONE_STATE"},
                        1);
                hasPhonePermission =
                        ContextCompat.checkSelfPermission(activity, "android.permission.READ_PHONE_STATE");
            }
            if (hasPhonePermission == PackageManager.PERMISSION_GRANTED) {
                this.phonePermissionGranted = true;
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean isNetworkAvailableFlag() {
        return this.networkAvailable;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    /** True once the server has answered the client-info request. */
    public boolean isConnected() {
        return this.connected;
    }

    /**
     * Requires an active network, then a connected link. The second test also accepts an active
     * Wi-Fi network or a connected mobile network that getNetworkType2 reports as 0.
     */
    public boolean refreshNetworkState() {
        // Reset first so the flag reads false unless a check below succeeds on this call.
        this.networkAvailable = false;
        if (isNetworkAvailable()) {
            if (isMobileOrWifiConnected() || isWifiConnected() || isActiveMobileConnected()) {
                this.networkAvailable = true;
            }
        }
        return this.networkAvailable;
    }

    /**
     * Null-safe on both the service and the active network; true only for a connected network of
     * type TYPE_MOBILE, whatever its subtype.
     */
    private static boolean isActiveMobileConnected() {
        ConnectivityManager connManager = (ConnectivityManager) instance
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connManager == null ? null : connManager.getActiveNetworkInfo();
        return info != null && info.isConnected()
                && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public boolean isDebugMode() {
        return this.debugMode;
    }

    public boolean isFeatureEnabled() {
        return this.featureEnabled;
    }

    /**
     * Prefers the IMEI. If reading it throws, for example without phone permission, or it comes
     * back null or empty, falls back to ANDROID_ID. Not named getDeviceId, which Context declares
     * with an int result from API 34 on.
     */
    public String getDeviceNo() {
        if (!this.deviceId.isEmpty()) {
            return this.deviceId;
        }
        String deviceId = "";
        // 获取设备IMEI
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(getApplicationContext().TELEPHONY_SERVICE);
        try {
            deviceId = telephonyManager.getDeviceId();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (deviceId == null || deviceId.isEmpty()) {
            // 获取设备编号
            deviceId = Settings.Secure.getString(getApplicationContext()
                    .getContentResolver(), Settings.Secure.ANDROID_ID);
        }

        return deviceId;
    }

    /**
     * 完全退出App
     */
    public void exitApp() {
        // Activities are finished through ActivityStack first; System.exit(0) then ends the
        // process, so no code after this call runs.
        ActivityStack.getInstance().finishAll();
        // 杀死该应用进程
        System.exit(0);
    }

    /**
     * Reads the file writeErrorLog writes, and deletes it afterwards even when reading failed, so
     * each log is returned once. readLine strips line breaks and lines are joined with no
     * separator: a file holding a, newline, b comes back as ab. Returns an empty string when no
     * file exists.
     */
    public String readErrorLog() {
        String path = UiUtil.getFilesPath() + "/system";
        path = path + "/error.txt";
        File file = new File(path);
        if (!file.exists()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        FileInputStream in = null;
        BufferedReader reader = null;
        try {
            in = new FileInputStream(path);
            reader = new BufferedReader(new InputStreamReader(in));
            String line = "";
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        file.delete();
        return sb.toString();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        CrashHandler.getInstance().init(getApplicationContext(), this);
        // Has to come before any call to writeErrorLog or readErrorLog, which build their paths
        // from UiUtil.getFilesPath.
        UiUtil.initFilesPath(this); // 初始化文件路径

        //初始化屏幕信息
        WindowManager windowManager = (WindowManager)this.getBaseContext().getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        Display disp = windowManager.getDefaultDisplay();
        disp.getSize(size);
        DisplayMetrics metric = new DisplayMetrics();
        // The default display's widthPixels and heightPixels are what UiUtil stores and what
        // fillClientInfo later sends.
        windowManager.getDefaultDisplay().getMetrics(metric);
        UiUtil.setDensity(metric.density); // 设置屏幕密度
        UiUtil.setScreenSize(metric.widthPixels, metric.heightPixels);

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();

        getAppLabel(); // 加载应用标签
        MessageStore.getInstance().initialize();  // 读取本地缓存对象
        MessageCenter.getInstance(); // 初始化消息处理中心
        // Seeds networkAvailable so isNetworkAvailableFlag has a value before any other caller
        // refreshes it.
        refreshNetworkState(); // 初始化系统网络情况
    }

    /**
     * Saves dirty messages before clearing the lists, the same order onTerminate uses, so entries
     * are saved before the lists are emptied.
     */
    @Override
    public void onLowMemory() {
        MessageStore.getInstance().saveDirtyMessages();
        MessageStore.getInstance().clearAllLists();
        Log.i("应用", "当后台程序已经终止资源还匮乏时");
        super.onLowMemory();
    }

    /**
     * Android calls onTerminate only in emulated process environments and not on production
     * devices, so this release and save may not run on a real device.
     */
    @Override
    public void onTerminate() {
        // 程序终止的时候执行
        RequestManager.getInstance().release(); // 释放请求列表
        MessageStore.getInstance().saveDirtyMessages();
        MessageStore.getInstance().clearAllLists();
        Log.i("应用", "程序终止时");
        super.onTerminate();
    }
}
