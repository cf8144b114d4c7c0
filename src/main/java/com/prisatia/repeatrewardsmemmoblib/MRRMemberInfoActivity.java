/*
 * Shows a loyalty member's profile: onCreate reads a saved member key from the "RRInfoSaved"
 * preferences, hides every action button, wires their click handlers, and starts a background task
 * that posts generated XML to the merchant URL. If the reply parses and its bNotFound value is
 * "false", the profile text is filled in and the buttons are shown. For a logged-in member, a
 * second task loads another info set into myPTSMInfos and may show a survey button. Both tasks
 * read the myACT field and the member key, so onCreate sets both before it executes either task.
 */
package com.prisatia.repeatrewardsmemmoblib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.prisatia.helper.MobileSurvey;
import com.prisatia.helper.ReferAFriend;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

@SuppressLint("NewApi")
public class MRRMemberInfoActivity extends MRRMenuNonActivity {
	private static final String theGAPageName="RRA_MemberInfo";
	private static final String mUrl=Constants.StringConstant.MERCHANT_URL.value();
	/**
	 * Replaced in onCreate and again in async_dosminfo1.onPreExecute, so each survey lookup parses
	 * into a fresh object.
	 */
	private PTSMInfos myPTSMInfos=new PTSMInfos();
	/**
	 * Null until onCreate assigns it; the background tasks use it for the progress dialog, view
	 * lookups and intents.
	 */
	private Activity myACT=null;
	/**
	 * Defaults to an empty string when no key has been saved, and that empty value is still sent
	 * in both requests.
	 */
	private String loyaltymemberMIX="";
	
