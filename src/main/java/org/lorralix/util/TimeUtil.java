/*
 * Formats epoch-millisecond times as relative post ages, chat-style message times and countdowns.
 * The relative and message formats build a new SimpleDateFormat on every call, so only the public
 * constants carry the single-thread restriction. Year and day boundaries use the device's default
 * Calendar and time zone.
 */
package org.lorralix.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 时间格式化。时间参数都是毫秒（epoch millis）。
 * <p>
 * 格式对象只在主线程使用（SimpleDateFormat 不是线程安全的）。
 */
public class TimeUtil {

	/** 日期：2018-06-01 */
	public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
	/** 日期时间：2018-06-01 12:30 */
	public static final SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
	/** 日期：2018-06-01 */
	public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
	/** 日期时间：2018-06-01 12:30:05 */
	public static final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
	/** 按天的键：20180601 */
	public static final SimpleDateFormat dayKeyFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);

	/**
	 * Millisecond units used by formatTime; DAY is 86,400,000.
	 */
	private static final long MINUTE = 60 * 1000L;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;

	/**
	 * 发布时间的相对显示：
	 * 1 分钟内（含将来时间）"刚刚"，1 小时内 "5分钟前"，24 小时内 "3小时前"，7 天内 "2天前"，
	 * 今年内 "06-01"，更早 "2017-06-01"。
	 */
	public static String formatTime(long time) {
		long now = System.currentTimeMillis();
		long diff = now - time;
		// A future time makes diff negative, so it also lands here.
		if (diff < MINUTE) {
			return "刚刚";
		}
		if (diff < HOUR) {
			// Integer division floors. Example: 119 s gives "1分钟前", and 59 min 59 s gives "59分钟前".
			return diff / MINUTE + "分钟前";
		}
		if (diff < DAY) {
			return diff / HOUR + "小时前";
		}
		// Exactly seven days or more falls through to a calendar date, while 6 days 23 h still
		// shows "6天前".
		if (diff < 7 * DAY) {
			return diff / DAY + "天前";
		}
		// Compares calendar years in the default zone, so a post from late last year shows its
		// full date even when only eight days old.
		if (sameYear(time, now)) {
			return format("MM-dd", time);
		}
		return format("yyyy-MM-dd", time);
	}

	/**
	 * 消息时间的显示：今天 "12:30"，昨天 "昨天 12:30"，今年内 "06-01 12:30"，更早 "2017-06-01 12:30"。
	 */
	public static String getDisplayTime(long time) {
		Calendar today = Calendar.getInstance();
		// Truncates the current time to local midnight. Stepping back one calendar day below then
		// gives the start of yesterday.
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		long todayStart = today.getTimeInMillis();
		today.add(Calendar.DAY_OF_MONTH, -1);
		long yesterdayStart = today.getTimeInMillis();
		// Times later than now also count as today and show only the clock time.
		if (time >= todayStart) {
			return format("HH:mm", time);
		}
		if (time >= yesterdayStart) {
			return "昨天 " + format("HH:mm", time);
		}
		if (sameYear(time, System.currentTimeMillis())) {
			return format("MM-dd HH:mm", time);
		}
		return format("yyyy-MM-dd HH:mm", time);
	}

	/**
	 * 倒计时：毫秒数显示为 "时:分:秒"，如 3723000 为 "01:02:03"；负数按 0 显示。
	 */
	public static String formatCountdown(long millis) {
		// Negative input is clamped to 0 and leftover milliseconds are dropped. Hours do not wrap
		// at 24, so 90000000 ms shows "25:00:00".
		long seconds = Math.max(0, millis) / 1000;
		return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60);
	}

	private static boolean sameYear(long t1, long t2) {
		Calendar c1 = Calendar.getInstance();
		c1.setTimeInMillis(t1);
		Calendar c2 = Calendar.getInstance();
		c2.setTimeInMillis(t2);
		return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR);
	}

	private static String format(String pattern, long time) {
		// A fresh formatter per call means no SimpleDateFormat state is shared between callers.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(time);
	}
}
