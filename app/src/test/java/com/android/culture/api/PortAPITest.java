/*
 * Calls PortAPI request methods with DialogCallback subclasses and checks which callbacks run,
 * their order and what they receive. setUp starts CultureServer, builds a plain Activity to host
 * dialogs and toasts, and stores an empty token and zero area id and sid in SharedPreferencesUtil,
 * so each test begins logged out. The overridden callbacks append to mEvents through record. await
 * pumps the main looper until the newest entry starts with "after", so every test relies on
 * onAfter being called last. commonParamsReachTheServer reads the server's lastParams to check the
 * token, areaId and sid that go with a request.
 */
package com.android.culture.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

import android.app.Activity;

import com.android.culture.App;
import com.android.culture.bean.ChannelEntity;
import com.android.culture.bean.LzyResponse;
import com.android.culture.bean.UserBean;
import com.android.culture.callback.DialogCallback;
import com.android.culture.server.CultureServer;
import com.android.culture.utils.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/** PortAPI through the app's DialogCallback / JsonCallback against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class PortAPITest {

    /**
     * Kept from start() so tests can read the parameters of the last request of a given name.
     */
    private CultureServer mServer;
    private Activity mActivity;
    private SharedPreferencesUtil mPrefs;
    /** What the callbacks received, in order: "success", "error: msg", "after: msg or null". */
    private final List<String> mEvents = new ArrayList<>();
    /**
     * Last non-null payload passed to record; each test casts it to the bean it expects.
     */
    private Object mData;

    @Before
    public void setUp() throws Exception {
        mServer = CultureServer.start();
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        mPrefs = SharedPreferencesUtil.getInstance(App.getInstance());
        // An empty token and zero ids are the logged-out values that the first getinfo in
        // commonParamsReachTheServer asserts on.
        mPrefs.putString(SharedPreferencesUtil.TOKEN, "");
        mPrefs.putInt(SharedPreferencesUtil.AREA_ID, 0);
        mPrefs.putInt(SharedPreferencesUtil.SID, 0);
    }

    private void record(String event, Object data) {
        mEvents.add(event);
        // A null payload leaves mData as it was, so an onAfter recorded after onSuccess keeps the
        // bean from onSuccess.
        if (data != null) mData = data;
    }

    /** Runs the main looper until onAfter came. */
    private void await() throws InterruptedException {
        // Ten-second wall-clock deadline; passing it ends the loop without an error, and the
        // test's own assertions then fail.
        long end = System.currentTimeMillis() + 10000;
        // Keeps going while the newest event is not an "after" entry. Example: with ["error: x"]
        // it idles again, and with ["error: x", "after: x"] it stops.
        while (System.currentTimeMillis() < end && (mEvents.isEmpty() || !mEvents.get(mEvents.size() - 1).startsWith("after"))) {
            // Each idle runs whatever the request has posted to the main looper; the short sleep
            // lets work off the main thread advance between idles.
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void successReachesOnSuccessWithTheBean() throws Exception {
        PortAPI.getchannel(this, 1, new DialogCallback<LzyResponse<ChannelEntity>>(mActivity) {
            @Override
            public void onSuccess(LzyResponse<ChannelEntity> response, Call call, Response r) {
                record("success", response.data);
            }

            @Override
            public void onAfter(LzyResponse<ChannelEntity> response, Exception e) {
                // The base onAfter is still called because the test ends by expecting the loading
                // dialog to be gone.
                super.onAfter(response, e);
                record("after: " + e, null);
            }
        });
        // The dialog is already showing right after the call, before any idling.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        await();

        // onSuccess must come before onAfter, and onAfter must get a null exception.
        assertEquals("[success, after: null]", mEvents.toString());
        ChannelEntity channels = (ChannelEntity) mData;
        // Checks that the reply was parsed into the bean: four items, with the first custom
        // channel's name as given.
        assertEquals(4, channels.items.size());
        assertEquals("要闻", channels.customs.get(0).getName());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void failureReachesOnErrorAndOnAfterWithTheServerMsgShownAsToast() throws Exception {
        PortAPI.login(this, "13800000001", "wrong", new DialogCallback<LzyResponse<UserBean>>(mActivity) {
            @Override
            public void onSuccess(LzyResponse<UserBean> response, Call call, Response r) {
                record("success", response.data);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // The base onError is kept because the test expects its toast with the server's
                // message.
                super.onError(call, response, e);
                record("error: " + e.getMessage(), null);
            }

            @Override
            public void onAfter(LzyResponse<UserBean> response, Exception e) {
                super.onAfter(response, e);
                // Calling e.getMessage() here requires onAfter to receive the exception on
                // failure; response may be null, which leaves mData untouched.
                record("after: " + e.getMessage(), response);
            }
        });
        await();

        // Both onError and onAfter carry the same message, and the same text is the latest toast.
        assertEquals("[error: 密码错误, after: 密码错误]", mEvents.toString());
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The kiosk's device password goes in a POST body, not in the request's url. */
    @Test
    public void verifyPostsThePassword() throws Exception {
        PortAPI.verify(this, "860000000000009", "123456", true, new DialogCallback<LzyResponse<String>>(mActivity) {
            @Override
            public void onSuccess(LzyResponse<String> response, Call call, Response r) {
                // Method and url are recorded in whichever callback runs, so the check holds
                // whether or not the server accepts the password.
                record(call.request().method() + " " + call.request().url(), null);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                record(call.request().method() + " " + call.request().url(), null);
            }

            @Override
            public void onAfter(LzyResponse<String> response, Exception e) {
                record("after", null);
            }
        });
        await();

        assertTrue(mEvents.get(0).startsWith("POST "));
        // The password must appear nowhere in the url, query string included.
        assertFalse(mEvents.get(0).contains("123456"));
    }

    @Test
    public void commonParamsReachTheServer() throws Exception {
        getinfo();
        Map<String, String> params = mServer.lastParams("getinfo");
        // With the empty stored token no token parameter arrives at all, while the zero ids still
        // arrive as "0".
        assertNull(params.get("token"));
        assertEquals("0", params.get("areaId"));
        assertEquals("0", params.get("sid"));
        // Logged out, getinfo fails; this getinfo callback records only "after" in onAfter,
        // without the message.
        assertEquals("[error: 请先登录, after]", mEvents.toString());

        mEvents.clear();
        PortAPI.login(this, "13800000001", "123456", new DialogCallback<LzyResponse<UserBean>>(mActivity, false) {
            @Override
            public void onSuccess(LzyResponse<UserBean> response, Call call, Response r) {
                record("success", response.data);
            }

            @Override
            public void onAfter(LzyResponse<UserBean> response, Exception e) {
                record("after", null);
            }
        });
        await();
        // The token comes from the login reply's bean, which record kept in mData.
        String token = ((UserBean) mData).token;
        // These stored values are what the second getinfo must now send.
        mPrefs.putString(SharedPreferencesUtil.TOKEN, token);
        mPrefs.putInt(SharedPreferencesUtil.AREA_ID, 2);
        mPrefs.putInt(SharedPreferencesUtil.SID, 1);

        mEvents.clear();
        getinfo();
        params = mServer.lastParams("getinfo");
        assertEquals(token, params.get("token"));
        assertEquals("2", params.get("areaId"));
        assertEquals("1", params.get("sid"));
        // With a token, getinfo succeeds and returns the logged-in user's bean.
        assertEquals("[success, after]", mEvents.toString());
        assertEquals("读者小王", ((UserBean) mData).nickname);
    }

    /**
     * Used by both halves of commonParamsReachTheServer; it passes false as DialogCallback's
     * second argument and waits for onAfter before returning.
     */
    private void getinfo() throws InterruptedException {
        PortAPI.getinfo(this, new DialogCallback<LzyResponse<UserBean>>(mActivity, false) {
            @Override
            public void onSuccess(LzyResponse<UserBean> response, Call call, Response r) {
                record("success", response.data);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                record("error: " + e.getMessage(), null);
            }

            @Override
            public void onAfter(LzyResponse<UserBean> response, Exception e) {
                record("after", null);
            }
        });
        await();
    }
}
