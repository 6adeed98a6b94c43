/*
 * Bean subclass holding twelve string values with plain getters and setters and a toString that
 * prints every one of them. Counts, times and durations are all kept as text, so any arithmetic or
 * comparison on them needs parsing by the caller first.
 */
package com.tb.starry.bean;

public class Recharge extends Bean {

    /**
     * Each setter stores its argument as is, so a null or empty string stays that way until read.
     */
    String name; //手表昵称
    String faceurl; //用户头像
    String endtime; //到期时间
    String protectday;//守护天数
    String locationnum; //已定位
    String warnnum;  //新消息
    String watchtime;  //总通话时长
    String mobiletime; //手机累计通话时长
    String curwatchtime; //本月通话时长

    /**
     * These three fields are set and read on their own; nothing in this class links them to the
     * nine above.
     */
    String tcType; //套餐类型
    String tcSc;   //套餐时长
    String yySc; //冗余时长


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFaceurl() {
        return faceurl;
    }

    public void setFaceurl(String faceurl) {
        this.faceurl = faceurl;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getProtectday() {
        return protectday;
    }

    public void setProtectday(String protectday) {
        this.protectday = protectday;
    }

    public String getLocationnum() {
        return locationnum;
    }

    public void setLocationnum(String locationnum) {
        this.locationnum = locationnum;
    }

    public String getWarnnum() {
        return warnnum;
    }

    public void setWarnnum(String warnnum) {
        this.warnnum = warnnum;
    }

    public String getWatchtime() {
        return watchtime;
    }

    public void setWatchtime(String watchtime) {
        this.watchtime = watchtime;
    }

    public String getMobiletime() {
        return mobiletime;
    }

    public void setMobiletime(String mobiletime) {
        this.mobiletime = mobiletime;
    }

    public String getCurwatchtime() {
        return curwatchtime;
    }

    public void setCurwatchtime(String curwatchtime) {
        this.curwatchtime = curwatchtime;
    }

    public String getTcType() {
        return tcType;
    }

    public void setTcType(String tcType) {
        this.tcType = tcType;
    }

    public String getTcSc() {
        return tcSc;
    }

    public void setTcSc(String tcSc) {
        this.tcSc = tcSc;
    }

    public String getYySc() {
        return yySc;
    }

    public void setYySc(String yySc) {
        this.yySc = yySc;
    }

    /**
     * Lists all twelve fields in declaration order, each quoted, so a null shows as 'null'.
     */
    @Override
    public String toString() {
        return "Recharge{" +
                "name='" + name + '\'' +
                ", faceurl='" + faceurl + '\'' +
                ", endtime='" + endtime + '\'' +
                ", protectday='" + protectday + '\'' +
                ", locationnum='" + locationnum + '\'' +
                ", warnnum='" + warnnum + '\'' +
                ", watchtime='" + watchtime + '\'' +
                ", mobiletime='" + mobiletime + '\'' +
                ", curwatchtime='" + curwatchtime + '\'' +
                ", tcType='" + tcType + '\'' +
                ", tcSc='" + tcSc + '\'' +
                ", yySc='" + yySc + '\'' +
                '}';
    }
}
