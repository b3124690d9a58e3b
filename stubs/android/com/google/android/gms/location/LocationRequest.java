package com.google.android.gms.location;

/**
 * Stand-in for Google Play services location (a host program on the device, not rebuilt here): a request for location updates, with the defaults.
 */
public class LocationRequest {
}
