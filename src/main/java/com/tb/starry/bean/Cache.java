/*
 * Plain data holder for one cache row, with getters and setters for its id, stored JSON text,
 * type, user ID and guid, and a toString that prints all five.
 */
package com.tb.starry.bean;

/**
 * One row of the cache table: JSON text stored per user and cache type, with its guid.
 */
public class Cache {

    int _id;
    /**
     * The JSON is kept as raw text; nothing here parses it.
     */
    String jsonText;
    int type;
    String userID;
    String guid;

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getJsonText() {
        return jsonText;
    }

    public void setJsonText(String jsonText) {
        this.jsonText = jsonText;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    @Override
    public String toString() {
        // Includes the full JSON text, so the output can be long.
        return "Cache{" +
                "_id=" + _id +
                ", jsonText='" + jsonText + '\'' +
                ", type=" + type +
                ", userID='" + userID + '\'' +
                ", guid='" + guid + '\'' +
                '}';
    }
}
