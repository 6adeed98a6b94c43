/*
 * Plain data holder for one subscription category, with getters, setters and a toString over its
 * six fields; it holds no logic of its own.
 */
package com.tb.starry.bean;

/**
 * One subscription category. subscribeStatus is 1 when the user subscribes to it.
 */
public class Category {

    /**
     * A numeric id, unlike the string ids of Board and Banner.
     */
    int categoryId;
    String categoryName;
    /**
     * Count of subscribers; 0 when never set.
     */
    int subscribers;
    String contentDesc;
    /**
     * 0 when never set, so a new Category does not count as subscribed.
     */
    int subscribeStatus;
    String picUrl;

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public int getSubscribers() {
        return subscribers;
    }

    public void setSubscribers(int subscribers) {
        this.subscribers = subscribers;
    }

    public String getContentDesc() {
        return contentDesc;
    }

    public void setContentDesc(String contentDesc) {
        this.contentDesc = contentDesc;
    }

    public int getSubscribeStatus() {
        return subscribeStatus;
    }

    public void setSubscribeStatus(int subscribeStatus) {
        this.subscribeStatus = subscribeStatus;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    @Override
    public String toString() {
        return "Category{" +
                "categoryId=" + categoryId +
                ", categoryName='" + categoryName + '\'' +
                ", subscribers=" + subscribers +
                ", contentDesc='" + contentDesc + '\'' +
                ", subscribeStatus=" + subscribeStatus +
                ", picUrl='" + picUrl + '\'' +
                '}';
    }
}
