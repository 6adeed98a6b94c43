package com.tb.starry.bean;

import java.util.List;

/**
 * Bean subclass holding three single strings, quick1 to quick3, plus a separate list of strings in
 * kinshipNums, all with plain getters and setters.
 */
public class KinshipNum extends Bean {
    public String getQuick1() {
        return quick1;
    }

    public void setQuick1(String quick1) {
        this.quick1 = quick1;
    }

    public String getQuick2() {
        return quick2;
    }

    public void setQuick2(String quick2) {
        this.quick2 = quick2;
    }

    public String getQuick3() {
        return quick3;
    }

    public void setQuick3(String quick3) {
        this.quick3 = quick3;
    }

    public List<String> getKinshipNums() {
        return kinshipNums;
    }

    /**
     * Keeps the caller's list reference as is.
     */
    public void setKinshipNums(List<String> kinshipNums) {
        this.kinshipNums = kinshipNums;
    }

    /**
     * The three quick values are independent fields; nothing in this class ties them to entries of
     * kinshipNums.
     */
    String quick1;
    String quick2;
    String quick3;
    List<String> kinshipNums;

    /**
     * Prints all four fields, quoting the three strings; the list is printed through its own
     * toString.
     */
    @Override
    public String toString() {
        return "KinshipNum{" +
                "quick1='" + quick1 + '\'' +
                ", quick2='" + quick2 + '\'' +
                ", quick3='" + quick3 + '\'' +
                ", kinshipNums=" + kinshipNums +
                '}';
    }
}
