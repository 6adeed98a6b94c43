package com.tb.starry.bean;

/**
 * A reply holding grow articles, with the total count the server reports.
 */
public class ArticleModularContent<T> extends Bean<T> {

    int total;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    @Override
    public String toString() {
        return "ArticleModularContent{" +
                "total=" + total +
                '}';
    }
}
