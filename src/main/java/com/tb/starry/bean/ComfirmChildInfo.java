/*
 * Carries the child's profile as nine String fields, set through setters and read through getters,
 * and toString lists every field for logging. Birthday, height, weight and sex are kept as raw
 * text, so any number or date handling is left to the reader. A field that is never set stays
 * null.
 */
package com.tb.starry.bean;

/**
 * The child's profile shown before binding a watch.
 */
public class ComfirmChildInfo extends Bean {

    String name;
    String birthday;
    String faceurl;
    /**
     * Kept as received; nothing here reads or checks its value.
     */
    String blue;
    String grade;
    /**
     * Height and weight are text, not numbers, so no unit or range is checked here.
     */
    String height;
    String weight;
    String qrcodeurl;
    String sex;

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

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    /**
     * A null field prints as name='null', since string concatenation turns null into that text.
     */
    @Override
    public String toString() {
        return "ComfirmChildInfo{" +
                "name='" + name + '\'' +
                ", birthday='" + birthday + '\'' +
                ", faceurl='" + faceurl + '\'' +
                ", blue='" + blue + '\'' +
                ", grade='" + grade + '\'' +
                ", height='" + height + '\'' +
                ", weight='" + weight + '\'' +
                ", qrcodeurl='" + qrcodeurl + '\'' +
                ", sex='" + sex + '\'' +
                '}';
    }
}
