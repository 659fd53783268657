/*
 * Reads the active connection from the system ConnectivityManager through RT.appContext and
 * reduces it to either a two-state enum or a type string. Both queries treat a missing context, a
 * missing service, no active network and a network that is not connected the same way: as no
 * network.
 */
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

    /** 按连接的类型：Wi-Fi 为 "WIFI"，移动数据为 "MOBILE"，其它连接为 "OTHER"，没有网络时为 "NONE" */
    public static String getNetworkType() {
        NetworkInfo info = activeNetwork();
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? "MOBILE" : "OTHER";
    }

    @SuppressWarnings("deprecation")
    private static NetworkInfo activeNetwork() {
        Context context = RT.appContext;
        // Returns null before RT.init has set appContext, which both public methods then report as
        // no network.
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
