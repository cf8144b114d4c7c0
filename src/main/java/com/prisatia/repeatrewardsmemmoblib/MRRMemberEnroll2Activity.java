/*
 * Collects a new username and password for a member number passed in by the starting intent,
 * checks them on the device, and sends them to the merchant server in a background task. The click
 * handler validates the fields and, only if all checks pass, starts InfoDownLoadTask with the
 * stored device id. The task shows a blocking spinner, posts generated XML to the server, then
 * parses the CreateMUPResult reply on the UI thread. A return code of 4 with a valid merchant, no
 * error flag and a non-empty MIX saves that MIX to the "RRInfoSaved" preferences and opens the
 * home screen; other replies show an error alert, and an exception while handling the reply shows
 * a toast.
 */
package com.prisatia.repeatrewardsmemmoblib;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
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

public class MRRMemberEnroll2Activity extends MRRMenuNonActivity {
    /**
     * Page name handed to the analytics constant at the start of onCreate.
     */
    private static final String theGAPageName = "RRA_MemberEnroll2";
    /**
     * Read once when the class loads; every request from this screen posts to this URL.
     */
    private static final String mUrl = Constants.StringConstant.MERCHANT_URL.value();      
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the value is already in place while the superclass creates
        // the screen.
        Constants.StringConstant.DEFAULT_GOOGLEANYLISTICS_PAGENAME.setthisvlaue(theGAPageName);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.memberenroll2);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }
		
		// A missing key yields null, which is replaced by an empty string below; both forms go
		// into the request, but only the D form is displayed.
		String memberNumber = getIntent().getExtras().getString("RRMemberNew2MemNum");
		String memberNumberD = getIntent().getExtras().getString("RRMemberNew2MemNumD");
		LinearLayout memberenroll2_layout = (LinearLayout) findViewById(R.id.memberenroll2_layout);
		// Returning false leaves the touch unconsumed, so the view still handles it after the
		// keyboard is hidden.
		memberenroll2_layout.setOnTouchListener(new View.OnTouchListener() {
		    @Override
		    public boolean onTouch(View v, MotionEvent event) {
		    	hideKeyboard(v);
		        return false;
		    }

		});
		ScrollView memberenroll2_scrollView = (ScrollView) findViewById(R.id.memberenroll2_scrollView);
		memberenroll2_scrollView.setOnTouchListener(new View.OnTouchListener() {
		    @Override
		    public boolean onTouch(View v, MotionEvent event) {
		    	hideKeyboard(v);
		        return false;
		    }

		});
				
		if(memberNumber == null){
			memberNumber = "";
		}
		if(memberNumberD == null){
			memberNumberD = "";
		}
		TextView memberenroll2_memnum = (TextView) findViewById(R.id.memberenroll2_memnum);
		memberenroll2_memnum.setText(memberNumberD);
		// Final copies so the anonymous click listener can capture them.
		final Activity myActivity = this;
		final String mymemberNumber = memberNumber;
		final String mymemberNumberD = memberNumberD;
		
		Button memberenroll2_btnnew = (Button) findViewById(R.id.memberenroll2_btnnew);
		memberenroll2_btnnew.setOnClickListener(new View.OnClickListener() {
			@Override			
			public void onClick(View v) {
				String cUNAME = ((EditText) findViewById(R.id.memberenroll2_username)).getText().toString();
				String cUPASS1 = ((EditText) findViewById(R.id.memberenroll2_userpass1)).getText().toString();
				String cUPASS2 = ((EditText) findViewById(R.id.memberenroll2_userpass2)).getText().toString();
				SharedPreferences rrSaveData = getSharedPreferences("RRInfoSaved", MODE_PRIVATE);
				// An id that was never saved comes back as an empty string and is sent as is.
				String UDID = rrSaveData.getString("RRUIDD", "");
				boolean hasError = false;
				String errorMessage = "";
				// Checks run in order and only the first failure is reported: for username "abc"
				// with an empty password the message is "Passwords cannot be blank", not the
				// username-length one, because a blank password is tested first.
				if(cUNAME.equals("")){
					hasError = true;
					errorMessage = "Username cannot be blank";
				}else if(cUPASS1.equals("")){
					hasError = true;
					errorMessage = "Passwords cannot be blank";
				}else if(cUNAME.length() < 7){
					hasError = true;
					errorMessage = "Usernames must be 7 or more characters"; 
				}else if(cUPASS1.length() < 7){
					hasError = true;
					errorMessage = "Passwords must be 7 or more characters"; 
				}
				else if(!cUPASS1.equals(cUPASS2)){
					hasError = true;
					errorMessage = "Passwords do not match"; 
					((TextView) myActivity.findViewById(R.id.memberenroll2_userpass1)).setText("");
					((TextView) myActivity.findViewById(R.id.memberenroll2_userpass2)).setText("");				
				}
				if(hasError){
					AlertDialog.Builder builder = new AlertDialog.Builder(myActivity);
					builder.setMessage(errorMessage).setTitle("Warning")
				       .setPositiveButton("OK", null);
					AlertDialog alert = builder.create();
					alert.show();
				}else{			
					// The device id travels as the task's single parameter and is read back as
					// udidNum[0].
					InfoDownLoadTask task = new InfoDownLoadTask(myActivity, mymemberNumber, mymemberNumberD, cUNAME, cUPASS1);
					task.execute(new String[] {UDID});
				}				
			}
		});		
}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * A non-static inner class, so its callbacks can use the activity's preferences, startActivity
	 * and application context; it holds the entered values for one request.
	 */
	private class InfoDownLoadTask  extends AsyncTask<String, Void, String>{
		Activity activity;
		ProgressDialog mDialog;
		String memNum;
		String memNumD;
		String userN;
		String userP;
		
	    public InfoDownLoadTask(Activity activity, String memNum, String memNumD, String userN, String userP) {
	        this.activity = activity;
	        this.memNum = memNum;
	        this.memNumD = memNumD;
	        this.userN = userN;
	        this.userP = userP;
	    }
	  	/**
	  	 * Runs on the UI thread before the request; the spinner cannot be cancelled and stays up
	  	 * until onPostExecute dismisses it.
	  	 */
	  	protected void onPreExecute(){
	  		mDialog = new ProgressDialog(activity);
	  		mDialog.setMessage("Please wait...");
	  		mDialog.setCancelable(false);
	  		mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	  		mDialog.show();
	  	}
	  	@Override
	  	protected String doInBackground(String... udidNum) {
	  		String response = "";	
	  		MRRConnection myConnection = new MRRConnection();
            // The request body is built on the worker thread from the merchant id, both member
            // number forms, the credentials and the device id.
            String NEW_getLOOKUP_pageData = MRRXMLGenerate.generateXMLForcreateUP(Constants.StringConstant.MERCHANT_ID.value(), memNum, memNumD, userN, userP, udidNum[0]);
	        try {
	                response = myConnection.downloadUrl(mUrl,NEW_getLOOKUP_pageData);
	        } catch (IOException e) {
	                // A failed download returns a plain sentence instead of XML, and onPostExecute
	                // passes it to loadThisPage like any other reply.
	                return "Unable to retrieve web page. URL may be invalid.";
	        }
			return response;
	  	}
	  	@Override
	  	protected void onPostExecute(String result){
	  		// Any exception thrown while dismissing the spinner or handling the reply ends in a
	  		// long toast instead of an alert.
	  		try{
				if (mDialog.isShowing())
					mDialog.dismiss();
	  			loadThisPage(result);
	  		}catch (Exception e){
		        Toast msg = Toast.makeText(getApplicationContext(), "Unable to retrieve information at this time", Toast.LENGTH_LONG);
		        msg.show();
	  		}
	  	}
	  	
		private void loadThisPage(String INresponse){			
		boolean hasError = false;
		String errorMessage= "";		
		
		// Flattens each child of every CreateMUPResult element into a tag-to-text map; getValue
		// reads the text by tag name from the parent element.
		RRHash<String,String> RRresponse = new RRHash<String,String>();
		XMLParser parser = new XMLParser();
		Document doc = parser.getDomElement(INresponse);

		NodeList nodes = doc.getElementsByTagName("CreateMUPResult");
		for (int i = 0; i < nodes.getLength(); i++) {
		    Element e = (Element) nodes.item(i);
		    NodeList children = e.getChildNodes();
		    for (int j = 0; j < children.getLength(); j++) {
		        // Each child must be an Element (XMLParser drops whitespace between tags); any other
		        // text node makes this cast throw.
		        Element e2 = (Element) children.item(j);
		        RRresponse.put(e2.getTagName(), parser.getValue(e, e2.getTagName()));
		        }
	    }
		String returnResponse = RRresponse.get("returnResponse");
		String mix = RRresponse.get("MIX");
		String hadErrorS = RRresponse.get("hadErr");
		String validMerch = RRresponse.get("validMerch");
		// Checks run in order and the first match wins. Server codes 0 and 5 give the generic
		// message, 1, 2, 3, 6 and 7 each have their own text, 4 is the success path, and any other
		// code falls to the final else.
		if(INresponse.equals("")){
			hasError = true;
			errorMessage = "An error occurred while processing request, please try again";
		}else if(hadErrorS.equals("Y")){
			hasError = true;
			errorMessage = "An error occurred while processing request, please try again";
		}else if(validMerch.equals("N")){
			hasError = true;
			errorMessage = "An error occurred while processing request, please try again";	
		}else if(returnResponse.equals("0")){
			hasError = true;
			errorMessage = "An error occurred while processing request, please try again";
		}else if(returnResponse.equals("1")){
			hasError = true;
			errorMessage = "Unable to find you member information, please try again"; 
		}else if(returnResponse.equals("2")){
			hasError = true;
			errorMessage = "You have already created a username and password for this account"; 
		}else if(returnResponse.equals("3")){
			hasError = true;
			errorMessage = "Please use a different username and password"; 
		}else if(returnResponse.equals("5")){
			hasError = true;
			errorMessage = "An error occurred while processing request, please try again"; 
		}else if(returnResponse.equals("6")){
			hasError = true;
			errorMessage = "Your Username and Password must be at least 7 characters long (case sensitive)."; 
		}else if(returnResponse.equals("7")){
			hasError = true;
			errorMessage = "The username and password have been created, but we were unable to log you in"; 
		}
		else if(returnResponse.equals("4")){


			// Code 4 still counts as a failure unless the merchant is valid, no error is flagged
			// and MIX is non-empty.
			if(validMerch.equals("Y") && hadErrorS.equals("N") && !mix.equals("")){
				SharedPreferences rrSaveData = getSharedPreferences("RRInfoSaved", MODE_PRIVATE);
				SharedPreferences.Editor editor = rrSaveData.edit();
				// Stores the returned MIX, marks the default type as "L" and blanks the saved
				// date; commit writes synchronously, before the home screen starts.
				editor.putString("loyaltymemberMIX", mix);
				editor.putString("typeDefault" , "L");
				editor.putString("loyaltySavedDate" , "");
				editor.commit();
				Intent returnIntent = new Intent(activity, MRRHomeActivity.class);
				// If a home activity is already in the task, CLEAR_TOP brings it forward and
				// removes the activities above it.
				returnIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				returnIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(returnIntent);
			}else{
				hasError = true;
				errorMessage = "Unable to complete your request, please try again"; 
			}
		}else{
			hasError = true;
			errorMessage = "Unable to complete your request, please try again"; 
		}
		// One alert, titled "Error" to set it apart from the "Warning" used for on-device checks,
		// covers every failure branch above.
		if (hasError){
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setMessage(errorMessage).setTitle("Error")
		       .setPositiveButton("OK", null);
			AlertDialog alert = builder.create();
			alert.show();
		}
		}
		
	}
}
