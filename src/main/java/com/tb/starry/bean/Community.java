/*
 * Parcelable holder for four strings, so a Community can be passed between Android components or
 * rebuilt from a Parcel. writeToParcel writes url, title, details and iconurl in that order. The
 * Parcel constructor reads them back in the same order, and CREATOR calls that constructor when
 * Android unparcels the object.
 */
package com.tb.starry.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Community implements Parcelable{
  /**
   * Android looks up this static CREATOR field by name to rebuild instances and arrays from a
   * Parcel.
   */
  public static final Parcelable.Creator<Community> CREATOR = new Creator<Community>() {
    @Override
    public Community[] newArray(int size) {
        return new Community[size];
    }
    @Override
    public Community createFromParcel(Parcel source) {
        return new Community(source);
    }
};
    public Community(){}

    public Community(String url,String title,String details,String iconurl){
        this.url = url;
        this.title = title;
        this.details = details;
        this.iconurl = iconurl;
    }

    /**
     * The reads must stay in the exact order used by writeToParcel. Reordering, adding or removing
     * a field on only one side shifts every later value into the wrong field.
     */
    public Community(Parcel parcel){
        url  = parcel.readString();
        title = parcel.readString();
        details = parcel.readString();
        iconurl = parcel.readString();
    }

    String url;
    String title;
    String details;
    String iconurl;
    /**
     * Zero means the parcel holds no file descriptors or other special objects.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order defines the wire layout that the Parcel constructor relies on.
        dest.writeString(url);
        dest.writeString(title);
        dest.writeString(details);
        dest.writeString(iconurl);
    }
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getIconurl() {
        return iconurl;
    }

    public void setIconurl(String iconurl) {
        this.iconurl = iconurl;
    }

    /**
     * Static accessor returning the same CREATOR instance.
     */
    public static Creator<Community> getCREATOR() {
        return CREATOR;
    }

    @Override
    public String toString() {
        return "Community{" +
                "url='" + url + '\'' +
                ", title='" + title + '\'' +
                ", details='" + details + '\'' +
                ", iconurl='" + iconurl + '\'' +
                '}';
    }
}
