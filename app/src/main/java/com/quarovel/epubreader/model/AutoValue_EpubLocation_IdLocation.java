/*
 * Parcelable form of IdLocation that writes chapter as an int and then id as a string. The CREATOR
 * reads them back in the same order, and writeToParcel defines that layout. describeContents
 * returns 0 because nothing special is written.
 */
package com.quarovel.epubreader.model;

import android.os.Parcel;
import android.os.Parcelable;

final class AutoValue_EpubLocation_IdLocation extends $AutoValue_EpubLocation_IdLocation {
    
    // Cannot be accessed outside of this package
    AutoValue_EpubLocation_IdLocation(int chapter, String id) {
        super(chapter, id);
    }
    
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<AutoValue_EpubLocation_IdLocation> CREATOR
            = new Parcelable.Creator<AutoValue_EpubLocation_IdLocation>() {
        @Override
        public AutoValue_EpubLocation_IdLocation createFromParcel(Parcel in) {
            // The reads must follow the write order: chapter first, then id. If the string read
            // back were null, the superclass constructor would throw NullPointerException.
            return new AutoValue_EpubLocation_IdLocation(
                    in.readInt(),
                    in.readString()
            );
        }
        
        @Override
        public AutoValue_EpubLocation_IdLocation[] newArray(int size) {
            return new AutoValue_EpubLocation_IdLocation[size];
        }
    };
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(chapter());
        dest.writeString(id());
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
}
