/*
 * Reacts to Wi-Fi broadcasts by logging whether Wi-Fi is being switched on or off and whether it
 * has joined a network, then asks the App singleton to refresh its network state. That refresh
 * runs on every broadcast received, whatever its action, so the two branches only log.
 */
package com.app.network.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.wifi.WifiManager;
import android.os.Parcelable;
import android.util.Log;

public class NetworkConnectChangedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) { // 这个监听wifi的打开与关闭，与wifi的连接无关
            // A missing extra reads as 0, the value of WIFI_STATE_DISABLING, so it is logged as
            // disabling; the enabling and unknown states match no case and are logged only by the
            // line below.
            int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
            Log.e("系统", "WIFI状态:" + wifiState);
            switch (wifiState) {
                case WifiManager.WIFI_STATE_DISABLING:
                    Log.d("系统", "WIFI禁用");
                    break;
                case WifiManager.WIFI_STATE_DISABLED:
                    Log.d("系统", "WIFI关闭");
                    break;

                case WifiManager.WIFI_STATE_ENABLED:
                    Log.d("系统", "WIFI开启");
                    break;
            }

        }

        if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {// 这个监听wifi的连接状态即是否连上了一个有效无线路由
            Parcelable parcelableExtra = intent
                    .getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            // Only CONNECTED counts as connected here, so states such as CONNECTING or SUSPENDED
            // are logged as false.
            if (null != parcelableExtra) {
                NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
                State state = networkInfo.getState();
                boolean isConnected = state == State.CONNECTED;// 当然，这边可以更精确的确定状态
                Log.e("系统", "WIFI是否连接:" + isConnected);

            }
        }

        NetworkInfo info = ((ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        App.getInstance().refreshNetworkState();

    }
}
