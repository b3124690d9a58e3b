package com.google.android.gms.maps;

/**
 * Stand-in for Google Play services maps (a host program on the device, not rebuilt here).
 */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
