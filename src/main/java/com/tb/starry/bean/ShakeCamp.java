/*
 * Describes a campaign in plain fields with getters and setters, and, like Shake, it extends
 * nothing. Counts, ids and codes are ints, while times and addresses are Strings. Every int reads
 * 0 and every String or list reads null when not set, so a missing status comes out as 0, never as
 * 2. Both lists are stored and returned as given, not copied.
 */
package com.tb.starry.bean;

import java.util.List;

/**
 * The current lucky-shake campaign: its times and rules, today's remaining shakes, the status
 * (2 means running), the prizes and the latest win records.
 */
public class ShakeCamp {

    int id;
    String name;
    String description;
    int number;
    int type;
    String picUrl;
    /**
     * Start and end times are kept as text, so comparing them with the current time needs parsing
     * in the format the server sends; nothing here checks that start comes before end.
     */
    String startTime;
    String endTime;
    String contentRule; //活动规则页面
    /**
     * Nothing here keeps remainShakeNum at or below shakeNum or at zero or above; a caller
     * deciding whether a shake is allowed must check the remainder itself.
     */
    int shakeNum; //每日摇奖次数
    int remainShakeNum; //今日剩余次数
    /**
     * A running campaign is found by comparing status with 2; the default 0 of an unset field
     * never matches.
     */
    int status; //活动状态
    /**
     * Either list may be null when not set, so test it before iterating.
     */
    List<Prize> prizes; //奖品列表
    List<WinRecord> winRecords; //中奖列表

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getContentRule() {
        return contentRule;
    }

    public void setContentRule(String contentRule) {
        this.contentRule = contentRule;
    }

    public int getShakeNum() {
        return shakeNum;
    }

    public void setShakeNum(int shakeNum) {
        this.shakeNum = shakeNum;
    }

    public int getRemainShakeNum() {
        return remainShakeNum;
    }

    public void setRemainShakeNum(int remainShakeNum) {
        this.remainShakeNum = remainShakeNum;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<Prize> getPrizes() {
        return prizes;
    }

    public void setPrizes(List<Prize> prizes) {
        this.prizes = prizes;
    }

    public List<WinRecord> getWinRecords() {
        return winRecords;
    }

    public void setWinRecords(List<WinRecord> winRecords) {
        this.winRecords = winRecords;
    }

    @Override
    public String toString() {
        // Nests the toString of every Prize and WinRecord in the lists, so long lists make a long
        // string.
        return "ShakeCamp{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", description='" + description + '\'' +
                ", number=" + number +
                ", type=" + type +
                ", picUrl='" + picUrl + '\'' +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", contentRule='" + contentRule + '\'' +
                ", shakeNum=" + shakeNum +
                ", remainShakeNum=" + remainShakeNum +
                ", status=" + status +
                ", prizes=" + prizes +
                ", winRecords=" + winRecords +
                '}';
    }
}
