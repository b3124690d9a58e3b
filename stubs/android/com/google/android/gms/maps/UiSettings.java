package com.google.android.gms.maps;

/**
 * Stand-in for Google Play services maps (a host program on the device, not rebuilt here): the map's controls.
 */
public class UiSettings {

    private final GoogleMap map;
    boolean myLocationButtonEnabled = true;

    UiSettings(GoogleMap map) {
        this.map = map;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
        map.majBoutonPosition();
    }
}
