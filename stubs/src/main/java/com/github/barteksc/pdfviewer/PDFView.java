// Stand-in for barteksc's PDFView renderer (not served by any registry), written from PdfActivity's calls:
// fromFile(f).defaultPage(n).onLoad(..).enableSwipe(..).onPageChange(..).load(), and recycle(). A plain stand-in:
// it opens the file and knows its page count (PdfRenderer, else counting the page objects), reports the
// current page as it changes (a fling or jumpTo), and draws no pages. Pages are numbered from 1.
// The joanzapata stand-in (com.joanzapata.pdfview.PDFView) builds on this one.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.pdf.PdfRenderer;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends View {

    private static final String TAG = "PDFView";
    private static final Pattern PAGE_OBJECT = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final GestureDetector mGestureDetector;
    private OnPageChangeListener mOnPageChangeListener;
    private boolean mSwipeEnabled;
    /** Pages follow a vertical fling instead of a horizontal one. */
    protected boolean mSwipeVertical;
    private int mPageCount;
    private int mCurrentPage;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                float velocity = mSwipeVertical ? velocityY : velocityX;
                jumpTo(velocity < 0 ? mCurrentPage + 1 : mCurrentPage - 1);
                return true;
            }
        });
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    /** Shows the given page (clamped to 1..count) and reports it when it changed. */
    public void jumpTo(int page) {
        if (mPageCount == 0) {
            return;
        }
        int target = Math.max(1, Math.min(page, mPageCount));
        if (target != mCurrentPage) {
            mCurrentPage = target;
            if (mOnPageChangeListener != null) {
                mOnPageChangeListener.onPageChanged(mCurrentPage, mPageCount);
            }
            invalidate();
        }
    }

    public int getCurrentPage() {
        return mCurrentPage;
    }

    public int getPageCount() {
        return mPageCount;
    }

    /** Forgets the document; pending callbacks are dropped. */
    public void recycle() {
        mHandler.removeCallbacksAndMessages(null);
        mOnPageChangeListener = null;
        mPageCount = 0;
        mCurrentPage = 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mSwipeEnabled && mPageCount > 0) {
            return mGestureDetector.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    /** The number of pages of the PDF file. */
    private static int countPages(File file) throws IOException {
        ParcelFileDescriptor fd = null;
        try {
            fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            PdfRenderer renderer = new PdfRenderer(fd);
            int count = renderer.getPageCount();
            renderer.close();
            return count;
        } catch (IOException e) {
            if (fd != null) {
                fd.close();
            }
            throw e;
        } catch (RuntimeException | LinkageError e) {
            // no PdfRenderer on this host (e.g. a JVM test): count the page objects instead
            if (fd != null) {
                fd.close();
            }
        }
        byte[] bytes = new byte[(int) file.length()];
        InputStream in = new FileInputStream(file);
        try {
            int off = 0;
            int n;
            while (off < bytes.length && (n = in.read(bytes, off, bytes.length - off)) > 0) {
                off += n;
            }
        } finally {
            in.close();
        }
        String text = new String(bytes, "ISO-8859-1");
        if (!text.startsWith("%PDF")) {
            throw new IOException("not a PDF file: " + file);
        }
        Matcher matcher = PAGE_OBJECT.matcher(text);
        int count = 0;
        while (matcher.find()) {
            count++;
        }
        return count;
    }

    public class Configurator {
        private final File mFile;
        private int mDefaultPage = 1;
        private OnLoadCompleteListener mOnLoadCompleteListener;
        private OnPageChangeListener mOnPageChangeListener;
        private boolean mEnableSwipe = true;

        protected Configurator(File file) {
            mFile = file;
        }

        public Configurator defaultPage(int page) {
            mDefaultPage = page;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            mOnLoadCompleteListener = listener;
            return this;
        }

        public Configurator enableSwipe(boolean enableSwipe) {
            mEnableSwipe = enableSwipe;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            mOnPageChangeListener = listener;
            return this;
        }

        /** Opens the file now; loadComplete and the first page change follow on the main thread. */
        public void load() {
            recycle();
            final int pageCount;
            try {
                pageCount = countPages(mFile);
            } catch (IOException e) {
                Log.w(TAG, "cannot open " + mFile, e);
                return;
            }
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    PDFView.this.mOnPageChangeListener = mOnPageChangeListener;
                    mSwipeEnabled = mEnableSwipe;
                    mPageCount = pageCount;
                    if (mOnLoadCompleteListener != null) {
                        mOnLoadCompleteListener.loadComplete(pageCount);
                    }
                    jumpTo(mDefaultPage);
                }
            });
        }
    }
}
