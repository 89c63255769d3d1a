/*
 * Checks the lunar month and day text LunarUtil gives for Gregorian dates, across the lunar new
 * year, a leap month and each form of day name.
 */
package com.zenvinor.danew.tools;

import static org.junit.Assert.assertEquals;

import java.util.GregorianCalendar;

import org.junit.Test;

/** The lunar date that the weather screen shows beside the day. */
public class LunarUtilTest {

	private static String lunar(int year, int month, int day) {
		// GregorianCalendar months count from 0, so month - 1 lets tests write calendar months:
		// lunar(y, 2, d) is a day in February.
		return new LunarUtil(new GregorianCalendar(year, month - 1, day)).toString();
	}

	@Test
	public void monthsAcrossTheNewYearAndALeapMonth() {
		assertEquals("腊月三十", lunar(2024, 2, 9));
		assertEquals("正月初一", lunar(2024, 2, 10));
		assertEquals("闰二月初一", lunar(2023, 3, 22));
		assertEquals("三月初一", lunar(2023, 4, 20));
	}

	@Test
	public void dayNames() {
		assertEquals("正月初十", lunar(2024, 2, 19));
		assertEquals("正月十一", lunar(2024, 2, 20));
		assertEquals("正月二十", lunar(2024, 2, 29));
		assertEquals("正月廿五", lunar(2024, 3, 5));
	}
}
