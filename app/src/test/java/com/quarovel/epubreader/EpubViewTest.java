/*
 * Drives an EpubView inside a Robolectric activity using the four-item sample book. It checks that
 * currentChapter first emits 0 and then the chapter jumped to, and that a new subscriber gets only
 * the latest value. It also checks that a font size set on the view's settings reaches a page that
 * is already laid out, without a further call.
 */
package com.quarovel.epubreader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.quarovel.epubreader.display.vertical_content.VerticalEpubWebView;
import com.quarovel.epubreader.model.EpubLocation;
import com.quarovel.epubreader.model.EpubTest;

import io.reactivex.observers.TestObserver;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EpubViewTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void reportsOpeningChapterAndAppliesFontSizeAtOnce() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        EpubView epubView = new EpubView(activity);
        activity.setContentView(epubView);
        // Subscribes before the book is set, so it sees every value the view emits from the start.
        TestObserver<Integer> chapters = epubView.currentChapter().test();

        epubView.setEpub(EpubTest.openSample(folder));
        epubView.gotoLocation(EpubLocation.fromChapter(3));
        chapters.assertValues(0, 3);
        epubView.currentChapter().test().assertValues(3);

        // Runs the pending main-looper tasks so the view has built its pages before one is looked
        // up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        VerticalEpubWebView page = (VerticalEpubWebView) epubView.findViewWithTag("layout/item_epub_vertical_content_0");
        assertEquals(3, page.getChapter());
        epubView.getSettings().setFontSizeSp(24);
        assertEquals(24, page.getSettings().getDefaultFontSize());
    }
}
