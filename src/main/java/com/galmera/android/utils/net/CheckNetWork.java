/*
 * Sorts the device's current connectivity into disabled, mobile or wifi, and uses that result to
 * decide whether the default system proxy applies to an HTTP connection. getNetworkType reads the
 * active network through the application context from EnvUtil, and setAgent calls it first.
 * isNetworkAvailable works separately: it scans every network that an activity's connectivity
 * service reports.
 */
package com.galmera.android.utils.net;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.galmera.android.utils.EnvUtil;
import com.galmera.android.utils.StringUtil;

import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;

public class CheckNetWork {
    public static final int TYPE_NET_WORK_DISABLED = 0;

    public static final int TYPE_MOBILE = TYPE_NET_WORK_DISABLED + 1;

    public static final int TYPE_WIFI = TYPE_NET_WORK_DISABLED + 2;


    public static int getNetworkType() {
        // Because the result starts as TYPE_MOBILE, an active network of any type other than
        // mobile or wifi, such as ethernet, is reported as mobile.
        int netType = TYPE_MOBILE;

        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) EnvUtil.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null) {
                netType = TYPE_NET_WORK_DISABLED;
            } else {
                NetworkInfo networkINfo = connectivityManager.getActiveNetworkInfo();
                if (networkINfo == null || !networkINfo.isAvailable()) {
                    netType = TYPE_NET_WORK_DISABLED;
                } else {
                    int nType = networkINfo.getType();
                    if (nType == ConnectivityManager.TYPE_MOBILE) {
                        netType = TYPE_MOBILE;
                    } else if (nType == ConnectivityManager.TYPE_WIFI) {
                        netType = TYPE_WIFI;
                    }
                }
            }
        } catch (Exception e) {
            // Any exception while querying the service is treated as mobile rather than disabled,
            // so setAgent still goes on to the proxy lookup.
            netType = TYPE_MOBILE;
        }
        return netType;
    }

    public static void setAgent(HttpURLConnection conn, URL url) throws Exception {
        int netType = getNetworkType();

        // Only the mobile case looks for a proxy. Wifi and disabled return without touching the
        // connection.
        if (netType == TYPE_NET_WORK_DISABLED) {
            return;
        } else if (netType == TYPE_MOBILE) {
            String proxyHost = android.net.Proxy.getDefaultHost();
            // The default port is -1 when no proxy port is set, and 80 is used in that case.
            int proxyPort = android.net.Proxy.getDefaultPort() == -1 ? 80 : android.net.Proxy.getDefaultPort();
            // Nothing more happens when StringUtil.isNull reports the proxy host as null.
            if (!StringUtil.isNull(proxyHost, true)) {
                java.net.Proxy proxy = new java.net.Proxy(java.net.Proxy.Type.HTTP, new InetSocketAddress(proxyHost, proxyPort));
                if (conn == null || url == null){
                    return;
                }
                url.openConnection(proxy);
            }
        }
    }


    /**
     * This is an instance method, so callers need a CheckNetWork object. It returns true as soon
     * as any reported network is in the CONNECTED state, and false when the service or its network
     * list is missing.
     */
    public boolean isNetworkAvailable(Activity activity) {
        ConnectivityManager connectivityManager = (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager == null) {
            return false;
        } else {
            NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();
            if (networkInfo == null){
                return false;
            }
            for (int i = 0; i < networkInfo.length; i++) {
                if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }

            return false;
        }
    }

}
