/*
 * Looks up a gift card balance by card number and, depending on merchant configuration, an access
 * code. The card number can be typed or filled from a barcode scan. The scan button asks for
 * camera permission where needed, onRequestPermissionsResult continues once permission is granted,
 * and onActivityResult copies the scanned text into the field. doGetGCBalance checks the inputs
 * and starts InfoDownLoadTask, which posts the request in the background and reports either the
 * balance or an error in an alert.
 */
package com.prisatia.repeatrewardsmemmoblib;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.zxing.client.android.CaptureActivity;
import com.prisatia.helper.RRColorVars;

import java.io.IOException;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class MRRGiftCard1Activity extends MRRMenuNonActivity {
	private final static String mUrl = Constants.StringConstant.MERCHANT_URL.value();

	/**
	 * Assigned in onCreate and used by the scan listener for the permission check and the scanner
	 * Intent.
	 */
	private Context myContext;
	private Activity myACT;
	/**
	 * onRequestPermissionsResult matches on this code to resume the scan.
	 */
	private final static int REQUEST_CAMERA = 22; // Arbitrary number. Can be any value but unique in the Activity.		
	final static private String theGAPageName = "RRA_GiftCardBalance";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Constants.StringConstant.DEFAULT_GOOGLEANYLISTICS_PAGENAME.setthisvlaue(theGAPageName);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.giftcard1);
		 if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			 getActionBar().setDisplayHomeAsUpEnabled(true);
		 }
		findViewById(R.id.giftcard1_btngetBalance).setVisibility(View.VISIBLE);
		Button mbscan = (Button) findViewById(R.id.giftcard1_btnscan);

		myACT = this;
		myContext = this;
				
	    // When no access code is required, both its label and its input are hidden; any other flag
	    // value shows them.
	    if (RRColorVars.getInstance().gc_donotrequire_accesscode.equals("Y")) {
			findViewById(R.id.giftcard1_seccode1).setVisibility(View.GONE);;
			findViewById(R.id.giftcard1_seccode).setVisibility(View.GONE);;
	    } else {
			findViewById(R.id.giftcard1_seccode1).setVisibility(View.VISIBLE);;
			findViewById(R.id.giftcard1_seccode).setVisibility(View.VISIBLE);;
	    }

	    mbscan.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {    
				// From API 23 the camera permission is granted at runtime, so the scan either
				// starts at once or waits for the user's answer; older releases scan immediately.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					if (ContextCompat.checkSelfPermission(myContext, Manifest.permission.CAMERA)
							!= PackageManager.PERMISSION_GRANTED) {
						myACT.requestPermissions(new String[]{Manifest.permission.CAMERA},
								REQUEST_CAMERA);
					} else {
						doCameraScan();
					}
				} else {
					doCameraScan();
				}
			}
		});

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

		switch (requestCode) {

			// A denial or a cancelled prompt leaves the screen unchanged, and the user can press
			// scan again.
			case REQUEST_CAMERA: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {

					doCameraScan();

				}
			}
		}
	}

	private void doCameraScan ()
	{
		Intent intent = new Intent(myACT, CaptureActivity.class);
		intent.setAction("com.google.zxing.client.android.SCAN");
		// Request code 0 is the value onActivityResult checks to pick up the scan result.
		startActivityForResult(intent, 0);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
	    // A successful scan writes the decoded text into the card number field; a cancel or any
	    // exception clears the field.
	    if (requestCode == 0) {
	      try {
		        if (resultCode == RESULT_OK) {
			          String contents = intent.getStringExtra("SCAN_RESULT");
			          String scanresult_format = intent.getStringExtra("SCAN_RESULT_FORMAT");
			          ((EditText) findViewById(R.id.giftcard1_cardnumber) ).setText(contents);
			     } else if (resultCode == RESULT_CANCELED) {
		        	 ((EditText) findViewById(R.id.giftcard1_cardnumber) ).setText("");
		        }
		        } catch (Exception e) {
		        	((EditText) findViewById(R.id.giftcard1_cardnumber) ).setText("");
		        }
	      }
		}

	/**
	 * Both checks run before anything is reported, and the card check comes last. So when both
	 * fields are blank, the gift card number message is the one shown.
	 */
	public void doGetGCBalance(View view) {
		String errorWord = ""; // will be the last error
		String accesswording=" access code";
		boolean errThere = false;
		String cardnumber = ( (EditText ) findViewById(R.id.giftcard1_cardnumber) ) .getText().toString();
		String accesscode = ( (EditText ) findViewById(R.id.giftcard1_seccode) ) .getText().toString();
		// When no code is required, any typed code is dropped and an empty code is sent.
		if (RRColorVars.getInstance().gc_donotrequire_accesscode.equals("Y")) {
			accesswording = "";
			accesscode = "";
		}
		else {
			if (accesscode.equals("")) {
				errThere = true;
				errorWord = "Your must enter an" + accesswording +".  Please try again.";
			}
		}
		
		if (cardnumber.equals("")) {
			errThere = true;
			errorWord = "Your must enter a gift card number.  Please try again.";
		}
		
		if (errThere) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
		      builder.setMessage(errorWord)
		      .setTitle("Error")
		      .setPositiveButton("OK", null);
		      AlertDialog alert = builder.create();
		      alert.show();
		      return;			
		}
		
		// The card number and access code reach doInBackground as params 0 and 1.
		new MRRGiftCard1Activity.InfoDownLoadTask(this).execute(cardnumber,accesscode);
		return ;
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

    	public InfoDownLoadTask (Activity activity){
    		super();
    		this.activity = activity;
    	}
    	
        protected void onPreExecute(){
          // The spinner is not cancelable, so it blocks the screen until onPostExecute closes it.
          mDialog = new ProgressDialog(activity);
          mDialog.setMessage("Please wait...");
          mDialog.setCancelable(false);
          mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
          mDialog.show();
        }

        @Override
        protected String doInBackground(String... thisPage) {
        	MRRConnection mrrconn = new MRRConnection();
      	  
        	// The request XML is built outside the try, so only the download's IOException becomes
        	// the fixed message, which is then passed to loadThisPage.
        	String myRequestXML = MRRXMLGenerate.generateXMLForgetCurrentBalance(Constants.StringConstant.MERCHANT_ID.value(), thisPage[0], thisPage[1] );   
            try {
            	return mrrconn.downloadUrl(mUrl, myRequestXML);
            } catch (IOException e) {
                return "Unable to retrieve web page. URL may be invalid."; 
            }
        }
        
      // Executed in the UI thread, after the execution of
        // doInBackground()
        @Override
        protected void onPostExecute(String result) {
        	try {
		          // The dialog closes first; anything thrown while parsing or showing the result
		          // becomes a toast.
		          if(mDialog.isShowing())
		                  mDialog.dismiss();
        		loadThisPage(result);
        	}
        	catch (Exception e){
        		Toast.makeText(getApplicationContext(), "Unable to retrieve information at this time", Toast.LENGTH_LONG).show();        		
        	}
        }
        
		private void loadThisPage(String myXML) {
    		Boolean validData=false;
    		String bNotFound;
    		String bERR;
    		String errorWord ="Unable to find information, please try again.";
    		
    		XMLParser parser = new XMLParser();
        	Document doc = parser.getDomElement(myXML); // getting DOM element

    		NodeList nl = doc.getElementsByTagName("GetGCOneResult");
    		String gcBalance = "";
    		
    		// Each result element overwrites validData and errorWord, so the last one decides.
    		// With no elements, validData stays false and the default message is shown.
    		for (int i = 0; i < nl.getLength(); i++) {
                // creating new HashMap
                Element e = (Element) nl.item(i);
                HashMap<String, String> map = new HashMap<String, String>();
                bNotFound = parser.getValue(e,"bNotFound");
                bERR = parser.getValue(e,"bERR");
                
                // A missing flag is treated as a generic failure.
                if ( (bNotFound == null) || (bERR ==null) ) {
                	validData = false;
                	errorWord= "Unable to find information, please try again.";
                	
                } else {
	                // Only both flags equal to false counts as success. For example, bERR true
	                // gives the generic message, while bNotFound true with bERR false gives a
	                // not-found message.
	                if ( bNotFound.equals("false") && bERR.equals("false") )	{		            	    
	                	validData = true;
	    				gcBalance = parser.getValue(e,"gcBalance");
	                } else {
	                	validData = false;
		                if ( bERR.equals("true") )	{	
			            	errorWord= "Unable to find information, please try again.";
		                } else {
			                // The not-found wording mentions the access code only when the
			                // merchant requires one.
			                if ( RRColorVars.getInstance().gc_donotrequire_accesscode.equals("Y")) {
				            	errorWord= "Unable to find gift card information.";			                	
			                } else {
				            	errorWord= "Unable to find gift card/access code combination.";
			                }
		                }
	                }
    			}
            }
    		if ( ! validData ) {
    			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    		      builder.setMessage(errorWord)
    		      .setTitle("Error")
    		      .setPositiveButton("OK", null);
    		      AlertDialog alert = builder.create();
    		      alert.show();
    		      return;
    		}
    		else {
    			// On success the balance text from the reply is shown exactly as received.
    			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    		      builder.setMessage(gcBalance)
    		      .setTitle("Your Current Balance")
    		      .setPositiveButton("OK", null);
    		      AlertDialog alert = builder.create();
    		      alert.show();    			
    		}
    		
    	}
    } // end of download task


}
