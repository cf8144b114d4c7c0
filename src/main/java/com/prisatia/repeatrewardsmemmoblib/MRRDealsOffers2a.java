/*
 * Shows one reward or promotion for the logged-in member and lets the member redeem it. onCreate
 * reads the member number from shared preferences and the key and its source from the intent, then
 * starts InfoDownLoadTask. That task fetches the item, fills the header, HTML view and barcode,
 * and wires the Use Now button to a confirmation that starts asyncRedeemRewardOffer. A successful
 * redemption starts an on-screen countdown and sets inExitWarning, so the home and back handlers
 * then ask before leaving. A source of "C" selects the reward XML commands and result tags in both
 * tasks; any other source selects the promotion ones.
 */
package com.prisatia.repeatrewardsmemmoblib;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class MRRDealsOffers2a extends MRRMenuNonActivity {
	
	/**
	 * Shows the offer HTML; it is paused and resumed together with the activity.
	 */
	WebView mWebView;
	/**
	 * Server endpoint used by both the lookup task and the redemption task.
	 */
	private static final String mUrl = Constants.StringConstant.MERCHANT_URL.value();
	private Activity myAct1;
	
    private static final String theGAPageName = "RRA_DealsOffers2a";  //GOOGLE ANALYTICS
    /**
     * Opaque ARGB colours used when painting barcode modules into the bitmap: dark modules become
     * BLACK and light ones become WHITE.
     */
    private static final int WHITE = 0xFFFFFFFF;
    private static final int BLACK = 0xFF000000;

    /**
     * State shared by the activity and both tasks. lookupKey and lookupKeySRC come from the
     * intent, and loyaltymemberMIX comes from preferences. lookupOfferCode is set by the lookup
     * only when the server sends a non-blank offerCode, and the reward redemption sends it.
     * inExitWarning turns "Y" after a successful redemption.
     */
    String lookupKey = "", lookupKeySRC = "", loyaltymemberMIX = "",  lookupOfferCode = "", inExitWarning = "N";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Records this page's analytics name in the shared constant.
		Constants.StringConstant.DEFAULT_GOOGLEANYLISTICS_PAGENAME.setthisvlaue(theGAPageName);  //GOOGLE ANALYTICS
		super.onCreate(savedInstanceState);
		
		// The action bar exists only from Honeycomb on, so older devices skip the up arrow.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
    		getActionBar().setDisplayHomeAsUpEnabled(true);
    	 }	

		setContentView(R.layout.dealsoffers2a);
		
    	mWebView = (WebView) findViewById(R.id.dealsoffers2a_info);
    	
    	myAct1= this;
    	
    	//GET THE MEMBER MEM NUMBER (MIX) FROM SHARED PREFERENCES.
		SharedPreferences rrSavedPref = getSharedPreferences("RRInfoSaved", MODE_PRIVATE);
        // Falls back to an empty string when no member number was saved, and that empty value is
        // still sent to the server.
        loyaltymemberMIX = rrSavedPref.getString("loyaltymemberMIX", "");

        //GET THE RR KEY TO LOOKUP FROM THE PREVIOUS PAGE.
        lookupKey = getIntent().getExtras().getString("RRKeyToLookUp");
        //GET WHERE THE KEY CAME FROM.  "C" FOR A REWARD, OTHERWISE A PROMOTION.
        lookupKeySRC = getIntent().getExtras().getString("RRKeyToLookUpSource");

        //RUN ASYNCTASK TO DOWNLOAD INFO FOR THIS REWARD/OFFER.
		new InfoDownLoadTask(this, lookupKeySRC).execute(mUrl, loyaltymemberMIX, lookupKey, lookupKeySRC);
		
		((TextView) findViewById(R.id.dealsoffers2a_notfound)).setVisibility(View.GONE);
		((TextView) findViewById(R.id.dealsoffers2a_btnUseNow)).setText("Use Now"); //SETS TEXT FOR USE NOW BUTTON IN SUBACTIVITY.
	}
	
	@Override
	public void onPause() {
	  super.onPause();
	  // Any exception from the web view is ignored, so pausing never fails the activity.
	  try {mWebView.onPause();} catch (Exception e) {} //FOR HTML ACTIVITY
	}
	@Override
	public void onResume() {
	  super.onResume();
	  try {mWebView.onResume();} catch (Exception e) {}  //FOR HTML ACTIVITY
	}
		
	  /**
	   * The home arrow only asks for confirmation after a redemption (inExitWarning "Y");
	   * otherwise the superclass handles it.
	   */
	  public boolean onOptionsItemSelected(MenuItem item) {
		  switch (item.getItemId()) {
		  	case android.R.id.home:
			          		if (inExitWarning.equals("Y")) {
				          		AlertDialog.Builder alert= new AlertDialog.Builder(myAct1);
								alert.setTitle("Redeem");
								alert.setMessage("Are you sure you wish to leave this page?");
								alert.setPositiveButton("OK",new DialogInterface.OnClickListener() {
					            public void onClick(DialogInterface dialog,int which) {
					            	
					            	//CALL APPROPRIATE PAGE
					            	Intent intent;
	
						        	// Members with points type "VP" and reward structure "B" go to
						        	// the banked page; everyone else goes to the deals list.
						        	if (Constants.StringConstant.DEFAULT_POINTSACCUM_TYPE.value().equals("VP") && (RRMember.getInstance().memberRewardStructMeth.equals("B"))) { //MEMBER TEST TO TAKE MEMBER TO BANK.
						        		
						        		intent = new Intent(myAct1, MRRMemberBanked.class);
						        		
						        	} else {
						        		intent = new Intent(myAct1, MRRDealsOffersActivity.class);
						        	}  
				        		
						        	// CLEAR_TOP brings back an existing instance of the target and
						        	// removes the activities above it, instead of stacking another
						        	// copy.
						        	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						        	startActivity(intent);

					              }});

					            alert.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
					              public void onClick(DialogInterface dialog,int which) {
					              }});
					            alert.show();
	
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
       
          // Back behaves like home: once a redemption has happened, leaving needs a "Yes" in a
          // non-cancelable dialog; before that it finishes at once.
          if (inExitWarning.equals("Y"))
          {
	          new AlertDialog.Builder(this)
	            .setMessage("Are you sure you want to leave this page?")
	            .setCancelable(false)
	            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int id) {
	                     myAct1.finish();
	                }
	             })
	             .setNegativeButton("No", null)
	             .show();
         
          }
          else
          {
        	  myAct1.finish();
          }
 
    }

 /**
  * Returns null for null contents or when the writer rejects the format with
  * IllegalArgumentException, while WriterException reaches the caller. The bitmap takes its size
  * from the BitMatrix, not directly from the requested width and height.
  */
 Bitmap encodeAsBitmap(String contents, BarcodeFormat format, int img_width, int img_height) throws WriterException {
    String contentsToEncode = contents;
    if (contentsToEncode == null) {
      return null;
    }
    // Hints stay null, so the writer uses its default character set, unless the content needs
    // UTF-8.
    Map<EncodeHintType, Object> hints = null;
    String encoding = guessAppropriateEncoding(contentsToEncode);
    if (encoding != null) {
      hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
      hints.put(EncodeHintType.CHARACTER_SET, encoding);
    }
    
    MultiFormatWriter writer = new MultiFormatWriter();
    BitMatrix result;
    try {
      result = writer.encode(contentsToEncode, format, img_width, img_height, hints);
    } catch (IllegalArgumentException iae) {
      // Unsupported format
      return null;
    }
    int width = result.getWidth();
    int height = result.getHeight();
    // Pixels are stored row by row. For example, with width 400 the module at x=3, y=2 lands at
    // index 2*400+3 = 803.
    int[] pixels = new int[width * height];
    for (int y = 0; y < height; y++) {
      int offset = y * width;
      for (int x = 0; x < width; x++) {
        pixels[offset + x] = result.get(x, y) ? BLACK : WHITE;
      }
    }
    
    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    return bitmap;
  }
  
  /**
   * Returns "UTF-8" as soon as one character is above 0xFF, otherwise null. For example, "AB12"
   * gives null, but any text containing U+20AC gives "UTF-8".
   */
  private static String guessAppropriateEncoding(CharSequence contents) {
    // Very crude at the moment
    for (int i = 0; i < contents.length(); i++) {
      if (contents.charAt(i) > 0xFF) {
        return "UTF-8";
      }
    }
    return null;
  }
  
  









	/**
	 * Fetches one reward or promotion. A non-cancelable spinner blocks the screen while the
	 * request runs in the background, then the reply is parsed on the UI thread.
	 */
	private class InfoDownLoadTask extends AsyncTask<String, Void, String> {
		ProgressDialog mDialog;
		 Activity myActivity;
		 String lookupKeySRC;

		 public InfoDownLoadTask(Activity activity, String lookupKeySRC) {
			 myActivity=activity;
			 this.lookupKeySRC = lookupKeySRC;
		 }

		 @Override
		 protected void onPreExecute() {

			 mDialog = new ProgressDialog(myActivity);
			 mDialog.setMessage("Please wait...");
			 mDialog.setCancelable(false);
			 mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			 mDialog.show();
		 }

		 @Override
		 protected String doInBackground(String... urls) {

			 // Stays empty only if downloadUrl itself returns an empty string.
			 String result="";
			 MRRConnection myConnection = new MRRConnection();

			 try {
				 String thisXML;

				 // GENERATE THIS XML COMMAND
				 if (urls[3].equals("C")) {  //REWARD FROM RR
					 thisXML = MRRXMLGenerate.generateXMLForgetLoyaltyMemberOneRW(Constants.StringConstant.MERCHANT_ID.value(), urls[1], urls[2]);
				 } else {   //PROMOTION
					 thisXML = MRRXMLGenerate.generateXMLForgetLoyaltyMemberOnePR(Constants.StringConstant.MERCHANT_ID.value(), urls[1], urls[2]);
				 }


				 result = myConnection.downloadUrl(urls[0], thisXML);

			 } catch (IOException e) {
				 // On an I/O failure a plain message is returned in place of XML, and loadThisPage
				 // receives it like any reply.
				 return "Unable to retrieve web page. URL may be invalid.";
			 }
			 return result;
		 }
		 
		 
		 @Override
		 protected void onPostExecute(String result) {
			 try
		        {
		       	 
	               	// The spinner is dismissed before parsing, so a parsing failure does not leave
	               	// it on screen.
	               	if(mDialog.isShowing()) {
	               		mDialog.dismiss();
	               	}
	               	
	               	// Any exception while parsing or filling the views lands in the catch below
	               	// and becomes a toast.
	               	loadThisPage(result);
	        	
		        } catch (Exception e) {
		        	
		       	 //DISPLAY ERROR MESSAGE TO USER.
	       		 Toast toast = Toast.makeText(getApplicationContext(), "Unable to retrieve information at this time", Toast.LENGTH_LONG);
	       		 toast.show();
		        	
		        }
		      
		 }
		
		private void loadThisPage(String result) {
	       
	        HashMap<String, String> map = new HashMap<String, String>();
        	
        	XMLParser parser = new XMLParser();
    		Document doc = parser.getDomElement(result); // getting DOM element
    		
    		TextView tHeader = (TextView) myActivity.findViewById(R.id.dealsoffers2a_offerHDR);
    		Button tBarcode = (Button) myActivity.findViewById(R.id.dealsoffers2a_btnViewBarcode);
    		NodeList nl = null;
    		
    		// The result element name must match the request sent in doInBackground:
    		// GetMAWOneResult for rewards and GetMPROneResult for promotions.
    		if (lookupKeySRC.equals("C")) { 
	       		nl = doc.getElementsByTagName("GetMAWOneResult");
	    	} else {
	    		nl = doc.getElementsByTagName("GetMPROneResult");
	    	}
    		
    		String bNotFound = "";
    		String bERR = "";
    		boolean bFound = false;
    		
    		// looping through all result nodes
    		for (int i = 0; i < nl.getLength(); i++) {
    			    			
    		    Element e = (Element) nl.item(i);
    		    bNotFound = parser.getValue(e, "bNotFound");
    		    bERR = parser.getValue(e, "bERR");
    		   
    		    //STORE THE OFFER FIELDS
    		    if ((bNotFound != null) && (bERR != null)) {
    		    	 map.put("mybNotFound", parser.getValue(e, "mybNotFound"));
    		    	 map.put("mybERR", parser.getValue(e, "mybERR"));
    		    	 map.put("offerHDR", parser.getValue(e, "offerHDR")); //DEALS-OFFERS HDR.
    		    	 map.put("offerDesc", parser.getValue(e, "offerDesc")); 
    		    	 map.put("offerExpire", parser.getValue(e, "offerExpire"));  //EXPIRATION DATE.
    		    	 map.put("offerDisclaimer", parser.getValue(e, "offerDisclaimer"));
    		    	 map.put("offerBarcode", parser.getValue(e, "offerBarcode")); 
    		    	 map.put("offerCode", parser.getValue(e, "offerCode")); 
    		    	 map.put("offerFound", parser.getValue(e, "offerFound")); 
    		    	 map.put("offerHTML", parser.getValue(e, "offerHTML")); //INFORMATION TO DISPLAY ON WEB.
    		    	 map.put("offerRedeemWarning", parser.getValue(e, "offerRedeemWarning"));
    		    		
    		    		bFound = true;
    		    }
    		}
    		
    		
    		
    		// SHOW THE OFFER ONLY IF bFound = true
    		if (bFound) {
    			// The offer is shown only when both flags are literally "false"; any other text
    			// counts as not found.
    			if ((bNotFound.equals("false")) && (bERR.equals("false"))) {
    		    	tHeader.setText(map.get("offerHDR")); 
    		    	tHeader.setVisibility(View.VISIBLE); 
    		    	
    		    	((Button) myActivity.findViewById(R.id.dealsoffers2a_btnUseNow)).setVisibility(View.VISIBLE);
    		    	
    		    	//GET WARNING MESSAGE FOR THIS REDEMPTION OR USE "ARE YOU SURE TO REDEEM THIS...." AS DEFAULT
    		    	String myofferRedeemWarning;                          	
					try {
	    		    	// A blank warning falls back to the default question. A missing one makes
	    		    	// trim throw, and the catch uses the same default.
	    		    	if (!(map.get("offerRedeemWarning")).trim().equals("")) {
	                            	myofferRedeemWarning =   (map.get("offerRedeemWarning")).trim();
	                            	
	                            } else {
	                            	myofferRedeemWarning = "Are you sure you wish to redeem this item?";
	                            }
	    		    	} catch (Exception e) {
	                            	myofferRedeemWarning = "Are you sure you wish to redeem this item?";
	                    }
	    		    	try
	                    {
	                            // A blank or missing offerCode leaves lookupOfferCode unchanged,
	                            // which is empty on first load.
	                            if (!(map.get("offerCode")).trim().equals("")) {
	                            	lookupOfferCode =   (map.get("offerCode")).trim();
	                            } 
	    		    	} catch (Exception e) {
	                    		//NULL VALUE- DON'T DO ANYTHING.
	                    }
		                	
	    		    	//DISPLAY WEB WITH ADDITIONAL INFORMATION FOR THIS OFFERS/REWARD.				
	                    try {
	                    	// The HTML is URL-encoded and '+' is turned back into spaces, so
	                    	// loadData gets percent-encoded markup with plain spaces. For example,
	                    	// "a b" becomes "a+b" and then "a b", while a literal '+' stays as
	                    	// %2B.
	                    	mWebView.loadData(URLEncoder.encode(map.get("offerHTML"), "UTF-8").replaceAll("\\+", " "), "text/html", "UTF-8");
	                    } catch (UnsupportedEncodingException e) {}
		        		
	                    mWebView.setVisibility(View.VISIBLE); 
	                    
	                    // A final copy is needed so the click listener below can read the warning.
	                    final String myofferRedeemWarningFinal = myofferRedeemWarning.trim(); 

	                    //POPUP A DIALOG FOR CONFIRMATION TO REDEEM AWARD OR JUST TO VIEW IT.
	                    ((Button) myActivity.findViewById(R.id.dealsoffers2a_btnUseNow)).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						
																AlertDialog.Builder alert= new AlertDialog.Builder(myActivity);
																alert.setTitle("Redeem");
																alert.setMessage(myofferRedeemWarningFinal);
																alert.setPositiveButton("OK",new DialogInterface.OnClickListener() {
														            public void onClick(DialogInterface dialog,int which) {
														            	//RUN ASYNCTASK TO REDEEM REWARD/OFFER.
														 				new asyncRedeemRewardOffer(myActivity).execute();
																	}
														          });

														          alert.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
														              public void onClick(DialogInterface dialog,int which) {
														              }});
														          alert.show();

						}
	                    });
	                                      
	                    //BARCODE SETTINGS
	                    
	                    if ((map.get("offerBarcode") != null) && (!(map.get("offerBarcode")).equals(""))) {
                        	String thisBarcode = (map.get("offerBarcode")).trim();
                        	
                        	try {
	                        	Bitmap bitmap = null;
	                        	
	                        	
	        	            	// Barcode type "2" gives a 400x400 QR code; any other setting
	        	            	// gives a 600x200 Code 39 barcode.
	        	            	if (Constants.StringConstant.DEFAULT_BarCodeType.value.trim().equals("2")) {
	        	            		
	        	            		bitmap = encodeAsBitmap(thisBarcode, BarcodeFormat.QR_CODE, 400, 400); // new qr code
	        	        			
	        	            	} else {
	        	            	
	        	            		bitmap = encodeAsBitmap(thisBarcode, BarcodeFormat.CODE_39, 600, 200); //CODE_39 BARCODE
	        	        			// With a scale of 1 by 1, createBitmap returns a copy at the
	        	        			// same size as the encoded bitmap.
	        	        			Matrix m = new Matrix();
		        	            	m.postScale(1, 1);
		        	                      	            		
	        	            		bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
	        	            	
	        	            	}
        	            	
	        	    	        //load bitmap otto the image view
	        	    	        ImageView imageView = (ImageView) myActivity.findViewById(R.id.dealsoffers2a_viewbarcode);
	        	    	        imageView.setImageBitmap(bitmap);
	        	    	        
                        	} catch (WriterException e) {
                        	}

	                        
                        } else {
	        	    	//HIDE BARCODE SECTION
	                            myActivity.findViewById(R.id.dealsoffers2a_viewbarcode).setVisibility(View.GONE);
                        }
                			  		    	
    		    		
    		
    			} else {
    		    	((TextView) myActivity.findViewById(R.id.dealsoffers2a_notfound)).setVisibility(View.VISIBLE);
    		    									
					tHeader.setVisibility(View.GONE);
					
					mWebView.setVisibility(View.GONE); 
    			}
    		} else {
		    	((TextView) myActivity.findViewById(R.id.dealsoffers2a_notfound)).setVisibility(View.VISIBLE);
		    	
				
				tHeader.setVisibility(View.GONE);
				
				mWebView.setVisibility(View.GONE); 
    		}
		}
	}
	
	
	
	
