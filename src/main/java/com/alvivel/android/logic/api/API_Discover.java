/*
 * Static wrappers for the discover-page and search endpoints under "discover/". URLs get login
 * parameters from UserMgr.buildUrl. The home and channel reads take a cache flag, while tag
 * filtering and search use HttpUtil's plain get with paging fields.
 */
package com.alvivel.android.logic.api;

import com.alvivel.android.logic.UserMgr;

import org.lorralix.http.HttpParam;
import org.lorralix.http.HttpUtil;
import org.lorralix.http.JSONResponse;

/**
 * 发现页、搜索接口
 */
public class API_Discover {

    public static String getBaseUrl() {
        return API_Serviceinfo.getHost() + "discover/";
    }

    /** 发现页，应答 {banner, columns} */
    public static void requestDiscover(JSONResponse response, boolean cache) {
        String url = UserMgr.buildUrl(getBaseUrl() + "home");
        HttpUtil.get(url, new HttpParam(), response, cache, true);
    }

    /** 话题频道，应答 {channels} */
    public static void getTopicChannels(JSONResponse response, boolean cache) {
        String url = UserMgr.buildUrl(getBaseUrl() + "channels");
        HttpUtil.get(url, new HttpParam(), response, cache, true);
    }

    /**
     * 按标签筛选话题，应答 {total, list}
     *
     * @param tagIds 逗号分隔的标签 id 或标签名，话题须带全部标签
     */
    public static void requestTopicsByTags(String tagIds, int type, int page, int pageSize, JSONResponse response) {
        String url = UserMgr.buildUrl(getBaseUrl() + "topicsbytags");

        HttpParam param = new HttpParam();
        // Sent as one comma-joined string such as "3,7". The client neither splits nor checks it.
        param.put("tagids", tagIds);
        param.put("type", type);
        param.put("page", page);
        param.put("pagesize", pageSize);
        HttpUtil.get(url, param, response);
    }

    /**
     * 搜索，应答 {total, list}
     *
     * @param type 0 动态，1 话题，2 用户
     */
    public static void search(String keyword, int type, int page, int pageSize, JSONResponse response) {
        String url = UserMgr.buildUrl(getBaseUrl() + "search");

        HttpParam param = new HttpParam();
        // The keyword is sent as given; unlike SearchHistoryUnit, nothing here trims it or drops a
        // blank one.
        param.put("keyword", keyword);
        param.put("type", type);
        param.put("page", page);
        param.put("pagesize", pageSize);
        HttpUtil.get(url, param, response);
    }
}
