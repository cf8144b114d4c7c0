/*
 * Stand-in for Firebase's com.google.firebase.messaging.FirebaseMessagingService. Firebase Cloud
 * Messaging is a client library of Google's servers and the Play services app, neither of which runs
 * here, so nothing pushes: a run plays FCM by handing a RemoteMessage to the service's
 * onMessageReceived. Only the members the app calls or overrides.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
