/*
 * Stand-in for Google Play services' com.google.android.gms.location.GeofencingEvent. Play services is a
 * client library of the Play services app, which does not run here. fromIntent reads the extras named
 * below; a run playing Play services fills them into the PendingIntent kept by GeofencingApi when it
 * sends it. Only the members the app calls.
 */
package com.google.android.gms.location;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class GeofencingEvent {
    /** int: the transition, e.g. Geofence.GEOFENCE_TRANSITION_ENTER. */
    public static final String EXTRA_TRANSITION = "com.google.android.gms.location.EXTRA_TRANSITION";
    /** String[]: the request ids of the triggering geofences. */
    public static final String EXTRA_TRIGGERING_REQUEST_IDS = "com.google.android.gms.location.EXTRA_TRIGGERING_REQUEST_IDS";
    /** int: an error code; absent (or -1) means no error. */
    public static final String EXTRA_ERROR_CODE = "com.google.android.gms.location.EXTRA_ERROR_CODE";

    private final int errorCode;
    private final int transition;
    private final List<Geofence> triggeringGeofences;

    private GeofencingEvent(int errorCode, int transition, List<Geofence> triggeringGeofences) {
        this.errorCode = errorCode;
        this.transition = transition;
        this.triggeringGeofences = triggeringGeofences;
    }

    /** Null when the intent is null. Without the extras: no error, transition -1, no geofences. */
    public static GeofencingEvent fromIntent(Intent intent) {
        if (intent == null) {
            return null;
        }
        List<Geofence> triggering = new ArrayList<Geofence>();
        String[] ids = intent.getStringArrayExtra(EXTRA_TRIGGERING_REQUEST_IDS);
        if (ids != null) {
            for (String id : ids) {
                triggering.add(new Geofence.Builder().setRequestId(id).build());
            }
        }
        return new GeofencingEvent(intent.getIntExtra(EXTRA_ERROR_CODE, -1),
                intent.getIntExtra(EXTRA_TRANSITION, -1), triggering);
    }

    public boolean hasError() {
        return errorCode != -1;
    }

    public int getGeofenceTransition() {
        return transition;
    }

    public List<Geofence> getTriggeringGeofences() {
        return triggeringGeofences;
    }
}
