/*
 * Carries today's activity summary on top of the Bean base type: step count, distance, guard days,
 * watch battery and ranking, all as strings. It also holds a list of Message entries and a list of
 * Advertis entries. Accessors pass values straight through without copying or checks.
 */
package com.tb.starry.bean;

import java.util.ArrayList;
import java.util.List;

public class MessageIndex extends Bean {
    String Step; //今日步数
    String distance; //今日距离
    String  protectday;//守护天数
    String power;//当前手表 电量
    String stepRanking;//今日排名
    /**
     * Both lists are stored and returned as given, so callers share the same list instance with
     * this object.
     */
    List<Message>   msgs;
    ArrayList<Advertis> remains;

    public String getStep() {
        return Step;
    }

    public void setStep(String step) {
        Step = step;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getProtectday() {
        return protectday;
    }

    public void setProtectday(String protectday) {
        this.protectday = protectday;
    }

    public String getPower() {
        return power;
    }

    public void setPower(String power) {
        this.power = power;
    }

    public String getStepRanking() {
        return stepRanking;
    }

    public void setStepRanking(String stepRanking) {
        this.stepRanking = stepRanking;
    }

    public List<Message> getMsgs() {
        return msgs;
    }

    public void setMsgs(List<Message> msgs) {
        this.msgs = msgs;
    }

    public ArrayList<Advertis> getRemains() {
        return remains;
    }

    public void setRemains(ArrayList<Advertis> remains) {
        this.remains = remains;
    }

    /**
     * The printed form includes msgs but leaves out remains.
     */
    @Override
    public String toString() {
        return "MessageIndex{" +
                "Step='" + Step + '\'' +
                ", distance='" + distance + '\'' +
                ", protectday='" + protectday + '\'' +
                ", power='" + power + '\'' +
                ", stepRanking='" + stepRanking + '\'' +
                ", msgs=" + msgs +
                '}';
    }
}
