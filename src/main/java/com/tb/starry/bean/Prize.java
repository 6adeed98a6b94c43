/*
 * Carries one prize with every field, counts and price included, typed as String. Nothing is
 * parsed here, so a caller that needs a number must convert the text and deal with a null or
 * non-numeric value itself. The getters and setters pass values through unchanged. The class is
 * Serializable with no declared serialVersionUID, so its set of fields defines the form in which
 * it travels as an extra.
 */
package com.tb.starry.bean;

import java.io.Serializable;

/**
 * One prize of the lucky-shake campaign, all fields as text. type "1" is a kind prize sent to an
 * address. picUrl may hold several addresses split by ";". Travels as a Serializable extra.
 */
public class Prize implements Serializable {

    String id;
    String name; //奖品名
    String shortName; //奖品简称
    String level; //奖品等级
    /**
     * Splitting "a;b" with split(";") gives two addresses, and a value without ";" gives a single
     * one.
     */
    String picUrl;
    String thumbPicUrl;
    String sharePicUrl;
    /**
     * Held as a String, so testing for the kind prize means comparing with the text "1" through
     * equals, not with == or a number.
     */
    String type; //奖品类型
    String price; //价值
    String description;
    String contentRule; //奖品说明
    /**
     * count and remainCount are text, so comparing them as strings orders "9" after "10"; parse
     * both to numbers before comparing or counting down.
     */
    String count; //数量
    String remainCount; //剩余数量
    String couponCode; //兑换码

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

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getThumbPicUrl() {
        return thumbPicUrl;
    }

    public void setThumbPicUrl(String thumbPicUrl) {
        this.thumbPicUrl = thumbPicUrl;
    }

    public String getSharePicUrl() {
        return sharePicUrl;
    }

    public void setSharePicUrl(String sharePicUrl) {
        this.sharePicUrl = sharePicUrl;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getContentRule() {
        return contentRule;
    }

    public void setContentRule(String contentRule) {
        this.contentRule = contentRule;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getRemainCount() {
        return remainCount;
    }

    public void setRemainCount(String remainCount) {
        this.remainCount = remainCount;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    @Override
    public String toString() {
        // Lists all fourteen fields, the coupon code included, so logging a prize also writes its
        // code out.
        return "Prize{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", shortName='" + shortName + '\'' +
                ", level='" + level + '\'' +
                ", picUrl='" + picUrl + '\'' +
                ", thumbPicUrl='" + thumbPicUrl + '\'' +
                ", sharePicUrl='" + sharePicUrl + '\'' +
                ", type='" + type + '\'' +
                ", price='" + price + '\'' +
                ", description='" + description + '\'' +
                ", contentRule='" + contentRule + '\'' +
                ", count='" + count + '\'' +
                ", remainCount='" + remainCount + '\'' +
                ", couponCode='" + couponCode + '\'' +
                '}';
    }
}