	@Override
	protected void onResume() {
		super.onResume();
		
	}	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate, so the shared page-name value already holds this screen's
		// name when the base class's onCreate runs.
		Constants.StringConstant.DEFAULT_GOOGLEANYLISTICS_PAGENAME.setthisvlaue(theGAPageName);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.memberinfo);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getActionBar().setDisplayHomeAsUpEnabled(true);
		}
		
		// This local shadows the field; the click listeners below capture the local, while the
		// inner tasks read the field, and both refer to this activity.
		final Activity myACT=MRRMemberInfoActivity.this;
		this.myACT=this;		

		// Same preferences file the refresh button writes to below.
		SharedPreferences prefs = this.getSharedPreferences("RRInfoSaved",Context.MODE_PRIVATE);
		loyaltymemberMIX= prefs.getString("loyaltymemberMIX", "");

		myPTSMInfos=new PTSMInfos();		
		// Every action button starts hidden; InfoDownLoadTask shows them only after a successful
		// lookup, and the survey button is shown only by async_dosminfo1.
		findViewById(R.id.memberinfo_btnSurvey).setVisibility(View.GONE);	
		((Button)findViewById(R.id.memberinfo_btnLoyaltyRefresh)).setVisibility(View.GONE); 
		((Button)findViewById(R.id.memberinfo_btnViewMyTran)).setVisibility(View.GONE); 
		((Button)findViewById(R.id.memberinfo_btnViewBankedRedeemed)).setVisibility(View.GONE);
		((Button)findViewById(R.id.memberinfo_btnLoyaltyCard)).setVisibility(View.GONE); 
		((Button)findViewById(R.id.memberinfo_btnInfoEdit)).setVisibility(View.GONE);
		
		// Only the "VP" and "VV" accumulation types relabel this button; any other type keeps the
		// layout's text.
		if(Constants.StringConstant.DEFAULT_POINTSACCUM_TYPE.value().equals("VP")) ((TextView)findViewById(R.id.memberinfo_btnViewMyTran)).setText("View Points");
		if(Constants.StringConstant.DEFAULT_POINTSACCUM_TYPE.value().equals("VV")) ((TextView)findViewById(R.id.memberinfo_btnViewMyTran)).setText("View My Visits");

		((Button)findViewById(R.id.memberinfo_btnViewMyTran)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent tIntent=new Intent(myACT,MRRMemberTransActivity.class);
				startActivity(tIntent);				
			}
		});	
		((Button)findViewById(R.id.memberinfo_btnInfoEdit)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent tIntent=new Intent(myACT,MRRMemberInfoEdit.class);
				startActivity(tIntent);
			}
		});			
		((Button)findViewById(R.id.memberinfo_btnViewBankedRedeemed)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent tIntent=new Intent(myACT,MRRBankedRedeemed.class);
				startActivity(tIntent);				
			}
		});	
		((Button)findViewById(R.id.memberinfo_btnLoyaltyCard)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent tIntent=new Intent(myACT,MRRMemberBarcode.class);
				startActivity(tIntent);
			}
		});					
		((Button)findViewById(R.id.memberinfo_btnLoyaltyRefresh)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back-date the saved loyalty date so the home screen reloads the loyalty data
				SimpleDateFormat date = new SimpleDateFormat("yyyyMMdd");
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(new Date());
				// Adding -1 to DAY_OF_YEAR rolls back across month and year boundaries, so on the
				// first of a month this gives the last day of the previous month.
				calendar.add(Calendar.DAY_OF_YEAR, -1);
				String yesterday = date.format(calendar.getTime());	
				SharedPreferences settings = getSharedPreferences("RRInfoSaved", MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				editor.putString("loyaltySavedDate", yesterday);
				// commit writes synchronously, so the new date is saved before the home activity
				// starts and reads it.
				editor.commit();
				Intent i = new Intent(myACT, MRRHomeActivity.class);
				// If a home activity already exists in the task, CLEAR_TOP finishes the activities
				// above it, this one included.
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
			}
		});		
		
		
		findViewById(R.id.memberinfo_btnReferAFriend).setVisibility(View.GONE);	
		
			// The button is shown only when the status is exactly "A".
			if(ReferAFriend.getInstance().rf_status.equals("A")){
			findViewById(R.id.memberinfo_btnReferAFriend).setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.memberinfo_btnReferAFriend).setVisibility(View.GONE);
		}	
		
		((Button)findViewById(R.id.memberinfo_btnReferAFriend)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {				
				// The status and access code are checked again at click time, and an empty access
				// code makes the click do nothing.
				if(ReferAFriend.getInstance().rf_status.equals("A")){
					if(!ReferAFriend.getInstance().rf_link_access_code.equals("")){
						Intent tIntent=new Intent(myACT,MRRMenuWeb.class);
						// Builds base?c=merchantId&ac=accessCode&src=MOB&m=memberNumber from the
						// refer-a-friend base URL.
						tIntent.putExtra("MERCHANTWEBPAGE", String.format("%s?c=%s&ac=%s&src=%s&m=%s",
								Constants.StringConstant.MERCHANT_REFERAFRIEND_URL.value(),
								Constants.StringConstant.MERCHANT_ID.value(),
								ReferAFriend.getInstance().rf_link_access_code,
								"MOB",
								RRMember.getInstance().memberNumber));
						tIntent.putExtra("MERCHANTWEBPAGEDISABLEWEBBACK",true);
						startActivity(tIntent);
					}
				}
			}
		});	
		
		
		
		
		
		// The profile request always runs, but the survey request runs only for a logged-in
		// member; both send the same saved key.
		new InfoDownLoadTask(loyaltymemberMIX).execute();
		if(RRMember.getInstance().memberLoggedIn)
			new async_dosminfo1().execute();		
	}
	private class async_dosminfo1 extends AsyncTask<String, Void, String>{
		public async_dosminfo1(){}
		@Override
		protected void onPreExecute() {
			// Clears any earlier result before the new request starts.
			myPTSMInfos=new PTSMInfos();
		}
		@Override
		protected String doInBackground(String... strings) {
			MRRConnection MyMRRConnection=new MRRConnection();
			String theXMLtoSubmit=MRRXMLGenerate.generateXMLForGetSMMemberInfo(Constants.StringConstant.MERCHANT_ID.value(),loyaltymemberMIX);
			String response="";
            try {
                response = MyMRRConnection.downloadUrl(MRRMemberInfoActivity.mUrl, theXMLtoSubmit);
            } catch (IOException e) {
                // On an IOException this message is returned instead of null, so onPostExecute
                // passes it to loadThisPage; the null branch below handles only a null returned by
                // downloadUrl.
                return "Unable to retrieve web page. URL may be invalid.";
            }
    		return response; 
		}
		@Override
	    protected void onPostExecute(String theDownloadResponse) {
	    	if(theDownloadResponse==null){
	    		myPTSMInfos=new PTSMInfos();
	    	}else{
	    		loadThisPage(theDownloadResponse);
	    	}
		}
		
		private void loadThisPage(final String theDownloadResponse){
			// Parses the reply into myPTSMInfos before the survey button's visibility is decided.
			myPTSMInfos.LoadXML(theDownloadResponse);
			findViewById(R.id.memberinfo_btnSurvey).setVisibility(View.GONE);		
	    	
			// A logged-out member keeps the survey button hidden, and no listener is attached.
			if(!RRMember.getInstance().memberLoggedIn) return;			
			// The survey is offered only when the show flag is "1" and the access code is not
			// empty; otherwise the method returns before it attaches a listener.
			if(MobileSurvey.getInstance().smb_mobile_survey_show.equals("1")&&
					!MobileSurvey.getInstance().smb_mobile_survey_access_code.equals("")){
				myACT.findViewById(R.id.memberinfo_btnSurvey).setVisibility(View.VISIBLE);
			}else{
				myACT.findViewById(R.id.memberinfo_btnSurvey).setVisibility(View.GONE);
				return;
			}
			((Button)findViewById(R.id.memberinfo_btnSurvey)).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {							
					Intent tIntent=new Intent(myACT,MRRMenuWeb.class);
					// Builds base?c=merchantId&ac=accessCode&m=memberNumber, without the src
					// parameter that the refer-a-friend link adds.
					tIntent.putExtra("MERCHANTWEBPAGE", String.format("%s?c=%s&ac=%s&m=%s",
							Constants.StringConstant.MERCHANT_SURVEY_URL.value(),
							Constants.StringConstant.MERCHANT_ID.value(),
							MobileSurvey.getInstance().smb_mobile_survey_access_code,
							RRMember.getInstance().memberNumber));
					tIntent.putExtra("MERCHANTWEBPAGEDISABLEWEBBACK",true);
					startActivity(tIntent);						
				}
			});					
			
		}
	}
	
	private class InfoDownLoadTask extends AsyncTask<String, Void, String>{
		/**
		 * Created in onPreExecute and dismissed in onPostExecute, both on the UI thread.
		 */
		ProgressDialog mDialog;
		String myKeyDo;
		public InfoDownLoadTask(String theKeyDo){
			this.myKeyDo=theKeyDo;			
		}		
		@Override
		protected void onPreExecute() {
			mDialog = new ProgressDialog(myACT);
			mDialog.setMessage("Please wait...");
			// Not cancelable, so the user cannot dismiss the spinner before a result arrives.
			mDialog.setCancelable(false);
			mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mDialog.show();
		}
		
		@Override
		protected String doInBackground(String... strings) {
			MRRConnection MyMRRConnection=new MRRConnection();
			String theXMLtoSubmit=MRRXMLGenerate.generateXMLForgetLoyalyMemberInfo(Constants.StringConstant.MERCHANT_ID.value(),myKeyDo);
			String response="";
            try {
                response = MyMRRConnection.downloadUrl(MRRMemberInfoActivity.mUrl, theXMLtoSubmit);
            } catch (IOException e) {
                // This message is handed to loadThisPage like a normal reply; any exception thrown
                // while loading it is caught in onPostExecute.
                return "Unable to retrieve web page. URL may be invalid.";
            }
    		return response; 
		}
		
		@Override
	    protected void onPostExecute(String theDownloadResponse) {
		    try{		    	
		    	// Dismissed before loading, so the spinner closes even when loadThisPage throws.
		    	if (mDialog.isShowing()) mDialog.dismiss();

		    	loadThisPage(theDownloadResponse);
		    	
		    }
		    catch(Exception e){
		    	// Any exception from loading ends here, and the screen keeps the hidden-button
		    	// state set in onCreate.
		    	Toast.makeText(getApplicationContext(),"Unable to retrieve information at this time",Toast.LENGTH_LONG).show();
		    }
		}		
		
		private void loadThisPage(String theDownloadResponse){
			Element theChildElement;
			RRHash theRRHash=new RRHash();
			XMLParser xmlParser = new XMLParser();
			Document doc = xmlParser.getDomElement(theDownloadResponse);
			// Each GetMInfoResult element's child tags become keys in theRRHash, with their text
			// as values.
			NodeList nodePieces = doc.getElementsByTagName("GetMInfoResult");

			// Both optional rows are hidden first and shown again only when their values are
			// present.
			myACT.findViewById(R.id.memberinfo_rowVIPLevel).setVisibility(View.GONE);
			myACT.findViewById(R.id.memberinfo_rowYTDPoints).setVisibility(View.GONE);
			
			for (int i = 0; i < nodePieces.getLength(); i++) {       
				Element e = (Element) nodePieces.item(i);
				NodeList theInfo = e.getChildNodes();
				for(int j = 0; j < theInfo.getLength(); j++){		
					// Every child node is cast to Element, so a child of another node type makes
					// the cast throw, which ends in the toast.
					theChildElement=(Element)theInfo.item(j);
					theRRHash.put(theChildElement.getTagName(), xmlParser.getValue(e, theChildElement.getTagName()));	
				}
			}
			// A missing bNotFound or any value other than "false" leaves the fields empty and the
			// buttons hidden.
			if(theRRHash.get("bNotFound")==null){
			}else{
				if(((String)theRRHash.get("bNotFound")).equals("false")){
					
					// trim drops the separating space when one part is empty, so "Ann" plus ""
					// gives "Ann"; a missing key concatenates as the text "null".
					String theName=((String)theRRHash.get("mFirstName")+ " "+(String)theRRHash.get("mLastName")).trim();
				        ((TextView)myACT.findViewById(R.id.memberinfo_tvName)).setText(theName);
					((TextView)myACT.findViewById(R.id.memberinfo_tvAddress1)).setText((String)theRRHash.get("mAddress1"));
					((TextView)myACT.findViewById(R.id.memberinfo_tvAddress2)).setText((String)theRRHash.get("mAddress2"));
					((TextView)myACT.findViewById(R.id.memberinfo_tvCity)).setText((String)theRRHash.get("mCity"));
					((TextView)myACT.findViewById(R.id.memberinfo_tvState)).setText((String)theRRHash.get("mState"));
					((TextView)myACT.findViewById(R.id.memberinfo_tvZip)).setText((String)theRRHash.get("mZip"));
					((TextView)myACT.findViewById(R.id.memberinfo_tvCounty)).setText((String)theRRHash.get("mCountry"));
					((TextView)myACT.findViewById(R.id.memberinfo_tvEmail)).setText((String)theRRHash.get("mEmail"));
					((TextView)myACT.findViewById(R.id.memberinfo_tvEmailOpt)).setText((String)theRRHash.get("mEmailOpt"));
					((TextView)myACT.findViewById(R.id.memberinfo_tvPhone)).setText((String)theRRHash.get("mPhone"));
					((TextView)myACT.findViewById(R.id.memberinfo_tvMobilePhone)).setText((String)theRRHash.get("mMobilePhone"));
					((TextView)myACT.findViewById(R.id.memberinfo_tvBD)).setText((String)theRRHash.get("mBirthday"));
					((TextView)myACT.findViewById(R.id.memberinfo_tvAN)).setText((String)theRRHash.get("mAnnday"));	
			        ((Button)myACT.findViewById(R.id.memberinfo_btnLoyaltyRefresh)).setVisibility(View.VISIBLE);
			        ((Button)myACT.findViewById(R.id.memberinfo_btnViewMyTran)).setVisibility(View.VISIBLE);
					// The banked/redeemed view is offered only for the "VP" and "VV" accumulation
					// types.
					if(Constants.StringConstant.DEFAULT_POINTSACCUM_TYPE.value().equals("VP")||
					   Constants.StringConstant.DEFAULT_POINTSACCUM_TYPE.value().equals("VV")){
							((Button)myACT.findViewById(R.id.memberinfo_btnViewBankedRedeemed)).setVisibility(View.VISIBLE);
						}	
			        ((Button)myACT.findViewById(R.id.memberinfo_btnLoyaltyCard)).setVisibility(View.VISIBLE);
							
				   // The edit button appears only when the merchant flag is "Y".
				   if(Merchant.getInstance().allowMemEdit.equals("Y")){
						((Button)findViewById(R.id.memberinfo_btnInfoEdit)).setVisibility(View.VISIBLE);
					}
					String theVIPLevel =((String)theRRHash.get("VIPLevel"));
					// A missing VIPLevel is treated as empty, so the VIP row stays hidden.
					if(theVIPLevel == null) theVIPLevel="";
					if(!theVIPLevel.equals("")){
						((TextView)myACT.findViewById(R.id.memberinfo_myVIPLevel)).setText(theVIPLevel);
						myACT.findViewById(R.id.memberinfo_rowVIPLevel).setVisibility(View.VISIBLE);
					}
					
					String YTDPoints =((String)theRRHash.get("sYTDPoints"));
					// The year-to-date row is shown only for merchant ID "33116", and only when
					// the value is present and not empty.
					if(Constants.StringConstant.MERCHANT_ID.value().equals("33116")&&YTDPoints!=null&&!YTDPoints.equals("")){
						((TextView)myACT.findViewById(R.id.memberinfo_myYTDPoints)).setText(YTDPoints);
						myACT.findViewById(R.id.memberinfo_rowYTDPoints).setVisibility(View.VISIBLE);						
					}
				}
			}
		}
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		
		getMenuInflater().inflate(R.menu.main, menu);
		// Returning true lets the inflated menu be displayed.
		return true;
	}

}
