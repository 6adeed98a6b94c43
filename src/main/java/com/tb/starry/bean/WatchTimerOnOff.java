/*
 * Holds the on time, off time and status as Strings with plain getters and setters. Nothing checks
 * the format of the times or that they differ. Status is compared as text, so any value but "1",
 * null included, is not on.
 */
package com.tb.starry.bean;

/**
 * The watch's timed switching on and off: the on and off times and the status ("1" on).
 */
public class WatchTimerOnOff extends Bean {

    String onTime;
    String offTime;
    String status;

    public String getOnTime() {
        return onTime;
    }

    public void setOnTime(String onTime) {
        this.onTime = onTime;
    }

    public String getOffTime() {
        return offTime;
    }

    public void setOffTime(String offTime) {
        this.offTime = offTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "WatchTimerOnOff{" +
                "onTime='" + onTime + '\'' +
                ", offTime='" + offTime + '\'' +
                ", status='" + status + '\'' +
                '}';
    }
}
