/*
 * Stand-in for Google Play services' com.google.android.gms.location.LocationRequest, the parameters of
 * a FusedLocationApi update request. Play services is a client library of the Play services app, which
 * does not run here. Only the members the app calls; the interval is what the platform request uses.
 */
package com.google.android.gms.location;

public class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    private long interval;
    private long fastestInterval;
    private int priority;

    public LocationRequest() {
    }

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        fastestInterval = millis;
        return this;
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    long getInterval() {
        return interval;
    }
}
