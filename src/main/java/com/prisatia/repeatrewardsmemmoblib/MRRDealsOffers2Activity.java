/*
 * Shows a single offer for the saved loyalty member. onCreate reads a lookup key and its source
 * from the intent extras and starts InfoDownLoadTask, which posts one of two XML requests through
 * MRRConnection off the UI thread. Back on the UI thread, it parses the reply, fills the header
 * and web view with the offer HTML, and draws the offer barcode through encodeAsBitmap. When no
 * usable result element is found, or its flags are not both "false", only the "not found" text is
 * shown.
 */
package com.prisatia.repeatrewardsmemmoblib;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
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
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class MRRDealsOffers2Activity extends MRRMenuNonActivity {
    private static final String theGAPageName = "RRA_RewardsOffers2";
	/**
	 * Fully opaque ARGB colours used for set and unset barcode modules.
	 */
	private static final int WHITE = 0xFFFFFFFF;
	private static final int BLACK = 0xFF000000;
	WebView mWebView; 
	private static final String mUrl = Constants.StringConstant.MERCHANT_URL.value();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Written before super.onCreate, so the shared page-name constant already holds this
		// page's name when the base class's onCreate runs.
		Constants.StringConstant.DEFAULT_GOOGLEANYLISTICS_PAGENAME.setthisvlaue(theGAPageName);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dealsoffers2); 
		// getActionBar is only available from Honeycomb on, so older devices skip the up button.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			ActionBar myactionbar = getActionBar();
			myactionbar.setDisplayHomeAsUpEnabled(true);
		}
		mWebView = (WebView) this.findViewById(R.id.dealsoffers2_info); 
		((TextView)findViewById(R.id.dealsoffers2_notfound)).setVisibility(View.GONE);
		findViewById(R.id.dealsoffers2_btnViewBarcode).setVisibility(View.GONE);
		SharedPreferences getPrefs = getSharedPreferences("RRInfoSaved",MODE_PRIVATE);
		Bundle extras = getIntent().getExtras();
		String theKeyToLookUp = extras.getString("RRKeyToLookUp");
		String theKeyToLookUpSRC = extras.getString("RRKeyToLookUpSource");
		String theLoyaltyMember = getPrefs.getString("loyaltymemberMIX", "");
		InfoDownLoadTask mInfoDownLoadTask = new InfoDownLoadTask(MRRDealsOffers2Activity.this, theKeyToLookUpSRC);
		// doInBackground reads these by position: urls[0] is the endpoint, [1] the member, [2] the
		// key and [3] the source.
		mInfoDownLoadTask.execute(mUrl, theLoyaltyMember, theKeyToLookUp, theKeyToLookUpSRC);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Exceptions from the web view's pause are caught and ignored so the activity's own pause
		// still completes.
		try
		{
			mWebView.onPause();
		}
		catch (Exception escape)
		{
			String theExep = escape.toString();
		}
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		try
		{
			mWebView.onResume();
		}
		catch (Exception escape)
		{
			String theExep = escape.toString();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	/**
	 * Returns null for null contents or when the writer rejects them with
	 * IllegalArgumentException, while WriterException reaches the caller. Each matrix cell becomes
	 * one pixel, so a 400x400 QR result fills 160000 ints; the bitmap takes the matrix's size, not
	 * necessarily the requested one.
	 */
	Bitmap encodeAsBitmap(String contents, BarcodeFormat format, int desiredWidth,
		      int desiredHeight) throws WriterException {
		    if (contents == null) {
		    	return null;
		    }
		    Map<EncodeHintType,Object> hints = null;
		    String encoding = guessAppropriateEncoding(contents);
		    if (encoding != null) {
		      hints = new EnumMap<EncodeHintType,Object>(EncodeHintType.class);
		      hints.put(EncodeHintType.CHARACTER_SET, encoding);
		    }
		    MultiFormatWriter writer = new MultiFormatWriter();
		    BitMatrix result = null;
		    try {
		    	result = writer.encode(contents, format, desiredWidth, desiredHeight, hints);
		    } catch (IllegalArgumentException iae) {
		    	return null;
		    }
		    int width = result.getWidth();
		    int height = result.getHeight();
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
	 * Any character above 0xFF selects UTF-8. For "Café", every character (é is 0xE9) is at most
	 * 0xFF, so null is returned and the writer uses its default character set.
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
	
	private class InfoDownLoadTask extends AsyncTask<String, Void, String>
	{
		ProgressDialog mDialog; 
		Activity activity; 
		String lookupKeySRC; 
		public InfoDownLoadTask(Activity a, String lookupkeysrc)
		{
			activity = a;
			lookupKeySRC = lookupkeysrc; 
		}
		@Override
		protected void onPreExecute()
		{
			mDialog = new ProgressDialog(activity);
			mDialog.setMessage("Please wait...");
			// The dialog cannot be cancelled, so it stays up until onPostExecute dismisses it.
			mDialog.setCancelable(false);
			mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mDialog.show();
		}
		@Override
		protected String doInBackground(String... urls)
		{
			String theXML = ""; 
			MRRConnection mMRRConnection = new MRRConnection();
			try
			{
				// Source "C" picks one request generator; any other source value picks the other.
				if (urls[3].equals("C"))
				{
					theXML = MRRXMLGenerate.generateXMLForgetLoyaltyMemberOneRW(Constants.StringConstant.MERCHANT_ID.value(), urls[1], urls[2]);
				}
				else
				{
					theXML = MRRXMLGenerate.generateXMLForgetLoyaltyMemberOnePR(Constants.StringConstant.MERCHANT_ID.value(), urls[1], urls[2]);
				}
				// downloadUrl returns error text for most request failures, so the result passed
				// on may be a plain message rather than XML.
				return mMRRConnection.downloadUrl(urls[0], theXML);
			}
			catch (IOException e)
			{
				return "Unable to retrieve web page. URL may be invalid.";
			}
		}
		@Override
		protected void onPostExecute(String result)
		{
			try
			{
				// Any exception from parsing or filling the views lands in the catch below and is
				// reported as a long toast.
				if (mDialog.isShowing())
				{
					mDialog.dismiss();
				}
				loadThisPage(result);
			}
			catch (Exception emptyex)
			{
				Context context = getApplicationContext();
		        int duration = Toast.LENGTH_LONG;
		        Toast toast = Toast.makeText(context , "Unable to retrieve information at this time", duration);
		        toast.show();
			}
		}
		private void loadThisPage(String result)
		{
			HashMap<String, String> map = new HashMap<String, String>();                
			XMLParser parser = new XMLParser();
			Document doc = parser.getDomElement(result);
			String myNotFound = "";
			String myErr = "";
			boolean isFound = false;
			TextView myStartHeader = ((TextView)activity.findViewById(R.id.dealsoffers2_offerHDR));
			final Button btnViewBarcode = ((Button)activity.findViewById(R.id.dealsoffers2_btnViewBarcode));
			NodeList nl = null;
			// The result tag must match the request chosen from the same source in doInBackground.
			if ( lookupKeySRC.equals("C"))
			{
				nl = doc.getElementsByTagName("GetMAWOneResult");
			}
			else
			{
				nl = doc.getElementsByTagName("GetMPROneResult");
			}
			for (int i = 0; i < nl.getLength(); i++)
			{ 	
	            Element e = (Element) nl.item(i);
	            myNotFound = parser.getValue(e, "bNotFound");
	            myErr = parser.getValue(e, "bERR");
	            // Only elements where both flag values are non-null are used; when several
	            // qualify, later ones overwrite the map entries.
	            if (myNotFound != null && myErr != null)
	            {
		            map.put("mybNotFound", parser.getValue(e, "mybNotFound"));
		            map.put("mybERR", parser.getValue(e, "mybERR"));
		            map.put("offerHDR", parser.getValue(e, "offerHDR"));
		            map.put("offerDesc", parser.getValue(e, "offerDesc"));
		            map.put("offerExpire", parser.getValue(e, "offerExpire"));
		            map.put("offerDisclaimer", parser.getValue(e, "offerDisclaimer"));
		            map.put("offerBarcode", parser.getValue(e, "offerBarcode"));
		            map.put("offerCode", parser.getValue(e, "offerCode"));
		            map.put("offerFound", parser.getValue(e, "offerFound"));
		            map.put("offerHTML", parser.getValue(e, "offerHTML"));
		            isFound = true;
	            }
			}
			if (isFound)
			{
				// The offer is shown only when both flags are exactly "false"; a value such as
				// "true" or "False" leads to the "not found" branch.
				if (myNotFound.equals("false") && myErr.equals("false"))
				{
					myStartHeader.setText(map.get("offerHDR"));
					myStartHeader.setVisibility(View.VISIBLE);	
					String data = "";
					try
					{
						// URL-encoding escapes characters such as # and % that loadData would
						// misread, and plus signs are turned back into spaces. For example, "a b#"
						// becomes "a+b%23" and then "a b%23"; a literal + was already encoded as
						// %2B, so it survives.
						data = URLEncoder.encode(map.get("offerHTML"), "UTF-8");
						data = data.replaceAll("\\+"," ");
						mWebView.loadData(data, "text/html", "UTF-8");
					}
					catch (UnsupportedEncodingException empty)
					{
						//	Nothing to do. 
					}
					// The web view is made visible even if encoding failed and nothing was loaded.
					mWebView.setVisibility(View.VISIBLE);					
					if (map.get("offerBarcode") != null && !map.get("offerBarcode").equals(""))
					{
						String barcodeValue = "";
						barcodeValue = map.get("offerBarcode").trim();
						String qrCodeData = barcodeValue;
						String qrCodeCode_39 = barcodeValue;
						
			    		try 
			    		{
			    			Bitmap bitmap;
			    			
			    			// A barcode type of "2" draws a 400x400 QR code; any other value draws
			    			// a 600x200 Code 39 barcode.
			    			if (Constants.StringConstant.DEFAULT_BarCodeType.value.trim().equals("2"))
			    			{
			    				bitmap =  encodeAsBitmap(qrCodeData, BarcodeFormat.QR_CODE, 400, 400);
			    			}
			    			else
			    			{
			    				bitmap = encodeAsBitmap(qrCodeCode_39, BarcodeFormat.CODE_39, 600, 200);
			    			}
			    			// Scaling by 1.0 on both axes with filtering makes a same-size copy of
			    			// the Code 39 bitmap.
			    			if (!Constants.StringConstant.DEFAULT_BarCodeType.value.trim().equals("2"))
			    			{
			    				int widthSize = bitmap.getWidth(); 
			    				int heightSize = bitmap.getHeight();
			    				Matrix matrix = new Matrix();
			    				matrix.postScale(1.0f, 1.0f);
			    				bitmap = Bitmap.createBitmap(bitmap, 0, 0, widthSize, heightSize, matrix, true);
			    			}
			        		ImageView theQRImage = ((ImageView)activity.findViewById(R.id.dealsoffers2_viewbarcode));
			        		theQRImage.setImageBitmap(bitmap);
			        	}
			    		catch (WriterException e)
			    		{	
			    			//We won't blow-up but we will look like we did not have a barcode
			    		}
					}
					else
					{
						// The image view is hidden only when there is no barcode value; after a
						// WriterException it stays visible with no bitmap set.
						activity.findViewById(R.id.dealsoffers2_viewbarcode).setVisibility(View.GONE);
					}
				}
				else
				{		
					((TextView)activity.findViewById(R.id.dealsoffers2_notfound)).setVisibility(View.VISIBLE);
					// Header and web view are hidden so only the "not found" text remains.
					myStartHeader.setVisibility(View.GONE);	
					mWebView.setVisibility(View.GONE);
				}
			}
			else
			{
				((TextView)activity.findViewById(R.id.dealsoffers2_notfound)).setVisibility(View.VISIBLE);
				// No qualifying result element was found, so the view falls back to the same "not
				// found" layout.
				myStartHeader.setVisibility(View.GONE);	
				mWebView.setVisibility(View.GONE);
			}
		}
	}
}
