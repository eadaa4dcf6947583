/*
 * One decoration rendering: a cover image with its size, a title and every image in the set.
 * Parcelable lets a list of these travel in a Bundle. writeToParcel and the Parcel constructor
 * must keep the same field order, because a Parcel carries no field names.
 */
package com.weltaza.buildingmaterialmall.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 装修效果图(get_decoration_renderings)。通过 Bundle 的 ParcelableArrayList 传给看图对话框。
 */
public class Inspiration implements Parcelable {
    private String img_id;
    private String img_url;// 封面图
    private String img_title;
    /**
     * 0 when absent, so any ratio built from width and height needs a guard against a zero height.
     */
    private int width;// 封面图宽
    private int height;// 封面图高
    private List<String> imgs;// 全部图片

    public String getImg_id() {
        return img_id;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getImg_title() {
        return img_title;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public List<String> getImgs() {
        return imgs;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.img_id);
        dest.writeString(this.img_url);
        dest.writeString(this.img_title);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        // A null list is written as null and read back as null; otherwise it comes back as an
        // ArrayList.
        dest.writeStringList(this.imgs);
    }

    /**
     * Reads in write order: three strings, two ints, then the list.
     */
    protected Inspiration(Parcel in) {
        this.img_id = in.readString();
        this.img_url = in.readString();
        this.img_title = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
        this.imgs = in.createStringArrayList();
    }

    public static final Parcelable.Creator<Inspiration> CREATOR = new Parcelable.Creator<Inspiration>() {
        @Override
        public Inspiration createFromParcel(Parcel source) {
            return new Inspiration(source);
        }

        @Override
        public Inspiration[] newArray(int size) {
            return new Inspiration[size];
        }
    };
}
