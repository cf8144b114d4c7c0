/*
 * Static screen for the membernew2c layout. MRRMemberNew1Activity opens it for server code 20 when
 * mobile enrollment is on. Its handlers return the user to the account lookup or open enrollment.
 */
package com.prisatia.repeatrewardsmemmoblib;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import com.prisatia.repeatrewardsmemmoblib.Constants.StringConstant;

public class MRRMemberNew2cActivity extends MRRMenuNonActivity {

	
	final private static String mUrl = StringConstant.MERCHANT_URL.value();
	final private static String theGAPageName = "RRA_MemberNew2c";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		StringConstant.DEFAULT_GOOGLEANYLISTICS_PAGENAME.setthisvlaue(theGAPageName);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.membernew2c);
	}
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * Opens the lookup screen again; the View argument is unused.
	 */
	public void goMembernew1(View view) {
		startActivity(new Intent(this,MRRMemberNew1Activity.class));
	}	  

	public void goMemberEnroll(View view) {
		startActivity(new Intent(this,MRRMemberEnrollActivity.class));
	}	  
}
