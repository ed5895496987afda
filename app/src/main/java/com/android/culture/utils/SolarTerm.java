/*
 * Finds each solar term of a year by root-finding on the Sun's apparent longitude. terms walks 24
 * targets 15° apart, guesses a date a fraction of a tropical year from around the March equinox,
 * and corrects it with sunLongitude until the angle matches. sunLongitude sums the VSOP87 tables
 * through series; each result, in dynamical time, is shifted by deltaT and formatted in GMT+8.
 */
package com.android.culture.utils;

import android.content.Context;
import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 二十四节气：太阳视黄经每到 15° 的整数倍的时刻（北京时间）。
 * 顺序：0 春分(0°) 1 清明 … 18 冬至(270°) 19 小寒 20 大寒 21 立春 22 雨水 23 惊蛰(345°)，
 * 19–23 是当年一至三月的节气。
 */
public class SolarTerm {

    private static final double YEAR_DAYS = 365.2422;

    // VSOP87 地球黄经级数 L0–L3 的主要项：振幅(1e-8 弧度), 相位, 频率
    private static final double[] L0 = {
            175347046, 0, 0, 3341656, 4.6692568, 6283.07585, 34894, 4.6261, 12566.1517, 3497, 2.7441, 5753.3849,
            3418, 2.8289, 3.5231, 3136, 3.6277, 77713.7715, 2676, 4.4181, 7860.4194, 2343, 6.1352, 3930.2097,
            1324, 0.7425, 11506.7698, 1273, 2.0371, 529.691, 1199, 1.1096, 1577.3435, 990, 5.233, 5884.927,
            902, 2.045, 26.298, 857, 3.508, 398.149, 780, 1.179, 5223.694, 753, 2.533, 5507.553,
            505, 4.583, 18849.228, 492, 4.205, 775.523, 357, 2.92, 0.067, 317, 5.849, 11790.629, 284, 1.899, 796.298,
            271, 0.315, 10977.079, 243, 0.345, 5486.778, 206, 4.806, 2544.314, 205, 1.869, 5573.143,
            202, 2.458, 6069.777, 156, 0.833, 213.299, 132, 3.411, 2942.463, 126, 1.083, 20.775, 115, 0.645, 0.98
    };
    private static final double[] L1 = {
            628331966747.0, 0, 0, 206059, 2.678235, 6283.07585, 4303, 2.6351, 12566.1517, 425, 1.59, 3.523,
            119, 5.796, 26.298, 109, 2.966, 1577.344, 93, 2.59, 18849.23, 72, 1.14, 529.69, 68, 1.87, 398.15,
            67, 4.41, 5507.55
    };
    private static final double[] L2 = {
            52919, 0, 0, 8720, 1.0721, 6283.0758, 309, 0.867, 12566.152
    };
    private static final double[] L3 = {
            289, 5.844, 6283.076
    };

    public SolarTerm(Context context) {
    }

    /**
     * 当年 24 个节气的时刻，格式 yyyy-MM-dd HH:mm:ss（北京时间）。
     */
    public List<String> getAlljqB() {
        return terms(Calendar.getInstance().get(Calendar.YEAR));
    }

    static List<String> terms(int year) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        format.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        // 当年春分前后的儒略日，作为迭代起点
        double vernal = julianDay(year, 3, 20.5);
        List<String> list = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            double longitude = 15 * i;
            // Targets 0° to 270° follow the equinox and 285° to 345° come before it in the same
            // calendar year; i = 21 (315°) starts 45/360 × 365.2422 ≈ 45.7 days before March 20.5.
            double jd = i <= 18 ? vernal + longitude / 360 * YEAR_DAYS
                    : vernal - (360 - longitude) / 360 * YEAR_DAYS;
            for (int n = 0; n < 20; n++) {
                double diff = longitude - sunLongitude(jd);
                // Wraps the difference into [-180, 180), so a target of 0° with the Sun at 359.9°
                // gives +0.1° rather than -359.9°.
                diff -= 360 * Math.floor((diff + 180) / 360);
                // Each degree still missing moves the date by 365.2422/360 ≈ 1.015 days; the loop
                // ends when a step is under 1e-7° or after 20 passes.
                jd += diff / 360 * YEAR_DAYS;
                if (Math.abs(diff) < 1e-7) {
                    break;
                }
            }
            // 力学时转世界时，再转为毫秒
            jd -= deltaT(year) / 86400;
            // 2440587.5 is the Julian day of the Unix epoch, so days since then times
            // DAY_IN_MILLIS give Date milliseconds.
            long millis = Math.round((jd - 2440587.5) * DateUtils.DAY_IN_MILLIS);
            list.add(format.format(new Date(millis)));
        }
        return list;
    }

    /**
     * 太阳视黄经（度）：VSOP87 地球日心黄经级数（截取主要项，误差约 2″，合不到一分钟），
     * 加 FK5 修正、章动与光行差。
     */
    private static double sunLongitude(double jde) {
        // tau counts Julian millennia and t Julian centuries from J2000.0; the series use tau and
        // the nutation arguments use t.
        double tau = (jde - 2451545.0) / 365250;
        double t = tau * 10;
        // Sums L0 + L1·tau + L2·tau² + L3·tau³ by Horner's scheme and scales from 1e-8 radian to
        // radians, giving the Earth's heliocentric longitude.
        double l = (series(L0, tau) + tau * (series(L1, tau) + tau * (series(L2, tau) + tau * series(L3, tau)))) / 1e8;
        double omega = Math.toRadians(125.04452 - 1934.136261 * t);
        double sun = Math.toRadians(280.4665 + 36000.7698 * t);
        double moon = Math.toRadians(218.3165 + 481267.8813 * t);
        double nutation = -17.20 * Math.sin(omega) - 1.32 * Math.sin(2 * sun) - 0.23 * Math.sin(2 * moon)
                + 0.21 * Math.sin(2 * omega);
        // Adding 180° turns the Earth's heliocentric longitude into the Sun's geocentric one;
        // -0.09033″ is the FK5 correction and -20.4898″ the aberration, added with nutation in
        // arcseconds.
        double lambda = Math.toDegrees(l) + 180 + (nutation - 0.09033 - 20.4898) / 3600;
        return lambda - 360 * Math.floor(lambda / 360);
    }

    private static double series(double[] terms, double tau) {
        double sum = 0;
        for (int i = 0; i < terms.length; i += 3) {
            sum += terms[i] * Math.cos(terms[i + 1] + terms[i + 2] * tau);
        }
        return sum;
    }

    /**
     * 格里历日期的儒略日。
     */
    private static double julianDay(int year, int month, double day) {
        if (month <= 2) {
            year--;
            month += 12;
        }
        int a = year / 100;
        int b = 2 - a + a / 4;
        return Math.floor(365.25 * (year + 4716)) + Math.floor(30.6001 * (month + 1)) + day + b - 1524.5;
    }

    /**
     * 力学时与世界时之差 ΔT（秒）的近似值（本世纪适用，差一两分钟不影响日期）。
     */
    private static double deltaT(int year) {
        double t = year - 2000;
        return 62.92 + 0.32217 * t + 0.005589 * t * t;
    }
}
