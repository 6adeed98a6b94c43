/*
 * Bean subclass holding four string values with plain getters and setters and a toString that
 * prints them all.
 */
package com.tb.starry.bean;

public class Binfo extends Bean {
    public String getBindcount() {
        return bindcount;
    }

    public void setBindcount(String bindcount) {
        this.bindcount = bindcount;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getIsinvited() {
        return isinvited;
    }

    public void setIsinvited(String isinvited) {
        this.isinvited = isinvited;
    }
    

    public String getManager() {
        return manager;
    }

    public void setManager(String manager) {
        this.manager = manager;
    }

    /**
     * All four values are kept as strings, with no parsing or checks, so counts and flags reach
     * callers in whatever form they were set.
     */
    String bindcount;
    String mobile;
    String isinvited;
    String manager;

    /**
     * Prints every field with single quotes, so a null value shows as 'null'.
     */
    @Override
    public String toString() {
        return "Binfo{" +
                "bindcount='" + bindcount + '\'' +
                ", mobile='" + mobile + '\'' +
                ", isinvited='" + isinvited + '\'' +
                ", manager='" + manager + '\'' +
                '}';
    }
   

}
