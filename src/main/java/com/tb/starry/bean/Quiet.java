package com.tb.starry.bean;

/**
 * In-class mute state of the watch. status is "1"/"0" or "on"/"off" by watch version; date is the
 * week mask as a number and time the span "HH:mm:ss-HH:mm:ss".
 */
public class Quiet extends Bean {

    String status; //静音状态
    String date; //重复周期
    String time; //静音时段

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return "Quiet{" +
                "status='" + status + '\'' +
                ", date='" + date + '\'' +
                ", time='" + time + '\'' +
                '}';
    }
}
