/*
 * Parses a topic from server JSON, including its linked game and the current user's follow state,
 * and picks display images through fallback chains. parseJson always replaces game and state with
 * new objects, so neither is null after a parse, and it keeps relation pointing at the same
 * TopicState as state. getImageUrl falls back to getCoverUrl, which tries cover, then the game
 * icon, then image.
 */
package com.alvivel.android.logic.bean;

import com.alvivel.android.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.lorralix.util.StringUtil;

/**
 * 话题
 * 
 */
public class TopicBean extends JsonParser {

    // id
    public int id;
    // 标题
    public String title;
    // 名称（未给出时同标题）
    public String name;
    // 类型：1 官方，2 文案，3 用户创建，4 商品
    public int type;
    // 封面
    public String cover;
    // 图片
    public String image;
    // 动态数
    public int feedCount;
    // 数量（未给出时同动态数）
    public int count;
    // 最近更新时间（毫秒）
    public long time;
    // 创建时间（毫秒）
    public long createTime;
    // 收藏数
    public int favoriteNum;
    // 订阅数
    public int subscribeNum;
    // 热度
    public int hot;
    // 挖矿量
    public float mtn;
    // 评分
    public float score;
    // 关联的游戏（解析后不为 null，没有游戏时是空的游戏）
    public GameBean game;
    // 关注状态
    public TopicState state = new TopicState();
    // 与当前用户的关系（与 state 是同一个对象）
    public TopicState relation = state;

    public static ArrayList<TopicBean> parseList(JSONArray ja) {
        return TopicBean.parseArray(TopicBean.class, ja);
    }

    /**
     * Gives the same result as parseList. Both overload the inherited generic parseArray with a
     * TopicBean-only signature.
     */
    public static ArrayList<TopicBean> parseArray(JSONArray ja) {
        return TopicBean.parseArray(TopicBean.class, ja);
    }

    @Override
    public TopicBean parse(JSONObject jo) {
        // Narrows the return type so callers get a TopicBean without a cast.
        return parseJson(jo);
    }

    @Override
    public TopicBean parseJson(JSONObject jo) {
        try {
            id = jo.optInt("id");
            title = jo.optString("title");
            name = jo.optString("name", title);
            if (StringUtil.isEmpty(name)) {
                name = title;
            }
            type = jo.optInt("type");
            cover = jo.optString("cover");
            image = jo.optString("image");
            feedCount = jo.optInt("feedcount");
            // count takes feedCount only when the key is absent. For example, {feedcount: 7} gives
            // count 7.
            count = jo.optInt("count", feedCount);
            createTime = jo.optLong("createtime") * 1000;
            // The fallback divides createTime back to seconds because the result is multiplied by
            // 1000 again. For example, createtime 100 with no time gives both createTime and time
            // 100000.
            time = jo.optLong("time", createTime / 1000) * 1000;
            favoriteNum = jo.optInt("favoritenum");
            subscribeNum = jo.optInt("subscribenum");
            hot = jo.optInt("hot");
            mtn = (float) jo.optDouble("mtn", 0);
            score = (float) jo.optDouble("score", 0);
            // 没有游戏时是一个空的游戏（id 为 0，hasValidGame 为 false），读游戏字段的地方不必判空
            JSONObject gameJo = jo.optJSONObject("game");
            game = new GameBean().parseJson(gameJo != null ? gameJo : new JSONObject());
            // A new state on each parse, filled only when the key exists, so a missing state reads
            // as not followed.
            state = new TopicState();
            JSONObject stateJo = jo.optJSONObject("state");
            if (stateJo != null) {
                state.parseJson(stateJo);
            }
            // Re-links relation after state is replaced. Without this, relation would still point
            // to the object from construction or from the previous parse.
            relation = state;
        } catch (Exception e) {
        }
        return this;
    }

    /**
     * 有关联且未删除的游戏
     */
    public boolean hasValidGame() {
        // Needs an id above 0 and a game that is not deleted. The empty game that parseJson builds
        // has id 0, so a topic without a game fails here.
        return game != null && game.id > 0 && !game.isDelete;
    }

    /**
     * 是否高亮显示（有游戏的话题）
     */
    public boolean isHighlighted() {
        return hasValidGame();
    }

    /**
     * 封面：话题自己的封面，没有时用游戏图标
     */
    public String getCoverUrl() {
        // Tries the topic's own cover, then the game icon, then returns image as it is. If all are
        // empty, getDefaultImageId supplies the placeholder.
        if (!StringUtil.isEmpty(cover)) {
            return cover;
        }
        if (game != null && !StringUtil.isEmpty(game.icon)) {
            return game.icon;
        }
        return image;
    }

    /**
     * 图片：话题的图片，没有时用封面
     */
    public String getImageUrl() {
        if (!StringUtil.isEmpty(image)) {
            return image;
        }
        return getCoverUrl();
    }

    /**
     * 没有封面时的占位图
     */
    public int getDefaultImageId() {
        return R.drawable.default_topic;
    }

    /**
     * 当前用户对话题的关注状态
     */
    public static class TopicState extends JsonParser {
        // 是否关注
        public boolean followed;
        // 同 followed
        public boolean myFollow;

        @Override
        public TopicState parseJson(JSONObject jo) {
            try {
                // Only the value 1 means followed; any other or missing value reads as not
                // followed.
                followed = jo.optInt("isfollow") == 1;
                myFollow = followed;
            } catch (Exception e) {
            }
            return this;
        }
    }
}
