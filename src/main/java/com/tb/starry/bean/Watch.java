/*
 * Plain holder of ten String fields describing a watch, read and written through matching getters
 * and setters, with no validation, defaults or derived values.
 */
package com.tb.starry.bean;

public class Watch {
    /**
     * These nine fields have package access, so other classes in com.tb.starry.bean can read or
     * assign them without going through the setters. Only watchType is private.
     */
    String name;
    String watchid;
    String faceurl;
    String qrcodeurl;
    String role;
    String mobile;
    String relationship;
    String watchVersion;
    String telecomsOperator;
    private String watchType;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getWatchid() {
        return watchid;
    }

    public void setWatchid(String watchid) {
        this.watchid = watchid;
    }

    public String getFaceurl() {
        return faceurl;
    }

    public void setFaceurl(String faceurl) {
        this.faceurl = faceurl;
    }

    public String getQrcodeurl() {
        return qrcodeurl;
    }

    public void setQrcodeurl(String qrcodeurl) {
        this.qrcodeurl = qrcodeurl;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getRelationship() {
        return relationship;
    }

    public void setRelationship(String relationship) {
        this.relationship = relationship;
    }

    public String getWatchVersion() {
        return watchVersion;
    }

    public void setWatchVersion(String watchVersion) {
        this.watchVersion = watchVersion;
    }

    public String getTelecomsOperator() {
        return telecomsOperator;
    }

    public void setTelecomsOperator(String telecomsOperator) {
        this.telecomsOperator = telecomsOperator;
    }

    @Override
    public String toString() {
        // Produces a single line such as Watch{name='a', watchid='b', ...} for logging. A null
        // field prints as null inside the quotes.
        return "Watch{" +
                "name='" + name + '\'' +
                ", watchid='" + watchid + '\'' +
                ", faceurl='" + faceurl + '\'' +
                ", qrcodeurl='" + qrcodeurl + '\'' +
                ", role='" + role + '\'' +
                ", mobile='" + mobile + '\'' +
                ", relationship='" + relationship + '\'' +
                ", watchVersion='" + watchVersion + '\'' +
                ", telecomsOperator='" + telecomsOperator + '\'' +
                '}';
    }

    /**
     * watchType can only be reached through this getter and setter pair, since it is the one
     * private field.
     */
    public String getWatchType() {
        return watchType;
    }

    public void setWatchType(String watchType) {
        this.watchType = watchType;
    }
}
