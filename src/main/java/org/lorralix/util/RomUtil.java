/*
 * Detects one custom ROM family by looking for fixed substrings in the lower-cased manufacturer
 * and build display strings.
 */
package org.lorralix.util;

import android.os.Build;

import java.util.Locale;

/**
 * 定制 ROM 判断
 */
public class RomUtil {

	/**
	 * 是否是需要特殊处理的定制 ROM（魅族 Flyme）：这类 ROM 上首次启动不播放引导视频。
	 */
	public static boolean isSpecialRom() {
		// Null fields become empty strings so contains cannot throw. Locale.US keeps lower-casing
		// independent of the device language.
		String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.US);
		String display = Build.DISPLAY == null ? "" : Build.DISPLAY.toLowerCase(Locale.US);
		return manufacturer.contains("meizu") || display.contains("flyme");
	}
}
