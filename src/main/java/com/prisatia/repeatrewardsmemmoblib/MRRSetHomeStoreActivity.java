/*
 * Lets the user choose a store location from the merchant's list and shows the chosen location's
 * name and address. Each onResume rebuilds the layout with the spinner and its label hidden and
 * the address fields blank. It then starts two background requests to the merchant URL. One
 * fetches details for the Merchant singleton's current location ID; the other fetches every
 * location to fill the spinner. Both parse their XML reply in onPostExecute on the UI thread.
 * Picking a different entry updates Merchant's location ID and the shared currentSavedLocation
 * field, then reruns the details request, which saves the ID and today's date to the "RRInfoSaved"
 * preferences only when the reply marks the location valid.
 */
package com.prisatia.repeatrewardsmemmoblib;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * An activity for choosing the home store location.
 * <p/>
 */
public class MRRSetHomeStoreActivity extends MRRMenuNonActivity {
    /**
     * Analytics page name for this screen, written into the shared page-name constant by onCreate.
     */
    private static final String theGAPageName="RRA_SelectLocation";
    private static final String mUrl = Constants.StringConstant.MERCHANT_URL.value();
    /**
     * Location ID treated as already selected: loaded from preferences when the list arrives and
     * updated on each new pick, so a spinner callback for the same ID starts no request.
     */
    private String currentSavedLocation="";

    protected void onCreate(Bundle savedInstanceState) {
        // The page name is stored before super.onCreate runs, so it is already in place during the
        // superclass's setup.
        Constants.StringConstant.DEFAULT_GOOGLEANYLISTICS_PAGENAME.setthisvlaue(theGAPageName);

        super.onCreate(savedInstanceState);

        // The action bar up button is enabled only from API 11, where getActionBar is available.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {// place this on target 11
            // for level-11 activities
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The layout is set here rather than in onCreate, so every return to the screen starts
        // from a fresh view tree, with the spinner hidden and fields blank until the downloads
        // fill them.
        setContentView(R.layout.sethomestore);

        Spinner spin = (Spinner)findViewById(R.id.sethomestore_spinner_store);
        // The spinner stays hidden until the location list arrives with at least one entry.
        spin.setVisibility(View.GONE);
        spin.setBackgroundColor(Color.rgb(50, 50, 50));
        TextView mdText=(TextView)findViewById(R.id.sethomehome_selectnew);
        mdText.setVisibility(View.GONE);
        TextView mdText2=(TextView)findViewById(R.id.sethomestore_selectedStore);
        mdText2.setText("");

        TextView mdText3=(TextView)findViewById(R.id.sethomestore_A1);
        mdText3.setText("");

        TextView mdText4=(TextView)findViewById(R.id.sethomestore_A2);
        mdText4.setText("");

        TextView mdText5=(TextView)findViewById(R.id.sethomestore_A3);
        mdText5.setText("");

        TextView mdText6=(TextView)findViewById(R.id.sethomestore_A4);
        mdText6.setText("");

        TextView mdText7=(TextView)findViewById(R.id.sethomestore_A5);
        mdText7.setText("");

                    // Details for the current location load at once, without waiting for the list;
                    // each task shows its own non-cancelable progress dialog.
                    InfoDownLoadTask_LOCKINFO task = new InfoDownLoadTask_LOCKINFO(this, Merchant.getInstance().locationID);
                    task.execute();

        InfoDownLoadTask task2 = new InfoDownLoadTask(this);
        task2.execute();

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.main, menu);

