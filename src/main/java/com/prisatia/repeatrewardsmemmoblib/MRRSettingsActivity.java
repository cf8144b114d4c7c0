/*
 * Settings screen that shows the app version and several toggles. An analytics tracking toggle is
 * kept in the default shared preferences; a location-aware toggle is kept in "RRInfoSaved" and
 * starts or stops RRGeo1; three push notification toggles are shown only to a logged-in member.
 * Every onResume fetches the member's push preferences from the server with the saved RRUIDD and
 * sets the three push toggles from the reply. Each push toggle tap sends one update request and
 * toasts the result. Turning location on goes through checkONRRGeo and doPermissionRequestRRGEO,
 * and starts RRGeo1 either at once or in onRequestPermissionsResult; a denied request sets the
 * preference and toggle back to off.
 */
package com.prisatia.repeatrewardsmemmoblib;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.core.content.ContextCompat;

import com.prisatia.geohelp.RRGeo1;
import com.prisatia.helper.HelperStuff;
import com.prisatia.helper.RRColorVars;

import java.io.IOException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * An activity that displays a RRA App-Settings.
 * <p/>
 */
public class MRRSettingsActivity extends MRRMenuActivity {
    /**
     * myContext and myAct both refer to this activity; they are set in onCreate and used by the
     * listeners and the location permission flow.
     */
    private Context myContext;
    private Activity myAct;

    /**
     * Request code that onRequestPermissionsResult matches to handle the location permission
     * reply.
     */
    private static final int REQUEST_LOCATION = 2;
    private static final String theGAPageName="RRA_Settings";
    private static final String mUrl = Constants.StringConstant.MERCHANT_URL.value();

    /**
     * Key in the default shared preferences, a different store from the "RRInfoSaved" file used
     * for the other settings.
     */
    private static final String TRACKING_PREF_KEY = "trackingPreference";


    /**
     * Push preferences are fetched again on every resume; RRUIDD is an empty string if none was
     * saved.
     */
    protected void onResume() {
        super.onResume();

        SharedPreferences prefs = getSharedPreferences("RRInfoSaved", MODE_PRIVATE);
        String UIDD = prefs.getString("RRUIDD", "");

        AsyncTaskGetPushPref dpg = new AsyncTaskGetPushPref(this);
        dpg.execute(UIDD);
    }

    protected void onCreate(Bundle savedInstanceState) {
        Constants.StringConstant.DEFAULT_GOOGLEANYLISTICS_PAGENAME.setthisvlaue(theGAPageName);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.appsettings);

        // Set before any listener or permission callback can run, since those read them.
        myContext=this;
        myAct= MRRSettingsActivity.this;

        SharedPreferences prefs = getSharedPreferences("RRInfoSaved", MODE_PRIVATE);

        ToggleButton toggleButton;


        TextView mdText = (TextView) findViewById(R.id.appsettings_appversion);
        String version=getResources().getString(R.string.rr_app_version);
        mdText.setText("Version:  "+version);

        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {// place this on target 11
            // for level-11 activities
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }


        // The analytics row is shown only when the constant's trimmed value is "Y".
        if(Constants.StringConstant.DEFAULT_GOOGLEANYLISTICS.value.trim().equals("Y")){
            findViewById(R.id.appsettings_layout_analytics).setVisibility(View.VISIBLE);

        } else{
            findViewById(R.id.appsettings_layout_analytics).setVisibility(View.GONE);
        }


