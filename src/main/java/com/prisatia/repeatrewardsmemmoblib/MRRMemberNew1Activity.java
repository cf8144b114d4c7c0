/*
 * Lets a member look up an existing loyalty account by member number or phone number, then opens
 * the next screen based on the server's answer. onCreate shows or hides the phone, member-number,
 * "or" and enroll sections from Merchant flags and StringConstant settings, then wires the check
 * button. That button validates the input. If both fields are empty it navigates without
 * contacting the server; otherwise it starts InfoDownLoadTask. The task sends an XML request off
 * the UI thread, then parses the CheckMResult reply on the UI thread and picks a dialog or
 * activity from its returnResponse code.
 */
package com.prisatia.repeatrewardsmemmoblib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.prisatia.repeatrewardsmemmoblib.Constants.StringConstant;

public class MRRMemberNew1Activity extends MRRMenuNonActivity {

	/**
	 * Read once when the class is initialized and shared by every InfoDownLoadTask this activity
	 * starts.
	 */
	final private static String mUrl = StringConstant.MERCHANT_URL.value();
	final private static String theGAPageName = "RRA_MemberNew1";
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Stores this screen's page name in the shared StringConstant entry before the base class
		// onCreate runs.
		StringConstant.DEFAULT_GOOGLEANYLISTICS_PAGENAME.setthisvlaue(theGAPageName);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.membernew1);
		// getActionBar is only called on Honeycomb or later.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			getActionBar().setDisplayHomeAsUpEnabled(true);

	    LinearLayout ll0 = (LinearLayout) findViewById(R.id.membernew1_layout0);
	    // Each touch listener hides the keyboard and returns false, so the touch is not consumed
	    // and scrolling and taps on child views still work.
	    ll0.setOnTouchListener(new View.OnTouchListener() {
	        public boolean onTouch(View v, MotionEvent event) {
	        	hideKeyboard(v);
	            return false;
	        }

	    });
	    ll0 = (LinearLayout) findViewById(R.id.membernew1_layoutenrollnow);
	    ll0.setOnTouchListener(new View.OnTouchListener() {
	        public boolean onTouch(View v, MotionEvent event) {
	        	hideKeyboard(v);
	            return false;
	        }

	    });
	    ScrollView  scSV = (ScrollView) findViewById(R.id.membernew1_scrollView);
		scSV.setOnTouchListener(new View.OnTouchListener() {
		    public boolean onTouch(View v, MotionEvent event) {
		    	hideKeyboard(v);
		        return false;
		    }
		});
		// The phone section is shown when either merchant flag is "Y". It may be forced visible
		// again below for visit-based accumulation.
		if (Merchant.getInstance().uses10Digits.equals("Y") || Merchant.getInstance().phoneTran.equals("Y")) {
			((LinearLayout) findViewById(R.id.membernew1_viewphone)).setVisibility(View.VISIBLE);
		} else {
			((LinearLayout) findViewById(R.id.membernew1_viewphone)).setVisibility(View.GONE);
		}
		
		if (Merchant.getInstance().mobileEnrollment.equals("Y")) {
			((LinearLayout) findViewById(R.id.membernew1_layoutenrollnow)).setVisibility(View.VISIBLE);					
		} else {
			((LinearLayout) findViewById(R.id.membernew1_layoutenrollnow)).setVisibility(View.GONE);
		}
		
		// For accumulation types VP and VV, mobile_visit_memcard decides the sections. With "Y"
		// the member-number section is shown and the phone section keeps its earlier state.
		// Otherwise phone is shown and member number hidden. For any other type the member-number
		// section keeps its layout default.
		if ((StringConstant.DEFAULT_POINTSACCUM_TYPE.value().equals("VP")) || 
				(StringConstant.DEFAULT_POINTSACCUM_TYPE.value().equals("VV"))) {
			if (StringConstant.mobile_visit_memcard.value().equals("Y")) {
				((LinearLayout) findViewById(R.id.membernew1_viewmembernumber)).setVisibility(View.VISIBLE);		
			} else {
				((LinearLayout) findViewById(R.id.membernew1_viewphone)).setVisibility(View.VISIBLE);
				((LinearLayout) findViewById(R.id.membernew1_viewmembernumber)).setVisibility(View.GONE);				
			}
		} 
		
		// The "or" divider only makes sense between two inputs, so it appears only when both
		// sections are visible.
		if (((LinearLayout) findViewById(R.id.membernew1_viewphone)).getVisibility() == View.VISIBLE && ((LinearLayout) findViewById(R.id.membernew1_viewmembernumber)).getVisibility() == View.VISIBLE) {
			((LinearLayout) findViewById(R.id.membernew1_viewOR)).setVisibility(View.VISIBLE);					
		} else {
			((LinearLayout) findViewById(R.id.membernew1_viewOR)).setVisibility(View.GONE);
		}
			
		final Activity myActivity = this;
		((Button) findViewById(R.id.membernew1_checknow)).setOnClickListener(
				  new Button.OnClickListener() {	
				    public void onClick(View v) {
				    	// The member number takes priority. If both fields are filled, checkType
				    	// is "M" and the phone is ignored. The phone is only used when the
				    	// member-number field is exactly empty.
				    	String checkValue = ((TextView) findViewById(R.id.membernew1_memnum)).getText().toString();
				    	String myPhone = ((TextView) findViewById(R.id.membernew1_phone)).getText().toString();
				    	String checkType = "";
				    	if (!checkValue.equals("")) {
				    		checkType = "M";
				    	} else 
				    		if (!myPhone.equals("")) {
				    			// Only the phone value is trimmed. A member number is sent as
				    			// typed.
				    			checkValue = myPhone.trim(); 
				    			checkType = "P";
				    		}
				    	boolean validError=false;
				    	String errorMessage  = "";
				    	
						if (checkType.equals("P")) {
							// Only phone input is validated. Because the blank check above is done
							// before trimming, "   " gives type "P" and a trimmed length of 0, so
							// it is rejected. "555 123 4567" has length 12 and fails here.
							// "55512345ab" passes the length test but fails parseLong.
							if (myPhone.trim().length() != 10) {
								validError=true;
								errorMessage  = "Phone Numbers must be 10 numeric digits with no spaces.";
							} else
							try {
								Long.parseLong(myPhone.trim());
							} catch (NumberFormatException e) {
								validError=true;
								errorMessage  = "Phone Numbers must be 10 numeric digits with no spaces.";
							} 

						}
						if (!validError) {
							// An empty checkType means both fields were blank. The user is sent to
							// enrollment, or to MRRMemberNew2dActivity when mobile enrollment is
							// off, with no server call.
							if (checkType.equals("")) {
								if (Merchant.getInstance().mobileEnrollment.equals("Y")) {
									startActivity(new Intent(MRRMemberNew1Activity.this,MRRMemberEnrollActivity.class));
								} else {
									startActivity(new Intent(MRRMemberNew1Activity.this, MRRMemberNew2dActivity.class)); 
								}
							} else
								new InfoDownLoadTask(myActivity, checkType, checkValue).execute();
						} else {
							// validError can only be set by the phone checks, which is why the
							// title always refers to the phone number.
							AlertDialog.Builder builder = new AlertDialog.Builder(myActivity);
							builder.setMessage(errorMessage).setTitle("Invalid Phone Number").setPositiveButton("OK", null);
							AlertDialog alert = builder.create();
							alert.show();    				
						}
				    	
				    	
				    }
				  });
	}

	/**
	 * Opens the enrollment screen; the View argument is not used.
	 */
	public void goMemberEnroll(View view) {
		startActivity(new Intent(this,MRRMemberEnrollActivity.class));
	}  

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

 	/**
 	 * Carries the lookup type ("M" or "P") and value for one request. execute() is called with no
 	 * arguments, so the varargs of doInBackground are unused.
 	 */
 	private class InfoDownLoadTask extends AsyncTask<String, Void, String> {
		  ProgressDialog mDialog;
		  Activity activity;
		  String checkValue;
		  String checkType;
		  public InfoDownLoadTask (Activity act, String CT, String CV) {
			  activity = act;
			  checkType = CT;
			  checkValue = CV;
		  }
		  @Override
		    protected void onPreExecute() {
			// The non-cancelable spinner blocks input until onPostExecute dismisses it.
			mDialog = new ProgressDialog(activity);
				mDialog.setMessage("Please wait...");
				mDialog.setCancelable(false);
				mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				mDialog.show();
		    }	  
		    // Do the long-running work in here
		    protected String doInBackground(String... urls) {
		        MRRConnection myConnection = new MRRConnection();
		        // The request body combines the merchant id, the value and the type. On
		        // IOException a plain text message is returned instead of XML, and loadThisPage
		        // receives it like any other reply.
		        String body = MRRXMLGenerate.generateXMLForverifyMemberNumberCheck(StringConstant.MERCHANT_ID.value(), checkValue, checkType);
		        try {
					return myConnection.downloadUrl(mUrl, body);
				} catch (IOException e) {
					return "Unable to retrieve web page. URL may be invalid.";
				}
		    }
		    // This is called when doInBackground() is finished
		    protected void onPostExecute(String result) {
		    	// The dialog is dismissed before parsing so it cannot stay up. Any exception from
		    	// parsing or navigation ends in the toast instead.
		    	try {
				    if (mDialog.isShowing()) {
				        mDialog.dismiss();
				    }

					loadThisPage(result);
		    	} catch (Exception ee) {
					Toast.makeText(getApplicationContext(), "Unable to retrieve information at this time", Toast.LENGTH_LONG).show();	    		
		    	}
		    }
		  
		  
		  /**
		   * Flattens the children of every CheckMResult element into one map keyed by tag name, so
		   * a repeated tag keeps the last value read. The cast requires every child node to be an
		   * element.
		   */
		  private void loadThisPage(String response) {
				RRHash<String,String> MRRAppInfoDefault = new RRHash<String,String>();
				int i,j;
				XMLParser parser = new XMLParser();
			    Document doc = parser.getDomElement(response); // getting DOM element
				NodeList nl = doc.getElementsByTagName("CheckMResult");
			    for (i = 0; i < nl.getLength(); i++) {
			    	Element e = (Element) nl.item(i);
			    	NodeList childE = e.getChildNodes(); 
			        for (j=0; j < childE.getLength(); j++) {
			        	Element myTag = (Element) childE.item(j);
			            MRRAppInfoDefault.put(myTag.getTagName(), parser.getValue(e, myTag.getTagName()));
			        }
			    }
			    // When validMerch is not "Y", the user is sent straight home with no message.
			    String validMerchant = MRRAppInfoDefault.get("validMerch");
			    if (validMerchant.equals("Y")) {
			    	String checkResult = MRRAppInfoDefault.get("returnResponse");
			    	// The returnResponse codes map to outcomes as follows. 0 means a login exists
			    	// and leads to MRRMemberLogin. 1 or 2 mean credentials must be created in
			    	// MRRMemberNew2Activity. 9 shows an alert only. 3 or 5 open the error screen.
			    	// 10 leads to enrollment or MRRMemberNew2dActivity. 20 leads to
			    	// MRRMemberNew2cActivity or MRRMemberNew2dActivity. Any other code goes home.
			    	if (checkResult.equals("0")) {
			    		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			    		builder.setMessage("We found a matching account.\n Please login.\nIf you cannot remember your password, please log into our loyalty member website.").setTitle("Found").setPositiveButton("OK", new DialogInterface.OnClickListener() {
			                   public void onClick(DialogInterface dialog, int id) {
			                	   startActivity(new Intent(MRRMemberNew1Activity.this,MRRMemberLogin.class));
			                   }
			               });
			    		AlertDialog alert = builder.create();
			    		alert.show();
			    	} else
			    		if (checkResult.equals("1") || checkResult.equals("2")) {
				    		// Declared final so the dialog's click listener can capture them. The
				    		// extra keys below are the ones MRRMemberNew2Activity reads in its
				    		// onCreate.
				    		final String memberNumberD = MRRAppInfoDefault.get("memberNumberD");
				    		final String memberNumber = MRRAppInfoDefault.get("memberNumber");
				    		String messageS = "We found a matching member number, but you still need to create a username and password to access your account.";
				    		if (checkType.equals("P")) {
				    			messageS = "We found a matching phone number, but you still need to create a username and password to access your account.";
				    		} 
			    			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				    		builder.setMessage(messageS).setTitle("Found").setPositiveButton("OK", new DialogInterface.OnClickListener() {
				                   public void onClick(DialogInterface dialog, int id) {
				                	   	Intent intent = new Intent(activity, MRRMemberNew2Activity.class);
				                   		intent.putExtra("RRMemberNew2MemNumD", memberNumberD);
				                   		intent.putExtra("RRMemberNew2MemNum", memberNumber);
				                   		intent.putExtra("RRMemberNew2Value", checkValue);
				                   		intent.putExtra("RRMemberNew2Type", checkType);

				                		startActivity(intent); 				                	  
				                   }
				               });
				    		AlertDialog alert = builder.create();
				    		alert.show();
			    		} else {
			    			if (checkResult.equals("9")) {
					    		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					    		builder.setMessage("Your home location is not participating in using this application.  Please contact the location where you signed up at for more information.").setTitle("Invalid").setPositiveButton("OK", null);
					    		AlertDialog alert = builder.create();
					    		alert.show();
			    			} else
			    				if (checkResult.equals("3") || checkResult.equals("5")) {
			    					// Codes 3 and 5 skip the dialog, and the code itself is passed
			    					// on as RRMemberNew2Result.
			    					Intent intent = new Intent(activity, MRRMemberNew2errActivity.class); 
			    					intent.putExtra("RRMemberNew2Value", checkValue);
			    					intent.putExtra("RRMemberNew2Type", checkType);
			    					intent.putExtra("RRMemberNew2Result", checkResult);
			    					startActivity(intent);
			    				} else {
			    					if (checkResult.equals("10")) {
			    						if (Merchant.getInstance().mobileEnrollment.equals("Y")) {
					    					AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					    					// Navigation waits for the OK press. The entered value
					    					// and type are forwarded to the enrollment screen.
					    					builder.setMessage("We could not find a match in our system.  Please enroll in our loyalty program.").setTitle("Enrollment").setPositiveButton("OK", new DialogInterface.OnClickListener() {
					    		                   public void onClick(DialogInterface dialog, int id) {
											                	   	Intent intent = new Intent(activity,MRRMemberEnrollActivity.class);
											                   		intent.putExtra("RRMemberNew2Value", checkValue);
											                   		intent.putExtra("RRMemberNew2Type", checkType);
											                		startActivity(intent); 				                	  

							                   }
											});
					    					AlertDialog alert = builder.create();
					    					alert.show();
			    						} else {
			    							startActivity(new Intent(activity,MRRMemberNew2dActivity.class));
			    						}
			    					} else {
				    					if (checkResult.equals("20")) {
				    						if (Merchant.getInstance().mobileEnrollment.equals("Y")) {
				    							startActivity(new Intent(activity,MRRMemberNew2cActivity.class));
				    						} else {
				    							startActivity(new Intent(activity,MRRMemberNew2dActivity.class));
				    						}
				    					} else {
											// Any unrecognized code returns home. CLEAR_TOP with
											// NEW_TASK drops the screens above an existing home
											// activity.
											Intent intent = new Intent(activity, MRRHomeActivity.class);
											intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
											intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											startActivity(intent);
				    					}
			    					}
			    				}
			    		}		    		
			    } else {
			    	
					Intent intent = new Intent(activity, MRRHomeActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
			    }
				
				
			}  

	  }	
}
