/*
 * Shows where to send app feedback and opens a mail chooser when the address is tapped. The
 * address is picked once in onCreate: the merchant's own feedback email if it is non-empty, else a
 * white-label address when wl_iswl is "1", else the field's default. The label is only rewritten
 * in the first two cases.
 */
package com.prisatia.repeatrewardsmemmoblib;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

public class MRRInfoFeedback2Activity extends MRRMenuNonActivity
{
	private static final String theGAPageName = "RRA_FeedbackApp";

	/**
	 * Not final because onCreate may replace it, and the click listener reads it when tapped, so
	 * the tap uses whatever address onCreate settled on.
	 */
	private String feedbackEMail = "feedback@rewards-vendor.example";

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		Constants.StringConstant.DEFAULT_GOOGLEANYLISTICS_PAGENAME.setthisvlaue(theGAPageName);

		super.onCreate(savedInstanceState);

		setContentView(R.layout.infofeedback2);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			getActionBar().setDisplayHomeAsUpEnabled(true);
		}

		TextView x1 = (TextView) findViewById(R.id.infofeedback2_email);

		if (!Merchant.getInstance().feedbackemail.equals(""))
		{
			feedbackEMail = Merchant.getInstance().feedbackemail;

			x1.setText(feedbackEMail);
		}
		else if (Constants.StringConstant.wl_iswl.value().equals("1"))
		{
			feedbackEMail = "feedback@whitelabel-partner.example";

			x1.setText(feedbackEMail);
		}

		x1.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) 
			{
				Intent email = new Intent(android.content.Intent.ACTION_SEND);
				email.setType("text/plain");
				email.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { feedbackEMail });
				// The subject is "Android Device Feedback - " followed by the merchant id, and the
				// body is left empty.
				email.putExtra(android.content.Intent.EXTRA_SUBJECT, "Android Device Feedback - " + Constants.StringConstant.MERCHANT_ID.value());
				email.putExtra(android.content.Intent.EXTRA_TEXT, "" );
				startActivity(Intent.createChooser(email, "Send mail..."));                
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

}
