/*
 * Loads the member's transaction history from the merchant service and lists it, with a radio
 * group that limits the list to its first 5, 15 or 30 rows. onCreate reads the member key from the
 * "RRInfoSaved" preferences and starts InfoDownLoadTask. That task posts an XML request off the
 * main thread and hands the reply to loadThisPage. loadThisPage checks the reply's flags, fills
 * the shared myItems list and binds it, and the radio listener later shows leading rows of that
 * same list. In both places the points type picks the row layout: "VP" shows points, "VV" shows
 * visits, and any other type shows points and sale totals.
 */
package com.prisatia.repeatrewardsmemmoblib;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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

public class MRRMemberTransActivity  extends MRRMenuNonActivity
{
	private final static String theGAPageName = "RRA_MemberInfoTransactions";
	private final static String mUrl = Constants.StringConstant.MERCHANT_URL.value();
	/**
	 * Filled by loadThisPage and read by the radio listener, which binds subList views of it
	 * rather than copies; adding rows after such a view is bound would invalidate that view.
	 */
	public List<HashMap<String, String>> myItems = new ArrayList<HashMap<String,String>>();
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		Constants.StringConstant.DEFAULT_GOOGLEANYLISTICS_PAGENAME.setthisvlaue(theGAPageName);

		super.onCreate(savedInstanceState);
	    setContentView(R.layout.membertrans);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) 
		{
			getActionBar().setDisplayHomeAsUpEnabled(true);
		}
		
		SharedPreferences sharedPref = getSharedPreferences("RRInfoSaved", MODE_PRIVATE);		 
		// Empty when no member key was saved; that key is still sent in the request as is.
		String theLoyaltyMember = sharedPref.getString("loyaltymemberMIX", "");

		// Both "VP" and "VV" hide the first note and retitle the action bar; any other type keeps
		// the note and the default title.
		if (Constants.StringConstant.DEFAULT_POINTSACCUM_TYPE.value().equals("VP")) 
		{
			findViewById(R.id.membertrans_note1).setVisibility(View.GONE);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) 
			{
				getActionBar().setTitle("Your Points");
			}
		}
		if (Constants.StringConstant.DEFAULT_POINTSACCUM_TYPE.value().equals("VV")) 
		{
			findViewById(R.id.membertrans_note1).setVisibility(View.GONE);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) 
			{
				getActionBar().setTitle("Your Visits");
			}
		}		
	    
	    
	    // The download runs asynchronously, so myItems is still empty when the listener below is
	    // attached; the radio group only has rows to show once loadThisPage has run.
	    new InfoDownLoadTask(this,theLoyaltyMember).execute(mUrl);
	    RadioGroup rg = (RadioGroup) findViewById(R.id.membertrans_radiolast);
	    RadioButton checkedTrans5 = (RadioButton)rg.findViewById(rg.getCheckedRadioButtonId());
	    
	    rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() 
	    {
	    	public void onCheckedChanged(RadioGroup group, int checkedId) 
	    	{
	           RadioButton checkedButton = (RadioButton) group.findViewById(checkedId);
	           if(checkedButton.isChecked()) 
	           {
{
		          		
		          		
		          		List<HashMap<String, String>> myItemsNew = new ArrayList<HashMap<String,String>>();
		          		SimpleAdapter adapter = null;
		          		int listsize = myItems.size();
		          		int reduceSize = 0;
		          		// The checked button's label selects the count; a label matching none of
		          		// the three leaves the count at 0 and binds an empty list.
		          		if (checkedButton.getText().toString().equals("Last 5")) 
		          		{
		          			reduceSize = 5;
		          		}
		          		if (checkedButton.getText().toString().equals("Last 15")) 
		          		{
		          			reduceSize = 15;
		          		}
		          		if (checkedButton.getText().toString().equals("Last 30")) 
		          		{
		          			reduceSize = 30;
		          		}
		          		
		          		// Clamps to the loaded size so subList stays in range: with 12 rows, "Last
		          		// 15" gives 15 > 12, so all 12 rows show, while "Last 5" shows rows 0 to
		          		// 4.
		          		if (reduceSize>listsize)
		          		{
		          			reduceSize = listsize;
		          		}
		          	    
		          		// A view onto myItems from index 0, so the rows shown are the first ones
		          		// in the order the reply listed them.
		          		myItemsNew = myItems.subList(0, reduceSize);
	    				// Same layout and column choice as loadThisPage, so changing the count
	    				// keeps the columns unchanged.
	    				if (Constants.StringConstant.DEFAULT_POINTSACCUM_TYPE.value().equals("VP")) 
	    				{
	    					adapter = new SimpleAdapter(MRRMemberTransActivity.this, myItemsNew, R.layout.membertrans_menu_pts, 
	    							new String[] {"purchDate", "ptTotal", "locName"}, new int[] {R.id.membertrans_menu_hdrLine1, R.id.membertrans_menu_hdrLine2, R.id.membertrans_menu_hdrLine4}   );
	    				}
	    				else if (Constants.StringConstant.DEFAULT_POINTSACCUM_TYPE.value().equals("VV")) 
	    					{
	    					adapter = new SimpleAdapter(MRRMemberTransActivity.this, myItemsNew, R.layout.membertrans_menu_visit, 
	    								new String[] {"purchDate", "locName"}, new int[] {R.id.membertrans_menu_hdrLine1, R.id.membertrans_menu_hdrLine4}   );
	    					}
	    					else
	    					{
	    					adapter = new SimpleAdapter(MRRMemberTransActivity.this, myItemsNew, R.layout.membertrans_menu, 
	    					new String[] {"purchDate", "ptTotal", "saleTotal", "locName"}, new int[] {R.id.membertrans_menu_hdrLine1, R.id.membertrans_menu_hdrLine2, R.id.membertrans_menu_hdrLine3, R.id.membertrans_menu_hdrLine4});
	    					}
	    				ListView lvptactivity = (ListView) findViewById(R.id.membertrans_listview);
	    				lvptactivity.setAdapter(adapter);

	    				
}
	           }
	    	}
	    	
	    });
	}

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	private class InfoDownLoadTask extends AsyncTask<String, Void, String> 
	{
			/**
			 * Spinner shown for the whole download; it cannot be cancelled, so the user waits
			 * until onPostExecute dismisses it.
			 */
			ProgressDialog mDialog;


		   	String myKeyDo;
		    Activity activity;
		    
		    public InfoDownLoadTask(Activity activity, String mKeyDo) 
		    {
		        this.activity = activity;
		        this.myKeyDo = mKeyDo;
		    }

		    @Override 
		    protected void onPreExecute() 
		    {
		    	mDialog = new ProgressDialog(activity);
		    	mDialog.setMessage("Please wait...");
		    	mDialog.setCancelable(false);
		    	mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		    	mDialog.show();


		        

		    
		    }
		    
		@Override
	    protected String doInBackground(String... urls) 
      {
        

		// On IOException the method returns a plain error sentence instead of XML, and
		// onPostExecute passes it to loadThisPage like any other reply.
		String response = "";
		MRRConnection objConnectivity = new MRRConnection();

		
		String xmlRequestDataX;
		try 
		{
			// The request XML is built from the merchant id and the member key, then posted to
			// urls[0], the merchant URL given to execute.
			xmlRequestDataX = MRRXMLGenerate.generateXMLForgetLoyaltyMemberTrans(Constants.StringConstant.MERCHANT_ID.value(),myKeyDo);
		
			
		    response = objConnectivity.downloadUrl(urls[0],
		    		xmlRequestDataX);
		    
	    } 
        catch (IOException e) 
        {
            return "Unable to retrieve web page. URL may be invalid.";
        }
        
       
       return response;
      }
       
      
      
      @Override
      protected void onPostExecute(String result) 
      {
    	  try
    	  {

    	      // Dismissed before parsing, so the spinner also goes away when loadThisPage throws.
    	      if (mDialog.isShowing())
    	      {
    	        mDialog.dismiss();
    	      }   
			// Any exception thrown while parsing or binding is caught below and reported only as a
			// long toast.
			loadThisPage(result);
    	  }
    	  catch (Exception ex) 
    	  {
    			Toast.makeText(getApplicationContext(), "Unable to retrieve information at this time",
    					Toast.LENGTH_LONG).show();
    			return;
    		}

      }
	

	private void loadThisPage(String result)
	{
		
		ListView lv = (ListView) activity.findViewById(R.id.membertrans_listview);
		XMLParser parser = new XMLParser();
		Document doc = parser.getDomElement(result); // getting DOM element
		// Only the flags of the last GetMTransResult element are kept; with no such element both
		// stay empty.
		NodeList nl = doc.getElementsByTagName("GetMTransResult");
		
		String bNotFound = "";
		String bERR ="";
		for (int i = 0; i < nl.getLength(); i++) 
		{
			
			Element e = (Element) nl.item(i);
			RRHash<String,String> mMap = new RRHash<String, String>();

			
			bNotFound = parser.getValue(e, "bNotFound");

			bERR = parser.getValue(e, "bERR");


		}
		// An empty flag counts the same as "true", so a reply without these flags hides the list
		// and the radio group.
		if ((bNotFound.equals("true"))||(bNotFound.equals("")))
		{
			lv.setVisibility(View.GONE);
			activity.findViewById(R.id.membertrans_radiolast).setVisibility(View.GONE);
			return;
		}
		if ((bERR.equals("true"))||(bERR.equals("")))
		{
			lv.setVisibility(View.GONE);
			activity.findViewById(R.id.membertrans_radiolast).setVisibility(View.GONE);
			return;
		}
		// Each memTran element becomes one row; with none, the no-transactions text replaces the
		// list.
		nl = doc.getElementsByTagName("memTran");
		 if (nl.getLength()<=0)
		 {
		 	 activity.findViewById(R.id.membertrans_listview).setVisibility(View.GONE);
		 	 activity.findViewById(R.id.membertrans_radiolast).setVisibility(View.GONE);
		 	 activity.findViewById(R.id.membertrans_notrans).setVisibility(View.VISIBLE);
				// Both "VP" and "VV" set the text to "No visits found."; other types keep the
				// existing text.
				if (Constants.StringConstant.DEFAULT_POINTSACCUM_TYPE.value().equals("VP")) 
				{
					((TextView)activity.findViewById(R.id.membertrans_notrans)).setText("No visits found.");
				}
				if (Constants.StringConstant.DEFAULT_POINTSACCUM_TYPE.value().equals("VV")) 
				{
					((TextView)activity.findViewById(R.id.membertrans_notrans)).setText("No visits found.");
				}
		 	 
		 }
		 else
		 {
			activity.findViewById(R.id.membertrans_listview).setVisibility(View.VISIBLE);
		 	activity.findViewById(R.id.membertrans_radiolast).setVisibility(View.VISIBLE);
		 	activity.findViewById(R.id.membertrans_notrans).setVisibility(View.GONE);
		 
		// looping through all transaction nodes <memTran>
		for (int i = 0; i < nl.getLength(); i++) 
		{
			
			Element e = (Element) nl.item(i);
			// Every row holds all five fields whatever the type; the adapter below picks which of
			// them appear.
			RRHash<String,String> mMap = new RRHash<String, String>();
			mMap.put("locName", parser.getValue(e, "locName"));
			mMap.put("ptTotal", parser.getValue(e, "ptTotal"));
			mMap.put("saleTotal", parser.getValue(e, "saleTotal"));
			mMap.put("purchDate", parser.getValue(e, "purchDate"));
			mMap.put("purchType", parser.getValue(e, "purchType"));

			// Appended in reply order, which is the order the radio listener later trims from the
			// front.
			myItems.add(mMap);

		}

		SimpleAdapter adapter = null;
		if (Constants.StringConstant.DEFAULT_POINTSACCUM_TYPE.value().equals("VP"))
		{
			adapter = new SimpleAdapter(activity, myItems, R.layout.membertrans_menu_pts,
				new String[] { "purchDate", "ptTotal", "locName" }, new int[] {
						R.id.membertrans_menu_hdrLine1,
						R.id.membertrans_menu_hdrLine2,
						R.id.membertrans_menu_hdrLine4});
		}
		else if (Constants.StringConstant.DEFAULT_POINTSACCUM_TYPE.value().equals("VV")) 
		{
			adapter = new SimpleAdapter(activity, myItems, R.layout.membertrans_menu_visit,
					new String[] { "purchDate", "locName" }, new int[] {
							R.id.membertrans_menu_hdrLine1,
							R.id.membertrans_menu_hdrLine4});
		}
		else
		{
			adapter = new SimpleAdapter(activity, myItems, R.layout.membertrans_menu,
				new String[] { "purchDate", "ptTotal", "saleTotal", "locName" }, new int[] {
						R.id.membertrans_menu_hdrLine1,
						R.id.membertrans_menu_hdrLine2,
						R.id.membertrans_menu_hdrLine3,
						R.id.membertrans_menu_hdrLine4});
		}

		// updating listview

		lv.setAdapter(adapter);
		
	      
	      RadioButton rd5 = (RadioButton)activity.findViewById(R.id.membertrans_rd5);
	      // If this changes the checked button, the group's listener fires and rebinds the list to
	      // the leading rows matching that button's label.
	      rd5.setChecked(true);
		 }
		}
		}	
}
