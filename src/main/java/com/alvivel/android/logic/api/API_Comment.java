/*
 * Static wrappers for the comment and upvote endpoints under "comment/". Every call adds login
 * parameters to the URL through UserMgr.buildUrl and sends its other fields in an HttpParam. Lists
 * use GET with a cache flag chosen by the caller, and changes (post, delete, upvote) use POST.
 * Paging goes straight through as page and pagesize. Replies arrive in the given JSONResponse.
 */
package com.alvivel.android.logic.api;

import com.alvivel.android.logic.UserMgr;

import org.lorralix.http.HttpParam;
import org.lorralix.http.HttpUtil;
import org.lorralix.http.JSONResponse;

/**
 * 评论、点赞接口
 */
public class API_Comment {

    public static String getBaseUrl() {
        return API_Serviceinfo.getHost() + "comment/";
    }

    /**
     * 动态的评论，应答 {total, comments}
     *
     * @param commentId 0 取动态的评论，否则取这条评论的回复
     * @param userId    commentId 的作者，0 表示不限
     */
    public static void getFeedComments(int feedId, int commentId, int userId, int page, int pageSize,
                                       JSONResponse response, boolean cache) {
        // One list endpoint serves both levels. A commentid of 0 asks for the feed's top-level
        // comments, and a real comment id asks for that comment's replies.
        String url = UserMgr.buildUrl(getBaseUrl() + "list");

        HttpParam param = new HttpParam();
        param.put("feedid", feedId);
        param.put("commentid", commentId);
        param.put("userid", userId);
        param.put("page", page);
        param.put("pagesize", pageSize);
        HttpUtil.get(url, param, response, cache, true);
    }

    /** 一条评论的回复，应答 {total, comments} */
    public static void loadReplies(int feedId, int commentId, int userId, int page, int pageSize,
                                   JSONResponse response, boolean cache) {
        // Sends exactly the same request as getFeedComments.
        getFeedComments(feedId, commentId, userId, page, pageSize, response, cache);
    }

    /**
     * 发表评论
     *
     * @param commentId   回复的评论，0 为直接评论动态
     * @param replyUserId 回复的用户，0 为不指定
     */
    public static void postComment(int feedId, int commentId, int replyUserId, String content, JSONResponse response) {
        String url = UserMgr.buildUrl(getBaseUrl() + "post");

        HttpParam param = new HttpParam();
        param.put("feedid", feedId);
        param.put("commentid", commentId);
        // commentid and replyuserid are sent even when they are 0, so the request always carries
        // both fields.
        param.put("replyuserid", replyUserId);
        param.put("content", content);
        HttpUtil.post(url, param, response);
    }

    /** 删除自己的评论 */
    public static void deleteComment(int commentId, JSONResponse response) {
        String url = UserMgr.buildUrl(getBaseUrl() + "delete");

        HttpParam param = new HttpParam();
        param.put("commentid", commentId);
        HttpUtil.post(url, param, response);
    }

    /** 给评论点赞或取消 */
    public static void upvote(int commentId, boolean upvote, JSONResponse response) {
        String url = UserMgr.buildUrl(getBaseUrl() + "upvote");

        HttpParam param = new HttpParam();
        param.put("commentid", commentId);
        // The flag goes out as 1 or 0 rather than true or false; for example upvote false sends
        // upvote=0, the cancel case.
        param.put("upvote", upvote ? 1 : 0);
        HttpUtil.post(url, param, response);
    }

    /** 给动态点赞或取消 */
    public static void upvoteFeed(int feedId, boolean upvote, JSONResponse response) {
        String url = UserMgr.buildUrl(getBaseUrl() + "upvotefeed");

        HttpParam param = new HttpParam();
        param.put("feedid", feedId);
        // Uses the same 1 or 0 encoding as comment upvotes, keyed by feedid instead.
        param.put("upvote", upvote ? 1 : 0);
        HttpUtil.post(url, param, response);
    }

    /**
     * 用户赞过的动态，应答 {total, feeds}
     *
     * @param type "all"、"feed"（文章）或 "video"
     */
    public static void getLikedFeeds(int userId, String type, int page, int pageSize, JSONResponse response, boolean cache) {
        // type is passed through unchecked, so a value outside the listed ones reaches the server
        // as is.
        String url = UserMgr.buildUrl(getBaseUrl() + "likedfeeds");

        HttpParam param = new HttpParam();
        param.put("userid", userId);
        param.put("type", type);
        param.put("page", page);
        param.put("pagesize", pageSize);
        HttpUtil.get(url, param, response, cache, true);
    }

    /** 消息：别人对我的评论，应答 {total, comments} */
    public static void getMsgComments(int page, int pageSize, JSONResponse response, boolean cache) {
        // No user id parameter is sent. The only user identity in the request is the uid and
        // session that buildUrl adds when logged in.
        String url = UserMgr.buildUrl(getBaseUrl() + "msgcomments");

        HttpParam param = new HttpParam();
        param.put("page", page);
        param.put("pagesize", pageSize);
        HttpUtil.get(url, param, response, cache, true);
    }

    /** 消息：别人给我的赞，应答 {total, upvotes:[{user, time, feed, comment}]} */
    public static void getUpvoteList(int page, int pageSize, JSONResponse response, boolean cache) {
        String url = UserMgr.buildUrl(getBaseUrl() + "msgupvotes");

        HttpParam param = new HttpParam();
        param.put("page", page);
        param.put("pagesize", pageSize);
        HttpUtil.get(url, param, response, cache, true);
    }
}
