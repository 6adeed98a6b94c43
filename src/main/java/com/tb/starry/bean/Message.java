/*
 * Holds one message-centre entry as ten String fields and passes it between components as a
 * Parcelable. writeToParcel writes id, type, content, latitude, longitude, memo, time, picUrl,
 * targetUrl and subscribeId in that order. The Parcel constructor, reached through CREATOR, reads
 * them back in the same order, so a new field must be added at the same spot in both. Which
 * optional fields are filled depends on type, so readers must expect null in the others.
 */
package com.tb.starry.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One message of the message centre. type is a code of MsgType; the location fields are set for
 * position messages, picUrl, targetUrl and subscribeId for subscribed ones. Travels as the
 * "message" Parcelable extra.
 */
public class Message implements Parcelable {

    /**
     * Found by the platform under this exact name when it reads a Message back out of a Parcel or
     * an extra.
     */
    public final static Creator<Message> CREATOR = new Creator<Message>() {
        public Message createFromParcel(Parcel in) {
            return new Message(in);
        }

        public Message[] newArray(int size) {
            return new Message[size];
        }
    };

    String id;
    /**
     * Text, not an enum, so an unknown code is kept as it is instead of failing.
     */
    String type; //消息类型
    String content;
    String latitude;
    String longitude;
    String memo;
    String time; //消息时间
    String picUrl;
    String targetUrl;
    /**
     * MessageReadInfo stores this value as its id to remember whether the message was read.
     */
    String subscribeId;

    public Message() {
    }

    /**
     * Order here must match writeToParcel field for field. A Parcel stores no names, so a swap
     * would put latitude text into content, for instance, without any error.
     */
    protected Message(Parcel in) {
        id = in.readString();
        type = in.readString();
        content = in.readString();
        // Null except on position messages; parse it before using it as a coordinate.
        latitude = in.readString();
        longitude = in.readString();
        memo = in.readString();
        time = in.readString();
        picUrl = in.readString();
        targetUrl = in.readString();
        subscribeId = in.readString();
    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors are inside.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(type);
        dest.writeString(content);
        dest.writeString(latitude);
        dest.writeString(longitude);
        dest.writeString(memo);
        dest.writeString(time);
        dest.writeString(picUrl);
        dest.writeString(targetUrl);
        dest.writeString(subscribeId);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public String getSubscribeId() {
        return subscribeId;
    }

    public void setSubscribeId(String subscribeId) {
        this.subscribeId = subscribeId;
    }

    @Override
    public String toString() {
        return "Message{" +
                "id='" + id + '\'' +
                ", type='" + type + '\'' +
                ", content='" + content + '\'' +
                ", latitude='" + latitude + '\'' +
                ", longitude='" + longitude + '\'' +
                ", memo='" + memo + '\'' +
                ", time='" + time + '\'' +
                ", picUrl='" + picUrl + '\'' +
                ", targetUrl='" + targetUrl + '\'' +
                ", subscribeId='" + subscribeId + '\'' +
                '}';
    }
}
