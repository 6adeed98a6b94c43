/*
 * Holds the SIM's number and type as two Strings with plain getters and setters. It extends
 * nothing, and both fields read null when unset.
 */
package com.tb.starry.bean;

/**
 * The watch's SIM: its mobile number and type.
 */
public class WatchSim {

    String mobile;
    String type;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "WatchSim{" +
                "mobile='" + mobile + '\'' +
                ", type='" + type + '\'' +
                '}';
    }
}
