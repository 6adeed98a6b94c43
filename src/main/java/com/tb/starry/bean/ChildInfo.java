/*
 * Plain data holder for a child's profile as a server reply. It extends the raw Bean type, so it
 * also carries the code, msg and an untyped returnObj. Every profile value is a string, the
 * address part mirrors Address without province, city or area, and interests is a list of names.
 * Each field has a getter and setter, and toString prints them all.
 */
package com.tb.starry.bean;

import java.util.List;

/**
 * The child's profile as the watch info screen shows it, with the delivery address fields and the
 * names of the child's interests.
 */
public class ChildInfo extends Bean {

    String name;
    /**
     * Kept as the server's text; no date parsing happens here.
     */
    String birthday;
    String faceurl;
    String blue;
    /**
     * age, grade, height and weight are strings as given, so they are shown as text and nothing
     * here does arithmetic on them.
     */
    String age;
    String grade;
    String height;
    String weight;
    String qrcodeurl;
    String relationship;
    /**
     * Stored as given; this class attaches no meaning to its values.
     */
    String sex;
    /**
     * Separate from addressMoible, which belongs with the address fields.
     */
    String mobile;
    /**
     * These are the same five address fields that the five-argument Address constructor takes, so
     * an Address can be built from them directly.
     */
    String receiver;
    String addressMoible;
    String address;
    String addressDetail;
    String zipCode;
    /**
     * Null until set; toString then prints interests=null.
     */
    List<String> interests;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getFaceurl() {
        return faceurl;
    }

    public void setFaceurl(String faceurl) {
        this.faceurl = faceurl;
    }

    public String getBlue() {
        return blue;
    }

    public void setBlue(String blue) {
        this.blue = blue;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getQrcodeurl() {
        return qrcodeurl;
    }

    public void setQrcodeurl(String qrcodeurl) {
        this.qrcodeurl = qrcodeurl;
    }

    public String getRelationship() {
        return relationship;
    }

    public void setRelationship(String relationship) {
        this.relationship = relationship;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public String getAddressMoible() {
        return addressMoible;
    }

    public void setAddressMoible(String addressMoible) {
        this.addressMoible = addressMoible;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddressDetail() {
        return addressDetail;
    }

    public void setAddressDetail(String addressDetail) {
        this.addressDetail = addressDetail;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    /**
     * Returns the held list itself, so changes made through it change this object.
     */
    public List<String> getInterests() {
        return interests;
    }

    public void setInterests(List<String> interests) {
        this.interests = interests;
    }

    @Override
    public String toString() {
        // Prints only this class's fields; code, msg and returnObj from Bean are left out.
        return "ChildInfo{" +
                "name='" + name + '\'' +
                ", birthday='" + birthday + '\'' +
                ", faceurl='" + faceurl + '\'' +
                ", blue='" + blue + '\'' +
                ", age='" + age + '\'' +
                ", grade='" + grade + '\'' +
                ", height='" + height + '\'' +
                ", weight='" + weight + '\'' +
                ", qrcodeurl='" + qrcodeurl + '\'' +
                ", relationship='" + relationship + '\'' +
                ", sex='" + sex + '\'' +
                ", mobile='" + mobile + '\'' +
                ", receiver='" + receiver + '\'' +
                ", addressMoible='" + addressMoible + '\'' +
                ", address='" + address + '\'' +
                ", addressDetail='" + addressDetail + '\'' +
                ", zipCode='" + zipCode + '\'' +
                ", interests=" + interests +
                '}';
    }
}
