/*
 * Shows a month calendar with the selected day's events listed below it, fetched from the merchant
 * web service. onCreate first loads today's events. On Honeycomb and later it also starts a new
 * InfoDownLoadTask each time the user picks a day, passing the same yyyyMMdd string as both range
 * ends. loadThisPage writes the chosen date above the list, parses the reply into eight parallel
 * lists indexed by event, and lists the headers. Tapping row i sends element i of each list to
 * MRRCalendar2Activity as extras; a failed or empty reply hides the list and shows a toast.
 */
package com.prisatia.repeatrewardsmemmoblib;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CalendarView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

    public class MRRCalendarActivity extends MRRMenuNonActivity {
        private static final String theGAPageName="RRA_Calendar1";
        /**
         * This is fixed when the class loads, and doInBackground sends every request to it rather
         * than to any URL argument.
         */
        private static final String mUrl=Constants.StringConstant.MERCHANT_URL.value();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This is set before super.onCreate so the base activity reports this page and then clears
        // the name.
        Constants.StringConstant.DEFAULT_GOOGLEANYLISTICS_PAGENAME.setthisvlaue(theGAPageName);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calendar);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // this code be honeycomb or greater
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }

        ListView list = (ListView) findViewById(R.id.calendar_listview);
        // The list stays hidden until a reply with at least one event arrives.
        list.setVisibility(View.GONE);
        // load up todays events
        CalendarView cal = (CalendarView) findViewById(R.id.calendarView1);
        final SimpleDateFormat SDF = new SimpleDateFormat("yyyyMMdd");
        // yyyyMMdd is the form loadThisPage parses back for the heading date. Today is then passed
        // as both range ends of the first request.
        String today= SDF.format(new Date());

        // Execute the asynchronous processing of tasks
        new InfoDownLoadTask(this, today).execute(today, today);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // this code be honeycomb or greater

            cal.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
                @Override
                public void onSelectedDayChange(CalendarView calendarView, int year, int month, int day) {
                    MRRCalendarActivity myActivity = MRRCalendarActivity.this;
                    String yStr = String.valueOf(year).trim();
                    // CalendarView months are zero-based, so one is added. For example, month 0
                    // and day 5 become "01" and "05" after the padding below, giving the
                    // eight-character yyyyMMdd form that loadThisPage parses.
                    String mStr = String.valueOf(month + 1).trim();
                    String dStr = String.valueOf(day).trim();
                    if (dStr.length() < 2) {
                        dStr = String.format("0%s", dStr);
                    }
                    if (mStr.length() < 2) {
                        mStr = String.format("0%s", mStr);
                    }
                    // Years shorter than two digits get "20" prepended, while four-digit years
                    // from CalendarView pass through unchanged.
                    if (yStr.length() < 2) {
                        yStr = String.format("20%s", yStr);
                    }
                    String calendarFormatDate = String.format("%s%s%s", yStr, mStr, dStr);
                    // Each pick starts a separate task whose reply redraws the list. The
                    // non-cancelable progress dialog covers the calendar until that reply is
                    // shown.
                    new InfoDownLoadTask(myActivity, calendarFormatDate).execute(calendarFormatDate, calendarFormatDate);
                }
            });
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    // AsyncTask to download the events of the chosen date
    private class InfoDownLoadTask extends AsyncTask<String, Void, String> {

        ProgressDialog mDialog;
        Activity activity;
        /**
         * Kept so loadThisPage can show the date this request was for, whatever the reply
         * contains.
         */
        String calendarChooseDate;

        public InfoDownLoadTask(Activity activity, String calendarChooseDate) {
            this.activity = activity;
            this.calendarChooseDate = calendarChooseDate;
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

            MRRConnection http = new MRRConnection();

            // userInfo[0] and userInfo[1] are the range start and end; both callers pass the same
            // date twice.
            String requestXML=MRRXMLGenerate.generateXMLForgetCEvents(Constants.StringConstant.MERCHANT_ID.value(),userInfo[0],userInfo[1]);
            try {
                response = http.downloadUrl(mUrl, requestXML);
            } catch (IOException e) {
                // The error text goes to loadThisPage like any reply. It then either throws while
                // parsing, which shows the toast in onPostExecute, or lacks validMerch "Y", which
                // shows "Unable to get events.".
                return "Unable to retrieve web page. URL may be invalid.";
            }
            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            try {
                // Dismissing first means the dialog closes even if loadThisPage throws.
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                loadThisPage(response);
                return;

            } catch (Exception e) {
                // Any exception while building the page ends here instead of escaping
                // onPostExecute.
                Toast.makeText(getApplicationContext(), "Unable to retrieve information at this time", Toast.LENGTH_LONG).show();
                return;
            }
        }

        private void loadThisPage(String inputXML) {
            ArrayList<String> eventHDRList = new ArrayList<String>();
            ArrayList<String> eventDTLList = new ArrayList<String>();
            ArrayList<String> eventDATEList = new ArrayList<String>();
            ArrayList<String> eventIDList = new ArrayList<String>();
            ArrayList<String> eventSMlinkList = new ArrayList<String>();
            ArrayList<String> eventSMimglinkList = new ArrayList<String>();
            ArrayList<String> eventSMtitleList = new ArrayList<String>();
            ArrayList<String> eventSMmsgList = new ArrayList<String>();
            // These single-empty-string arrays are replaced only when events are found, and the
            // click listener that reads them is installed only on that path.
            String[] eventHDR = new String[]{""};
            String[] eventDTL = new String[]{""};
            String[] eventDate = new String[]{""};
            String[] eventID = new String[]{""};
            String[] eventSMlink = new String[]{""};
            String[] eventSMimglink = new String[]{""};
            String[] eventSMtitle = new String[]{""};
            String[] eventSMmsg = new String[]{""};

            ListView list = (ListView) activity.findViewById(R.id.calendar_listview);
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
            ParsePosition pp = new ParsePosition(0);
            // calendarChooseDate must be in yyyyMMdd form. The heading date is set before the
            // reply is checked, so it shows even when no events come back.
            Date chooseDate = formatter.parse(calendarChooseDate, pp);
            SimpleDateFormat newFormat = new SimpleDateFormat("MM/dd/yyyy");
            String chooseDateFormatted = newFormat.format(chooseDate);
            ((TextView) activity.findViewById(R.id.calendar_date)).setText(chooseDateFormatted);

            XMLParser parser = new XMLParser();
            Document doc = parser.getDomElement(inputXML); // getting DOM element
            NodeList nl = doc.getElementsByTagName("GetCEventsResult");
            String validMerch = "";
            String hadErr = "";
            // looping through all item nodes <item>
            for (int i = 0; i < nl.getLength(); i++) {
                Element e = (Element) nl.item(i);
                validMerch = parser.getValue(e, "validMerch");
                hadErr = parser.getValue(e, "hadErr");

            }
            // validMerch and hadErr come from the last GetCEventsResult node. With no such node
            // both stay "", which fails the validMerch test and leads to the error toast.
            if ((validMerch.equals("Y"))
                    &&
                    (!hadErr.equals("Y"))) {
                NodeList nl2 = doc.getElementsByTagName("corpEvent");
                // looping through all item nodes <item>
                for (int i = 0; i < nl2.getLength(); i++) {
                    Element e2 = (Element) nl2.item(i);
                    eventHDRList.add(parser.getValue(e2, "eventHDR"));
                    eventDTLList.add(parser.getValue(e2, "eventDTL"));
                    eventDATEList.add(parser.getValue(e2, "eventDate"));
                    eventIDList.add(parser.getValue(e2, "eventID"));
                    eventSMlinkList.add(parser.getValue(e2, "eventSMlink"));
                    eventSMimglinkList.add(parser.getValue(e2, "eventSMimglink"));
                    eventSMtitleList.add(parser.getValue(e2, "eventSMtitle"));
                    eventSMmsgList.add(parser.getValue(e2, "eventSMmsg"));
                }
                if (eventHDRList.size() > 0) {
                    // copy the arrayList to array
                    eventHDR = eventHDRList.toArray(new String[0]);
                    eventDTL = eventDTLList.toArray(new String[0]);
                    eventDate = eventDATEList.toArray(new String[0]);
                    eventID = eventIDList.toArray(new String[0]);
                    eventSMlink = eventSMlinkList.toArray(new String[0]);
                    eventSMimglink = eventSMimglinkList.toArray(new String[0]);
                    eventSMtitle = eventSMtitleList.toArray(new String[0]);
                    eventSMmsg = eventSMmsgList.toArray(new String[0]);
                    activity.findViewById(R.id.calendar_listview).setVisibility(View.VISIBLE);
                    // show the event headers in white
                    list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, eventHDRList) {
                        @Override
                        public View getView(int position, View convertView, ViewGroup parent) {
                            View view = super.getView(position, convertView, parent);
                            TextView textView = (TextView) view.findViewById(android.R.id.text1);
                            textView.setTextColor(Color.WHITE);
                            return view;
                        }
                    });

                    // eventHDR and the other arrays are reassigned above, so the anonymous
                    // listener needs these final copies to capture them.
                    final String[] finalEventHDR = eventHDR;
                    final String[] finalEventDate = eventDate;
                    final String[] finalEventDTL = eventDTL;
                    final String[] finalEventID = eventID;
                    final String[] finalEventSMMsg = eventSMmsg;
                    final String[] finalEventSMlink = eventSMlink;
                    final String[] finalEventSMimglink = eventSMimglink;
                    final String[] finalEventSMtitle = eventSMtitle;
                    AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent intent = new Intent(activity, MRRCalendar2Activity.class);
                            // For an ArrayAdapter a row's id equals its position, so id selects
                            // the matching entry in each parallel array.
                            intent.putExtra(MRRActivity.CALEventHDR, finalEventHDR[(int)id]);
                            intent.putExtra(MRRActivity.CalEventDTL, finalEventDTL[(int)id]);
                            intent.putExtra(MRRActivity.CalEventDate, finalEventDate[(int)id]);
                            intent.putExtra(MRRActivity.CalEventID, finalEventID[(int)id]);
                            // send along parameters need
                            intent.putExtra(MRRActivity.CalEventSMLink, finalEventSMlink[(int)id]);
                            intent.putExtra(MRRActivity.CalEventSMImgLink, finalEventSMimglink[(int)id]);
                            intent.putExtra(MRRActivity.CalEventSMTitle, finalEventSMtitle[(int)id]);
                            intent.putExtra(MRRActivity.CalEventSMMsg, finalEventSMMsg[(int)id]);

                            // startActivity resolves to the enclosing MRRCalendarActivity, since
                            // this listener sits inside its inner task class.
                            startActivity(intent);
                        }
                    };
                    list.setOnItemClickListener(listener);

                } else {
                    // could not find any information
                    ((ListView) activity.findViewById(R.id.calendar_listview)).setVisibility(View.GONE);
                    // notify person no data
                    Toast.makeText(activity, "No Events Found", Toast.LENGTH_LONG).show();

                }     // found some data to display
            } else {
                // could not find any information
                ((ListView) activity.findViewById(R.id.calendar_listview)).setVisibility(View.GONE);
                // notify person no data
                Toast.makeText(activity, "Unable to get events.", Toast.LENGTH_LONG).show();

            }

        } // loadThisPage
    } // AsyncTask


}
