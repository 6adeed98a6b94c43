/*
 * Extends Bean with Prize as its type argument, so the prize comes through the inherited object.
 * This class adds fourteen String fields for the receiver, the delivery and the win. Every value,
 * times and numbers included, is passed through its getter and setter unchanged, and none is
 * parsed or checked here.
 */
package com.tb.starry.bean;

/**
 * The receiving details of one win: the receiver and address, the win record id (wId), the status,
 * the win time, the delivery and the service text. returnObj holds the prize.
 */
public class UserPrizeInfo extends Bean<Prize> {

    String userName;
    String mobile;
    /**
     * Nothing here joins the address parts or checks them against province, city, area or zipCode;
     * a caller showing a full address must combine the parts itself.
     */
    String address;
    String addressDetails;
    String zipCode;
    String province;
    String city;
    String area;
    /**
     * Holds the same kind of win record id that a Shake result carries in its own wId field.
     */
    String wId;
    /**
     * Kept as text and its values are not defined here, so compare it with equals against the
     * exact strings the server sends.
     */
    String status;
    String winTime;
    /**
     * The express name and number read null when not set, so a screen showing delivery details
     * must handle their absence.
     */
    String expressName;
    String expressNo;
    String serviceDesc;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddressDetails() {
        return addressDetails;
    }

    public void setAddressDetails(String addressDetails) {
        this.addressDetails = addressDetails;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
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

    public String getwId() {
        return wId;
    }

    public void setwId(String wId) {
        this.wId = wId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getWinTime() {
        return winTime;
    }

    public void setWinTime(String winTime) {
        this.winTime = winTime;
    }

    public String getExpressName() {
        return expressName;
    }

    public void setExpressName(String expressName) {
        this.expressName = expressName;
    }

    public String getExpressNo() {
        return expressNo;
    }

    public void setExpressNo(String expressNo) {
        this.expressNo = expressNo;
    }

    public String getServiceDesc() {
        return serviceDesc;
    }

    public void setServiceDesc(String serviceDesc) {
        this.serviceDesc = serviceDesc;
    }

    @Override
    public String toString() {
        // Prints only this class's fields, leaving out the prize held through the superclass, and
        // includes the mobile number and address.
        return "UserPrizeInfo{" +
                "userName='" + userName + '\'' +
                ", mobile='" + mobile + '\'' +
                ", address='" + address + '\'' +
                ", addressDetails='" + addressDetails + '\'' +
                ", zipCode='" + zipCode + '\'' +
                ", province='" + province + '\'' +
                ", city='" + city + '\'' +
                ", area='" + area + '\'' +
                ", wId='" + wId + '\'' +
                ", status='" + status + '\'' +
                ", winTime='" + winTime + '\'' +
                ", expressName='" + expressName + '\'' +
                ", expressNo='" + expressNo + '\'' +
                ", serviceDesc='" + serviceDesc + '\'' +
                '}';
    }
}
