/*
 * Holds one grow article as nine String fields set and read through plain accessors. Unlike
 * GrowModular, it implements neither Parcelable nor Serializable, and it keeps no list of
 * children. Every field stays null until it is set, and toString prints such a field as 'null'.
 */
package com.tb.starry.bean;

/**
 * One grow article of a channel.
 */
public class GrowModularContent {

    String id;
    String channelId;
    String pChannelId;
    String name;
    String title;
    String desc;
    /**
     * Kept as text as received; no date format is checked or parsed here.
     */
    String createTime;
    /**
     * contentUrl and picUrl are stored as given; nothing here checks that they are valid
     * addresses.
     */
    String contentUrl;
    String picUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    /**
     * Keeps the field's lower-case p right after get, so the accessor name differs from the usual
     * capitalised form; renaming it changes how callers must spell it.
     */
    public String getpChannelId() {
        return pChannelId;
    }

    public void setpChannelId(String pChannelId) {
        this.pChannelId = pChannelId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    @Override
    public String toString() {
        // Lists all nine fields in declaration order for logging.
        return "GrowModularContent{" +
                "id='" + id + '\'' +
                ", channelId='" + channelId + '\'' +
                ", pChannelId='" + pChannelId + '\'' +
                ", name='" + name + '\'' +
                ", title='" + title + '\'' +
                ", desc='" + desc + '\'' +
                ", createTime='" + createTime + '\'' +
                ", contentUrl='" + contentUrl + '\'' +
                ", picUrl='" + picUrl + '\'' +
                '}';
    }
}
