/*
 * Carries the watch's latest position together with profile and day figures as nineteen String
 * fields. Each field has its own accessor pair, and toString lists all of them for logging. Every
 * number, including latitude, longitude, power, age and height, stays text. Callers must parse
 * these themselves and expect null for any field that was never set.
 */
package com.tb.starry.bean;

/**
 * The watch's latest fix with its profile and day figures, all as Strings. Only code and msg
 * are set when the reply has no latitude.
 */
public class LocCurrent extends Bean {

    /**
     * endtime, latitude, longitude, memo and starttime match the five fields of Location by name,
     * so one stay's data can be copied across field by field.
     */
    String endtime;
    String faceurl;
    /**
     * Text, not a double. Check it for null before parsing: without a latitude, only code and msg
     * come back and every field here stays null.
     */
    String latitude;
    String longitude;
    String memo;
    String name;
    String starttime;
    String calorie;
    String comparefood;
    String step;
    /**
     * Kept as text; no range check is made here.
     */
    String power;
    String sex;
    /**
     * Age and height are text even though they hold numbers, so comparing them as Strings orders
     * "10" before "9".
     */
    String age;
    String height;
    String mobile;
    String telecomsOperator;
    String family;
    String watchVersion;
    /**
     * Text like the rest; a caller that wants a number must parse it and handle null.
     */
    String voiceRows;

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getFaceurl() {
        return faceurl;
    }

    public void setFaceurl(String faceurl) {
        this.faceurl = faceurl;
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

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getCalorie() {
        return calorie;
    }

    public void setCalorie(String calorie) {
        this.calorie = calorie;
    }

    public String getComparefood() {
        return comparefood;
    }

    public void setComparefood(String comparefood) {
        this.comparefood = comparefood;
    }

    public String getStep() {
        return step;
    }

    public void setStep(String step) {
        this.step = step;
    }

    public String getPower() {
        return power;
    }

    public void setPower(String power) {
        this.power = power;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getTelecomsOperator() {
        return telecomsOperator;
    }

    public void setTelecomsOperator(String telecomsOperator) {
        this.telecomsOperator = telecomsOperator;
    }

    public String getFamily() {
        return family;
    }

    public void setFamily(String family) {
        this.family = family;
    }

    public String getWatchVersion() {
        return watchVersion;
    }

    public void setWatchVersion(String watchVersion) {
        this.watchVersion = watchVersion;
    }

    public String getVoiceRows() {
        return voiceRows;
    }

    public void setVoiceRows(String voiceRows) {
        this.voiceRows = voiceRows;
    }

    @Override
    public String toString() {
        // Includes mobile along with everything else, so logging this object also writes the phone
        // number.
        return "LocCurrent{" +
                "endtime='" + endtime + '\'' +
                ", faceurl='" + faceurl + '\'' +
                ", latitude='" + latitude + '\'' +
                ", longitude='" + longitude + '\'' +
                ", memo='" + memo + '\'' +
                ", name='" + name + '\'' +
                ", starttime='" + starttime + '\'' +
                ", calorie='" + calorie + '\'' +
                ", comparefood='" + comparefood + '\'' +
                ", step='" + step + '\'' +
                ", power='" + power + '\'' +
                ", sex='" + sex + '\'' +
                ", age='" + age + '\'' +
                ", height='" + height + '\'' +
                ", mobile='" + mobile + '\'' +
                ", telecomsOperator='" + telecomsOperator + '\'' +
                ", family='" + family + '\'' +
                ", watchVersion='" + watchVersion + '\'' +
                ", voiceRows='" + voiceRows + '\'' +
                '}';
    }
}
