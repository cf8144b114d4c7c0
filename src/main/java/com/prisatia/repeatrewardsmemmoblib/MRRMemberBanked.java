/*
 * Lists the member's banked offers and opens the detail screen for a tapped one. onCreate reads
 * the saved member key from shared preferences, shows the current points, wires a button to the
 * deals screen and starts a download task. The task posts a GETVisitBankedOffers request built
 * from the merchant id and that key, then reads the result code. On "1" it stores the offer
 * colour, builds one list row per complete BankedOffer and marks the offers the member's points
 * already cover; any other code shows an error dialog. The member's points come from the shared
 * RRMember singleton.
 */
package com.prisatia.repeatrewardsmemmoblib;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.prisatia.helper.HelperStuff;
import com.prisatia.helper.RRColorVars;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class MRRMemberBanked extends MRRMenuNonActivity
{
	private static final String theGAPageName = "RRA_Banked1";

	private static final String mUrl = Constants.StringConstant.MERCHANT_URL.value();

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		Constants.StringConstant.DEFAULT_GOOGLEANYLISTICS_PAGENAME.setthisvlaue(theGAPageName);

		super.onCreate(savedInstanceState);

		setContentView(R.layout.memberbanked);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			getActionBar().setDisplayHomeAsUpEnabled(true);
		}

		TextView noRewardsText = (TextView) findViewById(R.id.memberbanked_norewards);

		// Hidden until a successful response turns out to hold no BankedOffer elements.
		noRewardsText.setVisibility(View.GONE);

		// retrieve the saved member key sent with the request

		SharedPreferences settings = getSharedPreferences("RRInfoSaved", MODE_PRIVATE);
		// A missing key yields an empty string, which is still sent with the request.
		String myKeyDo = settings.getString("loyaltymemberMIX", "");

		TextView pointsHeader = (TextView) findViewById(R.id.memberbanked_hdr1);
		pointsHeader.setText("Current Points:  " + RRMember.getInstance().memberCurrentPoints.trim());

		// Final so the anonymous click listener can capture the activity.
		final Activity myACT = this;
		Button btnMenuShowAPoints = (Button) findViewById(R.id.memberbanked_btnvewoffer);

		btnMenuShowAPoints.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) 
			{

				Intent goActivity3 = new Intent(myACT, MRRDealsOffersActivity.class);
				myACT.startActivity(goActivity3);
			}
		});

		new InfoDownLoadTask(this, myKeyDo).execute();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	private class InfoDownLoadTask extends AsyncTask<String, Void, String> 
	{

		Activity activity; // a context of the calling activity
		String myKeyDo;
		RRMemberUpdate myRRMemberUpdate;

		public InfoDownLoadTask(Activity activity, String passin) 
		{
			super(); 
			this.activity=activity; // save reference to the passed activity
			myKeyDo = passin;
		}

		ProgressDialog mDialog;

		@Override
		protected void onPreExecute() 
		{    
			mDialog = new ProgressDialog(activity); 
			mDialog.setMessage("Please wait..."); 
			mDialog.setCancelable(false); 
			mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER); 
			mDialog.show();    
		}

		@Override
		protected String doInBackground(String... urls) 
		{
			MRRConnection mrrconn = new MRRConnection();

			try 
			{
				String xmlInput = MRRXMLGenerate.generateXMLForGETVisitBankedOffers(Constants.StringConstant.MERCHANT_ID.value(), myKeyDo);

				return mrrconn.downloadUrl(mUrl, xmlInput);
			} 
			catch (IOException e) 
			{
				return "Unable to retrieve web page. URL may be invalid.";
			}


		}


		// onPostExecute displays the results of the AsyncTask.
		@Override
		protected void onPostExecute(String result) 
		{    
			if (mDialog.isShowing()) 
			{
				mDialog.dismiss();
			}    

			loadThisPage(result);

		}

		private void loadThisPage(String result)
		{
			// Set on every path except result code "1"; when set, ErrorText is shown in a dialog
			// at the end.
			boolean errorproced = false;
			String ErrorText = "";

			HelperStuff helpRR = new HelperStuff();

			final ArrayList<HashMap<String, String>> myItems = new ArrayList<HashMap<String, String>>();

			XMLParser parser = new XMLParser();

			Document doc = parser.getDomElement(result); 

			NodeList nl = doc.getElementsByTagName("GETVisitBankedOffersResult");

			String iResult = "";
			String addlMsg = "";
			String ourColor = "#ffffff";

			// If several result elements come back, the last one's values win; with none, iResult
			// stays empty and the unknown-code branch runs.
			for (int i = 0; i < nl.getLength(); i++) 
			{
				Element e = (Element) nl.item(i);

				HashMap<String, String> map = new HashMap<String, String>();

				iResult = parser.getValue(e, "iResult");

				addlMsg = parser.getValue(e, "addlMsg");

				ourColor = parser.getValue(e, "OfferColorBankAvail");

			}

			if (iResult.equals("1"))
			{
				// The colour text goes through HelperStuff.hexit and is stored in the shared
				// RRColorVars singleton.
				RRColorVars.getInstance().color_visit_bankedavail = helpRR.hexit(ourColor);

				// break it all apart

				final ListView itemListView = (ListView)activity.findViewById(R.id.memberbanked_listview);
				// Searched across the whole document, not just inside the result element.
				NodeList nl1 = doc.getElementsByTagName("BankedOffer");

				if (nl1.getLength() == 0)
				{
					itemListView.setVisibility(View.GONE);

					TextView noRewardsText = (TextView) findViewById(R.id.memberbanked_norewards);

					noRewardsText.setVisibility(View.VISIBLE);
				}
				else
				{
					for (int i = 0; i < nl1.getLength(); i++) 
					{
						Element e = (Element) nl1.item(i);

						HashMap<String, String> map = new HashMap<String, String>();

						String offerKey = parser.getValue(e, "OfferKey");

						// Offers missing OfferPoints or OfferKey are skipped, so myItems indexes
						// can differ from node indexes; both the list and the click handler use
						// myItems.
						if (!(((parser.getValue(e, "OfferPoints") == null)) || (offerKey == null)))
						{

							map.put("OfferPoints", parser.getValue(e, "OfferPoints"));
							map.put("OfferSortOrder", parser.getValue(e, "OfferSortOrder"));
							map.put("OfferType", parser.getValue(e, "OfferType"));
							map.put("OfferDollarValue", parser.getValue(e, "OfferDollarValue"));
							map.put("OfferText", parser.getValue(e, "OfferText"));
							map.put("OfferDisclaimer", parser.getValue(e, "OfferDisclaimer"));
							map.put("OfferKey", parser.getValue(e, "OfferKey"));

							String myMatchy = "x";

							// Both values are parsed as doubles and truncated toward zero. An
							// offer of "150.75" becomes 150, so a member with "149.9" (149) gets
							// no label, while one with "150.2" (150) gets "Available!". A
							// non-numeric value throws NumberFormatException.
							int myOfferPointsIntVal = Double.valueOf(parser.getValue(e, "OfferPoints")).intValue();
							int myPointsIntVal = Double.valueOf(RRMember.getInstance().memberCurrentPoints).intValue();

							if (myPointsIntVal >= myOfferPointsIntVal)
							{
								myMatchy = "Available!";
							}
							else
							{
								myMatchy = "";
							}

							map.put("myOfferAvailable", myMatchy);

							String myOfferText = "";

							// Dollar offers show a generated certificate label with two decimals,
							// for example OfferDollarValue "25.5" gives "$25.50 Certificate";
							// other types show the trimmed OfferText.
							if (parser.getValue(e, "OfferType").equals("Dollar"))
							{
								DecimalFormat df = new DecimalFormat("#,###,###,##0.0000");   

								String theNumberAsString = parser.getValue(e, "OfferDollarValue");

								double theDollarValue = Double.valueOf(theNumberAsString);

								String formattedDollarValue = df.format(theDollarValue);

								myOfferText = String.format("$%.2f Certificate", (theDollarValue));
							}
							else
							{
								myOfferText = parser.getValue(e, "OfferText").trim();
							}

							map.put("myOfferText", myOfferText);

							map.put("myOfferPointsNeeded", "Points Needed:  " + parser.getValue(e, "OfferPoints"));

							myItems.add(map);

						}

					}

					SimpleAdapter myAdapter = null;

					// Each row binds myOfferText, myOfferPointsNeeded and myOfferAvailable, in
					// that order, to the three text views of memberbanked_menu.
					myAdapter = new SimpleAdapter(
							activity,
							myItems,
							R.layout.memberbanked_menu,
							new String[] { "myOfferText", "myOfferPointsNeeded", "myOfferAvailable" },
							new int[] {  R.id.memberbanked_m_desc, R.id.memberbanked_m_pts, R.id.memberbanked_m_offeravailable }
							);

					itemListView.setAdapter(myAdapter);
					itemListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
					{
						public void onItemClick(AdapterView<?> av, View v, int position, long id)
						{
							// SimpleAdapter reports each row's position as its id, so this picks
							// the tapped row's entry in myItems.
							HashMap<String, String> map = myItems.get((int) id);
							String KeyToLookUp = map.get("OfferKey");

							Intent goActivity = new Intent(activity, MRRMemberBanked2.class);
							goActivity.putExtra("RRKeyToLookUp", KeyToLookUp);

							// ActivityOptions needs API 16; the new screen scales up from a 5 by 5
							// pixel area at the tapped row's top-left corner.
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
							{
								final ActivityOptions options = ActivityOptions.makeScaleUpAnimation(
										v,
										0,0,
										5, 5);

								MRRMemberBanked.this.startActivity(goActivity, options.toBundle());
							}
							else
							{
								MRRMemberBanked.this.startActivity(goActivity);
							}
						}});	

				}
			}
			else if (iResult.equals("2"))
			{
				// something else broke
				errorproced = true;

				ErrorText = "Unable to process your request at this time.  Please try again.";
			}
			else if ((iResult.equals("20")))
			{
				// no rewards available
				errorproced = true;

				ErrorText = "We cannot find any current rewards.  Please check back later for our updated list.";
			}
			else if (iResult.equals("0"))
			{
				errorproced = true;

				ErrorText = "Unable to process your request at this time.  Please try again.";
			}
			else
			{	
				// unknown error

				errorproced = true;

				ErrorText = "Unable to process your request at this time.  Please try again.";
			}

			if (errorproced == true)
			{
				// A null listener on the OK button just closes the dialog.
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setMessage(ErrorText)
				.setTitle("Error")
				.setPositiveButton("OK", null);
				AlertDialog dialog = builder.create();
				dialog.show();
			}

		}


	}

}
