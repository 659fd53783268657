/*
 * Parses one MTN ledger entry from server JSON and tells whether its unlock time has passed.
 * parseList builds lists of entries through JsonParser.parseArray.
 */
package com.alvivel.android.logic.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * MTN 账单条目：收入为正，支出为负
 * 
 */
public class MtnBillBean extends JsonParser {

    public int id;
    // 数额
    public float mtn;
    // 说明
    public String memo;
    // 创建时间（毫秒）
    public long createTime;
    // 解锁时间（毫秒），之前收入不可用
    public long unlockTime;

    public static ArrayList<MtnBillBean> parseList(JSONArray ja) {
        return parseArray(MtnBillBean.class, ja);
    }

    @Override
    public MtnBillBean parseJson(JSONObject jo) {
        try {
            id = jo.optInt("id");
            mtn = (float) jo.optDouble("mtn", 0);
            memo = jo.optString("memo");
            // The server sends seconds; multiplying by 1000 gives milliseconds to compare with
            // System.currentTimeMillis. For example, 1500 becomes 1500000.
            createTime = jo.optLong("createtime") * 1000;
            unlockTime = jo.optLong("unlocktime") * 1000;
        } catch (Exception e) {
        }
        return this;
    }

    /**
     * 已解锁（解锁时间已过）
     */
    public boolean isValid() {
        // A missing unlocktime parses as 0, so such an entry always counts as unlocked. The check
        // uses the device clock.
        return unlockTime <= System.currentTimeMillis();
    }
}
