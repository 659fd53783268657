/*
 * Static log helpers: log, debug, d and info write only when RT.DEBUG is set, while error always
 * writes. Both logEvent overloads write to logcat under the fixed EVENT_TAG. Messages pass through
 * String.valueOf, so a null message is logged as the text null.
 */
package org.lorralix.log;

import android.util.Log;

import org.lorralix.runtime.RT;

import java.util.Map;

/**
 * 日志与统计事件。
 * <p>
 * log/debug/info/d 只在调试包输出；error 总是输出。logEvent 记录一次统计事件（事件 id 见 {@link UMConstant}）。
 */
public class DLOG {

	private static final String EVENT_TAG = "UMEvent";

	public static void log(String tag, String msg) {
		if (RT.DEBUG) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void debug(String tag, String msg) {
		if (RT.DEBUG) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	/** 同 {@link #debug(String, String)} */
	public static void d(String tag, String msg) {
		debug(tag, msg);
	}

	public static void info(String tag, String msg) {
		if (RT.DEBUG) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void error(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	/** 统计事件 */
	public static void logEvent(String eventId) {
		Log.i(EVENT_TAG, eventId);
	}

	/** 带属性的统计事件 */
	public static void logEvent(String eventId, Map<String, String> attributes) {
		// The attributes map is printed with its toString, and a null map prints as null.
		Log.i(EVENT_TAG, eventId + " " + attributes);
	}
}
