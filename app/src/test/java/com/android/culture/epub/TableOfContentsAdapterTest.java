/*
 * Binds a table-of-contents adapter to an EpubView showing a sample book, moves the view to
 * chapter 2, then inflates and binds two rows by hand. With the view there, the first entry's
 * title is bold and the second's is not. Tapping the second row emits spine position 3 on the
 * adapter's jump stream.
 */
package com.android.culture.epub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quarovel.epubreader.EpubView;
import com.quarovel.epubreader.model.Epub;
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
public class TableOfContentsAdapterTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void marksEntryBeingReadAndTapAsksForItsSpinePosition() throws Exception {
        Epub epub = EpubTest.openSample(folder);
        EpubView epubView = new EpubView(Robolectric.setupActivity(Activity.class));
        TableOfContentsAdapter adapter = new TableOfContentsAdapter();
        adapter.bindToEpubView(epubView);
        adapter.setEpub(epub);
        epubView.setEpub(epub);
        epubView.gotoLocation(EpubLocation.fromChapter(2));
        // Running queued main-thread work lets the move to chapter 2 take effect before any row is
        // bound.
        shadowOf(Looper.getMainLooper()).idle();
        // Subscribing before the click lets the TestObserver record the value the tap emits.
        TestObserver<Integer> jumps = adapter.jumpToChapter().test();

        FrameLayout parent = new FrameLayout(epubView.getContext());
        // Rows are created and bound directly, with no RecyclerView; the FrameLayout only serves
        // as the inflation parent.
        TableOfContentsAdapter.ViewHolder first = adapter.createViewHolder(parent, 0);
        adapter.bindViewHolder(first, 0);
        TableOfContentsAdapter.ViewHolder second = adapter.createViewHolder(parent, 0);
        adapter.bindViewHolder(second, 1);
        second.itemView.performClick();

        assertEquals(2, adapter.getItemCount());
        assertTrue(isBold(first.binding.chapterTitle));
        assertFalse(isBold(second.binding.chapterTitle));
        jumps.assertValues(3);
    }

    private static boolean isBold(TextView textView) {
        // A null typeface counts as not bold; otherwise the BOLD bit of its style decides.
        return textView.getTypeface() != null && (textView.getTypeface().getStyle() & Typeface.BOLD) != 0;
    }
}
