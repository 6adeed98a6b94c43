/*
 * Holds one watch alarm as five String fields and moves it between components through the Android
 * Parcel mechanism. writeToParcel writes id, name, time, type and status in that order, and the
 * Parcel constructor, reached through CREATOR, reads them back in the same order. A field added to
 * one list must therefore be added at the same spot in the other. The no-argument constructor and
 * the setters build an instance from other data.
 */
package com.tb.starry.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One alarm of the watch; time is "HH:mm" and status "1" when it is on. Parcelable, as it is passed
 * to the editor.
 */
public class Clock implements Parcelable {

    /**
     * Required by Parcelable: the platform looks up this static field by name to rebuild a Clock
     * from a Parcel or to size an array of them.
     */
    public static final Creator<Clock> CREATOR = new Creator<Clock>() {
        @Override
        public Clock createFromParcel(Parcel in) {
            return new Clock(in);
        }

        @Override
        public Clock[] newArray(int size) {
            return new Clock[size];
        }
    };

    String id;
    String name;
    String time;
    String type;
    String status;

    public Clock() {
    }

    /**
     * Reads the fields in the same order writeToParcel writes them. A Parcel stores no names, so a
     * mismatch would put one field's text into another without any error.
     */
    protected Clock(Parcel in) {
        id = in.readString();
        name = in.readString();
        time = in.readString();
        type = in.readString();
        status = in.readString();
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(time);
        dest.writeString(type);
        dest.writeString(status);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "Clock{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", time='" + time + '\'' +
                ", type='" + type + '\'' +
                ", status='" + status + '\'' +
                '}';
    }
}
