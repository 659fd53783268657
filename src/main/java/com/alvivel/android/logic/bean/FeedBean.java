/*
 * Holds a feed post parsed from JSON, with its author, an optional video, topics, tags and the
 * FeedState counters. The share and detail URLs are built from the host in API_Serviceinfo. The
 * video URL decides whether sharing points to a video page or an article page. parseJson also sets
 * the inherited hidden flag from "ishide", and getValidTopics keeps only the topics that pass
 * TopicBean.hasValidGame.
 */
package com.alvivel.android.logic.bean;

import com.alvivel.android.logic.api.API_Serviceinfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.lorralix.util.StringUtil;

/**
 * 游戏动态
 */
public class FeedBean extends JsonParser {

    public int id;
    public String title;
    public UserBean author;
    public String content;
    public VideoBean video;
    // 封面
    public String cover;
    public int coverWidth;
    public int coverHeight;
    public long createTime;

    // 挖矿量
    public float mtn;

    public List<TopicBean> topics;
    public List<TagBean> tags;

    public FeedState state = new FeedState();

    // 是否举报
    public boolean isFlagged = false;
    public boolean isHide = false;

    public static ArrayList<FeedBean> parseList(JSONArray ja) {
    	return parseArray(FeedBean.class, ja);
    }

    @Override
    public FeedBean parseJson(JSONObject jo) {
        try {
            id = jo.optInt("id");
            title = jo.optString("title");
            // author and video are always new beans, so hasVideo has to check the video URL
            // instead of checking for null.
            author = new UserBean().fromJson(jo.optJSONObject("author"));
            content = jo.optString("content");
            video = new VideoBean().fromJson(jo.optJSONObject("video"));
            cover = jo.optString("cover");
            coverWidth = jo.optInt("coverwidth");
            coverHeight = jo.optInt("coverheight");
            // createtime arrives in seconds and is stored in milliseconds.
            createTime = jo.optLong("createtime") * 1000;
            // The default of 0 makes a missing mtn read as 0 instead of NaN.
            mtn = (float) jo.optDouble("mtn", 0);
            topics = TopicBean.parseList(jo.optJSONArray("topics"));
            tags = TagBean.parseList(jo.optJSONArray("tags"));

            // A fresh FeedState replaces the old one, so counters never carry over from an earlier
            // parse; if "state" is missing, FeedState catches the failure itself and every counter
            // stays 0.
            state = new FeedState();
            state.parseJson(jo.optJSONObject("state"));
            isHide = jo.optInt("ishide") == 1;
            hidden = isHide;
        } catch (Exception e) {

        }
        return this;
    }

    /**
     * For id 42, a post with a video gives host + "h5/share/video/42" and a post without one gives
     * host + "h5/share/article/42".
     */
    public String getShareUrl() {
        if (hasVideo()) {
            return API_Serviceinfo.getHost()
                    + "h5/share/video/" + id;
        } else {
            return API_Serviceinfo.getHost()
                    + "h5/share/article/" + id;
        }
    }

    public String getDetailUrl() {
        return API_Serviceinfo.getHost()
                + "app/mobile/detail/" + id;
    }
    
    /**
     * A video bean whose URL is empty counts as no video.
     */
    public boolean hasVideo() {
        return video != null && !StringUtil.isEmpty(video.url);
    }

    /**
     * Always returns a new list, which is empty when topics is null or empty; null entries and
     * topics without a valid game are skipped.
     */
    public ArrayList<TopicBean> getValidTopics() {
        ArrayList<TopicBean> validList = new ArrayList<TopicBean>();

        if (topics != null && topics.size() > 0) {
            for (TopicBean topicBean : topics) {
                if (topicBean == null) {
                    continue;
                }

                if (topicBean.hasValidGame()) {
                    validList.add(topicBean);
                }
            }
        }

        return validList;
    }

    public static class FeedState extends JsonParser {

        public FeedState() {

        }

        @Override
        public FeedState parseJson(JSONObject jo) {
            try {
                // 已读数
                read = jo.optInt("read");
                // 点赞数
                upvoteCount = jo.optInt("upvote");
                // 评论数
                commentCount = jo.optInt("comment");
                // 转发数
                forwardCount = jo.optInt("forward");
                // 是否点赞
                myUpvote = jo.optInt("myupvote", 0) == 1;
            } catch (Exception e) {

            }
            return this;
        }

        public int read;
        public int upvoteCount;
        public int commentCount;
        public int forwardCount;
        public boolean myUpvote;
    }
}
