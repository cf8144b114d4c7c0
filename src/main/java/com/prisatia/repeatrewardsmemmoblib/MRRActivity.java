/*
 * Base activity that locks each screen built on it to portrait and, when analytics is switched on
 * in Constants, sends one Google Analytics screen view as the screen is created. A subclass must
 * set DEFAULT_GOOGLEANYLISTICS_PAGENAME before it calls super.onCreate. onCreate reads that name
 * for the screen view and then clears it to "", so a screen that skips the setter sends nothing.
 * The string constants are shared keys: MYINFORMATION names a SharedPreferences file, and the Cal*
 * keys carry a chosen calendar event to its detail screen as Intent extras.
 */
package com.prisatia.repeatrewardsmemmoblib;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.List;

public class MRRActivity extends Activity {

    /**
     * These values are the actual preference and Intent-extra keys, so changing a value stops the
     * code from reading anything stored or sent under the old key.
     */
    public final static String PROPERTY_APP_VERSION = "appVersion";
    public final static String PRODUCT1_ID = "Product1IDUsed";
    public final static String PRODUCT1_NAME = "Product1NameUsed";
    public final static String RRUID = "RRUIDD";
    public final static String BEACON_ALERT_LIST = "RRBeaconALERTList";


    public final static String MemberNew2Result = "RRMemberNew2Result";
    public final static String MemberNew2Type = "RRMemberNew2Type";
    public final static String MemberNew2MemNum = "RRMemberNew2MemNum";
    public final static String MemberNew2MemNumD = "RRMemberNew2MemNumD";
    public final static String MemberNew2Value = "RRMemberNew2Value";
    public final static String LOOKUP_KEY = "RRKeyToLookUp";
    public final static String LOOKUP_SRC = "RRKeyToLookUpSource";
	/**
	 * Other screens use this as the name of a private SharedPreferences file (see
	 * MRRBankedRedeemed), not as a key inside one.
	 */
	public final static String MYINFORMATION = "RRInfoSaved";
    /**
     * The calendar list's click handler writes these extra keys and MRRCalendar2Activity reads
     * them, so both sides must use these constants.
     */
    public final static String CALEventHDR = "RRCALeventHDR";
    public final static String CalEventDTL = "RRCALeventDTL";
    public final static String CalEventDate = "RRCALeventDate";
    public final static String CalEventID = "RRCALeventID";
    public static final String LOCATION_AWARE_NOTIFY_KEY = "RRLocationAwarePreference";

    // event displays
    public final static String CalEventSMLink = "RRCalEventSMLink";
    public final static String CalEventSMImgLink = "RRCalEventSMImgLink";
    public final static String CalEventSMTitle = "RRCalEventSMTitle";
    public final static String CalEventSMMsg = "RRCalEventSMMsg";
    List<RRBeaconLoc> mBeaconLocs;

    // the following in for new analytics
    // Google Analytics dispatch interval (in seconds).
    private static final int GA_DISPATCH_PERIOD = 600;
    // Preference key for tracking opt out.
    private static final String TRACKING_PREF_KEY = "trackingPreference";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // When this app is launched, track the entry event in Google Analytics.

        try {
            // fails early if the analytics settings are missing
            Constants.StringConstant.DEFAULT_GOOGLEANYLISTICS.value.trim();
            Constants.StringConstant.DEFAULT_GOOGLEANYLISTICS_CODE.value.trim();
            // Analytics runs only when the flag is exactly "Y" after trimming and both the
            // tracking code and the current page name are non-blank. A subclass that never set a
            // page name leaves it blank, so that screen is not tracked.
            if (Constants.StringConstant.DEFAULT_GOOGLEANYLISTICS.value.trim().equals("Y")
                            &&
                    !Constants.StringConstant.DEFAULT_GOOGLEANYLISTICS_CODE.value.trim().equals("")
                            &&
                    !Constants.StringConstant.DEFAULT_GOOGLEANYLISTICS_PAGENAME.value.trim().equals(""))
            {
                GoogleAnalytics ganalytics = GoogleAnalytics.getInstance(this);

                Tracker mTracker= ganalytics.newTracker(Constants.StringConstant.DEFAULT_GOOGLEANYLISTICS_CODE.value.trim());
                // Opt out of logging anonymous Usage and Crash data.
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

                // The preference defaults to true, so tracking stays on until the stored value is
                // false, which turns on opt-out. The dispatch period that follows is parsed from
                // the seconds string in Constants. If that string is not an integer, parseInt
                // throws and the catch drops the screen view.
                ganalytics.setAppOptOut(!prefs.getBoolean(TRACKING_PREF_KEY, true));

                // Set dispatch period.
                ganalytics.setLocalDispatchPeriod(Integer.parseInt(Constants.StringConstant.DEFAULT_GOOGLEANYLISTICS_SECONDS.value.trim()));


                // Set screen name.
                // This must be called before sending a screen view.
                mTracker.setScreenName(Constants.StringConstant.DEFAULT_GOOGLEANYLISTICS_PAGENAME.value.trim());

                // Send a screen view.
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        }
        }
        catch(Exception e)
        {

        }
        // This runs in its own try so the name is cleared even when the analytics setup threw. The
        // next activity must therefore set its own page name before super.onCreate to be tracked.
        try{
            Constants.StringConstant.DEFAULT_GOOGLEANYLISTICS_PAGENAME.setthisvlaue("");

        }
        catch(Exception e)
        {

        }

    }

    protected void hideKeyboard(View view)
    {
        // HIDE_NOT_ALWAYS hides the soft keyboard unless it was forced open. The view only
        // supplies the window token, so any view attached to this window will do.
        InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        in.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

}
