/*
 * Turns a JSON array of daily mining figures into ChartPoint objects for the profit curve.
 * fromJson replaces the previous points on each call, and getPoints returns that list itself, not
 * a copy.
 */
package com.alvivel.android.logic.bean;

import com.alvivel.android.view.chart.ChartPoint;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 每日挖矿收益，用于收益曲线
 * 
 */
public class MtnProfit {

    private ArrayList<ChartPoint> points = new ArrayList<ChartPoint>();

    /**
     * 每项 {"date": "09-01", "mtn": 1.5}；缺少日期的项被跳过
     */
    public MtnProfit fromJson(JSONArray ja) {
        // A new list on each call, so a null array leaves no points rather than the old ones.
        points = new ArrayList<ChartPoint>();
        if (ja != null) {
            for (int i = 0; i < ja.length(); i++) {
                JSONObject jo = ja.optJSONObject(i);
                if (jo == null || jo.optString("date").length() == 0) {
                    continue;
                }
                // A missing mtn value becomes 0, so that day still plots, at zero.
                points.add(new ChartPoint(jo.optString("date"), jo.optDouble("mtn", 0)));
            }
        }
        return this;
    }

    /**
     * 曲线的点，按服务器给出的顺序
     */
    public ArrayList<ChartPoint> getPoints() {
        return points;
    }
}
