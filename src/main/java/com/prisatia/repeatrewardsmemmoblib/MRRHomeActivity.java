/*
 * Runs the home screen of a loyalty app: it wires the page's buttons, picks a member or non-member
 * layout, and keeps member data fresh. onResume hides the member views, then calls LoyaltySetup or
 * nonLoyaltySetup depending on the saved type and member key in the "RRInfoSaved" preferences.
 * Those calls start AsyncTasks that post XML to mUrl, read the children of one result element into
 * a tag-to-value map, copy the values into shared singletons (RRMember, RRColorVars, Merchant,
 * Constants, SMBtns), and then redraw through SetPageInfo. Visit check-in runs as a chain through
 * doVisitCheckTest: location first, then a Bluetooth beacon scan, then a QR code scan, and each
 * failed step re-enters the chain with its own step number. While the page is resumed, a Handler
 * re-posts m_Runnable so member info reloads every refreshTimer milliseconds.
 */
package com.prisatia.repeatrewardsmemmoblib;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothAdapter.LeScanCallback;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.zxing.client.android.CaptureActivity;
import com.prisatia.geohelp.RRGeo1;
import com.prisatia.helper.HelperStuff;
import com.prisatia.helper.MobileSurvey;
import com.prisatia.helper.RRColorVars;
import com.prisatia.helper.ReferAFriend;
import com.prisatia.helper.SMBtns;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class MRRHomeActivity extends MRRMenuActivity
{

	private static final int REQUEST_ENABLE_BT = 1;

	/**
	 * Passed to requestPermissions in doPermissionRequestRRGEO and matched in
	 * onRequestPermissionsResult, so the two uses must keep the same value.
	 */
	private static final int REQUEST_LOCATION = 2;

	// Stops scanning after 15 seconds.
	private static final long SCAN_PERIOD = 15000;

	/**
	 * Created fresh in findBLEDevice before each scan. Its delayed runnable ends the scan after
	 * SCAN_PERIOD if no beacon matched first.
	 */
	private Handler mHandler;

	/**
	 * True while a beacon scan is running. The match callback and the timeout runnable both test
	 * it and clear it, so the first of them to see true reports the outcome and the other one does
	 * nothing.
	 */
	private boolean mScanning;
	/**
	 * Used only on the API 18–20 scan path, where startLeScan and stopLeScan are called on the
	 * adapter.
	 */
	private BluetoothAdapter mBluetoothAdapter;

	
	private Activity myAct;
	private Context myContext;
	/**
	 * Member key read once in onCreate, where an empty string means no member is saved. It is sent
	 * as the key to the visit check-in tasks and to the timed refresh. The refresh button and the
	 * post-check-in reload read the key from preferences again instead.
	 */
	private String loyaltymemberMIX = "";

	boolean mUpdatesRequested = false;

	/**
	 * Beacon IDs from the last merchant settings load, with dashes removed. The scan callbacks
	 * match scan records against these entries. An empty list makes doVisitCheckTest skip the
	 * beacon step.
	 */
	ArrayList<String> theBeaconIDList = new ArrayList<String>();

	/**
	 * Supplies mCurrentLocation for location check-in. doGP starts gathering it in onCreate only
	 * for visit-based merchants with location check-in enabled.
	 */
	private RRVisitRewardsCheckInLoc myRRVisitCheckInLoc;

	/**
	 * Filled in findBLEDevice on API 21+. It may be null while Bluetooth is off, and in that case
	 * the scan is skipped.
	 */
	BluetoothLeScanner mBluetoothLeScanner;

	/**
	 * Mirrors the enabled state of the area B2 check-in buttons and is written only by
	 * setHomeArea2Enabled.
	 */
	private boolean CheckInAllowed = true;

	/**
	 * Replaced with a new Handler in each onResume. m_Runnable always re-posts through this field,
	 * so the loop runs on the latest instance.
	 */
	Handler handlerRefresh = new Handler();
	/**
	 * Delay in milliseconds between refreshes after the first one. The first refresh is scheduled
	 * separately in onResume at 60000 ms.
	 */
	int refreshTimer = 57000;
	/**
	 * Cleared in onPause so that a refresh already running does not post another one.
	 */
	boolean onPageForRefresh = true;

	// Periodically refreshes the member info while the page is showing
	private final Runnable m_Runnable = new Runnable()
	{
		@Override
		public void run()
		{
			try
			{
				// Re-posting happens only after checkRefresh returns without an exception. If
				// checkRefresh throws, the exception is swallowed and no further refresh is posted
				// until the next onResume starts the loop again.
				if (onPageForRefresh)
				{
					checkRefresh();
					handlerRefresh.postDelayed(m_Runnable, refreshTimer);
				}
			}
			catch (Exception e)
			{
			}
		}
	};

	/**
	 * Page name handed to the analytics setting at the start of onCreate.
	 */
	private static final String theGAPageName = "RRA_Home";
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Set before super.onCreate, so the value is in place while the MRRMenuActivity setup
		// runs.
		Constants.StringConstant.DEFAULT_GOOGLEANYLISTICS_PAGENAME.setthisvlaue(theGAPageName);
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);
		getActionBar().setDisplayHomeAsUpEnabled(false);
		// Kept so that anonymous listeners and inner tasks can reach the activity without
		// qualifying this.
		myAct = this;
		myContext = this;

		myRRVisitCheckInLoc = new RRVisitRewardsCheckInLoc();

		
		// The token arrives asynchronously. Registering the listener with the activity ties it to
		// the activity's lifecycle. sendRegistrationToServer only stores the token; the merchant
		// settings task later reads it back under PROPERTY_REG_ID and sends it with its request.
		FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(MRRHomeActivity.this, new OnSuccessListener<InstanceIdResult>()
		{  
		    @Override  
		    public void onSuccess(InstanceIdResult instanceIdResult)
		    {  
		    	String newToken = instanceIdResult.getToken();  
		        sendRegistrationToServer(newToken);  
		    }  
		}); 
		
		
		
		doMenu();

		// Posts a test notification only when MERCHANT_DEBUG_STATE is "Y".
		doTestNotication();

		SharedPreferences settings = getSharedPreferences("RRInfoSaved", MODE_PRIVATE);
		// An empty string here means no member key has been saved. The spin-game check below and
		// the check-in tasks depend on it.
		loyaltymemberMIX = settings.getString("loyaltymemberMIX", "");

		Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);

		// These areas start hidden. SetPageInfo shows them later, and the spin-game check further
		// down can show home_areag1.
		findViewById(R.id.home_areab).setVisibility(View.GONE);
		findViewById(R.id.home_areab_split).setVisibility(View.GONE);
		findViewById(R.id.home_areag1).setVisibility(View.GONE);

		int resID = 0;

		// Design type "C" swaps button labels for drawables found by name. getIdentifier returns 0
		// when no drawable has that name, and in that case the button keeps its text.
		if (Constants.StringConstant.MERCHANT_APPDESIGNTYPE.value().equals("C"))
		{
			resID = getResources().getIdentifier("homepagec1", "drawable", getPackageName());
			if (resID != 0)
			{
				((Button) findViewById(R.id.home_btnbusinessinfo)).setBackgroundResource(resID);
				((Button) findViewById(R.id.home_btnbusinessinfo)).setText("");
			}

			resID = getResources().getIdentifier("homepagec2more", "drawable", getPackageName());
			if (resID != 0)
			{
				((Button) findViewById(R.id.home_btnmore)).setBackgroundResource(resID);
				((Button) findViewById(R.id.home_btnmore)).setText("");
			}
			
			resID = getResources().getIdentifier("homepaged2s", "drawable", getPackageName());
			if (resID != 0)
			{
				((Button) findViewById(R.id.home_btnspecials)).setBackgroundResource(resID);
				((Button) findViewById(R.id.home_btnspecials)).setText("");
			}	

			
			// Both this block and the next one target home_btnGiftcard. When both drawables exist,
			// homepaged1c wins because it is applied last. SetGenInfo later picks one of them
			// based on whether the gift card is active.
			resID = getResources().getIdentifier("homepaged1g", "drawable", getPackageName());
			if (resID != 0)
			{
				((Button) findViewById(R.id.home_btnGiftcard)).setBackgroundResource(resID);
				((Button) findViewById(R.id.home_btnGiftcard)).setText("");
			}
			
			resID = getResources().getIdentifier("homepaged1c", "drawable", getPackageName());
			if (resID != 0)
			{
				((Button) findViewById(R.id.home_btnGiftcard)).setBackgroundResource(resID);
				((Button) findViewById(R.id.home_btnGiftcard)).setText("");
			}
			
			// These use the RRColorVars and SMBtns values held at this moment. SetGenInfo runs
			// both again after the location info loads, so the page reflects fresh settings then.
			doAreaCDesign();
			
			doAreaFDesign();
			
			
		}

		// The three controls of area B1 (punch card) all open MemberPunch.
		Button btnX = (Button) findViewById(R.id.home_areab1_btncheckin);
		btnX.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent myIntent = new Intent(myAct, MemberPunch.class);
				startActivity(myIntent);
			}
		});

		btnX = (Button) findViewById(R.id.home_areab1_x);
		btnX.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent myIntent = new Intent(myAct, MemberPunch.class);
				startActivity(myIntent);
			}
		});

		btnX = (Button) findViewById(R.id.home_areab1_custom2);
		btnX.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent myIntent = new Intent(myAct, MemberPunch.class);
				startActivity(myIntent);
			}
		});

		// The area B2 controls start the check-in chain at step 0, which means no step has been
		// tried yet.
		btnX = (Button) findViewById(R.id.home_areab2_btncheckin);
		btnX.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				doVisitCheckTest(0);
			}
		});

		
		ImageView img = (ImageView) findViewById(R.id.homepageb3a_split);
		img.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent myIntent = new Intent(myAct, MRRDealsOffersActivity.class);
				startActivity(myIntent);
			}
	
	    });
		
		
		
		// A logged-in member starts check-in from here. Anyone else goes to the deals page
		// instead.
		ImageButton imgB2B3a = (ImageButton) findViewById(R.id.homepageb3b);
		imgB2B3a.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (RRMember.getInstance().memberLoggedIn)
				{
					doVisitCheckTest(0);
				}
				else
				{
					Intent myIntent = new Intent(myAct, MRRDealsOffersActivity.class);
					startActivity(myIntent);
				}
			}
		});
		
		
		
		
		findViewById(R.id.home_areab3a_view_visit).setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				doShowVisitOffer();
			}
		});
		
		btnX = (Button) findViewById(R.id.home_areab2_x);
		btnX.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				doVisitCheckTest(0);
			}
		});

		btnX = (Button) findViewById(R.id.home_areab2_custom2);
		btnX.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				doVisitCheckTest(0);
			}
		});

		// Tapping the special image hides its area and clears the bitmap from the view.
		ImageView imgX = (ImageView) findViewById(R.id.home_areae1_hpspecialimage);
		imgX.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				myAct.findViewById(R.id.home_areae1_layout).setVisibility(View.GONE);
				
				ImageView img = (ImageView) myAct.findViewById(R.id.home_areae1_hpspecialimage);
				img.setImageBitmap(null);
				
				
			}
		});

		// Picks an action tag from the button 3 settings. It applies only to design "C" with
		// override "Y" and an action other than "0". The codes are 10 game, 11 refer, 12 survey, 1
		// product menu and 100 web link; anything else keeps "DEFAULT". Example: action "1" with
		// productmenu_option "1" and a non-empty productmenu_option_http gives "MENU2", which
		// opens that URL in an external viewer.
		Button btnAct = (Button) findViewById(R.id.home_btnGiftcard);
		btnAct.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				
				
				
				String aBDOC3 = "DEFAULT";
				Intent intent;
				if (Constants.StringConstant.MERCHANT_APPDESIGNTYPE.value().equals("C"))
				{
					if (RRColorVars.getInstance().homeareac_button3_override.equals("Y") && !RRColorVars.getInstance().homeareac_button3_action.equals("0"))
					{
						if (RRColorVars.getInstance().homeareac_button3_action.equals("10"))
							aBDOC3 = "GAMERRSPIN";
						else if (RRColorVars.getInstance().homeareac_button3_action.equals("11"))
							aBDOC3 = "REFERAFRIEND";
						else if (RRColorVars.getInstance().homeareac_button3_action.equals("12"))
							aBDOC3 = "SURVEY";
						else if (RRColorVars.getInstance().homeareac_button3_action.equals("1"))
						{
							if (RRColorVars.getInstance().productmenu_option.equals("1") && !RRColorVars.getInstance().productmenu_option_http.equals(""))
								aBDOC3 = "MENU2";
							else
								aBDOC3 = "MENU";
						}
						else if (RRColorVars.getInstance().homeareac_button3_action.equals("100"))
							aBDOC3 = "WEB";
					}
					
				}
				 

				if (aBDOC3.equals("WEB"))
				{
					// Opens the configured link with ACTION_VIEW, so the system picks the app that
					// handles it.
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(RRColorVars.getInstance().homeareac_button3_http));
					startActivity(i);
				} else if (aBDOC3.equals("MENU"))
				{
					Intent myIntent = new Intent(myAct, MRRMenuWeb.class);
					// Builds the in-app menu URL from trimmed constants, in the form "<menu
					// url>?c=<merchant id>&l=<default location>".
					String theMerchWebPage2 = Constants.StringConstant.MERCHANT_PRODMENU_URL.value.trim();
					theMerchWebPage2 += "?c=";
					theMerchWebPage2 += Constants.StringConstant.MERCHANT_ID.value.trim();
					theMerchWebPage2 += "&l=";
					theMerchWebPage2 += Constants.StringConstant.DEFAULT_LOCATIONID.value.trim();

					myIntent.putExtra("MERCHANTWEBPAGE", theMerchWebPage2);
					startActivity(myIntent);
				} else if (aBDOC3.equals("MENU2"))
				{
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(RRColorVars.getInstance().productmenu_option_http));
					startActivity(i);
				}

				else if (aBDOC3.equals("GAMERRSPIN"))
				{
					intent = new Intent(myAct, GameRRSpin.class);
					startActivity(intent);
				}
				else if (aBDOC3.equals("REFERAFRIEND"))
				{

					// The referral page needs a logged-in member, referral status "A" and a
					// non-empty access code. Otherwise it falls back to goDealsOffers2.
					if (RRMember.getInstance().memberLoggedIn && ReferAFriend.getInstance().rf_status.equals("A")
							&& !ReferAFriend.getInstance().rf_link_access_code.equals(""))
					{
						intent = new Intent(myAct, MRRMenuWeb.class);
						// Query string example: c is the merchant id, ac is the access code, src
						// is "MOB" and m is the member number.
						String urlX = String.format("%s?c=%s&ac=%s&src=%s&m=%s", Constants.StringConstant.MERCHANT_REFERAFRIEND_URL.value(),
								Constants.StringConstant.MERCHANT_ID.value(), ReferAFriend.getInstance().rf_link_access_code, "MOB",
								RRMember.getInstance().memberNumber);
						intent.putExtra("MERCHANTWEBPAGE", urlX);
						startActivity(intent);

					}
					else
					{
						goDealsOffers2();
					}

				} else if (aBDOC3.equals("SURVEY"))
				{	
					// The survey page needs a logged-in member, survey show "1" and a non-empty
					// access code. Otherwise it falls back to goDealsOffers2.
					if (RRMember.getInstance().memberLoggedIn && MobileSurvey.getInstance().smb_mobile_survey_show.equals("1")
							&& !MobileSurvey.getInstance().smb_mobile_survey_access_code.equals(""))
					{
						intent = new Intent(myAct, MRRMenuWeb.class);
						String urlX = String.format("%s?c=%s&ac=%s&m=%s", Constants.StringConstant.MERCHANT_SURVEY_URL.value(),
								Constants.StringConstant.MERCHANT_ID.value(), MobileSurvey.getInstance().smb_mobile_survey_access_code, RRMember.getInstance().memberNumber);
						intent.putExtra("MERCHANTWEBPAGE", urlX);
						startActivity(intent);

					}
					else
					{
						goDealsOffers2();
					}

				} else
				{
					// With no override, the button opens the gift card page when gift cards are
					// active ("Y") and the calendar otherwise. This matches the label SetGenInfo
					// gives the button.
					if (Merchant.getInstance().giftCardActive.equals("Y"))
					{
						intent = new Intent(MRRHomeActivity.this, MRRGiftCard1Activity.class);
						startActivity(intent);
					}
					else
					{
						intent = new Intent(MRRHomeActivity.this, MRRCalendarActivity.class);
						startActivity(intent);
					}
				}
			}
		});

		// Each social button opens its SMBtns link in the in-app web view. doAreaFDesign decides
		// which buttons are visible and where they are placed.
		ImageButton imgSM1 = (ImageButton) findViewById(R.id.btn_sm1_fb);
		imgSM1.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String theLink = "";
				theLink = SMBtns.getInstance().fb_link;
				Intent intent = new Intent(myAct, MRRMenuWeb.class);
				intent.putExtra("MERCHANTWEBPAGE", theLink);
				startActivity(intent);
			}
		});
		imgSM1 = (ImageButton) findViewById(R.id.btn_sm1_twitter);
		imgSM1.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String theLink = "";
				theLink = SMBtns.getInstance().twitter_link;
				Intent intent = new Intent(myAct, MRRMenuWeb.class);
				intent.putExtra("MERCHANTWEBPAGE", theLink);
				startActivity(intent);
			}
		});
		imgSM1 = (ImageButton) findViewById(R.id.btn_sm1_lin);
		imgSM1.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String theLink = "";
				theLink = SMBtns.getInstance().linkedin_link;
				Intent intent = new Intent(myAct, MRRMenuWeb.class);
				intent.putExtra("MERCHANTWEBPAGE", theLink);
				startActivity(intent);
			}
		});
		imgSM1 = (ImageButton) findViewById(R.id.btn_sm1_yelp);
		imgSM1.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String theLink = "";
				theLink = SMBtns.getInstance().yelp_link;
				Intent intent = new Intent(myAct, MRRMenuWeb.class);
				intent.putExtra("MERCHANTWEBPAGE", theLink);
				startActivity(intent);
			}
		});
		imgSM1 = (ImageButton) findViewById(R.id.btn_sm1_insta);
		imgSM1.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String theLink = "";
				theLink = SMBtns.getInstance().instagram_link;
				Intent intent = new Intent(myAct, MRRMenuWeb.class);
				intent.putExtra("MERCHANTWEBPAGE", theLink);
				startActivity(intent);
			}
		});
		imgSM1 = (ImageButton) findViewById(R.id.btn_sm1_fs);
		imgSM1.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String theLink = "";
				theLink = SMBtns.getInstance().foursquare_link;
				Intent intent = new Intent(myAct, MRRMenuWeb.class);
				intent.putExtra("MERCHANTWEBPAGE", theLink);
				startActivity(intent);
			}
		});
		imgSM1 = (ImageButton) findViewById(R.id.btn_sm1_yt);
		imgSM1.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String theLink = "";
				theLink = SMBtns.getInstance().youtube_link;
				Intent intent = new Intent(myAct, MRRMenuWeb.class);
				intent.putExtra("MERCHANTWEBPAGE", theLink);
				startActivity(intent);
			}
		});
		imgSM1 = (ImageButton) findViewById(R.id.btn_sm1_zomato);
		imgSM1.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String theLink = "";
				theLink = SMBtns.getInstance().zomato_link;
				Intent intent = new Intent(myAct, MRRMenuWeb.class);
				intent.putExtra("MERCHANTWEBPAGE", theLink);
				startActivity(intent);
			}
		});
		imgSM1 = (ImageButton) findViewById(R.id.btn_sm1_tripa);
		imgSM1.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String theLink = "";
				theLink = SMBtns.getInstance().tripad_link;
				Intent intent = new Intent(myAct, MRRMenuWeb.class);
				intent.putExtra("MERCHANTWEBPAGE", theLink);
				startActivity(intent);
			}
		});
		imgSM1 = (ImageButton) findViewById(R.id.btn_sm1_opentable);
		imgSM1.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String theLink = "";
				theLink = SMBtns.getInstance().opentable_link;
				Intent intent = new Intent(myAct, MRRMenuWeb.class);
				intent.putExtra("MERCHANTWEBPAGE", theLink);
				startActivity(intent);
			}
		});

		imgSM1 = (ImageButton) findViewById(R.id.btn_sm1_gplus);
		imgSM1.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String theLink = "";
				theLink = SMBtns.getInstance().googlep_link;
				Intent intent = new Intent(myAct, MRRMenuWeb.class);
				intent.putExtra("MERCHANTWEBPAGE", theLink);
				startActivity(intent);
			}
		});

		
		
		ImageButton imgButton = (ImageButton) findViewById(R.id.home_areag1_btnspin);
		imgButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(MRRHomeActivity.this, GameRRSpin.class);
				startActivity(intent);
				

			}
		});
		
		
		
		
		// The spin button appears only when game_ws_homepagelink is "Y", a member key is saved,
		// and the custom_homepageg1s drawable exists.
		findViewById(R.id.home_areag1).setVisibility(View.GONE);
		if (RRColorVars.getInstance().game_ws_homepagelink.equals("Y"))
		{
			if (!loyaltymemberMIX.equals(""))
			{
				ImageButton btnX2 = (ImageButton) myAct.findViewById(R.id.home_areag1_btnspin);
				int resID2 = getResources().getIdentifier("custom_homepageg1s", "drawable", getPackageName());
				if (resID2 != 0)
				{
					btnX2.setImageResource(resID2);
					findViewById(R.id.home_areag1).setVisibility(View.VISIBLE);
					findViewById(R.id.home_areag1_btnspin).setVisibility(View.VISIBLE);
				}
				
			}
		}

		// Location gathering starts only for visit-based accumulation (VP or VV) with area B2
		// shown and location check-in enabled. These Constants are rewritten by loadColorVars, so
		// this test uses the values held before the settings request finishes.
		if (Constants.StringConstant.DEFAULT_POINTSACCUM_TYPE.value().equals("VP") || Constants.StringConstant.DEFAULT_POINTSACCUM_TYPE.value().equals("VV"))
			if (Constants.StringConstant.visitbased_homeareab2_show.value().equals("Y"))
				if (Constants.StringConstant.uses_locationservices_checkin.value().equals("Y"))
					myRRVisitCheckInLoc.doGP(myContext, myAct);

		// Visit-visit merchants hide area B and fetch the visit target and offer. The visit task
		// redraws the stamp rows when its result arrives.
		if (Constants.StringConstant.DEFAULT_POINTSACCUM_TYPE.value().equals("VV"))
		{
			findViewById(R.id.home_areab).setVisibility(View.GONE);
			InfoDownLoadTask_VisitVisit YPage1 = new InfoDownLoadTask_VisitVisit(this, loyaltymemberMIX);
			YPage1.execute(mUrl);
		}

		// Asks the server for an active message of type "G". When the server returns one, the task
		// posts it as a notification.
		InfoDownLoadTask_GEOBEACON XPage = new InfoDownLoadTask_GEOBEACON();
		XPage.execute();

		checkONRRGeo();
		
		
	}

	/**
	 * Starts the geo feature only when the merchant setting ab_geo_use is "Y" and the user
	 * preference RRLocationAwarePreference is true (the default). In every other case it stops the
	 * geo feature. A denied permission sets that preference to false, so later launches go
	 * straight to stopRRGeo1.
	 */
	private void checkONRRGeo()
	{

		SharedPreferences settings = getSharedPreferences("RRInfoSaved", MODE_PRIVATE);
		if (RRColorVars.getInstance().ab_geo_use.equals("Y"))
		{

			Boolean MySetting = settings.getBoolean("RRLocationAwarePreference", true);
			if (MySetting)
			{
				doPermissionRequestRRGEO();
			}
			else
			{
				RRGeo1.getInstance().stopRRGeo1();
			}

		}
		else
		{
			RRGeo1.getInstance().stopRRGeo1();
		}
	}

	private void doTestNotication()
	{
		if (Constants.StringConstant.MERCHANT_DEBUG_STATE.value.equals("Y"))
		{

			RRNotifications myRRN = new RRNotifications();
			myRRN.doNotification("Test Only", "", false, myContext, "N");

		}
	}

	/**
	 * Applies the design "C" overrides for buttons 3 and 4, then decides on the specials badge. An
	 * override on button 4 suppresses the badge. Example: specials_showbadge "Y", specials_count
	 * "3" and no button 4 override shows a badge reading "3".
	 */
	private void doAreaCDesign()
	{

		boolean showBadge = true;
		
		if (Constants.StringConstant.MERCHANT_APPDESIGNTYPE.value().equals("C"))
		{
		
			int resID;
			
			if (RRColorVars.getInstance().homeareac_button3_override.equals("Y"))
			{
				resID = getApplicationContext().getResources().getIdentifier("homepagec1b3_custom", "drawable",
						getApplicationContext().getPackageName());
	
				if (resID != 0)
				{
					((Button) findViewById(R.id.home_btnGiftcard)).setBackgroundResource(resID);
					((Button) findViewById(R.id.home_btnGiftcard)).setText("");
				}
	
			}
			
			if (RRColorVars.getInstance().homeareac_button4_override.equals("Y"))
			{
				showBadge = false;
				resID = getApplicationContext().getResources().getIdentifier("homepagec1b4_custom", "drawable", getApplicationContext().getPackageName());
				if (resID != 0)
				{
					((Button) findViewById(R.id.home_btnspecials)).setBackgroundResource(resID);
					((Button) findViewById(R.id.home_btnspecials)).setText("");
				}

			}

			
		}
		
		// Hiding the badge first means that a count dropping to "0" or "" on a later call does not
		// leave an old badge on screen.
		findViewById(R.id.home_areac_button4_badge).setVisibility(View.GONE);
		if (showBadge && RRColorVars.getInstance().specials_showbadge.equals("Y"))
		{
			if (!RRColorVars.getInstance().specials_count.equals("0") && !RRColorVars.getInstance().specials_count.equals(""))
			{
				((Button) findViewById(R.id.home_areac_button4_badge)).setText(RRColorVars.getInstance().specials_count);
				findViewById(R.id.home_areac_button4_badge).setVisibility(View.VISIBLE);
			}
			
		}
		
	}

	@Override
	public void onPause()
	{
		// Stops the refresh loop. Clearing the flag keeps a refresh that is already running from
		// posting again.
		super.onPause();
		onPageForRefresh = false;
		handlerRefresh.removeCallbacks(m_Runnable);
	}

	@Override
	public void onResume()
	{
		super.onResume();

		SetPageInfo tempPage = new SetPageInfo();

		SharedPreferences settings = getSharedPreferences("RRInfoSaved", MODE_PRIVATE);
		// The type defaults to "M". Only type "L" together with a saved member key takes the
		// loyalty path below.
		String typeDefault = settings.getString("typeDefault", "M");
		String loyaltymemberMIX = settings.getString("loyaltymemberMIX", "");
		String nonloyaltySavedDate = settings.getString("nonloyaltySavedDate", "");
		String loyaltySavedDate = settings.getString("loyaltySavedDate", "");

		String fRetVal = new SimpleDateFormat("yyyyMMdd").format(new Date());

		
		// All member-specific views are reset to hidden. Whichever setup runs below turns on the
		// ones that apply, so nothing from a previous member state stays visible.
		findViewById(R.id.btnLolEnroll).setVisibility(View.GONE);
		findViewById(R.id.btnLolLogin).setVisibility(View.GONE);
		findViewById(R.id.btnLoyaltyCard).setVisibility(View.GONE);
		findViewById(R.id.home_areab1).setVisibility(View.GONE);
		
		
		 
		findViewById(R.id.btnLoyaltyMyInfo).setVisibility(View.GONE);
		findViewById(R.id.btnSetHomeStore).setVisibility(View.GONE);
		findViewById(R.id.home_btnRefresh).setVisibility(View.GONE);
		findViewById(R.id.lblMemberName).setVisibility(View.GONE);
		((TextView) findViewById(R.id.lblMemberName)).setText("");
		((TextView) findViewById(R.id.lblCardNumber)).setVisibility(View.GONE);
		findViewById(R.id.currentPoints).setVisibility(View.GONE);
		
		((TextView) findViewById(R.id.lblRewardInProgress)).setVisibility(View.GONE);
		((TextView) findViewById(R.id.currentPointsToNextReward2)).setVisibility(View.GONE);
		((TextView) findViewById(R.id.currentPointsToNextReward)).setVisibility(View.GONE);
		((TextView) findViewById(R.id.lblYouHaveRewards)).setVisibility(View.GONE);
 
		((TextView) findViewById(R.id.home_areab3_YouHaveRewards)).setVisibility(View.GONE);
		((TextView) findViewById(R.id.home_areab_viewBanked1)).setVisibility(View.GONE);
		
		findViewById(R.id.home_areab2).setVisibility(View.GONE);

		// Centers the name, card number and location labels, and drops the left margin of the name
		// when its layout params allow margins.
		if (RRColorVars.getInstance().homearea_centermeminfo.equals("Y"))
		{
			((TextView) findViewById(R.id.locationName)).setGravity(Gravity.CENTER_HORIZONTAL);
			((TextView) findViewById(R.id.lblCardNumber)).setGravity(Gravity.CENTER_HORIZONTAL);
			((TextView) findViewById(R.id.lblMemberName)).setGravity(Gravity.CENTER_HORIZONTAL);
			View hView = findViewById(R.id.lblMemberName);
			if (hView.getLayoutParams() instanceof MarginLayoutParams)
			{
				MarginLayoutParams hParams = (MarginLayoutParams) hView.getLayoutParams();
				hParams.leftMargin = 0;
			}
		}

		if (RRColorVars.getInstance().homearea_hidememnamenumber.equals("Y"))
		{

			((TextView) findViewById(R.id.lblCardNumber)).setVisibility(View.GONE);
			((TextView) findViewById(R.id.lblMemberName)).setVisibility(View.GONE);

		}

		// Shows punch progress such as "3/10" from the member's punch count and the required
		// count. Any exception here, for example a null required count, is ignored and the label
		// is left as it was.
		try
		{
			((TextView) findViewById(R.id.home_areab1_currentneeded))
					.setText(RRMember.getInstance().memberPunchCount + "/" + Constants.StringConstant.punch_countneed.value().trim());
		}
		catch (Exception e)
		{ 
			
		}

		// The same spin-button rule as in onCreate, except that the saved type must also be "L".
		findViewById(R.id.home_areag1).setVisibility(View.GONE);
		if (RRColorVars.getInstance().game_ws_homepagelink.equals("Y"))
		{
			if (typeDefault.equals("L") && !loyaltymemberMIX.equals(""))
			{
				ImageButton btnX = (ImageButton) myAct.findViewById(R.id.home_areag1_btnspin);
				int resID = getResources().getIdentifier("custom_homepageg1s", "drawable", getPackageName());
				if (resID != 0)
				{
					btnX.setImageResource(resID);
					findViewById(R.id.home_areag1).setVisibility(View.VISIBLE);
					findViewById(R.id.home_areag1_btnspin).setVisibility(View.VISIBLE);
				}
				
			}
		}
		
		

		// The loyalty path fetches settings and member data for the saved key. The other path
		// shows the merchant's general page for non-members.
		if (typeDefault.equals("L") && !loyaltymemberMIX.equals(""))
		{
			LoyaltySetup(loyaltymemberMIX, false);
		}
		else
		{
			nonLoyaltySetup();
		}

		// The first refresh comes 60 s after resuming, later ones every refreshTimer (57 s).
		// onPause removes the callback that is still pending.
		onPageForRefresh = true;
		// A fresh Handler is created here. onPause already removed the pending callback from the
		// old one.
		handlerRefresh = new Handler();
		handlerRefresh.postDelayed(m_Runnable, 60000);
		
		

	}

	/**
	 * Shows the visit-visit offer. The needed count is parsed as a double and truncated, so "5.0"
	 * becomes 5. A non-numeric value throws here, because this method does not catch it.
	 */
	public void doShowVisitOffer()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		int theVisitNeed = (int) Double.parseDouble(Constants.StringConstant.visit_visit_needed.value());

		builder.setMessage("Visit " + theVisitNeed + " times to receive an offer for:\n\n" + Constants.StringConstant.visit_visit_offer.value() + "\n\n"
				+ Constants.StringConstant.visit_visit_disclaimer.value()).setTitle("Visit Information").setPositiveButton("OK", null);
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Sets up the non-member page. It skips the network when a location was saved today and the
	 * merchant is not marked as using defaults. Example: saved location "12", saved date equal to
	 * today's yyyyMMdd and isUsingDefault "N" means SetNonLoyaltyInfo draws from the Merchant
	 * singleton with no requests. Any other case refetches the merchant settings and the location
	 * info.
	 */
	private void nonLoyaltySetup()
	{
		RRMember.getInstance().memberLoggedIn = false;

		SetPageInfo tempPage = new SetPageInfo();

		SharedPreferences settings = getSharedPreferences("RRInfoSaved", MODE_PRIVATE);

		String fRetVal = new SimpleDateFormat("yyyyMMdd").format(new Date());

		String theRRUIDD = settings.getString("RRUIDD", "");
		String regId = settings.getString(Constants.StringConstant.PROPERTY_REG_ID.value(), "");
		String loyaltymemberMIX2 = "";

		String typeDefault = settings.getString("typeDefault", "M");
		String loyaltymemberMIX = settings.getString("loyaltymemberMIX", "");

		// The member key goes with the settings request only when the saved type is "L" and a key
		// exists; otherwise an empty key is sent.
		if (typeDefault.equals("L") && !loyaltymemberMIX.equals(""))
		{
			loyaltymemberMIX2 = loyaltymemberMIX.trim();
		}

		String nLocationID = settings.getString("nonloyalSavedLocation", "");
		if (!nLocationID.equals(""))
		{

			String savedDate = settings.getString("nonloyaltySavedDate", "");
			if (!savedDate.equals(fRetVal))
			{
				InfoDownLoadTaskMerchDev info10 = new InfoDownLoadTaskMerchDev(MRRHomeActivity.this);
				info10.execute(mUrl, theRRUIDD, regId, loyaltymemberMIX2);
				
				InfoDownLoadTask_LOCKINFO XPage2 = new InfoDownLoadTask_LOCKINFO(MRRHomeActivity.this, nLocationID, false);
				XPage2.execute(mUrl);
				
			}
			else if (Merchant.getInstance().isUsingDefault.equals("Y")) 
			{
				
				InfoDownLoadTaskMerchDev info10 = new InfoDownLoadTaskMerchDev(MRRHomeActivity.this);
				info10.execute(mUrl, theRRUIDD, regId, loyaltymemberMIX2);
				
				InfoDownLoadTask_LOCKINFO XPage2 = new InfoDownLoadTask_LOCKINFO(MRRHomeActivity.this, nLocationID, false);
				XPage2.execute(mUrl);
				
			}
			else
			{
				tempPage.SetNonLoyaltyInfo();
			}
		}
		else
		{
			InfoDownLoadTaskMerchDev info10 = new InfoDownLoadTaskMerchDev(MRRHomeActivity.this);
			info10.execute(mUrl, theRRUIDD, regId, loyaltymemberMIX2);
			// With no saved location, the location info is requested for the Merchant singleton's
			// current locationID.
			InfoDownLoadTask_LOCKINFO XPage2 = new InfoDownLoadTask_LOCKINFO(MRRHomeActivity.this, Merchant.getInstance().locationID, false);
			XPage2.execute(mUrl);

		}

		// Runs immediately with the current singleton values. The location task calls SetGenInfo
		// again when its data arrives.
		tempPage.SetGenInfo();

	}

	/**
	 * Loads member data for the given key. A full load (doRefreshOnly false) also refetches
	 * merchant settings, shows a progress dialog, and afterwards refetches location info and runs
	 * SetGenInfo. The timed refresh passes true, so it runs silently and updates only the member
	 * views.
	 */
	public void LoyaltySetup(String loyaltymemberMIX, boolean doRefreshOnly)
	{
		if (!doRefreshOnly)
		{
			SharedPreferences settings = getSharedPreferences("RRInfoSaved", MODE_PRIVATE);
			String theRRUIDD = settings.getString("RRUIDD", "");
			String regId = settings.getString(Constants.StringConstant.PROPERTY_REG_ID.value(), "");
			InfoDownLoadTaskMerchDev info10 = new InfoDownLoadTaskMerchDev(MRRHomeActivity.this);
			info10.execute(mUrl, theRRUIDD, regId, loyaltymemberMIX);
		}
		
		InfoDownLoadTask_LOLMember YPage2 = new InfoDownLoadTask_LOLMember(this, loyaltymemberMIX);
		// Must be set before execute, because onPreExecute reads it to decide whether to show the
		// dialog.
		YPage2.updateMemInfoOnly = doRefreshOnly;
		YPage2.execute(mUrl);

		if (Constants.StringConstant.DEFAULT_POINTSACCUM_TYPE.value().equals("VV"))
		{

		
			// Draws the stamps with the login state known before this request returns. The member
			// task redraws them through SetLoyaltyInfo when it finishes.
			setVisitVisitStuff(RRMember.getInstance().memberLoggedIn);

		}
	}

	public void doMoreClick9()
	{
		Intent myIntent = new Intent(this, MRRMoreActivity.class);
		startActivity(myIntent);
	}

	public void goNewMemberCheckHome(View view)
	{
		Intent myIntent = new Intent(this, MRRMemberNew1Activity.class);
		startActivity(myIntent);

	}

	public void doMoreClick(View view)
	{
		Intent i = new Intent(this, MRRMoreActivity.class);
		startActivity(i);
	}

	/**
	 * Button 4 resolves its action the same way as button 3 in onCreate. Two differences: the
	 * referral and survey pages are opened with MERCHANTWEBPAGEDISABLEWEBBACK set to true, and
	 * with no override the button opens the specials page.
	 */
	public void goAreaCButton4(View view)
	{
		
		String aBDOC4 = "DEFAULT";
		Intent intent;
		
		if (Constants.StringConstant.MERCHANT_APPDESIGNTYPE.value().equals("C"))
		{
			if (RRColorVars.getInstance().homeareac_button4_override.equals("Y") && !RRColorVars.getInstance().homeareac_button4_action.equals("0"))
			{
				if (RRColorVars.getInstance().homeareac_button4_action.equals("10"))
					aBDOC4 = "GAMERRSPIN";
				else if (RRColorVars.getInstance().homeareac_button4_action.equals("11"))
					aBDOC4 = "REFERAFRIEND";
				else if (RRColorVars.getInstance().homeareac_button4_action.equals("12"))
					aBDOC4 = "SURVEY";
				else if (RRColorVars.getInstance().homeareac_button4_action.equals("1"))
				{
					if (RRColorVars.getInstance().productmenu_option.equals("1") && !RRColorVars.getInstance().productmenu_option_http.equals(""))
						aBDOC4 = "MENU2";
					else
						aBDOC4 = "MENU";
				}
				else if (RRColorVars.getInstance().homeareac_button4_action.equals("100"))
					aBDOC4 = "WEB";
			}
			
		}
		
		if (aBDOC4.equals("WEB"))
		{
			Intent intent2 = new Intent(myAct, MRRMenuWeb.class);
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(RRColorVars.getInstance().homeareac_button4_http));
			startActivity(i);
			
		} else if (aBDOC4.equals("MENU"))
		{
			
			
			Intent myIntent = new Intent(myAct, MRRMenuWeb.class);
			
			String theMerchWebPage2 = Constants.StringConstant.MERCHANT_PRODMENU_URL.value.trim();
			theMerchWebPage2 += "?c=";
			theMerchWebPage2 += Constants.StringConstant.MERCHANT_ID.value.trim();
			theMerchWebPage2 += "&l=";
			theMerchWebPage2 += Constants.StringConstant.DEFAULT_LOCATIONID.value.trim();
			
			myIntent.putExtra("MERCHANTWEBPAGE", theMerchWebPage2);
			
			
			startActivity(myIntent);
		}
		else if (aBDOC4.equals("MENU2"))
		{
			
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(RRColorVars.getInstance().productmenu_option_http));
			startActivity(i);
			
		}
		else if (aBDOC4.equals("GAMERRSPIN"))
		{
			intent = new Intent(myAct, GameRRSpin.class);
			startActivity(intent);
		}
		else if (aBDOC4.equals("REFERAFRIEND"))
		{
			
			if (RRMember.getInstance().memberLoggedIn && ReferAFriend.getInstance().rf_status.equals("A")
					&& !ReferAFriend.getInstance().rf_link_access_code.equals(""))
			{
				intent = new Intent(myAct, MRRMenuWeb.class);
				String urlX = String.format("%s?c=%s&ac=%s&src=%s&m=%s", Constants.StringConstant.MERCHANT_REFERAFRIEND_URL.value(),
						Constants.StringConstant.MERCHANT_ID.value(), ReferAFriend.getInstance().rf_link_access_code, "MOB",
						RRMember.getInstance().memberNumber);
				intent.putExtra("MERCHANTWEBPAGEDISABLEWEBBACK", true);
				
				intent.putExtra("MERCHANTWEBPAGE", urlX);
				startActivity(intent);
				
			}
			else
			{
				goDealsOffers2();
			}
			
		}
		else if (aBDOC4.equals("SURVEY"))
		{
			if (RRMember.getInstance().memberLoggedIn && MobileSurvey.getInstance().smb_mobile_survey_show.equals("1")
					&& !MobileSurvey.getInstance().smb_mobile_survey_access_code.equals(""))
			{
				intent = new Intent(myAct, MRRMenuWeb.class);
				String urlX = String.format("%s?c=%s&ac=%s&m=%s", Constants.StringConstant.MERCHANT_SURVEY_URL.value(),
						Constants.StringConstant.MERCHANT_ID.value(), MobileSurvey.getInstance().smb_mobile_survey_access_code, RRMember.getInstance().memberNumber);
				intent.putExtra("MERCHANTWEBPAGE", urlX);
				intent.putExtra("MERCHANTWEBPAGEDISABLEWEBBACK", true);
				startActivity(intent);
				
			}
			else
			{
				goDealsOffers2();
			}
			
		}
		else
		{
			Intent myIntent = new Intent(MRRHomeActivity.this, MRRSpecialsActivity.class);
			startActivity(myIntent);
		}
	}

	public void goMemberInfo(View view)
	{
		Intent myIntent = new Intent(this, MRRMemberInfoActivity.class);
		startActivity(myIntent);
	}

	public void goDealsOffers(View view)
	{
		goDealsOffers2();
		 
	}
	
	/**
	 * Routes to the banked pages when the member's reward structure is "B". Points type "VP" goes
	 * to MRRMemberBanked and type "D" goes to BankedSpend. Every other combination opens the deals
	 * page. memberRewardStructMeth is filled by the member info task.
	 */
	public void goDealsOffers2()
	{
		
		
		if ( (Constants.StringConstant.DEFAULT_POINTSACCUM_TYPE.value().equals("VP")) && RRMember.getInstance().memberRewardStructMeth.equals("B"))
		{
			Intent myIntent = new Intent(this, MRRMemberBanked.class);
			startActivity(myIntent);
		} 
		else if ( (Constants.StringConstant.DEFAULT_POINTSACCUM_TYPE.value().equals("D")) && RRMember.getInstance().memberRewardStructMeth.equals("B"))
		{
			Intent myIntent = new Intent(this, BankedSpend.class);
			startActivity(myIntent);
		}
		else
		{
			Intent myIntent = new Intent(this, MRRDealsOffersActivity.class);
			startActivity(myIntent);
		}
	}

	public void goHometest1(View view)
	{
		Intent myIntent = new Intent(this, MRRMemberEnrollActivity.class);
		startActivity(myIntent);
	}

	public void goBusinessInfo(View view)
	{
		Intent myIntent = new Intent(this, MRRStoreInfoActivity.class);
		startActivity(myIntent);
	}

	public void doMemberLogin(View view)
	{
		Intent myIntent = new Intent(this, MRRMemberLogin.class);
		startActivity(myIntent);
	}

	public void doSetHomeStore(View view)
	{
		Intent myIntent = new Intent(this, MRRSetHomeStoreActivity.class);
		startActivity(myIntent);
	}

	public void doProduct1(View view)
	{
		Intent myIntent = new Intent(this, MRRProduct1Activity.class);
		startActivity(myIntent);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * Fetches the member info consumed by myPTSMInfos, using the member key held in the activity
	 * field.
	 */
	private class async_dosminfo1 extends AsyncTask<String, Void, String>
	{

		@Override
		protected String doInBackground(String... arg0)
		{
			MRRConnection conn = new MRRConnection();
			String retVal = null;

			String sXMLX = MRRXMLGenerate.generateXMLForGetSMMemberInfo(Constants.StringConstant.MERCHANT_ID.value(), loyaltymemberMIX);

			try
			{
				retVal = conn.downloadUrl(mUrl, sXMLX);
			}
			catch (IOException ex)
			{
				// On an IOException this message string is returned in place of XML and is handed
				// to LoadXML like a normal response.
				retVal = "Unable to retrieve web page. URL may be invalid.";
			}

			return retVal;
		}

		@Override
		protected void onPostExecute(String result)
		{ 
			// A null response resets myPTSMInfos to a new empty instance instead of parsing.
			if (result == null)
				myPTSMInfos = new PTSMInfos();
			else
				this.loadThisPage(result);
		}

		private void loadThisPage(String result)
		{

			myPTSMInfos.LoadXML(result);
		}

		@Override
		protected void onPreExecute()
		{

		}
	}

	/**
	 * Loads a member's details by key, fills RRMember and ReferAFriend, and then chains the
	 * follow-up requests. The caller sets updateMemInfoOnly to choose between a silent refresh and
	 * a full load.
	 */
	private class InfoDownLoadTask_LOLMember extends AsyncTask<String, Void, String>
	{

		ProgressDialog mDialog;

		Activity activity;
		String myloyaltyMix = "";
		
		boolean updateMemInfoOnly=false;

		public InfoDownLoadTask_LOLMember(Activity anActivity, String loyaltymemberMIX)
		{
			activity = anActivity;
			myloyaltyMix = loyaltymemberMIX;
			
		}

		@Override
		protected void onPreExecute()
		{
			// A silent refresh shows no dialog, so mDialog stays null on that path.
			if (!updateMemInfoOnly)
			{
				mDialog = new ProgressDialog(activity);
				mDialog.setMessage("Please wait...");
				mDialog.setCancelable(false);
				mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				mDialog.show();
			}
		}

		@Override
		protected String doInBackground(String... urls)
		{
			MRRConnection conn = new MRRConnection();
			String retVal = null;

			String sXMLX = MRRXMLGenerate.generateXMLForgetLoyalyMemberInfoTOP(Constants.StringConstant.MERCHANT_ID.value(), myloyaltyMix);

			try
			{
				retVal = conn.downloadUrl(mUrl, sXMLX);
			}
			catch (IOException ex)
			{ 
				retVal = "Unable to retrieve web page. URL may be invalid.";
			}

			return retVal;
		}

		@Override
		protected void onPostExecute(String result)
		{ 
			try
			{
				// Tested with the same flag as onPreExecute, so dismiss is only called on a dialog
				// that was actually created.
				if (!updateMemInfoOnly)
				{
					if (mDialog.isShowing())
					{
						mDialog.dismiss();
					}
				} 
				// Any exception thrown while parsing or applying the result ends here as the e.1
				// toast.
				this.loadThisPage(result);
			}
			catch (Exception x)
			{ 
				Toast.makeText(getApplicationContext(), "Unable to retrieve information at this time (e.1)", Toast.LENGTH_LONG).show();

			}

		}

		private void loadThisPage(String result)
		{
			SetPageInfo tempPage = new SetPageInfo();

			myPTSMInfos = new PTSMInfos();

			RRHash<String, String> RREC1 = new RRHash<String, String>();
			XMLParser parser = new XMLParser();

			String xml = result;

			Document doc1 = parser.getDomElement(xml);
			// Each child of TopInfo1Result becomes a map entry keyed by its tag name. A later tag
			// with the same name overwrites an earlier one.
			NodeList nl1 = doc1.getElementsByTagName("TopInfo1Result");
			for (int a1 = 0; a1 < nl1.getLength(); a1++)
			{
				Element e = (Element) nl1.item(a1);
				NodeList children = e.getChildNodes();
				for (int i = 0; i < children.getLength(); i++)
				{
					Element ele = (Element) children.item(i);
					String tagName = ele.getTagName();
					String tagValue = parser.getValue(e, tagName);
					RREC1.put(tagName, tagValue);
				}
			}

			int theReturnValy = 0;

			// Three outcomes are possible. bNotFound "false" means the member was found. Otherwise
			// bERR "false" means no such member. Anything else is reported as error e.14.
			if (RREC1.get("bNotFound").equals("false"))
			{
				// Member Found!
				RRMember.getInstance().memberLoggedIn = true;

				RRMember.getInstance().memberNumber = RREC1.get("memNum");
				RRMember.getInstance().memberCardNumber = RREC1.get("sMemberNumberDisplay");
				RRMember.getInstance().memberFirstName = RREC1.get("FirstName");
				RRMember.getInstance().memberLastName = RREC1.get("LastName");
				RRMember.getInstance().memberVIPLevel = RREC1.get("VIPLevel");
				RRMember.getInstance().memberUnRedCerts = RREC1.get("RewardsCount");
				RRMember.getInstance().memberCurrentPoints = RREC1.get("CurrentBal");
				RRMember.getInstance().memberLocationID = RREC1.get("LocationID");

				RRMember.getInstance().memberCurrentPointsRD = RREC1.get("CurrentBalRD");
				RRMember.getInstance().memberPointsAwayRD = RREC1.get("PointsAwayRD");
				RRMember.getInstance().memberRewardNext = RREC1.get("RewardNext");
				RRMember.getInstance().memberPunchCount = RREC1.get("PunchCount");
				
				RRMember.getInstance().memberPunchIsVisible = RREC1.get("PunchIsVisible");
				
				RRMember.getInstance().memberRewardAct = RREC1.get("RewardAct");
				RRMember.getInstance().memberRewardAprv = RREC1.get("RewardAprv");
				
				RRMember.getInstance().memberRewardStructMeth = RREC1.get("RewardStructMeth");
				
				ReferAFriend.getInstance().rf_status = RREC1.get("referfStatus");
				ReferAFriend.getInstance().rf_link_access_code = RREC1.get("referfLink");
 

				// Records today's date as yyyyMMdd under loyaltySavedDate after a successful
				// member load.
				SharedPreferences settings = getSharedPreferences("RRInfoSaved", MODE_PRIVATE);

				String fRetVal = new SimpleDateFormat("yyyyMMdd").format(new Date());

				SharedPreferences.Editor editor = settings.edit();
				editor.putString("loyaltySavedDate", fRetVal);
				editor.commit();

			}
			else if (RREC1.get("bERR").equals("false"))
			{
				// No Loyalty Member
				RRMember.getInstance().memberLoggedIn = false;

				// go to loyalty home page with options
				
				theReturnValy = 1;

			}
			else
			{
				// Failed!
				Toast.makeText(getApplicationContext(), "Unable to get your information at this time (e.14)", Toast.LENGTH_SHORT).show();
			}
			
			// A found member gets the loyalty views and the social-media info. Only a full load
			// also fetches the location info for the member's home location.
			if (RRMember.getInstance().memberLoggedIn)
			{
				//Go for loyalty details
				tempPage.SetLoyaltyInfo(updateMemInfoOnly);
	
				if (!updateMemInfoOnly)
				{
					// Go get the Locations information
					InfoDownLoadTask_LOCKINFO XPage2 = new InfoDownLoadTask_LOCKINFO(activity, RRMember.getInstance().memberLocationID, true);
					XPage2.execute(mUrl);
				}
				
				async_dosminfo1 dosminfo1 = new async_dosminfo1();
				dosminfo1.execute();
				
				
			}
			else
			{
				// For "no such member", the default location is loaded as a non-member. That task
				// then writes typeDefault "M", so the next onResume takes the non-member path.
				if (theReturnValy == 1)
				{
					Toast.makeText(getApplicationContext(), "Please try logging in with your username and password again.", Toast.LENGTH_LONG).show();
			
					InfoDownLoadTask_LOCKINFO XPage2 = new InfoDownLoadTask_LOCKINFO(activity, Merchant.getInstance().locationID, false);
					XPage2.execute(mUrl);
					
				}
			}
			
			
			

		}
	}

	/**
	 * Fetches the merchant's device settings and copies them into RRColorVars, Constants and
	 * SMBtns. The execute arguments are used as follows: [1] the RRUIDD id, [2] the messaging
	 * token, [3] the member key; [0] is ignored in favor of mUrl.
	 */
	private class InfoDownLoadTaskMerchDev extends AsyncTask<String, Void, String>
	{

		Activity activity;

		public InfoDownLoadTaskMerchDev(Activity anActivity)
		{
			activity = anActivity;
		}

		@Override
		protected void onPreExecute()
		{
		}

		@Override
		protected String doInBackground(String... urls)
		{

			MRRConnection conn = new MRRConnection();
			String retVal = null;

			String sXMLX = MRRXMLGenerate.generateXMLForgetMerchDev(Constants.StringConstant.MERCHANT_ID.value(), urls[1], urls[2], urls[3]);

			try
			{
				retVal = conn.downloadUrl(mUrl, sXMLX);
			}
			catch (IOException ex)
			{
				retVal = "Unable to retrieve information. (e.21)";
			}

			return retVal;
		}

		@Override
		protected void onPostExecute(String result)
		{
			try
			{
				// Parsing failures are swallowed, so every setting not yet assigned keeps its
				// previous value.
				this.loadColorVars(result);
			}
			catch (Exception x)
			{
			}
		}

		private void loadColorVars(String result)
		{

			RRHash<String, String> RREC1 = new RRHash<String, String>();

			HelperStuff help1 = new HelperStuff();

			mBeaconLocs = new ArrayList<>();

			SharedPreferences settings = getSharedPreferences("RRInfoSaved", MODE_PRIVATE);

			// Here we set the main structure
			XMLParser parser = new XMLParser();

			String xml = result;

			Document doc = parser.getDomElement(xml); // getting DOM element

			NodeList nl1 = doc.getElementsByTagName("GetMerchDevResult");
			for (int a1 = 0; a1 < nl1.getLength(); a1++)
			{
				Element e = (Element) nl1.item(a1);
				NodeList children = e.getChildNodes();

				for (int i = 0; i < children.getLength(); i++)
				{
					Element ele = (Element) children.item(i);
					String tagName = ele.getTagName();
					String tagValue = parser.getValue(e, tagName);
					RREC1.put(tagName, tagValue);
				}
			}

			// Nothing is applied unless validMerchLoc is "Y". An invalid or missing flag leaves
			// all settings as they were.
			if (RREC1.get("validMerchLoc") != null && RREC1.get("validMerchLoc").equals("Y"))
			{

				// A non-empty rruid is trimmed and saved as RRUIDD, which later settings requests
				// send back.
				if (!RREC1.get("rruid").equals(""))
				 {
					SharedPreferences.Editor editor = settings.edit();
					editor.putString("RRUIDD", RREC1.get("rruid").trim());
					editor.commit();
				}

				RRColorVars.getInstance().color_main = help1.hexit(RREC1.get("color_text_main"));
				RRColorVars.getInstance().color_main_background = help1.hexit(RREC1.get("color_background"));
				RRColorVars.getInstance().color_b_background_bottom = help1.hexit(RREC1.get("color_button_1"));
				RRColorVars.getInstance().color_b_background_top = help1.hexit(RREC1.get("color_button_1_bottom"));
				RRColorVars.getInstance().color_b_text = help1.hexit(RREC1.get("color_buttontext"));
				
				RRColorVars.getInstance().color_list_top_override_flag = RREC1.get("color_list_top_override_flag");
				RRColorVars.getInstance().color_list_top_background = help1.hexit(RREC1.get("color_list_top_background"));
				RRColorVars.getInstance().color_list_top_text = help1.hexit(RREC1.get("color_list_top_text"));

				RRColorVars.getInstance().color_list_background = help1.hexit(RREC1.get("color_list_background"));
				RRColorVars.getInstance().color_list_hdrLine1 = help1.hexit(RREC1.get("color_list_hdr1"));
				RRColorVars.getInstance().color_list_hdrLine2 = help1.hexit(RREC1.get("color_list_hdr2"));
				RRColorVars.getInstance().color_list_divider = help1.hexit(RREC1.get("color_list_divider"));

				RRColorVars.getInstance().color_warning = help1.hexit(RREC1.get("color_warning"));

				RRColorVars.getInstance().color_cal_hdr1 = help1.hexit(RREC1.get("color_calendar_hdr"));

				RRColorVars.getInstance().color_homeAreaBReward = help1.hexit(RREC1.get("color_homepage_rewards"));

				RRColorVars.getInstance().color_inputbox_text = help1.hexit(RREC1.get("color_inputbox_text"));
				RRColorVars.getInstance().color_inputbox_background = help1.hexit(RREC1.get("color_inputbox_background"));
				
				RRColorVars.getInstance().color_inputbox_custom = help1.hexit(RREC1.get("color_inputbox_custom"));
			
				RRColorVars.getInstance().color_homeAreaB = help1.hexit(RREC1.get("color_homeareab"));
				RRColorVars.getInstance().color_homeAreaATextView = help1.hexit(RREC1.get("color_homeareaatextview"));

				RRColorVars.getInstance().color_banner2_background = help1.hexit(RREC1.get("color_banner2_background"));
				RRColorVars.getInstance().color_banner2_text = help1.hexit(RREC1.get("color_banner2_text"));

				RRColorVars.getInstance().color_homeAreaAButton_text = help1.hexit(RREC1.get("color_homeareaabutton_text"));
				RRColorVars.getInstance().color_homeAreaAButton_background_top = help1.hexit(RREC1.get("color_homeareaabutton_background_top"));
				RRColorVars.getInstance().color_homeAreaAButton_background_bottom = help1.hexit(RREC1.get("color_homeareaabutton_background_bottom"));

				RRColorVars.getInstance().homearea_centermeminfo = RREC1.get("homearea_centermeminfo");
				RRColorVars.getInstance().homearea_hidememnamenumber = RREC1.get("homearea_hidememnamenumber");
				
				RRColorVars.getInstance().homearea_vipinsteadofmemnum = RREC1.get("homearea_vipinsteadofmemnum");
				
				RRColorVars.getInstance().color_homeAreaCButton_text = help1.hexit(RREC1.get("color_homeareacbutton_text"));
				RRColorVars.getInstance().color_homeAreaCButton_background_top = help1.hexit(RREC1.get("color_homeareacbutton_background_top"));
				RRColorVars.getInstance().color_homeAreaCButton_background_bottom = help1.hexit(RREC1.get("color_homeareacbutton_background_bottom"));

				RRColorVars.getInstance().color_inputbox_custom = RREC1.get("color_inputbox_custom");
				if (RRColorVars.getInstance().color_inputbox_custom == null)
					RRColorVars.getInstance().color_inputbox_custom = "N";
				
				RRColorVars.getInstance().color_inputbox_text = help1.hexit(RREC1.get("color_inputbox_text"));
				RRColorVars.getInstance().color_inputbox_background = help1.hexit(RREC1.get("color_inputbox_background"));
				
				
	
				// These button 3 and 4 settings drive the action tags resolved in onCreate and
				// goAreaCButton4.
				RRColorVars.getInstance().homeareac_button3_override = RREC1.get("homeareac_button3_override");
				RRColorVars.getInstance().homeareac_button3_action = RREC1.get("homeareac_button3_action");
				RRColorVars.getInstance().homeareac_button3_desc = RREC1.get("homeareac_button3_desc");
				RRColorVars.getInstance().homeareac_button3_http = RREC1.get("homeareac_button3_http");
				
				RRColorVars.getInstance().homeareac_button4_override = RREC1.get("homeareac_button4_override");
				RRColorVars.getInstance().homeareac_button4_action = RREC1.get("homeareac_button4_action");
				RRColorVars.getInstance().homeareac_button4_desc = RREC1.get("homeareac_button4_desc");
				RRColorVars.getInstance().homeareac_button4_http = RREC1.get("homeareac_button4_http");
				
				
				//More Page 1 - Extra Button info
				
				RRColorVars.getInstance().mp_extrabutton_flag = RREC1.get("mp_extrabutton_flag");
				RRColorVars.getInstance().mp_extrabutton_wording = RREC1.get("mp_extrabutton_wording");
				RRColorVars.getInstance().mp_extrabutton_http = RREC1.get("mp_extrabutton_http");
				
				
				RRColorVars.getInstance().game_ws = RREC1.get("game_ws");
				RRColorVars.getInstance().game_ws_name = RREC1.get("game_ws_name");
				RRColorVars.getInstance().game_ws_homepagelink = RREC1.get("game_ws_homepagelink");
			
				//Product Menus
				
				RRColorVars.getInstance().productmenu_option = RREC1.get("productmenu_option");
				RRColorVars.getInstance().productmenu_option_http = RREC1.get("productmenu_option_http");
				
				
				RRColorVars.getInstance().ab_geo_use = RREC1.get("ab_geo_use");
				
				RRColorVars.getInstance().ab_beacon_use = RREC1.get("ab_beacon_use"); 
				
				RRColorVars.getInstance().specials_showbadge = RREC1.get("specials_showbadge"); 
				RRColorVars.getInstance().specials_count = RREC1.get("specials_count"); 
				
				RRColorVars.getInstance().gc_donotrequire_accesscode = RREC1.get("gc_donotrequire_accesscode"); 
				
				
				Constants.StringConstant.DEFAULT_BarCodeType.setthisvlaue(RREC1.get("mobile_barcode_type"));
				
				
				// The social-button block has its own try. If reading the elements throws, resetMe
				// and loadValues are skipped and SMBtns keeps its earlier values.
				try
				{
					RRHash<String, String> sm_button = new RRHash<String, String>();
					
					NodeList sm_buttonX = doc.getElementsByTagName("sm_buttoninfo");
					
					for (int a1 = 0; a1 < sm_buttonX.getLength(); a1++)
					{
						Element e = (Element) sm_buttonX.item(a1);
						NodeList children = e.getChildNodes();
				
						for (int i = 0; i < children.getLength(); i++)
						{
							Element ele = (Element) children.item(i);
							String tagName = ele.getTagName();
							String tagValue = parser.getValue(e, tagName);
							sm_button.put(tagName, tagValue);
						}
					}
					
					SMBtns.getInstance().resetMe();
					SMBtns.getInstance().loadValues(sm_button);
					
					
				} 
				catch (Exception e2)
				{
					String errorText = e2.toString();
				}
				
				
				// The beacon list is rebuilt on every load. It gets entries only for VP or VV
				// accumulation with beacon check-in "Y".
				theBeaconIDList = new ArrayList<String>();
				
				// Visit-based types copy their check-in flags, and any value other than "Y"
				// becomes "N". Every other type is stored as "D" with area B2 turned off.
				if (RREC1.get("points_accum_type").equals("VP") || RREC1.get("points_accum_type").equals("VV"))
				{

					Constants.StringConstant.DEFAULT_POINTSACCUM_TYPE.setthisvlaue(RREC1.get("points_accum_type"));

					if (RREC1.get("dev_areab2_show").equals("Y"))
					{
						Constants.StringConstant.visitbased_homeareab2_show.setthisvlaue("Y");
					}
					else
					{
						Constants.StringConstant.visitbased_homeareab2_show.setthisvlaue("N");
					}

					if (RREC1.get("mobile_visit_memcard").equals("Y"))
					{
						Constants.StringConstant.mobile_visit_memcard.setthisvlaue("Y");
					}
					else
					{
						Constants.StringConstant.mobile_visit_memcard.setthisvlaue("N");
					}

					if (RREC1.get("uses_qrcode_checkin").equals("Y"))
					{
						Constants.StringConstant.uses_qrcode_checkin.setthisvlaue("Y");
					}
					else
					{
						Constants.StringConstant.uses_qrcode_checkin.setthisvlaue("N");
					}

					if (RREC1.get("uses_beacon_checkin").equals("Y"))
					{
						Constants.StringConstant.uses_beacon_checkin.setthisvlaue("Y");

						NodeList nl2 = doc.getElementsByTagName("bcinfos");

						for (int a2 = 0; a2 < nl2.getLength(); a2++)
						{

							RRBeaconLoc myRRB = new RRBeaconLoc();

							Element e2 = (Element) nl2.item(a2);

							String retVal = null;
							retVal = parser.getValue(e2, "bcid");

							if (retVal != null)
							{
								// Removing the dashes turns a dashed UUID into the continuous hex
								// form that bytesToHex produces, so the scan callbacks can find it
								// with contains(). That match is case-sensitive against uppercase
								// hex.
								retVal = retVal.replace("-", "");
								theBeaconIDList.add(retVal);
							} 

						}
						 
					}
					else
					{
						Constants.StringConstant.uses_beacon_checkin.setthisvlaue("N");
					}

					if (RREC1.get("uses_locationservices_checkin").equals("Y"))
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
					Constants.StringConstant.DEFAULT_POINTSACCUM_TYPE.setthisvlaue("D");
					Constants.StringConstant.visitbased_homeareab2_show.setthisvlaue("N");
				}

				Constants.StringConstant.DEFAULT_GOOGLEANYLISTICS.setthisvlaue(RREC1.get("ganalytics_flag"));
				// When analytics is "Y", the code and the interval are stored. The interval is
				// parsed as an int after trimming, so "  30 " becomes "30" and "abc" becomes
				// "600". When analytics is off, the flag, code and interval are reset to "N", ""
				// and "600".
				if (Constants.StringConstant.DEFAULT_GOOGLEANYLISTICS.value.trim().equals("Y"))
				{
					Constants.StringConstant.DEFAULT_GOOGLEANYLISTICS_CODE.setthisvlaue(RREC1.get("ganalytics_code").trim());
					
					try
					{
						int gSc = Integer.parseInt(RREC1.get("ganalytics_seconds").trim());
						Constants.StringConstant.DEFAULT_GOOGLEANYLISTICS_SECONDS.setthisvlaue(Integer.toString(gSc));
					} 
					catch (Exception e2)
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
				
				
				
				// color_colorlink is read only when the flag is "Y". Any other non-empty value, as
				// well as null or an empty string, leaves the flag as "N".
				RRColorVars.getInstance().color_colorlink_flag = RREC1.get("color_colorlink_flag");
				if ((RRColorVars.getInstance().color_colorlink_flag != null) && !RRColorVars.getInstance().color_colorlink_flag.equals(""))
				{

					if (RRColorVars.getInstance().color_colorlink_flag.equals("Y"))
					{
						RRColorVars.getInstance().color_colorlink = help1.hexit(RREC1.get("color_colorlink"));
					}
					else
					{
						RRColorVars.getInstance().color_colorlink_flag = "N";
					}

				}

				else
				{
					RRColorVars.getInstance().color_colorlink_flag = "N";
				}

				Constants.StringConstant.DEFAULT_LOCATIONID.setthisvlaue(RREC1.get("default_merchid"));
				
				
				
				//Punch Info
				String punchStatusX = RREC1.get("mobile_punch_status");
				// The punch status defaults to "X" and the required count defaults to "0". Each
				// default is replaced only by a trimmed non-blank value from the server.
				Constants.StringConstant.punch_status.setthisvlaue("X");
				if ((punchStatusX != null) && !punchStatusX.trim().equals(""))
				{
					Constants.StringConstant.punch_status.setthisvlaue(punchStatusX.trim());
				}
				
				
				String punchCountNeed = RREC1.get("mobile_punch_countneed");
				Constants.StringConstant.punch_countneed.setthisvlaue("0");  
				if ((punchCountNeed != null) && !punchCountNeed.trim().equals(""))
				{
					Constants.StringConstant.punch_countneed.setthisvlaue(punchCountNeed.trim());
				}
				
				
				
				String punchHomeAreaB1Show = RREC1.get("mobile_punch_homeareaB1_show");
				Constants.StringConstant.punch_homeareaB1_show.setthisvlaue("N");  
				// Only "Y" or "N" (after trimming) is accepted. Any other value, such as lowercase
				// "y", leaves the default "N".
				if ((punchHomeAreaB1Show != null) && 
						(punchHomeAreaB1Show.trim().equals("Y") || (punchHomeAreaB1Show.trim().equals("N"))))
				{
					Constants.StringConstant.punch_homeareaB1_show.setthisvlaue(punchHomeAreaB1Show.trim());
				}
				
				
				
				String punchHomeAreaAShow = RREC1.get("mobile_punch_homeareaA_show");
				Constants.StringConstant.punch_homeareaA_show.setthisvlaue("N");  
				if ((punchHomeAreaAShow != null) && 
						(punchHomeAreaAShow.trim().equals("Y") || (punchHomeAreaAShow.trim().equals("N"))))
				{
					Constants.StringConstant.punch_homeareaA_show.setthisvlaue(punchHomeAreaAShow.trim());
				}
					
				
				
				String punchISCustom = RREC1.get("mobile_punch_iscustom");
				Constants.StringConstant.punch_iscustom.setthisvlaue("N");  
				if ((punchISCustom != null) && 
						(punchISCustom.trim().equals("Y") || (punchISCustom.trim().equals("N"))))
				{
					Constants.StringConstant.punch_iscustom.setthisvlaue(punchISCustom.trim());
				}
				
				
				// The punch name is updated only when the tag is present. Otherwise the earlier
				// value stays.
				String punchName = RREC1.get("mobile_punch_name");
				if ((punchName != null))
				{
					Constants.StringConstant.punch_name.setthisvlaue(punchName.trim());
				}
				
			}

		}
	}

	/**
	 * Redraws parts of the home page from the singletons. It is an inner class, so its methods act
	 * directly on the activity's views.
	 */
	public class SetPageInfo
	{
		/**
		 * Applies the parts of the page shared by members and non-members: the gift card or
		 * calendar button, label alignment, the area C and F designs, and the visit-visit stamp
		 * area B3.
		 */
		public void SetGenInfo()
		{

			// Design "C" with a matching drawable shows the image and no text. Otherwise the
			// button gets a two-word text label.
			if (Merchant.getInstance().giftCardActive.toString().equals("Y"))
			{
				int resID = getApplicationContext().getResources().getIdentifier("homepaged1g", "drawable", getApplicationContext().getPackageName());

				if (resID != 0 && Constants.StringConstant.MERCHANT_APPDESIGNTYPE.value().equals("C"))
				{
					((Button) findViewById(R.id.home_btnGiftcard)).setBackgroundResource(resID);
					((TextView) findViewById(R.id.home_btnGiftcard)).setText("");
				}
				else
					((TextView) findViewById(R.id.home_btnGiftcard)).setText("Gift Card\nBalance");

			}
			else
			{

				int resID = getApplicationContext().getResources().getIdentifier("homepaged1c", "drawable", getApplicationContext().getPackageName());

				if (resID != 0 && Constants.StringConstant.MERCHANT_APPDESIGNTYPE.value().equals("C"))
				{
					((Button) findViewById(R.id.home_btnGiftcard)).setBackgroundResource(resID);
					((TextView) findViewById(R.id.home_btnGiftcard)).setText("");
				}
				else
					((TextView) findViewById(R.id.home_btnGiftcard)).setText("Calendar");
			}
			
			// INVISIBLE hides the merchant name but keeps its space in the layout.
			if (Merchant.getInstance().hideHomeAreaAMerchantName.toString().equals("Y"))
			{
				findViewById(R.id.locationName).setVisibility(View.INVISIBLE);
			}
			
			
			
			if (RRColorVars.getInstance().homearea_centermeminfo.equals("Y"))
			{
				((TextView) findViewById(R.id.locationName)).setGravity(Gravity.CENTER_HORIZONTAL);
				((TextView) findViewById(R.id.lblCardNumber)).setGravity(Gravity.CENTER_HORIZONTAL);
				((TextView) findViewById(R.id.lblMemberName)).setGravity(Gravity.CENTER_HORIZONTAL);
				View hView = findViewById(R.id.lblMemberName);
				if (hView.getLayoutParams() instanceof MarginLayoutParams)
				{
					MarginLayoutParams hParams = (MarginLayoutParams) hView.getLayoutParams();
					hParams.leftMargin = 0;
				}
			}

			if (RRColorVars.getInstance().homearea_hidememnamenumber.equals("Y"))
			{

				((TextView) findViewById(R.id.lblCardNumber)).setVisibility(View.GONE);
				((TextView) findViewById(R.id.lblMemberName)).setVisibility(View.GONE);

			}

			doAreaCDesign();
			
			doAreaFDesign();
			
			
			// Only visit-visit merchants show area B3. The check-in image inside it depends on
			// visitbased_homeareab2_show.
			if (Constants.StringConstant.DEFAULT_POINTSACCUM_TYPE.value().equals("VV"))
			{

				if (Constants.StringConstant.visitbased_homeareab2_show.value().equals("Y"))
				{
					findViewById(R.id.homepageb3b).setVisibility(View.VISIBLE);
					
					
				}
				else
				{
					findViewById(R.id.homepageb3b).setVisibility(View.GONE);
				}

				findViewById(R.id.home_areab3).setVisibility(View.VISIBLE);
				findViewById(R.id.home_areab_split).setVisibility(View.GONE);
				
				setVisitVisitStuff(RRMember.getInstance().memberLoggedIn);
				
				
				if (Constants.StringConstant.MERCHANT_APPDESIGNTYPE.value().equals("C"))
				{

					int resID2 = myAct.getResources().getIdentifier("homepageb3b_c", "drawable", myAct.getPackageName());
					if (resID2 != 0)
					{
						((ImageButton) findViewById(R.id.homepageb3b)).setBackgroundResource(resID2);
						
						
						

					}
					
					resID2 = myAct.getResources().getIdentifier("homepageb3a_split_c", "drawable", myAct.getPackageName());
					if (resID2 != 0)
					{
						((ImageView) findViewById(R.id.homepageb3a_split)).setBackgroundResource(resID2);
						
					}
					
				}
				else
				{
					findViewById(R.id.home_areab_split).setVisibility(View.GONE);
				}
				
				
			}
			else
			{
				findViewById(R.id.home_areab3).setVisibility(View.GONE);
			}

			
			
			 
			
			
		}

		
		
		
		// Here we Set the non loyalty information
		public void SetNonLoyaltyInfo()
		{

			((TextView) findViewById(R.id.locationName)).setText(Merchant.getInstance().locationFriendlyName);
			((TextView) findViewById(R.id.locationName)).setVisibility(View.VISIBLE);

			SetGenInfo();

			// A merchant with zero or one location has nothing to choose, so the home-store button
			// stays hidden.
			if (Merchant.getInstance().locationCount.equals("1") || Merchant.getInstance().locationCount.equals("0"))
			{
				// only one location, no home store
				findViewById(R.id.btnSetHomeStore).setVisibility(View.GONE);
			}
			else
			{
				findViewById(R.id.btnSetHomeStore).setVisibility(View.VISIBLE);
			}

			findViewById(R.id.btnLolLogin).setVisibility(View.VISIBLE);

			if (Merchant.getInstance().mobileEnrollment.equals("Y"))
			{
				findViewById(R.id.btnLolEnroll).setVisibility(View.VISIBLE);
			}
			else
			{
				findViewById(R.id.btnLolEnroll).setVisibility(View.GONE);
			}

			
			
			// Visit-visit merchants use area B3 instead of area B, so area B stays hidden for
			// them.
			if (Constants.StringConstant.DEFAULT_POINTSACCUM_TYPE.value().equals("VV"))
			{
				findViewById(R.id.home_areab).setVisibility(View.GONE);
			}
			else
			{
				findViewById(R.id.home_areab).setVisibility(View.VISIBLE);
			}
			findViewById(R.id.home_areab_split).setVisibility(View.GONE);
			findViewById(R.id.home_areaal).setVisibility(View.GONE);
			findViewById(R.id.home_areaanonl).setVisibility(View.VISIBLE);
			
			
			if (Merchant.getInstance().hideHomeAreaAMerchantName.toString().equals("Y"))
			{
				findViewById(R.id.locationName).setVisibility(View.INVISIBLE);
			}

			
			if (RRColorVars.getInstance().homearea_centermeminfo.equals("Y"))
			{
				((TextView) findViewById(R.id.locationName)).setGravity(Gravity.CENTER_HORIZONTAL);
				((TextView) findViewById(R.id.lblCardNumber)).setGravity(Gravity.CENTER_HORIZONTAL);
				((TextView) findViewById(R.id.lblMemberName)).setGravity(Gravity.CENTER_HORIZONTAL);
				View hView = findViewById(R.id.lblMemberName);
				if (hView.getLayoutParams() instanceof MarginLayoutParams)
				{
					MarginLayoutParams hParams = (MarginLayoutParams) hView.getLayoutParams();
					hParams.leftMargin = 0;
				}
			}

			if (RRColorVars.getInstance().homearea_hidememnamenumber.equals("Y"))
			{

				((TextView) findViewById(R.id.lblCardNumber)).setVisibility(View.GONE);
				((TextView) findViewById(R.id.lblMemberName)).setVisibility(View.GONE);

			}
			
		}

		
		
		
		// Here we Set the loyalty member information
		public void SetLoyaltyInfo(boolean setUpdateOnly )
		{

			// Fills the member views from RRMember and does nothing for a logged-out state except
			// the final SetGenInfo. With setUpdateOnly true (the timed refresh), SetGenInfo is
			// skipped.
			String memName = "";

			if (RRMember.getInstance().memberLoggedIn)
			{
				// Example: first name "Ann" and last name "Lee" give "Ann\n Lee". An empty first
				// name shows only "Lee".
				if (RRMember.getInstance().memberFirstName.equals(""))
				{
					memName = RRMember.getInstance().memberLastName;
				}
				else
				{
					memName = String.format("%s\n %s", RRMember.getInstance().memberFirstName, RRMember.getInstance().memberLastName);
				}

				((ImageView) findViewById(R.id.btnOfferAndReward)).setBackgroundResource(R.drawable.homepageb_split);
				((Button) findViewById(R.id.btnLolEnroll)).setVisibility(View.GONE);
				((Button) findViewById(R.id.btnLolLogin)).setVisibility(View.GONE);
				((Button) findViewById(R.id.btnLoyaltyCard)).setVisibility(View.VISIBLE);
				
				
				// The punch card area appears only when the merchant setting and the member's
				// PunchIsVisible flag are both "Y". With design "C" and the homepageb1_c drawable
				// present, the custom image replaces the standard controls.
				if( Constants.StringConstant.punch_homeareaB1_show.value().equals("Y")
						&& RRMember.getInstance().memberPunchIsVisible.equals("Y") )
				{
					myAct.findViewById(R.id.home_areab1).setVisibility(View.VISIBLE);
					
					if (Constants.StringConstant.MERCHANT_APPDESIGNTYPE.value().equals("C"))
					{

						int resID = myAct.getResources().getIdentifier("homepageb1_c", "drawable", myAct.getPackageName());
						if (resID != 0)
						{
							((ImageView) myAct.findViewById(R.id.home_areab1_custom)).setImageResource(resID);
							
							((ImageView) myAct.findViewById(R.id.home_areab1_custom)).setVisibility(View.VISIBLE);
							myAct.findViewById(R.id.home_areab1_custom2).setVisibility(View.VISIBLE);
							
							myAct.findViewById(R.id.home_areab1_btncheckin).setVisibility(View.INVISIBLE);
							myAct.findViewById(R.id.home_areab1_x).setVisibility(View.INVISIBLE);
							myAct.findViewById(R.id.home_areab1_xx).setVisibility(View.INVISIBLE);
							
						}
						
					}
					
				}
				else
				{
					myAct.findViewById(R.id.home_areab1).setVisibility(View.GONE);
				}
				

				
				((Button) findViewById(R.id.btnLoyaltyMyInfo)).setVisibility(View.VISIBLE);
				((Button) findViewById(R.id.btnSetHomeStore)).setVisibility(View.GONE);
				((TextView) findViewById(R.id.lblMemberName)).setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.lblMemberName)).setText(memName);

				((TextView) findViewById(R.id.lblCardNumber)).setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.lblCardNumber)).setText(RRMember.getInstance().memberCardNumber);

				// The VIP level replaces the card number when the flag is "Y" and the level is
				// non-empty.
				if ( (RRColorVars.getInstance().homearea_vipinsteadofmemnum.equals("Y")) && 
						(RRMember.getInstance().memberVIPLevel != null) && 
					 !RRMember.getInstance().memberVIPLevel.equals("")	
					)  
				{
					((TextView) findViewById(R.id.lblCardNumber)).setText(RRMember.getInstance().memberVIPLevel);
				}
				
				
				
				
				
				
				findViewById(R.id.currentPoints).setVisibility(View.VISIBLE);
 
				((TextView) findViewById(R.id.currentPoints)).setText(RRMember.getInstance().memberCurrentPointsRD);

				((TextView) findViewById(R.id.home_areab1_currentneeded))
						.setText(RRMember.getInstance().memberPunchCount + "/" + Constants.StringConstant.punch_countneed.value().trim());
				
				// Color.parseColor throws for a malformed color string. The exception is caught,
				// so the labels keep their current color.
				try
				{
					((TextView) findViewById(R.id.home_areab1_currentneeded)).setTextColor(Color.parseColor(RRColorVars.getInstance().color_homeAreaCButton_text));
					((TextView) findViewById(R.id.home_areab1_currentneeded2)).setTextColor(Color.parseColor(RRColorVars.getInstance().color_homeAreaCButton_text));
					
				}
				catch (Exception e2)
				{
					
				}
			 
				String newPunchNeeded = Constants.StringConstant.punch_countneed.value().trim();
 
				// Area B2 (check-in) is shown only for VP accumulation with B2 enabled. With
				// design "C", the homepageb2_c drawable replaces the standard buttons and hides
				// home_areab2_lay2.
				if (Constants.StringConstant.DEFAULT_POINTSACCUM_TYPE.value().equals("VP"))
				{
					if (Constants.StringConstant.visitbased_homeareab2_show.value().equals("Y"))
					{

						findViewById(R.id.home_areab2).setVisibility(View.VISIBLE);
						
						if (Constants.StringConstant.MERCHANT_APPDESIGNTYPE.value().equals("C"))
						{

							int resID = myAct.getResources().getIdentifier("homepageb2_c", "drawable", myAct.getPackageName());
							if (resID != 0)
							{
								((ImageView) myAct.findViewById(R.id.home_areab2_custom)).setImageResource(resID);
								
								((ImageView) myAct.findViewById(R.id.home_areab2_custom)).setVisibility(View.VISIBLE);
								myAct.findViewById(R.id.home_areab2_custom2).setVisibility(View.VISIBLE);
								
								myAct.findViewById(R.id.home_areab2_btncheckin).setVisibility(View.INVISIBLE);
								myAct.findViewById(R.id.home_areab2_x).setVisibility(View.INVISIBLE);
								myAct.findViewById(R.id.home_areab2_xx).setVisibility(View.INVISIBLE);
								
								myAct.findViewById(R.id.home_areab2_lay2).setVisibility(View.GONE);
								
								
								
							}
							
						}
						
						
					}
					else
					{
						findViewById(R.id.home_areab2).setVisibility(View.GONE);
					}

				}
				else
				{
					findViewById(R.id.home_areab2).setVisibility(View.GONE);
				}

				// A banked structure ("B") hides the points-to-next-reward text and shows the
				// banked link instead.
				if (RRMember.getInstance().memberRewardStructMeth.equals("B"))
				{
					
					((TextView) findViewById(R.id.lblRewardInProgress)).setVisibility(View.GONE);
					((TextView) findViewById(R.id.currentPointsToNextReward2)).setVisibility(View.GONE);
					((TextView) findViewById(R.id.currentPointsToNextReward)).setVisibility(View.GONE);
					
					((TextView) findViewById(R.id.home_areab_viewBanked1)).setVisibility(View.VISIBLE);
					
					
				}
				else
				{
					
					// "0" points away shows the in-progress label. "1" uses the singular wording;
					// any other value, such as "5", reads "5 points to next reward".
					if (RRMember.getInstance().memberPointsAwayRD.equals("0"))
					{
						((TextView) findViewById(R.id.lblRewardInProgress)).setVisibility(View.VISIBLE);
						((TextView) findViewById(R.id.currentPointsToNextReward2)).setVisibility(View.GONE);
						((TextView) findViewById(R.id.currentPointsToNextReward)).setVisibility(View.GONE);
					}
					else
					{
						((TextView) findViewById(R.id.lblRewardInProgress)).setVisibility(View.GONE);
						((TextView) findViewById(R.id.currentPointsToNextReward2)).setVisibility(View.VISIBLE);
						((TextView) findViewById(R.id.currentPointsToNextReward)).setVisibility(View.VISIBLE);
						((TextView) findViewById(R.id.currentPointsToNextReward)).setText(RRMember.getInstance().memberPointsAwayRD);
						
						if (RRMember.getInstance().memberPointsAwayRD.equals("1"))
							((TextView) findViewById(R.id.currentPointsToNextReward2)).setText("point to next reward");
						else
							((TextView) findViewById(R.id.currentPointsToNextReward2)).setText("points to next reward");
					}

					// "0" or an empty count of unredeemed rewards hides both reward labels.
					if (RRMember.getInstance().memberUnRedCerts.equals("0") || RRMember.getInstance().memberUnRedCerts.equals(""))
					{
						((TextView) findViewById(R.id.lblYouHaveRewards)).setVisibility(View.GONE);
						((TextView) findViewById(R.id.home_areab3_YouHaveRewards)).setVisibility(View.GONE);
								
					}
					else
					{
						((TextView) findViewById(R.id.lblYouHaveRewards)).setVisibility(View.VISIBLE);
						((TextView) findViewById(R.id.home_areab3_YouHaveRewards)).setVisibility(View.VISIBLE);
					}
					
				}

					

				String theCardNumber = RRMember.getInstance().memberCardNumber;

				((Button) findViewById(R.id.btnLoyaltyCard)).setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						Intent myIntent = new Intent(MRRHomeActivity.this, MRRMemberBarcode.class);
						startActivity(myIntent);
					}
				});
				
				findViewById(R.id.home_btnRefresh).setVisibility(View.VISIBLE);
				// The refresh button does a full reload, with a dialog, using the key read from
				// preferences at the moment of the tap.
				findViewById(R.id.home_btnRefresh).setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						 
						SharedPreferences settings = getSharedPreferences("RRInfoSaved", MODE_PRIVATE);
						String loyaltySavedMIX = settings.getString("loyaltymemberMIX", "");
						
						LoyaltySetup(loyaltySavedMIX, false);
						
					}
				});
				
				

				findViewById(R.id.btnLolEnroll).setVisibility(View.GONE);
				findViewById(R.id.locationName).setVisibility(View.GONE);
				findViewById(R.id.home_areab).setVisibility(View.GONE);
				findViewById(R.id.home_areab_split).setVisibility(View.VISIBLE);
				findViewById(R.id.home_areaal).setVisibility(View.VISIBLE);
				findViewById(R.id.home_areaanonl).setVisibility(View.GONE);
				
				if (Constants.StringConstant.DEFAULT_POINTSACCUM_TYPE.value().equals("VV"))
				{
					
					setVisitVisitStuff(Boolean.TRUE);
					
				}

			}

			// A new SetPageInfo instance holds no state, so this call has the same effect as
			// calling SetGenInfo on the current one.
			if (!setUpdateOnly)
			{
				SetPageInfo tempPage = new SetPageInfo();
	
				tempPage.SetGenInfo();
			}
		}

	}

	/**
	 * Rebuilds the visit stamp rows. Stamps up to the member's current visits use the filled image
	 * and the rest use the empty one. Stamps 1–6 go in the first row and the rest in the second.
	 * Example: 8 needed, 3 current, logged in: row one holds 3 filled and 3 empty stamps, row two
	 * holds 2 empty ones. When logged out, every stamp is empty.
	 */
	public void setVisitVisitStuff(Boolean memberLoggedIn)
	{

		LinearLayout b3cpunches = (LinearLayout) findViewById(R.id.homepageb3c_punches);
		LinearLayout b3cpunches2 = (LinearLayout) findViewById(R.id.homepageb3c_punches2);

		// Clearing both rows first keeps repeated calls from adding stamps twice.
		b3cpunches.removeAllViews();
		b3cpunches2.removeAllViews();

		int punchA = R.drawable.punchv_stampa;
		int punchB = R.drawable.punchv_stampb;

		Boolean customStamps = Boolean.FALSE;

		// Design "C" swaps in the custom stamp drawables when they exist and keeps the defaults
		// otherwise.
		if (Constants.StringConstant.MERCHANT_APPDESIGNTYPE.value().equals("C"))
		{
			customStamps = true;
			int resID = getResources().getIdentifier("punchv_stampa_c", "drawable", getPackageName());
			if (resID != 0)
			{
				punchA = resID;
			}

			resID = getResources().getIdentifier("punchv_stampb_c", "drawable", getPackageName());
			if (resID != 0)
			{
				punchB = resID;
			}
		}

		// Both counts are parsed as doubles and truncated, so "3.0" becomes 3. A non-numeric value
		// throws to the caller.
		int theVisitNeed = (int) Double.parseDouble(Constants.StringConstant.visit_visit_needed.value().toString());

		int theVisitCurrent = (int) Double.parseDouble(RRMember.getInstance().memberCurrentPoints);

		for (int i = 1; i <= theVisitNeed; i++)
		{

			
			
			if (memberLoggedIn)
			{

				ImageView stamp1 = new ImageView(b3cpunches.getContext());

				Bitmap stamp1a = null;
				if (i <= theVisitCurrent)
					stamp1a = BitmapFactory.decodeResource(getResources(), punchA); 
				else
					stamp1a = BitmapFactory.decodeResource(getResources(), punchB);

				Bitmap.createScaledBitmap(stamp1a, 100, 87, true);

				stamp1.setImageBitmap(stamp1a);

				if (i <= 6)
					b3cpunches.addView(stamp1);
				else
					b3cpunches2.addView(stamp1);
				
					
				
			}
			else
			{
				ImageView stamp1 = new ImageView(b3cpunches.getContext());

				Bitmap stamp1a = BitmapFactory.decodeResource(getResources(), punchB);

				stamp1.setImageBitmap(stamp1a);

				if (i <= 6)
					b3cpunches.addView(stamp1);
				else
					b3cpunches2.addView(stamp1);
				
				 

			}

		}

	}

	/**
	 * Static finals are read once when the class loads. Later changes to these Constants are not
	 * seen here.
	 */
	private static final String mUrl = Constants.StringConstant.MERCHANT_URL.value();
	private static final String mUrlXML = Constants.StringConstant.MERCHANT_URL_INXML.value();

	/**
	 * Fetches the visit-visit settings. On iResult "1" it stores the needed count, offer and
	 * disclaimer, then redraws the stamps.
	 */
	private class InfoDownLoadTask_VisitVisit extends AsyncTask<String, Void, String>
	{

		ProgressDialog mDialog;

		Activity activity;
		String myloyaltyMix = "";

		public InfoDownLoadTask_VisitVisit(Activity anActivity, String loyaltyMix)
		{
			activity = anActivity;
			myloyaltyMix = loyaltyMix;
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
			MRRConnection conn = new MRRConnection();
			String retVal = null;

			String sXMLX = MRRXMLGenerate.generateXMLForGetMVVInfo2(Constants.StringConstant.MERCHANT_ID.value());

			try
			{
				retVal = conn.downloadUrl(mUrl, sXMLX);
			}
			catch (IOException ex)
			{
				retVal = "Unable to retrieve web page. URL may be invalid.";
			}

			return retVal;
		}

		@Override
		protected void onPostExecute(String result)
		{
			try
			{
				if (mDialog.isShowing())
				{
					mDialog.dismiss();
				}

				this.loadThisPage(result);
			}
			catch (Exception x)
			{
				Toast.makeText(getApplicationContext(), "Unable to retrieve information at this time (e.3)", Toast.LENGTH_LONG).show();

			}

		}

		private void loadThisPage(String result)
		{
			SetPageInfo tempPage = new SetPageInfo();

			RRHash<String, String> REC1 = new RRHash<String, String>();
			XMLParser parser = new XMLParser();

			String xml = result; 
			Document doc1 = parser.getDomElement(xml);
			NodeList nl1 = doc1.getElementsByTagName("GETMVVInfo2Result");
			for (int a1 = 0; a1 < nl1.getLength(); a1++)
			{
				Element e = (Element) nl1.item(a1);
				NodeList children = e.getChildNodes();
				for (int i = 0; i < children.getLength(); i++)
				{
					Element ele = (Element) children.item(i);
					String tagName = ele.getTagName();
					String tagValue = parser.getValue(e, tagName);
					REC1.put(tagName, tagValue);
				}
			}

			// Any value other than "1" leaves the stored visit settings unchanged and shows error
			// e.15.
			if (REC1.get("iResult").equals("1"))
			{
				Constants.StringConstant.visit_visit_needed.setthisvlaue(REC1.get("VisitVneeded"));
				Constants.StringConstant.visit_visit_offer.setthisvlaue(REC1.get("VisitVoffer"));
				Constants.StringConstant.visit_visit_disclaimer.setthisvlaue(REC1.get("VisitVdisclaimer"));
				setVisitVisitStuff(RRMember.getInstance().memberLoggedIn);

			}
			else
			{
				Toast.makeText(getApplicationContext(), "Unable to get your information at this time (e.15)", Toast.LENGTH_LONG).show();
			}

		}

	}

	/**
	 * Asks the server for an active message for today's date. The request uses type "G", the saved
	 * access code, merchant id and member key, and the current location id.
	 */
	private class InfoDownLoadTask_GEOBEACON extends AsyncTask<String, Void, String>
	{

		@Override
		protected String doInBackground(String... urls)
		{
			
			String fRetVal = new SimpleDateFormat("yyyyMMdd").format(new Date());
			
			// Preference reads are done here on the background thread, before the request is
			// built.
			SharedPreferences settings = myAct.getSharedPreferences("RRInfoSaved", MODE_PRIVATE);

			
			String imacc = settings.getString("MERCHANT_ACCESSCODE", "");
			String lmix = settings.getString("loyaltymemberMIX", "");
			String c = settings.getString("MERCHANT_ID", "");
			String l = Merchant.getInstance().locationID;
			String xd = fRetVal;
			String type = "G";

			MRRConnection conn = new MRRConnection();
			String retVal = null;

			String sXMLX = MRRHomeActivity.generateXMLForGETActBcnMessage(imacc, c, l, lmix, xd, type);

			try
			{
				retVal = conn.downloadUrl(mUrl, sXMLX);
			}
			catch (IOException ex)
			{
				retVal = "Unable to retrieve web page. URL may be invalid.";
			}

			return retVal;
		}

		@Override
		protected void onPostExecute(String result)
		{
			try
			{

				this.doWebResult(result);
			}
			catch (Exception x)
			{
				Toast.makeText(getApplicationContext(), "Unable to retrieve information at this time (e.102)", Toast.LENGTH_LONG).show();

			}

		}

		private void doWebResult(String result)
		{

			String bcnMessage = "";
			String bcnImageUse = "";
			String bcnImageNam = "";

			RRHash<String, String> RREC1 = new RRHash<String, String>();
			XMLParser parser = new XMLParser();

			String xml = result;

			Document doc1 = parser.getDomElement(xml);
			NodeList nl1 = doc1.getElementsByTagName("GETActBcnMessageResult");
			for (int a1 = 0; a1 < nl1.getLength(); a1++)
			{
				Element e = (Element) nl1.item(a1);
				NodeList children = e.getChildNodes();
				for (int i = 0; i < children.getLength(); i++)
				{
					Element ele = (Element) children.item(i);
					String tagName = ele.getTagName();
					String tagValue = parser.getValue(e, tagName);
					RREC1.put(tagName, tagValue);

				}
			}

			// A notification is posted only when iResult is "1". The image name is passed only
			// when bcnImageUse is "1"; otherwise an empty image name is sent.
			if (RREC1.get("iResult") != null)
			{
				if (RREC1.get("iResult").equals("1"))
				{
					bcnMessage = RREC1.get("bcnMessage");
					bcnImageUse = RREC1.get("bcnImageUse");
					bcnImageNam = RREC1.get("bcmImageNam");

					String doImage = "";
					
					if (bcnImageUse.equals("1"))
					{
						doImage = bcnImageNam;
					} 
					
					
					RRNotifications myRRN = new RRNotifications();
					myRRN.doNotification(bcnMessage, doImage, false, myAct, "BEACON");

				}
			}

		}

	}

	/**
	 * Builds the SOAP 1.2 request body with String.format. The method element's namespace is
	 * mUrlXML followed by "/". sADo and sKeyDo are wrapped in CDATA sections. The merchant,
	 * location, date and type values are inserted as given, with no escaping.
	 */
	public static String generateXMLForGETActBcnMessage(String sADo, String c, String l, String sKeyDo, String sCheckDate, String sType)
	{

		String retVal = null;

		retVal = String.format("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ " <soap12:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
				+ " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"" + " xmlns:soap12=\"http://www.w3.org/2003/05/soap-envelope\">"
				+ " <soap12:Body>" + " <GETActBcnMessage   xmlns=\"%s/\">" + " <sADo><![CDATA[%s]]></sADo>" + " <sKeyDo><![CDATA[%s]]></sKeyDo>"
				+ " <sC>%s</sC>" + " <sL>%s</sL>" + " <sCheckDate>%s</sCheckDate>" + " <sType>%s</sType>" + " </GETActBcnMessage >"
				+ " </soap12:Body>" + " </soap12:Envelope>", mUrlXML, sADo, sKeyDo, c, l, sCheckDate, sType);

		return retVal;

	}

	/**
	 * Replaced by the member task on each load and filled by async_dosminfo1.
	 */
	PTSMInfos myPTSMInfos = new PTSMInfos();

	/**
	 * Fetches location info for one location id, together with the device's ANDROID_ID. It loads
	 * the result into Merchant and redraws the page. IsMemLoyalty separates the member path (home
	 * location) from the non-member path, which also caches the location and date.
	 */
	private class InfoDownLoadTask_LOCKINFO extends AsyncTask<String, Void, String>
	{

		ProgressDialog mDialog;

		Activity activity;
		String myLocID = "";
		boolean IsMemLoyalty = false;

		public InfoDownLoadTask_LOCKINFO(Activity anActivity, String locID, boolean isMemLoyalty)
		{
			activity = anActivity;
			myLocID = locID;
			IsMemLoyalty = isMemLoyalty;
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
			MRRConnection conn = new MRRConnection();
			String retVal = null;

			String androidID = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
			String sXMLX = MRRXMLGenerate.generateXMLForgetLocationInfo(Constants.StringConstant.MERCHANT_ID.value(), myLocID, androidID);

			try
			{
				retVal = conn.downloadUrl(mUrl, sXMLX);
			}
			catch (IOException ex)
			{
				retVal = "Unable to retrieve web page. URL may be invalid....";
			}

			return retVal;
		}

		@Override
		protected void onPostExecute(String result)
		{
			try
			{
				if (mDialog.isShowing())
				{
					mDialog.dismiss();
				}

				this.loadThisPage(result);
			}
			catch (Exception x)
			{
				Toast.makeText(getApplicationContext(), "Unable to retrieve information at this time (e.12)", Toast.LENGTH_LONG).show();
			}
		}

		private void loadThisPage(String result)
		{
			SetPageInfo tempPage = new SetPageInfo();

			HashMap<String, String> RREC1 = new HashMap<String, String>();
			XMLParser parser = new XMLParser();

			String xml = result;

			Document doc1 = parser.getDomElement(xml);
			NodeList nl1 = doc1.getElementsByTagName("GetLocationResult");
			for (int a1 = 0; a1 < nl1.getLength(); a1++)
			{
				Element e = (Element) nl1.item(a1);
				NodeList children = e.getChildNodes();
				for (int i = 0; i < children.getLength(); i++)
				{
					Element ele = (Element) children.item(i);
					String tagName = ele.getTagName();
					String tagValue = parser.getValue(e, tagName);
					RREC1.put(tagName, tagValue);

				 
				}
			}
			
			SharedPreferences settings = getSharedPreferences("RRInfoSaved", MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			
			
			// The non-member path writes typeDefault "M". That edit is committed only together
			// with the saved location, when ValidMerchLoc is "Y".
			if (!IsMemLoyalty)
			{
				editor.putString("typeDefault", "M");
			}
			

			if (RREC1.get("ValidMerchLoc") != null)
			{
				
				
				if (RREC1.get("ValidMerchLoc").equals("Y"))
				{
					
					
					if (!IsMemLoyalty)
					{
						// here we save the GenInfo1
						String fRetVal = new SimpleDateFormat("yyyyMMdd").format(new Date());

						// Saving the location with today's date lets nonLoyaltySetup skip the
						// network for the rest of the day.
						editor.putString("nonloyalSavedLocation", myLocID);
						editor.putString("nonloyaltySavedDate", fRetVal);
						editor.commit();

					}
	
					// The whole response and the location id go to RRMerchantF, which fills the
					// Merchant singleton that SetGenInfo and SetNonLoyaltyInfo read.
					new RRMerchantF().SetMerchantInfo(xml, myLocID);
	 

					tempPage.SetGenInfo();
	 
					if (!IsMemLoyalty)
						tempPage.SetNonLoyaltyInfo();

					
					// Outside debug mode, the special image is shown at most once per day. Today's
					// date is stored before the download starts, so a failed download is not
					// retried that day. Debug mode shows the image on every load.
					if (!Merchant.getInstance().hp_specialimage.equals(""))
					{
						
						boolean specialIt=false;
						if (Constants.StringConstant.MERCHANT_DEBUG_STATE.value.equals("Y"))
						{
							 specialIt=true;
						}
						else
						{
							String fRetVal = new SimpleDateFormat("yyyyMMdd").format(new Date());
							
							SharedPreferences settings2 = getSharedPreferences("RRInfoSaved", MODE_PRIVATE);
							String specialImageDate = settings2.getString("MERCHANT_LASTSPECIALIMAGEDATE", "");
							
							if (!specialImageDate.equals(fRetVal)) 
							{
								specialIt=true;
								
								SharedPreferences.Editor editor2 = settings2.edit();
								editor2.putString("MERCHANT_LASTSPECIALIMAGEDATE", fRetVal);
								editor2.commit();
								
								
							}
							
						}
						
						
						if (specialIt)
						{
							new DownloadHPSPECIALIMAGEAsyncTaskA(Merchant.getInstance().hp_specialimage.trim()).execute();	
						}
						
					}
					
				}
				else
				{
					// The server's own ValidMerchLocS message is shown when present. Otherwise the
					// generic e.11 message appears.
					if (RREC1.get("ValidMerchLocS") != null && !RREC1.get("ValidMerchLocS").equals(""))
					{
						Toast.makeText(getApplicationContext(), RREC1.get("ValidMerchLocS"), Toast.LENGTH_LONG).show();
					}
					else
					{
						Toast.makeText(getApplicationContext(), "Unable to retrieve information at this time (e.11)", Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}

	
	/**
	 * Downloads the homepage special image by appending its name to MERCHANT_HPSPECIAL_URL. An
	 * IOException leaves the result null, and onPostExecute then hides the area.
	 */
	private class DownloadHPSPECIALIMAGEAsyncTaskA extends AsyncTask<String, Void, Bitmap>
	{

		String imageName = "";
		public DownloadHPSPECIALIMAGEAsyncTaskA(String anImageName)
		{
			imageName = anImageName;
		}

		@Override
		protected Bitmap doInBackground(String... params)
		{
			String url = Constants.StringConstant.MERCHANT_HPSPECIAL_URL.value() + imageName;
			Bitmap mIcon = null;
			try
			{
				InputStream in = new URL(url).openStream();
				mIcon = BitmapFactory.decodeStream(in);
				in.close();
			}
			catch (IOException e)
			{
			}
			return mIcon;
		}

		@Override
		protected void onPostExecute(Bitmap result)
		{ 
			try
			{

				
				LinearLayout tempLayout = (LinearLayout) findViewById(R.id.home_areae1_layout);
				if (result == null)
				{
					tempLayout.setVisibility(View.GONE);		
				}
				else if (result != null)
				{
					
					
					
					Display display = myAct.getWindowManager().getDefaultDisplay();
					Point size = new Point();
					display.getSize(size);
					int width = size.x;
					int height = size.y;
					
					// Scales the image to 85% of the screen width and keeps its aspect ratio.
					// Example: a 1080-wide screen and a 600×300 image give useWidth 918, ratio
					// 1.53 and height 459.
					int useWidth = Math.round(width*.85f);

				    float h1r = (float) useWidth/result.getWidth(); 
				    
				    int useH = (int) (result.getHeight()*h1r);
				    
				    
				    result = Bitmap.createScaledBitmap(result, useWidth, useH, true);
				    

					ImageView myPic1 = (ImageView) myAct.findViewById(R.id.home_areae1_hpspecialimage);
					myPic1.setImageBitmap(result);
					
					tempLayout.setVisibility(View.VISIBLE);
					((ImageView) myAct.findViewById(R.id.home_areae1_hpspecialimage)).setVisibility(View.VISIBLE);
					
					
				}
				else
				{
					tempLayout.setVisibility(View.GONE);	
				}
				    
				
			}
			catch(Exception X)
			{
				
			}
			
		}

	}
	
	
	/**
	 * Only stores the token. The merchant settings request reads it back and sends it to the
	 * server.
	 */
	private void sendRegistrationToServer(String token)
	{
		// Stores the messaging token locally
		SharedPreferences settings = getSharedPreferences("RRInfoSaved", MODE_PRIVATE);
		
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(Constants.StringConstant.PROPERTY_REG_ID.value(), token);
		editor.commit();
	}

	/**
	 * Starts the geo feature once location permission is available. Below API 23 the permission
	 * counts as granted. If a rationale should be shown, only a toast appears, with no request and
	 * no start. Otherwise the request's answer arrives later in onRequestPermissionsResult.
	 */
	private void doPermissionRequestRRGEO()
	{

		boolean havePermission = false;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{

			if (ContextCompat.checkSelfPermission(myContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
			{

				if (myAct.shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION))
				{

					Toast.makeText(myAct, "Location Services needed to send you promotions.", Toast.LENGTH_SHORT).show();

				}
				else
				{
					myAct.requestPermissions(new String[] { Manifest.permission.ACCESS_FINE_LOCATION }, REQUEST_LOCATION);
				}
			}
			else
			{
				havePermission = true;
			}

		}
		else
		{
			havePermission = true;
		}

		if (havePermission)
		{
			RRGeo1.getInstance().runRRGeo1(myContext, myAct);
		}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		switch (requestCode)
		{
		// A cancelled request returns empty arrays, so a cancel counts as a denial. A denial
		// stores RRLocationAwarePreference false, which makes checkONRRGeo stop the geo feature
		// from then on.
		case REQUEST_LOCATION:
			// If request is cancelled, the result arrays are empty.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
			{

				RRGeo1.getInstance().runRRGeo1(myContext, myAct);

			}
			else
			{

				SharedPreferences settings = getSharedPreferences("RRInfoSaved", MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				editor.putBoolean("RRLocationAwarePreference", false);
				editor.commit();

			}
		}
	}

	/**
	 * Runs the next check-in method after the one given. 0 starts from the beginning; 1 means
	 * location just failed, 2 beacons, 3 the QR code. The order is location, beacons, QR. A step
	 * is skipped when its flag from loadColorVars isn't "Y". Beacons also need at least one listed
	 * ID and API 18 or newer. Example: location off, beacons on but no IDs, QR on: a call with 0
	 * goes 1 → 2 → 3 and shows the QR prompt. When no method is left, nothing is started and the
	 * check-in buttons are enabled again.
	 */
	private void doVisitCheckTest(int myType)
	{

		// the previous attempt selects the QR code message
		int lastType = myType;

		// The step number is advanced first. Each block below then moves it on while that step's
		// preconditions fail.
		myType = myType + 1;

		// Buttons are disabled before choosing a step. Every way the chain ends turns them back
		// on: success, an error dialog, a QR cancel, or no method left.
		setHomeArea2Enabled(false);
		if (myType == 1)
		{
			if (!Constants.StringConstant.uses_locationservices_checkin.value().equals("Y"))
				myType = 2;
		}

		if (myType == 2)
		{
			if (!Constants.StringConstant.uses_beacon_checkin.value().equals("Y"))
				myType = 3;
		}

		// The beacon preconditions are tested one after another, and failing any of them (no IDs,
		// or an API level below 18) moves on to step 3.
		if (myType == 2)
		{

			if (theBeaconIDList.size() > 0)
			{
			}
			else
			{
				myType = 3;
			}

		}

		if (myType == 2)
		{

			if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2)
			{
				myType = 3;
			}

		}

		// When QR check-in is off, the step becomes 0 and falls through to the final else, which
		// re-enables the buttons.
		if (myType == 3)
		{
			if (!Constants.StringConstant.uses_qrcode_checkin.value().equals("Y"))
				myType = 0;
		}

		if (myType == 1)
		{
			doVisitClickLocation();
		}
		else if (myType == 2)
		{
			findBLEDevice();
		}
		else if (myType == 3)
		{
			// Here we post an alert that the QR location is available and requires scanning.

			String theAlerText;

			// The text depends on the step that just failed: location failed, beacons failed, or
			// no earlier attempt.
			if (lastType == 1)
			{
				theAlerText = "Unable to determine your location.  Please make sure 'location services' are enabled in your phone settings or scan our QR code to check-in. \n\n Check with an associate for assistance.";
			}
			else if (lastType == 2)
			{
				theAlerText = "Unable to determine your location.  Please scan our QR code to check-in. \n\n Check with an associate for assistance.";

			}
			else
			{
				theAlerText = "Please scan our check-in QR code when at our location. \n\n Check with an associate for assistance.";
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(myAct);

			builder.setTitle("QR Code Scan").setMessage(theAlerText).setPositiveButton("Scan QR Code", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int id)
				{
					doVisitClickQRCode();
				}
			}).setNegativeButton("Cancel", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int id)
				{
					setHomeArea2Enabled(true);
				}
			}).show();

		}
		else
			setHomeArea2Enabled(true);

	}

	/**
	 * Enables or disables the three area B2 check-in buttons together and keeps CheckInAllowed in
	 * step with them.
	 */
	private void setHomeArea2Enabled(boolean myBool)
	{

		Button btnX ;
		
		btnX = (Button) myAct.findViewById(R.id.home_areab2_custom2);
		btnX.setEnabled(myBool);
				
		btnX = (Button) myAct.findViewById(R.id.home_areab2_btncheckin);
		btnX.setEnabled(myBool);

		btnX = (Button) myAct.findViewById(R.id.home_areab2_x);
		btnX.setEnabled(myBool);

		if (myBool)
		{
			CheckInAllowed = true;
		}
		else
		{
			CheckInAllowed = false;
		}

	}

	public void doVisitClickLocation()
	{

		try
		{

			// No fix yet counts as a failed location step, so the chain moves on to beacons. An
			// exception here is treated the same way.
			if (myRRVisitCheckInLoc.mCurrentLocation == null)
			{
				doVisitCheckTest(1);
			}
			else
			{
				Location myLocation = myRRVisitCheckInLoc.mCurrentLocation;
				asyncVisitDoLocation tempX = new asyncVisitDoLocation(myAct, this.loyaltymemberMIX);
				tempX.execute();
			}

		}
		catch (Exception e)
		{
			doVisitCheckTest(1);
		}

	}

	/**
	 * Starts the scanner with request code 0, which onActivityResult matches. If the launch
	 * throws, the chain is re-entered at 3; that makes the step 4, which matches no method, so
	 * only the buttons are re-enabled.
	 */
	public void doVisitClickQRCode()
	{
		try
		{
			Intent intent2 = new Intent(myAct, CaptureActivity.class);
			intent2.setAction("com.google.zxing.client.android.SCAN");
			startActivityForResult(intent2, 0);
		}
		catch (Exception e)
		{
			doVisitCheckTest(3);
		}
	}

	public void doVisitClickQRCode2(String QRCodeA)
	{
		try
		{
			// The check-in key is the member key stored in the activity field in onCreate.
			asyncVisitDoQRCode tempX = new asyncVisitDoQRCode(myAct, this.loyaltymemberMIX, QRCodeA);
			tempX.execute();
		}
		catch (Exception e)
		{
			doVisitCheckTest(3);
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		// Only the QR scan uses request code 0. A cancelled scan (anything but RESULT_OK) enables
		// the check-in buttons again.
		if (requestCode == 0)
		{

			if (resultCode == RESULT_OK)
			{
				try
				{
					String result = intent.getStringExtra("SCAN_RESULT");
					doVisitClickQRCode2(result);
				}
				catch (Exception x)
				{
				}
			}
			else
				setHomeArea2Enabled(true);

		}

	}

	/**
	 * Posts a scanned QR code as a visit check-in. iResult "1" shows the server message and
	 * reloads member info; when points type is "VP", pressing OK on the message opens the deals
	 * page. Codes 2, 3, 10, 11 and 30 show the server's addlMsg. A missing or other code shows a
	 * generic error. QR is the last step, so no other method is tried after it.
	 */
	private class asyncVisitDoQRCode extends AsyncTask<String, Void, String>
	{

		ProgressDialog mDialog;
		Activity activity;
		String theQRCode = "";
		String myKeyDo;

		RRMemberUpdate myRRMemberUpdate;

		public asyncVisitDoQRCode(Activity anActivity, String anotherKeyDo, String theQRCodeA)
		{
			activity = anActivity;
			myKeyDo = anotherKeyDo;
			theQRCode = theQRCodeA;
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

			MRRConnection conn = new MRRConnection();
			String retVal = null;

			String sXMLX = MRRXMLGenerate.generateXMLForPOSTMVisitQR(Constants.StringConstant.MERCHANT_ID.value(), myKeyDo, theQRCode);

			try
			{
				retVal = conn.downloadUrl(mUrl, sXMLX);
			}
			catch (IOException ex)
			{
				retVal = "Unable to retrieve web page. URL may be invalid.";
			}

			return retVal;
		}

		@Override
		protected void onPostExecute(String result)
		{
			try
			{

				if (mDialog.isShowing())
				{
					mDialog.dismiss();
				}

				this.loadThisPage(result);

			}
			catch (Exception x)
			{
				Toast.makeText(getApplicationContext(), "Unable to retrieve information at this time (e.5)", Toast.LENGTH_LONG).show();
				setHomeArea2Enabled(true);
			}

		}

		private void loadThisPage(String result)
		{

			RRHash<String, String> RREC1 = new RRHash<String, String>();
			XMLParser parser = new XMLParser();

			String xml = result;

			Document doc1 = parser.getDomElement(xml);
			NodeList nl1 = doc1.getElementsByTagName("POSTMVisitQRResult");
			for (int a1 = 0; a1 < nl1.getLength(); a1++)
			{
				Element e = (Element) nl1.item(a1);
				NodeList children = e.getChildNodes();
				for (int i = 0; i < children.getLength(); i++)
				{
					Element ele = (Element) children.item(i);
					String tagName = ele.getTagName();
					String tagValue = parser.getValue(e, tagName);
					RREC1.put(tagName, tagValue);
				}
			}

			String theErrorStr1 = "";

			String anErrorMessage = "";

			if (RREC1.get("addlMsg") == null)
			{
				anErrorMessage = "";
			}
			else
			{
				anErrorMessage = RREC1.get("addlMsg").trim();
			}
			Boolean showError = false;

			if (RREC1.get("iResult") == null)
			{
				showError = true;
				theErrorStr1 = "Unable to process your request at this time.  Please try again.";
			}
			else if (RREC1.get("iResult").equals("1"))
			{

				AlertDialog.Builder builder = new AlertDialog.Builder(activity);

				builder.setMessage(anErrorMessage).setTitle("Success")
						.setPositiveButton("OK", new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int id)
							{
								if (Constants.StringConstant.DEFAULT_POINTSACCUM_TYPE.value().equals("VP"))
								{
									goDealsOffers2();
								}
							}
						});
				AlertDialog dialog = builder.create();
				dialog.show();

				
				setHomeArea2Enabled(true);
				
				SharedPreferences settings = getSharedPreferences("RRInfoSaved", MODE_PRIVATE);
				String loyaltymemberMIX2 = settings.getString("loyaltymemberMIX", "");

				// A full member reload: dialog, member views, location refetch and SetGenInfo, so
				// the new visit shows on the page.
				InfoDownLoadTask_LOLMember YPage2 = new InfoDownLoadTask_LOLMember(myAct, loyaltymemberMIX2);
				YPage2.updateMemInfoOnly = false;
				YPage2.execute(mUrl);
				
				

			}

			else if (RREC1.get("iResult").equals("2") || RREC1.get("iResult").equals("3") || RREC1.get("iResult").equals("10")
					|| RREC1.get("iResult").equals("11") || RREC1.get("iResult").equals("30"))
			{
				// We have a partial message already worked out
				theErrorStr1 = anErrorMessage;
				showError = true;
			}
			else
			{
				showError = true;
				theErrorStr1 = "Unable to check-in at this time.  Please try again.";
			}

			if (showError)
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setMessage(theErrorStr1).setTitle("Error").setPositiveButton("OK", null);
				AlertDialog dialog = builder.create();
				dialog.show();
				
				setHomeArea2Enabled(true);
			}

		}

	}

	/**
	 * Posts a matched beacon's UUID, major and minor as a visit check-in. Codes 10 and 12 skip the
	 * error dialog and re-enter the chain at step 2, which leads to the QR step. Codes 2, 3 and 30
	 * show the server's addlMsg. Code 1 reloads member info.
	 */
	private class asyncVisitDoBeacon extends AsyncTask<String, Void, String>
	{

		ProgressDialog mDialog;
		Activity activity;
		String theBID = "";
		String theBMajor = "";
		String theBMinor = "";
		String theKeyDoIN = "";

		RRMemberUpdate myRRMemberUpdate;

		public asyncVisitDoBeacon(Activity anActivity, String anotherKeyDo, String theBIDA, String theBMajorA, String theBMinorA)
		{
			activity = anActivity;
			theBID = theBIDA;
			theBMajor = theBMajorA;
			theBMinor = theBMinorA;

			theKeyDoIN = anotherKeyDo;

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

			MRRConnection conn = new MRRConnection();
			String retVal = null;

			String sXMLX = MRRXMLGenerate.generateXMLForPOSTMVisitB(Constants.StringConstant.MERCHANT_ID.value(), theKeyDoIN, theBID, theBMajor,
					theBMinor);

			try
			{
				retVal = conn.downloadUrl(mUrl, sXMLX);
			}
			catch (IOException ex)
			{
				retVal = "Unable to retrieve web page. URL may be invalid.";
			}

			return retVal;
		}

		@Override
		protected void onPostExecute(String result)
		{ 

			try
			{

				if (mDialog.isShowing())
				{
					mDialog.dismiss();
				}

				this.loadThisPage(result);

			}
			catch (Exception x)
			{
				Toast.makeText(getApplicationContext(), "Unable to retrieve information at this time (e.2)", Toast.LENGTH_LONG).show();
				setHomeArea2Enabled(true);
			}

		}

		private void loadThisPage(String result)
		{

			RRHash<String, String> RREC1 = new RRHash<String, String>();
			XMLParser parser = new XMLParser();

			String xml = result;

			Document doc1 = parser.getDomElement(xml);
			NodeList nl1 = doc1.getElementsByTagName("POSTMVisitBResult");
			for (int a1 = 0; a1 < nl1.getLength(); a1++)
			{
				Element e = (Element) nl1.item(a1);
				NodeList children = e.getChildNodes();
				for (int i = 0; i < children.getLength(); i++)
				{
					Element ele = (Element) children.item(i);
					String tagName = ele.getTagName();
					String tagValue = parser.getValue(e, tagName);
					RREC1.put(tagName, tagValue);
				}
			}

			String theErrorStr1 = "";

			String anErrorMessage = "";

			if (RREC1.get("addlMsg") == null)
			{
				anErrorMessage = "";
			}
			else
			{
				anErrorMessage = RREC1.get("addlMsg").trim();
			}
			Boolean showError = false;
			Boolean tryAnotherX = false;

			if (RREC1.get("iResult") == null)
			{
				showError = true;
				theErrorStr1 = "Unable to process your request at this time.  Please try again.";
			}
			else if (RREC1.get("iResult").equals("1"))
			{

				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setMessage(anErrorMessage).setTitle("Success").setPositiveButton("OK", null);
				AlertDialog dialog = builder.create();
				dialog.show();
				setHomeArea2Enabled(true);
				
				SharedPreferences settings = getSharedPreferences("RRInfoSaved", MODE_PRIVATE);
				String loyaltymemberMIX2 = settings.getString("loyaltymemberMIX", "");

				InfoDownLoadTask_LOLMember YPage2 = new InfoDownLoadTask_LOLMember(myAct, loyaltymemberMIX2);
				YPage2.updateMemInfoOnly = false;
				YPage2.execute(mUrl);

				

			}
			else if (RREC1.get("iResult").equals("2") || RREC1.get("iResult").equals("3"))
			{
				// We have a partial message already worked out
				theErrorStr1 = anErrorMessage;
				showError = true;
			}

			else if (RREC1.get("iResult").equals("10") || RREC1.get("iResult").equals("12"))
			{
				// We have a partial message already worked out
				theErrorStr1 = anErrorMessage;
				showError = true;
				tryAnotherX = true;
			}
			else if (RREC1.get("iResult").equals("30"))
			{
				theErrorStr1 = anErrorMessage;
				showError = true;
			}
			else
			{
				showError = true;
				theErrorStr1 = "Unable to check-in at this time.  Please try again.";
			}

			if (showError)
			{

				if (tryAnotherX)
				{
					doVisitCheckTest(2);
				}
				else
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					builder.setMessage(theErrorStr1).setTitle("Error").setPositiveButton("OK", null);
					AlertDialog dialog = builder.create();
					dialog.show();
					
					setHomeArea2Enabled(true);
				}

			}

		}

	}

	/**
	 * Posts the current location as a visit check-in. Code 10 re-enters the chain at step 1, so
	 * beacons are tried next without an error dialog. The other codes are handled as in the beacon
	 * task.
	 */
	private class asyncVisitDoLocation extends AsyncTask<String, Void, String>
	{

		ProgressDialog mDialog;
		Activity activity;
		String myKeyDo;

		RRMemberUpdate myRRMemberUpdate;

		public asyncVisitDoLocation(Activity anActivity, String anotherKeyDo)
		{
			activity = anActivity;
			myKeyDo = anotherKeyDo;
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

			MRRConnection conn = new MRRConnection();
			String retVal = null;
			Location aLoc;
			// If the fix is gone by the time the background work runs, it sends latitude -90 and
			// longitude -180 instead.
			if (myRRVisitCheckInLoc.mCurrentLocation == null)
			{
				Location locationA = new Location("location_q");
				locationA.setLongitude(-180);
				locationA.setLatitude(-90);

				aLoc = locationA;
			}
			else
			{
				aLoc = myRRVisitCheckInLoc.mCurrentLocation;
			}

			// Coordinates are sent as Double.toString text, for example "40.5".
			Double lattD = aLoc.getLatitude();
			String latt = String.valueOf(lattD);

			Double longD = aLoc.getLongitude();
			String lnge = String.valueOf(longD);

			String sXMLX = MRRXMLGenerate.generateXMLForPOSTMVisit(Constants.StringConstant.MERCHANT_ID.value(), myKeyDo, latt, lnge);

			try
			{
				retVal = conn.downloadUrl(mUrl, sXMLX);

				
			}
			catch (IOException ex)
			{
				retVal = "Unable to retrieve web page. URL may be invalid.";
			}

			return retVal;
		}

		@Override
		protected void onPostExecute(String result)
		{ 

			try
			{

				if (mDialog.isShowing())
				{
					mDialog.dismiss();
				}

				this.loadThisPage(result);

			}
			catch (Exception x)
			{
				Toast.makeText(getApplicationContext(), "Unable to retrieve information at this time (e.4)", Toast.LENGTH_LONG).show();
				setHomeArea2Enabled(true);
			}

		}

		private void loadThisPage(String result)
		{

			RRHash<String, String> RREC1 = new RRHash<String, String>();
			XMLParser parser = new XMLParser();

			String xml = result;

			Document doc1 = parser.getDomElement(xml);
			NodeList nl1 = doc1.getElementsByTagName("POSTMVisitResult");
			for (int a1 = 0; a1 < nl1.getLength(); a1++)
			{
				Element e = (Element) nl1.item(a1);
				NodeList children = e.getChildNodes();
				for (int i = 0; i < children.getLength(); i++)
				{
					Element ele = (Element) children.item(i);
					String tagName = ele.getTagName();
					String tagValue = parser.getValue(e, tagName);
					RREC1.put(tagName, tagValue);
				}
			}

			String theErrorStr1 = "";

			String anErrorMessage = "";

			if (RREC1.get("addlMsg") == null)
			{
				anErrorMessage = "";
			}
			else
			{
				anErrorMessage = RREC1.get("addlMsg").trim();
			}
			Boolean showError = false;
			Boolean tryAnotherX = false;

			if (RREC1.get("iResult") == null)
			{
				showError = true;
				theErrorStr1 = "Unable to process your request at this time.  Please try again.";
			}
			else if (RREC1.get("iResult").equals("1"))
			{

				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setMessage(anErrorMessage).setTitle("Success").setPositiveButton("OK", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id)
					{
						if (Constants.StringConstant.DEFAULT_POINTSACCUM_TYPE.value().equals("VP"))
						{
							goDealsOffers2();
						}
					}
				});
				AlertDialog dialog = builder.create();
				dialog.show();
				setHomeArea2Enabled(true);
				
				SharedPreferences settings = getSharedPreferences("RRInfoSaved", MODE_PRIVATE);
				String loyaltymemberMIX2 = settings.getString("loyaltymemberMIX", "");

				InfoDownLoadTask_LOLMember YPage2 = new InfoDownLoadTask_LOLMember(myAct, loyaltymemberMIX2);
				YPage2.updateMemInfoOnly = false;
				YPage2.execute(mUrl);

				
				

			}
			else if (RREC1.get("iResult").equals("2") || RREC1.get("iResult").equals("3"))
			{
				// We have a partial message already worked out
				theErrorStr1 = anErrorMessage;
				showError = true;
			}

			else if (RREC1.get("iResult").equals("10"))
			{
				// We have a partial message already worked out
				theErrorStr1 = anErrorMessage;
				showError = true;
				tryAnotherX = true;
			}
			else if (RREC1.get("iResult").equals("30"))
			{
				theErrorStr1 = anErrorMessage;
				showError = true;
			}
			else
			{
				showError = true;
				theErrorStr1 = "Unable to check-in at this time.  Please try again.";
			}

			if (showError)
			{

				if (tryAnotherX)
				{
					doVisitCheckTest(1);
				}
				else
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					builder.setMessage(theErrorStr1).setTitle("Error").setPositiveButton("OK", null);
					AlertDialog dialog = builder.create();
					dialog.show();
					
					setHomeArea2Enabled(true);
				}

			}

		}

	}

	/**
	 * Major and minor are turned into decimal strings, for example 513 becomes "513". The
	 * activity's member key is sent as the check-in key.
	 */
	public void visitbeaconFoundCheckIn(String bID, int bMajor, int bMinor)
	{
		
		Double bmjDouble = (double)bMajor;
		Double bmnDouble = (double)bMinor;
		
		String bmj = String.valueOf((int)bmjDouble.doubleValue());
		String bmn = String.valueOf((int)bmnDouble.doubleValue());
		
		asyncVisitDoBeacon tempX = new asyncVisitDoBeacon(myAct, loyaltymemberMIX, bID, bmj, bmn);
		tempX.execute(mUrl);
	}

	/**
	 * Both levels re-enter the chain after step 2, which leads to the QR step if it is enabled.
	 */
	public void visitBeaconSearchResults(int whatLevel)
	{

		doVisitCheckTest(2);

	}

	/**
	 * Scans for up to SCAN_PERIOD for a beacon in theBeaconIDList. API 21+ uses BluetoothLeScanner
	 * and API 18-20 uses startLeScan. A device without BLE reports level 2. Both levels continue to
	 * the QR step.
	 */
	public void findBLEDevice()
	{
	
		// Below API 18 there is no BLE scan API, so this reports level 2 right away.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2)
		{

			visitBeaconSearchResults(2);
			
		}
		else
		{
	
			// Use this check to determine whether BLE is supported on the device. Then you can
	
			// selectively disable BLE-related features. 
	
			
	
			mHandler = new Handler();
	
				
	
			if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE))
			{
	
				visitBeaconSearchResults(2);
	
	
				return;
	
			}
	
			
	
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			{
	
				final ScanCallback myCallbackMethodBLE = new ScanCallback()
				{
	
					@Override
					public void onScanFailed(int devScannerror)
					{
	
						super.onScanFailed(devScannerror);
	
						mScanning = false;
	
						visitBeaconSearchResults(2);
	
					}
	
					@Override
					public void onScanResult(int callbackType, final ScanResult result)
					{
	
						// The raw advertisement bytes become uppercase hex with two characters per
						// byte, so ID matching and offsets work on this string.
						byte[] scanRecord = result.getScanRecord().getBytes();
	
						String newDataA = bytesToHex(scanRecord);
	
						if (newDataA.contains("4C000215"))
						{
	
							// Offsets are taken from the marker's hex index. Example: marker at
							// hex index 10 gives sIndex1 18 as a hex-string index and sIndex2
							// (10+40)/2 = 25 as a byte index. The UUID is hex 18 up to 50, which
							// is 32 characters.
							int sIndex1 = newDataA.indexOf("4C000215") + 8; // UUID Start
	
							int sIndex2 = (newDataA.indexOf("4C000215") + 32 + 8) / 2; // Major Start
	
							boolean foundIt = false;
	
							if (theBeaconIDList.size() > 0)
							{
	
								for (String theBeaconID : theBeaconIDList)
								{
	
									// A match means the list entry appears anywhere in the
									// record's hex, not only at the UUID position.
									if (newDataA.contains(theBeaconID))
									{
	
										foundIt = true;
	
										break;
	
									}
	
								}
	
							}
	
							if (foundIt)
							{
	
								String beaconUUID = newDataA.substring(sIndex1, sIndex2 * 2);
	
								// Major is read big-endian from bytes sIndex2 and sIndex2+1, and
								// minor from the next two bytes. Example: bytes 0x01 and 0x02 give
								// 258.
								int theMajor = (scanRecord[sIndex2] & 0xFF) * 256 + (scanRecord[sIndex2 + 1] & 0xFF);
	
								sIndex2 = sIndex2 + 2;
	
								int theMinor = (scanRecord[sIndex2] & 0xFF) * 256 + (scanRecord[sIndex2 + 1] & 0xFF);
	
								// The scan stops at the first match. The mScanning guard keeps a
								// late duplicate result from starting a second check-in.
								mBluetoothLeScanner.stopScan(this);
								
								if (mScanning)
								{
									mScanning = false;
									visitbeaconFoundCheckIn(beaconUUID, theMajor, theMinor);
								}
								
								
	
							}
	
						}
	
					}
	
					@Override
					public void onBatchScanResults(List<ScanResult> results)
					{
	
					}
	
				};
	
				mBluetoothLeScanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();

				// No scanner while Bluetooth is turned off
				if (mBluetoothLeScanner == null)
				{
					visitBeaconSearchResults(1);
					return;
				}

				mBluetoothLeScanner.startScan(myCallbackMethodBLE);
	
				// If no match has cleared mScanning after SCAN_PERIOD, the scan is stopped and
				// level 1 is reported, which moves on to the QR step.
				mHandler.postDelayed(new Runnable()
				{
	
					@Override
					public void run()
					{ 
						mBluetoothLeScanner.stopScan(myCallbackMethodBLE);
						
						if (mScanning)
						{
							mScanning = false;
							visitBeaconSearchResults(1);
						}
						
						mScanning = false; 
					}
				}, SCAN_PERIOD);
	
				// Set only after startScan and the timeout are in place. The match callback and
				// the timeout both check this flag.
				mScanning = true;
	
			}
			else
			{
	
				// The API 18–20 path scans through BluetoothAdapter.startLeScan instead of
				// BluetoothLeScanner.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
				{
	
					mHandler = new Handler();
	
				
	
					// Use this check to determine whether BLE is supported on the device. Then you can
	
					// selectively disable BLE-related features.
	
					if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE))
					{
	
						visitBeaconSearchResults(2);
	
	
						return;
	
					}
	
					BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
	
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
					{
	
						mBluetoothAdapter = bluetoothManager.getAdapter();
	
					}
					else
					{
	
						mBluetoothAdapter = null;
	
					}
	
					
	
					// Checks if Bluetooth is supported on the device.
	
					if (mBluetoothAdapter == null)
					{
	
						visitBeaconSearchResults(1);
	
	
						return;
	
					}
	
					final LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback()
					{
	
						@Override
						public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord)
						{
	
							// Results are handled on the UI thread, the same thread as the
							// Handler's timeout runnable, so the two checks of mScanning do not
							// overlap.
							runOnUiThread(new Runnable()
							{
	
								@Override
								public void run()
								{

									if (mScanning)
									{
	
	
										String theRecord = Arrays.toString(scanRecord);
	
										String firstChar = new String(scanRecord).substring(0, 1);
	
										byte[] scanRecord2 = scanRecord;
	
										int numBytes = scanRecord2.length;
	
										String newDataA = bytesToHex(scanRecord2); 
	
										if (newDataA.contains("4C000215"))
										{
	
											int sIndex1 = newDataA.indexOf("4C000215") + 8; // UUID Start
	
											int sIndex2 = (newDataA.indexOf("4C000215") + 32 + 8) / 2; // Major Start
	
											boolean foundIt = false;
	
											if (theBeaconIDList.size() > 0)
											{
	
												for (String theBeaconID : theBeaconIDList)
												{
	
													if (newDataA.contains(theBeaconID))
													{
	
														
	
														foundIt = true;
	
														break;
	
													}
	
												}
	
											}
	
											if (foundIt)
											{
	
												// Same offset and byte math as the API 21+ callback.
												String beaconUUID = newDataA.substring(sIndex1, sIndex2 * 2);
	
												int theMajor = (scanRecord[sIndex2] & 0xFF) * 256 + (scanRecord[sIndex2 + 1] & 0xFF);
	
												sIndex2 = sIndex2 + 2;
	
												int theMinor = (scanRecord[sIndex2] & 0xFF) * 256 + (scanRecord[sIndex2 + 1] & 0xFF);
	
											 
	
												if (mScanning)
												{
													mScanning = false;
													scanLeDevice(false);
													visitbeaconFoundCheckIn(beaconUUID, theMajor, theMinor);
												}
	
											}
	
										}
	
									}
	
								}
	
							});
	
						}
	
					};
	
					mHandler.postDelayed(new Runnable()
					{
	
						@Override
						public void run()
						{
	
							if ((android.os.Build.VERSION.SDK_INT <Build.VERSION_CODES.LOLLIPOP)
									&& (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2))
							{
	
								// stopLeScan is called only on API 18–20, the levels where
								// startLeScan was called.
								mBluetoothAdapter.stopLeScan(mLeScanCallback);
	
							}
							
							if (mScanning)
							{
								mScanning = false;
								visitBeaconSearchResults(1);
							}
							
							
							mScanning = false;
	
						}
	
					}, SCAN_PERIOD);
	
					mScanning = true;
					if ((android.os.Build.VERSION.SDK_INT <Build.VERSION_CODES.LOLLIPOP)
							&& (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2))
					{
						mBluetoothAdapter.startLeScan(mLeScanCallback);
					}
					scanLeDevice(true);
	
				}
	
			}
			
		}
		
	}

	private void scanLeDevice(final boolean enable)
	{
	
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2)
		{
			return;
		}
		
		if (enable)
		{
	
		}
		else
		{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
			{
				
			}
		}
		
	}
	
	
	
	
	protected static final char[] hexArray = "0123456789ABCDEF".toCharArray();

	/**
	 * Converts each byte to two uppercase hex digits. The & 0xFF removes sign extension, so byte
	 * -1 becomes "FF" and 0x4C becomes "4C".
	 */
	private static String bytesToHex(byte[] bytes)
	{
		char[] hexChars = new char[bytes.length * 2];
		for (int j = 0; j < bytes.length; j++)
		{
			int v = bytes[j] & 0xFF;
			hexChars[j * 2] = hexArray[v >>> 4];
			hexChars[j * 2 + 1] = hexArray[v & 0x0F];
		}
		return new String(hexChars);
	}

	/**
	 * Runs from the timed loop. It refreshes silently only while a member is logged in, using the
	 * member key stored in onCreate.
	 */
	private void checkRefresh()
	{
		if (RRMember.getInstance().memberLoggedIn)
		{
			LoyaltySetup(loyaltymemberMIX, true);
		}
	}

	 /**
	  * Hides every social button, then places each one whose show flag is "1" in a fixed order:
	  * fb, twitter, linkedin, yelp, instagram, gplus, foursquare, youtube, zomato, tripad,
	  * opentable. Positions 1–6 go in row a and 7–12 in row b. Example: 8 shown buttons leave 6 in
	  * row a and 2 in row b.
	  */
	 private void doAreaFDesign()
	{
		findViewById(R.id.home_areaf1).setVisibility(View.GONE);
		findViewById(R.id.home_areaf1_a).setVisibility(View.GONE);
		findViewById(R.id.home_areaf1_b).setVisibility(View.GONE);
		
		findViewById(R.id.btn_sm1_fb).setVisibility(View.GONE);
		findViewById(R.id.btn_sm1_twitter).setVisibility(View.GONE);
		findViewById(R.id.btn_sm1_lin).setVisibility(View.GONE);
		findViewById(R.id.btn_sm1_yelp).setVisibility(View.GONE);
		findViewById(R.id.btn_sm1_insta).setVisibility(View.GONE);
		findViewById(R.id.btn_sm1_fs).setVisibility(View.GONE);
		findViewById(R.id.btn_sm1_yt).setVisibility(View.GONE);
		findViewById(R.id.btn_sm1_zomato).setVisibility(View.GONE);
		findViewById(R.id.btn_sm1_tripa).setVisibility(View.GONE);
		findViewById(R.id.btn_sm1_opentable).setVisibility(View.GONE);
		findViewById(R.id.btn_sm1_gplus).setVisibility(View.GONE);
		
		
		int myCnt = 0;
	
		if (SMBtns.getInstance().fb_show.equals("1"))
		{
			
			myCnt = myCnt + 1;
			ImageButton btnX = (ImageButton) myAct.findViewById(R.id.btn_sm1_fb);
					
			int resID2 = getResources().getIdentifier("custom_sm1_fb", "drawable", getPackageName());
			if (resID2 != 0)
			{
				btnX.setImageResource(resID2);
			}
			
			doAreaFDesign_location(myCnt, btnX);
			
		}
		
		if (SMBtns.getInstance().twitter_show.equals("1"))
		{
			
			myCnt = myCnt + 1;
			ImageButton btnX = (ImageButton) myAct.findViewById(R.id.btn_sm1_twitter);
					
			int resID2 = getResources().getIdentifier("custom_sm1_twitter", "drawable", getPackageName());
			if (resID2 != 0)
			{
				btnX.setImageResource(resID2);
			}
			
			doAreaFDesign_location(myCnt, btnX);
						
		}
		
		if (SMBtns.getInstance().linkedin_show.equals("1"))
		{
			
			myCnt = myCnt + 1;
			ImageButton btnX = (ImageButton) myAct.findViewById(R.id.btn_sm1_lin);
					
			int resID2 = getResources().getIdentifier("custom_sm1_lin", "drawable", getPackageName());
			if (resID2 != 0)
			{
				btnX.setImageResource(resID2);
			}
			
			doAreaFDesign_location(myCnt, btnX);
			
		}
		
		if (SMBtns.getInstance().yelp_show.equals("1"))
		{
			
			myCnt = myCnt + 1;
			ImageButton btnX = (ImageButton) myAct.findViewById(R.id.btn_sm1_yelp);
					
			int resID2 = getResources().getIdentifier("custom_sm1_yelp", "drawable", getPackageName());
			if (resID2 != 0)
			{
				btnX.setImageResource(resID2);
			}
			
			
			doAreaFDesign_location(myCnt, btnX);
			 
		}
		
		if (SMBtns.getInstance().instagram_show.equals("1"))
		{
			
			myCnt = myCnt + 1;
			ImageButton btnX = (ImageButton) myAct.findViewById(R.id.btn_sm1_insta);
					
			int resID2 = getResources().getIdentifier("custom_sm1_insta", "drawable", getPackageName());
			if (resID2 != 0)
			{
				btnX.setImageResource(resID2);
			}
			
			 
			doAreaFDesign_location(myCnt, btnX);
			
		}
		
		if (SMBtns.getInstance().googlep_show.equals("1"))
		{
			
			myCnt = myCnt + 1;
			ImageButton btnX = (ImageButton) myAct.findViewById(R.id.btn_sm1_gplus);
					
			int resID2 = getResources().getIdentifier("custom_sm1_gplus", "drawable", getPackageName());
			if (resID2 != 0)
			{
				btnX.setImageResource(resID2);
			}
			
			
			doAreaFDesign_location(myCnt, btnX);
			
		}
		
		if (SMBtns.getInstance().foursquare_show.equals("1"))
		{
			
			myCnt = myCnt + 1;
			ImageButton btnX = (ImageButton) myAct.findViewById(R.id.btn_sm1_fs);
					
			int resID2 = getResources().getIdentifier("custom_sm1_fs", "drawable", getPackageName());
			if (resID2 != 0)
			{
				btnX.setImageResource(resID2);
			}
			
			
			doAreaFDesign_location(myCnt, btnX);
			
		}
		
		if (SMBtns.getInstance().youtube_show.equals("1"))
		{
			
			myCnt = myCnt + 1;
			ImageButton btnX = (ImageButton) myAct.findViewById(R.id.btn_sm1_yt);
					
			int resID2 = getResources().getIdentifier("custom_sm1_yt", "drawable", getPackageName());
			if (resID2 != 0)
			{
				btnX.setImageResource(resID2);
			}
			
			
			doAreaFDesign_location(myCnt, btnX);
			
		}
		
		
		if (SMBtns.getInstance().zomato_show.equals("1"))
		{
			
			myCnt = myCnt + 1;
			ImageButton btnX = (ImageButton) myAct.findViewById(R.id.btn_sm1_zomato);
					
			int resID2 = getResources().getIdentifier("custom_sm1_zomato", "drawable", getPackageName());
			if (resID2 != 0)
			{
				btnX.setImageResource(resID2);
			}
			
			
			doAreaFDesign_location(myCnt, btnX);
			
		}
		
		if (SMBtns.getInstance().tripad_show.equals("1"))
		{
			
			myCnt = myCnt + 1;
			ImageButton btnX = (ImageButton) myAct.findViewById(R.id.btn_sm1_tripa);
					
			int resID2 = getResources().getIdentifier("custom_sm1_tipa", "drawable", getPackageName());
			if (resID2 != 0)
			{
				btnX.setImageResource(resID2);
			}
			
			
			doAreaFDesign_location(myCnt, btnX);
			
		}
		
		if (SMBtns.getInstance().opentable_show.equals("1"))
		{
			
			myCnt = myCnt + 1;
			ImageButton btnX = (ImageButton) myAct.findViewById(R.id.btn_sm1_opentable);
					
			int resID2 = getResources().getIdentifier("custom_sm1_opentable", "drawable", getPackageName());
			if (resID2 != 0)
			{
				btnX.setImageResource(resID2);
			}
			
			
			doAreaFDesign_location(myCnt, btnX);
			
		}
		
		
		
	}

	/**
	 * Moves the button out of its current parent into its row. addView appends at the end, so the
	 * order within a row follows the call order. This is why each redraw rebuilds the rows in the
	 * same sequence.
	 */
	private void doAreaFDesign_location(int myCnt, ImageButton btnX)
	{
		
		ViewGroup parent = (ViewGroup) btnX.getParent();
		parent.removeView(btnX);
		
		if (myCnt <7)
		{
			LinearLayout anArea = (LinearLayout) myAct.findViewById(R.id.home_areaf1_a);
			anArea.addView(btnX);
			findViewById(R.id.home_areaf1).setVisibility(View.VISIBLE);
			findViewById(R.id.home_areaf1_a).setVisibility(View.VISIBLE);
		}
		else if (myCnt < 13)
		{
			LinearLayout anArea = (LinearLayout) myAct.findViewById(R.id.home_areaf1_b);
			anArea.addView(btnX);
			findViewById(R.id.home_areaf1).setVisibility(View.VISIBLE);
			findViewById(R.id.home_areaf1_b).setVisibility(View.VISIBLE);
		}
		
		
		btnX.setVisibility(View.VISIBLE);
		
	}

}
