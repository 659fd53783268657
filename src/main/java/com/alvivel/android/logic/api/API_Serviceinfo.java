/*
 * Works out the server root from the R.string.server_base_url setting through RT. When the setting
 * cannot be read or is empty it falls back to a built-in address, and it always ends the result
 * with a slash.
 */
package com.alvivel.android.logic.api;

import com.alvivel.android.R;

import org.lorralix.runtime.RT;

/**
 * 服务器地址。基地址取自设置 R.string.server_base_url（默认是本机的服务器替身）
 */
public class API_Serviceinfo {

    /** 读不到设置（运行环境尚未初始化）时用的地址 */
    private static final String DEFAULT_BASE_URL = "http://127.0.0.1:18080/";

    /** 用户接口 */
    public static final String USER_URL = getHost() + "user/";
    /** 推荐接口 */
    public static final String recommendBaseUrl = getHost() + "recommend/";

    /** 服务器根地址，以 / 结尾 */
    public static String getHost() {
        String url = null;
        try {
            url = RT.getString(R.string.server_base_url);
        } catch (Exception e) {
            // 运行环境还没有 Context
        }
        if (url == null || url.length() == 0) {
            url = DEFAULT_BASE_URL;
        }
        // The slash makes endpoint paths join directly, so a setting ending in "api" becomes
        // "api/" and then "api/feed/", not "apifeed/".
        return url.endsWith("/") ? url : url + "/";
    }

    /** 网页（协议、攻略、帮助、商城）的根地址 */
    public static String getWebBaseUrl() {
        return getHost();
    }
}
