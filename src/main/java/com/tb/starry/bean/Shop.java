/*
 * Keeps the mall address as a single String behind a getter and setter; it reads null when not
 * set.
 */
package com.tb.starry.bean;

/**
 * System configuration: the mall address.
 */
public class Shop extends Bean {

    String mallurl; //商城链接

    public String getMallurl() {
        return mallurl;
    }

    public void setMallurl(String mallurl) {
        this.mallurl = mallurl;
    }

    @Override
    public String toString() {
        return "Shop{" +
                "mallurl='" + mallurl + '\'' +
                '}';
    }
}
