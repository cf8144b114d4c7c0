/*
 * Lists the merchant's current deals and opens the detail screen for the one tapped. onCreate
 * hides the no-specials text, applies the optional color override to the heading and starts
 * InfoDownLoadTask with the merchant URL. The task sends the deals request in the background
 * behind a spinner. loadThisPage then checks the result flags from GetCDealsResult, turns each
 * usable hdrInfo element into a row map and binds the rows to the list. A tap sends that row's
 * hdrKey to MRRSpecials2Activity, and a failure while loading shows a toast.
 */
package com.prisatia.repeatrewardsmemmoblib;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.prisatia.helper.RRColorVars;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlPullParserException;

public class MRRSpecialsActivity extends MRRMenuNonActivity {
	private final static String theGAPageName = "RRA_Specials1"; // for google analytics page name
	private final static String mUrl = Constants.StringConstant.MERCHANT_URL.value();
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the shared page name already holds this screen's value
        // while the superclass creates itself.
        Constants.StringConstant.DEFAULT_GOOGLEANYLISTICS_PAGENAME.setthisvlaue(theGAPageName);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.specials);

        // getActionBar only exists from API 11, so older devices skip the up arrow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        	getActionBar().setDisplayHomeAsUpEnabled(true);
        }

        TextView tv = (TextView) findViewById(R.id.specials_nospecials);
        // Shown only if loadThisPage finds no deals.
        tv.setVisibility(View.GONE);		
        
        // The heading takes the override colors only when the flag is exactly "Y". The color
        // strings must be in a form Color.parseColor accepts, such as "#RRGGBB", or it throws
        // IllegalArgumentException.
        if (RRColorVars.getInstance().color_list_top_override_flag.equals("Y")){
    		tv = (TextView) findViewById(R.id.specials_wordingoption);
            tv.setTextColor(Color.parseColor(RRColorVars.getInstance().color_list_top_text));
            tv.setBackgroundColor(Color.parseColor(RRColorVars.getInstance().color_list_top_background));
        }

        // Looked up again because tv still points at specials_nospecials when the override is off.
        tv = (TextView) findViewById(R.id.specials_wordingoption);
        tv.setVisibility(View.VISIBLE);		
        
     // download the merchant's deals
        new InfoDownLoadTask(this).execute(mUrl);

    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }
    
    private class InfoDownLoadTask extends AsyncTask<String, Void, String> {
		ProgressDialog mDialog;
		Activity activity;

		public InfoDownLoadTask(Activity activity) {
			this.activity = activity;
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
			  MRRConnection connection = new MRRConnection();
		      try {
		    	  String theXML = MRRXMLGenerate.generateXMLForgetMerchantDeals(Constants.StringConstant.MERCHANT_ID.value());
		    	  // Only urls[0] is used, and the request body carries just the merchant id.
		    	  return connection.downloadUrl(urls[0], theXML);
		      } catch (IOException e) {
		          // This message reaches onPostExecute as if it were the reply, so loadThisPage
		          // parses it like XML.
		          return "Unable to retrieve web page. URL may be invalid.";
		      }
		  }
		  
		  // onPostExecute displays the results of the AsyncTask.
		  @Override
		  protected void onPostExecute(String result) {
	

				try{
					   // The spinner is dismissed before parsing, and any exception from
					   // loadThisPage becomes the toast below.
					   if (mDialog.isShowing()) {
					         mDialog.dismiss();
					   }
					  
				      this.loadThisPage(result);
				      }
				      catch (Exception e) { 
				    	  Context context = getApplicationContext();
				    	  CharSequence text = "Unable to retrieve information at this time";
				    	  int duration = Toast.LENGTH_LONG;
	
				    	  Toast toast = Toast.makeText(context, text, duration);
				    	  toast.show();		      
				      }
		  }
		  
				// parsing function
				private void loadThisPage(String responseXML){
					ListView list = (ListView) activity.findViewById(R.id.specials_listview);

					RRAwardsDealsOffers details = new RRAwardsDealsOffers();
					try {
						// Exceptions from parseMyXml are swallowed, leaving the empty details
						// created on the line above.
						details = parseMyXml(responseXML);
					} catch (Exception e) {
						
					}
					
					ArrayList<HashMap<String, String>> menuItems = new ArrayList<HashMap<String, String>>();


					XMLParser parser = new XMLParser();

					Document doc = parser.getDomElement(responseXML); // getting DOM element
					

		
					// With several GetCDealsResult elements the last one's flags win. With none,
					// both flags stay "" and the check below shows the no-specials text.
					NodeList nl = doc.getElementsByTagName("GetCDealsResult");
					String mybNotFound = "";
					String mybERR = "";
					for (int i = 0; i < nl.getLength(); i++) {
					// creating new HashMap
						HashMap<String, String> map = new HashMap<String, String>();
						Element e = (Element) nl.item(i);
			
						mybNotFound = parser.getValue(e, "bNotFound");
						mybERR = parser.getValue(e, "bERR");
					
					}
					// "true" or empty in either flag hides the list. A null flag throws here and
					// ends in the toast from onPostExecute.
					if (mybNotFound.equals("true") || mybNotFound.equals("")
							|| mybERR.equals("true") || mybERR.equals("")  )
					{
						list.setVisibility(View.GONE);
						TextView tv = (TextView) activity.findViewById(R.id.specials_nospecials);
						tv.setVisibility(View.VISIBLE);					
					}else {
		
					// get the offers to list
					NodeList newDE = doc.getElementsByTagName("hdrInfo");
					

					// A reply without any hdrInfo elements also counts as no specials.
					if (newDE.getLength() == 0)
					{
						list.setVisibility(View.GONE);
						TextView tv = (TextView) activity.findViewById(R.id.specials_nospecials);
						tv.setVisibility(View.VISIBLE);		
						
					} else{
						for (int i = 0; i < newDE.getLength(); i++) {
							
							Element e = (Element) newDE.item(i);
							HashMap<String, String> map = new HashMap<String, String>();
								String myhdrSRC = parser.getValue(e, "hdrSRC"); 
								String myhdrKey = parser.getValue(e, "hdrKey"); 
								// Entries lacking hdrSRC or hdrKey are left out. If every entry is
								// left out, the list is still shown, just empty, not the
								// no-specials text.
								if (myhdrSRC == null || myhdrKey == null){
									
								} else {
									map.put("hdrSRC", parser.getValue(e, "hdrSRC"));
									map.put("hdrKey", parser.getValue(e, "hdrKey"));					
									map.put("hdrLine1", parser.getValue(e, "hdrLine1"));
									map.put("hdrLine2", parser.getValue(e, "hdrLine2"));
									map.put("hdrLine3", parser.getValue(e, "hdrLine3"));
									map.put("hdrType", parser.getValue(e, "hdrType"));
									map.put("hdrClick", parser.getValue(e, "hdrClick"));
									map.put("hdrCertNumberPromoNumber", parser.getValue(e, "hdrCertNumberPromoNumber"));
										
									// adding HashList to ArrayList
									menuItems.add(map);
								}

						}

						// Each row map feeds one specials_menu row: hdrLine1, hdrLine2 and
						// hdrLine3 fill the three TextViews in that order. The other keys stay in
						// the map for the click handler.
						ListAdapter adapter = new SimpleAdapter(activity, menuItems,
								R.layout.specials_menu,
								new String[] { "hdrLine1", "hdrLine2", "hdrLine3" }, new int[] {
										R.id.specials_hdrLine1, R.id.specials_hdrLine2, R.id.specials_hdrLine3 });
						
						// updating listview
						list.setAdapter(adapter);
					

										// listening to single menuitem click
										list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
											@Override
											public void onItemClick(AdapterView<?> parent,
													View view, int position, long id) {
												
												// SimpleAdapter reports each row's position as its
												// id, so id indexes menuItems directly; tapping the
												// third row gives id 2 and menuItems.get(2).
												String selectedKey = menuItems.get((int) id).get("hdrKey");
												// Starting new intent
												
												Intent moveToMenuInfo = new Intent(
														activity,
														MRRSpecials2Activity.class);
					
												
												// pass along the key of the selected deal
												moveToMenuInfo.putExtra("RRKeyToLookUp",
														selectedKey);
											
												// The key travels under "RRKeyToLookUp", the name
												// MRRSpecials2Activity reads it from.
												startActivity(moveToMenuInfo);
												
											}
										});
					}
				}
					
				}

				/**
				 * Builds an RRAwardsDealsOffers of eight parallel lists from the hdrInfo elements.
				 * It applies the same skip rule as loadThisPage, so index i in every list
				 * describes the same deal. Fields other than hdrSRC and hdrKey are added as
				 * returned, null included.
				 */
				private RRAwardsDealsOffers parseMyXml(final String responseXML) throws XmlPullParserException, IOException
				{
					
					RRAwardsDealsOffers details = new RRAwardsDealsOffers();
					ArrayList<String> 
							hdrSRC = new ArrayList<String>(),  
							hdrKey = new ArrayList<String>(),  
							hdrLine1 = new ArrayList<String>(),  
							hdrLine2 = new ArrayList<String>(),  
							hdrLine3 = new ArrayList<String>(),  
							hdrType = new ArrayList<String>(),  
							hdrClick = new ArrayList<String>(),  
							hdrCertNumberPromoNumber = new ArrayList<String>();  
							

					XMLParser parser = new XMLParser();

					Document doc = parser.getDomElement(responseXML); // getting DOM element


					NodeList nl = doc.getElementsByTagName("hdrInfo");
					// looping through all hdrInfo nodes
					for (int i = 0; i < nl.getLength(); i++) {
						Element e = (Element) nl.item(i);
			
							String myhdrSRC = parser.getValue(e, "hdrSRC");
							String myhdrKey = parser.getValue(e, "hdrKey");
							
							String myhdrLine1 = parser.getValue(e, "hdrLine1");
							String myhdrLine2 = parser.getValue(e, "hdrLine2");
							String myhdrLine3 = parser.getValue(e, "hdrLine3");
							String myhdrType = parser.getValue(e, "hdrType");
							String myhdrClick = parser.getValue(e, "hdrClick");
							String myhdrCertNumberPromoNumber = parser.getValue(e, "hdrCertNumberPromoNumber");
	
							
							// All eight values are added together or not at all, which keeps the
							// lists the same length.
							if (myhdrSRC == null || myhdrKey == null){
	
							} else {
								hdrSRC.add(myhdrSRC);
								hdrKey.add(myhdrKey);
								hdrLine1.add(myhdrLine1);
								hdrLine2.add(myhdrLine2);
								hdrLine3.add(myhdrLine3);
								hdrType.add(myhdrType);
								hdrClick.add(myhdrClick);
								hdrCertNumberPromoNumber.add(myhdrCertNumberPromoNumber);
								
								
							}
					}
					// The lists are assigned only after the loop, so if parsing throws, the caller
					// never receives a half-filled object.
					details.hdrSRC = hdrSRC;
					details.hdrKey = hdrKey;
					details.hdrLine1 = hdrLine1;
					details.hdrLine2 = hdrLine2;
					details.hdrLine3 = hdrLine3;
					details.hdrType = hdrType;
					details.hdrClick = hdrClick;
					details.hdrCertNumberPromoNumber = hdrCertNumberPromoNumber;

					return details;
				}
    }
}
