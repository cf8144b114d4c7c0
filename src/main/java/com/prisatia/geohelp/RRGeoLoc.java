package com.prisatia.geohelp;

/**
 * One geofenced location from the GETActBcnLOC reply.
 */
public class RRGeoLoc {
    public double geoLat;
    public double geoLong;
    public String geoLocID;
    public float geoRange;

    public RRGeoLoc() {
    }
}
