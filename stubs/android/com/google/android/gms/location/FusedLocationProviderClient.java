package com.google.android.gms.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for Google Play services location (a host program on the device, not rebuilt here): the last known location is the newest one Android's LocationManager\n * knows of, or null.
 */
public class FusedLocationProviderClient {

    private final Context context;

    FusedLocationProviderClient(Context context) {
        this.context = context;
    }

    @SuppressLint("MissingPermission")
    public Task<Location> getLastLocation() {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location derniere = null;
        for (String fournisseur : lm.getAllProviders()) {
            Location l = lm.getLastKnownLocation(fournisseur);
            if (l != null && (derniere == null || l.getTime() > derniere.getTime())) {
                derniere = l;
            }
        }
        return Tasks.forResult(derniere);
    }
}
