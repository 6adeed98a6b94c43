/*
 * Holds one win-list line as four text fields with accessors and a toString; the values pass
 * through unchanged.
 */
package com.tb.starry.bean;

/**
 * One line of the shake's win list: the winner's mobile and name, the win time and the prize name.
 */
public class WinRecord {

    String mobile;
    /**
     * The field and its accessors are spelled userNmae, so anything reading or writing the
     * winner's name must use that spelling.
     */
    String userNmae;
    String winTime;
    String prizeName;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getUserNmae() {
        return userNmae;
    }

    public void setUserNmae(String userNmae) {
        this.userNmae = userNmae;
    }

    public String getWinTime() {
        return winTime;
    }

    public void setWinTime(String winTime) {
        this.winTime = winTime;
    }

    public String getPrizeName() {
        return prizeName;
    }

    public void setPrizeName(String prizeName) {
        this.prizeName = prizeName;
    }

    @Override
    public String toString() {
        // Lists all four fields in single quotes; a null field prints as 'null'.
        return "WinRecord{" +
                "mobile='" + mobile + '\'' +
                ", userNmae='" + userNmae + '\'' +
                ", winTime='" + winTime + '\'' +
                ", prizeName='" + prizeName + '\'' +
                '}';
    }
}
