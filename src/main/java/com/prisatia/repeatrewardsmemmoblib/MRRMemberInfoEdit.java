/*
 * Loads a loyalty member's contact details from the merchant web service and lets the member edit
 * them and send them back. onCreate reads the member key "loyaltymemberMIX" from the "RRInfoSaved"
 * preferences and hides the birthday and anniversary rows. It then starts InfoDownLoadTask, whose
 * onPostExecute fills the fields from the GetMInfoResult reply and decides whether each date row
 * is shown. The update button collects the trimmed field text into an RRMemberUpdate and hands it,
 * with the same key, to InfoDownLoadTask_update. That task posts the changes and reports success
 * with a toast or failure with an alert.
 */
package com.prisatia.repeatrewardsmemmoblib;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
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

public class MRRMemberInfoEdit extends MRRMenuNonActivity {
	
	private static final String mUrl = Constants.StringConstant.MERCHANT_URL.value();
	private static final String theGAPageName = "RRA_MemberInfoEdit";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set ahead of super.onCreate, so any use of the page name during the base class's setup
		// sees this screen's value.
		Constants.StringConstant.DEFAULT_GOOGLEANYLISTICS_PAGENAME.setthisvlaue(theGAPageName);
		
		super.onCreate(savedInstanceState);
		
		
		setContentView(R.layout.memberinfoedit);
		
