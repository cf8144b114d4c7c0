/*
 * Shows one banked offer that the member can unlock with points. onCreate reads the saved member
 * MIX from the "RRInfoSaved" preferences and the offer key from the intent, then starts
 * asyncGetRewardInfo. That task posts a request to the merchant URL off the main thread, and its
 * loadThisPage fills the screen with the offer, its disclaimer, and either an unlock button with
 * balances or the reason the offer can't be unlocked. After a confirmation dialog, the unlock
 * button starts asyncRedeemReward, which posts the redemption, writes the returned balances into
 * the RRMember singleton, and closes the screen when OK is tapped.
 */
package com.prisatia.repeatrewardsmemmoblib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class BankedSpend2 extends MRRMenuNonActivity  {
	/**
	 * Page name written into the shared analytics constant each time this screen is created.
	 */
	private final static String theGAPageName = "RRA_BankedSpend2";
	/**
	 * Both background tasks post their request XML to this one endpoint.
	 */
	private final static String mUrl =  Constants.StringConstant.MERCHANT_URL.value();
	/**
	 * The activity itself, kept so dialog listeners can start intents from it and finish it.
	 */
	private Activity myAct1;
	/**
	 * "Y" makes Back and Up ask for confirmation before leaving; any other value leaves at once.
	 */
	String inExitWarning = "N";
	
    @SuppressLint("NewApi") @Override  
    protected void onCreate(Bundle savedInstanceState) {  
    	// The page-name constant is one process-wide value, so it names whichever screen set it
    	// last; here it is set before super.onCreate runs.
    	Constants.StringConstant.DEFAULT_GOOGLEANYLISTICS_PAGENAME.setthisvlaue(theGAPageName);    	
        super.onCreate(savedInstanceState);  
        
        // getActionBar exists only from API 11, so older devices skip enabling the Up arrow.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        	 getActionBar().setDisplayHomeAsUpEnabled(true);
        }
          
        setContentView(R.layout.activity_banked_spend2);  

        myAct1 = this;
        
        // When no member has been saved, an empty MIX is sent as is.
        SharedPreferences settings = getSharedPreferences("RRInfoSaved", MODE_PRIVATE);
        String loyaltymemberMIX = settings.getString("loyaltymemberMIX", "");
        // Precondition: the starting intent must carry extras holding "RRKeyToLookUp"; with no
        // extras, getExtras returns null and the next line throws.
        Bundle extras = getIntent().getExtras();
		String xRRKeyToLookUp = extras.getString("RRKeyToLookUp");
		
		// The lookup runs in the background while the view setup below runs at once, before any
		// result arrives; the spinner from onPreExecute covers the screen until then.
		new asyncGetRewardInfo(this).execute(loyaltymemberMIX, xRRKeyToLookUp);	
		
		((TextView) findViewById(R.id.bankedspend2_notfound)).setVisibility(View.GONE);
		((TextView) findViewById(R.id.bankedspend2_btnRedeemNow)).setText("Unlock Now");
		((Button) findViewById(R.id.bankedspend2_btndismiss)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
    }

	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem menu) {
	  switch (menu.getItemId()) {
	    
	    case android.R.id.home:
	    	// With the warning on, Up asks first and on OK opens MRRMemberBanked, whereas Back
	    	// only finishes this screen.
	    	if(inExitWarning.equals("Y")) {
	    		AlertDialog.Builder myalert= new AlertDialog.Builder(myAct1);
				myalert.setTitle("Redeem");
				myalert.setMessage("Are you sure you wish to leave this page?");
				myalert.setPositiveButton("OK",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					    
					    Intent rppointsIntent = new Intent(myAct1, MRRMemberBanked.class);
						// CLEAR_TOP removes every activity above an existing MRRMemberBanked in
						// the task, this one included, rather than stacking a new copy on top.
						rppointsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(rppointsIntent);
											    
					}
				});
				
				myalert.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
					  public void onClick(DialogInterface dialog, int whichButton) {
					    // Cancel
					  }
					});
	
				myalert.show();
				 return true;
			}	
	    	
	      // Without the warning, Up falls through to the base class handling.
	      return super.onOptionsItemSelected(menu);

	    default:
	      return super.onOptionsItemSelected(menu);
	  }
	}
	
	@Override
	public void onBackPressed() {
		if(inExitWarning.equals("Y")) {
			// The dialog can't be cancelled, so the member must pick Yes or No; No has no listener
			// and only closes the dialog.
			new AlertDialog.Builder(this)
		.setMessage("Are you sure you wish to leave this page?")
		       .setCancelable(false)
		       .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		   			myAct1.finish(); 
		           }
		       })
		       .setNegativeButton("No", null)
		       .show();
		}		
		else {
			myAct1.finish();   
		}
	}
	
	/**
	 * Loads the offer for the key. doInBackground stores the MIX and key in fields so that
	 * loadThisPage can hand them to the redeem task.
	 */
	private class asyncGetRewardInfo extends AsyncTask<String, Void, String> {
		ProgressDialog mDialog;
		Activity myActivity = null;
		
		String loyaltymemberMIX = "";
		String lookupKey = "";
		
		public asyncGetRewardInfo(Activity activity) {
			this.myActivity = activity;
		}
	     protected void onPreExecute() {
	    	 // The spinner can't be cancelled by the user and stays up until onPostExecute
	    	 // dismisses it.
	    	 mDialog = new ProgressDialog(myActivity);
	         mDialog.setMessage("Please wait...");
	         mDialog.setCancelable(false);
	         mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	         mDialog.show();
	     }
	     @Override
	     protected String doInBackground(String... urls) {
	    	 
	                 // urls[0] is the member MIX, urls[1] the lookup key
	                 try {
	                     MRRConnection mrrConnection = new MRRConnection();
	                     loyaltymemberMIX = urls[0];
	                     lookupKey = urls[1];
	             	    String mydata = MRRXMLGenerate.generateXMLForGETSpendBankedOnedOffer(
	             	    		Constants.StringConstant.MERCHANT_ID.value(),
	   	                	     loyaltymemberMIX,
	   	                	     lookupKey); 
	                         // On a network failure, the plain error text below is returned
	                         // instead of XML and still goes through loadThisPage.
	                         return mrrConnection.downloadUrl(mUrl,mydata);
	                 } catch (IOException e) {
	                     return "Unable to retrieve web page. URL may be invalid.";
	                 }
	     }
	     // onPostExecute displays the results of the AsyncTask.
	     @Override
	     protected void onPostExecute(String result) {
	        try {
	        	// The spinner is dismissed before parsing so it closes even if loadThisPage
	        	// throws; any exception there, from parsing or number conversion, becomes a toast
	        	// instead of a crash.
	        	if(mDialog.isShowing()) {
	        		mDialog.dismiss();
	        	}
	        	loadThisPage(result);
	        }
			 catch(Exception e) {
	        	  Toast.makeText(getApplicationContext(), "Unable to retrieve information at this time", Toast.LENGTH_LONG).show();
	         }
	     }
	     
	     
	     private void loadThisPage(String myresult) {
			 XMLParser parser = new XMLParser();
			 Document doc = parser.getDomElement(myresult);
			   
			 // Status fields are read from each result row, so with several rows the last row's
			 // values stand; with none, iResult stays "" and ends in the generic error below.
			 NodeList MyMerchantMenuZ = doc.getElementsByTagName("GETSpendBankedOnedOfferResult");
			 
			 Boolean boolerror = false;
			 
			 String myerrortext = "";
			 String iResult = "";
			 String addlMSG = ""; 
			 String useCertNum = ""; 
			 String myofferText = "";
			 String ALLOWREDEMPTION = "";
			 // Default confirmation text, replaced by the server's value whenever a result row
			 // exists.
			 String OfferRedeemWarningBanked = "Are you sure you wish to redeem this reward?";
			 
			 for (int i = 0; i < MyMerchantMenuZ.getLength(); i++) {
				 
				 Element myrow_ = (Element) MyMerchantMenuZ.item(i);
				 
				 iResult = parser.getValue(myrow_, "iResult"); 				 
				 addlMSG = parser.getValue(myrow_, "addlMsg");
				 useCertNum = parser.getValue(myrow_, "OfferShowCertNum");
				 OfferRedeemWarningBanked = parser.getValue(myrow_, "OfferRedeemWarningBanked");	
				 ALLOWREDEMPTION = parser.getValue(myrow_, "ALLOWREDEMPTION");
			 } 
			  
			 // "1" means the lookup succeeded; every other code, including an empty one, goes to
			 // the else branch.
			 if(iResult.equals("1")) {
				 
				 NodeList MyMerchantMenu = doc.getElementsByTagName("BankedOffer");
				 
				 // A success code with no BankedOffer element is still treated as an error.
				 if (MyMerchantMenu.getLength() == 0) {
					 myerrortext = "Unable to process your request at this time.  Please try again.";
					 boolerror = true;
				 }
				 else {
					 // one map shared by all offers, so the last valid offer wins
					 HashMap<String,String> map = new HashMap<String,String>();
					 
					 for (int i = 0; i < MyMerchantMenu.getLength(); i++) {
						 Element e = (Element) MyMerchantMenu.item(i);
						 String OfferKey = parser.getValue(e, "OfferKey");
						 // getValue gives "" for a missing tag, never null, so no offer is skipped.
						 if ((!(parser.getValue(e, "OfferPoints") == null)) && (!(OfferKey == null))) {
								 map.put("OfferPoints", parser.getValue(e, "OfferPoints"));
								 map.put("OfferSortOrder", parser.getValue(e, "OfferSortOrder"));
								 map.put("OfferType", parser.getValue(e, "OfferType"));
								 map.put("OfferDollarValue", parser.getValue(e, "OfferDollarValue"));
								 map.put("OfferText", parser.getValue(e, "OfferText"));
								 map.put("OfferDisclaimer", parser.getValue(e, "OfferDisclaimer"));
								 map.put("OfferKey", parser.getValue(e, "OfferKey"));
								 map.put("OfferRedeemTimer", parser.getValue(e, "OfferRedeemTimer"));

								map.put("myOfferAvailable", "");
								 
								 myofferText = "";
								 // Dollar offers show a formatted amount, so an OfferDollarValue
								 // of "5" becomes "$5.00 Certificate"; other types show the
								 // trimmed OfferText.
								 if(parser.getValue(e, "OfferType").equals("Dollar")) {	
									 Double d = Double.valueOf(parser.getValue(e, "OfferDollarValue")); 
									 myofferText = String.format("$%.2f Certificate", d);
									
								 }	
								 else 
								 {
									 myofferText = parser.getValue(e, "OfferText").trim();
								 }
								 
								 map.put("myOfferText", myofferText);
	    				         map.put("myOfferPointsNeeded", "Points Needed:  " + parser.getValue(e, "OfferPoints"));
	    				         
	    				    }
					 }
					 
					 // Values pass through Double and are truncated, so "250.0" gives 250; a
					 // non-numeric value throws and ends in the toast from onPostExecute.
					 int xOfferPoints = Double.valueOf(map.get("OfferPoints").trim()).intValue();
					 // The current balance comes from the RRMember singleton, which
					 // asyncRedeemReward also updates.
					 int xCurrentPoints = Double.valueOf(RRMember.getInstance().memberCurrentPoints).intValue();
					 int xOfferTimeFrame = Double.valueOf(map.get("OfferRedeemTimer").trim()).intValue();
					 final String myofferRedeemWarningBanked =  OfferRedeemWarningBanked.trim();
					 
					 // Final copies of the task fields, captured by the anonymous click listeners
					 // below.
					 final String loyaltymemberMIX_2 = loyaltymemberMIX;
		        	 final String lookupKey_2 = lookupKey;
		        	 
					 ((TextView) findViewById(R.id.bankedspend2_theOffer)).setText(map.get("myOfferText").trim());
					 ((TextView) findViewById(R.id.bankedspend2_theOffer)).setVisibility(View.VISIBLE);
	    			 
					 ((TextView) findViewById(R.id.bankedspend2_theDisclaimer)).setText(map.get("OfferDisclaimer").trim());
					 ((TextView) findViewById(R.id.bankedspend2_theDisclaimer)).setVisibility(View.VISIBLE);
	    			 
					 
					 // Example: with 300 current and 250 needed, the button appears with "Balance
					 // After Unlocking: 50" and "Current Balance: 300"; with 200 current,
					 // "Available at: 250 points" shows instead.
					 if (xCurrentPoints >= xOfferPoints) {  

						// Even with enough points, any ALLOWREDEMPTION other than "Y" hides the
						// button, the balances and the dismiss button, and shows a program-change
						// notice.
						if(ALLOWREDEMPTION.equals("Y")) {
						 
						 ((TextView) findViewById(R.id.bankedspend2_btnRedeemNow)).setText(String.format("Unlock Offer"));
						 ((TextView) findViewById(R.id.bankedspend2_btnRedeemNow)).setVisibility(View.VISIBLE);
						
						((TextView) findViewById(R.id.bankedspend2_lblNewBalance)).setText(String.format("Balance After Unlocking:  %s  points  ", String.valueOf(xCurrentPoints - xOfferPoints)));
						((TextView) findViewById(R.id.bankedspend2_lblNewBalance)).setVisibility(View.VISIBLE);
						((TextView) findViewById(R.id.bankedspend2_lblCurrentBalance)).setText(String.format("Current Balance:  %s  points  ", String.valueOf(xCurrentPoints))); 
						((TextView) findViewById(R.id.bankedspend2_lblCurrentBalance)).setVisibility(View.VISIBLE);
						
						((Button) findViewById(R.id.bankedspend2_btnRedeemNow)).setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								
								// The server's warning text heads the confirmation, followed by
								// "Are you sure?".
								AlertDialog.Builder myalert= new AlertDialog.Builder(myActivity);
								myalert.setTitle("Unlock Now");
								myalert.setMessage(String.format("%s\n\nAre you sure?", myofferRedeemWarningBanked));
								
								myalert.setPositiveButton("OK",new DialogInterface.OnClickListener() {
								  public void onClick(DialogInterface dialog, int whichButton) {
									
									// Each OK creates a new task because an AsyncTask instance can
									// run only once; confirming twice sends two redeem requests.
									new asyncRedeemReward(myActivity).execute(loyaltymemberMIX_2, lookupKey_2);
									
								  }
								});
								
								myalert.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
								  public void onClick(DialogInterface dialog, int whichButton) {
									// Cancel
								  }
								});
		
								myalert.show();
								 
							}
						});
						}
						else {
							((TextView) findViewById(R.id.bankedspend2_btnRedeemNow)).setVisibility(View.GONE);
							((TextView) findViewById(R.id.bankedspend2_lblNewBalance)).setVisibility(View.GONE);
							((TextView) findViewById(R.id.bankedspend2_lblCurrentBalance)).setVisibility(View.GONE);
							((TextView) findViewById(R.id.bankedspend2_countdown)).setVisibility(View.GONE);													
							
							((Button) findViewById(R.id.bankedspend2_btndismiss)).setVisibility(View.GONE);	
							((TextView) findViewById(R.id.bankedspend2_theOfferNotAvail)).setText(String.format("We apologize but we are currently making changes to our loyalty program and are unable to issue Rewards at this time."));
							((TextView) findViewById(R.id.bankedspend2_theOfferNotAvail)).setVisibility(View.VISIBLE);
							
							((TextView) findViewById(R.id.bankedspend2_theOfferNotAvail2)).setVisibility(View.GONE);	
						}
					 }
					 else {
						((TextView) findViewById(R.id.bankedspend2_btnRedeemNow)).setVisibility(View.GONE);
						((TextView) findViewById(R.id.bankedspend2_lblNewBalance)).setVisibility(View.GONE);
						((TextView) findViewById(R.id.bankedspend2_lblCurrentBalance)).setVisibility(View.GONE);
						((TextView) findViewById(R.id.bankedspend2_countdown)).setVisibility(View.GONE);
						((Button) findViewById(R.id.bankedspend2_btndismiss)).setVisibility(View.GONE);				 
						((TextView) findViewById(R.id.bankedspend2_theOfferNotAvail)).setText(String.format("Available at:  %s points", String.valueOf(xOfferPoints)));						
						((TextView) findViewById(R.id.bankedspend2_theOfferNotAvail)).setVisibility(View.VISIBLE);
						
							((TextView) findViewById(R.id.bankedspend2_theOfferNotAvail2)).setText(String.format("Current Balance:  %s points", String.valueOf(xCurrentPoints)));
							((TextView) findViewById(R.id.bankedspend2_theOfferNotAvail2)).setVisibility(View.VISIBLE);
							
							
							((TextView) findViewById(R.id.bankedspend2_theDisclaimer)).setText("This offer is not yet available to be unlocked,\n once enough points are earned you can return to this screen to unlock this offer and use it.");
							
					 } 		
				 }
					 				 
			 }
			 else {
				 // Code "20" gets its own no-rewards message; "2" and every other code share the
				 // generic retry text.
				 if(iResult.equals("2")) {
					 myerrortext = "Unable to process your request at this time.  Please try again.";
					 boolerror = true;
				 }
				 else {
					 if(iResult.equals("20")) {
						 myerrortext = "We cannot find any current rewards.  Please check back later for our updated list.";						 
						 boolerror = true;
					 }
					 else {
						 myerrortext = "Unable to process your request at this time.  Please try again.";
						 boolerror = true;
					 }
				 }
				 
				 
			 }
			 
			 // Errors appear as a dialog over the screen, and the activity stays open.
			 if(boolerror) {
		    	AlertDialog.Builder myalert= new AlertDialog.Builder(myActivity);
				myalert.setMessage(myerrortext).setTitle("Error").setPositiveButton("OK", null);
				myalert.create().show();
			 }
			 
	     }
	}
	
	/**
	 * Posts the redemption for the MIX and key passed to execute, then shows success or failure.
	 */
	private class asyncRedeemReward extends AsyncTask<String, Void, String> {
		ProgressDialog mDialog;
		Activity myActivity = null;
		public asyncRedeemReward(Activity activity) {
			this.myActivity = activity;
		}
	     protected void onPreExecute() {
	    	 mDialog = new ProgressDialog(myActivity);
	         mDialog.setMessage("Please wait...");
	         mDialog.setCancelable(false);
	         mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	         mDialog.show();
	     }
	     @Override
	     protected String doInBackground(String... urls) {
	 
	                 // urls[0] is the member MIX, urls[1] the lookup key
	                 try {
	                     MRRConnection mrrConnection = new MRRConnection();
	                     
	             	    String mydata = MRRXMLGenerate.generateXMLForPOSTMSpendBankedRedeem(
	             	    		Constants.StringConstant.MERCHANT_ID.value(),
	   	                	     urls[0],
	   	                	     urls[1]); 
	             	    
	                         return mrrConnection.downloadUrl(mUrl,mydata);
	                 } catch (IOException e) {
	                     return "Unable to retrieve web page. URL may be invalid.";
	                 }
	     }
	     // onPostExecute displays the results of the AsyncTask.
	     @Override
	     protected void onPostExecute(String result) {
	        try {
	        	// Same order as the lookup task: dismiss the spinner first, then parse under a
	        	// catch-all that turns any exception into a toast.
	        	if(mDialog.isShowing()) {
	        		mDialog.dismiss();
	        	}
	        	loadThisPage(result);
	        }
			 catch(Exception e) {
	        	  Toast.makeText(getApplicationContext(), "Unable to retrieve information at this time", Toast.LENGTH_LONG).show();
	         }
	     }
	     
	     
	     private void loadThisPage(String myresult) {
			 XMLParser parser = new XMLParser();
			 Document doc = parser.getDomElement(myresult);

			 // As in the lookup, only the last result row's fields remain once the loop ends.
			 NodeList MyMerchantMenuZ = doc.getElementsByTagName("POSTMSpendBankedRedeemResult");
			 
			 Boolean boolerror = false;
			 String myerrortext = "";
			 String iResult = "";
			 String sSendMSG = "";
			 String iRedeemTimer = ""; 
			 String sCertNum = ""; 
			 String useCertNum = "";
			 
			 String NewCurrentBal = "";
			 String NewCurrentBalRD = "";
		
			 for (int i = 0; i < MyMerchantMenuZ.getLength(); i++) {
				 
				 Element myrow_ = (Element) MyMerchantMenuZ.item(i);
				 
				 iResult = parser.getValue(myrow_, "iResult"); 				 
				 sSendMSG = parser.getValue(myrow_, "sSendMSG");
				 iRedeemTimer = parser.getValue(myrow_, "iRedeemTimer"); 				 
				 sCertNum = parser.getValue(myrow_, "sCertNum");
				 useCertNum = parser.getValue(myrow_, "OfferShowCertNum");
				 
				 NewCurrentBal = parser.getValue(myrow_, "NewCurrentBal");
				 NewCurrentBalRD = parser.getValue(myrow_, "NewCurrentBalRD");
				 
				 // Balances are written to the singleton for each row before iResult is checked,
				 // so a failed response that carries balance fields still updates them.
				 RRMember.getInstance().memberCurrentPoints = NewCurrentBal;
				 RRMember.getInstance().memberCurrentPointsRD = NewCurrentBalRD;
			 } 
			 
			// On success the unlock button is hidden so it can't be pressed again behind the
			// thank-you dialog.
			if(iResult.equals("1")) {
				 
				((Button) findViewById(R.id.bankedspend2_btnRedeemNow)).setVisibility(View.GONE);
			    AlertDialog.Builder myAlert= new AlertDialog.Builder(myActivity);
			    myAlert.setMessage(sSendMSG)
			     .setTitle("Thank You!")
			     .setPositiveButton("OK", new DialogInterface.OnClickListener() {
			         public void onClick(DialogInterface dialog, int id) {
							// This finishes the outer activity, returning the member to the
							// previous screen.
							finish();
			              }
			         });
				AlertDialog dialog = myAlert.create();
				dialog.show();
			}
			else {
				 myerrortext = "Unable to process your request at this time.  Please try again.";
				 boolerror = true;
				
			}

			 // On failure the unlock button stays visible, so the member can try again.
			 if(boolerror) {
			    	AlertDialog.Builder myalert= new AlertDialog.Builder(myActivity);
					myalert.setMessage(myerrortext).setTitle("Error").setPositiveButton("OK", null);
					myalert.create().show();
				 }
	     }
	}
}
