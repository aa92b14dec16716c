/*
 * Checks FaceTalkUtil's age, star-sign, elapsed-time, two-decimal and paying-side helpers under
 * Robolectric, so the Setting store works off a device. Dates are built from the current clock, so
 * the expectations hold on any day the tests run. The last test's assertions depend on the values
 * its earlier steps left in Setting.
 */
package com.ft.facetalk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ft.facetalk.Setting;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FaceTalkUtilTest {

	/**
	 * Today moved by whole years, then by days; (-20, 1) is one day before a twentieth birthday.
	 */
	private static String daysFromToday(int years, int days, String format) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.YEAR, years);
		calendar.add(Calendar.DAY_OF_MONTH, days);
		return new SimpleDateFormat(format, Locale.CHINA).format(calendar.getTime());
	}

	private static String minutesAgo(long minutes) {
		// A minute is 60000 ms; the string comes from the util's own formatter, the form
		// gmt2Timespan reads back.
		return FaceTalkUtil.getDateTimeyyyyMMddHHmmss(System.currentTimeMillis() - minutes * 60000);
	}

	@Test
	public void ageCountsOnlyBirthdaysAlreadyReached() {
		assertEquals(20, FaceTalkUtil.birthday2Age(daysFromToday(-20, 0, "yyyy-MM-dd")));
		assertEquals(19, FaceTalkUtil.birthday2Age(daysFromToday(-20, 1, "yyyy-MM-dd")));
	}

	@Test
	public void starSignChangesOnItsFirstDay() {
		assertEquals("摩羯座", FaceTalkUtil.birthDay2Xingzuo("1990-01-19"));
		assertEquals("水瓶座", FaceTalkUtil.birthDay2Xingzuo("1990-01-20"));
		assertEquals("射手座", FaceTalkUtil.birthDay2Xingzuo("1990-12-21"));
		assertEquals("摩羯座", FaceTalkUtil.birthDay2Xingzuo("1990-12-22"));
	}

	@Test
	public void timespanNamesTheLargestWholeUnit() {
		assertEquals("刚刚", FaceTalkUtil.gmt2Timespan(minutesAgo(0)));
		assertEquals("5分钟前", FaceTalkUtil.gmt2Timespan(minutesAgo(5)));
		assertEquals("3小时前", FaceTalkUtil.gmt2Timespan(minutesAgo(3 * 60 + 5)));
		assertEquals("2天前", FaceTalkUtil.gmt2Timespan(minutesAgo(2 * 24 * 60 + 5)));
		// Past a month, the answer is the first ten characters of the string it was given.
		String old = minutesAgo(31 * 24 * 60);
		assertEquals(old.substring(0, 10), FaceTalkUtil.gmt2Timespan(old));
	}

	@Test
	public void twoDecimalsNeverExceedTheValue() {
		// 0.125 is exact as a double yet gives 0.12, so the last digit is cut, not rounded.
		assertEquals("0.21", FaceTalkUtil.setDouble2SecondDecimal(3 * 0.07));
		assertEquals("0.12", FaceTalkUtil.setDouble2SecondDecimal(0.125));
	}

	@Test
	public void paidSideIsTheCalleeOfAType1AnswerOrTheCallerOfAType2() {
		Setting setting = Setting.getInstance();
		// Expects neither key stored yet.
		assertFalse(FaceTalkUtil.isShouFei());
		setting.setValue("inviteData", "{\"id\":1,\"type\":1}");
		assertFalse(FaceTalkUtil.isShouFei());
		setting.setValue("inviteData", "{\"id\":1,\"type\":2}");
		assertTrue(FaceTalkUtil.isShouFei());
		// Once invitedData is set, it decides, whatever inviteData holds.
		setting.setValue("invitedData", "{\"id\":1,\"type\":2}");
		assertFalse(FaceTalkUtil.isShouFei());
		setting.setValue("invitedData", "{\"id\":1,\"type\":1}");
		assertTrue(FaceTalkUtil.isShouFei());
	}
}
