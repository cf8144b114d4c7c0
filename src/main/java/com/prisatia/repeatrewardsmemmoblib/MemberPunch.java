package com.prisatia.repeatrewardsmemmoblib;

import android.os.Bundle;
import android.view.Menu;
import android.widget.TextView;

/**
 * The punch card: the card's name and the member's punches against those needed, as loaded by
 * the home screen.
 */
public class MemberPunch extends MRRMenuNonActivity {
	final static private String theGAPageName = "RRA_MemberPunch";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Constants.StringConstant.DEFAULT_GOOGLEANYLISTICS_PAGENAME.setthisvlaue(theGAPageName);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.memberpunch);
	    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			getActionBar().setDisplayHomeAsUpEnabled(true);
	    }
	    ((TextView) findViewById(R.id.memberpunch_name)).setText(Constants.StringConstant.punch_name.value().trim());
	    ((TextView) findViewById(R.id.memberpunch_count))
	    		.setText(RRMember.getInstance().memberPunchCount + "/" + Constants.StringConstant.punch_countneed.value().trim());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
}
