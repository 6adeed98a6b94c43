package com.tb.starry.bean;

/**
 * A created recharge order: the order id, set only when the reply carries one.
 */
public class PayOrder extends Bean {

    String orderId; //订单号

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    @Override
    public String toString() {
        return "PayOrder{" +
                "orderId='" + orderId + '\'' +
                '}';
    }
}
