/*
 * Shows the products of the one category chosen on MRRProduct1Activity. onCreate reads the
 * category name and key from the intent extras, shows the name, and starts InfoDownLoadTask with
 * the endpoint and a detail request for that key. The task shows a blocking spinner and downloads
 * in the background. It then turns each dtlPMenuInfo element into a map of name, description and
 * price, and binds the maps to three views per row through a SimpleAdapter. The rows have no click
 * handler.
 */
package com.prisatia.repeatrewardsmemmoblib;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlPullParserException;

public class MRRProduct2Activity extends MRRMenuNonActivity {

	private final static String theGAPageName = "RRA_ProductMenu2";
	
	private static final String mUrl = Constants.StringConstant.MERCHANT_URL.value();
        
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Set before super.onCreate, in the same way as the category screen.
		Constants.StringConstant.DEFAULT_GOOGLEANYLISTICS_PAGENAME.setthisvlaue(theGAPageName);
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product2);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getActionBar().setDisplayHomeAsUpEnabled(true);
		}		
		

		//get the chosen category name and id


		Intent myIntent = getIntent();
		// Relies on the extras that MRRProduct1Activity puts on its intent; started without any
		// extras, getExtras returns null and the next line throws.
		Bundle extras = myIntent.getExtras();
		String theCatName = extras.getString("Product1NameUsed");
		String theProductID = extras.getString("Product1IDUsed");
		
		((TextView)findViewById(R.id.product2_category)).setText(theCatName);
				
		// The category key from the previous screen selects which products the server returns.
		String xml = MRRXMLGenerate.generateXMLForgetCProdMenuDtls(Constants.StringConstant.MERCHANT_ID.value(),theProductID);
		
        // The URL goes first and the XML body second, matching how doInBackground reads params.
        new InfoDownLoadTask(this).execute(mUrl, xml);
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
    
        
    // Downloads the products of the chosen category off the UI thread and
    // fills the list in onPostExecute.
    private class InfoDownLoadTask extends AsyncTask<String, Void, String> {

        ProgressDialog mDialog;
        Activity activity;

        public InfoDownLoadTask(Activity act) {
            activity = act;
        }

        @Override
        protected void onPreExecute() {

            mDialog = new ProgressDialog(activity);
            mDialog.setMessage("Please wait...");
            // Not cancelable, so the screen waits until onPostExecute dismisses the dialog.
            mDialog.setCancelable(false);
            mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {

            MRRConnection mrrc = new MRRConnection();

            // params comes from the execute() call: params[0] is the url.
            try {
                return mrrc.downloadUrl(params[0], params[1]);
            } catch (IOException e) {
                // This text is parsed like a response; any exception from loadThisPage is caught
                // in onPostExecute and shown as a toast.
                return "Unable to retrieve web page. URL may be invalid.";
            }
        }

        // onPostExecute displays the results of the AsyncTask.
        @Override
        protected void onPostExecute(String result) {

            // The dialog is dismissed before the list is built, so it closes on both success and
            // failure.
            try {
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                loadThisPage(result);
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Unable to retrieve information at this time",
                        Toast.LENGTH_LONG).show();
            }
        }

        private void loadThisPage(String result) {

        	    		    		
      		List<String> lables = new ArrayList<String>();
    		List<String> nms = new ArrayList<String>();
    		
    		ListView lv = (ListView) activity.findViewById(R.id.products2_listview);
    		
    		try {
                parseMyXml(result);
            } catch (Exception e) {
            }
    		
    		// Each map becomes one row, with keys dtlKey, dtlName, dtlDesc and dtlDollarValue.
    		ArrayList<HashMap<String, String>> contactList = new ArrayList<HashMap<String, String>>();
    		
    	    XMLParser parser = new XMLParser();
    	    Document doc = parser.getDomElement(result); 
    	    // The list is built from every dtlPMenuInfo element in document order.
    	    NodeList nl = doc.getElementsByTagName("dtlPMenuInfo");
    	 
    	    for (int i = 0; i < nl.getLength(); i++) {
                Element e = (Element) nl.item(i);
                
                HashMap<String, String> map = new HashMap<String, String>();
                
                String dtlKey = parser.getValue(e, "dtlKey");                
                String dtlName = parser.getValue(e, "dtlName");
                
                // Elements without a name or a key are skipped, so they produce no row.
                if (dtlName != null && dtlKey != null ) {
                 map.put("dtlKey", parser.getValue(e, "dtlKey")); 
                 map.put("dtlName", parser.getValue(e, "dtlName")); 
                 map.put("dtlDesc", parser.getValue(e, "dtlDesc"));
                 
                 // Price text rule: an empty value or exactly "0.00" shows blank, anything else
                 // gets a dollar sign; for example "4.50" shows "$4.50", while "0" still shows
                 // "$0".
                 if (parser.getValue(e, "dtlDollarValue").length() <= 0 || parser.getValue(e, "dtlDollarValue").equals("0.00")) {
                	 map.put("dtlDollarValue", "");
                 } else { 
                	 map.put("dtlDollarValue", "$" + parser.getValue(e, "dtlDollarValue"));
                 }
                 
                 // The dtlName, dtlDesc and dtlDollarValue keys are later bound, in that order, to
                 // the name, description and price views of R.layout.product2_menu.
                 contactList.add(map); 
                }
                
            }
    	    
    	    // Keys used in Hashmap
    	    String[] from = {"dtlName", "dtlDesc", "dtlDollarValue"};
    	                        
    	    // Ids of views in the product2_menu row layout
    	    int[] to = {R.id.product2_menu_name, R.id.product2_menu_desc, R.id.product2_menu_price};
    	            
    	    // Instantiating an adapter to store each items
    	    // R.layout.product2_menu defines the layout of each item
    	    SimpleAdapter adapter = new SimpleAdapter(activity, contactList , R.layout.product2_menu, from, to);
    	    
    	    // Setting the adapter to the listView
    	    lv.setAdapter(adapter);

        
        }
        
        
        
        /**
         * Reads the same dtlPMenuInfo elements, collecting descriptions in ret and keys in
         * retkeys, and returns only the descriptions.
         */
        private ArrayList<String> parseMyXml(String body) throws XmlPullParserException, IOException {
		    
			final ArrayList<String> ret = new ArrayList<String>();
		    final ArrayList<String> retkeys = new ArrayList<String>();

		    XMLParser parser = new XMLParser();
        
		    Document doc = parser.getDomElement(body);    	
        
		    NodeList nl = doc.getElementsByTagName("dtlPMenuInfo");
        
		    for (int i = 0; i < nl.getLength(); i++) {
			    
				Element e = (Element) nl.item(i);
            	
				final String dtlKey = parser.getValue(e, "dtlKey");
				String dtlDesc = parser.getValue(e, "dtlDesc");
            
				// An element is kept only when both description and key are present, so the two
				// lists stay index-aligned.
				if (dtlDesc != null && dtlKey != null ) {
          
					ret.add(dtlDesc);
					retkeys.add(dtlKey);
				}
            	
			}
    	
    		return ret;
  	  }
        
        
    }

}
