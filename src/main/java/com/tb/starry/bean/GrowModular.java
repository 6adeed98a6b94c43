/*
 * Describes one grow channel and, recursively, its sub channels in growModularContentList, each of
 * which is again a GrowModular. writeToParcel writes nine Strings and then the child list, and the
 * Parcel constructor reads them back in the same order. Children are rebuilt through the same
 * CREATOR, so a whole tree crosses in one parcel. Serializable covers the same tree, since
 * ArrayList and String are serializable too. The getter and setter hand over the list object
 * itself, so a change made through either reference affects this channel.
 */
package com.tb.starry.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One grow channel and its sub channels. Parcelable for a single channel extra and Serializable for
 * the channel list extra.
 */
public class GrowModular implements Parcelable, Serializable {

    /**
     * Found by the platform under this name. It is also passed to createTypedArrayList, so parent
     * and children share one reading routine.
     */
    public static final Creator<GrowModular> CREATOR = new Creator<GrowModular>() {
        @Override
        public GrowModular createFromParcel(Parcel in) {
            return new GrowModular(in);
        }

        @Override
        public GrowModular[] newArray(int size) {
            return new GrowModular[size];
        }
    };

    String id;
    String name;
    String desc;
    String indexPicUrl;
    String detailPicUrl;
    String bgPicUrl;
    String type;
    String pid;
    String detailUrl;
    /**
     * Sub channels of this one. The list stays null when it is never set, and toString then prints
     * null for it.
     */
    ArrayList<GrowModular> growModularContentList;

    public GrowModular() {
    }

    protected GrowModular(Parcel in) {
        id = in.readString();
        name = in.readString();
        desc = in.readString();
        indexPicUrl = in.readString();
        detailPicUrl = in.readString();
        bgPicUrl = in.readString();
        type = in.readString();
        pid = in.readString();
        detailUrl = in.readString();
        // Rebuilds the children with this class's own CREATOR. A list written as null by
        // writeTypedList comes back as null, not as an empty list.
        growModularContentList = in.createTypedArrayList(CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(desc);
        dest.writeString(indexPicUrl);
        dest.writeString(detailPicUrl);
        dest.writeString(bgPicUrl);
        dest.writeString(type);
        dest.writeString(pid);
        dest.writeString(detailUrl);
        // Must stay last to match the constructor's read order. Each child writes its own children
        // in turn, so the whole subtree goes into the parcel.
        dest.writeTypedList(growModularContentList);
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

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getIndexPicUrl() {
        return indexPicUrl;
    }

    public void setIndexPicUrl(String indexPicUrl) {
        this.indexPicUrl = indexPicUrl;
    }

    public String getDetailPicUrl() {
        return detailPicUrl;
    }

    public void setDetailPicUrl(String detailPicUrl) {
        this.detailPicUrl = detailPicUrl;
    }

    public String getBgPicUrl() {
        return bgPicUrl;
    }

    public void setBgPicUrl(String bgPicUrl) {
        this.bgPicUrl = bgPicUrl;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public ArrayList<GrowModular> getGrowModularContentList() {
        return growModularContentList;
    }

    public void setGrowModularContentList(ArrayList<GrowModular> growModularContentList) {
        this.growModularContentList = growModularContentList;
    }

    @Override
    public String toString() {
        // Prints the children through their own toString, so a deep tree gives one long nested
        // line.
        return "GrowModular{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", desc='" + desc + '\'' +
                ", indexPicUrl='" + indexPicUrl + '\'' +
                ", detailPicUrl='" + detailPicUrl + '\'' +
                ", bgPicUrl='" + bgPicUrl + '\'' +
                ", type='" + type + '\'' +
                ", pid='" + pid + '\'' +
                ", detailUrl='" + detailUrl + '\'' +
                ", growModularContentList=" + growModularContentList +
                '}';
    }
}
