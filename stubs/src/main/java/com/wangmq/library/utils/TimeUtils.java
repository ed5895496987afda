// Stand-in for the maker's utility library (com.wangmq.library): TimeUtils, written from the app's calls.
package com.wangmq.library.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    /** The pattern both methods use. */
    public static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /** Parses "yyyy-MM-dd HH:mm:ss"; null when the text does not match. */
    public static Date string2Date(String time) {
        try {
            return new SimpleDateFormat(DEFAULT_PATTERN, Locale.getDefault()).parse(time);
        } catch (ParseException e) {
            return null;
        }
    }

    /** Formats epoch milliseconds as "yyyy-MM-dd HH:mm:ss". */
    public static String milliseconds2String(long milliseconds) {
        return new SimpleDateFormat(DEFAULT_PATTERN, Locale.getDefault()).format(new Date(milliseconds));
    }
}
