package com.tb.starry.bean;

import java.io.Serializable;

/**
 * One place of the region tree: id, display name and code. Serializable, as it is passed to the next
 * level of the picker.
 */
public class City implements Serializable {

    String id;
    String name;
    String code;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "City{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", code='" + code + '\'' +
                '}';
    }
}
