/*
 * Plain Gson-mapped holder: each field takes the JSON key named in its annotation, and the getters
 * return it unchanged, null when the key was absent.
 */
package com.ak.poulay.coursa.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One place with its address and coordinates (recuperer_place_details.php).
 */
public class PlaceDetails {

    @SerializedName("place_id")
    @Expose
    private String placeId;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("adresse")
    @Expose
    private String adresse;

    /**
     * Boxed Double, so a missing coordinate stays null instead of 0.0; unboxing it into a double
     * then throws NullPointerException.
     */
    @SerializedName("location_latitude")
    @Expose
    private Double locationLatitude;

    @SerializedName("location_longitude")
    @Expose
    private Double locationLongitude;

    public String getPlaceId() {
        return placeId;
    }

    public String getName() {
        return name;
    }

    public String getAdresse() {
        return adresse;
    }

    public Double getLocationLatitude() {
        return locationLatitude;
    }

    public Double getLocationLongitude() {
        return locationLongitude;
    }
}
