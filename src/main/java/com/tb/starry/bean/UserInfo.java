/*
 * Holds the profile as four Strings plus a nested Address, each behind a plain getter and setter.
 * The Address is stored and returned by reference, and toString embeds its own toString.
 */
package com.tb.starry.bean;

/**
 * The user's profile: face, name, qr code, sex ("1" for male) and the mailing address.
 */
public class UserInfo extends Bean {

    String faceurl;
    String name;
    String qrcodeurl;
    /**
     * Text, not a number: a male check compares with "1" through equals, and any other value, null
     * included, does not match.
     */
    String sex;
    Address address;

    public String getFaceurl() {
        return faceurl;
    }

    public void setFaceurl(String faceurl) {
        this.faceurl = faceurl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getQrcodeurl() {
        return qrcodeurl;
    }

    public void setQrcodeurl(String qrcodeurl) {
        this.qrcodeurl = qrcodeurl;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    @Override
    public String toString() {
        return "UserInfo{" +
                "faceurl='" + faceurl + '\'' +
                ", name='" + name + '\'' +
                ", qrcodeurl='" + qrcodeurl + '\'' +
                ", sex='" + sex + '\'' +
                ", address=" + address +
                '}';
    }
}
