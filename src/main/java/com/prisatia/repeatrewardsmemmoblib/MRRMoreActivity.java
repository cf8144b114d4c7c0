/*
 * Builds the "More" menu screen. Each button is shown, hidden or relabelled from shared singleton
 * state: login state, merchant settings, display flags and referral status. Each button is then
 * wired to open another screen, a web page or an outside link. Logging out asks for confirmation,
 * sends a log-off request in the background, clears saved preferences and returns to the home
 * screen. For a logged-in member, a background member-info request starts at the end of onCreate,
 * and its result decides whether the survey button appears. The two background tasks share the
 * loyaltymemberMIX and myPTSMInfos fields and the mUrl endpoint with the activity.
 */
package com.prisatia.repeatrewardsmemmoblib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;

import com.prisatia.helper.MobileSurvey;
import com.prisatia.helper.RRColorVars;
import com.prisatia.helper.ReferAFriend;

import java.io.IOException;

public class MRRMoreActivity extends MRRMenuNonActivity {
			
	private final static String theGAPageName = "RRA_More";
	
	/**
	 * Both background requests in this activity, log-off and member info, post to this one
	 * endpoint.
	 */
	private static final String mUrl = Constants.StringConstant.MERCHANT_URL.value();

	/**
	 * Kept so the anonymous click listeners and the inner async tasks can start activities and
	 * find views on this screen.
	 */
	private Activity myAct;
		
	/**
	 * Set only in onCreate and read by async_dosminfo1; the logout dialog reads its own fresh copy
	 * from preferences instead.
	 */
	private String loyaltymemberMIX = "";    
	
