/*
 * Exercises three ways notifications get posted and reads them back from the shadow
 * `NotificationManager`. The three are home's message of the day, geofence entry and Firebase push
 * messages. Geofence tests go through `GeofencingApi`'s static list of registered fences and its
 * kept PendingIntent: `enterFence` sends that intent and runs the service it starts. `settle`
 * waits on two `AsyncTask` markers, so a test can assert that nothing was posted. After each test
 * the fences are cleared and `processRestart` runs.
 */
package com.prisatia.repeatrewardsmemmoblib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Spinner;
import android.widget.ToggleButton;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingApi;
import com.google.android.gms.location.GeofencingEvent;
import com.google.firebase.messaging.RemoteMessage;
import com.prisatia.cafe50swestla.Reward;
import com.prisatia.geohelp.GeofenceTransitionsIntentService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import merchantstub.Xml;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.w3c.dom.Element;

/**
 * The three ways the app posts a notification: the home screen's active message, geofence
 * promotions and push messages, read back from the notification manager.
 */
public class NotificationJobsTest extends AppRun {
    /**
     * The text of the merchant's message in the stub data; home's message of the day and the
     * geofence entry both post it.
     */
    private static final String MESSAGE = "Welcome back! Show this message for a free cookie today.";

    @After
    public void dropFences() throws Exception {
        // The registered fences live in a static list, so they are cleared for the next test to
        // count from zero.
        GeofencingApi.registeredGeofences().clear();
        processRestart();
    }

