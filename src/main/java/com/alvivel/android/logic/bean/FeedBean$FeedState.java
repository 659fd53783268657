package com.alvivel.android.logic.bean;

import org.json.JSONObject;

public class FeedBean$FeedState extends JsonParser {

        public FeedBean$FeedState() {

        }

        @Override
        public FeedBean$FeedState parseJson(JSONObject jo) {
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
