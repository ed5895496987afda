/*
 * Builds a small EPUB with epublib in a temporary folder, opens it through Epub.fromUri and checks
 * how spine positions map to top-level table-of-contents entries. openSample is also used by other
 * tests to get an opened book.
 */
package com.quarovel.epubreader.model;

import static org.junit.Assert.assertEquals;

import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import nl.siegmann.epublib.domain.Book;
import nl.siegmann.epublib.domain.Resource;
import nl.siegmann.epublib.epub.EpubWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EpubTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The sample book, spine 0..3: a cover outside the contents, 第一章 in two files, 第二章.
     */
    public static Epub openSample(TemporaryFolder folder) throws IOException {
        Book book = new Book();
        // Added to the spine only and not to the contents, so spine 0 has no contents entry and
        // maps to -1.
        book.getSpine().addResource(book.addResource(page("cover.xhtml", "封面")));
        book.addSection("第一章 开始", page("ch1.xhtml", "一"));
        // A spine file with no section of its own follows 第一章, so spine 1 and spine 2 both map to
        // contents entry 0.
        book.getSpine().addResource(book.addResource(page("ch1b.xhtml", "一续")));
        book.addSection("第二章 结束", page("ch2.xhtml", "二"));
        File file = folder.newFile("sample.epub");
        try (OutputStream out = new FileOutputStream(file)) {
            new EpubWriter().write(book, out);
        }
        // The book is reopened from disk through a file URI string, so the test covers the same
        // loading path as a real file.
        return Epub.fromUri(RuntimeEnvironment.getApplication(), String.valueOf(Uri.fromFile(file)));
    }

    private static Resource page(String href, String text) {
        // A minimal XHTML page with the text in one paragraph, encoded as UTF-8 so the Chinese
        // text is kept intact.
        String html = "<html xmlns=\"http://www.w3.org/1999/xhtml\"><body><p>" + text + "</p></body></html>";
        return new Resource(html.getBytes(StandardCharsets.UTF_8), href);
    }

    @Test
    public void spineItemsMapToTheirTopLevelContentsEntry() throws IOException {
        Epub epub = openSample(folder);

        assertEquals(4, epub.getBook().getSpine().size());
        // Only the two addSection calls create contents entries, in order, so index 1 is the
        // second chapter.
        assertEquals("第二章 结束", epub.getBook().getTableOfContents().getTocReferences().get(1).getTitle());
        assertEquals(-1, epub.getTocPositionForSpinePosition(0));
        assertEquals(0, epub.getTocPositionForSpinePosition(1));
        assertEquals(0, epub.getTocPositionForSpinePosition(2));
        assertEquals(1, epub.getTocPositionForSpinePosition(3));
    }
}
