/*
 * Value holder for one position. The coordinates are fixed at construction, and the city name is
 * set afterwards, once a lookup has finished.
 */
package com.netease.nim.demo.location.model;

/**
 * A device position: latitude and longitude in degrees, and the city found there (null or empty
 * when it could not be told).
 */
public class NimLocation {
    private final double latitude;
    private final double longitude;
    /**
     * The only mutable field; it stays null until setCityName is called.
     */
    private String cityName;

    public NimLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }
}
