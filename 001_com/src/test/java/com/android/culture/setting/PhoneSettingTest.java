package com.android.culture.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.widget.RadioButton;

import com.android.culture.App;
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
        apk.delete();
        // installed version 0, the server offers 1: the dialog comes at start; confirming downloads the APK
        versionCode(0);
        MainActivity main = myTab();
        AlertDialog update = (AlertDialog) Ui.dialogWith("更新提醒");
        update.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Ui.settle();
        Ui.waitUntil(() -> Ui.toast() != null && Ui.toast().startsWith("下载完成"));
        assertTrue(apk.length() > 0);
        // the same version: the My tab's check says so and shows no dialog
        versionCode(1);
        Ui.click(main, R.id.version_layout);
        Ui.waitUntil(() -> "已是最新版本".equals(Ui.toast()));
        assertEquals("已是最新版本", Ui.toast());
        assertNull(Ui.dialogWith("更新提醒"));

        main.onBackPressed();
        assertEquals("再按一次退出应用", Ui.toast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    private static void versionCode(int code) {
        shadowOf(App.getInstance().getPackageManager())
                .getInternalMutablePackageInfo(App.getInstance().getPackageName()).versionCode = code;
    }

    private static MainActivity myTab() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioButton) main.findViewById(R.id.my_rb)).setChecked(true);
        Ui.settle();
        return main;
    }
}
