/*
 * Parcelable form of ChapterLocationImpl that writes and reads one int, chapter. The CREATOR
 * rebuilds an instance from a parcel, and writeToParcel produces exactly the layout the CREATOR
 * expects to read. describeContents returns 0 because no file descriptors are written.
 */
package com.quarovel.epubreader.model;

import android.os.Parcel;
import android.os.Parcelable;

final class AutoValue_EpubLocation_ChapterLocationImpl extends $AutoValue_EpubLocation_ChapterLocationImpl {
    
    // Cannot be accessed outside of this package
    AutoValue_EpubLocation_ChapterLocationImpl(int chapter) {
        super(chapter);
    }
    
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<AutoValue_EpubLocation_ChapterLocationImpl> CREATOR
            = new Parcelable.Creator<AutoValue_EpubLocation_ChapterLocationImpl>() {
        @Override
        public AutoValue_EpubLocation_ChapterLocationImpl createFromParcel(Parcel in) {
            // Reads the single int that writeToParcel wrote, so the two methods must stay in step
            // if a field is added.
            return new AutoValue_EpubLocation_ChapterLocationImpl(
                    in.readInt()
            );
        }
        
        @Override
        public AutoValue_EpubLocation_ChapterLocationImpl[] newArray(int size) {
            return new AutoValue_EpubLocation_ChapterLocationImpl[size];
        }
    };
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(chapter());
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
}
