/*
 * Previews the special images a merchant has uploaded for each location. onCreate wires four view
 * buttons to DownloadHPSPECIALIMAGEAsyncTaskA with the matching hp_specialimage field, and starts
 * ASYNCGetLocations to fill the store spinner from the merchant's location list. Choosing a
 * location runs ASYNCGetTestImages, which clears the four names and hides the buttons, then shows
 * a button for each non-empty name returned. A button press downloads that image from the
 * special-image base URL, scales it to 85% of the screen width and shows it; tapping the image
 * hides it again. The four name fields are the state shared between the lookup task and the button
 * listeners.
 */
package com.prisatia.repeatrewardsmemmoblib;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.prisatia.helper.RRColorVars;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class MRRTestImages extends MRRMenuNonActivity {

	/**
	 * The inner tasks use this reference to find views and to build their progress dialogs.
	 */
	private Activity myAct;
	private static final String   theGAPageName="RRA_TestImages";
	/**
	 * Image file names for the four buttons, replaced on every lookup. An empty name means that
	 * button is hidden.
	 */
	private String hp_specialimage_1="";	
	private String hp_specialimage_2="";
	private String hp_specialimage_3="";
	private String hp_specialimage_4="";
    private static final String mUrl=Constants.StringConstant.MERCHANT_URL.value();	
	
	protected void onCreate(Bundle savedInstanceState) {		
	    Constants.StringConstant.DEFAULT_GOOGLEANYLISTICS_PAGENAME.setthisvlaue(theGAPageName);		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.testimages);

		myAct=this;
		getActionBar().setDisplayHomeAsUpEnabled(true);
		
		
		((Button) findViewById(R.id.testimages_viewtest1))
		.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The field is read at click time, so the task gets whatever name the latest
				// lookup stored for slot 1.
				new DownloadHPSPECIALIMAGEAsyncTaskA(hp_specialimage_1).execute();		
			}});

		((Button) findViewById(R.id.testimages_viewtest2))
		.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new DownloadHPSPECIALIMAGEAsyncTaskA(hp_specialimage_2).execute();		
			}});		

		((Button) findViewById(R.id.testimages_viewtest3))
		.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new DownloadHPSPECIALIMAGEAsyncTaskA(hp_specialimage_3).execute();		
			}});		

		((Button) findViewById(R.id.testimages_viewtest4))
		.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new DownloadHPSPECIALIMAGEAsyncTaskA(hp_specialimage_4).execute();		
			}});			
		
		((ImageView) findViewById(R.id.testimages_areae1_hpspecialimage)).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Hides the image area and drops the bitmap, so the scaled copy is no
						// longer held by the view.
						myAct.findViewById(R.id.testimages_areae1_layout).setVisibility(View.GONE);
						((ImageView) myAct.findViewById(R.id.testimages_areae1_hpspecialimage)).setImageBitmap(null);
						
					}});
		
		// Only the location list is fetched here; image lookups wait for a spinner selection.
		new ASYNCGetLocations().execute();		
		
	}	
	

    @Override
    public void onResume() {
        super.onResume();  

        // The spinner stays hidden until ASYNCGetLocations, started from onCreate, has given it
        // its locations; after that a resume keeps it.
        Spinner storeSpinner=(Spinner) findViewById(R.id.testimages_spinner_store);	
        if (storeSpinner.getAdapter() == null) storeSpinner.setVisibility(View.GONE);
	    // The spinner background colour comes from RRColorVars on every resume.
	    storeSpinner.setBackgroundColor(Color.parseColor(RRColorVars.getInstance().color_b_background_top));
        
        ((TextView) findViewById(R.id.testimages_info1)).setVisibility(View.GONE);      
        
     }    


    /**
     * Fetches the special-image names for one location and updates the four buttons and name
     * fields.
     */
    private class ASYNCGetTestImages extends AsyncTask<String, Void, String> {
    	ProgressDialog mDialog;
    	String myLocationId;

    	public ASYNCGetTestImages(String loc) {
    		myLocationId=loc;
    	}

    	@Override
    	protected void onPreExecute() {	
    		mDialog = new ProgressDialog(myAct);
    		mDialog.setMessage("Please wait...");
    		mDialog.setCancelable(false);	
    		mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    		mDialog.show();	
    	}	 

    	protected String doInBackground(String... urls) {
    		String retval = "";
    		MRRConnection mConnection = new MRRConnection();			    	
    		// The request carries the merchant ID and the location chosen in the spinner.
    		String myXML = MRRXMLGenerate.generateXMLForGETTestImages(Constants.StringConstant.MERCHANT_ID.value(),myLocationId);
    		try {
    			retval = mConnection.downloadUrl(mUrl, myXML);
    		} catch (IOException e) {
    			retval = "Unable to retrieve web page. URL may be invalid.";
    		}        	
    		return retval;		            
    	}

    	/**
    	 * Any exception from loadThisPage, for example a missing image tag, ends in this toast.
    	 */
    	protected void onPostExecute(String result) {
    		Toast messagetoast;
    		try {
    			if (mDialog.isShowing()) {
    				mDialog.dismiss();
    			}
    			loadThisPage(result);
    		} catch (Exception e) {
    			messagetoast = Toast
    					.makeText(
    							getApplicationContext(),
    							"Unable to retrieve information at this time1",
    							Toast.LENGTH_LONG);
    			messagetoast.show();
    		}

    	}


    	/**
    	 * The response is flattened into mymap as in the other screens. All buttons are hidden and
    	 * all names cleared before the result is checked, so a previous location's images never
    	 * stay offered, even when iResult is not "1".
    	 */
    	private void loadThisPage(String xmlData) {
    		RRHash mymap = new RRHash();
    		XMLParser parser = new XMLParser();
    		Document doc = parser.getDomElement(xmlData); // getting DOM element
    		NodeList nl = doc.getElementsByTagName("GETTestImagesResult");
    		for (int i = 0; i < nl.getLength(); i++) {
    			Element e = (Element) nl.item(i);
    			NodeList nl2 = e.getChildNodes();
    			for (int i2 = 0; i2 < nl2.getLength(); i2++) {
    				Element e2 = (Element) nl2.item(i2);
    				mymap.put(e2.getTagName(),
    						parser.getValue(e, e2.getTagName()));
    			}
    		}    		
    		
    		myAct.findViewById(R.id.testimages_viewtest1).setVisibility(View.GONE);
    		myAct.findViewById(R.id.testimages_viewtest2).setVisibility(View.GONE);
    		myAct.findViewById(R.id.testimages_viewtest3).setVisibility(View.GONE);
    		myAct.findViewById(R.id.testimages_viewtest4).setVisibility(View.GONE);
    		
    		hp_specialimage_1="";
    		hp_specialimage_2="";
    		hp_specialimage_3="";
    		hp_specialimage_4="";
    		
    		// Only iResult "1" reveals buttons. If only hp_specialimage_2 is non-empty, only the
    		// second button appears.
    		if (  mymap.get("iResult")!=null && ((String)mymap.get("iResult")).equals("1") ) {
    			  if (!((String)mymap.get("hp_specialimage_1")).equals("")) {
    				  myAct.findViewById(R.id.testimages_viewtest1).setVisibility(View.VISIBLE);
    				  hp_specialimage_1=(String)mymap.get("hp_specialimage_1");
    			  }
    			  if (!((String)mymap.get("hp_specialimage_2")).equals("")) {
    				  myAct.findViewById(R.id.testimages_viewtest2).setVisibility(View.VISIBLE);
    				  hp_specialimage_2=(String)mymap.get("hp_specialimage_2");
    			  }    			  
    			  if (!((String)mymap.get("hp_specialimage_3")).equals("")) {
    				   myAct.findViewById(R.id.testimages_viewtest3).setVisibility(View.VISIBLE);
    				   hp_specialimage_3=(String)mymap.get("hp_specialimage_3");
    			  }    			  
    			  if (!((String)mymap.get("hp_specialimage_4")).equals("")) {
    				  myAct.findViewById(R.id.testimages_viewtest4).setVisibility(View.VISIBLE);
    				  hp_specialimage_4=(String)mymap.get("hp_specialimage_4");
    			  }    			  
    			  
    			  // When the lookup succeeded but all four names are empty, a toast reports that
    			  // nothing is loaded.
    			  if (hp_specialimage_1.equals("") && hp_specialimage_2.equals("") && hp_specialimage_3.equals("") && hp_specialimage_4.equals("") )
    				  Toast.makeText(getApplicationContext(),"No images have been loaded on the merchant site", Toast.LENGTH_LONG).show();    			  
    		} 
    		    	
    	}	   
    }


    /**
     * Fetches the merchant's locations and turns them into the store spinner.
     */
    private class ASYNCGetLocations extends AsyncTask<String, Void, String > {
    	ProgressDialog mDialog;
    	
    	public ASYNCGetLocations(){
    		   	
    	}

    	@Override
    	protected void onPreExecute() {
    			mDialog = new ProgressDialog(myAct);
    			mDialog.setMessage("Please wait...");
    			mDialog.setCancelable(false);
    			mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    			mDialog.show();
    	}

    	protected String doInBackground(String... urls) {
    		String retval = "";
    		MRRConnection mConnection = new MRRConnection();
    		String myXML = MRRXMLGenerate
    				.generateXMLForgetAllLocations(Constants.StringConstant.MERCHANT_ID.value());
    		try {
    			retval = mConnection.downloadUrl(mUrl, myXML );
    		} catch (IOException e) {
    			retval = "Unable to retrieve web page. URL may be invalid.";
    		}
    		return retval;
    	}

    	/**
    	 * Failures here are silent: the spinner gets no adapter, and onResume keeps it hidden.
    	 */
    	protected void onPostExecute(String result) {
    		try {
    			if (mDialog.isShowing()) {
    				mDialog.dismiss();
    			}
    			loadThisPage(result);
    		} catch (Exception e) {
    			
    			
    		}

    	}

    	/**
    	 * Collects locName and locID into two parallel lists. A location missing either value is
    	 * skipped from both lists, so the same index matches in each.
    	 */
    	private void loadThisPage(String xmlData) {
    		String loc_name=null, loc_id=null;
    		ArrayList<String> loc_list=new ArrayList<String>();
    		ArrayList<String>  locid_list=new ArrayList<String>();
    		
    		Spinner storeSpinner=(Spinner) myAct.findViewById(R.id.testimages_spinner_store);			
    		XMLParser parser = new XMLParser();
    		Document doc = parser.getDomElement(xmlData);
    		NodeList nl = doc.getElementsByTagName("merchLocation");
    		for (int i = 0; i < nl.getLength(); i++) {
    			Element e1 = (Element) nl.item(i);
    			loc_id = parser.getValue(e1, "locID"); // location id
    			loc_name = parser.getValue(e1, "locName"); // location Name							
    			if (loc_name != null && loc_id != null) {
    				loc_list.add(loc_name);
    				locid_list.add(loc_id);
    			}
    		}
    		if(loc_list.size()>0) {
    			ArrayAdapter<String> aa = new ArrayAdapter<String>(myAct,
    					android.R.layout.simple_spinner_dropdown_item,
    					loc_list);
    			storeSpinner.setAdapter(aa);
    			storeSpinner.setVisibility(View.VISIBLE);
    			// The spinner position indexes locid_list. Android also reports the spinner's
    			// initial selection, so the first location's images are looked up without a tap.
    			storeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
    				 @Override
    				 public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {    
    					 String myloc=locid_list.get(position);
    					 new ASYNCGetTestImages(myloc).execute();
    				 }						

    				 @Override
    				 public void onNothingSelected(AdapterView<?> arg0) {
    				 }
    			});				
    		}			
    	}

    }
    
	/**
	 * Downloads one special image by name and shows it scaled in the image area.
	 */
	private class DownloadHPSPECIALIMAGEAsyncTaskA extends AsyncTask<String,Void,Bitmap> { 
		String imageName="";
	
		public DownloadHPSPECIALIMAGEAsyncTaskA(String imageName) {
			this.imageName=imageName;		
		}
		
		@Override     
		protected Bitmap doInBackground(String... urls) {
		  // The image URL is the special-image base URL with the file name appended directly.
		  String imgUrl=Constants.StringConstant.MERCHANT_HPSPECIAL_URL.value()+imageName;			
		  
		  Bitmap d = null;
		  try {
		     // An IOException, or data BitmapFactory cannot decode, leaves d null, and
		     // onPostExecute then hides the image area.
		     InputStream is = new URL(imgUrl).openStream();
		     d = BitmapFactory.decodeStream(is);
		     is.close();
		  } catch (IOException e) {
		  }
		  return d;
		}

        @Override  
        protected void onPostExecute(Bitmap result) {
        	try {
        		  LinearLayout   e1=(LinearLayout) myAct.findViewById(R.id.testimages_areae1_layout);
	        	  if (result==null) {
	        		  e1.setVisibility(View.GONE);		
	        	  } else { 
	        		  if (result != null) {
	        		  // The new width is 85% of the screen width, and the height keeps the aspect
	        		  // ratio. On a 1080-pixel-wide screen a 600x400 image becomes 918 wide, a
	        		  // scale of 1.53, and 612 high.
	        		  Display display = myAct.getWindowManager().getDefaultDisplay();
	        		  Point size = new Point();
	        		  display.getSize(size);
	        		  int width = size.x;
	        		  int height = size.y;
	        		  double d=width*.85f;
	        		  int newWidth=(int)Math.round(d);
	        		  float scaleWidth = ((float) newWidth) / result.getWidth();
	        		  float scaleHeight=scaleWidth;	
	        		  int newHeight=(int)(result.getHeight() * scaleHeight);
	        		  Bitmap resized = Bitmap.createScaledBitmap(result, newWidth, newHeight, true);
	        		  ImageView deapartImage = (ImageView) myAct.findViewById(R.id.testimages_areae1_hpspecialimage);
	        		  deapartImage.setImageBitmap(resized);
				      e1.setVisibility(View.VISIBLE);		
				      ((ImageView) myAct.findViewById(R.id.testimages_areae1_hpspecialimage)).setVisibility(View.VISIBLE);	
	        		  } else {
	        		     e1.setVisibility(View.GONE);	
	        		  }		
	        	  }
        	} catch(Exception e){
        		
        	}
        }
	}
    
}
