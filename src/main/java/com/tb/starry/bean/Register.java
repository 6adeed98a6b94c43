/*
 * Registration data on top of Bean, holding uuid, watchid, wordEncryption and userName strings
 * with plain accessors.
 */
package com.tb.starry.bean;

public class Register extends Bean {

    String uuid;
    String watchid;
    String wordEncryption;
    /**
     * This is the only private field; the other three are package-private, so classes in
     * com.tb.starry.bean can read them directly.
     */
    private String userName;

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

    public String getWordEncryption() {
        return wordEncryption;
    }

    public void setWordEncryption(String wordEncryption) {
        this.wordEncryption = wordEncryption;
    }

    /**
     * The printed form shows only uuid, watchid and wordEncryption; userName does not appear.
     */
    @Override
    public String toString() {
        return "Register{" +
                "uuid='" + uuid + '\'' +
                ", watchid='" + watchid + '\'' +
                ", wordEncryption='" + wordEncryption + '\'' +
                '}';
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
