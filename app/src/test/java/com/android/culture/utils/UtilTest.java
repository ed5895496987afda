/*
 * Checks that Util.getPdfFileIntent returns null for a PDF path in a bare Robolectric environment,
 * where no extra apps are installed.
 */
package com.android.culture.utils;

import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    @Test
    public void noPdfIntentWhenNoReaderInstalled() {
        assertNull(Util.getPdfFileIntent("/sdcard/book.pdf"));
    }
}
