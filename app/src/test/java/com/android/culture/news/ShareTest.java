/*
 * Drives sharing end to end against CultureServer: the article details screen for news id 2 must
 * start ShareActivity carrying that article's ItemsBean, and the intent it started is then fed
 * into a real ShareActivity whose WeChat and Moments buttons are tapped in turn. Because toasts
 * come asynchronously, each tap is followed by polling for the expected toast text rather than an
 * immediate assertion.
 */
package com.android.culture.news;

import static com.android.culture.news.NewsKit.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.android.culture.R;
import com.android.culture.activity.*;
import com.android.culture.bean.ItemsBean;
import com.android.culture.server.CultureServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

/** Share from the details screens: WeChat and Moments answer that WeChat is not installed. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @Test
    public void shareFromArticleAndGallery() throws Exception {
        CultureServer.start();
        NewsDetailsActivity article = Robolectric.buildActivity(NewsDetailsActivity.class,
                new Intent().putExtra("extra:news_id", 2)).setup().get();
        NewsKit.settle();
        article.findViewById(R.id.share_tv).performClick();
        Intent share = shadowOf(article).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        ItemsBean info = share.getParcelableExtra("extra:share_item");
        assertEquals("全民阅读推广周正式启动", info.title);

        ShareActivity sheet = Robolectric.buildActivity(ShareActivity.class, share).setup().get();
        sheet.findViewById(R.id.wechat_tv).performClick();
        waitFor(() -> "未安装微信客户端".equals(ShadowToast.getTextOfLatestToast()));
        // The toast is reset between the taps so the second wait cannot pass on the toast the
        // first tap left behind.
        ShadowToast.reset();
        sheet.findViewById(R.id.moments_tv).performClick();
        waitFor(() -> "未安装微信客户端".equals(ShadowToast.getTextOfLatestToast()));

    }
}
