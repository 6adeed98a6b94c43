package com.tb.starry.bean;

/**
 * Holds the uuid and watchid Strings. Register has the same two fields.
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
   

    @Override
    public String toString() {
        return "Login{" +
                "uuid='" + uuid + '\'' +
                ", watchid='" + watchid + '\'' +
                '}';
    }

    String uuid;
    String watchid;
}
