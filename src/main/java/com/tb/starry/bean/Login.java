package com.tb.starry.bean;

/**
 * Bean subclass holding six string values returned for a login, each with a plain getter and
 * setter.
 */
public class Login extends Bean {

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getWatchid() {
        return watchid;
    }

    public void setWatchid(String watchid) {
        this.watchid = watchid;
    }
   

    /**
     * Prints only uuid and watchid; wordEncryption, userFaceUrl, userName and mobile are left out
     * of the output.
     */
    @Override
    public String toString() {
        return "Login{" +
                "uuid='" + uuid + '\'' +
                ", watchid='" + watchid + '\'' +
                '}';
    }

    /**
     * All six values are stored as given, with no parsing or checks.
     */
    String uuid;
    String watchid;
    String wordEncryption;
    String userFaceUrl;
    String userName;
    String mobile;

    public String getWordEncryption() {
        return wordEncryption;
    }

    public void setWordEncryption(String wordEncryption) {
        this.wordEncryption = wordEncryption;
    }

    public String getUserFaceUrl() {
        return userFaceUrl;
    }

    public void setUserFaceUrl(String userFaceUrl) {
        this.userFaceUrl = userFaceUrl;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
