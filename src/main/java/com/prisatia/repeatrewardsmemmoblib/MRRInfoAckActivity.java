/*
 * Shows the infoack layout with an up button on API 11 and later, recording its page name first.
 */
package com.prisatia.repeatrewardsmemmoblib;

import android.os.Bundle;
import android.view.Menu;

public class MRRInfoAckActivity extends MRRMenuNonActivity {

	final static private String theGAPageName = "RRA_TermsConditions";
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the value is in place when the base class creation runs.
		Constants.StringConstant.DEFAULT_GOOGLEANYLISTICS_PAGENAME.setthisvlaue(theGAPageName);
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.infoack);
	    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			getActionBar().setDisplayHomeAsUpEnabled(true);
	    }

	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}



}
