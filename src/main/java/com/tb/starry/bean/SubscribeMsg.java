package com.tb.starry.bean;

import java.util.List;

/**
 * One page of subscribed messages: the messages, the page number p, the page count m and the
 * total number of messages.
 */
public class SubscribeMsg extends Bean {

    List<Message> messages;
    int p;
    int m;
    int total;

    public List<Message> getMessages() {
        return messages;
    }

    public void setMessages(List<Message> messages) {
        this.messages = messages;
    }

    public int getP() {
        return p;
    }

    public void setP(int p) {
        this.p = p;
    }

    public int getM() {
        return m;
    }

    public void setM(int m) {
        this.m = m;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    @Override
    public String toString() {
        return "SubscribeMsg{" +
                "messages=" + messages +
                ", p=" + p +
                ", m=" + m +
                ", total=" + total +
                '}';
    }
}
