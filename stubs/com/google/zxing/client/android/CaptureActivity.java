/*
 * Stand-in for the ZXing Barcode Scanner's com.google.zxing.client.android.CaptureActivity, the camera
 * scanner (a device, not available here). It ends at once with RESULT_CANCELED; a run hands a scan in as
 * the scanner would, as an activity result with the String extra "SCAN_RESULT".
 */
package com.google.zxing.client.android;

import android.app.Activity;
import android.os.Bundle;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
