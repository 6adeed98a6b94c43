/*
 * Reply bean that keeps its category list in its own list field, beside the raw-typed returnObj
 * inherited from Bean.
 */
package com.tb.starry.bean;

import java.util.List;

/**
 * Reply holding the subscription categories.
 */
public class CategoryList extends Bean {

    List<Category> list;

    public List<Category> getList() {
        return list;
    }

    public void setList(List<Category> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "CategoryList{" +
                "list=" + list +
                '}';
    }
}
