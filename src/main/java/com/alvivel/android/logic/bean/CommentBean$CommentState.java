package com.alvivel.android.logic.bean;

import org.json.JSONObject;

public class CommentBean$CommentState extends JsonParser {

        // 是否已为赞
        public boolean upvoted;
        // 赞总数
        public int upvoteCount;
        // 评论总数
        public int commentCount;

        @Override
        public CommentBean$CommentState parseJson(JSONObject jo) {
            try {
                upvoted = jo.optInt("myupvote") == 1;
                upvoteCount = jo.optInt("upvote");
                commentCount = jo.optInt("comment");
            } catch (Exception e) {
            }
            return this;
        }
    }
