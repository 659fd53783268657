/*
 * Holds a comment read from server JSON: its author, the user it replies to, nested replies and
 * its counters in CommentState. Replies are parsed recursively through parseList, and a parent
 * feed is included when the message list sends one. parseJson also sets the inherited hidden flag
 * when the comment is hidden or deleted. isMine compares the author with the logged-in user from
 * UserMgr.
 */
package com.alvivel.android.logic.bean;

import com.alvivel.android.logic.UserMgr;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 评论信息
 * 
 */
public class CommentBean extends JsonParser {

    // id
    public int id;
    // 评论内容
    public String content;
    // 评论图片
    public String image;
    // 评论用户
    public UserBean author;
    // 创建日期
    public long createTime;
    // 回复的评论id
    public int replyCommentId;
    // 回复的用户
    public UserBean replyUser;
    // 状态
    public CommentState state = new CommentState();
    // 包含的回复数量
    public int replyCount;
    // 包含的回复信息
    public ArrayList<CommentBean> replys;
    // 是否隐藏
    boolean isHide;
    // 是否删除
    boolean isDelete;
    // 所属动态的 id
    public int feedId;
    // 所属的动态（消息列表里带出，可为 null）
    public FeedBean feed;
    // 消息类型：0 评论了作品，1 回复了评论
    public int type;

    public static ArrayList<CommentBean> parseList(JSONArray ja) {
        return CommentBean.parseArray(CommentBean.class, ja);
    }

    @Override
    public CommentBean parse(JSONObject jo) {
        // parse is routed straight to parseJson, so both entry points fill the bean the same way.
        return parseJson(jo);
    }

    @Override
    public CommentBean parseJson(JSONObject jo) {
        try {

            id = jo.optInt("id");
            // 评论内容
            content = jo.optString("content");
            // 评论图片
            image = jo.optString("image");
            // 创建日期
            createTime = jo.optLong("createtime") * 1000;
            // 评论用户
            author = new UserBean();
            // author is always replaced by a new UserBean, even when the JSON has no "author"
            // object.
            author.fromJson(jo.optJSONObject("author"));
            // 回复的评论id
            replyCommentId = jo.optInt("replycommentid");
            // 回复的用户
            replyUser = null;
            // replyUser stays null unless "replyuser" is a non-empty object, so a null check shows
            // whether a reply target was sent.
            JSONObject replyuserJsonObject = jo.optJSONObject("replyuser");
            if (replyuserJsonObject != null) {
                if (replyuserJsonObject.length() > 0 ){
                    replyUser = new UserBean().fromJson(replyuserJsonObject);
                }
            }
            // 状态
            state = new CommentState().parseJson(jo.optJSONObject("state"));

            // 包含的回复数量
            replyCount = jo.optInt("replyscount");
            // 包含的回复信息
            replys = null;
            // replys is null, not an empty list, when the array is missing or empty; the replies
            // are parsed by this same method, so nesting is recursive.
            JSONArray replysJsonArray = jo.optJSONArray("replys");
            if (replysJsonArray != null) {
                if (replysJsonArray.length() > 0 ){
                    replys = CommentBean.parseList(replysJsonArray);
                }
            }
            // 是否隐藏
            isHide = jo.optInt("ishide", 0) == 1;
            // 是否删除
            isDelete = jo.optInt("isdelete", 0) == 1;
            feedId = jo.optInt("feedid");
            feed = null;
            JSONObject feedJsonObject = jo.optJSONObject("feed");
            // The parent feed follows the same rule: it is parsed only from a non-empty object,
            // otherwise it stays null.
            if (feedJsonObject != null && feedJsonObject.length() > 0) {
                feed = new FeedBean().parseJson(feedJsonObject);
            }
            type = jo.optInt("type");
            
            // A hidden comment and a deleted comment both set the inherited hidden flag.
            hidden = isHide || isDelete;
        } catch (Exception e) {

        }
        return this;
    }

    /**
     * Returns true only when a user is logged in and that user's id equals the author's id; any
     * exception, such as author still being null before parseJson has run, gives false.
     */
    public boolean isMine() {
        try {
            if (UserMgr.getInstance().isLogin()
                    && UserMgr.getInstance().getUserId() == author.id) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    public static class CommentState extends JsonParser {

        // 是否已为赞
        public boolean upvoted;
        // 赞总数
        public int upvoteCount;
        // 评论总数
        public int commentCount;

        @Override
        public CommentState parseJson(JSONObject jo) {
            try {
                // Only the value 1 counts as upvoted; a missing key reads as 0, so upvoted is
                // false.
                upvoted = jo.optInt("myupvote") == 1;
                upvoteCount = jo.optInt("upvote");
                commentCount = jo.optInt("comment");
            } catch (Exception e) {
            }
            return this;
        }
    }
}
