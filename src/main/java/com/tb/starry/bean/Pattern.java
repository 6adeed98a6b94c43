/*
 * Single-field reply holding the location mode as text; compare it with the String values, not
 * with numbers.
 */
package com.tb.starry.bean;

/**
 * The watch's location mode, "1", "2" or "3" as text.
 */
public class Pattern extends Bean {

    String pattern; //定位模式

    public String getPattern() {
        return pattern;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    @Override
    public String toString() {
        return "Pattern{" +
                "pattern='" + pattern + '\'' +
                '}';
    }
}
