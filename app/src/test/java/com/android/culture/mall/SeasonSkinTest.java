package com.android.culture.mall;

import static com.android.culture.mall.MallTest.waitFor;
import static com.android.culture.mall.SkinTest.skin;
import static com.android.culture.mall.SkinTest.startMain;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.android.culture.R;
import com.android.culture.activity.LargeMainActivity;
import com.android.culture.activity.MainActivity;
import com.android.culture.server.CultureServer;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import skin.support.SkinCompatManager;

/**
 * The start's pick on one term day of each season and on a festival. The pick reads the JDK clock, so this class
 * runs alone under libfaketime (the "seasons" run in pom.xml) and moves the clock through its timestamp file.
 */
@RunWith(RobolectricTestRunner.class)
public class SeasonSkinTest {

    private static void today(String day) throws Exception {
        Path file = Paths.get(System.getenv("FAKETIME_TIMESTAMP_FILE"));
        Path next = Paths.get(file + ".new");
        Files.write(next, ("@" + day + " 08:00:00\n").getBytes(StandardCharsets.UTF_8));
        Files.move(next, file, StandardCopyOption.ATOMIC_MOVE);
        // libfaketime reads the file again after its one-second cache
        for (int i = 0; i < 50 && !new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()).equals(day); i++) {
            Thread.sleep(100);
        }
    }

    @Test
    public void termDayPicksItsSeasonAndIcon() throws Exception {
        CultureServer.start();
        String[][] days = {{"2026-03-20", "skin_spring.skin"}, {"2026-06-21", "skin_summer.skin"},
                {"2026-09-23", "skin_autumn.skin"}, {"2026-12-22", "skin_winter.skin"},
                {"2026-09-25", "skin_autumn.skin"}};
        int[] icons = {R.mipmap.ic_chunfen, R.mipmap.ic_xiazhi, R.mipmap.ic_qiufen, R.mipmap.ic_dongzhi,
                R.mipmap.ic_zhongqiu};
        for (int i = 0; i < days.length; i++) {
            today(days[i][0]);
            MainActivity main = startMain();
            assertEquals(days[i][0], days[i][1], skin());
            assertEquals(icons[i], shadowOf(main.consultFragment.solarTermIv.getDrawable()).getCreatedFromResId());
            assertEquals(View.GONE, main.findViewById(R.id.title_tv).getVisibility());
        }
    }

    /** The tablet keeps its pack on a term day (秋分) and on a festival (中秋, 八月十五); the app ships only its autumn tablet pack. */
    @Test
    @Config(qualifiers = "large-land")
    public void tabletFestivalPicksLargePack() throws Exception {
        CultureServer.start();
        today("2026-09-23");
        Robolectric.buildActivity(LargeMainActivity.class).setup();
        waitFor(() -> !skin().isEmpty());
        assertEquals("large_skin_autumn.skin", skin());
        SkinCompatManager.getInstance().restoreDefaultTheme();
        today("2026-09-25");
        Robolectric.buildActivity(LargeMainActivity.class).setup();
        waitFor(() -> !skin().isEmpty());
        assertEquals("large_skin_autumn.skin", skin());
    }
}
