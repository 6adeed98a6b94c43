/*
 * Holds one family member as six String fields read through plain accessors. Unlike the reply
 * classes, it does not extend Bean.
 */
package com.tb.starry.bean;

/**
 * One family member following the watch. role "2" marks the watch's manager.
 */
public class Member {

    String id;
    /**
     * Held apart from id; nothing here ties the two values together.
     */
    String userid;
    String faceurl;
    /**
     * Also printed by toString, so logging a Member writes the number.
     */
    String mobile;
    String relationship;
    /**
     * Text, so a check for the manager must compare with the String "2", not with the number 2.
     */
    String role;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getFaceurl() {
        return faceurl;
    }

    public void setFaceurl(String faceurl) {
        this.faceurl = faceurl;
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

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    @Override
    public String toString() {
        return "Member{" +
                "id='" + id + '\'' +
                ", userid='" + userid + '\'' +
                ", faceurl='" + faceurl + '\'' +
                ", mobile='" + mobile + '\'' +
                ", relationship='" + relationship + '\'' +
                ", role='" + role + '\'' +
                '}';
    }
}