		// getActionBar exists only from Honeycomb (API 11) on, so older devices skip the up
		// button.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getActionBar().setDisplayHomeAsUpEnabled(true);//show back button
		}
		
		SharedPreferences preferences = getSharedPreferences("RRInfoSaved", MODE_PRIVATE);
		// Defaults to an empty key when nothing is stored; MRRMemberLogin saves this value after a
		// successful login, and both tasks below send it as the member key.
		final String loyaltymemberMIX = preferences.getString("loyaltymemberMIX", "");
	
		//change the label to Canada if necessary
		if (Merchant.getInstance().enrollDefaultCountry.toUpperCase().equals("CANADA")){
			((TextView)findViewById(R.id.memberinfoedit_state_lbl)).setText("Province:  "); 
			((TextView)findViewById(R.id.memberinfoedit_zip_lbl)).setText("Postal Code:  "); 
		}
		
		((LinearLayout)findViewById(R.id.memberinfoedit_mainlayout)).setOnTouchListener(new View.OnTouchListener() {
			// Returning false leaves the touch unconsumed, so taps still reach child views and
			// scrolling still works after the keyboard is hidden.
			public boolean onTouch(View v, MotionEvent event) {
				hideKeyboard(v);
				return false;
			}
		});
		((ScrollView)findViewById(R.id.memberinfoedit_scrollview)).setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				hideKeyboard(v);
				return false;
			}
		});
		// Both date rows start hidden; InfoDownLoadTask.loadThisPage shows them only once the
		// reply shows the member has no date on file.
		findViewById(R.id.memberenroll_trbdate).setVisibility(View.GONE);
		findViewById(R.id.memberenroll_tranniv).setVisibility(View.GONE);
		
		// The member key goes in through the constructor, so execute is given an empty argument
		// array that doInBackground ignores.
		new InfoDownLoadTask(this,loyaltymemberMIX)
		.execute(new String[] {});
		
		// Kept so the anonymous listeners below can reach the activity, since `this` inside them
		// is the listener.
		final Activity myActivity = this;
		((Button)findViewById(R.id.memberinfoedit_btnUpdateInfo)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				RRMemberUpdate myRRUpdate = new RRMemberUpdate();
				myRRUpdate.memAddress1 = ((EditText)findViewById(R.id.memberinfoedit_address1)).getText().toString().trim();
				myRRUpdate.memAddress2 = ((EditText)findViewById(R.id.memberinfoedit_address2)).getText().toString().trim();
				myRRUpdate.memCity = ((EditText)findViewById(R.id.memberinfoedit_city)).getText().toString().trim();
				myRRUpdate.memState = ((EditText)findViewById(R.id.memberinfoedit_state)).getText().toString().trim();
				myRRUpdate.memZip = ((EditText)findViewById(R.id.memberinfoedit_zip)).getText().toString().trim();
				myRRUpdate.memEmail = ((EditText)findViewById(R.id.memberinfoedit_email)).getText().toString().trim();
				// The two dates are read from TextViews filled by the date pickers rather than
				// typed, so an empty string means the date was cleared or never set.
				myRRUpdate.memBDate = ((TextView)findViewById(R.id.memberinfoedit_membdate)).getText().toString().trim();
				myRRUpdate.memADate = ((TextView)findViewById(R.id.memberinfoedit_memadate)).getText().toString().trim();
				
				
				// A new task is created on every click because an AsyncTask instance can be
				// executed only once.
				new InfoDownLoadTask_update(myActivity, loyaltymemberMIX,myRRUpdate)
				.execute(new String[] {});
			

			}
		});
		
		//dob
		((Button)findViewById(R.id.memberinfoedit_bdset)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DialogFragment newFragment;

				FragmentManager fm = getFragmentManager();
				
				// Hands the fragment the birthday TextView's id under "myitemID";
				// showDatePickerDialogAN passes the anniversary TextView's id the same way.
				Bundle myarg = new Bundle(1);
				myarg.putInt("myitemID", R.id.memberinfoedit_membdate);
				newFragment = new DatePickerFragment();
				newFragment.setArguments(myarg);

				newFragment.show(fm, "datePicker");
			}
		});
		//delete date
		((Button)findViewById(R.id.memberinfoedit_bdclear)).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					((TextView) myActivity.findViewById(R.id.memberinfoedit_membdate)).setText("");
					}
			});
	}
	
	//used only for anniversary
	public void showDatePickerDialogAN(View v) {
	        // Public with a single View parameter, the signature a layout's android:onClick
	        // handler needs; it opens the same picker but targets the anniversary TextView.
	        DialogFragment newFragment;
	        FragmentManager fm = getFragmentManager();
		
			Bundle myarg = new Bundle(1);
			myarg.putInt("myitemID", R.id.memberinfoedit_memadate);
			newFragment = new DatePickerFragment();
			newFragment.setArguments(myarg);

			newFragment.show(fm, "datePicker");
		    
	}
	/**
	 * Clears the anniversary text, so the next update sends an empty anniversary date.
	 */
	public void doDelAN(View v) {

		((TextView) findViewById(R.id.memberinfoedit_memadate)).setText("");
		}
	/**
	 * Sends the edited member details to the merchant URL in the background and turns the
	 * PutMemInfoResult reply into a toast or an error alert.
	 */
	private class InfoDownLoadTask_update extends AsyncTask<String, Void, String> {
		ProgressDialog mDialog ;
		Activity activity;
		String myKeyDo;
		RRMemberUpdate myRRMemberUpdate;
		public InfoDownLoadTask_update(Activity activity, String theKeyDo,RRMemberUpdate memberUpdate) {
			this.activity = activity; //use activity as intent etc
			this.myRRMemberUpdate = memberUpdate;
			this.myKeyDo = theKeyDo;
		}

		@Override
		protected void onPreExecute() {
			mDialog = new ProgressDialog(activity);
			mDialog.setMessage("Please wait...");
			// Not cancelable, so the screen stays blocked until onPostExecute dismisses the
			// dialog.
			mDialog.setCancelable(false);
			mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mDialog.show();
		}

		@Override
		protected String doInBackground(String... urls) {
			
			MRRConnection downloadUrlincConnection = new MRRConnection();
			
			// The request body is XML built from the merchant ID, the member key and the collected
			// update fields.
			String myparas = MRRXMLGenerate.generateXMLForputMemInfo(Constants.StringConstant.MERCHANT_ID.value(), myKeyDo,myRRMemberUpdate);
						
			try {
				return downloadUrlincConnection.downloadUrl(mUrl,myparas);
				
			} catch (IOException e) {
				// A connection failure comes back as this plain text, which onPostExecute then
				// handles like any other reply.
				return "Unable to retrieve web page. URL may be invalid.";
			}
		}

		@Override
		protected void onPostExecute(String result) {

			// Any exception from dismissing the dialog or parsing the reply ends in the generic
			// toast instead of crashing the activity.
			try {
				if (mDialog.isShowing()) {
					mDialog.dismiss();
				}

				loadThisPage(result);

			} catch (Exception e) {
				Toast t = Toast.makeText(getApplicationContext(),
						"Unable to retrieve information at this time",
						Toast.LENGTH_LONG);
				t.show();

			}
		}

		private void loadThisPage(String result) {
			String myerrMessage = "";
			boolean errorOccured = false;
			RRHash mHgetMErrHash = new RRHash();
			XMLParser parser = new XMLParser();
			String xml = result; // getting XML
			Document doc = parser.getDomElement(xml); // getting DOM element

			// The values of the result's child elements are gathered into a hash keyed by tag
			// name; the result is read from that hash further down.
			NodeList nl = doc.getElementsByTagName("PutMemInfoResult");
			// looping through all result nodes, collecting child values by tag name
			for (int i = 0; i < nl.getLength(); i++) {

				Element e = (Element) nl.item(i);
				NodeList childList = e.getChildNodes();
			
				for (int j = 0; j < childList.getLength(); j++) {
					// Assumes every child node is an Element; any other node throws
					// ClassCastException, which onPostExecute catches and shows as the toast.
					Element child = (Element) childList.item(j);
					mHgetMErrHash.put(child.getTagName(),parser.getValue(e, child.getTagName()));
				}
			}
			
			// A reply without responseResult, including one with no PutMemInfoResult at all, is
			// treated as a failed update.
			if (mHgetMErrHash.get("responseResult") !=null){
			
				if (((String)mHgetMErrHash.get("responseResult")).equals("0")){
	    				Toast t = Toast.makeText(getApplicationContext(),"Your information has been updated"
	    		    			,Toast.LENGTH_LONG);
	    			t.show();
	    		}
    			else{
    				// Codes "1" and empty get the generic message; any other non-zero code, for
    				// example "2", shows the server's responseInfo text instead.
    				if (((String)mHgetMErrHash.get("responseResult")).equals("1") || ((String)mHgetMErrHash.get("responseResult")).equals("")){
    					myerrMessage = "Unable to update your information at this time.  Please try again.";
    				}else{
    					myerrMessage = ((String)mHgetMErrHash.get("responseInfo")).trim();
    				}
	    			errorOccured = true;
			    }
			}else{
				myerrMessage = "Unable to update your information at this time.  Please try again.";
				errorOccured = true;
			}

			// Only failures open an alert; success has already shown its toast.
			if (errorOccured == true){
					AlertDialog.Builder builder = new AlertDialog.Builder(activity);

										builder.setMessage(myerrMessage)
									       .setTitle("Error")
									       .setPositiveButton("OK", null);
									AlertDialog dialog = builder.create();
									dialog.show();
							}
				}
}
	/**
	 * Fetches the member's current details in the background and fills the edit form from the
	 * GetMInfoResult reply.
	 */
	private class InfoDownLoadTask extends AsyncTask<String, Void, String> {
		ProgressDialog mDialog ;
		Activity activity;
		String myKeyDo;
		public InfoDownLoadTask(Activity activity, String theKeyDo) {
			this.activity = activity; //use activity as intent etc
			this.myKeyDo = theKeyDo;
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
		protected String doInBackground(String... urls) {
			
			MRRConnection downloadUrlincConnection = new MRRConnection();
			
			// Only the merchant ID and member key go into this request, so it reads the record
			// without changing it.
			String myparas = MRRXMLGenerate.generateXMLForgetLoyalyMemberInfo(Constants.StringConstant.MERCHANT_ID.value(), myKeyDo);
						
			try {
				return downloadUrlincConnection.downloadUrl(mUrl,myparas);
				
			} catch (IOException e) {
				return "Unable to retrieve web page. URL may be invalid.";
			}
		}

		@Override
		protected void onPostExecute(String result) {

			try {
				if (mDialog.isShowing()) {
					mDialog.dismiss();
				}

				loadThisPage(result);

			} catch (Exception e) {
				Toast t = Toast.makeText(getApplicationContext(),
						"Unable to retrieve information at this time",
						Toast.LENGTH_LONG);
				t.show();

			}
		}

		private void loadThisPage(String result) {
			RRHash mHgetMIHash = new RRHash();
			XMLParser parser = new XMLParser();
			String xml = result; // getting XML
			Document doc = parser.getDomElement(xml); // getting DOM element

			// Child values are gathered by tag name in the same way as in the update task.
			NodeList nl = doc.getElementsByTagName("GetMInfoResult");
			// looping through all result nodes, collecting child values by tag name
			for (int i = 0; i < nl.getLength(); i++) {

				Element e = (Element) nl.item(i);
				NodeList childList = e.getChildNodes();
			
				for (int j = 0; j < childList.getLength(); j++) {
					Element child = (Element) childList.item(j);
					mHgetMIHash.put(child.getTagName(),parser.getValue(e, child.getTagName()));
				}
			}
			
			// A missing bNotFound, or any value other than "false", leaves the form empty and
			// shows the failure toast.
			if (mHgetMIHash.get("bNotFound") !=null){
			
				if (((String) mHgetMIHash.get("bNotFound")).equals("false")){
					
					// Joined with a space and trimmed, so first name "Ann" with an empty last name
					// gives "Ann".
					String mName = ((String) mHgetMIHash.get("mFirstName") + " " + (String) mHgetMIHash.get("mLastName")).trim();
				
					((TextView) activity.findViewById(R.id.memberinfoedit_name)).setText(mName);
					((TextView) activity.findViewById(R.id.memberinfoedit_address1)).setText((String) mHgetMIHash.get("mAddress1"));
					((TextView) activity.findViewById(R.id.memberinfoedit_address2)).setText((String) mHgetMIHash.get("mAddress2"));
					((TextView) activity.findViewById(R.id.memberinfoedit_city)).setText((String) mHgetMIHash.get("mCity"));
					((TextView) activity.findViewById(R.id.memberinfoedit_state)).setText((String) mHgetMIHash.get("mState"));
					((TextView) activity.findViewById(R.id.memberinfoedit_zip)).setText((String) mHgetMIHash.get("mZip"));
					((TextView) activity.findViewById(R.id.memberinfoedit_email)).setText((String) mHgetMIHash.get("mEmail"));
					
					//change the label to Canada if necessary
					if (((String) mHgetMIHash.get("mCountry")).toUpperCase().equals("CANADA")){
						((TextView)findViewById(R.id.memberinfoedit_state_lbl)).setText("Province:  "); 
						((TextView)findViewById(R.id.memberinfoedit_zip_lbl)).setText("Postal Code:  "); 
					}else{
						((TextView)findViewById(R.id.memberinfoedit_state_lbl)).setText("State:  "); 
						((TextView)findViewById(R.id.memberinfoedit_zip_lbl)).setText("Zip:  "); 
					}
					
					// The birthday row appears only when no birthday is on file, so the member can
					// add one but cannot change a stored birthday here.
					if (((String)mHgetMIHash.get("mBirthday")).equals("")){
						findViewById(R.id.memberenroll_trbdate).setVisibility(View.VISIBLE);
					} else{
						findViewById(R.id.memberenroll_trbdate).setVisibility(View.GONE);
					}
					// The anniversary row needs both the merchant setting enrollShowAN to be "Y"
					// and an empty stored anniversary; otherwise it stays hidden.
					if (!Merchant.getInstance().enrollShowAN.equals("Y")){
						findViewById(R.id.memberenroll_tranniv).setVisibility(View.GONE);
					} else if (((String)mHgetMIHash.get("mAnnday")).equals("")){
						findViewById(R.id.memberenroll_tranniv).setVisibility(View.VISIBLE);
					} else{
						findViewById(R.id.memberenroll_tranniv).setVisibility(View.GONE);
					}
					
					
				} else{
					Toast t = Toast.makeText(getApplicationContext(),
							"Unable to retrieve information at this time",
							Toast.LENGTH_LONG);
					t.show();
				}
				
			}else{
				Toast t = Toast.makeText(getApplicationContext(),
						"Unable to retrieve information at this time",
						Toast.LENGTH_LONG);
				t.show();
			}
			
			
			}
}
}
