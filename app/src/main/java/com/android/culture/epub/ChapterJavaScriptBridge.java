package com.android.culture.epub;

/**
 * The app's object in every chapter page of the reader (window.JavascriptBridge, handed over
 * through EpubView's settings). The pages call nothing of the app yet, so it offers no method.
 */
public class ChapterJavaScriptBridge {
}
