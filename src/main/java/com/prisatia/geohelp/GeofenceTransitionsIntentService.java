/*
 * Handles geofence transition intents on the IntentService worker thread and turns an entry event
 * into a server-backed notification at most once per day. onCreate loads the saved loyalty key
 * from the RRInfoSaved preferences. onHandleIntent does nothing for events with an error or for
 * transitions other than enter. Otherwise it checks and updates the last alert date in the same
 * preferences. It then picks a location id from the triggering geofences and passes it, with the
 * key and type "G", to RRNotificationsActBeacon. A debug state of "Y" lifts the daily limit.
 */
package com.prisatia.geohelp;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.prisatia.repeatrewardsmemmoblib.Constants;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class GeofenceTransitionsIntentService extends IntentService
                                              implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener{

    public static int UNIQUE_INT_PER_CALL = 10;
    public static int not1 = 1;
    public static final int NOTIFICATION_ID = 1;
    private GoogleApiClient mGoogleApiClient;
    private static final String TAG = "APRA";
    /**
     * Filled by onCreate before any intent is handled; it defaults to an empty string when nothing
     * was saved under this key.
     */
    private String loyaltymemberMIX="";


    private NotificationManager mNotificationManager;
    NotificationCompat.Builder builder;

    public GeofenceTransitionsIntentService() {
        // IntentService uses this name for the worker thread that runs onHandleIntent.
        super(GeofenceTransitionsIntentService.class.getSimpleName());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SharedPreferences returnInfoRR = getSharedPreferences("RRInfoSaved", MODE_PRIVATE);
        loyaltymemberMIX = returnInfoRR.getString("loyaltymemberMIX", "");
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        Log.d(TAG, "RR - Got a GEO call - 3");
        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);
        Log.d(TAG, "RR - Got a GEO call - 4");
        if (geofencingEvent.hasError()) {
            Log.d(TAG, "RR - Got a GEO call - 6");
        } else {
            Log.d(TAG, "RR - Got a GEO call - 6");
            // Get the transition type.
            // Test that a valid transition was reported
            Integer geofenceTransition = Geofence.GEOFENCE_TRANSITION_ENTER;
            // This id is sent if the event lists no triggering geofence.
            String useGEOLOCID = "0001";
            if (geofenceTransition == geofencingEvent.getGeofenceTransition())
            {
                Log.d(TAG, "RR - Got a GEO call - 8");
                // Today's date as yyyyMMdd, so an equal string stored below means an alert was
                // already sent today.
                String dateToUse = new SimpleDateFormat( "yyyyMMdd").format(new Date());
                SharedPreferences returnInfoRR = getSharedPreferences("RRInfoSaved", MODE_PRIVATE);
                String localbeaconlastcheck = returnInfoRR.getString("MERCHANT_LASTGEOALERTDATE", "");
                // In debug state the stored date counts as blank, so every enter event alerts.
                if (Constants.StringConstant.MERCHANT_DEBUG_STATE.value.equals("Y"))
                {
                    localbeaconlastcheck = "";
                }
                if (dateToUse.equals(localbeaconlastcheck) == false)
                {
                    // The date is saved before the request starts, so a failed request still uses
                    // up today's alert; commit writes synchronously, which is acceptable on this
                    // worker thread.
                    SharedPreferences.Editor editor = returnInfoRR.edit();
                    editor.putString("MERCHANT_LASTGEOALERTDATE", dateToUse);
                    editor.commit();
                    // A single event can trigger multiple geofences;
                    // the ID of the last triggered one is used
                    for (Geofence geofence : geofencingEvent.getTriggeringGeofences()) {
                        useGEOLOCID =  geofence.getRequestId();
                        useGEOLOCID = useGEOLOCID.trim();
                    }
                    RRNotificationsActBeacon beaconNotification = new RRNotificationsActBeacon();
                    beaconNotification.doACTBEACONNotification(useGEOLOCID,this, loyaltymemberMIX,"G");
                    Log.d(TAG, "RR - Got a GEO call - 7");
                }
            }
        }

    }
    /**
     * Decodes the file of this name in the app's external files directory. Returns null when
     * decoding fails or an exception is thrown, because the exception is swallowed.
     */
    private Bitmap loadImageFromLocalStore(String imageId) {
        Bitmap bm = null;

        try {
            // find the folder we saved it in
            File file = new File(getExternalFilesDir(null), imageId);
            String filePath = file.getPath();

            bm = BitmapFactory.decodeFile(filePath);
        } catch (Exception ex) {
        }

        return bm;
    }



    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }
}
