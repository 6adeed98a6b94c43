/*
 * Holds a list of Upload entries under the name urls, with one getter and one setter.
 */
package com.tb.starry.bean;

import java.util.List;

public class PloadBatch {
    private List<Upload> urls;

    public List<Upload> getUrls() {
        return urls;
    }

    public void setUrls(List<Upload> urls) {
        this.urls = urls;
    }
}
