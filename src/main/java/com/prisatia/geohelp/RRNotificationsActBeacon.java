/*
 * Sends one location-entry report to the merchant's SOAP service and shows the returned message as
 * a notification. doACTBEACONNotification keeps the location id, loyalty key and type ("B" by
 * default, "G" from the geofence service). It reads the merchant code and id saved in the
 * RRInfoSaved preferences, records today's date and starts an AsyncTask. The task posts the
 * envelope from generateXMLForGETActBcnMessage. Back on the main thread it collects the
 * GETActBcnMessageResult fields. When iResult is "1", it passes the message and optional image
 * name to RRNotifications.
 */
package com.prisatia.geohelp;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.prisatia.repeatrewardsmemmoblib.Constants;
import com.prisatia.repeatrewardsmemmoblib.MRRConnection;
import com.prisatia.repeatrewardsmemmoblib.RRHash;
import com.prisatia.repeatrewardsmemmoblib.RRNotifications;
import com.prisatia.repeatrewardsmemmoblib.XMLParser;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class RRNotificationsActBeacon {
    private Context myAppContext;
    private String myLocID;
    private String useKeyDo = "";
    /**
     * Sent as sType; each call overwrites it with the caller's value.
     */
    private String usebeaconOrGeofencing = "B";
    private String myMERCHANT_ACCESSCODE = "";
    private String myMERCHANT_ID = "";

    private static final String TAG = "APRA";


    private static final String mUrl = Constants.StringConstant.MERCHANT_URL.value();
    private static final String mUrlXML = Constants.StringConstant.MERCHANT_URL_INXML.value();
    /**
     * Set on each call in yyyyMMdd form and sent as sCheckDate.
     */
    private String dateToUse;



    public void doACTBEACONNotification (String locID, Context myAppContext, String theKEYTOUSE, String usebeaconOrGeofencingNew)
    {
        this.myAppContext = myAppContext;
        this.myLocID = locID;
        this.useKeyDo= theKEYTOUSE;
        this.usebeaconOrGeofencing=usebeaconOrGeofencingNew;
        dateToUse = new SimpleDateFormat( "yyyyMMdd").format(new Date());
        Log.d(TAG, "RR - Got a didEnterRegion call - 21");

        // we track the date of the last call
        SharedPreferences returnInfoRR = myAppContext.getSharedPreferences("RRInfoSaved", Context.MODE_PRIVATE);
        String localbeaconlastcheck = returnInfoRR.getString("beaconlastcheck", "");
        // Credentials come from preferences, not from Constants, so they are empty strings until
        // something has saved them under these keys.
        myMERCHANT_ACCESSCODE = returnInfoRR.getString("MERCHANT_ACCESSCODE","");
        myMERCHANT_ID = returnInfoRR.getString("MERCHANT_ID","");

        Log.d(TAG, "RR - Got a didEnterRegion call - 22");
        // The request runs unless the stored value equals "abc". The value written below is a
        // yyyyMMdd date, so this check does not limit calls to once a day; for geofences,
        // GeofenceTransitionsIntentService keeps that limit.
        if (localbeaconlastcheck.equals("abc") == false) {
            Log.d(TAG, "RR - Got a didEnterRegion call - 23");
            SharedPreferences.Editor editor = returnInfoRR.edit();
            editor.putString("beaconlastcheck", dateToUse);
            editor.commit();
            Log.d(TAG, "RR - Got a didEnterRegion call - 24");
            new InfoDownLoadTask_GEOBEACON().execute();
        }


    }
    /**
     * The argument order differs from the placeholder order. The access code and key go into CDATA
     * sections, while the merchant id, location id, date and type fill sC, sL, sCheckDate and
     * sType. The namespace is the configured XML URL plus a trailing slash.
     */
    public static String generateXMLForGETActBcnMessage(String merchantKey_Toolbar, String merchantID_Toolbar, String theLocID, String
            theKeyDoToUse, String theDateToUse, String mwusebeaconOrGeofencing) {

        final String raw = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
                " <soap12:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"" +
                " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"" +
                " xmlns:soap12=\"http://www.w3.org/2003/05/soap-envelope\">" +
                " <soap12:Body>" +
                " <GETActBcnMessage" +
                "   xmlns=\"%s/\">" +
                " <sADo><![CDATA[%s]]></sADo>" +
                " <sKeyDo><![CDATA[%s]]></sKeyDo>" +
                " <sC>%s</sC>" +
                " <sL>%s</sL>" +
                " <sCheckDate>%s</sCheckDate>" +
                " <sType>%s</sType>" +
                " </GETActBcnMessage >" +
                " </soap12:Body>" +
                " </soap12:Envelope>";
        // The seven placeholders are filled in this order: mUrlXML, access code, key, merchant id,
        // location id, date, type.
        return String.format(raw, mUrlXML, merchantKey_Toolbar, theKeyDoToUse, merchantID_Toolbar, theLocID, theDateToUse,mwusebeaconOrGeofencing);
    }

    private class InfoDownLoadTask_GEOBEACON extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... urls) {
            // Do the long-running work in here
            String strResponse;
            Log.d(TAG, "RR - Got a didEnterRegion call - 25");
            MRRConnection req = new MRRConnection();
            Log.d(TAG, "RR - Got a didEnterRegion call - 26");
            String xml = generateXMLForGETActBcnMessage(myMERCHANT_ACCESSCODE, myMERCHANT_ID,myLocID,useKeyDo,dateToUse,usebeaconOrGeofencing);
            try {
                Log.d(TAG, "RR - Got a didEnterRegion call - 27");
                // An IOException is turned into a plain text message, which doWebResult then
                // parses like any other response.
                strResponse = req.downloadUrl(mUrl, xml);
            } catch (IOException e) {
                strResponse = "Unable to retrieve web page. URL may be invalid.";
            }
            return strResponse;
        }

        /**
         * Runs on the main thread; any exception from parsing is caught and shown as the e.102
         * toast through the application context.
         */
        @Override
        protected void onPostExecute(String strResponse) {
            try {
                Log.d(TAG, "RR - Got a didEnterRegion call - 28");
                doWebResult(strResponse);
            } catch (Exception ex) {
                Toast.makeText(myAppContext.getApplicationContext(), "Unable to retrieve information at this time (e.102)", Toast.LENGTH_LONG).show();
            }


        }

        /**
         * Each child of each result element is stored under its tag name, with its value read
         * through the parent element. A later tag of the same name overwrites an earlier one. For
         * example, iResult "1", a bcnMessage and bcnImageUse "0" give a notification with no
         * image.
         */
        private void doWebResult(String xml) {
            // values of all result elements are collected in one map
            RRHash map = new RRHash();
            XMLParser parser = new XMLParser();
            Document doc = parser.getDomElement(xml); // getting DOM element
            NodeList nl;


            nl = doc.getElementsByTagName("GETActBcnMessageResult");
            Log.d(TAG, "RR - Got a didEnterRegion call - 29");
            Log.d(TAG, xml);

            for (int i = 0; i < nl.getLength(); i++) {
                Element e = (Element) nl.item(i);

                NodeList n2 = e.getChildNodes();
                for (int k = 0; k < n2.getLength(); k++) {
                    Element e2 = (Element) n2.item(k);

                    map.put(e2.getTagName(), parser.getValue(e, e2.getTagName()));

                }

            }
            Log.d(TAG, "RR - Got a didEnterRegion call - 30");
            String sResult = (String) map.get("iResult");
            if (sResult != null && sResult.equals("1")) {
                String sMessage = (String) map.get("bcnMessage");
                String sImageUse = (String) map.get("bcnImageUse");
                String sImageName = (String) map.get("bcmImageNam");
                String imgLocal = "";
                // The image name is passed only when bcnImageUse is "1"; otherwise imgLocal stays
                // empty.
                if (sImageUse.equals("1") == true) {
                    imgLocal = sImageName;
                }
                Log.d(TAG, "RR - Got a didEnterRegion call - 31");
                RRNotifications myNotice = new RRNotifications();
                // The "BEACON" label is used whether the call came from a beacon or from a
                // geofence.
                myNotice.doNotification(sMessage, imgLocal, false, myAppContext, "BEACON");


            }

        }

    }

}
