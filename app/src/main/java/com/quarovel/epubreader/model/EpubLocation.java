package com.quarovel.epubreader.model;

import android.os.Parcelable;

/**
 * A place in the book: a whole chapter, or a point in it given by an XPath, an element id or a
 * character range. The chapter is a spine position.
 */
public abstract class EpubLocation implements Parcelable {

    public static EpubLocation fromChapter(int chapter) {
        return new AutoValue_EpubLocation_ChapterLocationImpl(chapter);
    }

    public static EpubLocation fromXPath(int chapter, String xPath) {
        return new AutoValue_EpubLocation_XPathLocation(chapter, xPath);
    }

    public static EpubLocation fromId(int chapter, String id) {
        return new AutoValue_EpubLocation_IdLocation(chapter, id);
    }

    public static EpubLocation fromRange(int chapter, int start, int end) {
        return new AutoValue_EpubLocation_RangeLocation(chapter, start, end);
    }

    public abstract static class ChapterLocation extends EpubLocation {
        public abstract int chapter();
    }

    public abstract static class ChapterLocationImpl extends ChapterLocation {
    }

    public abstract static class XPathLocation extends ChapterLocation {
        public abstract String xPath();
    }

    public abstract static class IdLocation extends ChapterLocation {
        public abstract String id();
    }

    public abstract static class RangeLocation extends ChapterLocation {
        public abstract int start();

        public abstract int end();
    }
}
