/*
 * Plain JUnit checks, with no Robolectric, of TimeUtil's relative times, its today and yesterday
 * display, and its countdown format. The relative cases are measured from the current clock.
 */
package org.lorralix.util;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import org.junit.Test;

/** TimeUtil 的显示格式（纯 Java，不需要 Robolectric） */
public class TimeUtilTest {

	private static final long MIN = 60 * 1000L;

	@Test
	public void formatTimeIsRelativeThenDate() {
		long now = System.currentTimeMillis();
		// A time ten seconds in the future still shows as 刚刚.
		assertEquals("刚刚", TimeUtil.formatTime(now + 10 * 1000));
		// The extra second places each value clearly past its boundary, so the whole unit is what
		// gets shown.
		assertEquals("5分钟前", TimeUtil.formatTime(now - 5 * MIN - 1000));
		assertEquals("3小时前", TimeUtil.formatTime(now - 3 * 60 * MIN - 1000));
		assertEquals("2天前", TimeUtil.formatTime(now - 2 * 24 * 60 * MIN - 1000));
		Calendar old = Calendar.getInstance();
		old.set(2001, Calendar.JUNE, 1, 12, 0);
		// Times older than the relative ranges show only the date, as yyyy-MM-dd.
		assertEquals("2001-06-01", TimeUtil.formatTime(old.getTimeInMillis()));
	}

	@Test
	public void displayTimeNamesTodayAndYesterday() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 1);
		// 00:01 today shows only the time. Subtracting 61 minutes gives 23:00 on the previous day,
		// which gets the 昨天 prefix.
		assertEquals("00:01", TimeUtil.getDisplayTime(c.getTimeInMillis()));
		c.add(Calendar.MINUTE, -61);
		assertEquals("昨天 23:00", TimeUtil.getDisplayTime(c.getTimeInMillis()));
		c.set(2001, Calendar.JUNE, 1, 8, 30);
		assertEquals("2001-06-01 08:30", TimeUtil.getDisplayTime(c.getTimeInMillis()));
	}

	@Test
	public void countdownIsHoursMinutesSeconds() {
		// 3723000 ms is 3723 s, which is 1 h, 2 min and 3 s. A negative value is shown as zero.
		assertEquals("01:02:03", TimeUtil.formatCountdown(3723000));
		assertEquals("00:00:00", TimeUtil.formatCountdown(-5000));
	}
}
