/*
 * Carries one baby-said theme as six strings and passes it between screens as a Parcel.
 * writeToParcel and the Parcel constructor, reached through CREATOR, must keep the same field
 * order: id, name, picUrl, status, detailUrl, size.
 */
package com.tb.starry.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One baby-said theme. status and size are kept as the server's strings. Parcelable, as a theme is
 * passed to its screens.
 */
public class BabyTheme implements Parcelable {

    /**
     * Android reads this static CREATOR to rebuild a BabyTheme from a Parcel or to make arrays of
     * it.
     */
    public static final Creator<BabyTheme> CREATOR = new Creator<BabyTheme>() {
        @Override
        public BabyTheme createFromParcel(Parcel in) {
            return new BabyTheme(in);
        }

        @Override
        public BabyTheme[] newArray(int size) {
            return new BabyTheme[size];
        }
    };

    String id;
    String name;
    String picUrl;
    String status;
    String detailUrl;
    String size;

    /**
     * Leaves every field null for the setters to fill.
     */
    public BabyTheme() {
    }

    /**
     * Each readString takes the next value written, so any reordering here or in writeToParcel
     * swaps fields without raising an error.
     */
    protected BabyTheme(Parcel in) {
        id = in.readString();
        name = in.readString();
        picUrl = in.readString();
        status = in.readString();
        detailUrl = in.readString();
        size = in.readString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are among the fields.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // All six fields are strings, and null values are written and read back as null.
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(picUrl);
        dest.writeString(status);
        dest.writeString(detailUrl);
        dest.writeString(size);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    @Override
    public String toString() {
        return "BabyTheme{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", picUrl='" + picUrl + '\'' +
                ", status='" + status + '\'' +
                ", detailUrl='" + detailUrl + '\'' +
                ", size='" + size + '\'' +
                '}';
    }
}