/**
 * Posts the redemption. It reads the outer activity's fields rather than execute arguments, so it
 * is started with no parameters.
 */
private class asyncRedeemRewardOffer extends AsyncTask<String, Void, String> {
		
		 ProgressDialog mDialog;
		 Activity myActivity;
		 	
		public asyncRedeemRewardOffer(Activity activity) {
			 myActivity=activity;
		 }
		 
		 @Override
		 protected void onPreExecute() {
		 
			 mDialog = new ProgressDialog(myActivity);
			 mDialog.setMessage("Please wait...");
			 mDialog.setCancelable(false);
			 mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			 mDialog.show();
		 }

		 @Override
		 protected String doInBackground(String... urls) {
			
		 	String result="";

		 	MRRConnection myConnection = new MRRConnection();
		 	
			try {
		 		
				String thisXML;
				
				
		 		//GENERATE THIS XML COMMAND
				if (lookupKeySRC.equals("C")) {
						thisXML = MRRXMLGenerate.generateXMLForPOSTMVisitRedCert(Constants.StringConstant.MERCHANT_ID.value(), loyaltymemberMIX, lookupOfferCode); //REWARD FROM RR
				} else {
						thisXML = MRRXMLGenerate.generateXMLForPOSTMVisitRedPR(Constants.StringConstant.MERCHANT_ID.value(), loyaltymemberMIX, lookupKey); //REWARD FROM PROMOTION
				}                			
		 		
					result = myConnection.downloadUrl(mUrl, thisXML);
		 		
		 		} catch (IOException e) {
		 			return "Unable to retrieve web page. URL may be invalid.";
		 		}
		 		return result;
		 }
		 
