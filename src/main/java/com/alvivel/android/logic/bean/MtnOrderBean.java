/*
 * Parses an exchange order and its nested commodity from server JSON. parseList builds lists of
 * orders through JsonParser.parseArray.
 */
package com.alvivel.android.logic.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 兑换订单
 * 
 */
public class MtnOrderBean extends JsonParser {

    public int id;
    // 兑换的商品
    public CommodityBean commodity = new CommodityBean();
    // 花费的 MTN
    public float mtn;
    // 兑换码
    public String cdKey;
    // 状态：2 兑换成功
    public int state;
    // 创建时间（毫秒）
    public long createTime;

    public static ArrayList<MtnOrderBean> parseList(JSONArray ja) {
        return parseArray(MtnOrderBean.class, ja);
    }

    @Override
    public MtnOrderBean parseJson(JSONObject jo) {
        try {
            id = jo.optInt("id");
            // A new CommodityBean on every parse keeps a reused bean from carrying the previous
            // order's commodity. It also keeps commodity non-null when the key is absent.
            commodity = new CommodityBean();
            JSONObject commodityJo = jo.optJSONObject("commodity");
            if (commodityJo != null) {
                commodity.parseJson(commodityJo);
            }
            mtn = (float) jo.optDouble("mtn", 0);
            cdKey = jo.optString("cdkey");
            state = jo.optInt("state");
            // Seconds from the server, stored as milliseconds.
            createTime = jo.optLong("createtime") * 1000;
        } catch (Exception e) {
        }
        return this;
    }
}
