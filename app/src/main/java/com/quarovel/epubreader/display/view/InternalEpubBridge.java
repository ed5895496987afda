package com.quarovel.epubreader.display.view;

import android.support.annotation.Keep;
import android.webkit.JavascriptInterface;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class InternalEpubBridge {
    
    /**
     * Nothing is replayed; subscribers miss locations emitted before they subscribed.
     */
    private PublishSubject<String> xPathSubject = PublishSubject.create();
    
    /**
     * Called from JavaScript when the reading location changes.
     *
     * @param xPath The xPath of the new location
     */
    @JavascriptInterface
    @Keep
    public void onLocationChanged(String xPath) {
        // Null is dropped because an RxJava subject rejects null in onNext.
        if (xPath != null) {
            xPathSubject.onNext(xPath);
        }
    }
    
    public Observable<String> xPath() {
        // Repeats of the same xPath are suppressed, so subscribers only see real changes.
        return xPathSubject
                .distinctUntilChanged();
    }
    
}
