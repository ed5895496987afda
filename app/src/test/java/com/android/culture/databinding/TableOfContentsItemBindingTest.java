/*
 * Inflates the table-of-contents item binding under the default, large-port and large-land
 * qualifiers. Each inflation must pick its own generated binding class and have a chapter title
 * view.
 */
package com.android.culture.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.LayoutInflater;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TableOfContentsItemBindingTest {

    @Test
    public void mapperPicksTheBindingOfEachLayoutVariantByItsTag() {
        assertEquals(TableOfContentsItemBindingImpl.class, inflate().getClass());
        // A qualifier change only affects inflations made after it, so each assertion follows its
        // own change.
        RuntimeEnvironment.setQualifiers("large-port");
        assertEquals(TableOfContentsItemBindingLargeImpl.class, inflate().getClass());
        RuntimeEnvironment.setQualifiers("large-land");
        assertEquals(TableOfContentsItemBindingLargeLandImpl.class, inflate().getClass());
    }

    private static TableOfContentsItemBinding inflate() {
        TableOfContentsItemBinding binding = TableOfContentsItemBinding.inflate(LayoutInflater.from(RuntimeEnvironment.getApplication()));
        assertNotNull(binding.chapterTitle);
        return binding;
    }
}
