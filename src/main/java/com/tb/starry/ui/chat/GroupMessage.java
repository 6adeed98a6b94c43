package com.tb.starry.ui.chat;

import android.content.Context;

import com.tb.starry.db.GroupMessageImpl;

import java.io.File;

/**
 * 群聊语音消息, one row of group_message. content holds the Base64 audio, time the clip length
 * in seconds and timestamp the send time in millis, both as text.
 */
public class GroupMessage {
    private int id;
    private String roomName;
    private String fromNickname;
    private String fromMobile;
    private String content;
    private String fileName;
    private String icon;
    // "" rather than null when the message body leaves them out: the DAO binds both as query
    // arguments, and an empty timestamp sorts as 0.
    private String time = "";
    private String timestamp = "";
    private int readStatus;
    private String filePath;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getFromNickname() {
        return fromNickname;
    }

    public void setFromNickname(String fromNickname) {
        this.fromNickname = fromNickname;
    }

    public String getFromMobile() {
        return fromMobile;
    }

    public void setFromMobile(String fromMobile) {
        this.fromMobile = fromMobile;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public int getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(int readStatus) {
        this.readStatus = readStatus;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * Where this message's audio lives: <voice dir>/<fileName>.amr, the same name
     * ChatUtils.getFileNameByContent writes.
     */
    public String getFilePath(Context context) {
        return GroupMessageImpl.getFilePath(context).getAbsolutePath() + File.separator + fileName + ".amr";
    }
}
