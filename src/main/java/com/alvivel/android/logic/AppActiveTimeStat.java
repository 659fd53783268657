/*
 * 上报给服务器（及 stubs/server 替身）：API_Active.submitAction("activetime", 秒数, ...)，
 * 即 POST active/action，参数 action=activetime、value=本次累计的活跃秒数。
 */
package com.alvivel.android.logic;

import android.os.SystemClock;

import com.alvivel.android.logic.api.API_Active;

/**
 * 应用活跃时长统计：前台时计时，暂停时累计，report 时把累计的时长报给服务器并清零。
 */
public class AppActiveTimeStat {

    private static AppActiveTimeStat instance;

    /**
     * Lazily created under the class lock, so concurrent first calls share one instance.
     */
    public static synchronized AppActiveTimeStat getInstance() {
        if (instance == null) {
            instance = new AppActiveTimeStat();
        }
        return instance;
    }

    // 本次计时的开始（elapsedRealtime），0 表示没有在计时
    private long activeStart = 0;
    // 已累计、未上报的毫秒数
    private long activeMillis = 0;

    /**
     * 开始计时；已经在计时时不变
     */
    public synchronized void startActive() {
        if (activeStart == 0) {
            // elapsedRealtime keeps counting through deep sleep and ignores wall-clock changes, so
            // the user changing the time does not distort totals.
            activeStart = SystemClock.elapsedRealtime();
        }
    }

    /**
     * 停止计时，把这段时长累计下来
     */
    public synchronized void pauseActive() {
        if (activeStart != 0) {
            // Clamped at zero so that no interval can ever reduce the running total.
            activeMillis += Math.max(0, SystemClock.elapsedRealtime() - activeStart);
            activeStart = 0;
        }
    }

    /**
     * 上报已累计的整秒数（不含正在计时的一段），不足一秒时不报
     */
    public synchronized void report() {
        // Integer division drops the fractional second; 2500 ms reports 2 seconds and leaves 500
        // ms for the next report.
        int seconds = (int) (activeMillis / 1000);
        if (seconds <= 0) {
            return;
        }
        // Only the reported whole seconds are removed, so leftover milliseconds carry forward.
        activeMillis -= seconds * 1000L;
        API_Active.submitAction("activetime", seconds, null);
    }
}
