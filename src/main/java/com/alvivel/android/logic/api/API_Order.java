/*
 * Static wrappers for the "order/" endpoints: bill and exchange-order lists with paging and a
 * cache flag, and a profit read without either. Each URL gets uid and session from
 * UserMgr.buildUrl, which adds nothing when logged out.
 */
package com.alvivel.android.logic.api;

import com.alvivel.android.logic.UserMgr;

import org.lorralix.http.HttpParam;
import org.lorralix.http.HttpUtil;
import org.lorralix.http.JSONResponse;

/**
 * MTN 账单、兑换订单接口（需登录）
 */
public class API_Order {

    public static String getBaseUrl() {
        return API_Serviceinfo.getHost() + "order/";
    }

    /** MTN 账单，应答 {total, list} */
    public static void getBillList(int page, int pageSize, JSONResponse response, boolean cache) {
        String url = UserMgr.buildUrl(getBaseUrl() + "bills");

        HttpParam param = new HttpParam();
        param.put("page", page);
        param.put("pagesize", pageSize);
        HttpUtil.get(url, param, response, cache, true);
    }

    /** 兑换订单，应答 {total, list} */
    public static void getOrderList(int page, int pageSize, JSONResponse response, boolean cache) {
        String url = UserMgr.buildUrl(getBaseUrl() + "list");

        HttpParam param = new HttpParam();
        param.put("page", page);
        param.put("pagesize", pageSize);
        HttpUtil.get(url, param, response, cache, true);
    }

    /** MTN 收益，应答 {list} */
    public static void getMtnProfit(JSONResponse response) {
        // The profit read sends no parameters and uses the plain get, with no cache flag.
        String url = UserMgr.buildUrl(getBaseUrl() + "profit");
        HttpUtil.get(url, new HttpParam(), response);
    }
}