	/**
	 * Replaced in onCreate, reset again before each member-info request and when the result is
	 * null, and filled by LoadXML when a result arrives.
	 */
	PTSMInfos myPTSMInfos = new PTSMInfos();
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// This runs before super.onCreate, so the shared page-name value already names this screen
		// when the superclass's onCreate runs.
		Constants.StringConstant.DEFAULT_GOOGLEANYLISTICS_PAGENAME.setthisvlaue(theGAPageName);
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more);  
		
		myAct = this;
		
		getActionBar().setDisplayHomeAsUpEnabled(true);
		
		// Hidden here and again for logged-out members, but the game_ws check further down runs
		// later and can still show it whatever the login state.
		findViewById(R.id.more_btnGameWS).setVisibility(View.GONE);
		
		myPTSMInfos = new PTSMInfos();
		
		
		// The saved member key is read once here and later used for the member-info request. It
		// is "" when nothing was saved.
		SharedPreferences settings = getSharedPreferences("RRInfoSaved", MODE_PRIVATE);
		loyaltymemberMIX = settings.getString("loyaltymemberMIX", "");
		
        // Both start hidden; referral may be shown later in onCreate, and survey only after the
        // member-info request returns.
        findViewById(R.id.more_btnReferAFriend).setVisibility(View.GONE);
        findViewById(R.id.more_btnSurvey).setVisibility(View.GONE);
		
        // Logout appears only for a logged-in member, and the test-images button only when the
        // card number matches one of three exact values.
        if (RRMember.getInstance().memberLoggedIn) {
        	findViewById(R.id.more_btnlogout).setVisibility(View.VISIBLE);
        	if (
    				RRMember.getInstance().memberCardNumber.equals("999999999999") ||
    				RRMember.getInstance().memberCardNumber.equals("9999999999") ||
    				RRMember.getInstance().memberCardNumber.equals("300000000004")
				) {
        		findViewById(R.id.more_btntestimages).setVisibility(View.VISIBLE);
        	}
        	
        } else {
        	findViewById(R.id.more_btnlogout).setVisibility(View.GONE);
			findViewById(R.id.more_btnGameWS).setVisibility(View.GONE);
        }
        
        // Placed after the login branch, so a "Y" flag overrides both earlier hides and also
        // relabels the button from game_ws_name.
        if (RRColorVars.getInstance().game_ws.equals("Y")) {
        	findViewById(R.id.more_btnGameWS).setVisibility(View.VISIBLE);
        	((Button)findViewById(R.id.more_btnGameWS)).setText(RRColorVars.getInstance().game_ws_name);
        }
        
        // The test-location button is made visible for nine fixed corpID values; for any other
        // value its visibility is left as the layout sets it.
        if (
    				Merchant.getInstance().corpID.equals("30027") ||
    				Merchant.getInstance().corpID.equals("30028") ||
    				Merchant.getInstance().corpID.equals("30029") ||
    				Merchant.getInstance().corpID.equals("30007") ||
    				Merchant.getInstance().corpID.equals("30008") ||
    				Merchant.getInstance().corpID.equals("30009") ||
    				Merchant.getInstance().corpID.equals("30017") ||
    				Merchant.getInstance().corpID.equals("30018") ||
    				Merchant.getInstance().corpID.equals("30019")
				) {

    		findViewById(R.id.more_btntestlocation).setVisibility(View.VISIBLE);
        	
        }         
        

        findViewById(R.id.more_btnSettings).setVisibility(View.VISIBLE);
        
        // Exactly one of three outcomes: hidden for one corpID, labelled "Menu" when productType
        // is "M", otherwise labelled "Products".
        if (Merchant.getInstance().corpID.equals("31966")) {
        	findViewById(R.id.more_btnprod).setVisibility(View.GONE);
        } else if (Merchant.getInstance().productType.equals("M")) {
        	((Button)findViewById(R.id.more_btnprod)).setText("Menu");
        } else {
        	((Button)findViewById(R.id.more_btnprod)).setText("Products");
        }
        
        // Hidden unless the flag is "Y"; the visible button takes its label from
        // mp_extrabutton_wording, and goBtnextra1 opens its link.
        findViewById(R.id.more_btnextra1).setVisibility(View.GONE);
        if (RRColorVars.getInstance().mp_extrabutton_flag.equals("Y")) {
        	findViewById(R.id.more_btnextra1).setVisibility(View.VISIBLE);
        	((Button)findViewById(R.id.more_btnextra1)).setText(RRColorVars.getInstance().mp_extrabutton_wording);
        	
        }
        
				
		((Button)findViewById(R.id.more_btnSettings))
				.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						startActivity(
							new Intent(
								MRRMoreActivity.this
								, MRRSettingsActivity.class
							));
						
					}
				});
		
		
		((Button)findViewById(R.id.more_btnAck))
			.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
	
					startActivity(
						new Intent(
							MRRMoreActivity.this
							, MRRInfoAckActivity.class
						));
				}
			});
		
		((Button)findViewById(R.id.more_feedback2))
			.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
	
					startActivity(
						new Intent(
							MRRMoreActivity.this
							, MRRInfoFeedback2Activity.class
						));
				}
			});

		
		
		((Button)findViewById(R.id.more_btntestlocation))
			.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
	
					startActivity(
						new Intent(
							MRRMoreActivity.this
							, TestFindLoc.class
						));
				}
			});
		

		((Button)findViewById(R.id.more_btntestimages))
			.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
	
					startActivity(
						new Intent(
							MRRMoreActivity.this
							, MRRTestImages.class
						));
				}
			});

		((Button)findViewById(R.id.more_btnGameWS))
			.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				startActivity(
					new Intent(
						MRRMoreActivity.this
						, GameRRSpin.class
					));
			}
		});
        
		
        // Hidden once more, then shown only for a logged-in member whose referral status is "A";
        // the click listener is attached only inside this logged-in branch.
        myAct.findViewById(R.id.more_btnReferAFriend).setVisibility(View.GONE);
		if (RRMember.getInstance().memberLoggedIn) {

			if (ReferAFriend.getInstance().rf_status.equals("A")) {
				myAct.findViewById(R.id.more_btnReferAFriend).setVisibility(View.VISIBLE);
			} else {
				myAct.findViewById(R.id.more_btnReferAFriend).setVisibility(View.GONE);
			}
			
			((Button)findViewById(R.id.more_btnReferAFriend))
				.setOnClickListener(new View.OnClickListener() {
	
					@Override
					public void onClick(View v) {

						// The status is checked again at click time, and an empty access code
						// makes the click do nothing.
						if (ReferAFriend.getInstance().rf_status.equals("A") 
								&& !ReferAFriend.getInstance().rf_link_access_code.equals("")) {
			        		
			            	// Values are joined without URL encoding; for example, base R,
			            	// merchant 5, code AB and member 7 give "R?c=5&ac=AB&src=MOB&m=7".
			            	String mywebURL = String.format("%s?c=%s&ac=%s&src=%s&m=%s",
			        							Constants.StringConstant.MERCHANT_REFERAFRIEND_URL.value(), 
			        							Constants.StringConstant.MERCHANT_ID.value(), 
			        							ReferAFriend.getInstance().rf_link_access_code,
			        							"MOB",
			        							RRMember.getInstance().memberNumber
			        							);
			        		
			        		
			            	Intent xin = new Intent(myAct, MRRMenuWeb.class);
			        		// Passed with the page address to MRRMenuWeb, as is also done for the
			        		// survey link.
			        		xin.putExtra("MERCHANTWEBPAGEDISABLEWEBBACK", true);
			            	xin.putExtra("MERCHANTWEBPAGE", mywebURL); 
			        		startActivity(xin);  

						}//go to web site
						
					}
				});
			

		}
		
		// Captured for the dialog builder and the home intent inside the nested listeners.
		final Activity act = this;
        
		((Button)findViewById(R.id.more_btnlogout))
			.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				//log out - which brings you back to home page
				
		        AlertDialog.Builder builder = new AlertDialog.Builder(act);
		        
		        
		        
		        builder.setTitle("Log Out");
		        builder.setMessage("Are you sure you want to log out of your loyalty account?");
		        
		        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int id) {
		            
		            	// Referral state is cleared in memory so later screens do not see the
		            	// signed-out member's status or code.
		            	ReferAFriend.getInstance().rf_status = "";
		            	ReferAFriend.getInstance().rf_link_access_code = "";
		            	
		            	// Both values are read before the editor below blanks loyaltymemberMIX, so
		            	// the log-off request still carries the member's key.
		            	SharedPreferences settings = getSharedPreferences("RRInfoSaved", MODE_PRIVATE);
		        		String theRRUIDD  = settings.getString("RRUIDD", "");
		        	    String loyaltymemberMIX = settings.getString("loyaltymemberMIX", "");
		        	    
		            	// Nothing waits for this request: its onPostExecute is empty, and
		            	// navigation to home goes ahead at once.
		            	new AsyncTaskLogOff().execute(loyaltymemberMIX, theRRUIDD);
		            	
		        		// commit writes synchronously; the member key and saved location are
		        		// blanked, typeDefault becomes "C", and RRUIDD is left as it is.
		        		SharedPreferences.Editor editor = settings.edit();
		        		editor.putString("loyaltymemberMIX", "");
		        		editor.putString("typeDefault", "C");
		        		editor.putString("nonloyalSavedLocation", "");
		        		editor.commit();
		                
		                
		                Intent i = new Intent(act, 
		                		MRRHomeActivity.class
		                );  
		                
		                // With CLEAR_TOP, if a home activity is already in the back stack,
		                // everything above it (this screen included) is removed.
		                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
		                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
		                
		                startActivity(i);
		                
		            }
		        });
		        // Cancel only dismisses the dialog; nothing is cleared or sent.
		        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int id) {

		            }
		        });

		        // Show the Alert Dialog box
		        builder.show();
		
			}
		});
		

		
		// The badge shows only when showbadge is "Y" and the count is neither "0" nor empty; for
		// example, a count of "3" is displayed as the button text.
		findViewById(R.id.more_specials_badge).setVisibility(View.GONE);
		if (RRColorVars.getInstance().specials_showbadge.equals("Y")
				&& !RRColorVars.getInstance().specials_count.equals("0")
				&& !RRColorVars.getInstance().specials_count.equals("")				
				) {
            
        	((Button)findViewById(R.id.more_specials_badge)).setText(RRColorVars.getInstance().specials_count);
        	findViewById(R.id.more_specials_badge).setVisibility(View.VISIBLE);
		}
		
		//Get member info, which decides whether the survey button is shown
		if (RRMember.getInstance().memberLoggedIn) {
    		// Only a logged-in member triggers the request, so the survey button stays hidden for
    		// everyone else.
    		new async_dosminfo1().execute();
		}


	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	public void goCalendar(View view) {
		//Open the calendar page
		
		startActivity(
			new Intent(
				MRRMoreActivity.this
				, MRRCalendarActivity.class
			));
	}
	
	/**
	 * Opens the configured link with ACTION_VIEW, so whichever app handles the URI shows it,
	 * outside this app.
	 */
	public void goBtnextra1(View view) {

		startActivity(
				new Intent(android.content.Intent.ACTION_VIEW, 
						Uri.parse(
								RRColorVars.getInstance().mp_extrabutton_http
								)
	                    )
		);	
	}

	
	public void goSpecials(View view) {

		//ok go to the specials page
		startActivity(
			new Intent(
				MRRMoreActivity.this
				, MRRSpecialsActivity.class
			));
		
	}
	

	public void goProduct1(View view) {
		//go to product page
		
		
		String webORDefault = "DEFAULT";
				
//		Send user to the merchant website in the browser if the design type is 'C'
//		and the product menu option is '1'
//		and a product menu URL exists. Otherwise, show the in-app product menu page.
		if (Constants.StringConstant.MERCHANT_APPDESIGNTYPE.value().equals("C") 
				&& RRColorVars.getInstance().productmenu_option.equals("1")
				&& !RRColorVars.getInstance().productmenu_option_http.equals("")
		) {
			
			// The three checks in the condition above must all hold; any one failing keeps
			// "DEFAULT".
			webORDefault = "WEB";
		}
		
		if (webORDefault.equals("WEB")) {
			
			startActivity(
				new Intent(android.content.Intent.ACTION_VIEW, 
					Uri.parse(
						RRColorVars.getInstance().productmenu_option_http
						)
	                )
			);	
			
		} else {
		
			// For example, product-menu URL P, merchant 5 and location 2 give the page "P?c=5&l=2"
			// inside MRRMenuWeb.
			String mywebURL = Constants.StringConstant.MERCHANT_PRODMENU_URL.value() +
					"?c=" + Constants.StringConstant.MERCHANT_ID.value();
							
			
	    	Intent xin = new Intent(myAct, MRRMenuWeb.class);
			xin.putExtra("MERCHANTWEBPAGE", mywebURL + "&l=" + Constants.StringConstant.DEFAULT_LOCATIONID.value()); 
	    	startActivity(xin); 	
		 
		}

		    	
	}
	
	
	public void goInfoAbout(View view) {
		//go to about page
		
		startActivity(
			new Intent(
				MRRMoreActivity.this
				, MRRInfoAboutActivity.class
			));
		
	}
	
	public void goInfoFeedback(View view) {
		//go to feedback page
		
		startActivity(
			new Intent(
				MRRMoreActivity.this
				, MRRInfoFeedback1Activity.class
			));
		
	}
	
	
	public void goInfoLoyalty(View view) {
		//go to loyalty info page
		
		startActivity(
			new Intent(
				MRRMoreActivity.this
				, MRRInfoLoyaltyActivity.class
			));
		
	}	

	
	