        // Push notification rows are visible only for a logged-in member.
        if(RRMember.getInstance().memberLoggedIn){
            findViewById(R.id.appsettings_layout_push1).setVisibility(View.VISIBLE);
            findViewById(R.id.appsettings_layout_push2).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.appsettings_layout_push1).setVisibility(View.GONE);
            findViewById(R.id.appsettings_layout_push2).setVisibility(View.GONE);
        }


        toggleButton = (ToggleButton) findViewById(R.id.appsettings_toggle1);
        SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Tracking defaults to on when the key was never stored.
        if (defaultPrefs.getBoolean(TRACKING_PREF_KEY, true)) {
            toggleButton.setChecked(true);
        } else {
            toggleButton.setChecked(false);
        }

        // The location-aware preference also defaults to on.
        if (prefs.getBoolean("RRLocationAwarePreference", true)) {
            ((ToggleButton) findViewById(R.id.appsettings_toggle_push4)).setChecked(true);
        } else  {
            ((ToggleButton) findViewById(R.id.appsettings_toggle_push4)).setChecked(false);
        }



        // This listener is attached after setChecked above, so setting the initial state neither
        // writes the preference nor shows a toast.
        toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(myAct);
                SharedPreferences.Editor editor = prefs.edit();

                if(isChecked){
                    editor.putBoolean(TRACKING_PREF_KEY,true);
                } else{
                    editor.putBoolean(TRACKING_PREF_KEY, false);
                }
                editor.commit();
                Toast.makeText(getApplicationContext(), "Successfully updated your setting.", Toast.LENGTH_LONG).show();
            }
        });

        toggleButton = (ToggleButton) findViewById(R.id.appsettings_toggle_push4);
        // A click listener reacts only to taps, so the setChecked(false) in
        // onRequestPermissionsResult does not write the preference again or show a toast.
        toggleButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                SharedPreferences prefs = getSharedPreferences("RRInfoSaved", MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                ToggleButton clickedToggle = (ToggleButton) v;

                if (clickedToggle.isChecked()) {
                    editor.putBoolean("RRLocationAwarePreference", true);
                    // Committed before checkONRRGeo runs, because that method reads the preference
                    // back and must see true.
                    editor.commit();
                    // Location tracking starts only when the ab_geo_use setting is "Y"; otherwise
                    // the preference is saved and nothing else happens.
                    if (RRColorVars.getInstance().ab_geo_use.equals("Y")) {
                        checkONRRGeo();
                    }
                } else {
                    editor.putBoolean("RRLocationAwarePreference", false);
                    RRGeo1.getInstance().stopRRGeo1();
                }
                // This second commit is what stores the off case.
                editor.commit();
                Toast.makeText(getApplicationContext(), "Successfully updated your setting.", Toast.LENGTH_LONG).show();
            }
        });

        toggleButton = (ToggleButton) findViewById(R.id.appsettings_toggle_push1);
        toggleButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The value sent is "1" when checked and "0" otherwise.
                String toggle="0";
                ToggleButton clickedToggle = (ToggleButton) v;
                if(clickedToggle.isChecked()){
                    toggle="1";
                }

                SharedPreferences prefs = getSharedPreferences("RRInfoSaved", MODE_PRIVATE);
                String UIDD = prefs.getString("RRUIDD", "");
                AsyncTaskPushPref dpg = new AsyncTaskPushPref();
                // Arguments are RRUIDD, the push preference index, and the new value; index 1
                // matches the pref1 key read in AsyncTaskGetPushPref.
                dpg.execute(UIDD,"1",toggle);
            }
        });

        toggleButton = (ToggleButton) findViewById(R.id.appsettings_toggle_push2);
        toggleButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String toggle="0";
                ToggleButton clickedToggle = (ToggleButton) v;
                if(clickedToggle.isChecked()){
                    toggle="1";
                }

                SharedPreferences prefs = getSharedPreferences("RRInfoSaved", MODE_PRIVATE);
                String UIDD = prefs.getString("RRUIDD", "");
                AsyncTaskPushPref dpg = new AsyncTaskPushPref();
                dpg.execute(UIDD,"2",toggle);
            }
        });

        toggleButton = (ToggleButton) findViewById(R.id.appsettings_toggle_push0);
        toggleButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String toggle="0";
                ToggleButton clickedToggle = (ToggleButton) v;
                if(clickedToggle.isChecked()){
                    toggle="1";
                }

                SharedPreferences prefs = getSharedPreferences("RRInfoSaved", MODE_PRIVATE);
                String UIDD = prefs.getString("RRUIDD", "");
                AsyncTaskPushPref dpg = new AsyncTaskPushPref();
                dpg.execute(UIDD,"0",toggle);
            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch (requestCode)
        {
            // When the request is granted, tracking starts. When it is denied or cancelled, the
            // preference and the toggle go back to off.
            case REQUEST_LOCATION:

                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    // All good!
                    RRGeo1.getInstance().runRRGeo1(myContext,myAct);
                } else {

                    SharedPreferences prefs = getSharedPreferences("RRInfoSaved", MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("RRLocationAwarePreference", false);
                    editor.commit();
                    ToggleButton locationToggle = (ToggleButton) myAct.findViewById(R.id.appsettings_toggle_push4);
                    locationToggle.setChecked(false);
                }
        }
    }


    /**
     * Rechecks both ab_geo_use and the stored preference; only when both allow it is permission
     * requested, and otherwise RRGeo1 is stopped.
     */
    private void checkONRRGeo(){

        SharedPreferences prefs = getSharedPreferences("RRInfoSaved", MODE_PRIVATE);

        if(RRColorVars.getInstance().ab_geo_use.equals("Y")){

            if (prefs.getBoolean("RRLocationAwarePreference", true)) {
                doPermissionRequestRRGEO();
            }else{
                RRGeo1.getInstance().stopRRGeo1();
            }
        }else{
            RRGeo1.getInstance().stopRRGeo1();
        }
    }



    /**
     * Fetches the member's three push preferences and sets the push toggles, with a non-cancelable
     * progress dialog shown while it runs.
     */
    private class AsyncTaskGetPushPref extends AsyncTask<String, Void, String> {

        ProgressDialog mDialog;
        Activity myactivity;

        public AsyncTaskGetPushPref(Activity theCurrentActivity) {
            myactivity = theCurrentActivity;
        }

        @Override
        protected void onPreExecute() {
            mDialog = new ProgressDialog(myactivity);
            mDialog.setMessage("Please wait...");
            mDialog.setCancelable(false);
            mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mDialog.show();
        }
        @Override
        protected String doInBackground(String... text) {
            MRRConnection myConnection = new MRRConnection();
            // text[0] is the saved RRUIDD passed from onResume.
            String xmlData = MRRXMLGenerate.generateXMLForGetPN(Constants.StringConstant.MERCHANT_ID.value(),text[0]);
            try {
                return myConnection.downloadUrl( mUrl,xmlData);
            } catch (IOException e) {
                return "Unable to retrieve information";
            }
        }
        // onPostExecute displays the results of the AsyncTask.
        @Override
        protected void onPostExecute(String result) {
            try{
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                loadThisPage(result);
            }catch(Exception e){
                Toast.makeText(getApplicationContext(), "Unable to retrieve information at this time",
                        Toast.LENGTH_LONG).show();
            }
        }

        private void loadThisPage(String xmlString) {


            RRHash tempHash = new RRHash<String, String>();
            HelperStuff tempHelperStuff = new HelperStuff();


            XMLParser parser = new XMLParser();
            Document doc = parser.getDomElement(xmlString); // getting DOM element

            NodeList nList = doc.getElementsByTagName("GetPNResult");

            for (int temp = 0; temp < nList.getLength(); temp++) {
                Element e = (Element) nList.item(temp);

                NodeList nl = e.getChildNodes();
                for (int j = 0; j < nl.getLength(); j++) {
                    Element e2 = (Element) nl.item(j);
                    String key = e2.getTagName();
                    String valueStr = parser.getValue(e, key);
                    tempHash.put(key, valueStr);

                }
            }

            // Stays true, and so shows an error toast, unless the reply has bNotFound equal to
            // "0".
            boolean toastError=true;

            ToggleButton togglePush0 = (ToggleButton) myactivity.findViewById(R.id.appsettings_toggle_push0);
            ToggleButton togglePush1 = (ToggleButton) myactivity.findViewById(R.id.appsettings_toggle_push1);
            ToggleButton togglePush2 = (ToggleButton) myactivity.findViewById(R.id.appsettings_toggle_push2);

            // All three toggles are switched on first, so a failed or unrecognised reply leaves
            // them all on.
            togglePush0.setChecked(true);
            togglePush1.setChecked(true);
            togglePush2.setChecked(true);

            if(tempHash.get("bNotFound")!=null){
                if(((String)tempHash.get("bNotFound")).equals("0")){

                    toastError=false;

                    // Each preference shows as on only when its value is "1"; any other value
                    // shows it as off.
                    if(((String)tempHash.get("pref0")).equals("1")){
                        togglePush0.setChecked(true);
                    }else{
                        togglePush0.setChecked(false);
                    }

                    if(((String)tempHash.get("pref1")).equals("1")){
                        togglePush1.setChecked(true);
                    }else{
                        togglePush1.setChecked(false);
                    }

                    if(((String)tempHash.get("pref2")).equals("1")){
                        togglePush2.setChecked(true);
                    }else{
                        togglePush2.setChecked(false);
                    }



                }
            }

            if(toastError){
                Toast.makeText(getApplicationContext(), "Unable to get your settings.",
                        Toast.LENGTH_LONG).show();
            }

        }
    }


    // Sends an updated push notification preference to the server.
    private class AsyncTaskPushPref extends AsyncTask<String, Void, String> {




        /**
         * No progress dialog is shown for updates; only a toast reports the result.
         */
        @Override
        protected void onPreExecute() {

        }
        @Override
        protected String doInBackground(String... text) {
            MRRConnection myConnection = new MRRConnection();

            String xmlData = MRRXMLGenerate.generateXMLForPNUpdate(
                    Constants.StringConstant.MERCHANT_ID.value(),text[0],text[1],text[2]);
            try {
                return myConnection.downloadUrl( mUrl,xmlData);
            } catch (IOException e) {
                return "Unable to retrieve web page. URL may be invalid.";
            }
        }
        // onPostExecute displays the results of the AsyncTask.
        @Override
        protected void onPostExecute(String result) {

            // Defaults to "0" and is reset for each PNUpdateResponse element, so the last element
            // decides the result; if reading it throws, it stays "0".
            String updateResponse="0";

            XMLParser parser = new XMLParser();
            Document doc = parser.getDomElement(result); // getting DOM element

            NodeList nList = doc.getElementsByTagName("PNUpdateResponse");

            for (int i = 0; i < nList.getLength(); i++) {

                updateResponse="0";
                try{
                    Element e = (Element) nList.item(i);
                    updateResponse=parser.getValue(e, "PNUpdateResult");
                }catch(Exception e){

                }
            } // end for loop

            // Only the exact value "1" counts as success.
            if(updateResponse.equals("1")){

                Toast.makeText(getApplicationContext(), "Successfully updated your setting.",
                        Toast.LENGTH_LONG).show();

            }else{

                Toast.makeText(getApplicationContext(), "Unable to update your setting.",
                        Toast.LENGTH_LONG).show();

            }

        }
    }


    /**
     * Below API 23, location permission needs no runtime request, so tracking starts at once. From
     * API 23, it starts here only if permission is already held; otherwise a request is made and
     * tracking starts in onRequestPermissionsResult.
     */
    private void doPermissionRequestRRGEO()
    {
        boolean permSet = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            if (ContextCompat.checkSelfPermission(myContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            {
                myAct.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},REQUEST_LOCATION);
            }
            else
            {
                permSet = true;
            }
        }
        else
        {
            permSet = true;
        }
        if (permSet)
        {
            RRGeo1.getInstance().runRRGeo1(myContext,myAct);
        }
    }

}
