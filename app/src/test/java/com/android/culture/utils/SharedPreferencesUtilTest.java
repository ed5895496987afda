/*
 * Checks that getUser parses the user stored as JSON under USER_INFO, returns null before anything
 * is stored and after an empty string is written, and that a second getInstance reads what the
 * first one stored.
 */
package com.android.culture.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharedPreferencesUtilTest {

    @Test
    public void userIsNullUntilStoredAndAfterLogout() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferencesUtil util = SharedPreferencesUtil.getInstance(context);
        assertNull(util.getUser(SharedPreferencesUtil.USER_INFO));

        util.putString(SharedPreferencesUtil.USER_INFO, "{\"nickname\":\"小明\",\"token\":\"t1\"}");
        assertEquals("小明", SharedPreferencesUtil.getInstance(context).getUser(SharedPreferencesUtil.USER_INFO).nickname);

        // Writing an empty string is how this test clears the stored user.
        util.putString(SharedPreferencesUtil.USER_INFO, "");
        assertNull(util.getUser(SharedPreferencesUtil.USER_INFO));
    }
}
