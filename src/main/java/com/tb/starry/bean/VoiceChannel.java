package com.tb.starry.bean;

import java.util.ArrayList;

/**
 * One page of a voice channel: its voices, the filters (selects) it offers, the child's watches
 * when the reply sends them, the total number of voices and the page size. The voice list starts
 * empty, so a reply without voices still gives a list.
 */
public class VoiceChannel {

    ArrayList<Voice> voiceList = new ArrayList<Voice>();
    ArrayList<VoiceFilter> selects;
    ArrayList<Watch> watches;
    int total;
    int pageSize;

    public ArrayList<Voice> getVoiceList() {
        return voiceList;
    }

    public void setVoiceList(ArrayList<Voice> voiceList) {
        this.voiceList = voiceList;
    }

    public ArrayList<VoiceFilter> getSelects() {
        return selects;
    }

    public void setSelects(ArrayList<VoiceFilter> selects) {
        this.selects = selects;
    }

    public ArrayList<Watch> getWatches() {
        return watches;
    }

    public void setWatches(ArrayList<Watch> watches) {
        this.watches = watches;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    @Override
    public String toString() {
        return "VoiceChannel{" +
                "voiceList=" + voiceList +
                ", selects=" + selects +
                ", watches=" + watches +
                ", total=" + total +
                ", pageSize=" + pageSize +
                '}';
    }
}
