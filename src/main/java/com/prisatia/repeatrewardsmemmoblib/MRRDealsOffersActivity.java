/*
 * Shows a signed-in member the list of reward offers fetched from the merchant server, and shows
 * sign-in or enrollment prompts to guests. onCreate sets the screen up from the member's login
 * state, the points-accumulation type and the member's reward structure method. For members it
 * then starts InfoDownLoadTask with the server URL and the stored loyalty member value. The task
 * shows a blocking spinner and posts the request XML on a worker thread; back on the UI thread,
 * loadThisPage turns the reply into list rows. Tapping a clickable row opens a detail screen and
 * passes it that row's key and source.
 */
package com.prisatia.repeatrewardsmemmoblib;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.prisatia.helper.RRColorVars;
import com.prisatia.helper.RRTextViewWarning;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class MRRDealsOffersActivity extends MRRMenuNonActivity {
	/**
	 * Static, so it is read once when the class loads; it becomes the first parameter of the
	 * download task.
	 */
	private final static String mUrl = Constants.StringConstant.MERCHANT_URL.value();
	
	final static private String theGAPageName = "RRA_RewardsOffers1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Stored before super.onCreate so the page name is already in place when the base class
		// creation code runs.
		Constants.StringConstant.DEFAULT_GOOGLEANYLISTICS_PAGENAME.setthisvlaue(theGAPageName);
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.dealsoffers);
		
	    // getActionBar only exists from API 11 on, so the up button and the title change are
	    // skipped on older releases.
	    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			getActionBar().setDisplayHomeAsUpEnabled(true);
			
			// Only type VP together with structure method B renames the title; every other
			// combination keeps the default title.
			if( Constants.StringConstant.DEFAULT_POINTSACCUM_TYPE.value().equals("VP")
					&& RRMember.getInstance().memberRewardStructMeth.equals("B")) {
				getActionBar().setTitle("Your Offers");;
			}
	    }

	    // The header colors change only when the flag is exactly Y; Color.parseColor throws on a
	    // color string it cannot parse.
	    if (RRColorVars.getInstance().color_list_top_override_flag.equals("Y")) {
	    	((TextView) findViewById(R.id.dealsoffers_wordingoption)).setTextColor(Color.parseColor(RRColorVars.getInstance().color_list_top_text)) ; 
	    	((TextView) findViewById(R.id.dealsoffers_wordingoption)).setBackgroundColor(Color.parseColor(RRColorVars.getInstance().color_list_top_background))	;
	    }
	    ((TextView)findViewById(R.id.dealsoffers_nospecials)).setVisibility(View.GONE);

		// Defaults to an empty string when nothing was saved under this key, and is sent unchanged
		// in the offers request.
		SharedPreferences appDataPrefs = getSharedPreferences("RRInfoSaved", MODE_PRIVATE); 
		String loyaltyMemberMix = appDataPrefs.getString("loyaltymemberMIX","");

		// The enroll button stays visible only when mobile enrollment is exactly Y; any other
		// value hides it.
		if (!(Merchant.getInstance().mobileEnrollment.equals("Y"))) {
			((Button)findViewById(R.id.dealsoffers_enrollnow)).setVisibility(View.GONE);		
		}
		if( Constants.StringConstant.DEFAULT_POINTSACCUM_TYPE.value().equals("D")
				&& RRMember.getInstance().memberRewardStructMeth.equals("B")) {
			;
		}

		final MRRDealsOffersActivity myACT = this;
		Button mb = (Button) findViewById(R.id.dealsoffers_btnviewred);
		mb.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Type D with method B opens BankedSpend; every other combination, including other
				// methods under D, opens MRRMemberBanked.
				if( Constants.StringConstant.DEFAULT_POINTSACCUM_TYPE.value().equals("D")
						&& RRMember.getInstance().memberRewardStructMeth.equals("B")) {
					Intent i = new Intent(myACT, BankedSpend.class);
					startActivity(i);	
				}
				else {
					Intent i = new Intent(myACT, MRRMemberBanked.class);
					startActivity(i);					            			
				}
			}
		});	
		
		// Hidden by default and made visible again below only for logged-in members under VP/B or
		// D/B.
		findViewById(R.id.dealsoffers_nav1).setVisibility(View.GONE);
		// Guests get the non-loyalty scroll area, and no download runs for them.
		if ( ! RRMember.getInstance().memberLoggedIn) { // not logged in
			((ScrollView) findViewById(R.id.dealsoffers_iscrollnonl)).setVisibility(View.VISIBLE);
			((LinearLayout) findViewById(R.id.dealsoffers_iviewloyalty)).setVisibility(View.GONE);			
		} else {
			// For this one merchant id a fixed notice replaces the empty-state text, and the
			// offers request is never sent.
			if (Constants.StringConstant.MERCHANT_ID.value().equals("30307")) { 
				((RRTextViewWarning)findViewById(R.id.dealsoffers_nospecials)).setText("Earned certificates are mailed via USPS. Check your mail box!");
				findViewById(R.id.dealsoffers_nospecials).setVisibility(View.VISIBLE);
			} 
			else {
				// These blocks change only wording and nav1; the no-specials text stays hidden
				// until loadThisPage finds nothing to show.
				if( Constants.StringConstant.DEFAULT_POINTSACCUM_TYPE.value().equals("VP")
						&& RRMember.getInstance().memberRewardStructMeth.equals("B")) {
					findViewById(R.id.dealsoffers_nav1).setVisibility(View.VISIBLE);
					((TextView)findViewById(R.id.dealsoffers_nospecials)).setText("There are currently no Offers available. Check back soon.");
				}
				// A type cannot equal both VP and D, so at most one of these two blocks runs; D/B
				// also relabels a button.
				if( Constants.StringConstant.DEFAULT_POINTSACCUM_TYPE.value().equals("D")
						&& RRMember.getInstance().memberRewardStructMeth.equals("B")) {
					findViewById(R.id.dealsoffers_nav1).setVisibility(View.VISIBLE);
					((TextView)findViewById(R.id.dealsoffers_nospecials)).setText("There is nothing currently available. Check back soon.\n\nClick 'Reward Options' to see if you qualify for any rewards.");
					((Button)findViewById(R.id.memberbanked_btnvewoffer)).setText("Your Rewards & Offers");
				}
				((ScrollView) findViewById(R.id.dealsoffers_iscrollnonl)).setVisibility(View.GONE);
				((LinearLayout) findViewById(R.id.dealsoffers_iviewloyalty)).setVisibility(View.VISIBLE);
				// Started only after the list area is made visible; the URL and the member value
				// arrive as params 0 and 1 in doInBackground.
				new MRRDealsOffersActivity.InfoDownLoadTask(this).execute(mUrl,loyaltyMemberMix);
			}
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	public void goLogin(View view){
        Intent intent = new Intent(this, MRRMemberLogin.class) ;  
        startActivity(intent);
    }
	
	public void goInfoLoyalty(View view){
        Intent intent = new Intent(this, MRRInfoLoyaltyActivity.class) ;  
        startActivity(intent);
    }
    
	public void goNewEnrollment(View view){
        Intent intent = new Intent(this, MRRMemberNew1Activity.class) ;  
        startActivity(intent);
    }

	/**
	 * onPreExecute, onPostExecute and loadThisPage run on the UI thread and doInBackground runs on
	 * a worker thread; mDialog is shared between the first two.
	 */
	private class InfoDownLoadTask extends AsyncTask<String, Void, String> {
        ProgressDialog mDialog;
    	Activity activity;

    	public InfoDownLoadTask (Activity activity){
    		super();
    		this.activity = activity;
    	}
    	
        protected void onPreExecute(){
          // The spinner cannot be cancelled by the user, so it blocks the screen until
          // onPostExecute closes it.
          mDialog = new ProgressDialog(activity);
          mDialog.setMessage("Please wait...");
          mDialog.setCancelable(false);
          mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
          mDialog.show();
        }

        @Override
        protected String doInBackground(String... thisPage) {
        	MRRConnection mrrconn = new MRRConnection();
      	  		
            // thisPage[0] is the URL, thisPage[1] the loyalty member id
            String myRequestXML;
            try {
               	// The request XML is built from the merchant id and the member value. On
               	// IOException a fixed message string is returned, and onPostExecute passes it to
               	// loadThisPage like any other reply.
               	myRequestXML = MRRXMLGenerate.generateXMLForgetLoyaltyMemberRewardOffers(Constants.StringConstant.MERCHANT_ID.value(), thisPage[1] );
               	return mrrconn.downloadUrl(thisPage[0], myRequestXML);
            } catch (IOException e) {
                return "Unable to retrieve web page. URL may be invalid."; 
            }
        }
        
      // Executed in the UI thread, after the execution of
        // doInBackground()
        @Override
        protected void onPostExecute(String result) {
        	try {
		          // The dialog is closed before parsing starts; any exception thrown while parsing
		          // or filling the views becomes a long toast.
		          if(mDialog.isShowing())
		                  mDialog.dismiss();
        		loadThisPage(result);
        	}
        	catch (Exception e){
        		Toast.makeText(getApplicationContext(), "Unable to retrieve information at this time", Toast.LENGTH_LONG).show();        		
        	}
        }
        
		private void loadThisPage(String myXML) {
    		
    		// Declared final so the click listener can read it; the same list backs the adapter,
    		// so a row's position indexes its map here.
    		final ArrayList<HashMap<String, String>> myItems2 = new ArrayList<HashMap<String, String>>();
    		final ListView mylistview;

    		mylistview = (ListView) activity.findViewById(R.id.dealsoffers_listview);

    		XMLParser parser = new XMLParser();
        	Document doc = parser.getDomElement(myXML); // getting DOM element
    		// When there are several result elements, only the last one's flags and text are kept;
    		// when there are none, all three values stay empty.
    		NodeList nl = doc.getElementsByTagName("GetMAWPRsResult");
    		String bNotFound = "";
    		String bERR = "";
    		String awardStoredRewardsText = "";
    		for (int i = 0; i < nl.getLength(); i++) {
                Element e = (Element) nl.item(i);
                	bNotFound = parser.getValue(e,"bNotFound");
                	bERR = parser.getValue(e,"bERR");
                	awardStoredRewardsText =  parser.getValue(e,"awardStoredRewardsText");
            }
    		// An empty flag counts as failure, just like true. For example, bNotFound false with
    		// bERR empty still hides the list and shows the no-offers text.
    		if (bNotFound.equals("true") || bNotFound.equals("") 
    				|| bERR.equals("true") || bERR.equals("") ) {
    			mylistview.setVisibility(View.GONE);
            	((TextView)activity.findViewById(R.id.dealsoffers_wordingoption)).setVisibility(View.GONE);

    			((TextView)activity.findViewById(R.id.dealsoffers_nospecials)).setVisibility(View.VISIBLE);
    		} else {
    			
    			String awardtype = Merchant.getInstance().awardtype;
    			// The stored-rewards text is shown only for award type S; the header list is built
    			// either way.
    			if (Merchant.getInstance().awardtype.equals("S")) {
                	((TextView)activity.findViewById(R.id.dealsoffers_storedrewards)).setVisibility(View.VISIBLE);
    				((TextView)activity.findViewById(R.id.dealsoffers_storedrewards)).setText(awardStoredRewardsText);
    			}
    			
        		NodeList nl2 = doc.getElementsByTagName("hdrInfo");
        		// A successful reply with zero hdrInfo rows falls back to the same empty state as
        		// a failed one.
        		if (nl2.getLength() == 0) {
        			mylistview.setVisibility(View.GONE);
                	((TextView)activity.findViewById(R.id.dealsoffers_wordingoption)).setVisibility(View.GONE);
        			((TextView)activity.findViewById(R.id.dealsoffers_nospecials)).setVisibility(View.VISIBLE);
        		} else {
            		for (int i = 0; i < nl2.getLength(); i++) {
                        // creating new HashMap
                        Element e = (Element) nl2.item(i);
                        HashMap<String, String> map = new HashMap<String, String>();
                        String hdrSRC = parser.getValue(e, "hdrSRC");
                        // Rows missing hdrKey or hdrSRC are skipped, so list positions follow
                        // myItems2 rather than the XML element order.
                        if (  ( parser.getValue(e, "hdrKey") != null ) && ( hdrSRC != null )  ) {
    	                    map.put("hdrSRC", parser.getValue(e, "hdrSRC"));
    	                    map.put("hdrKey", parser.getValue(e, "hdrKey"));
    	                    map.put("hdrLine1", parser.getValue(e, "hdrLine1"));
    	                    map.put("hdrLine2", parser.getValue(e, "hdrLine2"));
    	                    map.put("hdrLine3", parser.getValue(e, "hdrLine3"));
    	                    map.put("hdrType", parser.getValue(e, "hdrType"));
    	                    map.put("hdrClick", parser.getValue(e, "hdrClick"));
    	                    map.put("hdrCertNumberPromoNumber", parser.getValue(e, "hdrCertNumberPromoNumber"));
    	                    myItems2.add(map);            
                        }
                    }	    			
            		// Each row binds only the three header lines; the other map fields are kept
            		// for the click handler.
            		mylistview.setAdapter(new SimpleAdapter(activity, myItems2,
            		    	R.layout.dealsoffers_menu,
            		        new String[] {"hdrLine1", "hdrLine2", "hdrLine3"}, new int[]{
            		     		R.id.dealsoffers_hdrLine1, R.id.dealsoffers_hdrLine2,R.id.dealsoffers_hdrLine3}));
            		         		
            		mylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            			
            		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {    		            
            		        // SimpleAdapter reports a row's position as its id, so the cast id
            		        // picks the same map the row was drawn from.
            		        HashMap<String, String> selectedItem = myItems2.get((int)id);
            		        String mykey = selectedItem.get("hdrKey");
            		        String hdrSRC = selectedItem.get("hdrSRC");

            		        // Only rows flagged Y open a detail screen; taps on other rows do
            		        // nothing.
            		        if ( selectedItem.get("hdrClick").equals("Y")) {
                                Intent intent = null;
                                // The VP and VV types open MRRDealsOffers2a and every other type
                                // opens MRRDealsOffers2Activity; both receive the row's key and
                                // source as extras.
                                if ( Constants.StringConstant.DEFAULT_POINTSACCUM_TYPE.value().equals("VP")
                                		|| Constants.StringConstant.DEFAULT_POINTSACCUM_TYPE.value().equals("VV")) {
                                    intent = new Intent(InfoDownLoadTask.this.activity, MRRDealsOffers2a.class) ;
                                }
                                else {
                                	intent = new Intent(InfoDownLoadTask.this.activity, MRRDealsOffers2Activity.class) ;                            	
                                }
                                intent.putExtra("RRKeyToLookUp", mykey); 
                                intent.putExtra("RRKeyToLookUpSource", hdrSRC); 
                                startActivity(intent);
            		        	
            		        }
            		    } // end click listener    	
            		}); // end onitem click listener
        		} // end if there are records
    		} // end no data from xml if 
    	} // end loadthispage



    } // end of download task

}
