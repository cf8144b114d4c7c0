package com.prisatia.repeatrewardsmemmoblib;

import android.app.Activity;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.text.DateFormat;
import java.util.Date;

/**
 * Test screen that shows the latest latitude, longitude, accuracy and update time, with buttons to
 * start and stop updates.
 */
public class TestFindLoc extends MRRMenuNonActivity implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener {

    protected static final String TAG = "test location";
    SharedPreferences.Editor mEditor;


    /**
     * Provides the entry point to Google Play services.
     */
    private GoogleApiClient mGoogleApiClient;

    /**
     * Represents a geographical location.
     */
    protected Location mLastLocation;
    protected TextView mLatitudeText;
    protected TextView mLongitudeText;
    protected TextView mLocationAccuracy;
    private Activity myAct;


    private Boolean usingLocation = false;

    private static final String theGAPageName = "RRA_TestFindLoc";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below.
        setContentView(R.layout.testfindloc);

        // getActionBar is only available from API 11.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            this.getActionBar().setDisplayHomeAsUpEnabled(true);
        }

        setTitle("Location Test");

     			View scrollView = (View) findViewById(R.id.testfindloc_scrollview1);
     			scrollView.setVisibility(View.VISIBLE);

        SharedPreferences sharedPrefs = getSharedPreferences("RRInfoSaved", MODE_PRIVATE);
        String loyaltymember = sharedPrefs.getString("loyaltymemberMIX", "");

        myAct = this;

        // Locate the UI widgets.
        mLatitudeText = (TextView) findViewById(R.id.testfindloc_lat);
        mLongitudeText = (TextView) findViewById(R.id.testfindloc_lng);
        mLocationAccuracy = (TextView) findViewById(R.id.testfindloc_accuracy);

        // Kick off the process of building a GoogleApiClient and requesting the
        // LocationServices
        // API.
        buildGoogleApiClient();

        // Creates a LocationRequest object to store parameters for requests to
        // the FusedLocationProviderApi
        createLocationRequest();

        Button myBb = (Button) findViewById(R.id.testfindloc_start_updates);
        myBb.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Replaces the client and connects it; onConnected requests the updates again.
                buildGoogleApiClient();
                mGoogleApiClient.connect();

                // Only one of the two buttons is enabled at a time.
                Button myB = (Button) findViewById(R.id.testfindloc_stop_updates);
                myB.setEnabled(true);

                Button myB2 = (Button) findViewById(R.id.testfindloc_start_updates);
                myB2.setEnabled(false);

            }
        });

        Button myBb2 = (Button) findViewById(R.id.testfindloc_stop_updates);
        myBb2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (mGoogleApiClient.isConnected()) {
                    mGoogleApiClient.disconnect();
                }

                Button myB = (Button) findViewById(R.id.testfindloc_stop_updates);
                myB.setEnabled(false);

                Button myB2 = (Button) findViewById(R.id.testfindloc_start_updates);
                myB2.setEnabled(true);
            }
        });
    }

    private String mLastUpdateTime;

    /**
     * mLastLocation must be non-null. Only onLocationChanged calls this, and it sets the location
     * first.
     */
    private void updateUI() {
        mLatitudeText.setText(String.valueOf(mLastLocation.getLatitude()));
        mLongitudeText.setText(String.valueOf(mLastLocation.getLongitude()));
        mLocationAccuracy.setText(String.valueOf(mLastLocation.getAccuracy()));
        TextView mLastUpdatedTimeTextView = ((TextView) findViewById(R.id.testfindloc_time));
        mLastUpdatedTimeTextView.setText("Updated " + mLastUpdateTime);

        TextView mLastUpdatedTimeTextView2 = ((TextView) findViewById(R.id.testfindloc_found_at));
        mLastUpdatedTimeTextView2.setText("Location Found at \n" + mLastUpdateTime);
    }

    /**
     * Builds a GoogleApiClient. Uses the addApi() method to request the
     * LocationServices API.
     */
    protected synchronized void buildGoogleApiClient() {
        // Built in onCreate, so the client exists when onStart connects it.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).addApi(LocationServices.API)
                .build();

    }

    protected void onStart() {
        super.onStart();
        // Every onStart reconnects the client, and onStop disconnects it.
        mGoogleApiClient.connect(); // Connect the client.
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }

    /**
     * Runs when a GoogleApiClient object successfully connects.
     */
    @Override
    public void onConnected(Bundle connectionHint) {
        // Gets the best and most recent location currently available,
        // which may be null when a location is not available.
        mLastLocation = LocationServices.FusedLocationApi
                .getLastLocation(mGoogleApiClient);

        // getLastLocation returns null when no fix is known yet. In that case both buttons are
        // disabled.
        if (mLastLocation != null) {
            mLatitudeText.setText(String.valueOf(mLastLocation.getLatitude()));
            mLongitudeText.setText(String.valueOf(mLastLocation.getLongitude()));
            mLocationAccuracy
                    .setText(String.valueOf(mLastLocation.getAccuracy()));

            Button myB = (Button) findViewById(R.id.testfindloc_stop_updates);
            myB.setEnabled(true);

            Button myB2 = (Button) findViewById(R.id.testfindloc_start_updates);
            myB2.setEnabled(false);

        } else {

            Toast.makeText(
                    this,
                    "Unable to determine location.  Be sure location services is turned on and then return to this page.",
                    Toast.LENGTH_LONG).show();

            Button myB = (Button) findViewById(R.id.testfindloc_stop_updates);
            myB.setEnabled(false);

            Button myB2 = (Button) findViewById(R.id.testfindloc_start_updates);
            myB2.setEnabled(false);

        }

        // Updates are requested even without a last location, so a later fix still reaches
        // onLocationChanged and updates the screen.
        startLocationUpdates();
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // Refer to the javadoc for ConnectionResult to see what error codes might
        // be returned in
        // onConnectionFailed.
        Log.i(TAG, "Connection failed: ConnectionResult.getErrorCode() = "
                + result.getErrorCode());


    }

    @Override
    public void onConnectionSuspended(int cause) {
        // The connection to Google Play services was lost for some reason.
        // We call connect() to
        // attempt to re-establish the connection.
        Log.i(TAG, "Connection suspended");
        // A successful reconnect runs onConnected again, which requests updates again.
        mGoogleApiClient.connect();
    }

    @Override
    public void onLocationChanged(Location location) {
        mLastLocation = location;
        // Time of day only, in the default locale.
        mLastUpdateTime = DateFormat.getTimeInstance().format(new Date());
        updateUI();
        Toast.makeText(this, "Updating location...", Toast.LENGTH_SHORT).show();
    }

    /**
     * Sets up the location request.
     */
    protected void createLocationRequest() {
        // Runs in onCreate, before onStart connects, so onConnected always finds a request.
        mLocationRequest = new LocationRequest();
        // Sets the desired interval for active location updates
        mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);

        // Sets the fastest rate for active location updates
        mLocationRequest
                .setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    protected LocationRequest mLocationRequest;
    /**
     * 10000 ms is 10 s.
     */
    public static final long UPDATE_INTERVAL_IN_MILLISECONDS = 10000;
    /**
     * The fastest rate for active location updates. Updates will never be more
     * frequent than this value.
     */
    public static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = 5000; // 5 sec

    /**
     * Requests location updates from the FusedLocationApi.
     */
    protected void startLocationUpdates() {
        // Needs a connected client. It is called from onConnected.
        LocationServices.FusedLocationApi.requestLocationUpdates(
                mGoogleApiClient, mLocationRequest, this);
    }

    /**
     * Removes location updates from the FusedLocationApi.
     */
    protected void stopLocationUpdates() {
        // Needs a connected client, the same as requestLocationUpdates.
        LocationServices.FusedLocationApi.removeLocationUpdates(
                mGoogleApiClient, this);
    }

}
