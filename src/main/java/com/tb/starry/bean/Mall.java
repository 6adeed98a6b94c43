/*
 * Single-field reply holding the mall link as received, with toString for logging.
 */
package com.tb.starry.bean;

/**
 * The mall page link.
 */
public class Mall extends Bean {

    String link; //商城链接

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    @Override
    public String toString() {
        return "Mall{" +
                "link='" + link + '\'' +
                '}';
    }
}
