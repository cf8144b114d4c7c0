/*
 * Stand-in for Google Play services' GeofencingApi (LocationServices.GeofencingApi). Play services is a
 * client library of the Play services app, which does not run here, so nothing watches the device's
 * position against the fences. This keeps the geofences and the PendingIntent they were added with;
 * a run plays Play services by reading them (registeredGeofences, registeredPendingIntent) and sending
 * that PendingIntent with the extras GeofencingEvent.fromIntent reads. As with the real client, calls
 * need a connected GoogleApiClient. Only the members the app calls.
 */
package com.google.android.gms.location;

import android.app.PendingIntent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GeofencingApi {
    private static final List<Geofence> geofences = new ArrayList<Geofence>();
    private static PendingIntent pendingIntent;

    GeofencingApi() {
    }

    /** Run hook: the geofences added and not removed. */
    public static List<Geofence> registeredGeofences() {
        return geofences;
    }

    /** Run hook: the PendingIntent the kept geofences were added with, or null. */
    public static PendingIntent registeredPendingIntent() {
        return pendingIntent;
    }

    private static void checkConnected(GoogleApiClient client) {
        if (!client.isConnected()) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
    }

    /** A geofence with the request id of one already kept replaces it. */
    public void addGeofences(GoogleApiClient client, List<Geofence> toAdd, PendingIntent intent) {
        checkConnected(client);
        for (Geofence g : toAdd) {
            for (Iterator<Geofence> it = geofences.iterator(); it.hasNext(); ) {
                if (it.next().getRequestId().equals(g.getRequestId())) {
                    it.remove();
                }
            }
            geofences.add(g);
        }
        pendingIntent = intent;
    }

    public void removeGeofences(GoogleApiClient client, PendingIntent intent) {
        checkConnected(client);
        if (intent != null && intent.equals(pendingIntent)) {
            geofences.clear();
            pendingIntent = null;
        }
    }
}
