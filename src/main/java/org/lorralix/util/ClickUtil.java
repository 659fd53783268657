/*
 * Throttles clicks app-wide through one shared timestamp. Every check compares against, and on
 * success updates, the same last accepted click, whatever its interval, so a 500 ms check can pass
 * where an 800 ms one would fail. DoubleClickListener tells single from double taps by delaying
 * the single-tap callback on the main thread.
 */
package org.lorralix.util;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

/**
 * 防重复点击。所有检查共用同一个"上次点击时间"：间隔内的点击被判为快速点击，不更新时间。
 */
public class ClickUtil {

	/** 默认点击间隔（毫秒） */
	private static final long CLICK_INTERVAL = 800;
	/** 连续点击判定间隔（毫秒） */
	private static final long DOUBLE_CLICK_INTERVAL = 500;

	/**
	 * -1 means no click has been accepted yet, so the very first check always passes.
	 */
	private static long lastClickTime = -1;

	/** 距上次有效点击不足 800ms 时返回 true */
	public static boolean isFastClick() {
		return isFastClick(CLICK_INTERVAL);
	}

	/** 距上次有效点击不足 interval 毫秒时返回 true；否则记下本次点击并返回 false */
	public static synchronized boolean isFastClick(long interval) {
		long now = SystemClock.uptimeMillis();
		// Example: a click is accepted at 1000 and the next check comes at 1600, 600 ms later.
		// With 800 it is fast. With 500 it passes and moves the mark to 1600. A rejected click
		// leaves the mark unchanged.
		if (lastClickTime >= 0 && now - lastClickTime < interval) {
			return true;
		}
		lastClickTime = now;
		return false;
	}

	/** 距上次有效点击不足 500ms 时返回 true */
	public static boolean isFastDoubleClick() {
		return isFastClick(DOUBLE_CLICK_INTERVAL);
	}

	/** 可以点击（不是快速点击）时返回 true */
	public static boolean canClick() {
		return !isFastClick();
	}

	/**
	 * 单击/双击区分：第一次点击后等待 300ms，期间再次点击算双击，否则算单击。
	 */
	public static abstract class DoubleClickListener implements View.OnClickListener {

		private static final long DOUBLE_TAP_TIMEOUT = 300;

		private final Handler handler = new Handler(Looper.getMainLooper());
		private boolean waiting;

		private final Runnable singleClick = new Runnable() {
			@Override
			public void run() {
				waiting = false;
				onSingleClick();
			}
		};

		@Override
		public void onClick(View v) {
			// A second tap within 300 ms cancels the pending single-tap callback, so only
			// onDoubleClick fires. Otherwise onSingleClick runs 300 ms after the first tap.
			if (waiting) {
				waiting = false;
				handler.removeCallbacks(singleClick);
				onDoubleClick();
			} else {
				waiting = true;
				handler.postDelayed(singleClick, DOUBLE_TAP_TIMEOUT);
			}
		}

		public abstract void onSingleClick();

		public abstract void onDoubleClick();
	}
}
