/*
 * Drives the home screen's check-in chain against merchant data held by the run's server: first
 * the location fix, then a Bluetooth LE beacon scan, then a QR scan, each handing on to the next
 * when it cannot place the member. It also checks the visit-for-offer stamp card. Each test logs a
 * member in through startMember, clicks the check-in button and reads the resulting alert through
 * dialog(), which dismisses it so the next step's alert can be found. Visits are confirmed both on
 * screen and in the member's server record ("points").
 */
package com.prisatia.repeatrewardsmemmoblib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.client.android.CaptureActivity;

import merchantstub.Xml;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Visit check-in by location, beacon and QR code, and the visit-for-offer stamp card (home screen). */
public class VisitJobsTest extends AppRun {

    /**
     * Resets the static constants that startMember and the stamp-card test change, so every test
     * begins from the default merchant.
     */
    @After
    public void restoreMerchant() {
        Constants.StringConstant.MERCHANT_ID.setthisvlaue("YOUR_MERCHANT_ID");
        Constants.StringConstant.MERCHANT_ACCESSCODE.setthisvlaue("YOUR_MERCHANT_ACCESSCODE");
        Constants.StringConstant.visit_visit_needed.setthisvlaue("0");
    }

    @Test
    public void locationCheckInRecordsTheVisitAndReloadsTheMember() {
        // Starting with the device at 37.7794, -122.4191 lets the location step place the member
        // at Green Bowl - Civic Center with no further method needed.
        MRRHomeActivity home = startMember("MERCHANT_VP", "ACCESS_VP", "MIX-2001-VP1", 37.7794, -122.4191);
        home.findViewById(R.id.home_areab2_btncheckin).performClick();
        assertEquals("Thank you for visiting Green Bowl - Civic Center.  You now have 8 visits.", dialog("Success"));
        TextView balance = home.findViewById(R.id.currentPoints);
        // The balance changes only after the member is reloaded, which happens after the dialog,
        // so the test polls rather than asserting at once.
        waitFor(() -> balance.getText().toString().equals("8"));
    }

    @Test
    public void locationCheckInAwayGoesOnToTheNextMethodAndASecondOneTheSameDayIsRefused() {
        // A fix at 0, 0 is far from the location, so the location step fails and the chain moves
        // on.
        MRRHomeActivity home = startMember("MERCHANT_VP", "ACCESS_VP", "MIX-2001-VP1", 0, 0);
        home.findViewById(R.id.home_areab2_btncheckin).performClick();
        // no Bluetooth LE on this device: the beacon step hands on to the QR step, on the home screen
        assertEquals("Unable to determine your location.  Please scan our QR code to check-in. \n\n Check with an associate for assistance.",
                dialog("QR Code Scan"));
        assertFalse(home.isFinishing());

        // The device now reports the location's coordinates, and idling the main looper delivers
        // that update before the next click.
        shadowOf((LocationManager) home.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(at(37.7794, -122.4191));
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.home_areab2_btncheckin).performClick();
        dialog("Success");
        home.findViewById(R.id.home_areab2_btncheckin).performClick();
        // The refused second check-in leaves the record at 8, so the earlier success added exactly
        // one visit and the refusal added none.
        assertEquals("You have already checked in today.  Please visit us again tomorrow.", dialog("Error"));
        assertEquals("8", Xml.text(member("MERCHANT_VP", "key", "MIX-2001-VP1"), "points"));
    }

