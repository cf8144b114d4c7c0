/*
 * Lets a member whose account was found create a username and password. onCreate reads the member
 * number extras put by MRRMemberNew1Activity and displays the display form. The create button
 * validates the entries and starts InfoDownLoadTask with the saved RRUIDD preference. The task
 * posts the create request, parses CreateMUPResult, and reacts to its code. Only code 4, together
 * with a valid merchant, no error flag and a non-empty MIX, saves the MIX to the "RRInfoSaved"
 * preferences and returns home. Every other outcome shows one error alert.
 */
package com.prisatia.repeatrewardsmemmoblib;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.prisatia.repeatrewardsmemmoblib.Constants.StringConstant;

public class MRRMemberNew2Activity extends MRRMenuNonActivity {

	
	/**
	 * Read once at class initialization; every create request in this activity posts to this URL.
	 */
	final private static String mUrl = StringConstant.MERCHANT_URL.value();
	final private static String theGAPageName = "RRA_MemberNew2";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		StringConstant.DEFAULT_GOOGLEANYLISTICS_PAGENAME.setthisvlaue(theGAPageName);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.membernew2);
	    LinearLayout ll0 = (LinearLayout) findViewById(R.id.membernew2_layout);
	    // The touch listeners hide the keyboard without consuming the event.
	    ll0.setOnTouchListener(new View.OnTouchListener() {
	        public boolean onTouch(View v, MotionEvent event) {
	        	hideKeyboard(v);
	            return false;
	        }

	    });

	    ScrollView  scSV = (ScrollView) findViewById(R.id.membernew2_scrollView);
		scSV.setOnTouchListener(new View.OnTouchListener() {
		    public boolean onTouch(View v, MotionEvent event) {
		    	hideKeyboard(v);
		        return false;
		    }
		});
		// getExtras is null when the intent carries no extras. This screen therefore expects to be
		// started as MRRMemberNew1Activity starts it, with both member number keys set.
		Bundle extras = getIntent().getExtras();
		final String myMemberNumber;
		final String myMemberNumberD;
		myMemberNumber = extras.getString("RRMemberNew2MemNum");
		myMemberNumberD = extras.getString("RRMemberNew2MemNumD");
		// A missing extra becomes "", so both the displayed number and the request body get an
		// empty string rather than null.
		final String mymemberNumber2 = myMemberNumber == null ? "" : myMemberNumber;
		final String mymemberNumberD2 = myMemberNumberD == null ? "" : myMemberNumberD;
		((TextView) findViewById(R.id.membernew2_memnum)).setText(mymemberNumberD2);

		final Activity myActivity = this;
		((Button) findViewById(R.id.membernew2_createup)).setOnClickListener(
				  new Button.OnClickListener() {	
				    public void onClick(View v) {	
				    	String errorMessage = "";
				    	int haveError = 0;
				    	String myUserName = ((EditText) findViewById(R.id.membernew2_username)).getText().toString();
				    	String myUserPass = ((EditText) findViewById(R.id.membernew2_userpass)).getText().toString();
				    	String myUserPass2 = ((EditText) findViewById(R.id.membernew2_userpass2)).getText().toString();
				    	// The saved RRUIDD value, defaulting to "", is passed to execute and read
				    	// as uidd[0] in doInBackground.
				    	SharedPreferences prefs = getSharedPreferences("RRInfoSaved", MODE_PRIVATE);
				    	String uidd = prefs.getString("RRUIDD", "");

				    	// The checks run in a fixed order and only the first failure is reported.
				    	// With username "abc" and an empty password, the message is "Password
				    	// cannot be blank", because the blank test comes before the length test.
				    	// Exactly 7 characters passes.
				    	if (myUserName.equals("")) {
				    		haveError = 1;
				    		errorMessage = "Username cannot be blank";
				    		
				    	} else {
				    		if (myUserPass.equals("")) {
				    			haveError = 1;
				    			errorMessage = "Password cannot be blank";
				    		} else if (myUserName.length() < 7) {
				    			haveError = 1;
				    			errorMessage = "Username must be 7 or more characters";
				    		} else if (myUserPass.length() < 7) {
				    			haveError = 1;
				    			errorMessage = "Password must be 7 or more characters";
				    		} else {
				    			// On a mismatch both password fields are cleared, so the user must
				    			// retype both.
				    			if (!myUserPass.equals(myUserPass2)) {
				    				haveError = 1;
				    				((TextView) myActivity.findViewById(R.id.membernew2_userpass)).setText("");
				    				((TextView) myActivity.findViewById(R.id.membernew2_userpass2)).setText("");
				    				errorMessage = "Passwords do not match";			    							    				
				    			}
				    		}
				    	}
				    	
								    	
						if (haveError == 1) {
				    		AlertDialog.Builder builder = new AlertDialog.Builder(myActivity);
				    		builder.setMessage(errorMessage).setTitle("Warning").setPositiveButton("OK", null);
				    		AlertDialog alert = builder.create();
				    		alert.show();    				
						} else 
				    	new InfoDownLoadTask(myActivity, mymemberNumber2, mymemberNumberD2,  myUserName, myUserPass).execute(uidd);
					  
				    }});
	
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	 
	public void goMembernew1(View view) {
		startActivity(new Intent(this,MRRMemberNew1Activity.class));
	}
	
	
 	private class InfoDownLoadTask extends AsyncTask<String, Void, String> {
		  ProgressDialog mDialog;
		  Activity activity;
		  String memNum;
		  String memNumD;
		  String userN;
		  String userP;
		  public InfoDownLoadTask (Activity act, String memN, String memND, String usN, String usP) {
			  activity = act;
			  memNum = memN;
			  memNumD = memND;
			  userN = usN;
			  userP = usP;
		  }
		  @Override
		    protected void onPreExecute() {
			// The non-cancelable spinner blocks input until the reply is handled.
			mDialog = new ProgressDialog(activity);
				mDialog.setMessage("Please wait...");
				mDialog.setCancelable(false);
				mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				mDialog.show();
		    }	  
		    // Do the long-running work in here
		    protected String doInBackground(String... uidd) {
		        MRRConnection myConnection = new MRRConnection();
		        // uidd[0] requires execute to be called with at least one argument, as the click
		        // handler does. The member numbers and credentials come from the task's fields.
		        String body = MRRXMLGenerate.generateXMLForcreateUP(StringConstant.MERCHANT_ID.value(), memNum, memNumD, userN, userP, uidd[0]);
		        try {
					return myConnection.downloadUrl(mUrl, body);
				} catch (IOException e) {
					return "Unable to retrieve web page. URL may be invalid.";
				}
		    }
		    // This is called when doInBackground() is finished
		    protected void onPostExecute(String result) {
		    	// Dismissing first keeps the dialog from staying up. Any exception while handling
		    	// the reply becomes a toast.
		    	try {
				    if (mDialog.isShowing()) {
				        mDialog.dismiss();
				    }

					loadThisPage(result);
		    	} catch (Exception ee) {
					Toast.makeText(getApplicationContext(), "Unable to retrieve information at this time", Toast.LENGTH_LONG).show();	    		
		    	}
		    }
		  
		  
		  /**
		   * Same flattening as in MRRMemberNew1Activity, here over CreateMUPResult elements: one
		   * map by tag name, with later duplicate tags overwriting earlier ones.
		   */
		  private void loadThisPage(String response) {
				RRHash<String,String> MRRAppInfoDefault = new RRHash<String,String>();
				int i,j;
				XMLParser parser = new XMLParser();
			    Document doc = parser.getDomElement(response); // getting DOM element
				NodeList nl = doc.getElementsByTagName("CreateMUPResult");
			    for (i = 0; i < nl.getLength(); i++) {
			    	Element e = (Element) nl.item(i);
			    	NodeList childE = e.getChildNodes(); 
			        for (j=0; j < childE.getLength(); j++) {
			        	Element myTag = (Element) childE.item(j);
			            MRRAppInfoDefault.put(myTag.getTagName(), parser.getValue(e, myTag.getTagName()));
			        }
			    }
			    String returnResponse = MRRAppInfoDefault.get("returnResponse");
			    String myMIX = MRRAppInfoDefault.get("MIX");
			    String hadError = MRRAppInfoDefault.get("hadErr");
			    String validMerchant = MRRAppInfoDefault.get("validMerch");
			    String errorMessage = "";
			    boolean haveError = false;
			    // The first matching condition picks the message. An empty reply, hadErr "Y" or
			    // validMerch "N" are checked before returnResponse, so those map to the generic
			    // error even when a code is present.
			    if (response.equals("")) {
			    	haveError = true;
			    	errorMessage = "An error occurred while processing request, please try again";
			    } else if (hadError.equals("Y") || validMerchant.equals("N")) {
			    	haveError = true;
			    	errorMessage = "An error occurred while processing request, please try again";
			    } else if (returnResponse.equals("0")) {
			    	haveError = true;
			    	errorMessage = "An error occurred while processing request, please try again";			    	
			    } else if (returnResponse.equals("1")) {
			    	haveError = true;
			    	errorMessage = "Unable to find you member information, please try again";
			    } else if (returnResponse.equals("2")) {
			    	haveError = true;
			    	errorMessage = "You have already created a username and password for this account";
			    } else if (returnResponse.equals("3")) {
			    	haveError = true;
			    	errorMessage = "Please use a different username and password";
			    } else if (returnResponse.equals("5")) {
			    	haveError = true;
			    	errorMessage = "An error occurred while processing request, please try again";
			    	
			    } else if (returnResponse.equals("6")) {
			    	haveError = true;
			    	errorMessage = "Your Username and Password must be at least 7 characters long (case sensitive).";
			    } else if (returnResponse.equals("7")) {
			    	haveError = true;
			    	errorMessage = "The username and password have been created, but we were unable to log you in";
			    } else {
			    	// Success needs all of these together: code "4", validMerch "Y", hadErr "N"
			    	// and a non-empty MIX. Code "4" with an empty MIX, or any code not listed
			    	// above, gives the "Unable to complete" message.
			    	if (returnResponse.equals("4") && validMerchant.equals("Y") && hadError.equals("N")) {
			    		if (!myMIX.equals("")) {
			    			/* Found the loyalty #, save to the preferences */
							SharedPreferences.Editor editor = getSharedPreferences("RRInfoSaved", MODE_PRIVATE).edit();
							editor.putString("loyaltymemberMIX", myMIX);
							editor.putString("typeDefault", "L");
							editor.putString("loyaltySavedDate", "");
							editor.commit();
						 
							// CLEAR_TOP with NEW_TASK drops the sign-up screens above an existing
							// home activity.
							Intent intent = new Intent(MRRMemberNew2Activity.this, MRRHomeActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
				    	 } else {
				    		 haveError = true;
				    		 errorMessage = "Unable to complete your request, please try again";
				    	 }
			    		
			    	} else {
			    		haveError = true;
			    		errorMessage = "Unable to complete your request, please try again";
			    	}
			    }
			    
			    // One alert serves every failure branch. On success haveError stays false and no
			    // dialog is shown.
			    if (haveError) {
	    		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
	    		builder.setMessage(errorMessage).setTitle("Error").setPositiveButton("OK", null);
	    		AlertDialog alert = builder.create();
	    		alert.show();    				
			    }
			}  

	  }		
}
