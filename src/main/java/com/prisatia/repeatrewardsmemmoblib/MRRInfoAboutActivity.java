/*
 * Shows the merchant's about-us text. onCreate clears the text view and starts InfoDownLoadTask,
 * which posts a request built from the merchant id. loadThisPage then collects each child of the
 * GetCAboutResult element into a map by tag name. It shows the Cinfo entry only when ValidMerchLoc
 * is Y; otherwise the view stays empty.
 */
package com.prisatia.repeatrewardsmemmoblib;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class MRRInfoAboutActivity extends MRRMenuNonActivity {
	private final static String mUrl = Constants.StringConstant.MERCHANT_URL.value();		
	final static private String theGAPageName = "RRA_AboutUs";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Constants.StringConstant.DEFAULT_GOOGLEANYLISTICS_PAGENAME.setthisvlaue(theGAPageName);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.infoabout);
	    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			getActionBar().setDisplayHomeAsUpEnabled(true);
	    }
	    ((TextView) findViewById(R.id.infoabout_aboutus)).setText("");
	    ((ScrollView) findViewById(R.id.scrollView)).setPadding(28, 28, 28, 28);

		// The task runs with no parameters; doInBackground takes the URL from the static mUrl.
		new MRRInfoAboutActivity.InfoDownLoadTask(this).execute();
		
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
    	
    	public InfoDownLoadTask (Activity activity){
    		super();
    		this.activity = activity;
    	}

        protected void onPreExecute(){
          mDialog = new ProgressDialog(activity);
          mDialog.setMessage("Please wait...");
          // The spinner is not cancelable, so it stays until onPostExecute closes it.
          mDialog.setCancelable(false);
          mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
          mDialog.show();
        }

        @Override
        protected String doInBackground(String... thisPage) {
        	MRRConnection mrrconn = new MRRConnection();
      	  
        	String myRequestXML = MRRXMLGenerate.generateXMLForgetAboutUs(Constants.StringConstant.MERCHANT_ID.value());   
            try {
            	// An IOException yields a fixed message string, which is still passed to
            	// loadThisPage.
            	return mrrconn.downloadUrl(mUrl, myRequestXML);
            } catch (IOException e) {
                return "Unable to retrieve web page. URL may be invalid."; 
            }
        }
        
      // Executed in the UI thread, after the execution of
        // doInBackground()
        @Override
        protected void onPostExecute(String result) {
        	try {
		          // The dialog closes before parsing; any exception while parsing or setting the
		          // text becomes a toast.
		          if(mDialog.isShowing())
		                  mDialog.dismiss();
        		loadThisPage(result);
        	}
        	catch (Exception e){
        		Toast.makeText(getApplicationContext(), "Unable to retrieve information at this time", Toast.LENGTH_LONG).show();        		
        	}
        }
        
		private void loadThisPage(String myXML) {
    		
    		final HashMap<String, String> mySettings = new HashMap<String, String>();

    		XMLParser parser = new XMLParser();
        	String xml = myXML	; // getting XML
        	Document doc = parser.getDomElement(xml); // getting DOM element
    		NodeList nl = doc.getElementsByTagName("GetCAboutResult");

    		// Each child node is cast to Element and stored under its tag name, with its value
    		// read from the parent by that name; a repeated tag overwrites the earlier entry.
    		for (int i = 0; i < nl.getLength(); i++) {
                Element e = (Element) nl.item(i);
                NodeList nl2 = e.getChildNodes();
	            for (int j = 0; j < nl2.getLength(); j++) {
                    Element eSub = (Element) nl2.item(j);
	            	mySettings.put(eSub.getTagName(), parser.getValue(e,eSub.getTagName() ) );		
	             }
            }
    		// A missing ValidMerchLoc, or any value other than Y, leaves the text view empty.
    		if (mySettings.get("ValidMerchLoc") != null ) {  
                if (mySettings.get("ValidMerchLoc").equals("Y"))   { 
                    String myabout = mySettings.get("Cinfo");
                    // Each occurrence of this marker in Cinfo becomes a newline before display.
                    myabout = myabout.replace("ttttthhddyyyRR;", "\n");
    				((TextView) activity.findViewById(R.id.infoabout_aboutus)).setText(myabout);
                  }
    		}	            
    			    		
    	}
    } // end of download task

}
