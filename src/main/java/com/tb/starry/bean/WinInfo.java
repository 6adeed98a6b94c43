/*
 * Holds one win as plain text fields with getters, setters and a toString for logging. No field is
 * checked or converted, so status keeps the raw code string and winTime keeps whatever text it was
 * given.
 */
package com.tb.starry.bean;

/**
 * One of my wins: the win record id, the prize id (pId), the prize names and picture, the status
 * ("1" not received, "2" received, "3" shipped, "4" expired) and the win time.
 */
public class WinInfo {

    String id;
    String pId;
    String shortName;
    String prizeName;
    String picUrl;
    /**
     * Stored as given: nothing here limits it to the four codes above, so an unknown code passes
     * through unchanged.
     */
    String status;
    String winTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * The accessors keep the field's lowercase p (getpId, setpId), so any caller must use that
     * exact spelling.
     */
    public String getpId() {
        return pId;
    }

    public void setpId(String pId) {
        this.pId = pId;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getPrizeName() {
        return prizeName;
    }

    public void setPrizeName(String prizeName) {
        this.prizeName = prizeName;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getWinTime() {
        return winTime;
    }

    public void setWinTime(String winTime) {
        this.winTime = winTime;
    }

    @Override
    public String toString() {
        // Prints every field in single quotes; a null field shows as 'null'.
        return "WinInfo{" +
                "id='" + id + '\'' +
                ", pId='" + pId + '\'' +
                ", shortName='" + shortName + '\'' +
                ", prizeName='" + prizeName + '\'' +
                ", picUrl='" + picUrl + '\'' +
                ", status='" + status + '\'' +
                ", winTime='" + winTime + '\'' +
                '}';
    }
}
