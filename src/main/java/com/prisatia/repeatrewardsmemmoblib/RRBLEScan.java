/*
 * Searches BLE advertisements for an iBeacon-style record and reports the outcome to the calling
 * MRRHomeActivity. findBLEDevice checks for BLE support and an adapter, sending code 2 or 1 on
 * failure, then starts a legacy LE scan that a Handler stops after SCAN_PERIOD. On a record whose
 * hex holds the beacon prefix and AAAAAAAA, scanning stops and the hex, major and minor go to
 * visitbeaconFoundCheckIn.
 */
package com.prisatia.repeatrewardsmemmoblib;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class RRBLEScan {

    private BluetoothAdapter mBluetoothAdapter;
    /**
     * True between startLeScan and either the timeout or a match; the timeout runnable checks it
     * so it does not stop a scan that already ended.
     */
    private boolean mScanning;
    private Handler mHandler;

    private static final int REQUEST_ENABLE_BT = 1;
    // Stops scanning after 30 seconds.
    private static final long SCAN_PERIOD = 30000;
    private Context thisContext;
    private Activity myAct;

    public RRBLEScan() {
    }

    public void findBLEDevice(Activity act) {
        // The Handler is created here on the calling thread's Looper and must exist before
        // scanLeDevice posts the timeout to it.
        mHandler = new Handler();
        thisContext = act.getApplicationContext();
        this.myAct = act;
        //
        // Use this check to determine whether BLE is supported on the device.  Then you can
        // selectively disable BLE-related features.
        if (!act.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            ((MRRHomeActivity)myAct).visitBeaconSearchResults(2);
            return;
        }



        //
        // Initializes a Bluetooth adapter.  For API level 16 and above, get a reference to
        // BluetoothAdapter through BluetoothManager.
        final BluetoothManager bluetoothManager = (BluetoothManager) act.getSystemService(Context.BLUETOOTH_SERVICE);
        // Below Jelly Bean the adapter is left null, which takes the same code-1 path as a device
        // without Bluetooth.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mBluetoothAdapter = bluetoothManager.getAdapter();
        }
        else {
            mBluetoothAdapter = null;
        }

        //
        // Checks if Bluetooth is supported on the device.
        if (mBluetoothAdapter == null) {
            ((MRRHomeActivity)myAct).visitBeaconSearchResults(1);
            return;
        }
        //
        scanLeDevice(true);
    }
    //
    private void scanLeDevice(final boolean enable) {
        if (enable) {
            // Stops scanning after a pre-defined scan period.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Stops only if still scanning, so a scan already ended by a beacon match is
                    // not stopped twice.
                    if (mScanning) {
                        mScanning = false;
                        mBluetoothAdapter.stopLeScan(mLeScanCallback);
                    }
                }
            }, SCAN_PERIOD);
            //
            mScanning = true;
            mBluetoothAdapter.startLeScan(mLeScanCallback);
        } else {
            mScanning = false;
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
        }
    }


    // Device scan callback.
    private BluetoothAdapter.LeScanCallback mLeScanCallback =
            new BluetoothAdapter.LeScanCallback() {

                @Override
                public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
                    if (scanRecord == null || scanRecord.length == 0) {
                        return;
                    }
                    String sbr = Arrays.toString(scanRecord);
                    int start = 0;
                    String ableString = new String(scanRecord);
                    String tstLen = ableString.substring(start,start+1);
                           if (scanRecord[0] != 2){
                                new String(scanRecord, StandardCharsets.UTF_8);
                           }

                    if (ableString.contains("4c")) {
                        new String(scanRecord, StandardCharsets.UTF_8);

                    }

                    int len = scanRecord.length;
                    String myByteHex = RRBLEScan.bytesToHex(scanRecord);
                    // An iBeacon advertisement carries the Apple prefix 4C000215, followed by the
                    // 16-byte beacon UUID and then the 2-byte major and 2-byte minor values.
                    String beaconTYPE = "4C000215";
                    if ( myByteHex.contains(beaconTYPE)){
                        int startMagic = myByteHex.indexOf(beaconTYPE);

                        // Positions here count hex characters, two per byte: the 8-character
                        // prefix is skipped, then 32 characters for the 16-byte UUID.
                        int posOfBEACONIDinfo = startMagic+beaconTYPE.length();
                        int posOfBEACONINTinfo = posOfBEACONIDinfo+32;

                        if (myByteHex.contains("AAAAAAAA")) {
                           //    we have matched a beacon
                            int posEPMajor = (posOfBEACONINTinfo)/2;
                            int posEPMinor = posEPMajor+2;
                            // Major and minor need bytes posEPMajor through posEPMinor+1; with
                            // major at byte 25 the record must be at least 29 bytes, or the result
                            // is skipped.
                            if (posEPMinor + 1 >= scanRecord.length) {
                                return;
                            }
                            if (posOfBEACONIDinfo <= posEPMajor) {
                                myByteHex.substring(posOfBEACONIDinfo,posEPMajor);
                            }
                            // Each value is big-endian from two unsigned bytes; masking with 0xff
                            // stops sign extension, so bytes 0x01 and 0xFF give 256+255 = 511.
                            int major = (scanRecord[posEPMajor] & 0xff) * 0x100 + (scanRecord[posEPMajor + 1] & 0xff);
                            int minor = (scanRecord[posEPMinor] & 0xff) * 0x100 + (scanRecord[posEPMinor + 1] & 0xff);

                            // Scanning stops before the check-in callback so later advertisements
                            // do not report the beacon again, and the pending timeout then finds
                            // mScanning false.
                            scanLeDevice(false);
                            ((MRRHomeActivity)myAct).visitbeaconFoundCheckIn(myByteHex, major,minor);

                        }
                    }
                }
            };


    static class ViewHolder {
        TextView deviceAddress;
        TextView deviceName;
    }

    protected final static char[] hexArray = "0123456789ABCDEF".toCharArray();

    /**
     * Converts bytes to uppercase hex, two characters each, so the byte -1 becomes "FF" after
     * masking with 0xFF.
     */
    private static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[ bytes.length * 2 ];
        for ( int j = 0; j < bytes.length; j++ ) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }
    //




}
