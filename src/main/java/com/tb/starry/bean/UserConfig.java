package com.tb.starry.bean;

/**
 * The do-not-disturb setting: whether it is on (disturb), its start and end times and trail.
 * Every field is the String the server sends.
 */
public class UserConfig extends Bean {

    String disturb;
    String start;
    String end;
    String trail;

    public String getDisturb() {
        return disturb;
    }

    public void setDisturb(String disturb) {
        this.disturb = disturb;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public String getTrail() {
        return trail;
    }

    public void setTrail(String trail) {
        this.trail = trail;
    }

    @Override
    public String toString() {
        return "UserConfig{" +
                "disturb='" + disturb + '\'' +
                ", start='" + start + '\'' +
                ", end='" + end + '\'' +
                ", trail='" + trail + '\'' +
                '}';
    }
}
