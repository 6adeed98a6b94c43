/*
 * Response type whose Bean payload is a list of BabyTheme entries, with an extra shakeFlag string.
 */
package com.tb.starry.bean;

import java.util.List;

public class BabyThemList extends Bean<List<BabyTheme>> {


    private String shakeFlag;

    public String getShakeFlag() {
        return shakeFlag;
    }

    public void setShakeFlag(String shakeFlag) {
        this.shakeFlag = shakeFlag;
    }
}
