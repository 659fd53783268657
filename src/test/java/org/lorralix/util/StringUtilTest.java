/*
 * Checks StringUtil's blank test and trim, its count and decimal formatting, and keyword
 * highlighting, plus MD5Util's output as lowercase hex.
 */
package org.lorralix.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StringUtilTest {

	@Test
	public void emptyMeansNullOrOnlyBlanks() {
		assertTrue(StringUtil.isEmpty(null));
		assertTrue(StringUtil.isEmpty(" \t\u3000"));
		assertFalse(StringUtil.isEmpty(" a "));
		assertEquals("猫 神", StringUtil.trim("\u3000 猫 神 \n"));
	}

	@Test
	public void numbersAreAbbreviated() {
		// 9999.7 shows as 9999, so values under 10000 are cut down, not rounded. 12345 / 10000 =
		// 1.2345 gives 1.2万, an exact 10000 drops the .0, and 350000000 / 100000000 = 3.5亿.
		assertEquals("9999", StringUtil.formatCount(9999.7));
		assertEquals("1.2万", StringUtil.formatCount(12345));
		assertEquals("1万", StringUtil.formatCount(10000));
		assertEquals("3.5亿", StringUtil.formatCount(350000000));
		assertEquals("0", StringUtil.formatNumber(0));
		assertEquals("12.5", StringUtil.formatNumber(12.5));
		// formatDecimal keeps the trailing zero, as in 1.50, while formatFloat drops it, so 2.0
		// becomes 2.
		assertEquals("1.50", StringUtil.formatDecimal(1.5, 2));
		assertEquals("2", StringUtil.formatFloat(2.0, 1));
	}

	@Test
	public void highlightMarksEveryKeyword() {
		// Matching ignores case. Both Ab at index 1 and ab at index 4 get spans, and #FE2C55 is
		// parsed with a full alpha of FF.
		Spanned s = (Spanned) StringUtil.highlight("#Ab#ab", "ab", "#FE2C55");
		ForegroundColorSpan[] spans = s.getSpans(0, s.length(), ForegroundColorSpan.class);
		assertEquals(2, spans.length);
		assertEquals(1, s.getSpanStart(spans[0]));
		assertEquals(0xFFFE2C55, spans[0].getForegroundColor());
		// With an empty keyword, the result equals the String "abc", so no span wrapper is
		// returned.
		assertEquals("abc", StringUtil.highlight("abc", "", "#FE2C55"));
	}

	@Test
	public void md5IsLowerHex() {
		// The result is 32 lowercase hex digits with no separators.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Util.md5("abc"));
	}
}
