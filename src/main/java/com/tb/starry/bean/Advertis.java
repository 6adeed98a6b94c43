/*
 * Holds one ad's id, picture URL and detail URL and carries it across screens as a Parcel.
 * writeToParcel writes the int id and then the two strings, and the Parcel constructor, reached
 * through CREATOR, reads them in the same order.
 */
package com.tb.starry.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One popup ad of the message index: picture and detail page. Parcelable, as the ads travel in a
 * parcelable list extra.
 */
public class Advertis implements Parcelable {

    public static final Creator<Advertis> CREATOR = new Creator<Advertis>() {
        @Override
        public Advertis createFromParcel(Parcel in) {
            return new Advertis(in);
        }

        @Override
        public Advertis[] newArray(int size) {
            return new Advertis[size];
        }
    };

    /**
     * Reads as 0 when never set.
     */
    int id;
    String picUrl;
    String detailUrl;

    public Advertis() {
    }

    /**
     * The order must match writeToParcel: readInt first, then picUrl, then detailUrl; swapping the
     * last two would mix up the URLs.
     */
    protected Advertis(Parcel in) {
        id = in.readInt();
        picUrl = in.readString();
        detailUrl = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(picUrl);
        dest.writeString(detailUrl);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * AdvertisAdapter loads this URL into the page image.
     */
    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    @Override
    public String toString() {
        return "Advertis{" +
                "id=" + id +
                ", picUrl='" + picUrl + '\'' +
                ", detailUrl='" + detailUrl + '\'' +
                '}';
    }
}
