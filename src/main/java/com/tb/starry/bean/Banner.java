/*
 * Plain data holder for a grow-page banner, with one getter and setter per field and a toString
 * that lists every field. Unlike Address or Board, it is not Parcelable.
 */
package com.tb.starry.bean;

/**
 * One banner of the grow page: title, description, picture and the page it opens.
 */
public class Banner {

    /**
     * id is a string, not a number.
     */
    String id;
    String title;
    String desc;
    /**
     * picAddress and url are both kept as given, with no checking or parsing.
     */
    String picAddress;
    String url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getPicAddress() {
        return picAddress;
    }

    public void setPicAddress(String picAddress) {
        this.picAddress = picAddress;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "Banner{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", desc='" + desc + '\'' +
                ", picAddress='" + picAddress + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
