/*
 * Turns a Gregorian date into text with its lunar date. It counts whole days from the reference
 * date in day(), then subtracts lunar years and months read from LUNAR_INFO until the remainder
 * falls inside one month. yearDays, monthDays and leapDays each read bits of the same entry for
 * the year, so every step depends on that layout. The remainder then becomes the day name.
 */
package com.android.culture.utils;

import android.text.format.DateUtils;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * 公历日期与农历日期，如 "2026年2月17日 农历正月初一"。
 */
public class ChinaDate {

    /**
     * 1900–2100 年农历数据：低 4 位为闰月月份（0 无闰月），第 4–15 位自高到低为正月至腊月是否大月（30 天），
     * 第 16 位为闰月是否大月。
     */
    private static final int[] LUNAR_INFO = {
            0x04bd8, 0x04ae0, 0x0a570, 0x054d5, 0x0d260, 0x0d950, 0x16554, 0x056a0, 0x09ad0, 0x055d2, // 1900
            0x04ae0, 0x0a5b6, 0x0a4d0, 0x0d250, 0x1d255, 0x0b540, 0x0d6a0, 0x0ada2, 0x095b0, 0x14977, // 1910
            0x04970, 0x0a4b0, 0x0b4b5, 0x06a50, 0x06d40, 0x1ab54, 0x02b60, 0x09570, 0x052f2, 0x04970, // 1920
            0x06566, 0x0d4a0, 0x0ea50, 0x16a95, 0x05ad0, 0x02b60, 0x186e3, 0x092e0, 0x1c8d7, 0x0c950, // 1930
            0x0d4a0, 0x1d8a6, 0x0b550, 0x056a0, 0x1a5b4, 0x025d0, 0x092d0, 0x0d2b2, 0x0a950, 0x0b557, // 1940
            0x06ca0, 0x0b550, 0x15355, 0x04da0, 0x0a5b0, 0x14573, 0x052b0, 0x0a9a8, 0x0e950, 0x06aa0, // 1950
            0x0aea6, 0x0ab50, 0x04b60, 0x0aae4, 0x0a570, 0x05260, 0x0f263, 0x0d950, 0x05b57, 0x056a0, // 1960
            0x096d0, 0x04dd5, 0x04ad0, 0x0a4d0, 0x0d4d4, 0x0d250, 0x0d558, 0x0b540, 0x0b6a0, 0x195a6, // 1970
            0x095b0, 0x049b0, 0x0a974, 0x0a4b0, 0x0b27a, 0x06a50, 0x06d40, 0x0af46, 0x0ab60, 0x09570, // 1980
            0x04af5, 0x04970, 0x064b0, 0x074a3, 0x0ea50, 0x06b58, 0x05ac0, 0x0ab60, 0x096d5, 0x092e0, // 1990
            0x0c960, 0x0d954, 0x0d4a0, 0x0da50, 0x07552, 0x056a0, 0x0abb7, 0x025d0, 0x092d0, 0x0cab5, // 2000
            0x0a950, 0x0b4a0, 0x0baa4, 0x0ad50, 0x055d9, 0x04ba0, 0x0a5b0, 0x15176, 0x052b0, 0x0a930, // 2010
            0x07954, 0x06aa0, 0x0ad50, 0x05b52, 0x04b60, 0x0a6e6, 0x0a4e0, 0x0d260, 0x0ea65, 0x0d530, // 2020
            0x05aa0, 0x076a3, 0x096d0, 0x04afb, 0x04ad0, 0x0a4d0, 0x1d0b6, 0x0d250, 0x0d520, 0x0dd45, // 2030
            0x0b5a0, 0x056d0, 0x055b2, 0x049b0, 0x0a577, 0x0a4b0, 0x0aa50, 0x1b255, 0x06d20, 0x0ada0, // 2040
            0x14b63, 0x09370, 0x049f8, 0x04970, 0x064b0, 0x168a6, 0x0ea50, 0x06b20, 0x1a6c4, 0x0aae0, // 2050
            0x092e0, 0x0d2e3, 0x0c960, 0x0d557, 0x0d4a0, 0x0da50, 0x05d55, 0x056a0, 0x0a6d0, 0x055d4, // 2060
            0x052d0, 0x0a9b8, 0x0a950, 0x0b4a0, 0x0b6a6, 0x0ad50, 0x055a0, 0x0aba4, 0x0a5b0, 0x052b0, // 2070
            0x0b273, 0x06930, 0x07337, 0x06aa0, 0x0ad50, 0x14b55, 0x04b60, 0x0a570, 0x054e4, 0x0d160, // 2080
            0x0e968, 0x0d520, 0x0daa0, 0x16aa6, 0x056d0, 0x04ae0, 0x0a9d4, 0x0a2d0, 0x0d150, 0x0f252, // 2090
            0x0d520 // 2100
    };