        return true;

    }



    /**
     * Downloads one location's details and, if the server marks it valid, saves it as the chosen
     * location and fills in the name and address fields. The constructor always overwrites the
     * "0001" initial value of myLocID.
     */
    private class InfoDownLoadTask_LOCKINFO extends AsyncTask<String, Void, String> {

        ProgressDialog mDialog;
        Activity activity;

        String myLocID="0001";

        public InfoDownLoadTask_LOCKINFO(Activity activity, String thisLocId) {
            this.activity = activity;
            myLocID=thisLocId;
        }

        @Override
        protected void onPreExecute() {
            mDialog = new ProgressDialog(activity);
            mDialog.setMessage("Please wait...");
            mDialog.setCancelable(false);
            mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mDialog.show();
        }

        @Override
        protected String doInBackground(String... text) {
            MRRConnection myConnection = new MRRConnection();

            // The device's ANDROID_ID is sent with the merchant ID and location ID in the request
            // XML.
            String android_id = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);

            String xmlData = MRRXMLGenerate.generateXMLForgetLocationInfo(
                    Constants.StringConstant.MERCHANT_ID.value(),
                    myLocID,android_id
            );
            try {
                return myConnection.downloadUrl(mUrl, xmlData);
            } catch (IOException e) {
                // On a network failure this plain message is returned instead of XML; any
                // exception while loading it is caught in onPostExecute and shown as a toast.
                return "Unable to retrieve web page. URL may be invalid.";
            }
        }
        // onPostExecute displays the results of the AsyncTask.
        @Override
        protected void onPostExecute(String result) {
            try{
                // The dialog is dismissed before parsing, so it is closed even when parsing
                // throws.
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
            // Collects the children of each GetLocationResult element as key/value pairs keyed by
            // tag name, with each value read via getValue on the parent element.
            RRHash tempHash = new RRHash<String, String>();

            XMLParser parser = new XMLParser();
            String xml = xmlString;
            Document doc = parser.getDomElement(xml); // getting DOM element

            NodeList nList = doc.getElementsByTagName("GetLocationResult");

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

            // Only the value "Y" for ValidMerchLoc saves and displays the location; a missing key
            // or any other value leaves the fields as onResume blanked them.
            if(tempHash.get("ValidMerchLoc")!=null){
                if(((String)tempHash.get("ValidMerchLoc")).equals("Y")){

                    SharedPreferences prefs = getSharedPreferences("RRInfoSaved", MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    // The saved date is eight digits: year, then month, then day.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
                    String date = dateFormat.format(new Date());
                    editor.putString("nonloyalSavedLocation", myLocID);
                    editor.putString("nonloyaltySavedDate", date);
                    editor.commit();

                    RRMerchantF tempMerchant=new RRMerchantF();
                    // The raw XML and location ID are also handed to RRMerchantF.
                    tempMerchant.SetMerchantInfo(xml,myLocID);

                    String cityStateZip="";

                    // State and ZIP are joined with a comma and three spaces, for example "CA" and
                    // "90000" give "CA,   90000".
                    cityStateZip=(String)tempHash.get("sState")+
                            ",   "+(String)tempHash.get("sZIP");

                    // This lookup goes through the stored activity and the ones below through the
                    // outer activity; both resolve in this screen, since the task is built with
                    // it.
                    TextView mdText=(TextView)activity.findViewById(R.id.sethomestore_selectedStore);
                    mdText.setText((String)tempHash.get("LocationName"));

                    mdText=(TextView)findViewById(R.id.sethomestore_A1);
                    mdText.setText((String)tempHash.get("sA1"));

                    mdText=(TextView)findViewById(R.id.sethomestore_A2);
                    mdText.setText((String)tempHash.get("sA2"));
                    // An empty second address line is hidden, so no blank line is left in the
                    // address; a store that has one shows it again.
                    if(((String)tempHash.get("sA2")).equals("")){
                        mdText.setVisibility(View.GONE);
                    } else {
                        mdText.setVisibility(View.VISIBLE);
                    }

                    mdText=(TextView)findViewById(R.id.sethomestore_A3);
                    mdText.setText((String)tempHash.get("sCity"));

                    mdText=(TextView)findViewById(R.id.sethomestore_A4);
                    mdText.setText(cityStateZip);

                    mdText=(TextView)findViewById(R.id.sethomestore_A5);
                    mdText.setText((String)tempHash.get("website"));


                }//End if ValidMerch
            }

        }
    }


    /**
     * Downloads the merchant's full location list and fills the spinner with the location names,
     * preselecting the saved location.
     */
    private class InfoDownLoadTask extends AsyncTask<String, Void, String> {

        ProgressDialog mDialog;
        Activity activity;


        public InfoDownLoadTask(Activity activity) {
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {
            mDialog = new ProgressDialog(activity);
            mDialog.setMessage("Please wait...");
            mDialog.setCancelable(false);
            mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mDialog.show();
        }

        @Override
        protected String doInBackground(String... text) {
            MRRConnection myConnection = new MRRConnection();

            String xmlData = MRRXMLGenerate.generateXMLForgetAllLocations(
                    Constants.StringConstant.MERCHANT_ID.value()
            );
            try {
                return myConnection.downloadUrl(mUrl, xmlData);
            } catch (IOException e) {
                return "Unable to retrieve web page. URL may be invalid.";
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
            String locID="";
            String locName="";
            // Display names go in l and IDs in myfinalvalueList at the same index; the spinner
            // position then indexes both lists.
            ArrayList<String> l = new ArrayList<String>();
            final ArrayList<String> myfinalvalueList= new ArrayList<String>();
            final Spinner spin = (Spinner)activity.findViewById(R.id.sethomestore_spinner_store);

            XMLParser parser = new XMLParser();
            Document doc = parser.getDomElement(xmlString); // getting DOM element

            NodeList nList = doc.getElementsByTagName("merchLocation");

            for (int i = 0; i < nList.getLength(); i++) {

                Element e = (Element) nList.item(i);
                locID=parser.getValue(e, "locID");
                locName=parser.getValue(e, "locName");

                // An entry missing either value is skipped in both lists, so the two stay aligned.
                if(locName!=null && locID!=null) {
                    l.add(locName);
                    myfinalvalueList.add(locID);
                }
            }

            // With no locations, the spinner and its label stay hidden.
            if(l.size()>0){
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity,android.R.layout.simple_spinner_dropdown_item,l);
                // Open dropdown rows use spinner_white, while the closed spinner uses the platform
                // dropdown item layout.
                adapter.setDropDownViewResource(R.layout.spinner_white);
                spin.setAdapter(adapter);

                spin.setVisibility(View.VISIBLE);
                TextView mdText=(TextView)activity.findViewById(R.id.sethomehome_selectnew);
                mdText.setVisibility(View.VISIBLE);

                SharedPreferences prefs = getSharedPreferences("RRInfoSaved", MODE_PRIVATE);

                // "0001" is used when no location has been saved yet.
                String tempcurrentSavedLocation = prefs.getString("nonloyalSavedLocation", "0001");
                currentSavedLocation=tempcurrentSavedLocation;

                // The saved location is preselected if it is in the list; otherwise the spinner
                // stays on the first entry.
                if(myfinalvalueList.contains(tempcurrentSavedLocation)){
                    int tempPosition= myfinalvalueList.indexOf(tempcurrentSavedLocation);
                    spin.setSelection(myfinalvalueList.indexOf(tempcurrentSavedLocation));
                }

                // The listener is attached after setSelection, and any callback reporting the
                // already-saved ID is ignored by the check below.
                spin.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {

                        // Only a pick that differs from currentSavedLocation triggers a fetch; for
                        // example, saved "0001" and picked "0002" starts a details request for
                        // "0002".
                        if(!currentSavedLocation.equals(myfinalvalueList.get(position))){

                            // The Merchant singleton and currentSavedLocation change immediately,
                            // but the preferences are only written once the details reply says the
                            // location is valid.
                            Merchant.getInstance().locationID=myfinalvalueList.get(position);
                            currentSavedLocation=Merchant.getInstance().locationID;

                            InfoDownLoadTask_LOCKINFO task = new InfoDownLoadTask_LOCKINFO(MRRSetHomeStoreActivity.this, myfinalvalueList.get(position));
                            task.execute();
                        }



                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parentView) {

                    }
                });
            }

    }

}
}
