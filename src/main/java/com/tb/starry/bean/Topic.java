/*
 * Describes one forum post: its board, author, title, description, timestamps, counters, status
 * and picture URLs. It also holds flags for like, follow, block and favourite, a theme id, a voice
 * clip path and length, and a list of TopicContent parts. It implements Serializable, so a whole
 * Topic can be written with Java serialization, for example into an Android Bundle or Intent
 * extra. All accessors pass values straight through without checks or copies.
 */
package com.tb.starry.bean;

import java.io.Serializable;
import java.util.List;

public class Topic implements Serializable{


    /**
     * The id is a String while boardId and userId are ints, so comparisons against each id must
     * use its own type.
     */
    private String id;
    private int boardId;
    private String boardName;
    private int userId;
    private String userFaceUrl;
    private String userName;
    private String title;
    /**
     * Its accessors are named gettDesc and settDesc, and callers must use those exact names.
     */
    private String tDesc;
    private String createTime;
    private int clickCount;
    private String lastClickTime;
    private int replyCount;
    private int niceCount;
    private int status;
    /**
     * Boolean fields carry an is prefix; their getters reuse the field name, and their setters
     * drop the prefix, as in isTop() and setTop(boolean).
     */
    private boolean isTop;
    private String picUrl;
    /**
     * picUrl holds one URL and picUrls holds one string meant for several. Nothing here splits it,
     * so its format is set by whoever fills it.
     */
    private String picUrls;
    private boolean isNice;//点赞
    private boolean isAttention;//关注
    private boolean isShield;//屏蔽
    private boolean isCollect;//收藏

    private String themeID; //主题id
    private String voicePath; //语音路径
    /**
     * Stored as a long, with no unit or range enforced here.
     */
    private long voiceTime; //语音播放时长

    /**
     * Java serialization of a Topic also writes this list. The list and every TopicContent in it
     * must therefore be serializable, or writing fails with NotSerializableException.
     */
    private List<TopicContent> topicContents;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getBoardId() {
        return boardId;
    }

    public void setBoardId(int boardId) {
        this.boardId = boardId;
    }

    public String getBoardName() {
        return boardName;
    }

    public void setBoardName(String boardName) {
        this.boardName = boardName;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserFaceUrl() {
        return userFaceUrl;
    }

    public void setUserFaceUrl(String userFaceUrl) {
        this.userFaceUrl = userFaceUrl;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String gettDesc() {
        return tDesc;
    }

    public void settDesc(String tDesc) {
        this.tDesc = tDesc;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getClickCount() {
        return clickCount;
    }

    public void setClickCount(int clickCount) {
        this.clickCount = clickCount;
    }

    public String getLastClickTime() {
        return lastClickTime;
    }

    public void setLastClickTime(String lastClickTime) {
        this.lastClickTime = lastClickTime;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public int getNiceCount() {
        return niceCount;
    }

    public void setNiceCount(int niceCount) {
        this.niceCount = niceCount;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isTop() {
        return isTop;
    }

    public void setTop(boolean top) {
        isTop = top;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getPicUrls() {
        return picUrls;
    }

    public void setPicUrls(String picUrls) {
        this.picUrls = picUrls;
    }

    public boolean isNice() {
        return isNice;
    }

    public void setNice(boolean nice) {
        isNice = nice;
    }

    public boolean isAttention() {
        return isAttention;
    }

    public void setAttention(boolean attention) {
        isAttention = attention;
    }

    public boolean isShield() {
        return isShield;
    }

    public void setShield(boolean shield) {
        isShield = shield;
    }

    public boolean isCollect() {
        return isCollect;
    }

    public void setCollect(boolean collect) {
        isCollect = collect;
    }

    public List<TopicContent> getTopicContents() {
        return topicContents;
    }

    public void setTopicContents(List<TopicContent> topicContents) {
        this.topicContents = topicContents;
    }



    /**
     * The printed form ends at topicContents and leaves out themeID, voicePath and voiceTime.
     */
    @Override
    public String toString() {
        return "Topic{" +
                "id='" + id + '\'' +
                ", boardId=" + boardId +
                ", boardName='" + boardName + '\'' +
                ", userId=" + userId +
                ", userFaceUrl='" + userFaceUrl + '\'' +
                ", userName='" + userName + '\'' +
                ", title='" + title + '\'' +
                ", tDesc='" + tDesc + '\'' +
                ", createTime='" + createTime + '\'' +
                ", clickCount=" + clickCount +
                ", lastClickTime='" + lastClickTime + '\'' +
                ", replyCount=" + replyCount +
                ", niceCount=" + niceCount +
                ", status=" + status +
                ", isTop=" + isTop +
                ", picUrl='" + picUrl + '\'' +
                ", picUrls='" + picUrls + '\'' +
                ", isNice=" + isNice +
                ", isAttention=" + isAttention +
                ", isShield=" + isShield +
                ", isCollect=" + isCollect +
                ", topicContents=" + topicContents +
                '}';
    }

    public String getVoicePath() {
        return voicePath;
    }

    public void setVoicePath(String voicePath) {
        this.voicePath = voicePath;
    }

    public String getThemeID() {
        return themeID;
    }

    public void setThemeID(String themeID) {
        this.themeID = themeID;
    }

    public long getVoiceTime() {
        return voiceTime;
    }

    public void setVoiceTime(long voiceTime) {
        this.voiceTime = voiceTime;
    }
}
