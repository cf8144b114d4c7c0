/*
 * Shows the splash image with a looping fade-in while a background task downloads merchant
 * settings; once they arrive, it opens the home screen. On create it saves the merchant access
 * code and ID into the "RRInfoSaved" preferences and asks Firebase for an instance token, which is
 * stored in the same file. Each resume reads saved member data from that file and posts it as an
 * XML request. The reply is parsed on the UI thread and copied into the RRColorVars and SMBtns
 * singletons and Constants.StringConstant values. Two string flags shared by the task and the
 * animation listener decide whether the loop restarts, stops or moves on.
 */
package com.prisatia.repeatrewardsmemmoblib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.prisatia.helper.HelperStuff;
import com.prisatia.helper.RRColorVars;
import com.prisatia.helper.SMBtns;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class MRRSplashActivity extends MRRActivity
{
	/**
	 * Request code handed to getErrorDialog when Play services reports a user-recoverable problem.
	 */
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	static final String TAG = "PrisaTia";
	/**
	 * Read once, when the class loads; doInBackground posts to this value.
	 */
	private static final String mUrl = Constants.StringConstant.MERCHANT_URL.value();
	
	/**
	 * Set to "Y" by loadColorVars after a reply with validMerchLoc "Y". At the next animation end
	 * this sends the user on to MRRHomeActivity.
	 */
	private String colorsLoaded = "N";
	/**
	 * Set to "Y" once a failure toast has been shown. The animation loop then stops instead of
	 * restarting or showing a second toast.
	 */
	private String colorsLoadedMessage = "N";
	/**
	 * Counts finished fade passes since the last onResume; caps how long the splash waits before
	 * giving up.
	 */
	private int aniCount = 0;
	
	Context context;
	SharedPreferences prefs;
	String regid;
	String SENDER_ID = "YOUR_SENDER_ID";
	AtomicInteger msgId = new AtomicInteger();
	/**
	 * Kept so the anonymous animation listener can name the activity as the Intent source, since
	 * `this` there is the listener.
	 */
	private Activity myACT;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splashscreen);
		
		context = getApplicationContext();
		myACT = MRRSplashActivity.this;
		
		
		/// save off some default stuff
		SharedPreferences merchinfo = this.getSharedPreferences("RRInfoSaved", MODE_PRIVATE);
        // commit() writes synchronously, so both values are stored before anything started later
        // in this method reads the file.
        SharedPreferences.Editor prefEditor = merchinfo.edit();
        prefEditor.putString("MERCHANT_ACCESSCODE", Constants.StringConstant.MERCHANT_ACCESSCODE.value());
        prefEditor.putString("MERCHANT_ID", Constants.StringConstant.MERCHANT_ID.value());
        prefEditor.commit();

