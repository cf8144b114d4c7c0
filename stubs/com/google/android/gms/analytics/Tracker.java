/*
 * Stand-in for Google Play services' com.google.android.gms.analytics.Tracker. Analytics is a client
 * library that dispatches hits to Google's servers, which are not reached here; send() hands the hit,
 * with the tracking id ("tid") and screen name ("cd") added, to GoogleAnalytics to keep. Only the
 * members the app calls.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class Tracker {
    private final GoogleAnalytics analytics;
    private final String trackingId;
    private String screenName;

    Tracker(GoogleAnalytics analytics, String trackingId) {
        this.analytics = analytics;
        this.trackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<String, String>(params);
        hit.put("tid", trackingId);
        if (screenName != null) {
            hit.put("cd", screenName);
        }
        analytics.keep(hit);
    }
}
