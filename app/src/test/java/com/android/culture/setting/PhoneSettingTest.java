/*
 * Drives the phone MainActivity's My tab against CultureServer, checking what the settings send
 * and how the update check and the back key behave. setUp starts a server before each test. myTab
 * builds the activity, checks the My radio button and calls Ui.settle, so the tab's views exist
 * before a test reads them. Choices are made through dialogs opened from the settings rows, and
 * their effect is read from the parameters the server last received for the version request.
 */
package com.android.culture.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.widget.RadioButton;

import com.android.culture.R;
import com.android.culture.Ui;
import com.android.culture.activity.MainActivity;
import com.android.culture.server.CultureServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Map;

/** The phone's My tab settings: library and area, the update check, and double back to exit. */
@RunWith(RobolectricTestRunner.class)
public class PhoneSettingTest {

    private CultureServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = CultureServer.start();
    }

    @Test
    public void libraryAndAreaGoOutOnLaterRequests() throws Exception {
        MainActivity main = myTab();
        Ui.click(main, R.id.resourcebundle_layout);
        // The library list comes from the server, so the test waits for that request before the
        // dialog can be tapped.
        Ui.waitUntil(() -> mServer.lastParams("getsource") != null);
        Ui.settle();
        Ui.tapInDialog("厦门市图书馆");
        assertEquals("厦门市图书馆", Ui.text(main, R.id.resourcebundle_tv));
        Ui.click(main, R.id.area_layout);
        Ui.settle();
        Ui.tapInDialog("泉州市");
        assertEquals("泉州市", Ui.text(main, R.id.area_tv));
        Ui.click(main, R.id.version_layout);
        Ui.settle();
        // The version check carries the chosen library and area as sid and areaId; the entries
        // picked above map to 2 and 3.
        Map<String, String> sent = mServer.lastParams("version");
        assertEquals("2", sent.get("sid"));
        assertEquals("3", sent.get("areaId"));
        // the default first entries take the choice back to 0
        Ui.click(main, R.id.area_layout);
        Ui.settle();
        Ui.tapInDialog("省图");
        Ui.click(main, R.id.resourcebundle_layout);
        Ui.settle();
        Ui.tapInDialog("默认");
        Ui.click(main, R.id.version_layout);
        Ui.settle();
        assertEquals("0", mServer.lastParams("version").get("sid"));
        assertEquals("0", mServer.lastParams("version").get("areaId"));
    }

    @Test
    public void updateCheckAndDoubleBack() throws Exception {
        File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "culture.apk");
        // Removing any earlier download makes the later length check prove that this run wrote the
        // file.
        apk.delete();
        // the seed offers the installed version 1: no dialog at start; the My tab shows it and its check says so
        MainActivity main = myTab();
        assertNull(Ui.dialogWith("更新提醒"));
        assertEquals("V1.0", Ui.text(main, R.id.version_name_tv));
        Ui.click(main, R.id.version_layout);
        Ui.waitUntil(() -> "已是最新版本".equals(Ui.toast()));
        assertEquals("已是最新版本", Ui.toast());
        assertNull(Ui.dialogWith("更新提醒"));
        // the server offers 2: the dialog comes at start; confirming downloads the APK
        Ui.offerVersion(2);
        myTab();
        AlertDialog update = (AlertDialog) Ui.dialogWith("更新提醒");
        // In this dialog the negative button is the one that confirms and starts the download.
        update.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Ui.settle();
        Ui.waitUntil(() -> Ui.toast() != null && Ui.toast().startsWith("下载完成"));
        assertTrue(apk.length() > 0);

        // The first back press must show the hint toast and leave the activity running; the next
        // press, made right after, finishes it.
        main.onBackPressed();
        assertEquals("再按一次退出应用", Ui.toast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    private static MainActivity myTab() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioButton) main.findViewById(R.id.my_rb)).setChecked(true);
        Ui.settle();
        return main;
    }
}
