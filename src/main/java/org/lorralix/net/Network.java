package org.lorralix.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.lorralix.runtime.RT;

/**
 * 网络状态查询
 */
public class Network {

    public enum NetworkMode {
        /** 有可用网络 */
        NET_WORK_OK,
        /** 没有网络 */
        NO_NETWORK
    }

    public static NetworkMode getNetworkMode() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected() ? NetworkMode.NET_WORK_OK : NetworkMode.NO_NETWORK;
    }

    /** "WIFI"、"MOBILE"（及其它连接的类型名），没有网络时为 "NONE" */
    public static String getNetworkType() {
        NetworkInfo info = activeNetwork();
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : info.getTypeName().toUpperCase();
    }

    @SuppressWarnings("deprecation")
    private static NetworkInfo activeNetwork() {
        Context context = RT.appContext;
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
