package com.quarovel.epubreader.model;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import nl.siegmann.epublib.domain.Book;
import nl.siegmann.epublib.domain.TOCReference;
import nl.siegmann.epublib.epub.EpubReader;

/**
 * An opened EPUB book. Chapters are counted in spine order; the table of contents is read at its
 * top level.
 */
public class Epub {

    private final Book mBook;

    private Epub(Book book) {
        mBook = book;
    }

    /**
     * Reads the whole book behind uri ("file://…" or "content://…"); runs off the main thread.
     */
    public static Epub fromUri(Context context, String uri) throws IOException {
        InputStream in = context.getContentResolver().openInputStream(Uri.parse(uri));
        if (in == null) {
            throw new IOException("cannot open " + uri);
        }
        try {
            return new Epub(new EpubReader().readEpub(in));
        } finally {
            in.close();
        }
    }

    public Book getBook() {
        return mBook;
    }

    /**
     * The top-level table-of-contents entry the spine item belongs to: the last entry starting at
     * or before it. Negative when the item comes before every entry (a cover, say).
     */
    public int getTocPositionForSpinePosition(int spinePosition) {
        List<TOCReference> references = mBook.getTableOfContents().getTocReferences();
        int tocPosition = -1;
        int tocStart = -1;
        for (int i = 0; i < references.size(); i++) {
            if (references.get(i).getResource() == null) {
                continue;
            }
            int start = mBook.getSpine().getResourceIndex(references.get(i).getResource());
            if (start >= 0 && start <= spinePosition && start > tocStart) {
                tocPosition = i;
                tocStart = start;
            }
        }
        return tocPosition;
    }
}
