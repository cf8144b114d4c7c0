/*
 * Static screen for the membernew2d layout. MRRMemberNew1Activity opens it when mobile enrollment
 * is off and the user either entered nothing or got code 10 or 20. Its handlers go home or back to
 * the lookup.
 */
package com.prisatia.repeatrewardsmemmoblib;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import com.prisatia.repeatrewardsmemmoblib.Constants.StringConstant;

public class MRRMemberNew2dActivity extends MRRMenuNonActivity {

	
	final private static String mUrl = StringConstant.MERCHANT_URL.value();
	final private static String theGAPageName = "RRA_MemberNew2d";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		StringConstant.DEFAULT_GOOGLEANYLISTICS_PAGENAME.setthisvlaue(theGAPageName);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.membernew2d);
	}

	public void goReturnHome(View view) {
		// CLEAR_TOP with NEW_TASK drops the screens above an existing home activity instead of
		// stacking a new one.
		Intent intent = new Intent(this, MRRHomeActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}	
	
	/**
	 * Opens the lookup screen again; the View argument is unused.
	 */
	public void goMembernew1(View view) {
		startActivity(new Intent(this,MRRMemberNew1Activity.class));
	}	  
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
}