    @Test
    public void beaconCheckInRecordsTheVisitAtTheBeaconsLocationAndAnUnknownBeaconGoesOnToQr() {
        // Declaring the Bluetooth LE feature and enabling the adapter makes the beacon step start
        // a scan. With a null location the location step hands straight on.
        shadowOf(context().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        MRRHomeActivity home = startMember("MERCHANT_VP", "ACCESS_VP", "MIX-2001-VP1", null, null);
        home.findViewById(R.id.home_areab2_btncheckin).performClick();
        // Minor 9 matches no beacon known for the merchant, so the chain goes on to the QR prompt.
        // Minor 1 on the next try is accepted.
        advertise(iBeacon("B9407F30F5F8466EAFF925556B57FE6D", 101, 9));
        assertEquals("Unable to determine your location.  Please scan our QR code to check-in. \n\n Check with an associate for assistance.",
                dialog("QR Code Scan"));

        home.findViewById(R.id.home_areab2_btncheckin).performClick();
        advertise(iBeacon("B9407F30F5F8466EAFF925556B57FE6D", 101, 1));
        assertEquals("Thank you for visiting Green Bowl - Civic Center.  You now have 8 visits.", dialog("Success"));
        assertEquals("8", Xml.text(member("MERCHANT_VP", "key", "MIX-2001-VP1"), "points"));
    }

    @Test
    public void qrCheckInRecordsTheVisitForTheLocationsCodeAndRefusesAnother() {
        MRRHomeActivity home = startMember("MERCHANT_VP", "ACCESS_VP", "MIX-2001-VP1", null, null);
        home.findViewById(R.id.home_areab2_btncheckin).performClick();
        scan(home, "NOT-OUR-CODE");
        assertEquals("This is not our check-in QR code.  Please scan the code at our counter.", dialog("Error"));

        home.findViewById(R.id.home_areab2_btncheckin).performClick();
        scan(home, "GB-0101-VISIT");
        assertEquals("Thank you for visiting Green Bowl - Civic Center.  You now have 8 visits.", dialog("Success"));
        assertEquals("8", Xml.text(member("MERCHANT_VP", "key", "MIX-2001-VP1"), "points"));
    }

    @Test
    public void qrScanCancelledEnablesCheckInAgainAndASecondScanChecksIn() {
        MRRHomeActivity home = startMember("MERCHANT_VP", "ACCESS_VP", "MIX-2001-VP1", null, null);
        home.findViewById(R.id.home_areab2_btncheckin).performClick();
        // A null text is sent back as RESULT_CANCELED, after which the check-in button must be
        // usable again.
        scan(home, null);
        assertTrue(home.findViewById(R.id.home_areab2_btncheckin).isEnabled());
        home.findViewById(R.id.home_areab2_btncheckin).performClick();
        scan(home, "GB-0101-VISIT");
        assertEquals("Thank you for visiting Green Bowl - Civic Center.  You now have 8 visits.", dialog("Success"));
    }

    @Test
    public void checkInWithNoMethodLeftEnablesCheckInAgain() {
        synchronized (server) {
            // Turning off QR check-in leaves nothing after the location step (no fix) and the
            // beacon step (no Bluetooth LE feature), so the chain runs out and must re-enable the
            // button.
            Xml.set(Xml.child(merchant("MERCHANT_VP"), "settings"), "uses_qrcode_checkin", "N");
        }
        MRRHomeActivity home = startMember("MERCHANT_VP", "ACCESS_VP", "MIX-2001-VP1", null, null);
        home.findViewById(R.id.home_areab2_btncheckin).performClick();
        waitFor(() -> home.findViewById(R.id.home_areab2_btncheckin).isEnabled());
    }

    @Test
    public void visitForOfferCardDrawsAStampPerVisitNeededFilledForTheMembersVisits() {
        MRRHomeActivity home = startMember("MERCHANT_VV", "ACCESS_VV", "MIX-3001-VV1", null, null);
        LinearLayout stamps = home.findViewById(R.id.homepageb3c_punches);
        Bitmap filled = BitmapFactory.decodeResource(home.getResources(), R.drawable.punchv_stampa);
        // Counts the child stamps whose bitmap matches the filled stamp pixel for pixel, expecting
        // 6 stamps drawn with 3 of them filled.
        waitFor(() -> {
            int n = 0;
            for (int i = 0; i < stamps.getChildCount(); i++) {
                n += ((BitmapDrawable) ((ImageView) stamps.getChildAt(i)).getDrawable()).getBitmap().sameAs(filled) ? 1 : 0;
            }
            return stamps.getChildCount() == 6 && n == 3;
        });
        home.findViewById(R.id.home_areab3a_view_visit).performClick();
        assertEquals("Visit 6 times to receive an offer for:\n\nFree breakfast plate\n\nDine-in only. Stamps expire after 6 months.",
                dialog("Visit Information"));
    }

    /** Starts the merchant's app (the splash, as Reward does) with the member logged in and the device at lat/lng (null: no fix), until home has loaded. */
    private static MRRHomeActivity startMember(String merchant, String access, String key, Number lat, Number lng) {
        // This is set before start so the location step reads it. A null lat clears the last known
        // GPS location, meaning no fix; lng is read only when lat is given, so the two must be
        // passed together.
        shadowOf((LocationManager) context().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, lat == null ? null : at(lat.doubleValue(), lng.doubleValue()));
        MRRHomeActivity home = startAs(merchant, access, key);
        // Waits until no shown dialog is still open, so nothing left from start-up can be mistaken
        // for a check-in result.
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        return home;
    }

    private static Location at(double lat, double lng) {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lng);
        // Stamps the fix with the current time instead of leaving it at zero.
        here.setTime(System.currentTimeMillis());
        return here;
    }

