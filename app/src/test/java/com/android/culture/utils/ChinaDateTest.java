/*
 * Checks ChinaDate.day, which renders a Calendar day with both its Gregorian and Chinese lunar
 * dates, on festival days, a leap month, and the first of October reading as the tenth month
 * rather than the eleventh.
 */
package com.android.culture.utils;

import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.Test;

public class ChinaDateTest {

    private static String day(int year, int month, int date) {
        Calendar calendar = Calendar.getInstance();
        // clear() drops the time fields; Calendar months count from 0, hence month - 1.
        calendar.clear();
        calendar.set(year, month - 1, date);
        return ChinaDate.day(calendar);
    }

    @Test
    public void gregorianAndLunarDates() {
        String springFestival = day(2026, 2, 17);
        assertTrue(springFestival, springFestival.contains("2月17日") && springFestival.contains("正月初一"));
        assertTrue(day(2026, 6, 19).contains("五月初五"));
        assertTrue(day(2026, 9, 25).contains("八月十五"));
        assertTrue(day(2027, 2, 6).contains("正月初一"));
        assertTrue(day(2023, 3, 22).contains("闰二月初一"));
        String october = day(2026, 10, 1);
        assertTrue(october, october.contains("10月1日") && !october.contains("11月1日"));
    }
}
