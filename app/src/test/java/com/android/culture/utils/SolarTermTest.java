package com.android.culture.utils;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;

public class SolarTermTest {

    @Test
    public void termsOf2026InCallerOrder() {
        List<String> terms = SolarTerm.terms(2026);
        assertEquals(24, terms.size());
        assertEquals("2026-03-20", terms.get(0).substring(0, 10));  // 春分
        assertEquals("2026-04-05", terms.get(1).substring(0, 10));  // 清明
        assertEquals("2026-06-21", terms.get(6).substring(0, 10));  // 夏至
        assertEquals("2026-09-23", terms.get(12).substring(0, 10)); // 秋分
        assertEquals("2026-12-22", terms.get(18).substring(0, 10)); // 冬至
        assertEquals("2026-02-04", terms.get(21).substring(0, 10)); // 立春
        // 雨水 falls at 23:5x China time: the date must not slip to the next day
        assertEquals("2026-02-18", terms.get(22).substring(0, 10));
        assertEquals(19, terms.get(0).length()); // yyyy-MM-dd HH:mm:ss
    }
}
