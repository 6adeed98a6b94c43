package com.tb.starry.bean;

/**
 * The watch's volume level, as the String the server sends.
 */
public class WatchVoice extends Bean {

    String level;

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    @Override
    public String toString() {
        return "WatchVoice{" +
                "level='" + level + '\'' +
                '}';
    }
}
