/*
 * Holds three groups of phone numbers on top of the Bean base type, each group kept as one string.
 * It has plain getters and setters and a toString that prints all three.
 */
package com.tb.starry.bean;

public class FamilyNumber extends Bean {
    String whiteListNumbers;//重要号码(即白名单，用于电话来电)包含亲情号码
    String  SpeedDialNumbers;//快捷拨号号码
    String   friendsNumbers;//短信接收号码  短信  同学和同事

    public String getWhiteListNumbers() {
        return whiteListNumbers;
    }

    public void setWhiteListNumbers(String whiteListNumbers) {
        this.whiteListNumbers = whiteListNumbers;
    }

    public String getSpeedDialNumbers() {
        return SpeedDialNumbers;
    }

    /**
     * The field name starts with a capital S and the parameter does not, so no this prefix is
     * needed to tell them apart.
     */
    public void setSpeedDialNumbers(String speedDialNumbers) {
        SpeedDialNumbers = speedDialNumbers;
    }

    public String getFriendsNumbers() {
        return friendsNumbers;
    }

    public void setFriendsNumbers(String friendsNumbers) {
        this.friendsNumbers = friendsNumbers;
    }

    @Override
    public String toString() {
        return "FamilyNumber{" +
                "whiteListNumbers='" + whiteListNumbers + '\'' +
                ", SpeedDialNumbers='" + SpeedDialNumbers + '\'' +
                ", friendsNumbers='" + friendsNumbers + '\'' +
                '}';
    }
}
