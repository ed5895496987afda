/*
 * Carries one content record's fields and lets Android pass it between components as a Parcelable.
 * writeToParcel writes each field in a fixed order, and the Parcel constructor, reached through
 * CREATOR, reads them back in exactly that order. The two sequences must stay aligned field for
 * field, or every later value is read from the wrong position. Booleans travel as single bytes,
 * and nested ItemsBean values travel as Parcelables or typed lists.
 */
package com.android.culture.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class InfoBean implements Parcelable {

    public int id;
    public int cid;
    public String channelname;
    public String title;
    public String abstracts;
    public String imgurl;
    public String time;
    public int playcount;
    public int down;
    public String comefrom;
    public String author;
    public String tryurl;
    public String url;
    public String publish;
    public long date;
    public ItemsBean video;
    public boolean hasscan;
    public ItemsBean share_info;
    public boolean isstore;
    public String shorttitle;
    public List<ItemsBean> items;
    public List<ItemsBean> rec;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.cid);
        dest.writeString(this.channelname);
        dest.writeString(this.title);
        dest.writeString(this.abstracts);
        dest.writeString(this.imgurl);
        dest.writeString(this.time);
        dest.writeInt(this.playcount);
        dest.writeInt(this.down);
        dest.writeString(this.comefrom);
        dest.writeString(this.author);
        dest.writeString(this.tryurl);
        dest.writeString(this.url);
        dest.writeString(this.publish);
        dest.writeLong(this.date);
        dest.writeParcelable(this.video, flags);
        // True is stored as byte 1 and false as 0; the constructor turns any non-zero byte back
        // into true.
        dest.writeByte(this.hasscan ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.share_info, flags);
        dest.writeByte(this.isstore ? (byte) 1 : (byte) 0);
        dest.writeString(this.shorttitle);
        // A typed list is written as its length followed by each element; a null list is written
        // so that createTypedArrayList returns null again.
        dest.writeTypedList(this.items);
        dest.writeTypedList(this.rec);
    }

    /**
     * Leaves every field at its Java default: 0, false or null.
     */
    public InfoBean() {
    }

    /**
     * Reads fields in the same order writeToParcel wrote them. Adding a field means inserting its
     * read and its write at the same position in both methods.
     */
    protected InfoBean(Parcel in) {
        this.id = in.readInt();
        this.cid = in.readInt();
        this.channelname = in.readString();
        this.title = in.readString();
        this.abstracts = in.readString();
        this.imgurl = in.readString();
        this.time = in.readString();
        this.playcount = in.readInt();
        this.down = in.readInt();
        this.comefrom = in.readString();
        this.author = in.readString();
        this.tryurl = in.readString();
        this.url = in.readString();
        this.publish = in.readString();
        this.date = in.readLong();
        // Nested parcelables need a class loader to resolve their concrete type, so ItemsBean's
        // own loader is passed.
        this.video = in.readParcelable(ItemsBean.class.getClassLoader());
        this.hasscan = in.readByte() != 0;
        this.share_info = in.readParcelable(ItemsBean.class.getClassLoader());
        this.isstore = in.readByte() != 0;
        this.shorttitle = in.readString();
        this.items = in.createTypedArrayList(ItemsBean.CREATOR);
        this.rec = in.createTypedArrayList(ItemsBean.CREATOR);
    }

    /**
     * Android's Parcel machinery looks up this static field by name to rebuild InfoBean instances
     * and arrays.
     */
    public static final Parcelable.Creator<InfoBean> CREATOR = new Parcelable.Creator<InfoBean>() {
        @Override
        public InfoBean createFromParcel(Parcel source) {
            return new InfoBean(source);
        }

        @Override
        public InfoBean[] newArray(int size) {
            return new InfoBean[size];
        }
    };
}
