package com.tb.starry.bean;

/**
 * The reply to a file upload: the stored file's url and the host (shost) that serves it.
 */
public class Upload extends Bean {

    String url;
    String shost;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getShost() {
        return shost;
    }

    public void setShost(String shost) {
        this.shost = shost;
    }

    @Override
    public String toString() {
        return "Upload{" +
                "url='" + url + '\'' +
                ", shost='" + shost + '\'' +
                '}';
    }
}
