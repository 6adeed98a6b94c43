package com.tb.starry.bean;

import java.io.Serializable;

/**
 * One piece of a topic: its content (text, or a file path or url), the content type (1 picture,
 * 2 text, 3 voice), its place in the topic and, for a voice, its play time. Serializable, since
 * Topic and the draft screens carry lists of it.
 */
public class TopicContent implements Serializable {

    String content;
    int contentType;
    int order;
    long time;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return "TopicContent{" +
                "content='" + content + '\'' +
                ", contentType=" + contentType +
                ", order=" + order +
                ", time=" + time +
                '}';
    }
}
