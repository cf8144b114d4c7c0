/*
 * Drives the settings, gift card, information, feedback and location test screens end to end under
 * Robolectric, against the stub merchant service that the shared base class holds. Each test
 * starts the app and reaches a screen from home or the More screen through the helpers at the
 * bottom. Many steps wait on a condition because the screens fill in from replies after they open.
 * Tests change the stub's data only while holding the server object's monitor. Static and
 * singleton state that the tests change is reset after each one.
 */
package com.prisatia.repeatrewardsmemmoblib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.google.android.gms.analytics.GoogleAnalytics;

import java.util.Map;

import merchantstub.Xml;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.w3c.dom.Element;

/** Settings, gift card balance, the information and feedback screens, and the location test screen. */
public class SettingsJobsTest extends AppRun {

    /**
     * Runs after every test because the analytics flag and code, the opt-out, the recorded hits,
     * the member's logged-in flag and the merchant's corpID are process-wide. A later test would
     * otherwise inherit them. For example, the location test changes corpID, and the settings test
     * switches tracking off.
     */
    @After
    public void restoreStaticState() {
        Constants.StringConstant.DEFAULT_GOOGLEANYLISTICS.setthisvlaue("N");
        Constants.StringConstant.DEFAULT_GOOGLEANYLISTICS_CODE.setthisvlaue("");
        GoogleAnalytics.getInstance(context()).setAppOptOut(false);
        // Clearing the recorded hits matters because screensSent reads the whole accumulated list,
        // and both its endsWith check and its equality check would otherwise see screens from
        // earlier tests.
        GoogleAnalytics.sentHits().clear();
        RRMember.getInstance().memberLoggedIn = false;
        Merchant.getInstance().corpID = Constants.StringConstant.MERCHANT_ID.value();
    }

    @Test
    public void settings_showsVersionAndTrackingSwitchStopsAnalyticsOfNextScreens() {
        // The analytics flag and code are put into the stub's data before Settings opens, so the
        // screen's load sees analytics on. The tracking layout is then visible and its switch
        // starts checked.
        synchronized (server) {
            setting("ganalytics_flag", "Y");
            setting("ganalytics_code", "UA-5550-1");
        }
        MRRMoreActivity more = more();
        MRRSettingsActivity settings = open(more, "Settings", MRRSettingsActivity.class);
        // Settings shows a dialog while it loads. Waiting until the latest dialog is no longer
        // showing lets the reply be applied before anything is asserted.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Version:  1.0", text(settings, R.id.appsettings_appversion));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.appsettings_layout_analytics).getVisibility());
        // screensSent joins the cd value of each hit with a leading space, so the most recent
        // screen reported must be RRA_Settings.
        assertTrue(screensSent().endsWith("RRA_Settings"));

        ToggleButton tracking = settings.findViewById(R.id.appsettings_toggle1);
        assertTrue(tracking.isChecked());
        tracking.performClick();
        assertEquals("Successfully updated your setting.", ShadowToast.getTextOfLatestToast());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(settings).getBoolean("trackingPreference", true));

