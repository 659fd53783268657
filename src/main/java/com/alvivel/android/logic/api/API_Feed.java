/*
 * Static wrappers for the feed endpoints under "feed/". The hot, recommend and follow lists share
 * one paging helper and differ only in the path. Single-feed reads, user feeds, delete, and the
 * play and view reports each build their own HttpParam. publishFeed flattens a FeedBean into form
 * fields, including comma-joined topic and tag ids. All URLs carry login parameters from
 * UserMgr.buildUrl; reads use GET with a cache flag and changes use POST.
 */
package com.alvivel.android.logic.api;

import com.alvivel.android.logic.UserMgr;
import com.alvivel.android.logic.bean.FeedBean;
import com.alvivel.android.logic.bean.TagBean;
import com.alvivel.android.logic.bean.TopicBean;

import org.lorralix.http.HttpParam;
import org.lorralix.http.HttpUtil;
import org.lorralix.http.JSONResponse;

/**
 * 动态（视频、文章）接口
 */
public class API_Feed {

    public static String getBaseUrl() {
        return API_Serviceinfo.getHost() + "feed/";
    }

    /** 热门动态，应答 {total, feeds} */
    public static void requestHotFeeds(int page, int pageSize, JSONResponse response, boolean cache) {
        requestFeedList("hot", page, pageSize, response, cache);
    }

    /** 推荐视频，应答 {total, feeds} */
    public static void requestRecommendFeeds(int page, int pageSize, JSONResponse response, boolean cache) {
        requestFeedList("recommend", page, pageSize, response, cache);
    }

    /** 关注的人的动态（需登录），应答 {total, feeds} */
    public static void requestFollowFeeds(int page, int pageSize, JSONResponse response, boolean cache) {
        // This request is sent even when logged out, and then the URL carries no uid or session.
        requestFeedList("follow", page, pageSize, response, cache);
    }

    /**
     * path is appended to the feed base, so "follow" gives host + "feed/follow". The list kind is
     * chosen by the path alone, and page and pagesize are the only parameters.
     */
    private static void requestFeedList(String path, int page, int pageSize, JSONResponse response, boolean cache) {
        String url = UserMgr.buildUrl(getBaseUrl() + path);

        HttpParam param = new HttpParam();
        param.put("page", page);
        param.put("pagesize", pageSize);
        HttpUtil.get(url, param, response, cache, true);
    }

    /** 单条动态，应答 {feed} */
    public static void requestFeedById(int feedId, JSONResponse response, boolean cache) {
        String url = UserMgr.buildUrl(getBaseUrl() + "get");

        HttpParam param = new HttpParam();
        param.put("feedid", feedId);
        HttpUtil.get(url, param, response, cache, true);
    }

    /**
     * 某用户发布的动态
     *
     * @param type "feed" 只要图文（文章），"video" 只要视频
     */
    public static void getUserFeeds(int userId, String type, int page, int pageSize, JSONResponse response, boolean cache) {
        String url = UserMgr.buildUrl(getBaseUrl() + "userfeeds");

        HttpParam param = new HttpParam();
        param.put("userid", userId);
        param.put("type", type);
        param.put("page", page);
        param.put("pagesize", pageSize);
        HttpUtil.get(url, param, response, cache, true);
    }

    /** 删除自己的动态 */
    public static void deleteFeed(int feedId, JSONResponse response) {
        String url = UserMgr.buildUrl(getBaseUrl() + "delete");

        HttpParam param = new HttpParam();
        param.put("feedid", feedId);
        HttpUtil.post(url, param, response);
    }

    /** 上报一次视频播放 */
    public static void reportPlay(int feedId, JSONResponse response) {
        // Play and view reports send the same single feedid field and differ only in the path.
        String url = UserMgr.buildUrl(getBaseUrl() + "play");

        HttpParam param = new HttpParam();
        param.put("feedid", feedId);
        HttpUtil.post(url, param, response);
    }

    /** 上报一次浏览 */
    public static void reportView(int feedId, JSONResponse response) {
        String url = UserMgr.buildUrl(getBaseUrl() + "view");

        HttpParam param = new HttpParam();
        param.put("feedid", feedId);
        HttpUtil.post(url, param, response);
    }

    /** 发布动态：视频和封面已上传，feed 里是它们的地址；应答 {feed} */
    public static void publishFeed(FeedBean feed, JSONResponse response) {
        String url = UserMgr.buildUrl(getBaseUrl() + "publish");

        // Fields are read straight from the bean, so feed must not be null. Title, content and
        // cover are sent unchanged.
        HttpParam param = new HttpParam();
        param.put("title", feed.title);
        param.put("content", feed.content);
        param.put("cover", feed.cover);
        param.put("coverwidth", feed.coverWidth);
        param.put("coverheight", feed.coverHeight);
        // Video fields are added only when the bean has a video; a feed without one is posted with
        // no video fields at all.
        if (feed.video != null) {
            param.put("videourl", feed.video.url);
            param.put("videowidth", feed.video.width);
            param.put("videoheight", feed.video.height);
            param.put("videoduration", feed.video.duration);
        }
        if (feed.topics != null) {
            // Joins the ids with commas and no trailing separator; topics 4, 9 and 12 give
            // "4,9,12". An empty list sends an empty string, and a null list leaves the field out.
            StringBuilder ids = new StringBuilder();
            for (TopicBean t : feed.topics) {
                ids.append(ids.length() > 0 ? "," : "").append(t.id);
            }
            param.put("topicids", ids.toString());
        }
        if (feed.tags != null) {
            StringBuilder ids = new StringBuilder();
            // Joins tag ids the same way as topic ids, with the same empty and null cases.
            for (TagBean t : feed.tags) {
                ids.append(ids.length() > 0 ? "," : "").append(t.id);
            }
            param.put("tagids", ids.toString());
        }
        HttpUtil.post(url, param, response);
    }
}
