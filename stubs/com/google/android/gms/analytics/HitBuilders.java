/*
 * Stand-in for Google Play services' com.google.android.gms.analytics.HitBuilders. Analytics is a client
 * library that dispatches hits to Google's servers, which are not reached here. Only the screen view
 * builder the app calls; its hit has type ("t") "screenview".
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    public static class ScreenViewBuilder {
        public ScreenViewBuilder() {
        }

        public Map<String, String> build() {
            Map<String, String> hit = new HashMap<String, String>();
            hit.put("t", "screenview");
            return hit;
        }
    }
}
