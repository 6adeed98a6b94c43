// Plain stand-in for the AMap search SDK (RegeocodeAddress), which can't be had here.
package com.amap.api.services.geocoder;

public class RegeocodeAddress {
    private String formatAddress;

    RegeocodeAddress(String formatAddress) {
        this.formatAddress = formatAddress;
    }

    public String getFormatAddress() {
        return formatAddress;
    }
}
