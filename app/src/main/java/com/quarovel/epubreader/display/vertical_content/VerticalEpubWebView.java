package com.quarovel.epubreader.display.vertical_content;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quarovel.epubreader.EpubViewSettings;
import com.quarovel.epubreader.display.view.InternalEpubBridge;
import com.quarovel.epubreader.model.EpubLocation;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import io.reactivex.Observable;
import nl.siegmann.epublib.domain.Book;
import nl.siegmann.epublib.domain.Resource;

/**
 * A WebView showing one chapter of the book, read by scrolling down. The chapter and everything it
 * links to are served from the book; the page reports the XPath of its topmost element through
 * InternalEpubBridge as it scrolls.
 */
public class VerticalEpubWebView extends WebView {

    private static final String BOOK_URL = "file:///epub/";
    /**
     * Each XPath step counts the earlier siblings that have the same tag, starting at 1, so the
     * second p in body's first div gives /html[1]/body[1]/div[1]/p[2]. The element under point
     * (1,1) is reported once at once and again on every scroll.
     */
    private static final String LOCATION_SCRIPT = "(function(){"
            + "function xPath(e){var p='';for(;e&&e.nodeType==1;e=e.parentNode){var i=1,s=e.previousElementSibling;"
            + "for(;s;s=s.previousElementSibling)if(s.nodeName==e.nodeName)i++;"
            + "p='/'+e.nodeName.toLowerCase()+'['+i+']'+p;}return p;}"
            + "function report(){var e=document.elementFromPoint(1,1);if(e)InternalEpubBridge.onLocationChanged(xPath(e));}"
            + "window.addEventListener('scroll',report);report();})();";

    private final InternalEpubBridge mInternalBridge = new InternalEpubBridge();
    private Book mBook;
    /**
     * It is volatile because currentLocation reads it on the thread that the bridge calls arrive
     * on. It stays -1 until showChapter runs.
     */
    private volatile int mChapter = -1;
    private float mScrollFraction;

    public VerticalEpubWebView(Context context) {
        this(context, null);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public VerticalEpubWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(mInternalBridge, "InternalEpubBridge");
        setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                Resource resource = findResource(url);
                if (resource == null) {
                    return super.shouldInterceptRequest(view, url);
                }
                try {
                    // A resource without a media type is sent as application/octet-stream. A read
                    // failure returns null, which leaves the URL to the WebView's own loading.
                    String mimeType = resource.getMediaType() == null ? "application/octet-stream" : resource.getMediaType().getName();
                    return new WebResourceResponse(mimeType, resource.getInputEncoding(), new ByteArrayInputStream(resource.getData()));
                } catch (IOException e) {
                    return null;
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Back to the same share of the chapter as when it was last left.
                loadUrl("javascript:" + LOCATION_SCRIPT + "window.scrollTo(0," + mScrollFraction
                        + "*(document.documentElement.scrollHeight-window.innerHeight));");
            }
        });
    }

    /**
     * Shows the chapter at spine position chapter, scrolled to scrollFraction (0 top, 1 end).
     */
    public void showChapter(Book book, int chapter, float scrollFraction) {
        mBook = book;
        mChapter = chapter;
        mScrollFraction = scrollFraction;
        loadUrl(BOOK_URL + book.getSpine().getResource(chapter).getHref());
    }

    public int getChapter() {
        return mChapter;
    }

    /**
     * The XPath locations the page reports, on the page's thread.
     */
    public Observable<EpubLocation> currentLocation() {
        return mInternalBridge.xPath().map(xPath -> EpubLocation.fromXPath(mChapter, xPath));
    }

    @SuppressLint("AddJavascriptInterface")
    public void applySettings(EpubViewSettings settings) {
        WebSettings webSettings = getSettings();
        webSettings.setDefaultFontSize(settings.getFontSizeSp());
        if (settings.getFont() != null && settings.getFont().name() != null) {
            webSettings.setStandardFontFamily(settings.getFont().name());
        }
        if (settings.getJavascriptBridge() != null) {
            addJavascriptInterface(settings.getJavascriptBridge(), "JavascriptBridge");
        }
    }

    public ScrollState getScrollState() {
        // getContentHeight is in CSS pixels, hence the density factor: content of 1000 at density
        // 2 in a 1200 px view gives a maxTop of 800. Shorter content is clamped to 0.
        int maxTop = (int) (getContentHeight() * getResources().getDisplayMetrics().density) - getHeight();
        return ScrollState.create(getScrollY(), Math.max(0, maxTop));
    }

    private Resource findResource(String url) {
        if (mBook == null || !url.startsWith(BOOK_URL)) {
            return null;
        }
        String href = Uri.decode(url.substring(BOOK_URL.length()).replaceAll("[#?].*", ""));
        return mBook.getResources().getByHref(href);
    }

    public abstract static class ScrollState {

        public static ScrollState create(int top, int maxTop) {
            return new AutoValue_VerticalEpubWebView_ScrollState(top, maxTop);
        }

        public abstract int top();

        public abstract int maxTop();

        public float fraction() {
            // A page with nothing to scroll counts as being at its top, which avoids a division by
            // zero. A top of 400 with a maxTop of 800 gives 0.5, a value that showChapter accepts
            // back.
            return maxTop() == 0 ? 0 : (float) top() / maxTop();
        }
    }
}
