package com.quarovel.epubreader;

import com.quarovel.epubreader.model.EpubFont;

/**
 * What every chapter page of an EpubView gets: the app's JavaScript bridge, the font and the font
 * size. A change reaches the pages already shown at once.
 */
public class EpubViewSettings {

    private final Runnable mOnChange;
    private Object mJavascriptBridge;
    private EpubFont mFont;
    private int mFontSizeSp = 16;

    EpubViewSettings(Runnable onChange) {
        mOnChange = onChange;
    }

    public Object getJavascriptBridge() {
        return mJavascriptBridge;
    }

    /**
     * Seen by the chapter pages as window.JavascriptBridge.
     */
    public void setJavascriptBridge(Object javascriptBridge) {
        mJavascriptBridge = javascriptBridge;
        mOnChange.run();
    }

    public EpubFont getFont() {
        return mFont;
    }

    public void setFont(EpubFont font) {
        mFont = font;
        mOnChange.run();
    }

    public int getFontSizeSp() {
        return mFontSizeSp;
    }

    public void setFontSizeSp(int fontSizeSp) {
        mFontSizeSp = fontSizeSp;
        mOnChange.run();
    }
}