    /** Waits for the dialog with this title and returns its message. */
    private static String dialog(String title) {
        // A one-element array lets the lambda hand the found dialog out to this method.
        AlertDialog[] d = new AlertDialog[1];
        waitFor(() -> (d[0] = showing(title)) != null);
        String message = String.valueOf(shadowOf(d[0]).getMessage());
        // showing() matches only open dialogs, so dismissing this one keeps a later call with the
        // same title from returning it again.
        d[0].dismiss();
        return message;
    }

    private static AlertDialog showing(String title) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Returns the first shown dialog that is still open, is an AlertDialog and has exactly
            // this title; otherwise null.
            if (d.isShowing() && d instanceof AlertDialog && title.equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    /** Opens the scanner from the QR prompt and hands back the scanned text (null: the scan is cancelled), as the scanner does. */
    private static void scan(Activity home, String text) {
        waitFor(() -> showing("QR Code Scan") != null);
        // The prompt's positive button is what launches the scanner for a result.
        showing("QR Code Scan").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent[] scanner = new Intent[1];
        // Takes started-for-result intents one by one until one targets CaptureActivity; any other
        // intent taken here is dropped.
        waitFor(() -> {
            ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
            scanner[0] = started == null ? null : started.intent;
            return scanner[0] != null && CaptureActivity.class.getName().equals(scanner[0].getComponent().getClassName());
        });
        // A cancelled scan still sends back an intent, with a null SCAN_RESULT extra.
        shadowOf(home).receiveResult(scanner[0], text == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", text));
    }

    /** The scanner reports the advertisement to the scan the app started. */
    private static void advertise(byte[] advertisement) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Uses the first scan callback registered with the LE scanner, which is the scan the
        // check-in step started.
        ScanCallback scan = shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().iterator().next();
        // The result reports a fixed device address, RSSI -60 and timestamp 0.
        scan.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES,
                new ScanResult(adapter.getRemoteDevice("00:11:22:33:44:55"), ScanRecord.parseFromBytes(advertisement), -60, 0));
    }

    /** An iBeacon advertisement: flags, then Apple's manufacturer data 4C00 0215, the UUID, major, minor and power. */
    private static byte[] iBeacon(String uuid, int major, int minor) {
        // Layout: 9 header bytes at 0–8, the 16 UUID bytes at 9–24, major at 25–26, minor at 27–28
        // and power at 29, for 30 bytes in all.
        byte[] b = new byte[30];
        byte[] head = {0x02, 0x01, 0x06, 0x1A, (byte) 0xFF, 0x4C, 0x00, 0x02, 0x15};
        System.arraycopy(head, 0, b, 0, head.length);
        for (int i = 0; i < 16; i++) {
            // Each pair of hex digits becomes one byte, so UUID "B9407F…" starts with bytes 0xB9,
            // 0x40, 0x7F.
            b[9 + i] = (byte) Integer.parseInt(uuid.substring(2 * i, 2 * i + 2), 16);
        }
        // Major and minor are written high byte first, and the casts keep the low 8 bits. For
        // example, major 101 gives b[25] = 0x00 and b[26] = 0x65.
        b[25] = (byte) (major >> 8);
        b[26] = (byte) major;
        b[27] = (byte) (minor >> 8);
        b[28] = (byte) minor;
        b[29] = (byte) 0xC5;
        return b;
    }
}
