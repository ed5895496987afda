/*
 * Pins the unit steps of GlideCatchUtil.formatSize: plain bytes below 1024, then KB, MB and GB
 * with two decimals.
 */
package com.android.culture.glide;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class GlideCatchUtilTest {

    @Test
    public void sizeTextUnits() {
        assertEquals("1023B", GlideCatchUtil.formatSize(1023));
        assertEquals("1.00KB", GlideCatchUtil.formatSize(1024));
        // 1048575 / 1024 is 1023.999…, shown as 1023.99, so the extra digits are cut, not rounded.
        assertEquals("1023.99KB", GlideCatchUtil.formatSize(1024L * 1024 - 1));
        assertEquals("1.50MB", GlideCatchUtil.formatSize(1024L * 1024 * 3 / 2));
        assertEquals("1023.99MB", GlideCatchUtil.formatSize(1024L * 1024 * 1024 - 1));
        assertEquals("1.00GB", GlideCatchUtil.formatSize(1024L * 1024 * 1024));
    }
}
