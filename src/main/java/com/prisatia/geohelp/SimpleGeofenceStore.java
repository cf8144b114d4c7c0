/*
 * Writes each geofence's values into the private SharedPreferences file, one key per field, so
 * they outlast the process. The id given to setGeofence, not the fence's own id, forms the key
 * prefix.
 */
package com.prisatia.geohelp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the geofences in the SharedPreferences file "SharedPreferencesLOC", each value under
 * "geofence_" + id + "_" + field.
 */
public class SimpleGeofenceStore {
    private static final String SHARED_PREFERENCES = "SharedPreferencesLOC";
    private final SharedPreferences mPrefs;

    public SimpleGeofenceStore(Context context) {
        mPrefs = context.getSharedPreferences(SHARED_PREFERENCES, Context.MODE_PRIVATE);
    }

    public void setGeofence(String id, SimpleGeofence geofence) {
        String key = "geofence_" + id + "_";
        // Doubles go in as strings because SharedPreferences has no double type and putFloat would
        // lose precision. apply saves in memory at once and writes to disk in the background.
        mPrefs.edit()
                .putString(key + "lat", String.valueOf(geofence.latitude))
                .putString(key + "lng", String.valueOf(geofence.longitude))
                .putFloat(key + "radius", geofence.radius)
                .putLong(key + "expiration", geofence.expirationDuration)
                .putInt(key + "transition", geofence.transitionType)
                .apply();
    }
}
