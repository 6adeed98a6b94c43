/*
 * Holds one third-party sign-in profile in five package-private fields. Each getter and setter
 * stores or returns its value unchanged, with no checks or defaults. The class implements
 * Serializable but declares no serialVersionUID, so renaming, adding or removing a field changes
 * the default serialized form, and a copy saved earlier may then fail to load.
 */
package com.tb.starry.bean;

import java.io.Serializable;

/**
 * A profile signed in through a third-party platform; PlatformLoginCache keeps it serialized to
 * sign in again.
 */
public class PlatformBean implements Serializable {

    int platform; //1 手机;2 微信;3 微博;4 QQ
    String userId; //第三方ID
    String userName; //用户名称
    String userIconUrl; //用户头像
    String location; //所在地

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserIconUrl() {
        return userIconUrl;
    }

    public void setUserIconUrl(String userIconUrl) {
        this.userIconUrl = userIconUrl;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    @Override
    public String toString() {
        // Prints every field, including the user id, name and location, so logging this object
        // writes those profile values out.
        return "PlatformBean{" +
                "platform=" + platform +
                ", userId='" + userId + '\'' +
                ", userName='" + userName + '\'' +
                ", userIconUrl='" + userIconUrl + '\'' +
                ", location='" + location + '\'' +
                '}';
    }
}
