/*
 * Holds one page of Message entries with the day figures and paging numbers. Unlike Message, it is
 * neither Parcelable nor Serializable. Strings stay null and ints stay 0 when they are never set,
 * so a caller cannot tell a missing totalRecords from a real count of zero.
 */
package com.tb.starry.bean;

import java.util.List;

/**
 * One page of the newest messages with the day figures beside it. total is the text the server
 * sent; p, m and the other paging numbers are 0 when the reply has no page.
 */
public class MessageRecords {

    /**
     * May be null if never set, so check it before iterating. toString prints each message through
     * Message.toString.
     */
    List<Message> msgs;
    /**
     * Text, unlike totalRecords, which is an int; the two are set independently and nothing here
     * keeps them equal.
     */
    String total;
    String step; //今日步数
    String distance; //今日距离
    String protectday; //守护天数
    String power; //当前手表电量
    String stepRanking; //今日排名
    /**
     * begin, end, length and totalRecords are set independently; nothing here checks them against
     * each other or against the size of msgs.
     */
    int begin;
    int end;
    int length;
    int totalRecords;
    /**
     * To tell whether another page exists, compare p with m: with p at 3 and m at 3, there is no
     * page 4 to ask for.
     */
    int p; //当前页
    int m; //总页数
    String nurl;

    public List<Message> getMsgs() {
        return msgs;
    }

    public void setMsgs(List<Message> msgs) {
        this.msgs = msgs;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getStep() {
        return step;
    }

    public void setStep(String step) {
        this.step = step;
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

    public int getBegin() {
        return begin;
    }

    public void setBegin(int begin) {
        this.begin = begin;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getTotalRecords() {
        return totalRecords;
    }

    public void setTotalRecords(int totalRecords) {
        this.totalRecords = totalRecords;
    }

    public int getP() {
        return p;
    }

    public void setP(int p) {
        this.p = p;
    }

    public int getM() {
        return m;
    }

    public void setM(int m) {
        this.m = m;
    }

    public String getNurl() {
        return nurl;
    }

    public void setNurl(String nurl) {
        this.nurl = nurl;
    }

    @Override
    public String toString() {
        // Prints the int fields without quotes and the Strings inside quotes, so a zero page shows
        // as p=0.
        return "MessageRecords{" +
                "msgs=" + msgs +
                ", total='" + total + '\'' +
                ", step='" + step + '\'' +
                ", distance='" + distance + '\'' +
                ", protectday='" + protectday + '\'' +
                ", power='" + power + '\'' +
                ", stepRanking='" + stepRanking + '\'' +
                ", begin=" + begin +
                ", end=" + end +
                ", length=" + length +
                ", totalRecords=" + totalRecords +
                ", p=" + p +
                ", m=" + m +
                ", nurl='" + nurl + '\'' +
                '}';
    }
}
