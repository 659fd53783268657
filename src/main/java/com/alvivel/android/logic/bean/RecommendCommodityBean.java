/*
 * Parses a recommended commodity on the mining page from server JSON. parseList builds lists
 * through JsonParser.parseArray.
 */
package com.alvivel.android.logic.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 推荐商品（挖矿页）
 * 
 */
public class RecommendCommodityBean extends JsonParser {

    public int id;
    // 商品 id
    public int commodityId;
    public String title;
    public String cover;
    // 价格（MTN）
    public float mtn;

    public static ArrayList<RecommendCommodityBean> parseList(JSONArray ja) {
        return parseArray(RecommendCommodityBean.class, ja);
    }

    @Override
    public RecommendCommodityBean parseJson(JSONObject jo) {
        try {
            id = jo.optInt("id");
            commodityId = jo.optInt("commodityid");
            title = jo.optString("title");
            cover = jo.optString("cover");
            // A missing price parses as 0.
            mtn = (float) jo.optDouble("mtn", 0);
        } catch (Exception e) {
        }
        return this;
    }
}
