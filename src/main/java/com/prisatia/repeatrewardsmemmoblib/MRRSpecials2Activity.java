/*
 * Shows one deal in a web view. onCreate takes the deal key passed in the launching intent and
 * starts InfoDownLoadTask with the merchant URL and that key. The task sends the request for that
 * single deal off the main thread while a spinner that cannot be cancelled is shown. Back on the
 * main thread it dismisses the spinner and hands the reply to loadThisPage. loadThisPage reads the
 * result element's flags and either loads the offer HTML into mWebView or swaps it for the
 * not-found text; any exception there ends in a toast instead.
 */
package com.prisatia.repeatrewardsmemmoblib;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class MRRSpecials2Activity extends MRRMenuNonActivity {
	WebView mWebView;
	private final static String mUrl = Constants.StringConstant.MERCHANT_URL.value();
	private final static String theGAPageName = "RRA_Specials2"; 
    
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the shared page name already holds this screen's value
        // while the superclass creates itself.
        Constants.StringConstant.DEFAULT_GOOGLEANYLISTICS_PAGENAME.setthisvlaue(theGAPageName);
		super.onCreate(savedInstanceState);
        
        // getActionBar only exists from API 11, so older devices skip the up arrow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        	getActionBar().setDisplayHomeAsUpEnabled(true);
        }

    	setContentView(R.layout.specials2);
    	
			this.mWebView = (WebView)findViewById(R.id.specials2_info);
	    
		TextView tv = (TextView) findViewById(R.id.specials2_notfound);
		// Stays hidden until loadThisPage decides whether the deal was found.
		tv.setVisibility(View.GONE);		
		
	    Bundle extras = getIntent().getExtras(); 
        // This is the key of the tapped deal, put into the intent by MRRSpecialsActivity under
        // this same name; it goes to the task as the second execute argument, after the URL.
        String hdrKeyValue = extras.getString("RRKeyToLookUp");
        
        // download the single deal for the selected key
        new InfoDownLoadTask(this).execute(mUrl, hdrKeyValue);
        
    }
    
    @Override
	public void onPause()
	{
		super.onPause();
		try
		{
			// Exceptions from the web view are swallowed, so a pause or resume never fails the
			// activity.
			mWebView.onPause();
		} catch(Exception cause) {}
	}
    
    @Override
	public void onResume()
	{
		super.onResume();
		try
		{
			mWebView.onResume();
		} catch(Exception cause) {}
	}
    
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }
    
	private class InfoDownLoadTask extends AsyncTask<String, Void, String> {
		ProgressDialog mDialog;
		Activity activity;

		public InfoDownLoadTask(Activity activity) {
			this.activity = activity;
		}

	    @Override
	    protected void onPreExecute() {
	         mDialog = new ProgressDialog(activity);
	         mDialog.setMessage("Please wait...");
	         mDialog.setCancelable(false);
	         mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	         mDialog.show();
	    }
	
	
		  @Override
		  protected String doInBackground(String... params) {
			  MRRConnection connection = new MRRConnection();
		      try {
		    	  String theXML = MRRXMLGenerate.generateXMLForgetMerchantOneDeal(Constants.StringConstant.MERCHANT_ID.value(), params[1]);
		    	  // params[0] is the URL and params[1] the deal key, in the order onCreate passes
		    	  // them.
		    	  return connection.downloadUrl(params[0], theXML);
		      } catch (IOException e) {
		          // This message reaches onPostExecute as if it were the reply, so loadThisPage
		          // parses it like XML.
		          return "Unable to retrieve web page. URL may be invalid.";
		      }
		  }
		  
		  // onPostExecute displays the results of the AsyncTask.
		  @Override
		  protected void onPostExecute(String result) {
	
				// The spinner is dismissed before parsing, and any exception from loadThisPage
				// becomes the toast below.
				try{
					   if (mDialog.isShowing()) {
					         mDialog.dismiss();
					   }
					  
				      this.loadThisPage(result);
				      }
				      catch (Exception e) { 
				    	  Context context = getApplicationContext();
				    	  CharSequence text = "Unable to retrieve information at this time";
				    	  int duration = Toast.LENGTH_LONG;
	
				    	  Toast toast = Toast.makeText(context, text, duration);
				    	  toast.show();		      
				      }
		  }
		  
		// parsing function
		private void loadThisPage(String tempString){
				String offerHTML = "";
				
			boolean nodeFound = false;
			HashMap<String, String> map = new HashMap<String, String>();
	
	
			XMLParser parser = new XMLParser();
	
	
			Document doc = parser.getDomElement(tempString); 
	
			NodeList nl = doc.getElementsByTagName("GetCDealOneResult");
			for (int i = 0; i < nl.getLength(); i++) {
				Element e = (Element) nl.item(i);
	
				//check to see if root nodes were returned
				String tempAttr = parser.getValue(e, "mybNotFound"); 
				String tempAttr1 = parser.getValue(e, "mybERR"); 
				// An element missing either presence child is skipped. Presence is tested on the
				// mybNotFound and mybERR children, while the flags stored below come from
				// bNotFound and bERR. With several usable elements, each overwrites the map and
				// offerHTML, so the last one wins.
				if (tempAttr == null || tempAttr1 == null){
					
				} else {
				
				map.put("mybNotFound", parser.getValue(e, "bNotFound"));
				map.put("mybERR", parser.getValue(e, "bERR"));
				map.put("offerHDR", parser.getValue(e, "offerHDR"));
				map.put("offerDesc", parser.getValue(e, "offerDesc"));
				map.put("offerExpire", parser.getValue(e, "offerExpire"));
				map.put("offerDisclaimer", parser.getValue(e, "offerDisclaimer"));
				map.put("offerBarcode", parser.getValue(e, "offerBarcode"));
				map.put("offerCode", parser.getValue(e, "offerCode"));				
				map.put("offerFound", parser.getValue(e, "offerFound"));
				map.put("offerHTML", parser.getValue(e, "offerHTML"));
	
				offerHTML = parser.getValue(e, "offerHTML");
				
				nodeFound = true;
				}
			}

			if (nodeFound) {
				// A flag of "true" or empty means no deal. A missing flag gives null here, which
				// throws and ends in the toast.
				if (map.get("mybNotFound").equals("true") || map.get("mybNotFound").equals("")
					|| map.get("mybERR").equals("true")  || map.get("mybERR").equals("")  )
				{

					TextView tv = (TextView) activity.findViewById(R.id.specials2_notfound);
					tv.setVisibility(View.VISIBLE);		
					
					mWebView.setVisibility(View.GONE);
				} else {
					// Every Java platform must support UTF-8, so the catch below is not expected
					// to run.
					try {
				        // URLEncoder turns spaces into '+' and the replace turns them back, so
				        // only the other special characters stay percent-encoded; "<b>50% off</b>"
				        // becomes "%3Cb%3E50%25 off%3C%2Fb%3E".
				        mWebView.loadData(URLEncoder.encode(offerHTML, "UTF-8").replaceAll("\\+", " "), "text/html", "UTF-8");				            
					} catch (UnsupportedEncodingException e) {

					}
					
					mWebView.setVisibility(View.VISIBLE);		
				}
			} else {
	
				// Reached when no GetCDealOneResult element had both presence children.
				TextView tv = (TextView) activity.findViewById(R.id.specials2_notfound);
				tv.setVisibility(View.VISIBLE);		
				mWebView.setVisibility(View.GONE);
				
			}
	
		}	  
	}	  
}
