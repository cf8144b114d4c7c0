/*
 * Shows the merchant's product or menu categories as a tappable list. onCreate builds the request
 * XML and starts InfoDownLoadTask with the endpoint and that XML. The task shows a blocking
 * spinner, downloads in the background, then parses hdrPMenuInfo elements into parallel lists of
 * labels and keys. The labels are bound to the ListView, and a tap opens MRRProduct2Activity with
 * the chosen key and label. When no categories come back, the list is hidden and a "no products"
 * text is shown instead.
 */
package com.prisatia.repeatrewardsmemmoblib;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class MRRProduct1Activity extends MRRMenuNonActivity {

	/**
	 * Written into the shared analytics page-name value at the start of onCreate, before
	 * super.onCreate.
	 */
	private final static String theGAPageName = "RRA_ProductMenu1";
        
	private static final String mUrl = Constants.StringConstant.MERCHANT_URL.value();
        
        
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		Constants.StringConstant.DEFAULT_GOOGLEANYLISTICS_PAGENAME.setthisvlaue(theGAPageName);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.product1);

		// The up arrow is enabled only on API 11 and above.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getActionBar().setDisplayHomeAsUpEnabled(true);
		}

        //Label the page according to the merchant's product type
        if (Merchant.getInstance().productType.equals("M")) {
        	((TextView)findViewById(R.id.product_wordingoption)).setText("Menu");
        } else {
        	((TextView)findViewById(R.id.product_wordingoption)).setText("Products");
        }

		// The request carries only the merchant id; every category for the merchant is asked for.
		String xml = MRRXMLGenerate.generateXMLForgetCProdMenus(Constants.StringConstant.MERCHANT_ID.value());
        // The execute arguments are positional: the URL first, then the XML body.
        new InfoDownLoadTask(this).execute(mUrl, xml);

		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
    
    
    // Downloads the product categories off the UI thread and fills the list
    // in onPostExecute.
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
            // Not cancelable, so the screen stays blocked until onPostExecute dismisses it.
            mDialog.setCancelable(false);
            mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {

            MRRConnection mrrc = new MRRConnection();

            // params comes from the execute() call: params[0] is the url.
            try {
                // params[1] is the XML request body, sent to the URL in params[0].
                return mrrc.downloadUrl(params[0], params[1]);
            } catch (IOException e) {
                // On a network failure this text is handed to the parser like a response, and any
                // exception the parse raises is caught in onPostExecute.
                return "Unable to retrieve web page. URL may be invalid.";
            }
        }

        // onPostExecute displays the results of the AsyncTask.
        @Override
        protected void onPostExecute(String result) {

            // The dialog is dismissed before loading, so it also closes when loadThisPage throws
            // and a toast is shown instead.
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


    		// lables and hdrkeys are filled together, so index i in one matches index i in the
    		// other.
    		List<String> lables = new ArrayList<String>();
    		List<String> hdrkeys = new ArrayList<String>();        
    		ListView lv = (ListView) activity.findViewById(R.id.products1_listview);
    		
    		
    		List<String> products = new ArrayList<String>();

    		XMLParser parser = new XMLParser();
    		Document doc = parser.getDomElement(result);    				
    		
    		NodeList nl = doc.getElementsByTagName("hdrPMenuInfo");
    		
    		// When no hdrPMenuInfo elements come back, the list is hidden and the "no products"
    		// text is shown; no click listener is attached.
    		if (nl.getLength() <= 0) {
    			((ListView)activity.findViewById(R.id.products1_listview)).setVisibility(View.GONE);
    			
    			((TextView)activity.findViewById(R.id.product1_noproducts)).setVisibility(View.VISIBLE);
    			
    		} else {

    			((ListView)activity.findViewById(R.id.products1_listview)).setVisibility(View.VISIBLE);
    			((TextView)activity.findViewById(R.id.product1_noproducts)).setVisibility(View.GONE);
    			
    			for (int i = 0; i < nl.getLength(); i++) {

    				Element e = (Element) nl.item(i);
        	
    				final String hdrKey = parser.getValue(e, "hdrKey");
    				String hdrCatDesc = parser.getValue(e, "hdrCatDesc");
    	        
    				// An element missing its key or its description adds to neither list, which
    				// keeps the two lists aligned.
    				if (hdrCatDesc != null && hdrKey != null ) {
    					lables.add(hdrCatDesc);
    					hdrkeys.add(hdrKey);
    				}
        	
    			}
        
    			products = hdrkeys;
        
    			// A snapshot of the keys, so the click listener can look up a key by the same
    			// index as its label.
    			final String[] keyList = products.toArray(new String[0]);
    			
    			// Rows show the labels in document order; R.layout.product1_menu must be a
    			// TextView, since the listener casts each row to one.
    			ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(activity, R.layout.product1_menu, lables);
    			lv.setAdapter(dataAdapter);
    			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    			    public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
    			        TextView textview = (TextView) view;  
    			        String message = textview.getText().toString();  
    			       
    			        //Go to the next screen
    			        Intent myIntent = new Intent(activity, MRRProduct2Activity.class);
    			        // ArrayAdapter uses the row position as the item id, so for example a tap
    			        // on the third row sends keyList[2] with that row's label.
    			        myIntent.putExtra("Product1IDUsed", keyList[(int) id]);
    			        myIntent.putExtra("Product1NameUsed", message);
    			        	startActivity(myIntent); 
    			        	
    			    }
    			});
    			
    			
    		}

        
        }
        
        
    }

}
