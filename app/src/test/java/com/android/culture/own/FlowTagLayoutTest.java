/*
 * Checks that FlowTagLayout places tags left to right, wraps to a new row when a tag would pass
 * the width, and reports taps through its OnTagClickListener. Seven strings go in through
 * TagAdapter.onlyAddAll, which must add one child per string at once. The layout is then measured
 * at an exact width with unbounded height, the way a scrolling parent would measure it.
 */
package com.android.culture.own;

import android.view.View;

import com.android.culture.adapter.TagAdapter;
import com.android.culture.flowlayou.FlowTagLayout;
import com.android.culture.flowlayou.OnTagClickListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FlowTagLayoutTest {

    @Test
    public void tagsWrapIntoRowsAndReportClicks() {
        final FlowTagLayout layout = new FlowTagLayout(RuntimeEnvironment.getApplication(), null);
        TagAdapter<String> adapter = new TagAdapter<>(layout.getContext());
        layout.setAdapter(adapter);
        adapter.onlyAddAll(Arrays.asList("news", "talks", "shows", "memory", "painting", "music", "stories of Paris"));
        assertEquals(7, layout.getChildCount());

        // At 120 pixels the seven tags, the last of them long, cannot share one row, which the
        // rows count then asserts.
        int width = 120;
        layout.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        layout.layout(0, 0, width, layout.getMeasuredHeight());
        int rows = 1;
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            assertTrue(child.getRight() <= width);
            if (i > 0) {
                View prev = layout.getChildAt(i - 1);
                if (child.getTop() == prev.getTop()) {
                    assertTrue(child.getLeft() >= prev.getRight());
                } else {
                    // a new row starts at the left, below
                    rows++;
                    assertTrue(child.getTop() >= prev.getBottom());
                    assertEquals(layout.getChildAt(0).getLeft(), child.getLeft());
                }
            }
        }
        assertTrue(rows > 1);
        // The measured height must reach the bottom of the last tag, or the wrapped rows would be
        // clipped.
        assertTrue(layout.getMeasuredHeight() >= layout.getChildAt(6).getBottom());

        // The listener writes into a final array because an anonymous class cannot assign a local;
        // slot 0 holds the view and slot 1 the boxed position.
        final Object[] clicked = new Object[2];
        layout.setOnTagClickListener(new OnTagClickListener() {
            @Override
            public void onItemClick(FlowTagLayout parent, View view, int position) {
                clicked[0] = view;
                clicked[1] = position;
            }
        });
        layout.getChildAt(3).performClick();
        assertSame(layout.getChildAt(3), clicked[0]);
        assertEquals(3, clicked[1]);
    }
}
