/*
 * Shows the contact details of one merchant location. onCreate blanks every text field, hides the
 * visit and call buttons, and starts InfoDownLoadTask_LOCKINFO for
 * Merchant.getInstance().locationID. The task posts a location-info XML request to the merchant
 * URL on a worker thread while a non-cancelable spinner is up. Back on the UI thread it flattens
 * the GetLocationResult children into a map and fills the fields. doMerchantWebsite and
 * doCallMerchant then read the text the task wrote into the website and phone fields, and their
 * buttons only appear when that text is usable.
 */
package com.prisatia.repeatrewardsmemmoblib;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class MRRStoreInfoActivity extends MRRMenuNonActivity {

	private static final String             theGAPageName="RRA_BusinessInfo";
	private static final String mUrl=Constants.StringConstant.MERCHANT_URL.value();

	protected void onCreate(Bundle savedInstanceState) {	
	    // The shared analytics page name is set before super.onCreate, so anything the base
	    // activity reads during its own onCreate already holds this page's value.
	    Constants.StringConstant.DEFAULT_GOOGLEANYLISTICS_PAGENAME.setthisvlaue(theGAPageName);		
		super.onCreate(savedInstanceState);
		// getActionBar is only available from Honeycomb (API 11) on, so the Up arrow is enabled
		// only there.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getActionBar().setDisplayHomeAsUpEnabled(true);
		}
		setContentView(R.layout.storeinfo);

		((TextView)findViewById(R.id.storeinfo_A1)).setText("");
		((TextView)findViewById(R.id.storeinfo_A2)).setText("");
		((TextView)findViewById(R.id.storeinfo_A3)).setText("");
		((TextView)findViewById(R.id.storeinfo_A4)).setText("");
		((TextView)findViewById(R.id.storeinfo_A5)).setText("");
		((TextView)findViewById(R.id.storeinfo_storename)).setText("");	
		((TextView)findViewById(R.id.storeinfo_hours1)).setText("");	
		((TextView)findViewById(R.id.storeinfo_hours2)).setText("");	
		((TextView)findViewById(R.id.storeinfo_phone)).setText("");
		((TextView)findViewById(R.id.storeinfo_website)).setText("");	
		// Both action buttons stay hidden until loadThisPage finds a website or a long enough
		// phone number.
		findViewById(R.id.storeinfo_visitus).setVisibility(View.GONE);
		findViewById(R.id.storeinfo_callus).setVisibility(View.GONE);
        // The location ID is read once here and kept by the task, so a later change to Merchant
        // does not affect this request.
        new InfoDownLoadTask_LOCKINFO(MRRStoreInfoActivity.this, Merchant.getInstance().locationID).execute();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * Strips parentheses, hyphens, the letter x and spaces from the displayed phone, so "(555)
	 * 123-4567" becomes "5551234567". The dialer then opens prefilled with tel:5551234567, and the
	 * user still has to place the call.
	 */
	public void doCallMerchant(View v) {
		String phone = ((TextView) findViewById(R.id.storeinfo_phone))
				.getText().toString();
        phone=phone.replace("(","");
        phone=phone.replace(")", "");
        phone=phone.replace("-", "");
        phone=phone.replace("x", "");
        phone=phone.replace(" ", "");

		// A stripped number equal to 911, or shorter than 10 characters, opens nothing.
		String emergencyNumber = "911";
		if(phone.equals(emergencyNumber))
			return;
        if(phone.length()<10)
            return;

        Uri number = Uri.parse("tel:" + phone);
        Intent callIntent = new Intent(Intent.ACTION_DIAL, number);
        startActivity(callIntent);	
        }

	public void doMerchantWebsite(View v) {

		String url = ((TextView) findViewById(R.id.storeinfo_website))
				.getText().toString();

		if ( !(url.startsWith("http://") ) && !(url.startsWith("https://"))) 
		      url = "http://" + url;		

       Uri webpage = Uri.parse(url);
       Intent webiIntent = new Intent(Intent.ACTION_VIEW, webpage);
       startActivity(webiIntent);
		
	}	

	/**
	 * Runs the location lookup: onPreExecute shows the spinner, doInBackground does the network
	 * call, and onPostExecute dismisses the spinner and fills the activity's views.
	 */
	private class InfoDownLoadTask_LOCKINFO extends AsyncTask<String, Void, String> {
		ProgressDialog mDialog;
		String myLocID;
		Activity activity;	
		
		  public InfoDownLoadTask_LOCKINFO(Activity activity,String mylocid) {
			  this.activity=activity;
			  this.myLocID=mylocid;
		  }
		  
			@Override
			protected void onPreExecute() {	
			   mDialog = new ProgressDialog(activity);
				   mDialog.setMessage("Please wait...");
				   // The dialog cannot be dismissed by the user, so it blocks the screen until
				   // onPostExecute closes it.
				   mDialog.setCancelable(false);	
				   mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				   mDialog.show();	
			}	 

			/** The system calls this to perform work in a worker thread and
		      * delivers it the parameters given to AsyncTask.execute() */
		     protected String doInBackground(String... urls) {
		    	     // On IOException the result becomes a fixed English sentence instead of XML.
		    	     // loadThisPage receives it like any response, and any exception thrown while
		    	     // showing it ends in the toast in onPostExecute.
		    	     String retval = "";
		             MRRConnection mConnection = new MRRConnection();
		             // The device's ANDROID_ID is sent in the request together with the merchant
		             // ID and location ID.
		             String androidId = Settings.Secure.getString(getApplicationContext().getContentResolver(),
		                       Settings.Secure.ANDROID_ID);			    	
		             String myXML = MRRXMLGenerate.generateXMLForgetLocationInfo(Constants.StringConstant.MERCHANT_ID.value(),myLocID,androidId);
		             try {
		                       retval = mConnection.downloadUrl(mUrl, myXML);
		             } catch (IOException e) {
		            	       retval = "Unable to retrieve web page. URL may be invalid.";
		             } 
				     return retval;		            
		      }

		      /**
		       * The dialog is dismissed before parsing, so a failure in loadThisPage still removes
		       * the spinner and leads only to a toast.
		       */
		      protected void onPostExecute(String result) {
		              try {
				    	  if (mDialog.isShowing()) {
				    	      mDialog.dismiss();
				          }
				           loadThisPage(result);
				      }catch (Exception e) {
				    	        Toast messagetoast;
				                messagetoast = Toast.makeText(getApplicationContext(), "Unable to retrieve information at this time", Toast.LENGTH_LONG);			                
								messagetoast.show();
				      }		      
		     }		  		  
		  
		    /**
		     * Each child element of each GetLocationResult is stored in mymap under its tag name,
		     * so a repeated tag keeps the last value. The page is filled only when ValidMerchLoc
		     * is "Y"; otherwise every field stays blank.
		     */
		    private void loadThisPage(String xmlData) {
		    	  RRHash mymap=new RRHash();
			 	  XMLParser parser = new XMLParser();
				  Document doc = parser.getDomElement(xmlData); // getting DOM element
				  NodeList nl = doc.getElementsByTagName("GetLocationResult");
				  for (int i = 0; i < nl.getLength(); i++) {
						Element e = (Element) nl.item(i);
                        NodeList nl2 = e.getChildNodes();
					    for (int i2 = 0; i2 < nl2.getLength(); i2++) {			 		
			 			    Element e2= (Element) nl2.item(i2);	
			 			    mymap.put(e2.getTagName(), parser.getValue(e, e2.getTagName()));			 			
					    }						 	
		         }		

                if(mymap.get("ValidMerchLoc")!=null && ((String)mymap.get("ValidMerchLoc")).equals("Y"))
                 {
                    // Records this location ID and today's date as an eight-digit year-month-day
                    // string in the private RRInfoSaved preferences.
                    SharedPreferences settings = getSharedPreferences("RRInfoSaved", MODE_PRIVATE);
                    SharedPreferences.Editor sharededitor=settings.edit();
                    Date now = new Date();				
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                    String strDate = sdf.format(now);				 	
                    sharededitor.putString("nonloyalSavedLocation", myLocID);
                    sharededitor.putString("nonloyaltySavedDate", strDate) ;
                    sharededitor.commit();	
  			    	RRMerchantF myMerchant=new RRMerchantF();
  			        myMerchant.SetMerchantInfo(xmlData,myLocID);
                 
                 // State and ZIP are joined by a comma and three spaces, giving for example "OH,
                 // 44101".
                 String myStateZip = ((String)mymap.get("sState")) + ",   " +((String)mymap.get("sZIP")); 
		    	 ((TextView) activity.findViewById(R.id.storeinfo_storename))
				 .setText((String)mymap.get("LocationName"));
		    	 
		    	 ((TextView) activity.findViewById(R.id.storeinfo_hours1)).setText((String)mymap.get("sHour1"));
		    	 ((TextView) activity.findViewById(R.id.storeinfo_hours2)).setText((String)mymap.get("sHour2"));
		    	 
		    	 ((TextView) activity.findViewById(R.id.storeinfo_A1)).setText((String)mymap.get("sA1"));
		    	 ((TextView) activity.findViewById(R.id.storeinfo_A2)).setText((String)mymap.get("sA2"));
		    	 
		    	 // The second address line is hidden when empty. A response without an sA2 tag
		    	 // makes this call throw, and the throw ends in the toast.
		    	 if(((String)mymap.get("sA2")).equals(""))
		    		activity.findViewById(R.id.storeinfo_A2).setVisibility(View.GONE);		    	 
		    	 
		    	 ((TextView) activity.findViewById(R.id.storeinfo_A3)).setText((String)mymap.get("sCity"));
		    	 ((TextView) activity.findViewById(R.id.storeinfo_A4)).setText(myStateZip);
		    		    	  		    	 
		    	 ((TextView) activity.findViewById(R.id.storeinfo_website)).setText((String)mymap.get("website"));	
		    	 
		    	 // The visit button appears only for a non-empty website value.
		    	 if(!((String)mymap.get("website")).equals(""))
		    		 findViewById(R.id.storeinfo_visitus).setVisibility(View.VISIBLE);
		    	 
		    	 // With an area code the phone reads "(555) 1234567". Without one it is the bare
		    	 // number, and with neither it stays empty.
		    	 String myphone="";
		    	 if (! ((String)mymap.get("business_phone_area_code") ).equals("")) {
		    		 myphone=String.format("(%s) %s",(String)mymap.get("business_phone_area_code"),(String)mymap.get("business_phone_number"));
		    	 } else {
		    		 if (! ((String)mymap.get("business_phone_number") ).equals(""))
					        	{
					 			  myphone= (String)mymap.get("business_phone_number");
					        	} 

		    	 }
		    	 
		    	 ((TextView) activity.findViewById(R.id.storeinfo_phone))
		    	 .setText(myphone);
		    	 
		    	 // The length check counts the formatted text, so "(555) 123" (9 characters) keeps
		    	 // the call button hidden. doCallMerchant recounts after stripping.
		    	 if(myphone.length()>=10)
		    		 findViewById(R.id.storeinfo_callus).setVisibility(View.VISIBLE);
                }

		    }		 		  
       }
    
}
