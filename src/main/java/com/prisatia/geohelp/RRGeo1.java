package com.prisatia.geohelp;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.LocationServices;
import com.prisatia.repeatrewardsmemmoblib.Constants;
import com.prisatia.repeatrewardsmemmoblib.MRRConnection;
import com.prisatia.repeatrewardsmemmoblib.RRHash;
import com.prisatia.repeatrewardsmemmoblib.XMLParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Downloads the merchant's geofence locations and registers them with Play services. Transitions
 * are delivered to GeofenceTransitionsIntentService. Shared through getInstance.
 */
public class RRGeo1 implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    private static RRGeo1 mInstance = null;
    public static final int  CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000;
    private static final String SHARED_PREFERENCES = "SharedPreferencesLOC";
    private static final String TAG = "APRA";

    private static final int REQUEST_LOCATION = 2;

    /**
     * These static finals are read once, when the class is first loaded. MERCHANT_URL,
     * MERCHANT_URL_INXML and MERCHANT_ACCESSCODE must already be set by then, and later changes
     * are not seen.
     */
    private static final String mUrl = Constants.StringConstant.MERCHANT_URL.value();
    private static final String mUrlXML = Constants.StringConstant.MERCHANT_URL_INXML.value();
    private static final String mCorpAccess = Constants.StringConstant.MERCHANT_ACCESSCODE.value();

    private Context useThisContext;
    private Activity useThisActivity;

    // Internal List of Geofence objects, filled from the downloaded locations.
    List<Geofence> mGeofenceList;


    // A pending intent that that is reused when calling removeGeofences(). This
    // pending intent is used to generate an intent when a matched geofence
    // transition is observed.
    private PendingIntent mGeofenceRequestIntent;

    // Holds the location client
    private GoogleApiClient mApiClient;

    // Persistent storage for geofences
    private SimpleGeofenceStore mGeofenceStorage;
    List<RRGeoLoc> mRRGeoLoc;


    public RRGeo1() {
    }

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static RRGeo1 getInstance(){
        if(mInstance == null)
        {
            mInstance = new RRGeo1();
        }
        return mInstance;
    }

    /**
     * Removes the registered geofences and disconnects. Does nothing when the client was never
     * created or is not connected.
     */
    public void stopRRGeo1()
    {
        if (mApiClient != null) {
            if (mApiClient.isConnected()) {
                LocationServices.GeofencingApi.removeGeofences(mApiClient, mGeofenceRequestIntent);
                mApiClient.disconnect();
            }
        }


    }
    /**
     * The activity is kept for the permission prompt and for Play services error resolution.
     * Returns quietly when Play services is unavailable.
     */
    public void runRRGeo1(Context context, Activity fromActivity) {

        useThisContext = context;
        useThisActivity = fromActivity;

        // Check that Google Play services is available
        if (!isGooglePlayServicesAvailable()) {
            return;
        }

        getGEOLocs();
    }

    /**
     * Each run starts with empty lists, so locations from an earlier run are not registered twice.
     */
    private void getGEOLocs()
    {
        mGeofenceStorage = new SimpleGeofenceStore(useThisContext);
        mGeofenceList = new ArrayList<Geofence>();
        mRRGeoLoc = new ArrayList<RRGeoLoc>();


        new InfoDownLoadTask_GEOLOCS().execute();

    }
    /**
     * The three placeholders are filled in order: namespace URL (followed by "/"), access code,
     * merchant ID. Only the access code is wrapped in CDATA.
     */
    public static String generateXMLForGETActBcnLOC(String merchantID_toUse) {

        final String raw = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
                " <soap12:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"" +
                " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"" +
                " xmlns:soap12=\"http://www.w3.org/2003/05/soap-envelope\">" +
                " <soap12:Body>" +
                " <GETActBcnLOC" +
                "   xmlns=\"%s/\">" +
                " <sADo><![CDATA[%s]]></sADo>" +
                " <sC>%s</sC>" +
                " </GETActBcnLOC >" +
                " </soap12:Body>" +
                " </soap12:Envelope>";
        return String.format(raw, mUrlXML, mCorpAccess, merchantID_toUse);
    }


    private class InfoDownLoadTask_GEOLOCS extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... urls) {
            // Do the long-running work in here
            String strResponse;
            MRRConnection req = new MRRConnection();
            StringBuilder xml = null;

            String merchantID_Toolbar = Constants.StringConstant.MERCHANT_ID.value();
            xml = new StringBuilder(generateXMLForGETActBcnLOC(merchantID_Toolbar));

            try {
                // On IOException the fallback text is passed to doWebResult like any other
                // response.
                strResponse = req.downloadUrl(mUrl, xml.toString());
            } catch (IOException e) {
                strResponse = "Unable to retrieve web page. URL may be invalid.";
            }
            return strResponse;
        }

        @Override
        protected void onPostExecute(String strResponse) {
            try {
                doWebResult(strResponse);

            } catch (Exception ex) {
                Toast.makeText(useThisContext, "Unable to retrieve information at this time (e.101)", Toast.LENGTH_LONG).show();


            }


        }

        private void doWebResult(String xml) {
            ArrayList<RRHash> menuItems = new ArrayList<RRHash>();
            // values of all result elements are collected in one map
            RRHash map = new RRHash();
            XMLParser parser = new XMLParser();
            Document doc = parser.getDomElement(xml); // getting DOM element
            NodeList nl;
            String sResult = "0"; // default to fail


            nl = doc.getElementsByTagName("GETActBcnLOCResult");
            for (int i = 0; i < nl.getLength(); i++) {
                Element e = (Element) nl.item(i);

                NodeList n2 = e.getChildNodes();
                for (int k = 0; k < n2.getLength(); k++) {
                    Element e2 = (Element) n2.item(k);

                    map.put(e2.getTagName(), parser.getValue(e, e2.getTagName()));

                }

            }
            // Only iResult "1" counts as success. A missing key or any other value leaves the
            // geofences untouched.
            sResult = (String) map.get("iResult");
            if (sResult != null && sResult.equals("1")) {
                String sGeoRange = (String) map.get("geoRange");
                // One range applies to every location. A missing or non-numeric geoRange throws
                // here, which ends in the e.101 toast.
                float geoRange = Float.valueOf(sGeoRange);
                // geoloc elements are searched across the whole document, not only inside the
                // result element.
                nl = doc.getElementsByTagName("geoloc");

                for (int k = 0; k < nl.getLength(); k++) {
                    Element e = (Element) nl.item(k);

                    String lat = parser.getValue(e, "geoLat") ;
                    String longit = parser.getValue(e,"geoLong");
                    String geoLID = parser.getValue(e, "geoLocationid");


                    RRGeoLoc newitem = new RRGeoLoc();
                    // A bad coordinate throws here and aborts the whole list, so no geofence gets
                    // registered.
                    newitem.geoLat = Double.valueOf(lat);
                    newitem.geoLong = Double.valueOf(longit);
                    newitem.geoLocID = geoLID;
                    newitem.geoRange = geoRange;

                    try
                    {
                        mRRGeoLoc.add(newitem);

                    } catch (Exception ex) {
                        Toast.makeText(useThisContext, ex.toString(), Toast.LENGTH_LONG).show();
                    };
                }
                // With no locations no client is created, so a later stopRRGeo1 has nothing to
                // remove.
                if (mRRGeoLoc.size() > 0) {
                    createGeofencesRR(mRRGeoLoc);
                };
            }

        }
    }


    /**
     * Every fence is stored under its location ID, triggers only on entry and never expires.
     * Registration waits for onConnected, after connect() completes.
     */
    public void createGeofencesRR(List<RRGeoLoc> rgloc) {
        for (RRGeoLoc record: rgloc) {
            SimpleGeofence geofence = new SimpleGeofence(
                    record.geoLocID,
                    record.geoLat,
                    record.geoLong,
                    record.geoRange,
                    Geofence.NEVER_EXPIRE,
                    Geofence.GEOFENCE_TRANSITION_ENTER);
            mGeofenceStorage.setGeofence(record.geoLocID, geofence);
            mGeofenceList.add(geofence.toGeofence());




        }
        // A client of an earlier run removes its geofences and disconnects before it is replaced.
        stopRRGeo1();
        mApiClient = new GoogleApiClient.Builder(useThisContext)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        mApiClient.connect();

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

        // The resolution prompt starts on the stored activity, and its result returns with request
        // code 9000.
        if (connectionResult.hasResolution()) {
            try {
                // Start an Activity that tries to resolve the error
                connectionResult.startResolutionForResult(
                        useThisActivity,
                        CONNECTION_FAILURE_RESOLUTION_REQUEST);
                /*
                 * Thrown if Google Play services canceled the original
                 * PendingIntent
                 */
            } catch (IntentSender.SendIntentException e) {
                Toast.makeText(useThisActivity, "Unable to retrieve information at this time", Toast.LENGTH_LONG).show();
            }
        } else {
            connectionResult.getErrorCode();
            Toast.makeText(useThisActivity, "Unable to retrieve information at this time", Toast.LENGTH_LONG).show();
        }
    }
    @Override
    public void onConnected(Bundle bundle) {

        // Get a PendingIntent that Location Services issues when a geofence transition occurs
        mGeofenceRequestIntent = getGeofenceTransitionPendingIntent();
        doPermissionRequest();


    }

    /**
     * Adds the geofences at once when fine location is granted, which is always the case below API
     * 23. Otherwise it asks for the permission. When a rationale should be shown, it neither asks
     * nor adds.
     */
    private void doPermissionRequest()
    {
        Boolean proceed = false;
        // CHECK IF THE CURRENT BUILD IS GREATER THAN MARSHMALLOW, THEN DYNAMICALLY REQUEST FOR PERMISSION
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // DO THE PERMISSION REQUEST DYNAMICALLY
            int hasFineLocationPermission = ContextCompat.checkSelfPermission(useThisActivity, Manifest.permission.ACCESS_FINE_LOCATION);
            if (hasFineLocationPermission == PackageManager.PERMISSION_GRANTED) {
                // CONTINUE DOING WHAT WE WANT TO DO WITH LOCATION
                proceed = true;
            } else {
                // REQUEST ONLY WHEN NO RATIONALE IS TO BE SHOWN
                if (!useThisActivity.shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    // GO AHEAD AND SHOW THE DIALOG
                    useThisActivity.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                            REQUEST_LOCATION);

                }
            }
        } else {
            // PERMISSION HAS BEEN GRANTED
            proceed = true;
        }

        if (proceed)
        {
            LocationServices.GeofencingApi.addGeofences(
                    mApiClient,
                    // The list of geofences to add
                    mGeofenceList,
                    // A pending intent that that is reused when calling removeGeofences(). This
                    // pending intent is used to generate an intent when a matched geofence
                    // transition is observed.
                    mGeofenceRequestIntent
            );
        }

    }
    /**
     * Not an override. The owning activity has to forward its permission results here. Only
     * REQUEST_LOCATION (2) is handled.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case REQUEST_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        // proceed to do addGeofences


                    try {
                        LocationServices.GeofencingApi.addGeofences(
                                mApiClient,

                                // The list of geofences to add
                                mGeofenceList,
                                // A pending intent that that is reused when calling removeGeofences(). This
                                // pending intent is used to generate an intent when a matched geofence
                                // transition is observed.
                                mGeofenceRequestIntent
                        );
                    } catch (SecurityException securityException) {
                        // Catch exception generated if the app does not use ACCESS_FINE_LOCATION permission.

                    }
                } else {
                    // Permission denied.

                    Toast.makeText(useThisActivity, "Unable to retrieve information at this time", Toast.LENGTH_LONG).show();


                }
                return;
            }
        }
    }


    /**
     * onConnected adds the fences again if the client reconnects.
     */
    @Override
    public void onConnectionSuspended(int i) {
        // Remove the geofences registered with the pending intent
        if (mGeofenceRequestIntent != null)
        {
            LocationServices.GeofencingApi.removeGeofences(mApiClient, mGeofenceRequestIntent);
        }


    }

    private PendingIntent getGeofenceTransitionPendingIntent() {
        // Create an explicit Intent
        Log.d(TAG, "RR - Got a GEO call - 1");
        Intent intentGEO = new Intent(useThisContext,
                GeofenceTransitionsIntentService.class);
        // From API 31 a PendingIntent must declare its mutability; it must be mutable, because Play
        // services fills the geofence event into it. Request code 0 with the same explicit intent
        // yields a matching PendingIntent, which removeGeofences relies on.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            return PendingIntent.getService(useThisContext, 0, intentGEO, PendingIntent.FLAG_MUTABLE);
        } else {
            return PendingIntent.getService(useThisContext, 0, intentGEO, PendingIntent.FLAG_UPDATE_CURRENT);

        }
    }
    private boolean isGooglePlayServicesAvailable() {
        // Check that Google Play services is available
        Log.d(TAG, "RR - Got a GEO call - 2");
        // Any result other than SUCCESS counts as unavailable, including ones the user could
        // resolve.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(useThisContext);

        // If Google Play services is available
        if (ConnectionResult.SUCCESS == resultCode) {
            return true;
            // Google Play services was not available for some reason
        }
        return false;
    }



}
