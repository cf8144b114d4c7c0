/*
 * Shows the feedback screen for the current merchant location. It registers its analytics page
 * name, fills a statement with the location's friendly name, and shows the feedback phone and
 * address held by the Merchant singleton, hiding each field that has no value. The options menu
 * reuses the shared main menu.
 */
package com.prisatia.repeatrewardsmemmoblib;

import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

public class MRRInfoFeedback1Activity extends MRRMenuNonActivity
{
	private static final String theGAPageName = "RRA_Feedback";

	private static final String mUrl = Constants.StringConstant.MERCHANT_URL.value();

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		// The page name is stored before super.onCreate runs, so it is already set while the base
		// class creates the screen.
		Constants.StringConstant.DEFAULT_GOOGLEANYLISTICS_PAGENAME.setthisvlaue(theGAPageName);

		super.onCreate(savedInstanceState);

		setContentView(R.layout.infofeedback);

		// getActionBar exists only from API 11, so older devices skip the up button.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			getActionBar().setDisplayHomeAsUpEnabled(true);
		}

		{
			TextView x1 = (TextView) findViewById(R.id.infofeedback_statement);

			String s1 = "We would appreciate hearing about your last experience at %s." +
					"\n" +
					"\n" +
					"Use the below information to contact us or stop in.";

			x1.setText(String.format(s1, Merchant.getInstance().locationFriendlyName));
		}

		{
			TextView x1 = (TextView) findViewById(R.id.infofeedback_phone);

			// The phone line is hidden for an empty string, for null, or if setting the text
			// throws; only a non-empty value is shown.
			if ("".equals(Merchant.getInstance().feedbackmerchantphone))
			{
				x1.setVisibility(View.GONE);
			}
			else
			{	
				if (Merchant.getInstance().feedbackmerchantphone != null)
				{
					try
					{
						x1.setText(Merchant.getInstance().feedbackmerchantphone);
					}
					catch (Exception se)
					{
						x1.setVisibility(View.GONE);
					}
				}
				else
				{
					x1.setVisibility(View.GONE);
				}
			}
		}

		{
			TextView x1 = (TextView) findViewById(R.id.infofeedback_email);

			// An empty address hides the line; any other value is shown as it is.
			if (Merchant.getInstance().feedbackmerchantaddress.equals(""))
			{
				x1.setVisibility(View.GONE);
			}
			else
			{
				x1.setText(Merchant.getInstance().feedbackmerchantaddress);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

}
