/*
 * Checks MD5.GetMD5Code: true gives the full 32-digit lowercase hex digest, false its middle 16
 * digits.
 */
package com.android.culture.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MD5Test {

    @Test
    public void lowerCaseHexDigest() {
        assertEquals("e10adc3949ba59abbe56e057f20f883e", MD5.GetMD5Code("123456", true));
        assertEquals("49ba59abbe56e057", MD5.GetMD5Code("123456", false));
    }
}
