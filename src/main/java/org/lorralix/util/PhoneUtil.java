/*
 * Converts dp to pixels with the display density, reads the screen width, and exposes the version
 * code held by RT.AppInfo. The three extra conversion methods all defer to dip2px.
 */
package org.lorralix.util;

import android.content.Context;
import android.util.DisplayMetrics;

import org.lorralix.runtime.RT;

/**
 * 设备相关：尺寸换算、屏幕大小、版本号
 */
public class PhoneUtil {

	/** dp 转 px（四舍五入） */
	public static int dip2px(float dp, Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		// Rounds half away from zero because the int cast truncates toward zero. At density 2.75,
		// 3dp gives 8.25 + 0.5, which is 8, and -3dp gives -8.25 - 0.5, which is -8.
		return (int) (dp * density + (dp >= 0 ? 0.5f : -0.5f));
	}

	/** 同 {@link #dip2px(float, Context)} */
	public static int dpToPx(float dp, Context context) {
		return dip2px(dp, context);
	}

	/** 同 {@link #dip2px(float, Context)} */
	public static int dipToPx(float dp, Context context) {
		return dip2px(dp, context);
	}

	/** 同 {@link #dip2px(float, Context)} */
	public static int dipToPixel(float dp, Context context) {
		return dip2px(dp, context);
	}

	/** 屏幕宽度（px） */
	public static int getScreenWidth(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Read from the resources on each call, so the value reflects the current configuration.
		return dm.widthPixels;
	}

	/** 应用的版本号（versionCode） */
	public static int getVersionCode() {
		return RT.AppInfo.versionCode;
	}
}
