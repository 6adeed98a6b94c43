/*
 * Wraps the prize list in a Bean subclass; getPrizes returns the stored list itself, so a caller's
 * changes to it show through this object too.
 */
package com.tb.starry.bean;

import java.util.List;

/**
 * All prizes of the campaign.
 */
public class PrizeList extends Bean {

    List<Prize> prizes; //奖品列表

    public List<Prize> getPrizes() {
        return prizes;
    }

    public void setPrizes(List<Prize> prizes) {
        this.prizes = prizes;
    }

    @Override
    public String toString() {
        return "PrizeList{" +
                "prizes=" + prizes +
                '}';
    }
}
