package com.tb.starry.bean;

/**
 * Reply of a watch bind request; result is the server's result text.
 */
public class Bind extends Bean {

    String result;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    @Override
    public String toString() {
        return "Bind{" +
                "result='" + result + '\'' +
                '}';
    }
}
