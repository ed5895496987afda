/*
 * Tests the splash start image for a user who has already accepted the agreement. firstLaunch()
 * grants permissions, marks the agreement accepted and runs one splash with no image cached,
 * waiting until SPLASH_LIST fills and the splash finishes. launch() then runs a fresh splash: it
 * taps the image, records what the tap started, runs out the wait and records the screen that
 * follows. The phone test checks the news and book targets, links that open nothing and a splash
 * left early; the tablet test checks that a book tap is carried into the tablet shell.
 */
package com.android.culture.mall;

import static android.os.Looper.getMainLooper;
import static com.android.culture.mall.MallTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.android.culture.App;
import com.android.culture.R;
import com.android.culture.activity.BookDetailsActivity;
import com.android.culture.activity.LargeBookActivity;
import com.android.culture.activity.LargeMainActivity;
import com.android.culture.activity.MainActivity;
import com.android.culture.activity.NewsDetailsActivity;
import com.android.culture.activity.SplashActivity;
import com.android.culture.server.CultureServer;
import com.android.culture.utils.SharedPreferencesUtil;
import com.wangmq.library.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

/** The start image from getstart shows on the next launch; a tap opens its news or book. */
@RunWith(RobolectricTestRunner.class)
public class SplashPromoTest {

    /** A launch with the agreement already accepted: the tap on the start image, then the splash waited out. */
    private static Intent[] launch() throws InterruptedException {
        // Each call builds a new splash; the wait ensures a cached image list exists before the
        // tap.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> SharedPreferencesUtil.getInstance(splash).getString(SharedPreferencesUtil.SPLASH_LIST).length() > 0);
        splash.findViewById(R.id.bg_layout).performClick();
        // The result is null when the tap started nothing, which the tests assert for unusable
        // links.
        Intent tapped = shadowOf(splash).getNextStartedActivity();
        // Advancing the looper clock three seconds runs out the splash delay.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(splash::isFinishing);
        // The second read takes the next queued start: after a tap that opened a screen, that is
        // the following screen; after a tap that opened nothing it is the only one.
        return new Intent[]{tapped, shadowOf(splash).getNextStartedActivity()};
    }

    private static void firstLaunch() throws Exception {
        CultureServer.start();
        // Permissions are granted up front so no permission request interrupts the splash.
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SPUtils.getInstance().put("xieyi", "xieyi");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // no start image cached yet: no tap handler
        assertTrue(!splash.findViewById(R.id.bg_layout).hasOnClickListeners());
        waitFor(() -> SharedPreferencesUtil.getInstance(splash).getString(SharedPreferencesUtil.SPLASH_LIST).length() > 0);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(splash::isFinishing);
        // Clearing the recorded starts keeps this run's next screen out of the first launch()
        // result.
        shadowOf(splash).clearNextStartedActivities();
    }

    @Test
    public void phoneTapOpensNewsOrBook() throws Exception {
        firstLaunch();
        Set<String> seen = new HashSet<>();
        // The start image varies between launches, so the loop runs until both a news and a book
        // target have been seen, for at most 30 launches; the check below fails if one never
        // appeared.
        for (int i = 0; i < 30 && seen.size() < 2; i++) {
            Intent[] next = launch();
            assertEquals(MainActivity.class.getName(), next[1].getComponent().getClassName());
            String opened = next[0].getComponent().getClassName();
            if (opened.equals(NewsDetailsActivity.class.getName())) {
                // News opens with id 1; books open with id 201 and type 2.
                assertEquals(1, next[0].getIntExtra("extra:news_id", 0));
            } else {
                assertEquals(BookDetailsActivity.class.getName(), opened);
                assertEquals(201, next[0].getIntExtra("extra:book_id", 0));
                assertEquals(2, next[0].getIntExtra("extra:book_type", 0));
            }
            seen.add(opened);
        }
        assertEquals(2, seen.size());
        // a start image whose link has no numeric id, or no ctype, opens nothing
        for (String link : new String[]{"/share?id=x1&type=1&ctype=1", "/share?id=1&type=1"}) {
            // The cache is replaced by a single entry, so the wait in launch() passes at once with
            // this link.
            SharedPreferencesUtil.getInstance(App.getInstance()).putString(SharedPreferencesUtil.SPLASH_LIST,
                    "[{\"url\":\"http://127.0.0.1" + link + "\"}]");
            Intent[] next = launch();
            assertNull(next[0]);
            assertEquals(MainActivity.class.getName(), next[1].getComponent().getClassName());
        }
        // leaving the splash during its wait: the next screen does not open
        SplashActivity left = Robolectric.buildActivity(SplashActivity.class).setup().pause().stop().destroy().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(left).getNextStartedActivity());
    }

    @Test
    @Config(qualifiers = "large-land")
    public void tabletBookOpensOnceTheShellIsUp() throws Exception {
        // A device id and a stored tablet password are set before the first launch; the run then
        // ends at LargeMainActivity.
        shadowOf((TelephonyManager) App.getInstance().getSystemService(Context.TELEPHONY_SERVICE))
                .setDeviceId("860000000000001");
        SharedPreferencesUtil.getInstance(App.getInstance()).putString(SharedPreferencesUtil.LARGE_PWD, "123456");
        firstLaunch();
        Intent[] next = launch();
        // News taps open at once. The loop relaunches until a tap starts nothing, which is the
        // book entry, for at most 30 launches.
        for (int i = 0; i < 30 && next[0] != null; i++) {
            // the news entry was drawn: it opens at once
            assertEquals(NewsDetailsActivity.class.getName(), next[0].getComponent().getClassName());
            next = launch();
        }
        assertNull(next[0]);
        assertEquals(LargeMainActivity.class.getName(), next[1].getComponent().getClassName());
        // The book tap is handed on as the is_book_jump flag of the shell's intent instead of a
        // direct start.
        assertTrue(next[1].getBooleanExtra("extra:is_book_jump", false));
        // Building the shell with that intent must start LargeBookActivity straight away, with the
        // same book id and type as on the phone.
        LargeMainActivity main = Robolectric.buildActivity(LargeMainActivity.class, next[1]).setup().get();
        Intent book = shadowOf(main).getNextStartedActivity();
        assertEquals(LargeBookActivity.class.getName(), book.getComponent().getClassName());
        assertEquals(201, book.getIntExtra("extra:book_id", 0));
        assertEquals(2, book.getIntExtra("extra:book_type", 0));
    }
}
