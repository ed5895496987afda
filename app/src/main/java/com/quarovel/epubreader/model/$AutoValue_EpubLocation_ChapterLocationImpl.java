/*
 * Abstract value base for EpubLocation.ChapterLocationImpl that holds one int, chapter; the
 * concrete subclass adds only parceling. equals accepts any ChapterLocationImpl whose chapter()
 * matches, regardless of its concrete class.
 */
package com.quarovel.epubreader.model;

abstract class $AutoValue_EpubLocation_ChapterLocationImpl extends EpubLocation.ChapterLocationImpl {
    
    private final int chapter;
    
    $AutoValue_EpubLocation_ChapterLocationImpl(
            int chapter) {
        this.chapter = chapter;
    }
    
    @Override
    public int chapter() {
        return chapter;
    }
    
    @Override
    public String toString() {
        return "ChapterLocationImpl{"
                + "chapter=" + chapter
                + "}";
    }
    
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof EpubLocation.ChapterLocationImpl) {
            EpubLocation.ChapterLocationImpl that = (EpubLocation.ChapterLocationImpl) o;
            return (this.chapter == that.chapter());
        }
        return false;
    }
    
    @Override
    public int hashCode() {
        // The result is 1000003 XOR chapter; for example, chapter 2 gives 1000001, because the low
        // six bits of 1000003 are 000011.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= chapter;
        return h$;
    }
    
}
