package com.zentalia.tuneIn.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * The phone's last known location, which TuneIn uses to suggest local stations.
 */
public class LocationHelper {
    private static LocationHelper instance;
    private final LocationManager locationManager;

    private LocationHelper(Context context) {
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public static synchronized LocationHelper getInstance(Context context) {
        if (instance == null) {
            instance = new LocationHelper(context);
        }
        return instance;
    }

    /**
     * The newest last known fix of the network and GPS providers, or null when there is none or
     * location permission is not granted.
     */
    public Location getLocation() {
        if (locationManager == null) {
            return null;
        }
        Location best = null;
        for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
            try {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // no permission, or no such provider on this phone
            }
        }
        return best;
    }
}
