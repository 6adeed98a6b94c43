/*
 * Holds one banner's id, title, url, picture address and description in plain fields with getters
 * and setters. The int id reads 0 when unset and the Strings read null. No serialVersionUID is
 * declared, so changing the fields changes the default serialized form that a Bundle carries.
 */
package com.tb.starry.bean;

import java.io.Serializable;

/**
 * One banner of the topic list. Serializable, since a tapped banner travels in a Bundle.
 */
public class TopicBanner implements Serializable {

    int id;
    String title;
    String url;
    String picAddress;
    String desc;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPicAddress() {
        return picAddress;
    }

    public void setPicAddress(String picAddress) {
        this.picAddress = picAddress;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    @Override
    public String toString() {
        return "TopicBanner{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", url='" + url + '\'' +
                ", picAddress='" + picAddress + '\'' +
                ", desc='" + desc + '\'' +
                '}';
    }
}
