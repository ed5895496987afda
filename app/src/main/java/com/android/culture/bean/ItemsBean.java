/*
 * Holds one content item (ids, text, links, counters, a date, flags, images and child items) and
 * lets Android pass it through a Parcel. writeToParcel puts every declared field into the parcel
 * as a flat run of ints, strings, one long, bytes and lists. The Parcel constructor, reached
 * through CREATOR, reads them back in that same run. ItemsBean values held in share_info and items
 * go through the same pair of methods, so a whole tree of items is written and rebuilt depth
 * first.
 */
package com.android.culture.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The Parcel constructor must read fields in the same order and types as writeToParcel. A new
 * field goes into both at the same position.
 */
public class ItemsBean implements Parcelable {

    public int id;
    public int cid;
    public String title;
    public String abstracts;
    public String jumpurl;
    public String imgurl;
    public String url;
    public int type;
    public String author;
    public String comefrom;
    public long date;
    public String time;
    public int subid;
    public int playcount;
    public String channelname;
    public String shorttitle;
    public int click;
    public String content;
    public int score;
    public String state;
    public String name;
    public int aid;
    public int atype;
    public int ctype;
    public String imgsrc;
    public int down;
    public List<ImageBean> images;
    public List<ItemsBean> items;
    public String thumail;
    /**
     * share_info has this same type, so parceling recurses through nested share_info values.
     */
    public ItemsBean share_info;
    public boolean isSelect;
    public boolean isstore;

    @Override
    public int describeContents() {
        // Returning 0 declares that the flattened contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.cid);
        dest.writeString(this.title);
        dest.writeString(this.abstracts);
        dest.writeString(this.jumpurl);
        dest.writeString(this.imgurl);
        dest.writeString(this.url);
        dest.writeInt(this.type);
        dest.writeString(this.author);
        dest.writeString(this.comefrom);
        dest.writeLong(this.date);
        dest.writeString(this.time);
        dest.writeInt(this.subid);
        dest.writeInt(this.playcount);
        dest.writeString(this.channelname);
        dest.writeString(this.shorttitle);
        // down is written here, between shorttitle and isSelect, not at its declared position. The
        // read side must follow this write order, not the field order.
        dest.writeInt(this.down);
        // Booleans are one byte each, and any nonzero byte reads back as true.
        dest.writeByte(this.isSelect ? (byte) 1 : (byte) 0);
        dest.writeString(this.content);
        dest.writeByte(this.isstore ? (byte) 1 : (byte) 0);
        // writeList stores each element behind its own type marker.
        dest.writeList(images);
        dest.writeString(this.thumail);
        dest.writeInt(this.score);
        dest.writeString(this.state);
        dest.writeString(this.name);
        dest.writeInt(this.aid);
        dest.writeInt(this.atype);
        dest.writeInt(this.ctype);
        dest.writeInt(this.click);
        // writeParcelable writes the class name before the object, or a null marker, so a null
        // share_info reads back as null.
        dest.writeParcelable(this.share_info, flags);
        dest.writeString(this.imgsrc);
        // writeTypedList writes the element count and then each element without a class name. A
        // null list is written as count -1.
        dest.writeTypedList(this.items);
    }

    protected ItemsBean(Parcel in) {
        this.id = in.readInt();
        this.cid = in.readInt();
        this.title = in.readString();
        this.abstracts = in.readString();
        this.jumpurl = in.readString();
        this.imgurl = in.readString();
        this.url = in.readString();
        this.type = in.readInt();
        this.author = in.readString();
        this.comefrom = in.readString();
        this.date = in.readLong();
        this.time = in.readString();
        this.subid = in.readInt();
        this.playcount = in.readInt();
        this.channelname = in.readString();
        this.shorttitle = in.readString();
        this.down = in.readInt();
        this.isSelect = in.readByte() != 0;
        this.content = in.readString();
        this.isstore = in.readByte() != 0;
        // readList appends into an existing list, so a fresh one is created first. After
        // unparceling, images is never null.
        this.images = new ArrayList<ImageBean>();
        // Classes of the stored list elements are looked up through ImageBean's class loader, so
        // each element must be a value type that writeList can write.
        in.readList(this.images, ImageBean.class.getClassLoader());
        this.thumail = in.readString();
        this.score = in.readInt();
        this.state = in.readString();
        this.name = in.readString();
        this.aid = in.readInt();
        this.atype = in.readInt();
        this.ctype = in.readInt();
        this.click = in.readInt();
        // The class name stored by writeParcelable picks the creator, and ItemsBean's loader
        // resolves it. For a null marker the result is null.
        this.share_info = in.readParcelable(ItemsBean.class.getClassLoader());
        this.imgsrc = in.readString();
        // CREATOR is passed directly because writeTypedList stored no class names. A count of -1
        // gives a null items list, unlike images, which is always created.
        this.items = in.createTypedArrayList(ItemsBean.CREATOR);
    }

    public static final Parcelable.Creator<ItemsBean> CREATOR = new Parcelable.Creator<ItemsBean>() {
        @Override
        public ItemsBean createFromParcel(Parcel source) {
            return new ItemsBean(source);
        }

        @Override
        public ItemsBean[] newArray(int size) {
            // Returns an array of nulls of the requested size, as Parcel needs when it reads
            // ItemsBean arrays.
            return new ItemsBean[size];
        }
    };

    /**
     * Leaves every field at its default, so images, items and share_info start null here.
     * Unparceled objects differ: their images list is always present.
     */
    public ItemsBean() {
    }
}