		 @Override
		 protected void onPostExecute(String result) {
			 try
		        {
		       		 
	               	if(mDialog.isShowing()) {
	               		mDialog.dismiss();
	               	}
	               	
	               	loadThisPage(result);
	               	
		        } catch (Exception e) {
		        	
		       	 	//DISPLAY ERROR MESSAGE TO USER.
	       		 Toast toast = Toast.makeText(getApplicationContext(), "Unable to retrieve information at this time", Toast.LENGTH_LONG);
	       		 toast.show();
		        }
		 }
		
		/**
		 * Reads iResult, addlMsg and iRedeemTimer from the result node; with several nodes the
		 * last one wins. With no node, iResult stays "" and the error dialog is shown.
		 */
		private void loadThisPage(String result) {
			String iResult = "";
			String redeemTimer = "0";
			String addlMsg = "";
	       
           
	        String MyMsgTitle = "Error";
	        
	        //SETUP MSG.
	        String MyMsg = "";
	    	boolean showDialog = false;
	    	
           
	        ArrayList<HashMap<String, String>> menuItems = new ArrayList<HashMap<String, String>>();

        	
        	XMLParser parser = new XMLParser();
    		Document doc = parser.getDomElement(result); // getting DOM element
    		
    		NodeList nl;
    		
    		// The result tag must match the command built in doInBackground: the Cert result for
    		// rewards and the PR result for promotions.
    		if (lookupKeySRC.equals("C")) { 
	       		nl = doc.getElementsByTagName("POSTMVisitRedCertResult");
	    	} else {
	    		nl = doc.getElementsByTagName("POSTMVisitRedPRResult");
	    	}
    		
    		HashMap<String, String> map;
    		
    		// looping through all result nodes
    		for (int i = 0; i < nl.getLength(); i++) {
    			
    		    map = new HashMap<String, String>();
    		    Element e = (Element) nl.item(i);  
    		 
    		    iResult = parser.getValue(e, "iResult");
    		    addlMsg = parser.getValue(e, "addlMsg");
    		    redeemTimer = parser.getValue(e, "iRedeemTimer");

    		}
          
	           
	        // Only "1" counts as success; every other value, including empty, falls to the error
	        // dialog.
	        if (iResult.equals("1"))   {	//SUCCESS. AWARD USED.
	        	
	            // From now on, home and back ask before leaving the page.
	            inExitWarning = "Y";
	            
	        	//START COUNTDOWN TIMER CODE ===================
	            final long VISIT_TIME_IN_MILLIS = (new Double(redeemTimer)).intValue() * 1000 * 60; // INITIAL TIME FROM SERVER.
	    		
	            //BRING IN THE TIMER SECTION AND HIDE USE NOW BUTTON.
	            myActivity.findViewById(R.id.dealsoffers2a_btnUseNow).setVisibility(View.GONE);
	            myActivity.findViewById(R.id.dealsoffers2a_countdown).setVisibility(View.VISIBLE);
	            ((TextView) myActivity.findViewById(R.id.dealsoffers2a_countdown2)).setText(addlMsg);
	            myActivity.findViewById(R.id.dealsoffers2a_countdown2).setVisibility(View.VISIBLE);
	            
	            //START COUNTDOWN TO TIMEOUT SESSION
		            new CountDownTimer(VISIT_TIME_IN_MILLIS, 1000) { //TIME LEFT FOR VISIT, DECREMENT TIME EVERY 1 SECOND.

		                  @Override
		                  public void onTick(long millisUntilFinished) {
				                    // For example, 125000 ms left is 125 seconds, which gives 2
				                    // minutes and 5 seconds and shows "Time Remaining: 2:05".
				                    int minutes = (int)((millisUntilFinished / 1000) / 60);
				                    int seconds = (int)((millisUntilFinished / 1000) % 60);
				                    
				                    
				                    ((TextView) myActivity.findViewById(R.id.dealsoffers2a_countdown)).setText(String.format("Time Remaining: %s:%02d", String.valueOf(minutes), seconds));
		                  }

		                  @Override
		                  public void onFinish() {
		                        ((TextView) myActivity.findViewById(R.id.dealsoffers2a_countdown)).setText("Time has run out.");
		                        
		                  }
		                }.start(); 
	       
	        } else {
       	 		// The dialog is titled "Error" and has only an OK button that closes it.
       	 		MyMsg = "Unable to process your request at this time.  Please try again.";
       	 		showDialog = true;
	        }
             
           
           if (showDialog) {
	           //DISPLAY DIALOG BOX TO TELL USER OF BAD RESPONSE FROM SERVER.
			AlertDialog.Builder alert= new AlertDialog.Builder(myActivity);
	   		alert.setMessage(MyMsg)
	   			 .setTitle(MyMsgTitle)
	   			 .setPositiveButton("OK",null);
	   		alert.create().show();
           }
	        
		}
	}

}
