/*
 * Holds a shop item or prop, parsed from JSON into public fields.
 */
package com.alvivel.android.logic.bean;

import org.json.JSONObject;

/**
 * 商品/道具
 * 
 */
public class CommodityBean extends JsonParser {
    public int id;
    public String name;
    public int type;
    public String cover;
    public String title;
    public int price;
    public float discount;
    public long validity;
    public String targetId;
    public int categoryId;

    @Override
    public CommodityBean parseJson(JSONObject jo) {
        try {
            id = jo.optInt("id");
            name = jo.optString("name");
            type = jo.optInt("type");
            cover = jo.optString("cover");
            title = jo.optString("title");
            price = jo.optInt("price");
            // optDouble without a default returns NaN for a missing key, so a missing discount
            // becomes NaN rather than 0.
            discount = (float) jo.optDouble("discount");
            // validity arrives in seconds and is stored in milliseconds, so 30 becomes 30000.
            validity = jo.optLong("validity") * 1000;
            targetId = jo.optString("targetid");
            categoryId = jo.optInt("categoryid");
        } catch (Exception e) {
        }
        return this;
    }
}
