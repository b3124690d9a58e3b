package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Play services maps (a host program on the device, not rebuilt here): a marker on the map (only named by the app).
 */
public class Marker {
}
