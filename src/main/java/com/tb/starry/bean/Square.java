/*
 * Holds one safety area as six String fields with plain getters and setters, and toString prints
 * all of them. Radius, latitude and longitude are text, so drawing or testing the area means
 * parsing them, and a null or malformed value fails only at that point.
 */
package com.tb.starry.bean;

/**
 * One safety area. Every field is kept as the String the server sends.
 */
public class Square {

    String id;
    String name;
    String memo;
    String radius;
    /**
     * For example, Double.parseDouble turns "39.9" into 39.9, but it throws on null and on text
     * that is not a number, so check these values before converting.
     */
    String latitude;
    String longitude;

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

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getRadius() {
        return radius;
    }

    public void setRadius(String radius) {
        this.radius = radius;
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

    @Override
    public String toString() {
        return "Square{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", memo='" + memo + '\'' +
                ", radius='" + radius + '\'' +
                ", latitude='" + latitude + '\'' +
                ", longitude='" + longitude + '\'' +
                '}';
    }
}
