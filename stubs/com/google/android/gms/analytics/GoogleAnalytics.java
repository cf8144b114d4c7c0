/*
 * Stand-in for Google Play services' com.google.android.gms.analytics.GoogleAnalytics. Analytics is a
 * client library that dispatches hits to Google's servers, which are not reached here. Hits sent through
 * its trackers are kept instead (sentHits), unless the app has opted out. Only the members the app calls.
 */
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class GoogleAnalytics {
    private static GoogleAnalytics instance;
    private static final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();

    private boolean appOptOut;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /** Run hook: the hits sent, oldest first; a run may clear it. */
    public static List<Map<String, String>> sentHits() {
        return hits;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(this, trackingId);
    }

    public void setAppOptOut(boolean optOut) {
        appOptOut = optOut;
    }

    public void setLocalDispatchPeriod(int seconds) {
        // Hits are kept at once; there is nothing to dispatch.
    }

    void keep(Map<String, String> hit) {
        if (!appOptOut) {
            hits.add(hit);
        }
    }
}
