/*
 * Shows the failure message after a new-member lookup and offers two ways on: back to the home
 * screen, or back to the first enrollment step. The result code arrives in the
 * "RRMemberNew2Result" extra. A missing code is treated like "3", which picks the no-match text,
 * and any other value picks the too-many-matches text.
 */
package com.prisatia.repeatrewardsmemmoblib;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

public class MRRMemberNew2errActivity  extends MRRMenuNonActivity
{
	private final static String theGAPageName = "RRA_MemberNew2err";
	private final static String mUrl = Constants.StringConstant.MERCHANT_URL.value();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		Constants.StringConstant.DEFAULT_GOOGLEANYLISTICS_PAGENAME.setthisvlaue(theGAPageName);

		super.onCreate(savedInstanceState);
	    setContentView(R.layout.membernew2err);
		Bundle extras = getIntent().getExtras();
		String mPropStatus = extras.getString("RRMemberNew2Result");
		// With no result code the default "3" applies, so the screen shows the no-match message.
		if (mPropStatus==null)
		{
			mPropStatus = "3";
		}
		String msg = "";
		if (mPropStatus.equals("3"))
		{
			msg = "We were unable to find matching information.\nPlease visit us to enroll in our loyalty program.\nIf you think you entered in the wrong information, \nplease try again.";
		}
		else
		{
			msg = "Unfortunately we found too many matches\nfor what you entered and will be unable to create this account.\nPlease try again, or come into our store to enroll in our loyalty program.";
		}
		
		TextView tv = ((TextView)findViewById(R.id.membernew2err_message));
		tv.setText(msg);
		

	}
	
	
	
	public void goReturnHome(View v)
	{
		Intent intent = new Intent(MRRMemberNew2errActivity.this, MRRHomeActivity.class);
		// CLEAR_TOP closes the screens above an existing home screen in the task instead of
		// stacking another copy on top.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
	public void goMembernew1(View v)
	{


		
			// Starts step one without flags, so this error screen stays on the back stack beneath
			// it.
			Intent objIntent = new Intent(this,  MRRMemberNew1Activity.class);
			
			startActivity(objIntent);
		
		
	}
	
	

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

}
