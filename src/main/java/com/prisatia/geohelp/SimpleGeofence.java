/*
 * Holds one circular geofence's values, fixed at construction, and turns them into a Play services
 * Geofence whose request id is the same id. SimpleGeofenceStore reads the package-private fields
 * directly to save them.
 */
package com.prisatia.geohelp;

import com.google.android.gms.location.Geofence;

/**
 * A circular geofence around one merchant location, kept by SimpleGeofenceStore and turned into a
 * Play services Geofence for registration.
 */
public class SimpleGeofence {
    final String id;
    final double latitude;
    final double longitude;
    final float radius;
    /**
     * Milliseconds, as setExpirationDuration takes them; Geofence.NEVER_EXPIRE keeps the fence
     * without end.
     */
    final long expirationDuration;
    /**
     * A bitmask of Geofence.GEOFENCE_TRANSITION_ flags, passed to setTransitionTypes as is.
     */
    final int transitionType;

    public SimpleGeofence(String id, double latitude, double longitude, float radius,
                          long expirationDuration, int transitionType) {
        this.id = id;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.expirationDuration = expirationDuration;
        this.transitionType = transitionType;
    }

    public Geofence toGeofence() {
        return new Geofence.Builder()
                .setRequestId(id)
                .setTransitionTypes(transitionType)
                .setCircularRegion(latitude, longitude, radius)
                .setExpirationDuration(expirationDuration)
                .build();
    }
}
