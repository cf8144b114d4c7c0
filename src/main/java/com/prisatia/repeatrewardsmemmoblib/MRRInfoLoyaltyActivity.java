/*
 * Shows the merchant's loyalty "about" text, fetched from the server. onCreate clears the text
 * view, pads the scroll view and starts a download task. The task shows a spinner the user cannot
 * cancel and posts an XML request built from the merchant id to the merchant URL on a background
 * thread. Back on the UI thread it dismisses the spinner and flattens the children of each
 * GetLOLAboutResult element into a name-to-value map, showing the Cinfo entry only when
 * ValidMerchLoc is "Y". Any exception while dismissing or parsing ends in a toast instead.
 */
package com.prisatia.repeatrewardsmemmoblib;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class MRRInfoLoyaltyActivity extends MRRMenuNonActivity
{
	private static final String theGAPageName = "RRA_LoyaltyInfo";

	private static final String mUrl = Constants.StringConstant.MERCHANT_URL.value();


	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		Constants.StringConstant.DEFAULT_GOOGLEANYLISTICS_PAGENAME.setthisvlaue(theGAPageName);

		super.onCreate(savedInstanceState);

		setContentView(R.layout.infoloyalty);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			getActionBar().setDisplayHomeAsUpEnabled(true);
		}

		TextView x = (TextView) findViewById(R.id.infoloyalty_about);

		// Cleared so nothing shows until the download fills it; it stays empty unless the response
		// carries valid text.
		x.setText("");

		ScrollView sv = (ScrollView) findViewById(R.id.scrollView);

		// setPadding takes raw pixels, so this is 28 px on each side whatever the screen density.
		sv.setPadding(28, 28, 28, 28);

		new InfoDownLoadTask(this).execute();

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
		public InfoDownLoadTask(Activity activity) 
		{
			super(); 
			this.activity=activity; // save reference to the passed activity
		}

		/**
		 * Created in onPreExecute and dismissed in onPostExecute, both on the UI thread.
		 */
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

			String xmlInput = MRRXMLGenerate.generateXMLForgetAboutLOL(Constants.StringConstant.MERCHANT_ID.value());

			try 
			{
				return mrrconn.downloadUrl(mUrl, xmlInput);
			} 
			catch (IOException e) 
			{
				// The failure message is returned as the result and handed to loadThisPage like a
				// response body.
				return "Unable to retrieve web page. URL may be invalid.";
			}
		}


		// onPostExecute displays the results of the AsyncTask.
		@Override
		protected void onPostExecute(String result) 
		{ 
			try
			{
				if (mDialog.isShowing()) 
				{
					mDialog.dismiss();
				}    

				loadThisPage(result);
			}
			catch (Exception RRe)
			{
				Toast.makeText(getApplicationContext(), "Unable to retrieve information at this time", Toast.LENGTH_LONG).show();
			}
		}

		private void loadThisPage(String result)
		{
			HashMap<String, String> map = new HashMap<String, String>();

			XMLParser parser = new XMLParser();

			Document doc = parser.getDomElement(result); 

			NodeList nl = doc.getElementsByTagName("GetLOLAboutResult");

			for (int i = 0; i < nl.getLength(); i++) 
			{
				Element e = (Element) nl.item(i);

				NodeList childNodes = e.getChildNodes();

				for(int x=0;x<childNodes.getLength();x++)
				{
					// Every child is cast to Element, so the result must contain only element
					// children (XMLParser drops whitespace between tags); any other text node
					// throws here and ends in the toast.
					Element thisElement = (Element)childNodes.item(x);
					String theKey = thisElement.getTagName();
					// The value is looked up by tag name on the result element rather than read
					// from thisElement, and map.put overwrites, so each tag name keeps a single
					// entry.
					String theValue = parser.getValue(e, theKey);
					map.put(theKey, theValue);
				}
			} 

			{
				// The null check comes first so a missing tag does not throw; any value other than
				// exactly "Y" leaves the text empty.
				if ((map.get("ValidMerchLoc") != null) && ((map.get("ValidMerchLoc")).equals("Y")))
				{	

					String aboutText = "";

					// If Cinfo is missing this is null, and the replace below throws, which ends
					// in the toast.
					aboutText = (map.get("Cinfo"));

					// Each occurrence of this marker sequence becomes a line break.
					aboutText = aboutText.replace("ttttthhddyyyRR;", "\n");

					TextView x = (TextView) findViewById(R.id.infoloyalty_about);

					x.setText(aboutText);

				}

			}

		}
	}

}
