/*
 * Abstract value base for EpubLocation.RangeLocation that holds three ints: chapter, start and
 * end. The constructor stores them as given, and the accessors return them unchanged. equals
 * requires all three values to match through the other object's accessors, so any RangeLocation
 * subclass can compare equal. The concrete subclass writes the values to a parcel in the same
 * chapter, start, end order.
 */
package com.quarovel.epubreader.model;

abstract class $AutoValue_EpubLocation_RangeLocation extends EpubLocation.RangeLocation {
    
    private final int chapter;
    private final int start;
    private final int end;
    
    $AutoValue_EpubLocation_RangeLocation(
            int chapter,
            int start,
            int end) {
        this.chapter = chapter;
        this.start = start;
        this.end = end;
    }
    
    @Override
    public int chapter() {
        return chapter;
    }
    
    @Override
    public int start() {
        return start;
    }
    
    @Override
    public int end() {
        return end;
    }
    
    @Override
    public String toString() {
        return "RangeLocation{"
                + "chapter=" + chapter + ", "
                + "start=" + start + ", "
                + "end=" + end
                + "}";
    }
    
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof EpubLocation.RangeLocation) {
            EpubLocation.RangeLocation that = (EpubLocation.RangeLocation) o;
            return (this.chapter == that.chapter())
                    && (this.start == that.start())
                    && (this.end == that.end());
        }
        return false;
    }
    
    @Override
    public int hashCode() {
        // For each field in turn (chapter, start, end), the hash is multiplied by 1000003 and then
        // XORed with that field, so swapping start and end normally changes the result.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= chapter;
        h$ *= 1000003;
        h$ ^= start;
        h$ *= 1000003;
        h$ ^= end;
        return h$;
    }
    
}
