/*
 * Plain holder of one stay, built through setters and read through getters; History keeps a list
 * of these.
 */
package com.tb.starry.bean;

/**
 * One stay in the location history: where (latitude, longitude, memo) and from when to when.
 */
public class Location {

    /**
     * Both times are text as received; nothing here checks that starttime comes before endtime.
     */
    String starttime;
    String endtime;
    /**
     * Coordinates stay text and are null if never set, so parse them before placing them on a map.
     */
    String latitude;
    String longitude;
    String memo;

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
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

    @Override
    public String toString() {
        return "Location{" +
                "starttime='" + starttime + '\'' +
                ", endtime='" + endtime + '\'' +
                ", latitude='" + latitude + '\'' +
                ", longitude='" + longitude + '\'' +
                ", memo='" + memo + '\'' +
                '}';
    }
}
