/*
 * One static call to "commodity/recommend". It adds login parameters through UserMgr.buildUrl and
 * sends a GET with no other fields, with caching chosen by the caller.
 */
package com.alvivel.android.logic.api;

import com.alvivel.android.logic.UserMgr;

import org.lorralix.http.HttpParam;
import org.lorralix.http.HttpUtil;
import org.lorralix.http.JSONResponse;

/**
 * 商城商品接口
 */
public class API_Commodity {

    public static String getBaseUrl() {
        return API_Serviceinfo.getHost() + "commodity/";
    }

    /** 推荐商品，应答 {list} */
    public static void getRecommendCommodities(JSONResponse response, boolean cache) {
        String url = UserMgr.buildUrl(getBaseUrl() + "recommend");
        HttpUtil.get(url, new HttpParam(), response, cache, true);
    }
}
