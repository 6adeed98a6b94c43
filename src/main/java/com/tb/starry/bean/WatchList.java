package com.tb.starry.bean;

import java.util.List;

/**
 * The user's watches. The list stays null when the reply holds no watches.
 */
public class WatchList extends Bean {

    List<Watch> watches;

    public List<Watch> getWatches() {
        return watches;
    }

    public void setWatches(List<Watch> watches) {
        this.watches = watches;
    }

    @Override
    public String toString() {
        return "WatchList{" +
                "watches=" + watches +
                '}';
    }
}
