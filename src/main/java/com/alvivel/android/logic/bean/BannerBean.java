/*
 * Holds one carousel entry (index, title, cover image, link) read from JSON; parseList turns a
 * JSON array into these beans through the inherited parseArray.
 */
package com.alvivel.android.logic.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 轮播图
 * 
 */
public class BannerBean extends JsonParser {

    public int index;
    public String title;
    public String cover;
    public String link;

    public static ArrayList<BannerBean> parseList(JSONArray ja) {
        return BannerBean.parseArray(BannerBean.class, ja);
    }

    @Override
    public BannerBean parseJson(JSONObject jo) {
        try {
            index = jo.optInt("index");
            title = jo.optString("title");
            cover = jo.optString("cover");
            link = jo.optString("link");
        } catch (Exception e) {
        }
        return this;
    }
}
