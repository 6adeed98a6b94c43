// Plain stand-in for the AMap search SDK (GeocodeQuery), which can't be had here.
// A geocode request: a place name and the city to search in ("" or null for anywhere).
package com.amap.api.services.geocoder;

public class GeocodeQuery {
    private String locationName;
    private String city;

    public GeocodeQuery(String locationName, String city) {
        this.locationName = locationName;
        this.city = city;
    }

    String getLocationName() {
        return locationName;
    }

    String getCity() {
        return city;
    }
}