    @Test
    public void activeMessage_homePostsMessageOfTheDayWithPicture_tapOpensReward() {
        startApp();
        waitFor(() -> notifications().size() == 1);
        Notification n = notifications().get(0);
        // The expected title keeps its trailing space.
        assertEquals("Cafe 50s Rewards ", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(MESSAGE, n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue(n.extras.getString(Notification.EXTRA_TEMPLATE).endsWith("BigPictureStyle"));
        // The PendingIntent's saved Intent names `Reward` as the screen a tap opens.
        assertEquals(Reward.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void activeMessage_isTheChosenHomeStoresMessage() throws Exception {
        // Changes to the stub's document are made under the `server` lock, the same lock the
        // push-token test reads it under. The message is limited to location 0002, so it only
        // shows once that store is home.
        synchronized (server) {
            ((Element) merchant("YOUR_MERCHANT_ID").getElementsByTagName("message").item(0)).setAttribute("location", "0002");
        }
        shadowOf(application()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MRRHomeActivity home = startApp();
        home.findViewById(R.id.btnSetHomeStore).performClick();
        MRRSetHomeStoreActivity store = next(home, MRRSetHomeStoreActivity.class);
        Spinner spinner = store.findViewById(R.id.sethomestore_spinner_store);
        waitFor(() -> spinner.getVisibility() == View.VISIBLE);
        // Spinner entry 1 is a different store from the default home store; the test waits until
        // the screen shows it chosen.
        spinner.setSelection(1);
        waitFor(() -> text(store, R.id.sethomestore_selectedStore).endsWith("Santa Monica"));
        // The message is picked when home starts, so nothing is posted until the app starts again
        // with the new home store.
        assertTrue(notifications().isEmpty());
        startApp();
        waitFor(() -> notifications().size() == 1);
    }

    @Test
    public void geofencePromotions_homeRegistersFences_entryPostsLocationMessageOnceADay() throws Exception {
        shadowOf(application()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        startApp();
        // The fence and the message of the day are both set up when home starts, so one wait
        // covers both.
        waitFor(() -> GeofencingApi.registeredGeofences().size() == 1 && notifications().size() == 1);
        // The fence's request id is the location code 0001.
        assertEquals("0001", GeofencingApi.registeredGeofences().get(0).getRequestId());

        enterFence("0001");
        waitFor(() -> notifications().size() == 2);
        assertEquals(MESSAGE, notifications().get(1).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // A second entry on the same day posts nothing; `settle` lets any background work finish
        // before the count is checked.
        enterFence("0001");
        settle();
        assertEquals(2, notifications().size());
    }

    @Test
    public void geofencePromotions_permissionRefused_settingsSwitchTurnsThemOnAndOff() throws Exception {
        MRRHomeActivity home = startApp();
        // Home's first request is for fine location; the denial is then delivered by hand with the
        // same request code.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        home.onRequestPermissionsResult(2, new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
                new int[] {PackageManager.PERMISSION_DENIED});
        // The default `true` means this passes only if the preference was actually written as
        // `false`.
        assertFalse(prefs().getBoolean("RRLocationAwarePreference", true));
        assertTrue(GeofencingApi.registeredGeofences().isEmpty());

        MRRSettingsActivity settings = Robolectric.buildActivity(MRRSettingsActivity.class,
                new Intent(home, MRRSettingsActivity.class)).setup().get();
        ToggleButton locationSwitch = settings.findViewById(R.id.appsettings_toggle_push4);
        assertFalse(locationSwitch.isChecked());
        locationSwitch.performClick();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(settings).getLastRequestedPermission().requestedPermissions[0]);
        // The shadow grants the permission before the result is delivered, so a permission check
        // made while handling the result also succeeds.
        shadowOf(application()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        settings.onRequestPermissionsResult(2, new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
                new int[] {PackageManager.PERMISSION_GRANTED});
        waitFor(() -> GeofencingApi.registeredGeofences().size() == 1);
        assertTrue(prefs().getBoolean("RRLocationAwarePreference", false));

        locationSwitch.performClick();
        // Turning the switch off drops the fence at once and writes the preference back to
        // `false`.
        assertTrue(GeofencingApi.registeredGeofences().isEmpty());
        assertFalse(prefs().getBoolean("RRLocationAwarePreference", true));
    }

    @Test
    public void pushToken_storedAndSentWithNextMerchantDeviceRequest() {
        // `onNewToken` keeps the token in preferences under `registration_id`. The next `Reward`
        // screen sends it, and a device record with that `regId` appears on the server.
        Robolectric.setupService(MyInstanceIDListenerService.class).onNewToken("fcm-token-new-77");
        assertEquals("fcm-token-new-77", prefs().getString("registration_id", ""));
        Robolectric.buildActivity(Reward.class).setup();
        waitFor(() -> {
            synchronized (server) {
                return Xml.find(server.data().getDocumentElement(), "device", "regId", "fcm-token-new-77") != null;
            }
        });
    }

    @Test
    public void pushMessage_postsNotificationWithPicture() {
        Map<String, String> data = new HashMap<>();
        // The `mymessage12` entry becomes the notification text and `img1` names its picture.
        data.put("mymessage12", "Double points this weekend!");
        data.put("img1", "promo1.png");
        Robolectric.setupService(MyInstanceIDListenerService.class).onMessageReceived(new RemoteMessage(data));
        waitFor(() -> notifications().size() == 1);
        Notification n = notifications().get(0);
        assertEquals("Double points this weekend!", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue(n.extras.getString(Notification.EXTRA_TEMPLATE).endsWith("BigPictureStyle"));
    }

    /** No active message for today, or a push without its text: nothing is posted. */
    @Test
    public void notifications_noActiveMessageOrPushWithoutText_postNothing() {
        synchronized (server) {
            // Setting the message's `to` attribute to a date already past leaves no message for
            // today.
            merchant("YOUR_MERCHANT_ID").getElementsByTagName("message").item(0).getAttributes().getNamedItem("to").setNodeValue("20240102");
        }
        startApp();
        Map<String, String> data = new HashMap<>();
        data.put("img1", "promo1.png");
        // A push with a picture but no `mymessage12` text.
        Robolectric.setupService(MyInstanceIDListenerService.class).onMessageReceived(new RemoteMessage(data));
        // A missing notification can't be waited for, so `settle` lets background work finish
        // before the list is checked empty.
        settle();
        assertTrue(notifications().isEmpty());
    }

    /** Plays Play services: sends the kept PendingIntent with the entry event, and runs the service it starts. */
    private void enterFence(String id) throws Exception {
        // The event Intent carries the extras `GeofencingEvent` reads: an enter transition and the
        // triggering request ids.
        Intent event = new Intent().putExtra(GeofencingEvent.EXTRA_TRANSITION, Geofence.GEOFENCE_TRANSITION_ENTER)
                .putExtra(GeofencingEvent.EXTRA_TRIGGERING_REQUEST_IDS, new String[] {id});
        // Sending the PendingIntent the app registered starts its service, which the shadow
        // application records instead of running.
        GeofencingApi.registeredPendingIntent().send(context(), 0, event);
        Intent started = shadowOf(application()).getNextStartedService();
        // The recorded service Intent is handled synchronously on this thread.
        Robolectric.buildIntentService(GeofenceTransitionsIntentService.class, started).create().handleIntent();
    }

    /** Waits until the background calls started so far, and those their results start, have shown their results. */
    private static void settle() {
        // `execute` queues tasks serially, so the first marker ends only after tasks queued before
        // it. The second catches tasks started from those tasks' results.
        marker();
        marker();
    }

    private static void marker() {
        // A one-element array lets the anonymous task set the flag the lambda below reads.
        boolean[] done = new boolean[1];
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... v) {
                return null;
            }

            @Override
            protected void onPostExecute(Void v) {
                done[0] = true;
            }
        }.execute();
        waitFor(() -> done[0]);
    }

    private static List<Notification> notifications() {
        return shadowOf((NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static Application application() {
        return (Application) context();
    }
}
