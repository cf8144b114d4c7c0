/*
 * Shows the logged-in member's previously redeemed reward offers, fetched from the merchant web
 * service. onCreate hides both the list and the empty message. It then starts InfoDownLoadTask, or
 * sends the user to MRRHomeActivity when no member is logged in or the points type is neither VP
 * nor VV. The task posts a request built from the merchant id and the stored loyaltymemberMIX
 * value. onPostExecute dismisses the progress dialog, and loadThisPage then parses the XML reply
 * and reveals either the list or the "none" message.
 */
package com.prisatia.repeatrewardsmemmoblib;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.prisatia.helper.RRColorVars;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class MRRBankedRedeemed extends MRRMenuNonActivity {
    private static final String theGAPageName="RRA_BankedRed1";
    /**
     * This is read once when the class is loaded, so a later change to MERCHANT_URL does not reach
     * this screen's requests.
     */
    private static final String mUrl=Constants.StringConstant.MERCHANT_URL.value();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This must come before super.onCreate, which sends the analytics screen view under this
        // name and then clears it.
        Constants.StringConstant.DEFAULT_GOOGLEANYLISTICS_PAGENAME.setthisvlaue(theGAPageName);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bankrdredeemed);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // this code be honeycomb or greater
            getActionBar().setDisplayHomeAsUpEnabled(true);
            // With points type VP the action bar title is replaced; other types keep the default
            // title.
            if (Constants.StringConstant.DEFAULT_POINTSACCUM_TYPE.value().equals("VP")) {
                getActionBar().setTitle("Previously Redeemed Rewards");
            }
        }
        // The colors are strings handed to Color.parseColor, so they must be in a form it accepts,
        // such as #RRGGBB.
        if (RRColorVars.getInstance().color_list_top_override_flag.equals("Y")) {
            TextView bankredeemed_wordingoption_txt=(TextView) findViewById(R.id.bankedredeemed_wordingoption);
            bankredeemed_wordingoption_txt.setTextColor(Color.parseColor(RRColorVars.getInstance().color_list_top_text));
            bankredeemed_wordingoption_txt.setBackgroundColor(Color.parseColor(RRColorVars.getInstance().color_list_top_background));
        }

        SharedPreferences prefs = getSharedPreferences(MRRActivity.MYINFORMATION, MODE_PRIVATE);
        // The stored member value is sent unchanged in the request. When nothing is stored it is
        // "", and the request is still made for a logged-in member.
        String memberMix = prefs.getString("loyaltymemberMIX", "");

        ListView list = (ListView) findViewById(R.id.bankedredeemed_listview);
       // Both views start hidden so that nothing shows until loadThisPage picks one after the
       // reply arrives.
       list.setVisibility(View.GONE);
       findViewById(R.id.bankedredeemed_none).setVisibility(View.GONE);

            // are we a member who is logged in
            if (RRMember.getInstance().memberLoggedIn) {
                // Only points types VP and VV fetch redeemed offers here. Every other type, and a
                // logged-out member, goes to the home screen instead.
                if ((Constants.StringConstant.DEFAULT_POINTSACCUM_TYPE.value().equals("VP"))
                        ||
                        (Constants.StringConstant.DEFAULT_POINTSACCUM_TYPE.value().equals("VV")))
                {
                    new InfoDownLoadTask(this).execute(mUrl, memberMix);
                }
                else
                {
                    Intent intent = new Intent(this, MRRHomeActivity.class);
                    // CLEAR_TOP with NEW_TASK reuses an existing home activity in the task and
                    // removes the activities stacked above it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
            else
            {
                Intent intent = new Intent(this, MRRHomeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Returning true makes the inflated menu show.
        return true;
    }
    /**
     * Opens the login screen on top of this one; the View argument is not read.
     */
    public void goLogin(View view) {
        Intent intent = new Intent(this, MRRMemberLogin.class);
        startActivity(intent);
    }
    public void goInfoLoyalty(View view) {
        Intent intent = new Intent(this, MRRInfoLoyaltyActivity.class);
        startActivity(intent);
    }
    public void goNewEnrollment(View view) {
        Intent intent = new Intent(this, MRRMemberNew1Activity.class);
        startActivity(intent);
    }

    // AsyncTask to download the redeemed rewards
    private class InfoDownLoadTask extends AsyncTask<String, Void, String> {

        /**
         * Created in onPreExecute and dismissed in onPostExecute. It is not cancelable, so the
         * user waits for the reply.
         */
        ProgressDialog mDialog;
        /**
         * The activity used to create the dialog and to find the list views; onCreate passes this
         * screen.
         */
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
        protected String doInBackground(String... userInfo) {
            String response = "";
            try {
                MRRConnection http = new MRRConnection();

                // userInfo[0] is the URL and userInfo[1] the member value, in the order onCreate
                // passes them to execute.
                String requestXML= MRRXMLGenerate.generateXMLForGetRedeemedBankOffer(Constants.StringConstant.MERCHANT_ID.value(),userInfo[1]);
                response = http.downloadUrl(userInfo[0], requestXML);


            } catch (IOException e) {
                // The error text is returned like a normal response, so loadThisPage still
                // receives it. It then either yields no result code, which shows the none message,
                // or throws, which shows the toast.
                return "Unable to retrieve web page. URL may be invalid.";
            }
            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            try {

                // The dialog is dismissed before loadThisPage so it closes even when parsing
                // throws.
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                loadThisPage(response);

                return;

            } catch (Exception e) {
                // Any exception while building the list, such as one from a malformed reply, ends
                // here instead of escaping onPostExecute.
                Toast.makeText(getApplicationContext(), "Unable to retrieve information at this time", Toast.LENGTH_LONG).show();
                return;
            }
        }

        private void loadThisPage(String inputXML) {

            ListView list = (ListView) activity.findViewById(R.id.bankedredeemed_listview);
            final ArrayList<HashMap<String, String>> menuDesc = new ArrayList<HashMap<String, String>>();
            XMLParser parser = new XMLParser();
            Document doc = parser.getDomElement(inputXML); // getting DOM element
            // If several result nodes appear, iResult ends up holding the last one's value. With
            // no such node it stays "", and the none message is shown.
            NodeList nl = doc.getElementsByTagName("GetRedeemedBankOfferResult");
            // looping through all item nodes <item>
            String iResult = "";

            for (int i = 0; i < nl.getLength(); i++)
            {
                Element e = (Element) nl.item(i);
                iResult = parser.getValue(e, "iResult");

            }
            // Only result code "21" leads to offers being listed. Any other value, including what
            // an error-text reply produces, shows the none message.
            if (!iResult.equals("21"))
            {   // could not find any information
                list.setVisibility(View.GONE);
                activity.findViewById(R.id.bankedredeemed_none).setVisibility(View.VISIBLE);

            }
            else
            {
                // we have some data to show on the screen
                NodeList nl2 = doc.getElementsByTagName("RedeemedBankOffer");
                // With zero offers the list is hidden and the "none" message shown.
                if (nl2.getLength() == 0) {
                    list.setVisibility(View.GONE);
                    activity.findViewById(R.id.bankedredeemed_none).setVisibility(View.VISIBLE);
                }
                else
                {

                    // Each RedeemedBankOffer becomes one map in menuDesc. The row layout binds
                    // only awardDesc and awardRedDateReadable; the other keys stay in the maps.
                    for (int i = 0; i < nl2.getLength(); i++)
                    {
                        Element e2 = (Element) nl2.item(i);
                        // add the menu items
                        HashMap<String, String> map = new HashMap<String, String>();
                        String awardType = parser.getValue(e2, "AwardType");
                        String awardK = parser.getValue(e2, "AwardK");
                        // getValue gives "" for a missing tag, never null, so no offer is skipped.
                        if ((awardK != null) && (awardType != null)) {
                            map.put("awardType", parser.getValue(e2, "AwardType"));
                            map.put("awardK", parser.getValue(e2, "AwardK"));
                            map.put("awardAmount", parser.getValue(e2, "AwardAmount"));
                            map.put("awardDesc", parser.getValue(e2, "AwardDesc"));
                            map.put("awardValue", parser.getValue(e2, "AwardValue"));

                            // prefix the readable redeemed date
                            String tmpReadableDate = parser.getValue(e2, "AwardRedDateReadable");
                            tmpReadableDate="Redeemed:  "+tmpReadableDate;
                            map.put("awardRedDateReadable", tmpReadableDate);
                            // add hashmap key-values to menuItems
                            menuDesc.add(map);
                        }
                    }
                    // The key array and id array pair up by position: awardDesc fills hdrLine1 and
                    // awardRedDateReadable fills hdrLine3.
                    SimpleAdapter adapter = new SimpleAdapter(activity, menuDesc, R.layout.bankedredeemed_menu, new String[]{"awardDesc", "awardRedDateReadable"}, new int[]{R.id.bankedredeemed_menu_hdrLine1, R.id.bankedredeemed_menu_hdrLine3});
                    list.setAdapter(adapter);
                    // Only this path shows the list, and the none message stays hidden as onCreate
                    // left it.
                    list.setVisibility(View.VISIBLE);
                }
            }
        } // loadThisPage
    } // AsyncTask
}
