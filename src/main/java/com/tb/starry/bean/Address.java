/*
 * Holds one delivery address and moves it between screens as a Parcel. writeToParcel writes the
 * eight fields as strings in a fixed order. The Parcel constructor, reached through CREATOR, reads
 * them back in that same order, so the two lists must change together.
 */
package com.tb.starry.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A delivery address: receiver, mobile, region text and codes, detail and zip code. Parcelable, as the
 * address screens pass it in Bundles and result Intents.
 */
public class Address implements Parcelable {

    /**
     * Android looks up this static field by name to rebuild an Address from a Parcel; newArray
     * only sizes an empty array.
     */
    public static final Creator<Address> CREATOR = new Creator<Address>() {
        @Override
        public Address createFromParcel(Parcel in) {
            return new Address(in);
        }

        @Override
        public Address[] newArray(int size) {
            return new Address[size];
        }
    };

    String receiver;
    String addressMoible;
    String address;
    String addressDetail;
    String province;
    String city;
    String area;
    String zipCode;

    /**
     * Leaves all fields null for the setters to fill.
     */
    public Address() {
    }

    /**
     * Sets five fields and leaves province, city and area null. The parameter order differs from
     * the field order: the mobile comes fourth.
     */
    public Address(String receiver, String address, String addressDetail, String addressMoible, String zipCode) {
        this.receiver = receiver;
        this.address = address;
        this.addressDetail = addressDetail;
        this.addressMoible = addressMoible;
        this.zipCode = zipCode;
    }

    /**
     * The reads must follow writeToParcel exactly; one read out of place shifts every later value
     * into the wrong field.
     */
    protected Address(Parcel in) {
        receiver = in.readString();
        addressMoible = in.readString();
        address = in.readString();
        addressDetail = in.readString();
        province = in.readString();
        city = in.readString();
        area = in.readString();
        zipCode = in.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no content flags.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null and readString gives null back, so unset fields survive the
        // round trip.
        dest.writeString(receiver);
        dest.writeString(addressMoible);
        dest.writeString(address);
        dest.writeString(addressDetail);
        dest.writeString(province);
        dest.writeString(city);
        dest.writeString(area);
        dest.writeString(zipCode);
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public String getAddressMoible() {
        return addressMoible;
    }

    public void setAddressMoible(String addressMoible) {
        this.addressMoible = addressMoible;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddressDetail() {
        return addressDetail;
    }

    public void setAddressDetail(String addressDetail) {
        this.addressDetail = addressDetail;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    @Override
    public String toString() {
        // Prints every field for logging, with nulls shown as "null".
        return "Address{" +
                "receiver='" + receiver + '\'' +
                ", addressMoible='" + addressMoible + '\'' +
                ", address='" + address + '\'' +
                ", addressDetail='" + addressDetail + '\'' +
                ", province='" + province + '\'' +
                ", city='" + city + '\'' +
                ", area='" + area + '\'' +
                ", zipCode='" + zipCode + '\'' +
                '}';
    }
}
