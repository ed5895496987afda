/*
 * Parcelable form of XPathLocation that writes chapter as an int and then xPath as a string. The
 * CREATOR reads the two values back in that same order to rebuild an equal location.
 * describeContents returns 0 because no file descriptors are written.
 */
package com.quarovel.epubreader.model;

import android.os.Parcel;
import android.os.Parcelable;

final class AutoValue_EpubLocation_XPathLocation extends $AutoValue_EpubLocation_XPathLocation {
    
    // Cannot be accessed outside of this package
    AutoValue_EpubLocation_XPathLocation(int chapter, String xPath) {
        super(chapter, xPath);
    }
    
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<AutoValue_EpubLocation_XPathLocation> CREATOR
            = new Parcelable.Creator<AutoValue_EpubLocation_XPathLocation>() {
        @Override
        public AutoValue_EpubLocation_XPathLocation createFromParcel(Parcel in) {
            // The int must be read before the string to match writeToParcel; a null string here
            // would make the superclass constructor throw.
            return new AutoValue_EpubLocation_XPathLocation(
                    in.readInt(),
                    in.readString()
            );
        }
        
        @Override
        public AutoValue_EpubLocation_XPathLocation[] newArray(int size) {
            return new AutoValue_EpubLocation_XPathLocation[size];
        }
    };
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(chapter());
        dest.writeString(xPath());
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
}
