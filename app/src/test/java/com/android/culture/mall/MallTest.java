/*
 * Signs in through the login screen against a local CultureServer, then goes from the My tab into
 * the points mall. The goods grid, the balance and the paging request are checked. One exchange
 * succeeds and one fails for too few points, and a fresh mall screen shows the balance cut by the
 * first item's 50 points. The exchange record, its details and the rules page are opened from
 * intents taken off each screen's started list.
 */
package com.android.culture.mall;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.culture.R;
import com.android.culture.activity.ExchangeDetailsActivity;
import com.android.culture.activity.ExchangeRecordActivity;
import com.android.culture.activity.LoginActivity;
import com.android.culture.activity.MainActivity;
import com.android.culture.activity.MallIntegralActivity;
import com.android.culture.activity.WebViewActivity;
import com.android.culture.server.CultureServer;
import com.wangmq.library.widget.pulltorefresh.PullToRefreshGridView;
import com.wangmq.library.widget.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Points mall from the My tab: points and goods, exchange (and too few points), records, details, rule page. */
@RunWith(RobolectricTestRunner.class)
public class MallTest {

    /**
     * Polls up to 100 times, each round advancing the main looper by 50 ms and sleeping 20 ms so
     * network threads can answer; that caps the wait near 2 s of real time. It never fails by
     * itself: a final idle runs what the last round queued, and the caller's assertions decide.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        shadowOf(getMainLooper()).idle();
    }

    /**
     * The intent is taken off the list and used to build the activity, so the caller's extras
     * reach it; a different target class fails at once.
     */
    static <T extends Activity> T open(Class<T> type, Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private static GridView goods(MallIntegralActivity mall) throws InterruptedException {
        GridView grid = ((PullToRefreshGridView) mall.findViewById(R.id.mall_integral_gv)).getRefreshableView();
        // The grid holds four goods once the first page has loaded.
        waitFor(() -> grid.getChildCount() == 4);
        return grid;
    }

    private static void exchange(GridView grid, int cell) throws InterruptedException {
        // The toast is reset so the wait ends on this exchange's toast, not an older one.
        ShadowToast.reset();
        grid.getChildAt(cell).findViewById(R.id.exchange_tv).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
    }

    @Test
    public void exchangeGoodsThenRecordAndDetails() throws Exception {
        CultureServer server = CultureServer.start();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.account_et)).setText("13800000001");
        ((TextView) login.findViewById(R.id.pwd_et)).setText("123456");
        // Waiting for the login screen to finish ensures the login reply has arrived before the
        // main screen is built.
        login.findViewById(R.id.login_btn).performClick();
        waitFor(login::isFinishing);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.my_rb).performClick();
        // Idling lets the My tab take effect before its store entry is tapped.
        shadowOf(getMainLooper()).idle();
        main.findViewById(R.id.user_store_tv).performClick();
        MallIntegralActivity mall = open(MallIntegralActivity.class, main);
        GridView grid = goods(mall);
        TextView points = mall.findViewById(R.id.integral_tv);
        int before = Integer.parseInt(points.getText().toString());
        assertEquals("文创帆布袋", ((TextView) grid.getChildAt(0).findViewById(R.id.name_tv)).getText().toString());
        assertEquals("50", ((TextView) grid.getChildAt(0).findViewById(R.id.integral_tv)).getText().toString());
        // the last cell in view asked for page 2, which is empty
        waitFor(() -> "2".equals(server.lastParams("getgoods").get("p")));
        assertEquals("2", server.lastParams("getgoods").get("p"));

        exchange(grid, 0);
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
        exchange(grid, 3); // 800 points: more than the user has
        assertEquals("积分不足，无法兑换", ShadowToast.getTextOfLatestToast());

        // A new mall screen built without an intent loads the balance again; only the first
        // exchange was charged, so a balance B before now shows B minus 50.
        MallIntegralActivity again = Robolectric.buildActivity(MallIntegralActivity.class).setup().get();
        goods(again);
        assertEquals(String.valueOf(before - 50), ((TextView) again.findViewById(R.id.integral_tv)).getText().toString());

        mall.findViewById(R.id.exchange_record_tv).performClick();
        ExchangeRecordActivity records = open(ExchangeRecordActivity.class, mall);
        ListView list = ((PullToRefreshListView) records.findViewById(R.id.exchange_record_lv)).getRefreshableView();
        waitFor(() -> list.getChildCount() > 0);
        assertEquals("文创帆布袋", ((TextView) list.getChildAt(0).findViewById(R.id.name_tv)).getText().toString());
        assertEquals("待领取", ((TextView) list.getChildAt(0).findViewById(R.id.type_tv)).getText().toString());
        // Tapping the first row opens its details, which fill in once the server answers.
        list.performItemClick(list.getChildAt(0), 0, 0);
        ExchangeDetailsActivity details = open(ExchangeDetailsActivity.class, records);
        TextView state = details.findViewById(R.id.type_tv);
        waitFor(() -> state.length() > 0);
        assertEquals("待领取", state.getText().toString());
        assertTrue(((TextView) details.findViewById(R.id.desc_tv)).getText().toString().startsWith("印有馆藏古籍图案的帆布袋。"));

        mall.findViewById(R.id.integration_rule_tv).performClick();
        // The rules link opens the web view screen with the rule page address in its url extra.
        Intent rule = shadowOf(mall).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), rule.getComponent().getClassName());
        assertEquals("http://culture-portal.example:81/rule", rule.getStringExtra("extra:url"));
    }
}
