package com.tb.starry.bean;

/**
 * Reply to setting the user's relationship to the watch's child; result is set only when sent.
 */
public class SetRelation extends Bean {

    String result;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    @Override
    public String toString() {
        return "SetRelation{" +
                "result='" + result + '\'' +
                '}';
    }
}
