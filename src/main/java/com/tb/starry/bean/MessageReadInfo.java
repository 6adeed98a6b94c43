package com.tb.starry.bean;

import java.io.Serializable;

/**
 * Read flag of one subscribed message, kept by MessageReadCache: id is the message's subscribeId
 * and dateTime its time text.
 */
public class MessageReadInfo implements Serializable {

    private String dateTime;
    private boolean isRead;
    private String id;

    public MessageReadInfo(String dateTime, boolean isRead, String id) {
        this.dateTime = dateTime;
        this.isRead = isRead;
        this.id = id;
    }

    public String getDateTime() {
        return dateTime;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setIsRead(boolean isRead) {
        this.isRead = isRead;
    }

    public String getId() {
        return id;
    }
}
