/*
 * Parcelable form of RangeLocation that writes chapter, start and end as three consecutive ints.
 * Because all three are untyped ints, the CREATOR depends only on position, and a mismatch in
 * order would swap values silently instead of failing. describeContents returns 0 because the
 * parcel contains no file descriptors.
 */
package com.quarovel.epubreader.model;

import android.os.Parcel;
import android.os.Parcelable;

final class AutoValue_EpubLocation_RangeLocation extends $AutoValue_EpubLocation_RangeLocation {
    
    // Cannot be accessed outside of this package
    AutoValue_EpubLocation_RangeLocation(
            int chapter,
            int start,
            int end) {
        super(chapter, start, end);
    }
    
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<AutoValue_EpubLocation_RangeLocation> CREATOR
            = new Parcelable.Creator<AutoValue_EpubLocation_RangeLocation>() {
        @Override
        public AutoValue_EpubLocation_RangeLocation createFromParcel(Parcel in) {
            // The arguments are evaluated left to right, so the three readInt calls consume
            // chapter, start and end in the same order that writeToParcel wrote them.
            return new AutoValue_EpubLocation_RangeLocation(
                    in.readInt(),
                    in.readInt(),
                    in.readInt()
            );
        }
        
        @Override
        public AutoValue_EpubLocation_RangeLocation[] newArray(int size) {
            return new AutoValue_EpubLocation_RangeLocation[size];
        }
    };
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(chapter());
        dest.writeInt(start());
        dest.writeInt(end());
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
}