// android logoff 	
	
	private class AsyncTaskLogOff extends AsyncTask<String, Void, String> {
		
		public AsyncTaskLogOff() {
			
		}

		@Override
		protected String doInBackground(String... params) {

			MRRConnection mrrc = new MRRConnection();

			// params[0] is the saved member key and params[1] is RRUIDD, in the order the logout
			// dialog passes them to execute.
			String myXML = MRRXMLGenerate.generateXMLForlolMemLogOff(Constants.StringConstant.MERCHANT_ID.value(), params[0], params[1]);

			try {
				return mrrc.downloadUrl(mUrl, myXML);
			} catch (IOException e) {
				// The message replaces the response on failure, but it goes nowhere because
				// onPostExecute is empty.
				return "Unable to retrieve web page. URL may be invalid.";
			}
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected void onPostExecute(String result) {

		}

	}
	
	
	// ------------- dosmInfoResponse  async task
	private class async_dosminfo1 extends AsyncTask<String, Void, String> {

		public async_dosminfo1() {

		}

		// onPreExecute called before the doInBackground is started.
		@Override
		protected void onPreExecute() {

			// Runs on the UI thread before the request, so a stale holder from an earlier run is
			// discarded first.
			myPTSMInfos = new PTSMInfos();
			
		}

		// doInBackground method, does not involve the UI
		// cannot call toast here or change the UI
		@Override
		protected String doInBackground(String... params) {
			
			MRRConnection mrrc = new MRRConnection();

			// Uses the key read in onCreate, which is "" if none was saved.
			String theXML = MRRXMLGenerate.generateXMLForGetSMMemberInfo(Constants.StringConstant.MERCHANT_ID.value(), loyaltymemberMIX);
			
			try {
				return mrrc.downloadUrl(mUrl, theXML);
			} catch (IOException e) {
				// This text is not null, so onPostExecute passes it to loadThisPage just like a
				// real response.
				return "Unable to retrieve web page. URL may be invalid.";
			}

		}

		// onPostExecute displays the results of the AsyncTask.
		@Override
		protected void onPostExecute(String result) {

			// Only a null result skips loading; any string, including the error text, goes to
			// LoadXML.
			if (result == null) {
				myPTSMInfos = new PTSMInfos();
			} else {
				loadThisPage(result);
			} 
			
		}

		private void loadThisPage(String result) {
						
			// The XML is loaded before the survey check, which then reads the MobileSurvey
			// singleton.
			myPTSMInfos.LoadXML(result);
			
	        // Login state is read again at result time, not as it was when the request started.
	        if (RRMember.getInstance().memberLoggedIn) {
	        
	    		// Survey shows only when the show flag is "1" and an access code exists; otherwise
	    		// the button is hidden again.
	    		if (
	    				MobileSurvey.getInstance().smb_mobile_survey_show.equals("1") 
	    				&& !MobileSurvey.getInstance().smb_mobile_survey_access_code.equals("") 
	    				) {

	    			
	        		myAct.findViewById(R.id.more_btnSurvey).setVisibility(View.VISIBLE);

	        		((Button)findViewById(R.id.more_btnSurvey))
	        			.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
		        		
		            	// For example, survey base S, merchant 5, code X and member 7 give
		            	// "S?c=5&ac=X&m=7", again without encoding.
		            	String mywebURL = String.format("%s?c=%s&ac=%s&m=%s",
		        							Constants.StringConstant.MERCHANT_SURVEY_URL.value(), 
		        							Constants.StringConstant.MERCHANT_ID.value(), 
		        							MobileSurvey.getInstance().smb_mobile_survey_access_code,
		        							RRMember.getInstance().memberNumber
		        							);
		        		
		        		
		            	Intent xin = new Intent(myAct, MRRMenuWeb.class);
		        		xin.putExtra("MERCHANTWEBPAGEDISABLEWEBBACK", true);
		            	xin.putExtra("MERCHANTWEBPAGE", mywebURL); 
		        		startActivity(xin); 	
		        	    
		        	    
					}
	        		
	        		
	        	});
	
	    		} else {

	        		myAct.findViewById(R.id.more_btnSurvey).setVisibility(View.GONE);
	    			
	    		}
	        		
	        }

		}
		
		
		

	}
	

}