/// go get this info
		FirebaseInstanceId.getInstance().getInstanceId()
				.addOnSuccessListener(this, new OnSuccessListener<InstanceIdResult>() {
					@Override
					public void onSuccess(InstanceIdResult instanceIdResult) {
						String newToken = instanceIdResult.getToken();
						Log.e("newToken",newToken);
						// Overwrites PROPERTY_REG_ID in RRInfoSaved. onResume reads that key
						// before building the request, so a token arriving after the download has
						// started is only sent on a later resume.
						sendRegistrationToServer(newToken);
					}
				});
        
        // onResume also calls startAnimating, so a fresh launch starts the fade from both places.
        startAnimating();
	}
	
	/**
	 * Each call loads a new fade_in animation, starts it on the splash image and attaches a
	 * listener whose onAnimationEnd may call this method again. The loop is therefore a chain of
	 * callbacks rather than a repeat count on the animation.
	 */
	private void startAnimating()
	{

		final ImageView img1 = (ImageView) findViewById(R.id.imageViewSplash);
		final Animation in = AnimationUtils.loadAnimation(this, R.anim.fade_in);

		img1.startAnimation(in);
		// The listener is attached just after the start; its callbacks come during later frames on
		// the UI thread, after this method has returned.
		in.setAnimationListener(new Animation.AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation animation)
			{
				
				
			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{
			
			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
				// Success is tested before the counter, so a reply that lands during any pass
				// leads to the home screen at that pass's end, even after the tenth.
				if (colorsLoaded.equals("N"))
				{
					aniCount++;
					// Example: ends one to nine restart the fade (aniCount 1..9). The tenth end
					// sets aniCount to 10 and shows the toast instead, leaving the splash still on
					// screen.
					if (aniCount < 10)
					{
						// If the download already failed and showed its own toast, the loop simply
						// stops here without a second message.
						if (colorsLoadedMessage.equals("N"))
						{
							 startAnimating();
						}
					}
					else
					{
						// Only toasts when the task has not reported a failure itself, so the user
						// sees one message.
						if (colorsLoadedMessage.equals("N"))
						{
							 Toast.makeText(getApplicationContext(), "Unable to retrieve information from internet", Toast.LENGTH_LONG).show();
						}
					}
				}
				else
				{
					// NEW_TASK with CLEAR_TOP plus finish() removes the splash, so Back from the
					// home screen does not return here.
					Intent intent = new Intent(myACT, MRRHomeActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                startActivity(intent);
	                finish();
				}
				
			}
		});
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Stops the running fade while the activity is not in the foreground; onResume starts a
		// new one.
		final ImageView img1 = (ImageView) findViewById(R.id.imageViewSplash);
		img1.clearAnimation();
		
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		// May show Play services' repair dialog, or finish the activity when the device cannot be
		// fixed; the rest of onResume still runs.
		checkPlayServices();
		
		SharedPreferences merchinfo = this.getSharedPreferences("RRInfoSaved", MODE_PRIVATE);
		// RRUIDD is written by loadColorVars from an earlier reply, so it is empty on the first
		// run.
		String rruid = merchinfo.getString("RRUIDD", "");
		String gcmRegistrationId = merchinfo.getString(Constants.StringConstant.PROPERTY_REG_ID.value(), "");
		String loyaltyType = merchinfo.getString("typeDefault", "M");
		String memberID = merchinfo.getString("loyaltymemberMIX", "");
		// The member ID is only sent for loyalty type "L". Example: with no saved typeDefault the
		// type reads "M", so an empty member ID is sent even if one is stored.
		if (loyaltyType.equals("L") && ! memberID.equals(""))
		{
			memberID = memberID.trim();
		}
		else
		{
			memberID = "";
		}

		// Resetting all three values lets a retry after a failure, such as returning to the app,
		// run the full loop again.
		colorsLoaded  = "N";
		colorsLoadedMessage  = "N";
		aniCount = 0;
		// A new task is made on every resume, since an AsyncTask instance can be executed only
		// once.
		InfoDownLoadTaskMerchDev infoDownload = new InfoDownLoadTaskMerchDev(this);
		// Argument order sets the params indexes: 1 is rruid, 2 the registration ID, 3 the member
		// ID.
		infoDownload.execute(mUrl, rruid, gcmRegistrationId, memberID);
		
		startAnimating();
		
	}
	
	/**
	 * Returns true only when Play services reports SUCCESS. A recoverable error shows the platform
	 * dialog, any other error finishes the activity, and both return false.
	 */
	private boolean checkPlayServices()
	{
	    int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
	    
	    if (resultCode != ConnectionResult.SUCCESS)
	    {
	        if (GooglePlayServicesUtil.isUserRecoverableError(resultCode))
	        {
	            GooglePlayServicesUtil.getErrorDialog(resultCode, this, PLAY_SERVICES_RESOLUTION_REQUEST).show();
	        }
	        else
	        {
	            Log.i(TAG, "This device is not supported.");
	            finish();
	        }
	        return false;
	    }
	    return true;
	}
	
	/**
	 * Gets the current registration ID for application on GCM service, if there is one.
	 * If result is empty, the app needs to register.
	 * @return registration ID, or empty string if there is no existing registration ID.
	 */
	private String getRegistrationId(Context context)
	{
	    // getGCMPreferences returns the same RRInfoSaved file, so registration data shares storage
	    // with the merchant info.
	    final SharedPreferences prefs = getGCMPreferences(context);
	    String registrationId = prefs.getString(Constants.StringConstant.PROPERTY_REG_ID.value(), "");
	    if (registrationId.isEmpty())
	    {
	        Log.i(TAG, "Registration not found.");
	        return "";
	    }

	    // Check if app was updated; the stored regID is not guaranteed to work with the new app version.
	    int registeredVersion = prefs.getInt("appVersion", Integer.MIN_VALUE);
	    // A stored ID counts only when the saved appVersion equals the current versionCode. With
	    // no saved version the default Integer.MIN_VALUE is what gets compared.
	    int currentVersion = getAppVersion(context);
	    if (registeredVersion != currentVersion)
	    {
	        Log.i(TAG, "App version changed.");
	        return "";
	    }
	    Log.i(TAG, "App version changed.");
	    return registrationId;
	}
	
	private SharedPreferences getGCMPreferences(Context context)
	{
	    // Uses the activity itself whatever context is passed in.
	    return this.getSharedPreferences("RRInfoSaved",  MODE_PRIVATE);
	}
	
	/**
	 * @return Application's version code from the {@code PackageManager}.
	 */
	private static int getAppVersion(Context context)
	{
	    try
	    {
	        // Flags 0 ask only for basic package info, which is enough for versionCode.
	        PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
	        return packageInfo.versionCode;
	    }
	    catch (PackageManager.NameNotFoundException e)
	    {
	        // The app's own package should always be found, so this is treated as a fatal runtime
	        // error rather than returned.
	        throw new RuntimeException("Could not get package name: " + e);
	    }
	}

	/**
	 * Stores the registration ID and the app versionCode in the application's
	 * {@code SharedPreferences}.
	 *
	 * @param context application's context.
	 * @param regId registration ID
	 */
	private void storeRegistrationId(Context context, String regId)
	{
	    final SharedPreferences prefs = getGCMPreferences(context);
	    // Saving the versionCode beside the ID is what lets getRegistrationId reject IDs stored by
	    // a different build.
	    int appVersion = getAppVersion(context);
	    Log.i(TAG, "Saving regId on app version " + appVersion);
	    SharedPreferences.Editor editor = prefs.edit();
	    editor.putString(Constants.StringConstant.PROPERTY_REG_ID.value(), regId);
	    editor.putInt("appVersion", appVersion);
	    editor.commit();
	}
	
	/**
	 * Only writes the token under PROPERTY_REG_ID in RRInfoSaved, with commit(). Unlike
	 * storeRegistrationId it does not save appVersion.
	 */
	private void sendRegistrationToServer(String token)
	{
        SharedPreferences preferences = this.getSharedPreferences("RRInfoSaved", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(Constants.StringConstant.PROPERTY_REG_ID.value(), token);
        editor.commit();
	}
	
	private void sendRegistrationIdToBackend()
	{
	}

	/**
	 * Returning true with no items inflated leaves the options menu empty.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return true;
	}

	/**
	 * Non-static inner class, so it writes the activity's colorsLoaded and colorsLoadedMessage
	 * fields and uses its preferences directly. doInBackground runs off the UI thread;
	 * onPostExecute and loadColorVars run on it, where the animation listener reads the same
	 * fields.
	 */
	private class InfoDownLoadTaskMerchDev extends AsyncTask<String, Void, String>
	{
		Activity activity;

		public InfoDownLoadTaskMerchDev(Activity activity)
		{
			this.activity = activity;
		}

		@Override
		protected void onPreExecute()
		{
		
			
		}

		@Override
		protected String doInBackground(String... params)
		{
			// params comes from the execute() call: params[0] is the url.
			String response = "";
			MRRConnection connection = new MRRConnection();
			// The request XML combines the merchant ID constant with params 1 to 3, in the order
			// onResume passed them.
			String xmlgen = MRRXMLGenerate.generateXMLForgetMerchDev(Constants.StringConstant.MERCHANT_ID.value(), params[1],params[2], params[3] );
			try
			{
				response = connection.downloadUrl(mUrl, xmlgen);
			}
			catch (IOException e)
			{
				// A network failure returns a plain message instead of XML; onPostExecute passes
				// it to loadColorVars like any other response.
				return "Unable to retrieve information.";
			}
			return response;
		}

		// onPostExecute loads the downloaded merchant settings.
		@Override
		protected void onPostExecute(String response)
		{

			
			// Any exception while parsing or applying the reply stops the animation loop through
			// colorsLoadedMessage and shows a single toast.
			try
			{
				loadColorVars(response);
			}
			catch (Exception e)
			{
				colorsLoadedMessage = "Y";
				Toast.makeText(getApplicationContext(), "Unable to retrieve information at this time", Toast.LENGTH_LONG).show();
			}
		}
		
		/**
		 * Flattens every child element of each GetMerchDevResult node into one tag-to-text map,
		 * then applies it only when validMerchLoc is "Y". Colors pass through helper.hexit, while
		 * flags and text are stored as received. Either colorsLoaded or colorsLoadedMessage ends
		 * as "Y", which tells the animation listener to move on or stop.
		 */
		private void loadColorVars(String response)
		{
			// Tags not present in the response read as "" from get.
			RRHash<String, String> infoReceived = new RRHash();
			HelperStuff helper = new HelperStuff();
			String approveInfo = "";
			String loadedInfo = "N";
			XMLParser parser = new XMLParser();
			Document doc = parser.getDomElement(response); // getting DOM
															// element
			NodeList nl = doc.getElementsByTagName("GetMerchDevResult");
			// looping through all GetMerchDevResult nodes
			for (int i = 0; i < nl.getLength(); i++)
			{
				Element e = (Element) nl.item(i);
				NodeList tmpNode = e.getChildNodes();
				for (int a = 0; a < tmpNode.getLength(); a++)
				{
					// Each child is cast to Element, so a non-element child here throws
					// ClassCastException, which reaches onPostExecute's catch.
					Element et1 = (Element) tmpNode.item(a);
					infoReceived.put(et1.getTagName(), parser.getValue(e, et1.getTagName()));
				}
			}
			
			if (infoReceived.get("validMerchLoc") != null)
			{
				approveInfo = infoReceived.get("validMerchLoc");
				// Any value other than "Y" leaves loadedInfo "N". An exact "N" then gives the
				// "contact us" toast below; other values give the internet toast.
				if (approveInfo.equals("Y"))
				{
					// A missing rruid tag reads as "", so no RRUIDD is saved.
					if (! infoReceived.get("rruid").equals("") )
					{
						SharedPreferences merchinfo = MRRSplashActivity.this.getSharedPreferences("RRInfoSaved", MODE_PRIVATE);
				        SharedPreferences.Editor prefEditor = merchinfo.edit();
				        prefEditor.putString("RRUIDD", infoReceived.get("rruid").trim());
				        prefEditor.commit();
					}
					
					// Results are written to the shared RRColorVars instance, which other screens
					// read after the splash finishes.
					RRColorVars.getInstance().color_main = helper.hexit(infoReceived.get("color_text_main"));
					RRColorVars.getInstance().color_main_background = helper.hexit(infoReceived.get("color_background"));
					RRColorVars.getInstance().color_b_background_bottom = helper.hexit(infoReceived.get("color_button_1"));
					RRColorVars.getInstance().color_b_background_top = helper.hexit(infoReceived.get("color_button_1_bottom"));
					RRColorVars.getInstance().color_b_text = helper.hexit(infoReceived.get("color_buttontext"));
					RRColorVars.getInstance().color_list_top_override_flag = infoReceived.get("color_list_top_override_flag");
					RRColorVars.getInstance().color_list_top_background = helper.hexit(infoReceived.get("color_list_top_background"));
					RRColorVars.getInstance().color_list_top_text = helper.hexit(infoReceived.get("color_list_top_text"));
					RRColorVars.getInstance().color_list_background = helper.hexit(infoReceived.get("color_list_background"));
					RRColorVars.getInstance().color_list_hdrLine1 = helper.hexit(infoReceived.get("color_list_hdr1"));
					RRColorVars.getInstance().color_list_hdrLine2 = helper.hexit(infoReceived.get("color_list_hdr2"));
					RRColorVars.getInstance().color_list_divider = helper.hexit(infoReceived.get("color_list_divider"));
					RRColorVars.getInstance().color_warning= helper.hexit(infoReceived.get("color_warning"));
					RRColorVars.getInstance().color_cal_hdr1 = helper.hexit(infoReceived.get("color_calendar_hdr"));
					RRColorVars.getInstance().color_homeAreaBReward = helper.hexit(infoReceived.get("color_homepage_rewards")); 
					
					RRColorVars.getInstance().color_inputbox_text = helper.hexit(infoReceived.get("color_inputbox_text")); 
					RRColorVars.getInstance().color_inputbox_background = helper.hexit(infoReceived.get("color_inputbox_background")); 
					RRColorVars.getInstance().color_inputbox_custom = helper.hexit(infoReceived.get("color_inputbox_custom"));
					RRColorVars.getInstance().color_homeAreaB = helper.hexit(infoReceived.get("color_homeareab"));
					RRColorVars.getInstance().color_homeAreaATextView = helper.hexit(infoReceived.get("color_homeareaatextview"));
					RRColorVars.getInstance().color_banner2_background = helper.hexit(infoReceived.get("color_banner2_background"));
					RRColorVars.getInstance().color_banner2_text = helper.hexit(infoReceived.get("color_banner2_text"));
					
					RRColorVars.getInstance().color_homeAreaAButton_text = helper.hexit(infoReceived.get("color_homeareaabutton_text"));
					RRColorVars.getInstance().color_homeAreaAButton_background_top = helper.hexit(infoReceived.get("color_homeareaabutton_background_top"));
					RRColorVars.getInstance().color_homeAreaAButton_background_bottom = helper.hexit(infoReceived.get("color_homeareaabutton_background_bottom"));
					
					
					
					RRColorVars.getInstance().homearea_centermeminfo = infoReceived.get("homearea_centermeminfo");
					RRColorVars.getInstance().homearea_hidememnamenumber = infoReceived.get("homearea_hidememnamenumber");
					RRColorVars.getInstance().homearea_vipinsteadofmemnum = infoReceived.get("homearea_vipinsteadofmemnum");
					RRColorVars.getInstance().color_homeAreaCButton_text = helper.hexit(infoReceived.get("color_homeareacbutton_text"));
					RRColorVars.getInstance().color_homeAreaCButton_background_top = helper.hexit(infoReceived.get("color_homeareacbutton_background_top"));
					RRColorVars.getInstance().color_homeAreaCButton_background_bottom = helper.hexit(infoReceived.get("color_homeareacbutton_background_bottom"));
					// This raw assignment replaces the hexit value set a few lines above, so the
					// field ends holding the flag text, or "N" when empty or null.
					RRColorVars.getInstance().color_inputbox_custom = infoReceived.get("color_inputbox_custom");
					if (RRColorVars.getInstance().color_inputbox_custom == null || RRColorVars.getInstance().color_inputbox_custom.equals(""))
					{
						RRColorVars.getInstance().color_inputbox_custom = "N";
					}
					RRColorVars.getInstance().color_inputbox_text = helper.hexit(infoReceived.get("color_inputbox_text"));
					RRColorVars.getInstance().color_inputbox_background = helper.hexit(infoReceived.get("color_inputbox_background"));
					// The barcode type is stored as received, with no default.
					Constants.StringConstant.DEFAULT_BarCodeType.setthisvlaue(infoReceived.get("mobile_barcode_type"));
					
					RRColorVars.getInstance().homeareac_button3_override = infoReceived.get("homeareac_button3_override");
					RRColorVars.getInstance().homeareac_button3_action = infoReceived.get("homeareac_button3_action");
					RRColorVars.getInstance().homeareac_button3_desc = infoReceived.get("homeareac_button3_desc");
					RRColorVars.getInstance().homeareac_button3_http = infoReceived.get("homeareac_button3_http");
					RRColorVars.getInstance().homeareac_button4_override = infoReceived.get("homeareac_button4_override");
					RRColorVars.getInstance().homeareac_button4_action = infoReceived.get("homeareac_button4_action");
					RRColorVars.getInstance().homeareac_button4_desc = infoReceived.get("homeareac_button4_desc");
					RRColorVars.getInstance().homeareac_button4_http = infoReceived.get("homeareac_button4_http");
					
					RRColorVars.getInstance().mp_extrabutton_flag = infoReceived.get("mp_extrabutton_flag");
					RRColorVars.getInstance().mp_extrabutton_wording = infoReceived.get("mp_extrabutton_wording");
					RRColorVars.getInstance().mp_extrabutton_http = infoReceived.get("mp_extrabutton_http");
					
					RRColorVars.getInstance().game_ws = infoReceived.get("game_ws");
					RRColorVars.getInstance().game_ws_name = infoReceived.get("game_ws_name");
					RRColorVars.getInstance().game_ws_homepagelink = infoReceived.get("game_ws_homepagelink");
					
					RRColorVars.getInstance().productmenu_option = infoReceived.get("productmenu_option");
					RRColorVars.getInstance().productmenu_option_http = infoReceived.get("productmenu_option_http");
					
					RRColorVars.getInstance().ab_geo_use = infoReceived.get("ab_geo_use");
					RRColorVars.getInstance().ab_beacon_use = infoReceived.get("ab_beacon_use");
					
					RRColorVars.getInstance().specials_showbadge = infoReceived.get("specials_showbadge");
					RRColorVars.getInstance().specials_count = infoReceived.get("specials_count");
					
					RRColorVars.getInstance().gc_donotrequire_accesscode = infoReceived.get("gc_donotrequire_accesscode");
					
					try
					{
						// Button parsing has its own catch, so a bad sm_buttoninfo block does not
						// stop the theme, points and analytics settings below from loading.
						RRHash<String, String> infoReceivedButtonInfo = new RRHash<>();
						NodeList buttons = doc.getElementsByTagName("sm_buttoninfo");
						for (int a = 0; a < buttons.getLength(); a++)
						{
							Element et2 = (Element) buttons.item(a);
							NodeList tmpNode2 = et2.getChildNodes();
							for (int b = 0; b < tmpNode2.getLength(); b++)
							{
								Element et3 = (Element) tmpNode2.item(b);
								infoReceivedButtonInfo.put(et3.getTagName(), parser.getValue(et2, et3.getTagName()));
							}
						}

						// Cleared and refilled only after all button nodes were read; an exception
						// in the loop leaves SMBtns as it was before.
						SMBtns.getInstance().resetMe();
						SMBtns.getInstance().loadValues(infoReceivedButtonInfo);
					}
					catch (Exception e2)
					{
						String errorText = e2.toString();
					}
					// Only "VP" and "VV" count as visit-based; any other value, a missing tag
					// included, falls back to "D".
					if (infoReceived.get("points_accum_type").equals("VP") || infoReceived.get("points_accum_type").equals("VV"))
					{
						Constants.StringConstant.DEFAULT_POINTSACCUM_TYPE.setthisvlaue(infoReceived.get("points_accum_type"));
						
						// Each check-in flag is normalised to exactly "Y" or "N"; any other text,
						// "y" included, becomes "N".
						if (infoReceived.get("dev_areab2_show").equals("Y"))
						{
							Constants.StringConstant.visitbased_homeareab2_show.setthisvlaue("Y");
						}
						else
						{
							Constants.StringConstant.visitbased_homeareab2_show.setthisvlaue("N");
						}
						
						if (infoReceived.get("mobile_visit_memcard").equals("Y"))
						{
							Constants.StringConstant.mobile_visit_memcard.setthisvlaue("Y");
						}
						else
						{
							Constants.StringConstant.mobile_visit_memcard.setthisvlaue("N");
						}
						if (infoReceived.get("uses_qrcode_checkin").equals("Y"))
						{
							Constants.StringConstant.uses_qrcode_checkin.setthisvlaue("Y");
						}
						else
						{
							Constants.StringConstant.uses_qrcode_checkin.setthisvlaue("N");
						}
						if (infoReceived.get("uses_beacon_checkin").equals("Y"))
						{
							Constants.StringConstant.uses_beacon_checkin.setthisvlaue("Y");
						}
						else
						{
							Constants.StringConstant.uses_beacon_checkin.setthisvlaue("N");
						}
						if (infoReceived.get("uses_locationservices_checkin").equals("Y"))
						{
							Constants.StringConstant.uses_locationservices_checkin.setthisvlaue("Y");
						}
						else
						{
							Constants.StringConstant.uses_locationservices_checkin.setthisvlaue("N");
						}
					}
					else
					{
						// Only these two values are reset here. The four check-in flags keep
						// whatever an earlier reply set.
						Constants.StringConstant.DEFAULT_POINTSACCUM_TYPE.setthisvlaue("D");
						Constants.StringConstant.visitbased_homeareab2_show.setthisvlaue("N");
					}
					
					
					// Stored as received, then compared trimmed, so " Y " still turns analytics
					// on.
					Constants.StringConstant.DEFAULT_GOOGLEANYLISTICS.setthisvlaue(infoReceived.get("ganalytics_flag"));
					if (Constants.StringConstant.DEFAULT_GOOGLEANYLISTICS.value.trim().equals("Y"))
					{
						Constants.StringConstant.DEFAULT_GOOGLEANYLISTICS_CODE.setthisvlaue(infoReceived.get("ganalytics_code").trim());
						try
						{
							// Example: " 300 " is stored as "300". Text such as "abc" or an empty
							// value makes parseInt throw, and 600 is used instead.
							int tmpSec =  Integer.parseInt(infoReceived.get("ganalytics_seconds").trim());
							Constants.StringConstant.DEFAULT_GOOGLEANYLISTICS_SECONDS.setthisvlaue(Integer.toString(tmpSec));
						}
						catch (Exception e)
						{
							Constants.StringConstant.DEFAULT_GOOGLEANYLISTICS_SECONDS.setthisvlaue("600");
						}
					}
					else
					{
						Constants.StringConstant.DEFAULT_GOOGLEANYLISTICS.setthisvlaue("N");
						Constants.StringConstant.DEFAULT_GOOGLEANYLISTICS_CODE.setthisvlaue("");
						Constants.StringConstant.DEFAULT_GOOGLEANYLISTICS_SECONDS.setthisvlaue("600");
					}
					
					// Normalised to "Y" or "N". Only an exact "Y" also loads color_colorlink; "y"
					// or any other text becomes "N" and the link color is left unchanged.
					RRColorVars.getInstance().color_colorlink_flag = infoReceived.get("color_colorlink_flag");
					if (RRColorVars.getInstance().color_colorlink_flag == null || RRColorVars.getInstance().color_colorlink_flag.equals(""))
					{
						RRColorVars.getInstance().color_colorlink_flag = "N";
					}
					else
					{
						if (RRColorVars.getInstance().color_colorlink_flag.equals("Y"))
						{
							RRColorVars.getInstance().color_colorlink = helper.hexit(infoReceived.get("color_colorlink"));
						}
						else
						{
							RRColorVars.getInstance().color_colorlink_flag = "N";
						}
					}
					
					Constants.StringConstant.DEFAULT_LOCATIONID.setthisvlaue(infoReceived.get("default_merchid"));
					String tmpPunch = infoReceived.get("mobile_punch_status");
					// Each punch value gets its default first and is replaced only by non-blank
					// text. Example: " 8 " gives punch_countneed "8", a blank value keeps "0".
					Constants.StringConstant.punch_status.setthisvlaue("X");
					if (tmpPunch != null)
					{
						if ( !tmpPunch.trim().equals(""))
						{
							Constants.StringConstant.punch_status.setthisvlaue(tmpPunch.trim());
						}
					}
					String tmpCount = infoReceived.get("mobile_punch_countneed");
					Constants.StringConstant.punch_countneed.setthisvlaue("0");
					if (tmpCount != null)
					{
						if ( !tmpCount.trim().equals(""))
						{
							Constants.StringConstant.punch_countneed.setthisvlaue(tmpCount.trim());
						}
					}
					String tmpb1Show = infoReceived.get("mobile_punch_homeareaB1_show");
					Constants.StringConstant.punch_homeareaB1_show.setthisvlaue("N");
					if (tmpb1Show != null)
					{
						// Accepts only "Y" or "N" after trimming. "yes" leaves the default "N".
						if ( (tmpb1Show.trim().equals("Y")) || (tmpb1Show.trim().equals("N")))
						{
							Constants.StringConstant.punch_homeareaB1_show.setthisvlaue(tmpb1Show.trim());
						}
					}
					String tmpaShow = infoReceived.get("mobile_punch_homeareaA_show");
					Constants.StringConstant.punch_homeareaA_show.setthisvlaue("N");
					if (tmpaShow != null)
					{
						if ( (tmpaShow.trim().equals("Y")) || (tmpaShow.trim().equals("N")))
						{
							Constants.StringConstant.punch_homeareaA_show.setthisvlaue(tmpaShow.trim());
						}
					}
					String tmpiscustom = infoReceived.get("mobile_punch_iscustom");
					Constants.StringConstant.punch_iscustom.setthisvlaue("N");
					if (tmpiscustom != null)
					{
						if ( (tmpiscustom.trim().equals("Y")) || (tmpiscustom.trim().equals("N")))
						{
							Constants.StringConstant.punch_iscustom.setthisvlaue(tmpiscustom.trim());
						}
					}
					String tmpdisplayname = infoReceived.get("mobile_punch_name");
					// No default is written first, so a null value keeps punch_name from earlier.
					if (tmpdisplayname != null)
					{
						Constants.StringConstant.punch_name.setthisvlaue(tmpdisplayname.trim());
					}
					
					
					// The animation listener reads this at the next fade end and opens the home
					// screen.
					colorsLoaded = "Y";
					loadedInfo = "Y";
				}
			}

			// Reached when validMerchLoc was missing or not "Y". The toast text depends on whether
			// the server said "N" or sent something else.
			if (loadedInfo.equals("N"))
			{
				if (approveInfo.equals("N"))
				{
					 Toast.makeText(getApplicationContext(), "Please contact us regarding the status of this application.", Toast.LENGTH_LONG).show();
				}
				else
				{
					 Toast.makeText(getApplicationContext(), "Unable to retrieve information from internet", Toast.LENGTH_LONG).show();
				}
				// Stops the animation loop so no further toast is shown.
				colorsLoadedMessage = "Y";
			}
			else
			{
				
				colorsLoaded = "Y";
			}

		}
	}
}
