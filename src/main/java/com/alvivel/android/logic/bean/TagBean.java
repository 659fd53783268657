/*
 * Parses a tag from server JSON, with name falling back to title. parseList builds lists of tags.
 * The three-argument constructor builds a tag locally without JSON.
 */
package com.alvivel.android.logic.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.lorralix.util.StringUtil;

/**
 * 标签（品类）
 * 
 */
public class TagBean extends JsonParser {

    // id
    public int id;
    // 标题
    public String title;
    // 名称（同标题）
    public String name;
    // 图标
    public String icon;
    // 热度
    public int hot;
    // 关联的话题 id
    public int topicId;

    public TagBean() {
    }

    public TagBean(int id, String title, String icon) {
        this.id = id;
        this.title = title;
        // name mirrors title, which matches what parseJson does when no name is given.
        this.name = title;
        this.icon = icon;
    }

    public static ArrayList<TagBean> parseList(JSONArray ja) {
        return TagBean.parseArray(TagBean.class, ja);
    }

    @Override
    public TagBean parseJson(JSONObject jo) {
        try {
            id = jo.optInt("id");
            title = jo.optString("title");
            // optString's fallback covers only an absent key. The check below also gives a blank
            // name the title.
            name = jo.optString("name", title);
            if (StringUtil.isEmpty(name)) {
                name = title;
            }
            icon = jo.optString("icon");
            hot = jo.optInt("hot");
            topicId = jo.optInt("topicid");
        } catch (Exception e) {
        }
        return this;
    }
}
