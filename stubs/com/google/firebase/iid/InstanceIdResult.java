/*
 * Stand-in for Firebase's com.google.firebase.iid.InstanceIdResult. Firebase is a client library of
 * Google's servers, which are not reached here. Only the member the app calls.
 */
package com.google.firebase.iid;

public class InstanceIdResult {
    private final String token;

    InstanceIdResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
