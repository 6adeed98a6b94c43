package com.tb.starry.bean;

import java.io.Serializable;

/**
 * A server reply: the result code and text of its "msg" part, and the object parsed from the rest.
 */
public class Bean<T> implements Serializable {

    String code;
    String msg;
    T returnObj;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getReturnObj() {
        return returnObj;
    }

    public void setReturnObj(T returnObj) {
        this.returnObj = returnObj;
    }
}
