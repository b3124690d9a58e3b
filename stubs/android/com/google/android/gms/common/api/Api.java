package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services (a host program on the device, not rebuilt here): names one API a GoogleApiClient connects to.
 */
public class Api {

    final String nom;

    public Api(String nom) {
        this.nom = nom;
    }
}
