/*
 * Parcelable channel with an id, a name and two nested lists of channels, written and read in the
 * same order: id, name, items, customs. The nested lists are read back with this class's CREATOR,
 * so their entries are parceled the same way.
 */
package com.android.culture.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 频道；getchannel 的 data 也是它：items 为全部频道，customs 为用户自选频道。
 */
public class ChannelEntity implements Parcelable {

    private int id;
    private String name;
    public List<ChannelEntity> items;
    public List<ChannelEntity> customs;

    public ChannelEntity() {
    }

    protected ChannelEntity(Parcel in) {
        id = in.readInt();
        name = in.readString();
        // The read order must match writeToParcel exactly; a change to one needs the same change
        // in the other.
        items = in.createTypedArrayList(CREATOR);
        customs = in.createTypedArrayList(CREATOR);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeTypedList(items);
        dest.writeTypedList(customs);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ChannelEntity> CREATOR = new Creator<ChannelEntity>() {
        @Override
        public ChannelEntity createFromParcel(Parcel in) {
            return new ChannelEntity(in);
        }

        @Override
        public ChannelEntity[] newArray(int size) {
            return new ChannelEntity[size];
        }
    };
}
