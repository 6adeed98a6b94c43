/*
 * Groups a day's Location entries with three summary Strings. The list is stored and returned as
 * the same object, and any field that is never set stays null.
 */
package com.tb.starry.bean;

import java.util.List;

/**
 * Reply of the location history of a day: the stays, and the day's steps, calories and food
 * comparison.
 */
public class History extends Bean {

    /**
     * Kept in the order it was given; nothing here sorts the stays or checks that they overlap or
     * not.
     */
    List<Location> locs;
    String step;
    String calorie;
    String comparefood;

    public List<Location> getLocs() {
        return locs;
    }

    public void setLocs(List<Location> locs) {
        this.locs = locs;
    }

    public String getStep() {
        return step;
    }

    public void setStep(String step) {
        this.step = step;
    }

    public String getCalorie() {
        return calorie;
    }

    public void setCalorie(String calorie) {
        this.calorie = calorie;
    }

    public String getComparefood() {
        return comparefood;
    }

    public void setComparefood(String comparefood) {
        this.comparefood = comparefood;
    }

    @Override
    public String toString() {
        // Prints each Location through its own toString.
        return "History{" +
                "locs=" + locs +
                ", step='" + step + '\'' +
                ", calorie='" + calorie + '\'' +
                ", comparefood='" + comparefood + '\'' +
                '}';
    }
}
