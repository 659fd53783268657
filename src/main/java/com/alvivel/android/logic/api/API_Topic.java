/*
 * Builds and sends the topic requests. Each method joins the topic base path with an action name
 * and passes the URL through UserMgr.buildUrl. It then fills an HttpParam and hands both to
 * HttpUtil, which delivers the reply to the caller's JSONResponse. Writes (create, follow) use
 * post; reads use get and pass the caller's cache flag on. No state is kept between calls, so the
 * methods can be called in any order.
 */
package com.alvivel.android.logic.api;

import com.alvivel.android.logic.UserMgr;

import org.lorralix.http.HttpParam;
import org.lorralix.http.HttpUtil;
import org.lorralix.http.JSONResponse;

/**
 * 话题（游戏）接口
 */
public class API_Topic {

    /** 新建话题时的默认类型：用户创建（见 TopicBean.type） */
    private static final int TYPE_DEFAULT = 3;

    /**
     * Every endpoint sits under this path. The host is read from API_Serviceinfo on each call, so
     * a host change takes effect on the next request.
     */
    public static String getBaseUrl() {
        return API_Serviceinfo.getHost() + "topic/";
    }

    /** 新建话题，应答 {topicid, topic} */
    public static void createTopic(String name, JSONResponse response) {
        // Delegates with TYPE_DEFAULT (3), so a plain create makes a user-created topic.
        createTopic(name, TYPE_DEFAULT, response);
    }

    /** 按类型新建话题，应答 {topicid, topic} */
    public static void createTopic(String name, int type, JSONResponse response) {
        String url = UserMgr.buildUrl(getBaseUrl() + "create");

        HttpParam param = new HttpParam();
        param.put("name", name);
        param.put("type", type);
        HttpUtil.post(url, param, response);
    }

    /** 关注或取消关注话题 */
    public static void followTopic(int topicId, boolean follow, JSONResponse response) {
        String url = UserMgr.buildUrl(getBaseUrl() + "follow");

        HttpParam param = new HttpParam();
        param.put("topicid", topicId);
        // The server takes the flag as an integer: true sends 1, false sends 0.
        param.put("follow", follow ? 1 : 0);
        HttpUtil.post(url, param, response);
    }

    /** 用户关注的话题，应答 {total, topics} */
    public static void getFollowTopics(int userId, int page, int pageSize, JSONResponse response, boolean cache) {
        String url = UserMgr.buildUrl(getBaseUrl() + "followlist");

        HttpParam param = new HttpParam();
        param.put("userid", userId);
        param.put("page", page);
        param.put("pagesize", pageSize);
        // Every get in this class passes the same final true; only the cache flag varies by
        // caller.
        HttpUtil.get(url, param, response, cache, true);
    }

    /** 热搜话题，应答 {topics} */
    public static void getHotSearch(JSONResponse response, boolean cache) {
        String url = UserMgr.buildUrl(getBaseUrl() + "hotsearch");
        HttpUtil.get(url, new HttpParam(), response, cache, true);
    }

    /** 话题详情，应答 {topic} */
    public static void getTopicDetail(int topicId, JSONResponse response, boolean cache) {
        String url = UserMgr.buildUrl(getBaseUrl() + "get");

        HttpParam param = new HttpParam();
        param.put("topicid", topicId);
        HttpUtil.get(url, param, response, cache, true);
    }

    /** 话题下的动态，应答 {total, feeds} */
    public static void getTopicFeeds(int topicId, int page, int pageSize, JSONResponse response, boolean cache) {
        String url = UserMgr.buildUrl(getBaseUrl() + "feeds");

        HttpParam param = new HttpParam();
        param.put("topicid", topicId);
        param.put("page", page);
        param.put("pagesize", pageSize);
        HttpUtil.get(url, param, response, cache, true);
    }

    /** 全部话题的第一页，应答 {total, topics} */
    public static void getTopicList(JSONResponse response, boolean cache) {
        // Requests page 0 with 20 items, so pages are zero-based. Callers that need another page
        // or size use requestTopicPage.
        requestTopicPage(0, 20, response, cache);
    }

    /** 全部话题分页，应答 {total, topics} */
    public static void requestTopicPage(int page, int pageSize, JSONResponse response, boolean cache) {
        String url = UserMgr.buildUrl(getBaseUrl() + "list");

        HttpParam param = new HttpParam();
        param.put("page", page);
        param.put("pagesize", pageSize);
        HttpUtil.get(url, param, response, cache, true);
    }
}
