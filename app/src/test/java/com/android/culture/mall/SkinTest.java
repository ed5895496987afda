/*
 * Tests for the seasonal skins, run under Robolectric with CultureServer started before any screen
 * is built. skin() reads the stored pack name. choose() opens a screen's skin sheet and taps a
 * titled button, which click() finds by a depth-first walk. color() reads back the colour a
 * drawable currently shows, so a view's background or tab icon can be compared before and after a
 * pack change. startMain() builds the phone main screen and waits for its solar-term image view;
 * SeasonSkinTest uses it too.
 */
package com.android.culture.mall;

import static android.os.Looper.getMainLooper;
import static com.android.culture.mall.MallTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.culture.App;
import com.android.culture.R;
import com.android.culture.activity.LargeMainActivity;
import com.android.culture.activity.LargeSettingActivity;
import com.android.culture.activity.MainActivity;
import com.android.culture.server.CultureServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Seasonal skins: today's pick at the start, the manual choice on the phone and the tablet. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SkinTest {

    /**
     * Reads "skin_name" from the "skin_support" preferences and falls back to "". The tests take
     * "" to mean the default theme, as after choosing "系统默认".
     */
    static String skin() {
        return App.getInstance().getSharedPreferences("skin_support", Context.MODE_PRIVATE).getString("skin_name", "");
    }

    /** Taps the sheet's button with this title. */
    private static void choose(Activity activity, int skinLayout, String title) {
        // The click opens the sheet as a dialog. Idling the main looper shows it before
        // ShadowDialog.getLatestDialog is read, and the second idle runs the work the choice
        // posted before any assertion.
        activity.findViewById(skinLayout).performClick();
        shadowOf(getMainLooper()).idle();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), title);
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Walks depth first and clicks the first TextView whose text equals the title; sheet buttons
     * match because RadioButton is a TextView. A match whose performClick returns false does not
     * end the search, and false comes back when nothing matched.
     */
    private static boolean click(View view, String title) {
        if (view instanceof TextView && title.equals(((TextView) view).getText().toString())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i), title)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * getCurrent resolves a state-dependent drawable to the one now in use. Any type other than
     * ColorDrawable, GradientDrawable or BitmapDrawable fails the cast below.
     */
    private static int color(Drawable drawable) {
        Drawable current = drawable.getCurrent();
        if (current instanceof ColorDrawable) {
            return ((ColorDrawable) current).getColor();
        }
        if (current instanceof GradientDrawable) {
            return ((GradientDrawable) current).getColor().getDefaultColor();
        }
        BitmapDrawable bitmap = (BitmapDrawable) current;
        // A bitmap is sampled at its centre: for 100x60 that is pixel (50, 30).
        return bitmap.getBitmap().getPixel(bitmap.getBitmap().getWidth() / 2, bitmap.getBitmap().getHeight() / 2);
    }

    /**
     * setup() takes the activity through create, start and resume. solarTermIv is assigned only
     * later, so the wait guards the caller's reads of it, and the final idle settles the icon and
     * title before they are asserted.
     */
    static MainActivity startMain() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> main.consultFragment.solarTermIv != null);
        shadowOf(getMainLooper()).idle();
        return main;
    }

    @Test
    public void phoneStartPicksTodayAndMyTabChooses() throws Exception {
        CultureServer.start();
        MainActivity main = startMain();
        // no term or festival today: the title shows and the default theme stays; else the term's icon
        boolean icon = main.consultFragment.solarTermIv.getDrawable() != null;
        // The title is visible exactly when no term icon was set.
        assertEquals(!icon, main.findViewById(R.id.title_tv).getVisibility() == View.VISIBLE);
        // A pack is asserted absent only when there is no icon; on a term or festival day a
        // seasonal pack is expected.
        if (!icon) {
            assertEquals("", skin());
        }
        // Index 1 of getCompoundDrawables is the top drawable, taken before any pack is chosen.
        int defaultTab = color(((RadioButton) main.findViewById(R.id.consult_rb)).getCompoundDrawables()[1]);

        main.findViewById(R.id.my_rb).performClick();
        shadowOf(getMainLooper()).idle();
        // Three parents up from the avatar is the page whose background each pack recolours. It is
        // looked up once and read again after each choice.
        View page = (View) main.findViewById(R.id.user_iv).getParent().getParent().getParent();
        choose(main, R.id.skin_layout, "红情绿意");
        assertEquals("skin_spring.skin", skin());
        assertEquals(Color.parseColor("#E8F5E9"), color(page.getBackground()));
        choose(main, R.id.skin_layout, "凛冬将至");
        assertEquals("skin_winter.skin", skin());
        assertEquals(Color.parseColor("#E8EAF6"), color(page.getBackground()));

        // the next start takes the tab icons from the chosen pack
        ActivityController<MainActivity> again = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity next = again.get();
        // A MainActivity built after the winter choice must not show the default tab colour taken
        // earlier.
        assertNotEquals(defaultTab, color(((RadioButton) next.findViewById(R.id.consult_rb)).getCompoundDrawables()[1]));

        // The choice is made on the first screen while the second one still exists; the default
        // background must come back.
        choose(main, R.id.skin_layout, "系统默认");
        assertEquals("", skin());
        assertEquals(Color.parseColor("#F2F2F2"), color(page.getBackground()));

        // a pick just before the app is closed: the status bar's later recolouring finds no screen
        next.findViewById(R.id.my_rb).performClick();
        shadowOf(getMainLooper()).idle();
        // The pick is followed at once by destruction. Idling two seconds runs the delayed work,
        // and the test passes only if none of it throws.
        choose(next, R.id.skin_layout, "红情绿意");
        again.pause().stop().destroy();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    @Config(qualifiers = "large-land")
    public void tabletSettingChoosesLargePack() throws Exception {
        CultureServer.start();
        LargeMainActivity main = Robolectric.buildActivity(LargeMainActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        View tabs = main.findViewById(R.id.bottomTabView);
        // The tab bar's default colour is read before the setting screen exists.
        int defaultColor = color(tabs.getBackground());
        LargeSettingActivity setting = Robolectric.buildActivity(LargeSettingActivity.class).setup().get();

        choose(setting, R.id.skin_layout, "五谷丰登");
        assertEquals("large_skin_autumn.skin", skin());
        // The choice is made on the setting screen, yet the tab bar of the main screen built
        // earlier takes the autumn colour.
        assertEquals(Color.parseColor("#FBECDC"), color(tabs.getBackground()));
        // the app ships no large spring pack: the choice fails quietly and autumn stays
        choose(setting, R.id.skin_layout, "红情绿意");
        assertEquals("large_skin_autumn.skin", skin());
        choose(setting, R.id.skin_layout, "系统默认");
        assertEquals("", skin());
        // Going back to the default restores exactly the colour read at the start.
        assertEquals(defaultColor, color(tabs.getBackground()));
    }
}
