/*
 * Stand-in for Firebase's com.google.firebase.iid.FirebaseInstanceId. Firebase is a client library of
 * Google's servers, which issue the messaging token and are not reached here. The token is made once
 * and kept in memory for the life of the install (the process). Only the members the app calls.
 */
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

public class FirebaseInstanceId {
    private static FirebaseInstanceId instance;

    private final String token = UUID.randomUUID().toString().replace("-", "");

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public Task<InstanceIdResult> getInstanceId() {
        return new Task<InstanceIdResult>(new InstanceIdResult(token));
    }
}
