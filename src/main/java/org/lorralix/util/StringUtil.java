/*
 * Text helpers for blank checks, number display, keyword highlighting, HTML escaping and the
 * clipboard. Blankness goes through one shared trim that also treats ideographic and no-break
 * spaces as space. All decimal display goes through stripZeros, which rounds half-up on the
 * double's decimal text. formatCount, formatNumber, formatAmount and formatFloat differ only in
 * the 万 and 亿 thresholds and in how many digits they keep.
 */
package org.lorralix.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import java.math.BigDecimal;
import java.util.Locale;

/**
 * 字符串工具：空判断、数字格式化、关键字高亮
 */
public class StringUtil {

	/** null、空串或只有空白（含全角空格）时为 true */
	public static boolean isEmpty(CharSequence s) {
		// Uses trim rather than String.trim, so a string of only full-width or no-break spaces
		// also counts as empty.
		return s == null || trim(s.toString()).length() == 0;
	}

	/** 同 {@link #isEmpty(CharSequence)} */
	public static boolean isBlank(CharSequence s) {
		return isEmpty(s);
	}

	/** 去掉首尾空白（含全角空格）；null 返回 "" */
	public static String trim(String s) {
		if (s == null) {
			return "";
		}
		int start = 0;
		int end = s.length();
		while (start < end && isSpace(s.charAt(start))) {
			start++;
		}
		// end > start keeps the second scan from crossing the first, so an all-space string yields
		// the empty substring.
		while (end > start && isSpace(s.charAt(end - 1))) {
			end--;
		}
		return s.substring(start, end);
	}

	private static boolean isSpace(char c) {
		// Character.isWhitespace excludes the no-break space U+00A0, which is why it is tested
		// explicitly.
		return Character.isWhitespace(c) || c == '\u3000' || c == '\u00A0';
	}

	/**
	 * 计数显示：一万以下取整，如 "9999"；一万起 "1.2万"；一亿起 "3.5亿"（一位小数，".0" 省略）。
	 */
	public static String formatCount(double count) {
		// Example: 123456789 becomes 1.23456789, rounded to 1.2, giving "1.2亿". 100000000 becomes
		// 1.0, stripped to "1亿".
		if (Math.abs(count) >= 1e8) {
			return stripZeros(count / 1e8, 1) + "亿";
		}
		if (Math.abs(count) >= 1e4) {
			// Example: 12345 gives 1.2345, shown as "1.2万". 99999 gives 9.9999, which rounds to
			// "10万" and does not switch to 亿.
			return stripZeros(count / 1e4, 1) + "万";
		}
		// Below 10000 the cast truncates toward zero, so 9999.9 shows as "9999" and -3.7 as "-3".
		return String.valueOf((long) count);
	}

	/**
	 * 数值显示：一万以下最多两位小数，如 "12.5"、"3"；一万起同 {@link #formatCount(double)}。
	 */
	public static String formatNumber(double value) {
		if (Math.abs(value) >= 1e4) {
			return formatCount(value);
		}
		// Example: 12.345 rounds half-up to "12.35", and 3.0 becomes "3".
		return stripZeros(value, 2);
	}

	/** 金额显示：最多两位小数，不缩写，如 "12345.6" */
	public static String formatAmount(double amount) {
		return stripZeros(amount, 2);
	}

	/** 固定小数位数，如 formatDecimal(1.5, 2) 为 "1.50" */
	public static String formatDecimal(double value, int digits) {
		// Double.toString gives the shortest decimal form, so 2.675 rounds to 2.68 instead of
		// following the slightly smaller binary value.
		return new BigDecimal(Double.toString(value)).setScale(digits, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	/** 最多 digits 位小数，末尾的 0 省略，如 formatFloat(2.0, 1) 为 "2" */
	public static String formatFloat(double value, int digits) {
		return stripZeros(value, digits);
	}

	/** 相对时间，同 {@link TimeUtil#formatTime(long)} */
	public static String formatTime(long time) {
		return TimeUtil.formatTime(time);
	}

	private static String stripZeros(double value, int digits) {
		// stripTrailingZeros can produce exponent form, such as 1E+1 for 10; toPlainString turns
		// that back into "10".
		BigDecimal d = new BigDecimal(Double.toString(value)).setScale(digits, BigDecimal.ROUND_HALF_UP).stripTrailingZeros();
		// Zero is returned as "0" whatever scale rounding left. Example: 0.001 with two digits
		// gives "0".
		if (d.signum() == 0) {
			return "0";
		}
		return d.toPlainString();
	}

	/**
	 * 把 text 中所有 keyword（不区分大小写）标成 color 颜色（如 "#FE2C55"）。
	 * keyword 为空时原样返回；text 为 null 时返回 ""。
	 */
	public static CharSequence highlight(String text, String keyword, String color) {
		if (text == null) {
			return "";
		}
		// A keyword of only whitespace also counts as empty, so the plain String comes back with
		// no spans.
		if (isEmpty(keyword)) {
			return text;
		}
		SpannableString span = new SpannableString(text);
		// parseColor throws IllegalArgumentException for an unrecognised color string. It is
		// reached only when the keyword is not blank.
		int c = Color.parseColor(color);
		// Both sides are lower-cased with Locale.ROOT, so matching ignores case without depending
		// on the device language. Span positions come from the lower-cased text.
		String lowerText = text.toLowerCase(Locale.ROOT);
		String lowerKey = keyword.toLowerCase(Locale.ROOT);
		int index = lowerText.indexOf(lowerKey);
		while (index >= 0) {
			span.setSpan(new ForegroundColorSpan(c), index, index + lowerKey.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			// Searching resumes after the previous match, so matches never overlap. Example: "aaa"
			// with keyword "aa" colours only the first two characters.
			index = lowerText.indexOf(lowerKey, index + lowerKey.length());
		}
		return span;
	}

	/** 同 {@link #highlight(String, String, String)} */
	public static CharSequence highlightKeyword(String text, String keyword, String color) {
		return highlight(text, keyword, color);
	}

	/** HTML 转义：&amp; &lt; &gt; &quot; &#39; */
	public static String escapeHtml(String s) {
		if (s == null) {
			return "";
		}
		// Sized to the input length, since escaping only ever makes the text longer.
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char ch = s.charAt(i);
			switch (ch) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\'':
				sb.append("&#39;");
				break;
			default:
				sb.append(ch);
			}
		}
		return sb.toString();
	}

	/** 复制到剪贴板 */
	public static void copyToClipboard(Context context, String text) {
		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		if (cm != null) {
			// A null clipboard manager makes the call do nothing. The clip label is always "text".
			cm.setPrimaryClip(ClipData.newPlainText("text", text));
		}
	}
}
