/*
 * A fresh account is registered and logged in over HTTP against a CultureServer started here, and
 * its token goes into the app's preferences before book 205's details screen opens. Each scan
 * renders its text as a QR image, taps the dialog's scan entry and runs the capture activity,
 * whose result goes back to the details screen. Codes that are not a book's, or whose id is not a
 * number, are refused by toast. A link without ctype never reaches setscan. The share link plus a
 * device id unlocks the book, and the next tap starts the reader on the full EPUB.
 */
package com.android.culture.book;

import static com.android.culture.book.BookReadTest.details;
import static com.android.culture.book.BookReadTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.android.culture.R;
import com.android.culture.activity.EpubActivity;
import com.android.culture.bean.ItemsBean;
import com.android.culture.server.CultureServer;
import com.android.culture.utils.MD5;
import com.android.culture.utils.SharedPreferencesUtil;
import com.uuzuche.lib_zxing.activity.CaptureActivity;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/** The full copy stays closed until a logged-in user scans the book's QR code on the kiosk. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FullCopyTest {

    /** A new account, registered and logged in on the server; its token is stored as the app stores it. */
    private static void newUser(CultureServer server) throws Exception {
        // A random 11-digit mobile starting with 137: nextInt(89999999) gives 0 to 89999998, so
        // the suffix runs from 10000000 to 99999998; a draw of 0 gives 13710000000.
        String mobile = "137" + (10000000 + new Random().nextInt(89999999));
        String pwd = MD5.GetMD5Code("123456", true);
        // The calls follow the sign-up order: request a code, confirm it with the code the server
        // reports for this mobile, register with the hashed password as both password and
        // confirmation, then log in and read data.token from the reply.
        call(server, "sendcode&type=0&mobile=" + mobile);
        call(server, "checkcode&mobile=" + mobile + "&code=" + server.smsCode(mobile));
        call(server, "register&nickname=r&sex=1&password=" + pwd + "&password1=" + pwd + "&mobile=" + mobile);
        String token = new JSONObject(call(server, "login&password=" + pwd + "&mobile=" + mobile))
                .getJSONObject("data").getString("token");
        SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication()).putString(SharedPreferencesUtil.TOKEN, token);
    }

    private static String call(CultureServer server, String query) throws Exception {
        // The query is joined in unescaped, so every value passed in must already be URL-safe.
        String url = server.getBase() + "/webapi?action=" + query;
        return new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
    }

    /** Taps 扫一扫 in the scan dialog and hands the scanner's result back to the details screen. */
    private static void scan(Activity a, Dialog dialog, String text) throws Exception {
        File image = File.createTempFile("code", ".png");
        Bitmap code = CodeUtils.createImage(text, 300, 300, null);
        try (FileOutputStream out = new FileOutputStream(image)) {
            code.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The image path is set as a system property before the tap, so it is already in place
        // when the capture activity below is built.
        System.setProperty("culture.scan.image", image.getPath());
        dialog.findViewById(R.id.scan_tv).performClick();
        // The tap started the scanner for a result. That intent is taken off the list and the
        // capture activity is set up with it. Its result code and intent are then delivered back
        // to the details activity.
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, started.intent).setup().get();
        shadowOf(a).receiveResult(started.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        waitFor(null);
    }

    @Test
    public void fullCopyNeedsScanUnlock() throws Exception {
        CultureServer server = CultureServer.start();
        newUser(server);
        Activity a = details(205, 2);
        a.findViewById(R.id.full_tv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(a).getNextStartedActivity());
        // a code that is not a book's is refused
        scan(a, dialog, "http://example.invalid/share?type=2");
        assertEquals("请扫正确的图书二维码", ShadowToast.getTextOfLatestToast());
        // nor one whose id is not a number; one without ctype does nothing
        ShadowToast.reset();
        scan(a, dialog, "http://example.invalid/share?id=x205&ctype=2");
        assertEquals("请扫正确的图书二维码", ShadowToast.getTextOfLatestToast());
        scan(a, dialog, "http://example.invalid/share?id=205");
        // An id without ctype never reaches the server's setscan action.
        assertNull(server.lastParams("setscan"));

        // the kiosk's code: the share link plus the kiosk's device id
        a.findViewById(R.id.share_tv).performClick();
        // The share screen's intent carries the book's share item, and its jumpurl serves as the
        // QR text a kiosk would show.
        ItemsBean share = shadowOf(a).getNextStartedActivity().getParcelableExtra("extra:share_item");
        a.findViewById(R.id.full_tv).performClick();
        scan(a, ShadowDialog.getLatestDialog(), share.jumpurl + "&deviceid=860000000000001");
        // The begin-reading button going away marks the unlocked state, and the setscan call must
        // have carried the scanned device id.
        waitFor(() -> a.findViewById(R.id.begin_reading_tv).getVisibility() == View.GONE);
        assertEquals("860000000000001", server.lastParams("setscan").get("deviceid"));

        a.findViewById(R.id.full_tv).performClick();
        // the scanner's starts stay on the list: wait for the reader once the full copy is downloaded
        waitFor(() -> shadowOf(a).peekNextStartedActivity().getComponent().getClassName().endsWith("EpubActivity"));
        Intent full = shadowOf(a).getNextStartedActivity();
        assertEquals(EpubActivity.class.getName(), full.getComponent().getClassName());
        assertTrue(full.getBooleanExtra("extra:book_is_full", false));
        assertTrue(full.getStringExtra("extra:book_pdf").endsWith("book205_full.epub"));
    }
}
