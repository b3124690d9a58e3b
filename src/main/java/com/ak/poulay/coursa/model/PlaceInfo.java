/*
 * Holds one place suggestion as Gson maps it from JSON: a full description, two text parts and a
 * place id. Each is a string read from the snake_case key in its SerializedName. With no explicit
 * constructor, all four fields stay null until Gson or the setters fill them.
 */
package com.ak.poulay.coursa.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PlaceInfo {

    @SerializedName("place_description")
    @Expose
    private String placeDescription;
    @SerializedName("place_text1")
    @Expose
    private String placeText1;
    @SerializedName("place_text2")
    @Expose
    private String placeText2;
    /**
     * This key feeds getPlaceId, the only identifier field here.
     */
    @SerializedName("place_id")
    @Expose
    private String placeId;

    public String getPlaceDescription() {
        return placeDescription;
    }

    public void setPlaceDescription(String placeDescription) {
        this.placeDescription = placeDescription;
    }

    public String getPlaceText1() {
        return placeText1;
    }

    public void setPlaceText1(String placeText1) {
        this.placeText1 = placeText1;
    }

    public String getPlaceText2() {
        return placeText2;
    }

    public void setPlaceText2(String placeText2) {
        this.placeText2 = placeText2;
    }

    public String getPlaceId() {
        return placeId;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

}
