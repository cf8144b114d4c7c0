/*
 * Shows one banked reward for the member and lets them redeem it, then runs a redemption
 * countdown. onCreate reads the saved member id and the offer key from the launching intent and
 * starts asyncGetRewardInfo, which posts a request to the merchant URL and fills in the offer, the
 * balances and the Redeem Now button. Confirming Redeem Now starts asyncRedeemReward with the same
 * two values. A success reply hides the redeem controls, shows the server message and the
 * certificate number, and starts a countdown in minutes. The redeem task writes the new balance to
 * the RRMember singleton, which the info task reads as the current balance, and a successful
 * redemption sets inExitWarning so that back and up ask before leaving.
 */
package com.prisatia.repeatrewardsmemmoblib;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Its layout must hold every memberbanked2_ view the two tasks look up, since each findViewById
 * result is cast and used directly.
 */
public class MRRMemberBanked2 extends MRRMenuNonActivity {
	
	private static final String mUrl = Constants.StringConstant.MERCHANT_URL.value();
	private Activity myAct1;
	/**
	 * Holds "N" or "Y"; only a successful redemption in asyncRedeemReward sets it to "Y", after
	 * which onBackPressed and the up button ask for confirmation instead of leaving at once.
	 */
	String inExitWarning = "N";
	
	
	private static final String theGAPageName = "RRA_Banked2";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Stored in a shared constant ahead of super.onCreate; keep this order if the base setup
		// reads it.
		Constants.StringConstant.DEFAULT_GOOGLEANYLISTICS_PAGENAME.setthisvlaue(theGAPageName);
		
