/*
 * Holds a named entry with a file path, cover path, info text, module id and an int type code, and
 * carries it through a Parcel. writeToParcel and the Parcel constructor both handle the six fields
 * in one fixed order, with type third.
 */
package com.android.culture.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class NewspaperBean implements Parcelable {

    /**
     * name : 文化滨海20160731
     * file_path :
     */

    public String name,file_path,cover_path,infoData,moduleId;
    /**
     * Defaults to 15, outside TypeBean's codes 1 to 7.
     */
    public int type=15;//资源

    /**
     * Reads the fields in the order writeToParcel writes them; keep both in step.
     */
    protected NewspaperBean(Parcel in) {
        name = in.readString();
        file_path = in.readString();
        // type is read third, right after file_path. A mismatch here would shift every later
        // string.
        type=in.readInt();
        cover_path = in.readString();
        infoData = in.readString();
        moduleId = in.readString();
    }
    /**
     * Strings stay null and type keeps its default of 15.
     */
    public NewspaperBean(){

    }

    public static final Creator<NewspaperBean> CREATOR = new Creator<NewspaperBean>() {
        @Override
        public NewspaperBean createFromParcel(Parcel in) {
            return new NewspaperBean(in);
        }

        @Override
        public NewspaperBean[] newArray(int size) {
            return new NewspaperBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(name);
        parcel.writeString(file_path);
        parcel.writeInt(type);
        parcel.writeString(cover_path);
        parcel.writeString(infoData);
        parcel.writeString(moduleId);
    }
}
