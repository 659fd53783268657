/*
 * Parses a user, their statistics and their relation to the current user from server JSON. toJson
 * writes the same keys back, so a saved user can be parsed again. The nested UserState and
 * Relation are replaced on every parse, and aliases such as uid and fansCount are copied from
 * their sources. When the reply has no relation object, the relation takes the follow state from
 * inside state.
 */
package com.alvivel.android.logic.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户信息
 * 
 */
public class UserBean extends JsonParser {

    // id
    public int id;
    // 同 id（部分接口以 uid 称呼）
    public int uid;
    // 昵称
    public String nickname;
    // 头像
    public String avatar;
    // 性别
    public int gender;
    // 生日（毫秒）
    public long birthday;
    // 签名
    public String signature;
    // 等级
    public int level;
    // 矿工等级（挖矿页的等级权益）
    public int mtnLevel;
    // 认证等级
    public int vipLevel;
    // 认证称号
    public String vTitle;
    // 徽章类型，1 表示不显示徽章
    public int badgeType;
    // 粉丝数
    public int fansCount;
    // 统计与关注状态
    public UserState state = new UserState();
    // 与当前用户的关系
    public Relation relation = new Relation();

    public static ArrayList<UserBean> parseList(JSONArray ja) {
        return UserBean.parseArray(UserBean.class, ja);
    }

    @Override
    public UserBean parse(JSONObject jo) {
        return parseJson(jo);
    }

    @Override
    public UserBean parseJson(JSONObject jo) {
        try {
            id = jo.optInt("id");
            // uid is a plain copy: toJson writes only id, and parseJson restores uid from it.
            uid = id;
            nickname = jo.optString("nickname");
            avatar = jo.optString("avatar");
            gender = jo.optInt("gender");
            // The birthday arrives in seconds; toJson divides by 1000 to write it back in that
            // unit.
            birthday = jo.optLong("birthday") * 1000;
            signature = jo.optString("signature");
            level = jo.optInt("level");
            mtnLevel = jo.optInt("mtnlevel");
            vipLevel = jo.optInt("viplevel");
            vTitle = jo.optString("vtitle");
            badgeType = jo.optInt("badgetype");
            state = new UserState();
            JSONObject stateJo = jo.optJSONObject("state");
            if (stateJo != null) {
                state.parseJson(stateJo);
            }
            // Copied after state is parsed, so it reflects the new statistics. A missing state
            // gives 0.
            fansCount = state.fansCount;
            relation = new Relation();
            JSONObject relationJo = jo.optJSONObject("relation");
            if (relationJo != null) {
                relation.parseJson(relationJo);
            } else {
                // Without a relation object, the relation takes isFollow, which uses the same
                // 0/1/2 scale.
                relation.state = state.isFollow;
            }
        } catch (Exception e) {
        }
        return this;
    }

    /**
     * 写出 parseJson 读的键，parseJson(toJson()) 得到相同的用户（用于保存登录用户）
     */
    public JSONObject toJson() {
        // Writes the birthday in seconds, plus nested state and relation objects under the keys
        // parseJson reads. Because a relation object is always written, a reparsed user takes
        // relation.state from it rather than from isFollow.
        JSONObject jo = new JSONObject();
        try {
            jo.put("id", id);
            jo.put("nickname", nickname);
            jo.put("avatar", avatar);
            jo.put("gender", gender);
            jo.put("birthday", birthday / 1000);
            jo.put("signature", signature);
            jo.put("level", level);
            jo.put("mtnlevel", mtnLevel);
            jo.put("viplevel", vipLevel);
            jo.put("vtitle", vTitle);
            jo.put("badgetype", badgeType);
            JSONObject stateJo = new JSONObject();
            // Only the source values are written. parseJson rebuilds followState, fansCount and
            // followerCount from them.
            stateJo.put("isfollow", state.isFollow);
            stateJo.put("fans", state.fans);
            stateJo.put("following", state.followingCount);
            stateJo.put("like", state.likeCount);
            stateJo.put("video", state.videoCount);
            stateJo.put("feed", state.feedCount);
            stateJo.put("name", state.name);
            jo.put("state", stateJo);
            JSONObject relationJo = new JSONObject();
            relationJo.put("state", relation.state);
            jo.put("relation", relationJo);
        } catch (Exception e) {
        }
        return jo;
    }

    /**
     * 用户的统计与关注状态
     */
    public static class UserState extends JsonParser {
        // 我是否关注了 Ta：0 未关注，1 已关注，2 相互关注
        public int isFollow;
        // 同 isFollow
        public int followState;
        // 粉丝数
        public int fans;
        // 同 fans
        public int fansCount;
        // 同 fans
        public int followerCount;
        // 关注数
        public int followingCount;
        // 获赞数
        public int likeCount;
        // 视频数
        public int videoCount;
        // 文章数
        public int feedCount;
        // 状态名称（认证状态）
        public String name = "";

        @Override
        public UserState parseJson(JSONObject jo) {
            try {
                isFollow = jo.optInt("isfollow");
                // Each alias is copied from the value just read, so all names agree. For example,
                // fans 12 gives fansCount and followerCount 12.
                followState = isFollow;
                fans = jo.optInt("fans");
                fansCount = fans;
                followerCount = fans;
                followingCount = jo.optInt("following");
                likeCount = jo.optInt("like");
                videoCount = jo.optInt("video");
                feedCount = jo.optInt("feed");
                name = jo.optString("name");
            } catch (Exception e) {
            }
            return this;
        }
    }

    /**
     * 与当前用户的关系
     */
    public static class Relation extends JsonParser {
        // 0 未关注，1 已关注，2 相互关注
        public int state;

        @Override
        public Relation parseJson(JSONObject jo) {
            try {
                // A missing state reads as 0, not followed.
                state = jo.optInt("state");
            } catch (Exception e) {
            }
            return this;
        }
    }
}
