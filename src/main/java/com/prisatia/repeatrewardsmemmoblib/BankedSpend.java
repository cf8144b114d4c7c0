/*
 * Shows the member's banked-spend offers and refreshes them each time the screen comes to the
 * front. onCreate reads the member key saved under "RRInfoSaved" and wires a button to the deals
 * screen. onResume shows the current points and starts InfoDownLoadTask. That task posts a
 * generated XML request to the merchant URL off the UI thread, then parses the reply on the UI
 * thread. It fills the list with one row per BankedOffer and opens BankedSpend2 for the tapped
 * offer, or shows an alert for any other result code.
 */
package com.prisatia.repeatrewardsmemmoblib;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.prisatia.helper.HelperStuff;
import com.prisatia.helper.RRColorVars;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class BankedSpend extends MRRMenuNonActivity {
	
	/**
	 * Stored into the shared page-name constant ahead of super.onCreate, so anything reading it
	 * during the parent's onCreate already sees this value.
	 */
	private static final String theGAPageName="RRA_BankedSpend";
	private static final String mUrl=Constants.StringConstant.MERCHANT_URL.value();
	/**
	 * Filled once in onCreate, which always runs before onResume, so each download started in
	 * onResume uses it. Stays empty when no key was ever saved.
	 */
	private String loyaltymemberMIX = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	Constants.StringConstant.DEFAULT_GOOGLEANYLISTICS_PAGENAME.setthisvlaue(theGAPageName);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banked_spend);
        // Show the Up button in the action bar.
        getActionBar().setDisplayHomeAsUpEnabled(true);

        // Hidden at start; loadThisPage shows it only when a successful reply holds zero
        // BankedOffer elements.
        TextView mTV=(TextView) findViewById(R.id.bankedspend_norewards);
		mTV.setVisibility(View.GONE);		

		SharedPreferences bobSettings = getSharedPreferences("RRInfoSaved", MODE_PRIVATE);
    	loyaltymemberMIX = bobSettings.getString("loyaltymemberMIX", "");
    	// Captured because inside the anonymous listener below, this refers to the listener rather
    	// than the activity.
    	final Activity myACT=this;
    	Button mBTN=(Button) findViewById(R.id.bankedspend_btnvewoffer);
    	mBTN.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(myACT,MRRDealsOffersActivity.class));
				
			}
		});
        
    }
    
    @Override
    public void onResume(){
    	super.onResume();
    	// onResume runs on every return to this screen, so the points header and the offer list
    	// are rebuilt each time. A new task is created on each call because an AsyncTask instance
    	// can execute only once.
    	TextView mTV=(TextView) findViewById(R.id.bankedspend_hdr1);
    	mTV.setText("Current Points:  " + RRMember.getInstance().memberCurrentPoints.trim());
		InfoDownLoadTask theDownLoder=new InfoDownLoadTask(this,loyaltymemberMIX);
		theDownLoder.execute();
		
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }
    /**
     * Ignores its varargs parameters; the member key arrives through the constructor instead.
     */
    private class InfoDownLoadTask extends AsyncTask<String, Void, String> {
    	Activity activity;
    	RRMemberUpdate myRRMemberUpdate;
    	ProgressDialog mDialog;
    	String myKeyDo;
    	
    	public InfoDownLoadTask(Activity activity,String myKeyDo) {
    		this.activity=activity;
    		this.myKeyDo=myKeyDo;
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
		    MRRConnection myConnect=new MRRConnection(); 
            try {
            	// Request XML is built from the merchant id plus the member key. On IOException
            	// the error sentence becomes the result, and onPostExecute hands that to the
            	// parser like any reply.
            	String myXML=MRRXMLGenerate.generateXMLForGETSpendBankedOffers(Constants.StringConstant.MERCHANT_ID.value(), myKeyDo);
                return myConnect.downloadUrl(mUrl, myXML);
            } catch (IOException e) {
                return "Unable to retrieve web page. URL may be invalid.";
            }
        }
        // onPostExecute displays the results of the AsyncTask.
        @Override
        protected void onPostExecute(String result) {
        	if (mDialog.isShowing()) {mDialog.dismiss();}
        	loadThisPage(result);
        }
        @SuppressWarnings("unused")
		private void loadThisPage(String result) {
        	HelperStuff theReUseHelper=new HelperStuff();
            String ret = "";
            Boolean isException=false;
            ArrayList<HashMap<String, String>> myItems2 = new ArrayList<HashMap<String, String>>();
            String node="GETSpendBankedOffers";
            String OfferText = "";
            XMLParser parser = new XMLParser();
            Document doc = parser.getDomElement(result); // getting DOM element
			// Each pass overwrites iResult and myColor, so with several Result elements only the
			// last one counts. With none, iResult stays "" and falls to the final else, the
			// generic error.
			NodeList nl = doc.getElementsByTagName(node+"Result");
		 	NodeList nlcar=null;
            String iResult="";
            // White is kept as the colour when no Result element supplies one.
            String myColor="#ffffff";
            for (int i = 0; i < nl.getLength(); i++) {
                Element e = (Element) nl.item(i);
                HashMap<String, String> map = new HashMap<String, String>();
                iResult=parser.getValue(e, "iResult");
                parser.getValue(e, "addlMsg");
                myColor=parser.getValue(e, "OfferColorBankAvail");
            }
            if (iResult.equals("1")) {
            	// The hex colour converted by hexit goes into the shared RRColorVars singleton,
            	// where other screens can read it.
            	RRColorVars.getInstance().color_visit_bankedavail=theReUseHelper.hexit(myColor);
            	ListView myLV=(ListView) activity.findViewById(R.id.bankedspend_listview);
            	nlcar = doc.getElementsByTagName("BankedOffer");
            	if (nlcar.getLength()==0) {
            		//no rewards
            		myLV.setVisibility(View.GONE);
            		TextView mTV=(TextView) activity.findViewById(R.id.bankedspend_norewards);
            		mTV.setVisibility(View.VISIBLE);
            	}
            	else {
                	for (int i2 = 0; i2< nlcar.getLength(); i2++) {
                		
                        final Element e2 = (Element) nlcar.item(i2);
                        final HashMap<String, String> map2 = new HashMap<String, String>();
                        String OfferKey=parser.getValue(e2, "OfferKey");
                        // getValue gives "" for a missing tag, never null, so no offer is skipped.
                        if ((parser.getValue(e2, "OfferPoints")!=null)&&(OfferKey!=null)) {
                        
                        	map2.put("OfferPoints", parser.getValue(e2, "OfferPoints"));
                        	map2.put("OfferSortOrder", parser.getValue(e2, "OfferSortOrder"));
                        	map2.put("OfferType", parser.getValue(e2, "OfferType"));
                        	map2.put("OfferDollarValue", parser.getValue(e2, "OfferDollarValue"));
                        	map2.put("OfferText", parser.getValue(e2, "OfferText"));
                        	map2.put("OfferDisclaimer", parser.getValue(e2, "OfferDisclaimer"));
                        	map2.put("OfferKey", parser.getValue(e2, "OfferKey"));
                        	// Both point values are parsed as double and then truncated to int.
                        	// For example, OfferPoints "250.0" gives 250, and a member with "300"
                        	// gets "Available!" because 300 >= 250. Otherwise the field is "",
                        	// leaving that row's label blank.
                        	int myOfferPoints=Double.valueOf(parser.getValue(e2, "OfferPoints")).intValue();
                        	map2.put("myOfferAvailable", (Double.valueOf(RRMember.getInstance().memberCurrentPoints).intValue()>=myOfferPoints)?"Available!":"");	
                      
                        	String offerType = parser.getValue(e2, "OfferType");
                        	
                        	// A Dollar offer gets built text: an OfferDollarValue of 5 becomes
                        	// "$5.00 Certificate". Any other type shows its trimmed OfferText.
                        	if (offerType.equals("Dollar")) {
                        		double doubleValue = Double.valueOf(parser.getValue(e2, "OfferDollarValue")).doubleValue();
                        		OfferText = String.format("$%.2f Certificate", doubleValue);
							} 
                        	else {
                        		OfferText = parser.getValue(e2, "OfferText").trim();
							}
                       		map2.put("myOfferText", OfferText);
                       		map2.put("myOfferPointsNeeded", "Points Needed:  "+parser.getValue(e2, "OfferPoints"));
               		 	myItems2.add(map2);
                        }
            		 }
                	// Only three map keys are bound to the row's text views. The rest, including
                	// OfferKey, stay in each map for the click handler.
                	SimpleAdapter adapter = new SimpleAdapter(activity, myItems2, R.layout.banked_spend_menu,
                	           new String[] { "myOfferText","myOfferPointsNeeded", "myOfferAvailable" }, new int[] {R.id.bankedspend_m_desc,R.id.bankedspend_m_pts, R.id.bankedspend_m_offeravailable });
                	myLV.setAdapter(adapter);
                	myLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                		
               		    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                	    // SimpleAdapter reports each row's position as its id, so id indexes
                	    // myItems2 in the order the rows were added.
                	    HashMap<String, String> selectedItem=myItems2.get((int)id);
                	    String RRKeyToLookUp=selectedItem.get("OfferKey");
                	    	Intent  nextIntent = null;
                   			nextIntent = new Intent(activity, BankedSpend2.class);

                   	     // getting values from selected ListItem
                   	    	nextIntent.putExtra("RRKeyToLookUp",RRKeyToLookUp);
                        
                   			// starting new activity
                   	
							if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
								// On API 16 and up, the next screen scales up from a 5x5 area at
								// the tapped row's top-left corner; older versions start it
								// without an animation.
								ActivityOptions options = ActivityOptions.makeScaleUpAnimation(view, 0, 0,
										5, 5);
								startActivity(nextIntent, options.toBundle());
							} else {
								startActivity(nextIntent);
							}
                	    	
                	    }
                	});
            	}
            	
            	
            	
            }
            else if (iResult.equals("2")) {
            	// Codes "2" and any unknown code share this message, while "20" gets the
            	// no-rewards wording. Only these branches set isException.
            	ret="Unable to process your request at this time.  Please try again.";
            	
            	isException=true;
            }
            else if (iResult.equals("20")) {
            	ret="We cannot find any current rewards.  Please check back later for our updated list.";
            	
            	isException=true;
            	 
            }
            else {
            	ret="Unable to process your request at this time.  Please try again.";
            	isException=true;
            	
            }
            
            
            // Reached only for results other than "1". The OK button has a null listener, so
            // tapping it just closes the dialog.
            if (isException) {
            	AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(activity);

            	dlgAlert.setMessage(ret)
            	.setTitle("Error")
            	.setPositiveButton("OK", null);
            	dlgAlert.create().show();

            }
		}
        

    }
}
