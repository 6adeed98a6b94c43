package com.tb.starry.bean;

/**
 * Bean subclass holding eight string values, each with a plain getter and setter, and a toString
 * that prints all eight in declaration order.
 */
public class Update extends Bean {
    /**
     * Every value, including flen, showversion, tarversion and updatetype, is stored as text; the
     * class does no parsing, comparison or validation, so callers convert them as needed.
     */
    String content;
    String downloadurl;
    String flen;
    String fmd5;
    String showversion;
    String tarversion;
    String title;
    String updatetype;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDownloadurl() {
        return downloadurl;
    }

    public void setDownloadurl(String downloadurl) {
        this.downloadurl = downloadurl;
    }

    /**
     * Returned as the raw string that was set, with no numeric conversion.
     */
    public String getFlen() {
        return flen;
    }

    public void setFlen(String flen) {
        this.flen = flen;
    }

    public String getFmd5() {
        return fmd5;
    }

    public void setFmd5(String fmd5) {
        this.fmd5 = fmd5;
    }

    public String getShowversion() {
        return showversion;
    }

    public void setShowversion(String showversion) {
        this.showversion = showversion;
    }

    public String getTarversion() {
        return tarversion;
    }

    public void setTarversion(String tarversion) {
        this.tarversion = tarversion;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUpdatetype() {
        return updatetype;
    }

    public void setUpdatetype(String updatetype) {
        this.updatetype = updatetype;
    }

    /**
     * Quotes each field, so a null value prints as 'null'.
     */
    @Override
    public String toString() {
        return "Update{" +
                "content='" + content + '\'' +
                ", downloadurl='" + downloadurl + '\'' +
                ", flen='" + flen + '\'' +
                ", fmd5='" + fmd5 + '\'' +
                ", showversion='" + showversion + '\'' +
                ", tarversion='" + tarversion + '\'' +
                ", title='" + title + '\'' +
                ", updatetype='" + updatetype + '\'' +
                '}';
    }
}
