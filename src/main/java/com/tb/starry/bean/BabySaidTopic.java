/*
 * Plain data holder for a baby-said theme and one page of its topics. It has a getter and setter
 * for each field and a toString that prints them all, including the topic list.
 */
package com.tb.starry.bean;

import java.util.List;

/**
 * One baby-said theme with a page of its topics; p is the page and m the page count.
 */
public class BabySaidTopic {

    String id;
    String name;
    String desc;
    String picUrl;
    /**
     * total is a string here, while p and m are ints.
     */
    String total;
    int p;
    int m;
    /**
     * Null until set; toString then prints "topics=null" rather than failing.
     */
    List<Topic> topics;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public int getP() {
        return p;
    }

    public void setP(int p) {
        this.p = p;
    }

    public int getM() {
        return m;
    }

    public void setM(int m) {
        this.m = m;
    }

    public List<Topic> getTopics() {
        return topics;
    }

    public void setTopics(List<Topic> topics) {
        this.topics = topics;
    }

    @Override
    public String toString() {
        // Prints the topic list through List.toString, which calls toString on each Topic.
        return "BabySaidTopic{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", desc='" + desc + '\'' +
                ", picUrl='" + picUrl + '\'' +
                ", total='" + total + '\'' +
                ", p=" + p +
                ", m=" + m +
                ", topics=" + topics +
                '}';
    }
}
