package com.tb.starry.bean;

/**
 * The welcome page reply: how many seconds the page stays (holdTime), 0 when not sent.
 */
public class Welcome extends Bean {

    int holdTime;

    public int getHoldTime() {
        return holdTime;
    }

    public void setHoldTime(int holdTime) {
        this.holdTime = holdTime;
    }

    @Override
    public String toString() {
        return "Welcome{" +
                "holdTime=" + holdTime +
                '}';
    }
}
