/*
 * Logs a loyalty member in by username and password against the merchant web service. doCheckLogin
 * rejects empty fields and otherwise starts InfoDownLoadTask with the username, password and
 * stored "RRUIDD" value. The task turns the VerifyAPPLResult reply into a result code through
 * RRMemberF.LoginResults. On "Y" it stores the returned MIX as "loyaltymemberMIX", which
 * MRRMemberInfoEdit later reads, and opens the home screen. Every other code shows an error alert
 * instead.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class MRRMemberLogin extends MRRMenuNonActivity {
	/**
	 * Filled from preferences in onCreate; doCheckLogin reads the same preference again rather
	 * than using this field.
	 */
	String userRRUID = "";
	Activity myAct;
	PTSMInfos myPTSMInfos = new PTSMInfos();
	private static final String mUrl = Constants.StringConstant.MERCHANT_URL.value();
	private static final String theGAPageName = "RRA_MemberLogin";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Constants.StringConstant.DEFAULT_GOOGLEANYLISTICS_PAGENAME.setthisvlaue(theGAPageName);
		
		super.onCreate(savedInstanceState);
		
		// Same preferences file that the login result is later written to.
		SharedPreferences sp = getSharedPreferences("RRInfoSaved", MODE_PRIVATE);
		userRRUID = sp.getString("RRUIDD", "");
		
		myAct = this;

		setContentView(R.layout.memberlogin);
		// Show the Up button in the action bar
		getActionBar().setDisplayHomeAsUpEnabled(true);

		// When wl_iswl is "1", the hint tells members to reuse the credentials from the member web
		// site.
		if (Constants.StringConstant.wl_iswl.value().equals("1")){
			((TextView)findViewById(R.id.memberlogin_up_use)).setText("Use the same username and password you use for our member web site");
		}
		((LinearLayout)findViewById(R.id.memberlogin_layout1)).setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				hideKeyboard(v);
				return false;
			}
		});
		((LinearLayout)findViewById(R.id.memberlogin_layout0)).setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				hideKeyboard(v);
				return false;
			}
		});
		((ScrollView)findViewById(R.id.memberlogin_scrollView1)).setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				hideKeyboard(v);
				return false;
			}
		});
	}

	
	/**
	 * Public with a single View parameter, the signature a layout's android:onClick handler needs.
	 */
	public void doCheckLogin(View v) {
		
		// The fields are not trimmed, so a username of only spaces passes the blank check and is
		// sent as is.
		String mUname = ((EditText) findViewById(R.id.memberlogin_u))
				.getText().toString();
		String mPassword = ((EditText) findViewById(R.id.memberlogin_p))
				.getText().toString();
		
		
		
		SharedPreferences sp = getSharedPreferences("RRInfoSaved", MODE_PRIVATE);
		// Read fresh on each attempt; it is an empty string when no value has been saved.
		String tempUID = sp.getString("RRUIDD", "");
		
		if (mUname.equals("") || mPassword.equals("")){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);

			builder.setMessage("Username and Password cannot be blank.")
			       .setTitle("Error")
			       .setPositiveButton("OK", null);
			AlertDialog dialog = builder.create();
			dialog.show();
			return;
		} else {
			
			// The argument order matters: doInBackground reads index 0 as username, 1 as password
			// and 2 as the stored id.
			new InfoDownLoadTask(this).execute(mUname, mPassword,tempUID);
		
		}
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	public void goNewMemberCheck(View v){
		startActivity(new Intent(this,
				MRRMemberNew1Activity.class));
	}
	private class InfoDownLoadTask extends AsyncTask<String, Void, String> {
			ProgressDialog mDialog;
			Activity activity;

			public InfoDownLoadTask(Activity activity) {
				this.activity = activity; // use activity as intent etc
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
			protected String doInBackground(String... loginInfo) {

				MRRConnection downloadUrlincConnection = new MRRConnection();
				String myparas = MRRXMLGenerate.generateXMLForverifyUserNamePassword(Constants.StringConstant.MERCHANT_ID.value(), loginInfo[0], loginInfo[1], loginInfo[2]);
				try {
					return downloadUrlincConnection.downloadUrl(mUrl, myparas);

				} catch (IOException e) {
					// A connection failure comes back as this text, which loadThisPage then
					// handles like any other reply.
					return "Unable to retrieve web page. URL may be invalid.";
				}
			}

			@Override
			protected void onPostExecute(String result) {

				// Any exception while dismissing or parsing falls through to the generic toast.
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

			private void loadThisPage(String xml) {
				RRMemberF mRRMemberF = new RRMemberF();

				// Only a placeholder; it is always replaced by the LoginResults call below.
				String mLoginResult = "Y";
				
				String myerrNumber = "";
				String myerrMessage = "";
				String mlMIXx = "";

				XMLParser parser = new XMLParser();
				Document doc = parser.getDomElement(xml); // getting DOM element
				// If several VerifyAPPLResult nodes arrive, the last one's values win; with none,
				// all three values stay empty when passed to LoginResults.
				NodeList nl = doc.getElementsByTagName("VerifyAPPLResult");
				// looping through all result nodes
				for (int i = 0; i < nl.getLength(); i++) {
					Element e = (Element) nl.item(i);

					myerrNumber = parser.getValue(e, "ErrorNumber");
					myerrMessage = parser.getValue(e, "ErrorMessage");
					mlMIXx = parser.getValue(e, "MIX");
				}

				mLoginResult = mRRMemberF.LoginResults(myerrNumber,
						myerrMessage, mlMIXx);

				boolean bLoginOK = false;
				// The default message covers any code not matched below.
				String msgText = "We are unable to log you in at this time.";
				if (mLoginResult.equals("Y")) {
					bLoginOK = true;
				} else {

					if (mLoginResult.equals("N")) { // invalid username
													// password
						msgText = "We are unable to find your username/password combination. \n Please try again.";
					} else if (mLoginResult.equals("D")) {
						msgText = "Please contact us regarding the status of your membership.";
					} else if (mLoginResult.equals("H1")) {
						msgText = "We are unable to log you in at this time. \n Please contact us.";
					} else if (mLoginResult.equals("H")) {
						msgText = "We are unable to log you in at this time. \n Please contact us regarding the status of our loyalty program.";
					} else if (mLoginResult.equals("C")) {
						msgText = "We are unable to log you in. \n Please contact us regarding the status of our loyalty program.";
					} else if (mLoginResult.equals("9")) {
						msgText = "We are unable to log you in. \n Your home location is not participating in using this application.  Please contact the location where you signed up at for more information.";
					}

				}

				if (bLoginOK) {

					// All three preference writes go into one editor, so they are saved together
					// by the single commit.
					SharedPreferences preferences = getSharedPreferences("RRInfoSaved", MODE_PRIVATE);
		        	SharedPreferences.Editor ed= preferences.edit();
		        	
		        	//save key mix
		        	ed.putString("loyaltymemberMIX", mlMIXx);
		        	
		        	//save default type
		        	ed.putString("typeDefault", "L");
	        		
		        	//save default saved loyalty date
		        	ed.putString("loyaltySavedDate", "");
		        	
		        	
	        		
	        		// commit writes synchronously, so the new key and defaults are stored before
	        		// the home activity starts.
	        		ed.commit();

					Intent intent = new Intent(activity, MRRHomeActivity.class);
					// CLEAR_TOP finishes any activities above an existing home activity, including
					// this login screen.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					
					
	
				} else {
					
					AlertDialog.Builder builder = new AlertDialog.Builder(activity);

					builder.setMessage(msgText)
					.setTitle("Error")
					.setPositiveButton("OK", null);
					AlertDialog dialog = builder.create();
					dialog.show();

				}
			}
		}
}