        // The hit string is captured after tracking is switched off. Opening Terms & Conditions
        // must then add no hit, so the string compares equal afterwards.
        String sent = screensSent();
        open(more, "Terms & Conditions", MRRInfoAckActivity.class);
        assertEquals(sent, screensSent());
    }

    @Test
    public void settings_memberPushSwitchesLoadedByGetPNAndSavedByPNUpdate() {
        MRRMoreActivity more = more(startAs("MIX-1001-A7Q"));
        // The device's rruid is read from the RRInfoSaved preferences under RRUIDD, and an empty
        // string is the default if it is absent.
        String rruid = more.getSharedPreferences("RRInfoSaved", 0).getString("RRUIDD", "");
        Element device;
        synchronized (server) {
            // The stub's device element with this rruid gets pref1 set to 0 before Settings opens.
            // This makes the loaded switches differ from an all-on state.
            device = Xml.find(server.data().getDocumentElement(), "device", "rruid", rruid);
            device.setAttribute("pref1", "0");
        }
        MRRSettingsActivity settings = open(more, "Settings", MRRSettingsActivity.class);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.appsettings_layout_push1).getVisibility());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.appsettings_layout_push2).getVisibility());
        // switches reads push0, push1 and push2 in that order, so 1 0 1 shows that pref1 = 0
        // landed on the middle switch.
        assertEquals("1 0 1", switches(settings));

        // Tapping push2 turns it off. Once the success toast appears, the same device element must
        // hold pref2 = 0, which shows the change reached the stub.
        settings.findViewById(R.id.appsettings_toggle_push2).performClick();
        waitFor(() -> "Successfully updated your setting.".equals(ShadowToast.getTextOfLatestToast()));
        synchronized (server) {
            assertEquals("0", device.getAttribute("pref2"));
        }

        // The screen is finished and reopened so the switches come from a fresh load rather than
        // the toggled views. A result of 1 0 0 shows that the saved pref2 is read back.
        settings.finish();
        MRRSettingsActivity again = open(more, "Settings", MRRSettingsActivity.class);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("1 0 0", switches(again));
    }

    @Test
    public void settings_upReturnsToMore() {
        MRRMoreActivity more = more();
        MRRSettingsActivity settings = open(more, "Settings", MRRSettingsActivity.class);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Up is handled by the platform: onNavigateUp hands the manifest's parent to navigateUpTo
        // (which Robolectric does not carry out).
        assertTrue(shadowOf(settings).clickMenuItem(android.R.id.home));
        // Because navigateUpTo is not carried out here, the test checks the parent that the screen
        // resolves instead.
        assertEquals(MRRMoreActivity.class.getName(), settings.getParentActivityIntent().getComponent().getClassName());
    }

    @Test
    public void giftCard_scannedCardAndCodeShowBalance() {
        // With camera permission granted, the scan button starts an activity for a result with the
        // SCAN action. The test hands back a SCAN_RESULT extra as if a barcode had been read, and
        // that value fills the number field.
        shadowOf((Application) context()).grantPermissions(Manifest.permission.CAMERA);
        MRRGiftCard1Activity card = giftCard();
        card.findViewById(R.id.giftcard1_btnscan).performClick();
        Intent scan = shadowOf(card).getNextStartedActivityForResult().intent;
        assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
        shadowOf(card).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "6006491000001001"));
        assertEquals("6006491000001001", text(card, R.id.giftcard1_cardnumber));

        ((EditText) card.findViewById(R.id.giftcard1_seccode)).setText("4321");
        // dialogAfter performs the click and returns the alert it raises. titleAndMessage joins
        // the title and the message with ": ", so the expected text means the title is Your
        // Current Balance and the message is $25.00.
        assertEquals("Your Current Balance: $25.00", titleAndMessage(dialogAfter(() -> card.findViewById(R.id.giftcard1_btngetBalance).performClick())));
    }

    @Test
    public void giftCard_emptyNumberUnknownCardAndWrongCodeAreRefused() {
        MRRGiftCard1Activity card = giftCard();
        EditText number = card.findViewById(R.id.giftcard1_cardnumber);
        EditText code = card.findViewById(R.id.giftcard1_seccode);
        View getBalance = card.findViewById(R.id.giftcard1_btngetBalance);

        // The order matters. First the number is empty while a code is set, then the number is
        // unknown, then a known card is paired with the wrong code. Both of the last two give the
        // same combination error. Only 8765 for card 1002 shows a balance, $3.50.
        code.setText("4321");
        assertEquals("Error: Your must enter a gift card number.  Please try again.", titleAndMessage(dialogAfter(getBalance::performClick)));
        number.setText("6006491000009999");
        assertEquals("Error: Unable to find gift card/access code combination.", titleAndMessage(dialogAfter(getBalance::performClick)));
        number.setText("6006491000001002");
        assertEquals("Error: Unable to find gift card/access code combination.", titleAndMessage(dialogAfter(getBalance::performClick)));
        code.setText("8765");
        assertEquals("Your Current Balance: $3.50", titleAndMessage(dialogAfter(getBalance::performClick)));
    }

    @Test
    public void aboutUs_showsMerchantTextWithLineBreaks() {
        MRRInfoAboutActivity about = open(more(), "About Us", MRRInfoAboutActivity.class);
        // The text arrives after the screen opens, so the test waits until it is non-empty before
        // comparing. The expected \n shows that the line break is displayed as a real newline.
        waitFor(() -> text(about, R.id.infoabout_aboutus).length() > 0);
        assertEquals("Cafe Fifty West serves coffee and fresh pastries in Westwood and Santa Monica.\nFamily owned since 1998.",
                text(about, R.id.infoabout_aboutus));
    }

    @Test
    public void aboutUs_indentedReplyIsShownTheSame() throws Exception {
        // This is the same screen after indentReplies is applied to GetCAbout. The wait for the
        // text's start is the only check here.
        indentReplies("GetCAbout");
        MRRInfoAboutActivity about = open(more(), "About Us", MRRInfoAboutActivity.class);
        waitFor(() -> text(about, R.id.infoabout_aboutus).startsWith("Cafe Fifty West serves coffee"));
    }

    @Test
    public void loyaltyInfo_showsProgrammeTextWithLineBreaks() {
        MRRInfoLoyaltyActivity loyalty = open(more(), "Loyalty Program", MRRInfoLoyaltyActivity.class);
        waitFor(() -> text(loyalty, R.id.infoloyalty_about).length() > 0);
        assertEquals("Earn one point for every dollar you spend.\nEvery 100 points earns a $5 reward.",
                text(loyalty, R.id.infoloyalty_about));
    }

    @Test
    public void terms_showsTermsText() {
        MRRInfoAckActivity terms = open(more(), "Terms & Conditions", MRRInfoAckActivity.class);
        // Both the heading and the body are looked up by their text anywhere under the decor view.
        // No wait is used, so the text must be there as soon as the screen opens.
        assertTrue(find(terms.getWindow().getDecorView(), "Terms and Conditions", false) != null);
        assertTrue(find(terms.getWindow().getDecorView(), "Points, visits and rewards are earned and redeemed under the rules of"
                + " this merchant's loyalty program. Rewards have no cash value and cannot be transferred. The merchant may change"
                + " or end the program, its offers and rewards at any time. Your information is used only to run the program.", false) != null);
    }

    @Test
    public void feedback_showsLocationNamePhoneAndEmail() {
        MRRInfoFeedback1Activity feedback = open(more(), "Contact Us", MRRInfoFeedback1Activity.class);
        // The statement must already name the location on opening, followed by a blank line and
        // then the contact sentence.
        assertEquals("We would appreciate hearing about your last experience at Cafe Fifty West - Westwood.\n\n"
                + "Use the below information to contact us or stop in.", text(feedback, R.id.infofeedback_statement));
        assertEquals("(310) 555-0150", text(feedback, R.id.infofeedback_phone));
        assertEquals("westwood@cafefiftywest.example", text(feedback, R.id.infofeedback_email));
    }

    @Test
    public void appFeedback_tapOnAddressSendsEmail() {
        MRRMoreActivity more = more();
        // This feedback screen is reached by view id rather than by label, so the test calls next
        // directly instead of open.
        more.findViewById(R.id.more_feedback2).performClick();
        MRRInfoFeedback2Activity feedback = next(more, MRRInfoFeedback2Activity.class);
        assertEquals("feedback@cafefiftywest.example", text(feedback, R.id.infofeedback2_email));

        // Tapping the address starts a chooser. The ACTION_SEND intent it wraps is taken from
        // EXTRA_INTENT so the recipient array and the subject can be checked.
        feedback.findViewById(R.id.infofeedback2_email).performClick();
        Intent chooser = shadowOf(feedback).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[] {"feedback@cafefiftywest.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Android Device Feedback - YOUR_MERCHANT_ID", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void locationTest_showsDeviceLocationAndUpdatesThenStopsAndStartsAgain() {
        // The permission and a last known GPS position are set before the app starts, so the test
        // screen can show a position as soon as it opens.
        shadowOf((Application) context()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(34.0522, -118.4437, 12f));
        MRRHomeActivity home = home();
        Merchant.getInstance().corpID = "30027"; // one of the vendor's test merchants
        MRRMoreActivity more = more(home);
        // The location test button is expected to be visible once this corpID is set before More
        // opens. restoreStaticState later puts corpID back.
        assertEquals(View.VISIBLE, more.findViewById(R.id.more_btntestlocation).getVisibility());
        more.findViewById(R.id.more_btntestlocation).performClick();
        TestFindLoc test = next(more, TestFindLoc.class);
        waitFor(() -> text(test, R.id.testfindloc_lat).length() > 0);
        // shown joins latitude, longitude and accuracy with spaces, and each value mirrors the
        // last known position that was set above.
        assertEquals("34.0522 -118.4437 12.0", shown(test));
        View start = test.findViewById(R.id.testfindloc_start_updates);
        View stop = test.findViewById(R.id.testfindloc_stop_updates);
        // While updates are running, only stop is enabled.
        assertTrue(stop.isEnabled() && !start.isEnabled());

        shadowOf(lm).simulateLocation(fix(34.0530, -118.4450, 8f));
        // The simulated 34.0530 is shown as 34.053 because a double's string form drops the
        // trailing zero. In the same way, -118.4450 shows as -118.445, and accuracy 8f shows as
        // 8.0.
        waitFor(() -> "34.053".equals(text(test, R.id.testfindloc_lat)));
        assertEquals("34.053 -118.445 8.0", shown(test));
        assertTrue(text(test, R.id.testfindloc_time).startsWith("Updated "));

        // After stop, a new last known position is set. Starting again must show 34.0601 with no
        // simulated update. A later simulated 34.0610, shown as 34.061, proves that updates
        // resumed.
        stop.performClick();
        assertTrue(start.isEnabled() && !stop.isEnabled());
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(34.0601, -118.4502, 5f));
        start.performClick();
        waitFor(() -> "34.0601".equals(text(test, R.id.testfindloc_lat)));
        assertTrue(stop.isEnabled() && !start.isEnabled());
        shadowOf(lm).simulateLocation(fix(34.0610, -118.4510, 4f));
        waitFor(() -> "34.061".equals(text(test, R.id.testfindloc_lat)));
    }

    // ---- helpers

    /** The visitor's home once its location is shown. */
    private static MRRHomeActivity home() {
        // Returns home only once locationName has text, so callers start from a loaded location.
        MRRHomeActivity home = startApp();
        waitFor(() -> text(home, R.id.locationName).length() > 0);
        return home;
    }

    private static MRRMoreActivity more() {
        return more(home());
    }

    private static MRRGiftCard1Activity giftCard() {
        MRRHomeActivity home = home();
        home.findViewById(R.id.home_btnGiftcard).performClick();
        return next(home, MRRGiftCard1Activity.class);
    }

    /** Taps the button labelled label on from and brings up the screen it starts. */
    private static <T extends Activity> T open(Activity from, String label, Class<T> screen) {
        button(from, label).performClick();
        return next(from, screen);
    }

    /**
     * Builds the three push switches' states as "1"/"0" in the order push0, push1, push2,
     * separated by spaces.
     */
    private static String switches(Activity a) {
        return (((ToggleButton) a.findViewById(R.id.appsettings_toggle_push0)).isChecked() ? "1 " : "0 ")
                + (((ToggleButton) a.findViewById(R.id.appsettings_toggle_push1)).isChecked() ? "1 " : "0 ")
                + (((ToggleButton) a.findViewById(R.id.appsettings_toggle_push2)).isChecked() ? "1" : "0");
    }

    /**
     * Each recorded hit contributes a space followed by its cd value. The string is empty when no
     * hit has been recorded.
     */
    private static String screensSent() {
        StringBuilder sb = new StringBuilder();
        for (Map<String, String> hit : GoogleAnalytics.sentHits()) {
            sb.append(' ').append(hit.get("cd"));
        }
        return sb.toString();
    }

    /** The alert as "title: message". */
    private static String titleAndMessage(AlertDialog d) {
        return shadowOf(d).getTitle() + ": " + shadowOf(d).getMessage();
    }

    /**
     * Builds a GPS Location stamped with the current time, for use as both the last known position
     * and a simulated update.
     */
    private static Location fix(double lat, double lng, float accuracy) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setAccuracy(accuracy);
        l.setTime(System.currentTimeMillis());
        return l;
    }

    /**
     * Reads the three text fields exactly as the screen shows them, not the Location's values.
     */
    private static String shown(Activity a) {
        return text(a, R.id.testfindloc_lat) + " " + text(a, R.id.testfindloc_lng) + " " + text(a, R.id.testfindloc_accuracy);
    }
}
