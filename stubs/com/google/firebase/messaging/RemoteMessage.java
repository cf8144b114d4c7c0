/*
 * Stand-in for Firebase's com.google.firebase.messaging.RemoteMessage, a push message from Firebase Cloud
 * Messaging (Google's servers, not reached here). A run builds one from its data map. Only the member
 * the app calls.
 */
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage {
    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = data;
    }

    public Map<String, String> getData() {
        return data;
    }
}
