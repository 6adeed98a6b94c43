/*
 * Holds one shake result in plain fields, each with a getter and setter, and unlike the reply
 * types built on Bean it extends nothing. The int fields read 0 when never set, so an unset isWin
 * counts as no win.
 */
package com.tb.starry.bean;

/**
 * Result of one shake: isWin 1 means a win, and then prize and the win record id wId are set.
 */
public class Shake {

    int isWin; //1 中奖
    int remainShakeNum;
    String wId; //中奖记录ID
    String winTime; //中奖时间
    Prize prize; //中奖奖品

    public int getIsWin() {
        return isWin;
    }

    public void setIsWin(int isWin) {
        this.isWin = isWin;
    }

    public int getRemainShakeNum() {
        return remainShakeNum;
    }

    public void setRemainShakeNum(int remainShakeNum) {
        this.remainShakeNum = remainShakeNum;
    }

    public String getwId() {
        return wId;
    }

    public void setwId(String wId) {
        this.wId = wId;
    }

    public String getWinTime() {
        return winTime;
    }

    public void setWinTime(String winTime) {
        this.winTime = winTime;
    }

    /**
     * Null unless it was set, so check that isWin is 1 before reading the prize or its fields.
     */
    public Prize getPrize() {
        return prize;
    }

    public void setPrize(Prize prize) {
        this.prize = prize;
    }

    /**
     * Nests the prize's own toString, and prints "null" there when no prize is set.
     */
    @Override
    public String toString() {
        return "Shake{" +
                "isWin=" + isWin +
                ", remainShakeNum=" + remainShakeNum +
                ", wId='" + wId + '\'' +
                ", winTime='" + winTime + '\'' +
                ", prize=" + prize +
                '}';
    }
}
