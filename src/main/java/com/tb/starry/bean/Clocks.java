package com.tb.starry.bean;

import java.util.List;

/**
 * Bean subclass wrapping a list of Clock objects under the name bells.
 */
public class Clocks extends Bean {

    List<Clock> bells;

    public List<Clock> getBells() {
        return bells;
    }

    /**
     * Keeps the caller's list reference as is.
     */
    public void setBells(List<Clock> bells) {
        this.bells = bells;
    }

    @Override
    public String toString() {
        return "Clocks{" +
                "bells=" + bells +
                '}';
    }

}
