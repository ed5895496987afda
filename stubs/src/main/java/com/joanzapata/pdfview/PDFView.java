// Stand-in for joanzapata's PDFView renderer (not served by any registry), written
// from PdfActivity's calls: fromFile(f).defaultPage(n).showMinimap(..).swipeVertical(..).enableSwipe(..)
// .onLoad(..).onPageChange(..).onDraw(..).load(), and recycle(). A plain stand-in over the barteksc stand-in
// (page count, paging by a fling in the swipe direction or jumpTo, load and page-change delivery), taking
// joanzapata's listeners; it draws no pages, no minimap and no onDraw layer. Pages are numbered from 1.
package com.joanzapata.pdfview;

import android.content.Context;
import android.util.AttributeSet;

import com.joanzapata.pdfview.listener.OnDrawListener;
import com.joanzapata.pdfview.listener.OnLoadCompleteListener;
import com.joanzapata.pdfview.listener.OnPageChangeListener;

import java.io.File;

public class PDFView extends com.github.barteksc.pdfviewer.PDFView {

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public class Configurator extends com.github.barteksc.pdfviewer.PDFView.Configurator {
        private boolean mVertical;

        Configurator(File file) {
            super(file);
        }

        @Override
        public Configurator defaultPage(int page) {
            super.defaultPage(page);
            return this;
        }

        /** The minimap is not drawn by this stand-in. */
        public Configurator showMinimap(boolean showMinimap) {
            return this;
        }

        public Configurator swipeVertical(boolean swipeVertical) {
            mVertical = swipeVertical;
            return this;
        }

        @Override
        public Configurator enableSwipe(boolean enableSwipe) {
            super.enableSwipe(enableSwipe);
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            super.onLoad(listener::loadComplete);
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            super.onPageChange(listener::onPageChanged);
            return this;
        }

        /** No layer is drawn by this stand-in. */
        public Configurator onDraw(OnDrawListener listener) {
            return this;
        }

        @Override
        public void load() {
            mSwipeVertical = mVertical;
            super.load();
        }
    }
}
