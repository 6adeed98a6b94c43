/*
 * Plain data holder for one page of a board. It holds the board's own id, name, description and
 * picture, the paging numbers, and two lists, one of topics and one of topic banners, each with a
 * getter and setter and printed by toString.
 */
package com.tb.starry.bean;

import java.util.List;

/**
 * A board with one page of its topics and its banners; p is the page and m the page count.
 */
public class BoardTopicList {

    String boardId;
    String boardName;
    String boardDesc;
    String boardPicUrl;
    /**
     * total is an int here, while BabySaidTopic keeps its total as a string.
     */
    int total;
    /**
     * Unset ints read as 0.
     */
    int p;
    int m;
    /**
     * Both lists stay null until set; toString then prints null for them.
     */
    List<Topic> topics;
    List<TopicBanner> banners;

    public String getBoardId() {
        return boardId;
    }

    public void setBoardId(String boardId) {
        this.boardId = boardId;
    }

    public String getBoardName() {
        return boardName;
    }

    public void setBoardName(String boardName) {
        this.boardName = boardName;
    }

    public String getBoardDesc() {
        return boardDesc;
    }

    public void setBoardDesc(String boardDesc) {
        this.boardDesc = boardDesc;
    }

    public String getBoardPicUrl() {
        return boardPicUrl;
    }

    public void setBoardPicUrl(String boardPicUrl) {
        this.boardPicUrl = boardPicUrl;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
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

    public List<Topic> getTopics() {
        return topics;
    }

    public void setTopics(List<Topic> topics) {
        this.topics = topics;
    }

    public List<TopicBanner> getBanners() {
        return banners;
    }

    public void setBanners(List<TopicBanner> banners) {
        this.banners = banners;
    }

    @Override
    public String toString() {
        // The lists are printed through their own toString, which calls Topic and TopicBanner
        // toString for each element.
        return "BoardTopicList{" +
                "boardId='" + boardId + '\'' +
                ", boardName='" + boardName + '\'' +
                ", boardDesc='" + boardDesc + '\'' +
                ", boardPicUrl='" + boardPicUrl + '\'' +
                ", total=" + total +
                ", p=" + p +
                ", m=" + m +
                ", topics=" + topics +
                ", banners=" + banners +
                '}';
    }
}