		super.onCreate(savedInstanceState);
		// The action bar exists only from Honeycomb on; there the up arrow is enabled, and its
		// taps arrive in onOptionsItemSelected as android.R.id.home.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
		    // Build.VERSION_CODES.HONEYCOMB APIs here
			getActionBar().setDisplayHomeAsUpEnabled(true);
		} 

		setContentView(R.layout.memberbanked2);
		myAct1 = this;
		
		// Member id saved under loyaltymemberMIX in the private RRInfoSaved preferences; it is ""
		// when nothing was saved, and that empty value is still sent to the server.
		SharedPreferences settings = getSharedPreferences("RRInfoSaved", MODE_PRIVATE);
		String loyaltymemberMIX =settings.getString("loyaltymemberMIX", "");

		// getExtras returns null when the intent carries no extras, so callers must start this
		// screen with an RRKeyToLookUp extra or the next line throws.
		final Bundle extras = getIntent().getExtras();
		String lookupKey =extras.getString("RRKeyToLookUp");
		
		
		
		// Runs the lookup off the UI thread; the two arguments arrive in doInBackground as
		// theInfo[0] and theInfo[1], in this order.
		new asyncGetRewardInfo(this).execute(loyaltymemberMIX, lookupKey);
	    
		( (TextView) this.findViewById(R.id.memberbanked2_notfound) ).setVisibility(View.GONE);
		( (TextView) this.findViewById(R.id.memberbanked2_btnRedeemNow) ).setText(String.format("Redeem Now"));
	    
	    
	    
	    
	    ((Button) this.findViewById(R.id.memberbanked2_btndismiss)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Dismiss finishes with no exit warning; the redeem success path hides this
            	// button, so it is only reachable before a redemption.
            	finish();
            	return;
            	
            }

        });	
	    
	}
	
	
	
	
	  @Override
	  public boolean onOptionsItemSelected(MenuItem item) {
	      switch (item.getItemId()) {
	      case android.R.id.home:
	        	
	        	// Up asks for confirmation only after a redemption; OK then starts MRRMemberBanked
	        	// with CLEAR_TOP, which removes this screen and anything above an existing
	        	// instance of it, while other cases fall to the base handling.
	        	if (inExitWarning.equals("Y")) {

	    			android.app.AlertDialog.Builder builder2 = new android.app.AlertDialog.Builder(myAct1);
	    			builder2.setTitle("Redeem");
	    			builder2.setMessage("Are you sure you wish to leave this page?");
	    			builder2.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	    				public void onClick(DialogInterface dialog,
	    						int which) {
	    					Intent resultIntent = new Intent(myAct1, MRRMemberBanked.class);
	    					resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    					startActivity(resultIntent);
	    				}
	    			});
	    			builder2.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
	    				public void onClick(DialogInterface dialog,
	    						int which) {
	    				}
	    			});
	    			builder2.show();
	    			// Returning true marks the tap as handled, so the base class does not also act
	    			// on it.
	    			return true;
	    		} else {
	        		return super.onOptionsItemSelected(item);
	        	}
	        	
	          
	          
	          
	          
	      default:
	          return super.onOptionsItemSelected(item);
	      }
	  }
	
	
	  @Override
	  public void onBackPressed() {

		  // Back mirrors the up button: after a redemption it asks first, with a non-cancelable
		  // dialog so only Yes or No closes it; otherwise it finishes at once without calling
		  // super.onBackPressed.
		  if (inExitWarning.equals("Y")) {
    
		      new AlertDialog.Builder(this)
		          .setMessage("Are you sure you wish to leave this page?")
		          .setCancelable(false)
		          .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
		              public void onClick(DialogInterface dialog, int id) {
		                  MRRMemberBanked2.this.myAct1.finish();
		              }
		          })
		          .setNegativeButton("No", null)
		          .show();
			} else {
				myAct1.finish();
			}
	  }


	// Uses AsyncTask to create a task away from the main UI thread. This
		// task takes the
		// URL as the input parameter, creates a new connection and retrieves
		// the url
		// (which is actually a return xml document.
		// The retrieved XML is then parsed in onPostExecute.
		private class asyncRedeemReward extends AsyncTask<String, Void, String> {
			Activity	myActivity;
			/**
			 * Spinner shown in onPreExecute and dismissed in onPostExecute; it is not cancelable,
			 * so the screen can't be used while the request runs.
			 */
			ProgressDialog mDialog;

			/**
			 * The activity serves for the progress dialog, the view lookups and the alert dialogs,
			 * so it must be this screen.
			 */
			public asyncRedeemReward(Activity myActivity) {
				this.myActivity = myActivity;
			}

			@Override
			protected void onPreExecute() {
			    mDialog = new ProgressDialog(myActivity);
			    mDialog.setMessage("Please wait...");
			    mDialog.setCancelable(false);
			    mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			    mDialog.show();
			}			
			
			// doInBackground methods runs on a worker thread and
			// performs the actual task of downloading the url.
			@Override
			protected String doInBackground(String... theInfo) {

				// Construct the xml to post
				String content = "";
				MRRConnection rrcm = new MRRConnection();

				try {
					String xmlPayload = null;
					// theInfo[0] is the member id and theInfo[1] the offer key, as passed from the
					// Redeem Now confirmation; both go with the merchant id into the redeem
					// request body.
					xmlPayload = MRRXMLGenerate
							.generateXMLForPOSTMVisitRedBank(
									Constants.StringConstant.MERCHANT_ID
											.value(), theInfo[0], theInfo[1]);

					content = rrcm.downloadUrl(mUrl, xmlPayload);

				} catch (IOException e) {
					// On a network failure this plain text takes the place of the XML reply and is
					// handed to onPostExecute like any response.
					content = "Unable to retrieve web page. URL may be invalid.";
				}

				return content;

			}


		  /**
		   * Runs on the UI thread; the spinner is dismissed before parsing so it closes even when
		   * loadThisPage throws, and any exception from parsing or view updates ends as a toast.
		   */
		  protected void onPostExecute(String result) {
			    try {
			     if (mDialog.isShowing()){
			      mDialog.dismiss();
			     }
			     loadThisPage (result);	
				 return;
				 
			    }catch (Exception e) {
			      Toast.makeText(MRRMemberBanked2.this.getApplicationContext(),
			        "Unable to retrieve information at this time", Toast.LENGTH_LONG).show();
			    }
			  }	

			
			
			/**
			 * Reads the POSTMVisitRedBankResult elements; if several are present the last one's
			 * values win, because each pass overwrites the same locals. The new balance fields are
			 * copied into the RRMember singleton for each element found, whatever iResult says.
			 */
			private void loadThisPage (String result) {
				
			    List<Map<String,String>> retVal = new ArrayList<Map<String,String>>();
			    int ii;
			    String iResult = "";
			    int errFound = 0;
			    String reason = "0";
			    String addlMsg = "";
			    String certNum = "";
			    String showCertNum = "";
			    String NewCurrentBal = "";
			    String NewCurrentBalRD = "";
				// parse the XML result
			    XMLParser parser = new XMLParser();
			    Document doc = parser.getDomElement(result);
			    NodeList nl = doc.getElementsByTagName("POSTMVisitRedBankResult");


			    
			    for (ii = 0; ii < nl.getLength(); ii++) {
			    	
			    	  Element e = (Element) nl.item(ii);
			    	  Map<String,String> mymap = new HashMap<String,String>();
			    	  iResult = parser.getValue(e, "iResult");
			    	  addlMsg = parser.getValue(e, "addlMsg");
			    	  
			    	  // On success, reason holds the redemption timer in minutes; on failure it is
			    	  // reused for the error text.
			    	  reason = parser.getValue(e, "iRedeemTimer");
			    	  
			    	  certNum = parser.getValue(e, "sCertNum");
			    	  showCertNum = parser.getValue(e, "OfferShowCertNum");
			    	  
				      NewCurrentBal = (parser.getValue(e, "NewCurrentBal"));
				      NewCurrentBalRD = (parser.getValue(e, "NewCurrentBalRD"));
				      RRMember.getInstance().memberCurrentPoints = NewCurrentBal;
				      RRMember.getInstance().memberCurrentPointsRD = NewCurrentBalRD;

			    }
			    

			    // Only "1" counts as success; an empty iResult, as when no result element exists,
			    // and every other code take the error branch.
			    if (iResult.equals("1")) {
			    	// The timer may arrive as a decimal string and is truncated: "5.0" gives 5, so
			    	// 5 * 1000 * 60 = 300000 ms.
			    	int countDownTime = (Double.valueOf(reason)).intValue();
			    	long countDownTimeInMils = countDownTime * 1000 * 60;
			    	// From here back and up ask for confirmation and the dismiss button is hidden,
			    	// so leaving through this screen's controls goes through a prompt.
			    	inExitWarning = "Y";
			    	( (Button) myActivity.findViewById(R.id.memberbanked2_btnRedeemNow) ).setVisibility(View.GONE);
			    	( (TextView) myActivity.findViewById(R.id.memberbanked2_lblNewBalance) ).setVisibility(View.GONE);
			    	( (TextView) myActivity.findViewById(R.id.memberbanked2_lblCurrentBalance) ).setVisibility(View.GONE);
			    	( (TextView) myActivity.findViewById(R.id.memberbanked2_countdown) ).setVisibility(View.VISIBLE);
				    ((Button) myActivity.findViewById(R.id.memberbanked2_btndismiss)).setVisibility(View.GONE);
				    
			    	( (TextView) myActivity.findViewById(R.id.memberbanked2_countdown2) ).setText(addlMsg);
			    	( (TextView) myActivity.findViewById(R.id.memberbanked2_countdown2) ).setVisibility(View.VISIBLE);
			    	
			    	
			    	// The certificate number is shown only when OfferShowCertNum is exactly "Y".
			    	if (showCertNum.equals("Y"))
			    	{
				    	( (TextView) myActivity.findViewById(R.id.memberbanked2_countdown3) ).setText("Certificate Number:  " + certNum);
				    	( (TextView) myActivity.findViewById(R.id.memberbanked2_countdown3) ).setVisibility(View.VISIBLE);	    		
			    	}
			    
			    	// Ticks once a second for the whole redemption window, rewriting the countdown
			    	// label each time.
			    	new CountDownTimer(countDownTimeInMils, 1000) {
			    		

						public void onTick(long millisUntilFinished) {
							// Example: 125000 ms left gives 125 s, which is 2 minutes and 5
							// seconds, shown as "Time Remaining: 2:05"; seconds are zero-padded,
							// minutes are not.
							long timeLeft = millisUntilFinished/1000;
							int minutesLeft =(int)(timeLeft/60);
							int secondsLeft = (int)(timeLeft%60);
							((TextView) myActivity.findViewById(R.id.memberbanked2_countdown)).setText(String.format("Time Remaining: %s:%02d", String.valueOf(minutesLeft), secondsLeft));
							
						}
						public void onFinish() {
							((TextView) myActivity.findViewById(R.id.memberbanked2_countdown)).setText("Time has run out.");
						}
			    	}.start();
			    
			    } else {
			    	// Unlike asyncGetRewardInfo, every failure code gets the same generic message
			    	// here.
			    	errFound = 1;
			    	reason = "Unable to process your request at this time.  Please try again.";
			    	
			    }

			    if (errFound == 1){
			    	AlertDialog.Builder builder1 = new AlertDialog.Builder(myActivity);
			    	builder1.setMessage(reason)
		   				.setTitle("Error")
		   				.setPositiveButton("OK", null);
			    	AlertDialog alert = builder1.create();
			    	
			    	alert.show();
				}	
				return;	
			}	
		}
		
		
		
		
		// Uses AsyncTask to create a task away from the main UI thread. This
		// task takes the
		// URL as the input parameter, creates a new connection and retrieves
		// the url
		// (which is actually a return xml document.
		// The retrieved XML is then parsed in onPostExecute.
		private class asyncGetRewardInfo extends AsyncTask<String, Void, String> {
			Activity	myActivity;
			ProgressDialog mDialog;
			/**
			 * Copied from the task arguments in doInBackground and read in onPostExecute, where
			 * they are handed on to asyncRedeemReward; AsyncTask makes fields set on the worker
			 * thread visible to onPostExecute.
			 */
			String loyaltymemberMIX = "";
			String lookupKey = "";

			public asyncGetRewardInfo(Activity myActivity) {
				this.myActivity = myActivity;
			}

			@Override
			protected void onPreExecute() {
			    mDialog = new ProgressDialog(myActivity);
			    mDialog.setMessage("Please wait...");
			    mDialog.setCancelable(false);
			    mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			    mDialog.show();
			}			
			
			// doInBackground methods runs on a worker thread and
			// performs the actual task of downloading the url.
			@Override
			protected String doInBackground(String... theInfo) {

				// Construct the xml to post
				String content = "";
				MRRConnection rrcm = new MRRConnection();

				try {
					String xmlPayload = null;
					// Both values are stored before the request is built, so they reach
					// onPostExecute even when the download fails.
					loyaltymemberMIX = theInfo[0];
					lookupKey = theInfo[1];
					xmlPayload = MRRXMLGenerate
							.generateXMLForGETVisitOneBankedOffer(
									Constants.StringConstant.MERCHANT_ID
											.value(), theInfo[0], theInfo[1]);
					content = rrcm.downloadUrl(mUrl, xmlPayload);

				} catch (IOException e) {
					content = "Unable to retrieve web page. URL may be invalid.";
				}

				return content;

			}

		  /**
		   * Same pattern as the redeem task: the spinner is dismissed, then the screen is built; a
		   * failure in parsing, number conversion or view updates shows a toast and leaves
		   * whatever was already filled in.
		   */
		  protected void onPostExecute(String result) {
			    try {
				     if (mDialog.isShowing()){
					      mDialog.dismiss();
					 }
				     loadThisPage (result);	
					 return;
					 
				  }catch (Exception e) {
				      Toast.makeText(MRRMemberBanked2.this.getApplicationContext(),
				        "Unable to retrieve information at this time", Toast.LENGTH_LONG).show();
				  }
			  }

			/**
			 * Reads the reply in two passes: the GETVisitOneBankedOfferResult elements give the
			 * status, the redeem prompt and the ALLOWREDEMPTION flag, then, on iResult "1", the
			 * BankedOffer elements give the offer itself. The offer points are compared with
			 * RRMember's current points to choose between a Redeem Now button, a not-available
			 * notice and an "Available at" message.
			 */
			private void loadThisPage (String result) {
			    List<Map<String,String>> retVal = new ArrayList<Map<String,String>>();
				// parse the XML result
			    XMLParser parser = new XMLParser();
			    Document doc = parser.getDomElement(result);
			    NodeList nl = doc.getElementsByTagName("GETVisitOneBankedOfferResult");

			    String iResult = "";
			    int ii;
			    int errFound = 0;
			    String errorMessage = "";
			    String certMessage = "";
			    String singleOfferAvailable = "N";
			    // Default prompt; it is replaced by OfferRedeemWarningBanked whenever a result
			    // element is present, even when that value is empty.
			    String myofferRedeemWarningBanked = "Are you sure you wish to redeem this reward?";
			    for (ii = 0; ii < nl.getLength(); ii++) {
			    	
			    	  Element e = (Element) nl.item(ii);
			    	  Map<String,String> mymap = new HashMap<String,String>();
			    	  iResult = parser.getValue(e, "iResult");
			    	  certMessage = parser.getValue(e, "addlMsg");
			    	  certMessage = parser.getValue(e, "OfferShowCertNum");
			    	  
			      	  myofferRedeemWarningBanked =  parser.getValue(e, "OfferRedeemWarningBanked");
			      	  // Redeem Now appears only when this is exactly "Y"; it stays "N" if no
			      	  // result element exists.
			      	  singleOfferAvailable =  parser.getValue(e, "ALLOWREDEMPTION");
			    }
			    

			    if (iResult.equals("1")) {
			    	// Reuses nl for the offer elements; finding none of them counts as an error.
			    	nl=doc.getElementsByTagName("BankedOffer");
			    	
			    	if (nl.getLength() == 0) {
			    		// no rewards available
			    		errFound = 1;
			    		errorMessage = "Unable to process your request at this time.  Please try again.";	
					} else {
						// parse the results
						Map<String,String> singleBankedOffer;
						// One map is filled for every offer, so each later BankedOffer overwrites
						// the earlier one's entries and the screen shows the last offer in the
						// reply.
						singleBankedOffer = new HashMap<String,String>();
						
						for (ii = 0; ii < nl.getLength(); ii++) {
					    	  Element e = (Element) nl.item(ii);
					    	  
					    	  String tempKey = parser.getValue(e, "OfferKey");
					    	  
					    	  // getValue gives "" for a missing tag, never null, so no offer is skipped.
					    	  if (parser.getValue(e, "OfferPoints") != null) {
										
									if (tempKey != null) {
										singleBankedOffer.put("OfferPoints", parser.getValue(e, "OfferPoints"));
										singleBankedOffer.put("OfferSortOrder", parser.getValue(e, "OfferSortOrder"));
										singleBankedOffer.put("OfferType", parser.getValue(e, "OfferType"));
										singleBankedOffer.put("OfferDollarValue", parser.getValue(e, "OfferDollarValue"));
										singleBankedOffer.put("OfferText", parser.getValue(e, "OfferText"));
										singleBankedOffer.put("OfferDisclaimer", parser.getValue(e, "OfferDisclaimer"));
										singleBankedOffer.put("OfferKey", parser.getValue(e, "OfferKey"));
										singleBankedOffer.put("OfferRedeemTimer", parser.getValue(e, "OfferRedeemTimer"));

										singleBankedOffer.put("myOfferAvailable", "");


										String myOfferText="";
										// Dollar offers show their value as a certificate:
										// OfferDollarValue "10" becomes "$10.00 Certificate"; any
										// other type shows its trimmed OfferText.
										if ( parser.getValue(e, "OfferType").equals("Dollar")) {
									        double myTempVal = Double.valueOf(parser.getValue(e, "OfferDollarValue"));
											myOfferText = String.format("$%.2f Certificate", myTempVal);
														
										} else {
											myOfferText = parser.getValue(e, "OfferText").trim();
										}

										singleBankedOffer.put("myOfferText", myOfferText);
										singleBankedOffer.put("myOfferPointsNeeded", "Points Needed:  " + parser.getValue(e, "OfferPoints"));


									}
					    	  }
							
				    }
						
						// get the current points and display
						int iOfferPoints = (Double.valueOf(singleBankedOffer.get("OfferPoints").trim())).intValue();
						// Points may arrive as decimals and are truncated: OfferPoints "250.0"
						// gives 250. memberCurrentPoints is read from the RRMember singleton,
						// which asyncRedeemReward also updates, and must parse as a number too.
						int custCurrPointsCash = (Double.valueOf(RRMember.getInstance().memberCurrentPoints)).intValue();
						int iOfferRedeemTimer = (Double.valueOf(singleBankedOffer.get("OfferRedeemTimer").trim())).intValue();
						
						myofferRedeemWarningBanked = myofferRedeemWarningBanked.trim();
						// Final copies let the click listener below capture these values.
						final String myofferRedeemWarningBanked2 = myofferRedeemWarningBanked;
						

						( (TextView) myActivity.findViewById(R.id.memberbanked2_theOffer) ).setText(singleBankedOffer.get("myOfferText").trim());
						((TextView) myActivity.findViewById(R.id.memberbanked2_theOffer)).setVisibility(View.VISIBLE);	
						( (TextView) myActivity.findViewById(R.id.memberbanked2_theDisclaimer) ).setText(singleBankedOffer.get("OfferDisclaimer").trim());
						((TextView) myActivity.findViewById(R.id.memberbanked2_theDisclaimer)).setVisibility(View.VISIBLE);								
												
						final String loyaltymemberMIX2 = loyaltymemberMIX;
						final String lookupKey2 = lookupKey;
						
						
						// Example: 400 current points against an offer of 250 pass this check, and
						// the labels read "Current Balance:  400  points" and "Balance After
						// Redemption:  150  points"; with 200 points the else branch shows
						// "Available at:  250 points".
						if (custCurrPointsCash >= iOfferPoints) {
							
							// With enough points but ALLOWREDEMPTION not "Y", the redeem controls
							// and the dismiss button are hidden and a fixed notice is shown
							// instead.
							if (singleOfferAvailable.equals("Y")){
								( (TextView) myActivity.findViewById(R.id.memberbanked2_btnRedeemNow) ).setText(String.format("Redeem Now"));
								( (TextView) myActivity.findViewById(R.id.memberbanked2_btnRedeemNow) ).setVisibility(View.VISIBLE);
							    ( (TextView) myActivity.findViewById(R.id.memberbanked2_lblNewBalance) ).setText(String.format("Balance After Redemption:  %s  points  ", String.valueOf((custCurrPointsCash - iOfferPoints))));
							    ( (TextView) myActivity.findViewById(R.id.memberbanked2_lblNewBalance) ).setVisibility(View.VISIBLE);
							    ( (TextView) myActivity.findViewById(R.id.memberbanked2_lblCurrentBalance) ).setText(String.format("Current Balance:  %s  points  ", String.valueOf(custCurrPointsCash)));
							    ( (TextView) myActivity.findViewById(R.id.memberbanked2_lblCurrentBalance) ).setVisibility(View.VISIBLE);

							    ((Button) myActivity.findViewById(R.id.memberbanked2_btnRedeemNow)).setOnClickListener(new View.OnClickListener() {
						            @Override
						            public void onClick(View v) {

						                  android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(myActivity);
						                  builder.setTitle("Redeem");
						                  builder.setMessage(myofferRedeemWarningBanked2);
						                  
						                  builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						                      public void onClick(DialogInterface dialog, int which) {
						                    	  // Starts the redeem request with the same member id
						                    	  // and offer key that loaded this page; each
						                    	  // confirmed tap starts a new request, since only a
						                    	  // success reply hides the button.
						                    	  new asyncRedeemReward(myActivity).execute(loyaltymemberMIX2, lookupKey2);
						                    	  

						                      }
						                  });
						                  builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						                      public void onClick(DialogInterface dialog, int which) {
						                          // Canceled.
						                      }
						                  });
						                  
						                  builder.show();
										return;

						            }

						        });
							    	
							    	
							    
							} else {

								// Redemption not allowed
							    ( (TextView) myActivity.findViewById(R.id.memberbanked2_btnRedeemNow) ).setVisibility(View.GONE);
							    ( (TextView) myActivity.findViewById(R.id.memberbanked2_lblNewBalance) ).setVisibility(View.GONE);
							    ( (TextView) myActivity.findViewById(R.id.memberbanked2_lblCurrentBalance) ).setVisibility(View.GONE);
							    ( (TextView) myActivity.findViewById(R.id.memberbanked2_countdown) ).setVisibility(View.GONE);
							    ((Button) myActivity.findViewById(R.id.memberbanked2_btndismiss)).setVisibility(View.GONE);
						    	( (TextView) myActivity.findViewById(R.id.memberbanked2_theOfferNotAvail) ).setText(String.format("We apologize but we are currently making changes to our loyalty program and are unable to issue Rewards at this time."));
						    	( (TextView) myActivity.findViewById(R.id.memberbanked2_theOfferNotAvail) ).setVisibility(View.VISIBLE);
						    	 ( (TextView) myActivity.findViewById(R.id.memberbanked2_theOfferNotAvail2) ).setVisibility(View.GONE);
							}

							
							
						} else {
							
						    ( (TextView) myActivity.findViewById(R.id.memberbanked2_btnRedeemNow) ).setVisibility(View.GONE);
						    ( (TextView) myActivity.findViewById(R.id.memberbanked2_lblNewBalance) ).setVisibility(View.GONE);
						    ( (TextView) myActivity.findViewById(R.id.memberbanked2_lblCurrentBalance) ).setVisibility(View.GONE);
						    ( (TextView) myActivity.findViewById(R.id.memberbanked2_countdown) ).setVisibility(View.GONE);
						    ((Button) myActivity.findViewById(R.id.memberbanked2_btndismiss)).setVisibility(View.GONE);
							
							
						    ( (TextView) myActivity.findViewById(R.id.memberbanked2_theOfferNotAvail) ).setText(String.format("Available at:  %s points", String.valueOf(iOfferPoints)));
						    ( (TextView) myActivity.findViewById(R.id.memberbanked2_theOfferNotAvail) ).setVisibility(View.VISIBLE);	
						    ( (TextView) myActivity.findViewById(R.id.memberbanked2_theOfferNotAvail2) ).setText(String.format("Current Balance:  %s points", String.valueOf(custCurrPointsCash)));
						    ( (TextView) myActivity.findViewById(R.id.memberbanked2_theOfferNotAvail2) ).setVisibility(View.VISIBLE);
						}
					
					}
			    	

		    } else {
	    		// Any status other than "1" is an error; code "20" gets a no-rewards message, all
	    		// others the generic text.
	    		errFound = 1;
	    		errorMessage = "Unable to process your request at this time.  Please try again.";
	    		if (iResult.equals("20")) {
	    			// no rewards available
	    			errorMessage = "We cannot find any current rewards.  Please check back later for our updated list.";
	    		}
	    		
	    	}
			    
			    
			    
			    // One error dialog serves both a failed status and an empty offer list; the screen
			    // stays open behind it.
			    if (errFound == 1){
			    	AlertDialog.Builder builder1 = new AlertDialog.Builder(myActivity);
			    	builder1.setMessage(errorMessage)
		   				.setTitle("Error")
		   				.setPositiveButton("OK", null);
			    	AlertDialog alert = builder1.create();
			    	
			    	alert.show();
				}	
				return;	

			}

			
			
			

			
		}

}
