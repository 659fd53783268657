/*
 * Static wrappers for the "system/" endpoints: feedback list and submission, message lists, and
 * reports on feeds or comments. Both report calls go through one private helper, which posts the
 * target kind ("feed" or "comment") with its id, reason tag and text. URLs carry login parameters
 * from UserMgr.buildUrl; reads use GET with a cache flag and submissions use POST.
 */
package com.alvivel.android.logic.api;

import com.alvivel.android.logic.UserMgr;

import org.lorralix.http.HttpParam;
import org.lorralix.http.HttpUtil;
import org.lorralix.http.JSONResponse;

/**
 * 系统消息、反馈、举报接口
 */
public class API_System {

    public static String getBaseUrl() {
        return API_Serviceinfo.getHost() + "system/";
    }

    /** 我的反馈，应答 {total, feedbacks} */
    public static void getFeedbackList(JSONResponse response, boolean cache) {
        String url = UserMgr.buildUrl(getBaseUrl() + "feedbacklist");
        HttpUtil.get(url, new HttpParam(), response, cache, true);
    }

    /**
     * 提交反馈
     *
     * @param images 逗号分隔的已上传图片地址，可为空
     */
    public static void submitFeedback(String content, String images, JSONResponse response) {
        String url = UserMgr.buildUrl(getBaseUrl() + "feedback");

        HttpParam param = new HttpParam();
        param.put("content", content);
        // images is one string joined by the caller and passed through unchanged, even when empty.
        param.put("images", images);
        HttpUtil.post(url, param, response);
    }

    /**
     * 消息列表，应答 {total, list}
     *
     * @param type "system" 系统消息，"assistant" 小助手
     */
    public static void getMsgList(String type, int page, int pageSize, JSONResponse response, boolean cache) {
        String url = UserMgr.buildUrl(getBaseUrl() + "msglist");

        HttpParam param = new HttpParam();
        // type picks the message box and is passed through unchecked.
        param.put("type", type);
        param.put("page", page);
        param.put("pagesize", pageSize);
        HttpUtil.get(url, param, response, cache, true);
    }

    /** 举报动态，tag 是举报原因 */
    public static void reportFeed(int feedId, String tag, String content, JSONResponse response) {
        report("feed", feedId, tag, content, response);
    }

    /** 举报评论，tag 是举报原因 */
    public static void reportComment(int commentId, String tag, String content, JSONResponse response) {
        report("comment", commentId, tag, content, response);
    }

    /**
     * id means a feed id or a comment id depending on type; one report endpoint serves both.
     */
    private static void report(String type, int id, String tag, String content, JSONResponse response) {
        String url = UserMgr.buildUrl(getBaseUrl() + "report");

        HttpParam param = new HttpParam();
        param.put("type", type);
        param.put("id", id);
        param.put("tag", tag);
        param.put("content", content);
        HttpUtil.post(url, param, response);
    }
}
