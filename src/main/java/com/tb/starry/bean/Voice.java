/*
 * Carries one audio item's fifteen text fields and lets Android pass it between components as a
 * Parcelable. writeToParcel flattens the fields into a Parcel, and the Parcel constructor, reached
 * through CREATOR, reads them back. A Parcel stores values by position with no names, so both
 * sides must visit the fields in the same order. The no-argument constructor and the setters let
 * code build a Voice by hand, and toString dumps every field for logging.
 */
package com.tb.starry.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Voice implements Parcelable {

    /**
     * Android looks up this public static field by name when it unparcels a Voice.
     * createFromParcel delegates to the Parcel constructor, and newArray only allocates an empty
     * array of the requested size.
     */
    public final static Creator<Voice> CREATOR = new Creator<Voice>() {
        public Voice createFromParcel(Parcel in) {
            return new Voice(in);
        }

        public Voice[] newArray(int size) {
            return new Voice[size];
        }
    };
    private String id;
    private String channelId;
    private String pChannelId;
    private String title;
    private String description;
    private String difficulty;
    private String series;
    private String playTime;
    private String contentUrl;
    private String rawFilePath;
    private String compressedFilePath;
    private String createTime;
    private String playPicUrl;
    private String playBgPicUrl;
    private String degree;

    public Voice() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. Adding, removing or
     * reordering a field on one side but not the other shifts every later value into the wrong
     * field. A null written by writeString comes back as null.
     */
    protected Voice(Parcel in) {
        id = in.readString();
        channelId = in.readString();
        pChannelId = in.readString();
        title = in.readString();
        description = in.readString();
        difficulty = in.readString();
        series = in.readString();
        playTime = in.readString();
        contentUrl = in.readString();
        rawFilePath = in.readString();
        compressedFilePath = in.readString();
        createTime = in.readString();
        playPicUrl = in.readString();
        playBgPicUrl = in.readString();
        degree = in.readString();
    }

    @Override
    public int describeContents() {
        // Zero means the flattened form holds no file descriptors, which holds here because every
        // field is a String.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(channelId);
        dest.writeString(pChannelId);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(difficulty);
        dest.writeString(series);
        dest.writeString(playTime);
        dest.writeString(contentUrl);
        dest.writeString(rawFilePath);
        dest.writeString(compressedFilePath);
        dest.writeString(createTime);
        dest.writeString(playPicUrl);
        dest.writeString(playBgPicUrl);
        dest.writeString(degree);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getpChannelId() {
        return pChannelId;
    }

    public void setpChannelId(String pChannelId) {
        this.pChannelId = pChannelId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(String difficulty) {
        this.difficulty = difficulty;
    }

    public String getSeries() {
        return series;
    }

    public void setSeries(String series) {
        this.series = series;
    }

    public String getPlayTime() {
        return playTime;
    }

    public void setPlayTime(String playTime) {
        this.playTime = playTime;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public String getRawFilePath() {
        return rawFilePath;
    }

    public void setRawFilePath(String rawFilePath) {
        this.rawFilePath = rawFilePath;
    }

    public String getCompressedFilePath() {
        return compressedFilePath;
    }

    public void setCompressedFilePath(String compressedFilePath) {
        this.compressedFilePath = compressedFilePath;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getPlayPicUrl() {
        return playPicUrl;
    }

    public void setPlayPicUrl(String playPicUrl) {
        this.playPicUrl = playPicUrl;
    }

    public String getPlayBgPicUrl() {
        return playBgPicUrl;
    }

    public void setPlayBgPicUrl(String playBgPicUrl) {
        this.playBgPicUrl = playBgPicUrl;
    }

    public String getDegree() {
        return degree;
    }

    public void setDegree(String degree) {
        this.degree = degree;
    }

    /**
     * Returns the same shared CREATOR instance that the public field exposes.
     */
    public static Creator<Voice> getCREATOR() {
        return CREATOR;
    }

    @Override
    public String toString() {
        return "Voice{" +
                "id='" + id + '\'' +
                ", channelId='" + channelId + '\'' +
                ", pChannelId='" + pChannelId + '\'' +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", difficulty='" + difficulty + '\'' +
                ", series='" + series + '\'' +
                ", playTime='" + playTime + '\'' +
                ", contentUrl='" + contentUrl + '\'' +
                ", rawFilePath='" + rawFilePath + '\'' +
                ", compressedFilePath='" + compressedFilePath + '\'' +
                ", createTime='" + createTime + '\'' +
                ", playPicUrl='" + playPicUrl + '\'' +
                ", playBgPicUrl='" + playBgPicUrl + '\'' +
                ", degree='" + degree + '\'' +
                '}';
    }
}
