/*
 * Holds the state of a distribution activity parsed from server JSON, with a "world" section for
 * the global totals and a "mine" section for the current user. parseJson records the server clock
 * and stores timeOffset as local time minus server time. The two time helpers compute a daily
 * reset moment from sendMtnTime, or from 22:00 when it is 0, and shift every clock reading by that
 * offset. Call parseJson before either helper, so that the offset and sendMtnTime are set.
 */
package com.alvivel.android.logic.bean;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.json.JSONObject;

/**
 * 运营活动
 * 
 */
public class ActiveBean extends JsonParser {

    public double totalAp; // 总贡献
    public int totalUser; // 总用户数

    /**
     * In milliseconds: parseJson multiplies the server's seconds by 1000, and 0 means the server
     * sent no time.
     */
    public long sendMtnTime; // 分配时间戳
    public long serverTime = 0L;
    /**
     * Local clock minus server clock, in milliseconds; it stays 0 when the server time is absent.
     */
    public long timeOffset = 0;

    /**
     * Returns the next reset instant. With timeOffset 0 and sendMtnTime 0 at 23:00, today's 22:00
     * has passed, so 86400000 ms is added and the result is 22:00 tomorrow; at 21:00 the result
     * stays 22:00 today. At most one day is ever added.
     */
    public long getNextResetTime() {
        Calendar c = new GregorianCalendar();
        if (sendMtnTime != 0) {
            c.setTimeInMillis(sendMtnTime - timeOffset);
        } else {
            c.setTimeInMillis(System.currentTimeMillis() - timeOffset);
            c.set(Calendar.HOUR_OF_DAY, 22);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
        }
        long time = c.getTime().getTime();
        if (time < (System.currentTimeMillis() - timeOffset)) {
            // 过期加1天
            time += 86400000L;
        }
        return time;
    }

    /**
     * Starts from the same base time as getNextResetTime but never rolls over to the next day, so
     * the result may lie earlier than now.
     */
    public long getResetTimeOfDay() {
        Calendar c = new GregorianCalendar();
        if (sendMtnTime != 0) {
            c.setTimeInMillis(sendMtnTime - timeOffset);
            Calendar cN = new GregorianCalendar();
            cN.setTime(new Date(System.currentTimeMillis() - timeOffset));
            // Copying year, month and day from the shifted current time keeps the time of day of
            // sendMtnTime and places it on today's date.
            c.set(Calendar.YEAR, cN.get(Calendar.YEAR));
            c.set(Calendar.MONTH, cN.get(Calendar.MONTH));
            c.set(Calendar.DAY_OF_MONTH, cN.get(Calendar.DAY_OF_MONTH));
        } else {
            c.setTimeInMillis(System.currentTimeMillis() - timeOffset);
            c.set(Calendar.HOUR_OF_DAY, 22);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
        }
        return c.getTime().getTime();
    }


    public double lastDayMtn; // 昨天的MTN

    public double totalMtn; // 分配总量

    public double ap; // 我的贡献
    public double mtnPrediction; // 预计分配

    public float apRate; // 金额占比
    public double baseAp; // 保底贡献
    public int lastMtnRank; // 昨日排行
    public int mtnRank; // 预测排行
    public double lastMtn; // 昨日收益
    public double mtnGetTotal; // 累计收益


    @Override
    public ActiveBean parseJson(JSONObject jo) {
        try {
            JSONObject world = jo.optJSONObject("world");
            if (world != null) {
                totalAp = world.optDouble("totalap", 0);
                totalUser = world.optInt("totaluser");
                sendMtnTime = world.optLong("sendmtntime") * 1000;
                totalMtn = world.optDouble("totalmtn", 0);
                lastDayMtn = world.optDouble("lastdaymtn", 0);
                serverTime = world.optLong("servertime", 0) * 1000;
                // When the server time is missing, the offset stays 0 and local time is used
                // unchanged.
                if (serverTime != 0) {
                    timeOffset = System.currentTimeMillis() - serverTime;
                } else {
                    timeOffset = 0;
                }
            }

            // ap and mtnPrediction are cleared before "mine" is read, so a response without that
            // section shows zero for them; the other personal fields keep their earlier values.
            ap = 0;
            mtnPrediction = 0;

            JSONObject mine = jo.optJSONObject("mine");
            if (mine != null) {
                ap = mine.optDouble("ap", 0);
                mtnPrediction = mine.optDouble("mtnprediction", 0);
                apRate = (float) mine.optDouble("aprate", 0);
                baseAp = mine.optDouble("baseap", 0);

                lastMtnRank = mine.optInt("lastmtnrank", 0);
                mtnRank = mine.optInt("mtnrank", 0);
                lastMtn = mine.optDouble("lastmtn", 0);
                mtnGetTotal = mine.optDouble("mtngettotal", 0);
            }

        } catch (Exception e) {
        }
        return this;
    }
}
