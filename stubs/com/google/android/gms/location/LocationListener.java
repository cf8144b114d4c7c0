/*
 * Stand-in for Google Play services' com.google.android.gms.location.LocationListener, the listener
 * FusedLocationApi delivers location updates to. Play services is a client library of the Play services
 * app, which does not run here.
 */
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
