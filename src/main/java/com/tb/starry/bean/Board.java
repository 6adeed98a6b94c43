/*
 * Carries one forum board as six strings and passes it to its screen as a Parcel. writeToParcel
 * and the Parcel constructor, reached through CREATOR, use the same order (id, name, bDesc,
 * topicCount, picUrl, cssColor) and must change together.
 */
package com.tb.starry.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One forum board. topicCount is kept as a string. Parcelable, as a board is passed to its screen.
 */
public class Board implements Parcelable {

    /**
     * Android reads this static field to rebuild a Board from a Parcel; newArray only sizes the
     * array.
     */
    public static final Creator<Board> CREATOR = new Creator<Board>() {
        @Override
        public Board createFromParcel(Parcel in) {
            return new Board(in);
        }

        @Override
        public Board[] newArray(int size) {
            return new Board[size];
        }
    };

    String id;
    String name;
    String bDesc;
    String topicCount;
    String picUrl;
    /**
     * A colour kept as text; nothing here parses it.
     */
    String cssColor;

    /**
     * Empty constructor; all fields start null.
     */
    public Board() {
    }

    /**
     * Reads take values strictly in write order; a swap would, for example, put the picture URL
     * into topicCount with no error.
     */
    protected Board(Parcel in) {
        id = in.readString();
        name = in.readString();
        bDesc = in.readString();
        topicCount = in.readString();
        picUrl = in.readString();
        cssColor = in.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(bDesc);
        dest.writeString(topicCount);
        dest.writeString(picUrl);
        dest.writeString(cssColor);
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

    /**
     * The accessor names follow the field bDesc, as getbDesc and setbDesc.
     */
    public String getbDesc() {
        return bDesc;
    }

    public void setbDesc(String bDesc) {
        this.bDesc = bDesc;
    }

    public String getTopicCount() {
        return topicCount;
    }

    public void setTopicCount(String topicCount) {
        this.topicCount = topicCount;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getCssColor() {
        return cssColor;
    }

    public void setCssColor(String cssColor) {
        this.cssColor = cssColor;
    }

    @Override
    public String toString() {
        return "Board{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", bDesc='" + bDesc + '\'' +
                ", topicCount='" + topicCount + '\'' +
                ", picUrl='" + picUrl + '\'' +
                ", cssColor='" + cssColor + '\'' +
                '}';
    }
}