    /**
     * Indexed by lunarMonth - 1; months 11 and 12 use their traditional names.
     */
    private static final String[] MONTH_NAMES = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    /**
     * The prefix is chosen by day / 10.
     */
    private static final String[] DAY_TENS = {"初", "十", "廿", "三"};
    private static final String[] DIGITS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

    /**
     * 今天的公历与农历日期。
     */
    public static String currentDay() {
        // Today as seen in the device's default time zone.
        return day(Calendar.getInstance());
    }

    static String day(Calendar calendar) {
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, hence +1 for the text and -1 again for utcMillis.
        int month = calendar.get(Calendar.MONTH) + 1;
        int date = calendar.get(Calendar.DAY_OF_MONTH);
        // 1900-01-31 是农历 1900 年正月初一
        int offset = (int) ((utcMillis(year, month - 1, date) - utcMillis(1900, 0, 31)) / DateUtils.DAY_IN_MILLIS);

        // Whole lunar years are peeled off first. Example: 1900-02-01 gives offset 1, which is
        // smaller than any year, so lunarYear stays 1900.
        int lunarYear = 1900;
        int yearDays = yearDays(lunarYear);
        while (offset >= yearDays) {
            offset -= yearDays;
            lunarYear++;
            yearDays = yearDays(lunarYear);
        }
        // The low four bits name the month that the leap month follows; 0 means there is none, and
        // no month matches it.
        int leap = LUNAR_INFO[lunarYear - 1900] & 0xf;
        int lunarMonth = 1;
        boolean isLeap = false;
        // Walks the months in order, with the leap month right after the month it repeats; the
        // loop always ends, because the remainder is less than the year's total days.
        while (true) {
            int days = monthDays(lunarYear, lunarMonth);
            if (offset < days) {
                break;
            }
            offset -= days;
            if (lunarMonth == leap) {
                days = leapDays(lunarYear);
                if (offset < days) {
                    isLeap = true;
                    break;
                }
                offset -= days;
            }
            lunarMonth++;
        }
        // offset now counts from 0 within the month, hence +1; 1900-02-01 gives 正月初二.
        return year + "年" + month + "月" + date + "日 农历" + (isLeap ? "闰" : "")
                + MONTH_NAMES[lunarMonth - 1] + "月" + dayName(offset + 1);
    }

    private static String dayName(int day) {
        // Whole tens get their own names; the general rule would index DIGITS at -1 for them.
        if (day == 10) {
            return "初十";
        } else if (day == 20) {
            return "二十";
        } else if (day == 30) {
            return "三十";
        }
        // Example: 15 gives 十 + 五, 21 gives 廿 + 一, 3 gives 初 + 三.
        return DAY_TENS[day / 10] + DIGITS[day % 10 - 1];
    }

    /**
     * Midnight in UTC has no daylight-saving shifts, so the difference between two dates is an
     * exact multiple of a day.
     */
    private static long utcMillis(int year, int month, int date) {
        GregorianCalendar calendar = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        calendar.clear();
        calendar.set(year, month, date);
        return calendar.getTimeInMillis();
    }

    private static int yearDays(int year) {
        // Starts from the leap month's days (0 if there is none), then adds the twelve regular
        // months.
        int days = leapDays(year);
        for (int month = 1; month <= 12; month++) {
            days += monthDays(year, month);
        }
        return days;
    }

    private static int monthDays(int year, int month) {
        // 0x10000 >> month picks bit 15 for month 1 down to bit 4 for month 12; a set bit means 30
        // days.
        return (LUNAR_INFO[year - 1900] & (0x10000 >> month)) != 0 ? 30 : 29;
    }

    private static int leapDays(int year) {
        int info = LUNAR_INFO[year - 1900];
        if ((info & 0xf) == 0) {
            return 0;
        }
        // Bit 16 gives the leap month's length.
        return (info & 0x10000) != 0 ? 30 : 29;
    }
}
