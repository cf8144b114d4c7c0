/*
 * Shows one calendar event chosen in MRRCalendarActivity, reading its header, detail text and date
 * from Intent extras keyed by the MRRActivity constants. A marker string in the detail text is
 * turned into line breaks. The date is reformatted from yyyyMMdd to MM/dd/yyyy only when it is
 * exactly eight characters; otherwise the date field is left empty. A null header is shown as
 * empty text.
 */
package com.prisatia.repeatrewardsmemmoblib;

import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.widget.TextView;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MRRCalendar2Activity extends MRRMenuNonActivity {
    private static final String theGAPageName="RRA_Calendar2";

    private static final String mUrl=Constants.StringConstant.MERCHANT_URL.value();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This is set before super.onCreate so the base activity reports this page and then clears
        // the name.
        Constants.StringConstant.DEFAULT_GOOGLEANYLISTICS_PAGENAME.setthisvlaue(theGAPageName);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calendar2);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // this code be honeycomb or greater
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }

        TextView calendar2_date = (TextView) findViewById(R.id.calendar2_date);
        TextView calendar2_hdr = (TextView) findViewById(R.id.calendar2_hdr);
        TextView calendar2_dtl = (TextView) findViewById(R.id.calendar2_dtl);
        // get passed attributes
        String eHDR = this.getIntent().getExtras().getString(MRRActivity.CALEventHDR);
        String eDtl =  this.getIntent().getExtras().getString(MRRActivity.CalEventDTL);
        // Each occurrence of this marker in the detail text becomes a newline, so the description
        // keeps its line breaks on screen.
        eDtl=eDtl.replace("ttttthhddyyyRR;","\n");
        String eDate =  this.getIntent().getExtras().getString(MRRActivity.CalEventDate);

        String chooseDateFormatted = "";
        if (eDate==null)
            eDate="";
        // Length is the only check. An eight-character value is parsed as yyyyMMdd, while anything
        // shorter or longer, including a missing date, leaves chooseDateFormatted as "".
        if (eDate.length() == 8) {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
            ParsePosition pp = new ParsePosition(0);
            Date chooseDate = formatter.parse(eDate, pp);
            SimpleDateFormat newFormat = new SimpleDateFormat("MM/dd/yyyy");
            chooseDateFormatted = newFormat.format(chooseDate);
        }
        String hdrTXT=eHDR;
        String dtlTXT=eDtl;
        if (hdrTXT==null)
            hdrTXT="";
        if (dtlTXT==null)
            dtlTXT="";
        calendar2_date.setText(chooseDateFormatted);
        calendar2_hdr.setText(hdrTXT);
        calendar2_dtl.setText(dtlTXT);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

}
