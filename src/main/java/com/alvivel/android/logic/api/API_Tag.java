/*
 * Static wrappers for the "tag/" endpoints: the full tag list and the paged topics of one tag.
 * Both are GET requests with login parameters from UserMgr.buildUrl and a cache flag chosen by the
 * caller.
 */
package com.alvivel.android.logic.api;

import com.alvivel.android.logic.UserMgr;

import org.lorralix.http.HttpParam;
import org.lorralix.http.HttpUtil;
import org.lorralix.http.JSONResponse;

/**
 * 标签（游戏分类）接口
 */
public class API_Tag {

    public static String getBaseUrl() {
        return API_Serviceinfo.getHost() + "tag/";
    }

    /** 全部标签，应答 {tags} */
    public static void getTags(JSONResponse response, boolean cache) {
        String url = UserMgr.buildUrl(getBaseUrl() + "list");
        HttpUtil.get(url, new HttpParam(), response, cache, true);
    }

    /** 标签下的话题，应答 {total, topics} */
    public static void getTagTopics(int tagId, int page, int pageSize, JSONResponse response, boolean cache) {
        String url = UserMgr.buildUrl(getBaseUrl() + "topics");

        HttpParam param = new HttpParam();
        // Here the tag is a single numeric id, while the tag filter in API_Discover takes a
        // comma-joined string.
        param.put("tagid", tagId);
        param.put("page", page);
        param.put("pagesize", pageSize);
        HttpUtil.get(url, param, response, cache, true);
    }
}
