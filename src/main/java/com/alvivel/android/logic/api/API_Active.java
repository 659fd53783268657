/*
 * Static wrappers for the "active/" endpoints on the current host. Each call adds the user's uid
 * and session to the URL through UserMgr.buildUrl and hands it to HttpUtil with the caller's
 * JSONResponse. Reads use GET and the action report uses POST.
 */
package com.alvivel.android.logic.api;

import com.alvivel.android.logic.UserMgr;

import org.lorralix.http.HttpParam;
import org.lorralix.http.HttpUtil;
import org.lorralix.http.JSONResponse;

/**
 * MTN 活动接口：活动、经验、任务、排行、行为上报
 */
public class API_Active {

    /**
     * The host is read again on every call, so a changed server setting applies to the next
     * request.
     */
    public static String getBaseUrl() {
        return API_Serviceinfo.getHost() + "active/";
    }

    /** 我的经验，应答 {exp, level, currentlevelexp} */
    public static void getMyExp(JSONResponse response) {
        String url = UserMgr.buildUrl(getBaseUrl() + "exp");
        HttpUtil.get(url, new HttpParam(), response);
    }

    /** 任务列表，应答 {tasks} */
    public static void getTaskList(JSONResponse response) {
        String url = UserMgr.buildUrl(getBaseUrl() + "tasks");
        HttpUtil.get(url, new HttpParam(), response);
    }

    /** 当前活动详情 */
    public static void getActiveInfo(JSONResponse response) {
        String url = UserMgr.buildUrl(getBaseUrl() + "info");
        HttpUtil.get(url, new HttpParam(), response);
    }

    /** 本期 MTN 排行，应答 {list:[{user, mtn}]} */
    public static void getMtnRanking(JSONResponse response, boolean cache) {
        String url = UserMgr.buildUrl(getBaseUrl() + "ranking");
        // Among these reads only the ranking passes a cache flag; the others use HttpUtil's plain
        // get.
        HttpUtil.get(url, new HttpParam(), response, cache, true);
    }

    /**
     * 上报用户行为（如 "mtnmanual" 看攻略），完成对应任务
     *
     * @param value 行为的数值（时长、次数），没有时为 0
     */
    public static void submitAction(String action, int value, JSONResponse response) {
        String url = UserMgr.buildUrl(getBaseUrl() + "action");

        HttpParam param = new HttpParam();
        param.put("action", action);
        param.put("value", value);
        HttpUtil.post(url, param, response);
    }
}
