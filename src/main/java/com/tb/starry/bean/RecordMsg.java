package com.tb.starry.bean;

/**
 * One page of history messages: the messages, the page number p, the page count m and the total
 * number of messages, as a page of subscribed messages holds them.
 */
public class RecordMsg extends SubscribeMsg {
}
