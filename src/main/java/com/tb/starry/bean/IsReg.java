package com.tb.starry.bean;

/**
 * Whether a mobile number is registered: result "1" means it is.
 */
public class IsReg extends Bean {

    String result;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    @Override
    public String toString() {
        return "IsReg{" +
                "result='" + result + '\'' +
                '}';
    }
}
