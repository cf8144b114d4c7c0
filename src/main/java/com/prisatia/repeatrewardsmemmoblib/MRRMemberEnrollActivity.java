/*
 * Runs a member-enrollment screen. onCreate reads an optional phone or member-number prefill from
 * the launching intent into checkType and checkValue, wires keyboard and phone-field listeners,
 * and calls setPageLayoutOptions(""). That method reads the same two fields, the merchant settings
 * and the points type to fill fields and decide whether the phone row or the member-number row
 * identifies the member. The Facebook button re-runs it with "FB", which moves the chosen row onto
 * the Facebook panel. doAddMemberInfo checks the form along the same branches, builds an
 * RRMemberAdd, and starts aync_addmem, which posts XML and either opens MRRMemberEnroll2Activity
 * or shows an error dialog.
 */
package com.prisatia.repeatrewardsmemmoblib;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class MRRMemberEnrollActivity extends MRRMenuNonActivity {
	
	/**
	 * Page name that onCreate writes into the analytics page-name constant.
	 */
	private static final String theGAPageName = "RRA_MemberEnroll1";	
	/**
	 * Endpoint that aync_addmem posts the enrollment XML to; it is read once, when the class is
	 * initialised.
	 */
	private static final String mUrl = Constants.StringConstant.MERCHANT_URL.value();		
	/**
	 * Set to this in onCreate, so anonymous listeners and the background task can call
	 * findViewById and build dialogs on the activity.
	 */
	Activity myAct;

	
	/**
	 * Prefill from the intent, never null after onCreate. With checkType "P" and 10 characters it
	 * is split across the three phone fields; with "M" it goes into the member-number field.
	 */
	String checkValue = "";
	String checkType = "";
	
	/**
	 * Loaded in onCreate from the private "RRInfoSaved" preferences under "RRUIDD", defaulting to
	 * "" when the key is absent.
	 */
	String userRRUID = "";

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Written before super.onCreate, so the page name is already in place while the parent's
		// onCreate runs.
		Constants.StringConstant.DEFAULT_GOOGLEANYLISTICS_PAGENAME.setthisvlaue(theGAPageName);
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.memberenroll);
		
		// Show the Up button in the action bar.
		getActionBar().setDisplayHomeAsUpEnabled(true);		
		
		myAct = this;	
		
		SharedPreferences merchinfo = MRRMemberEnrollActivity.this.getSharedPreferences("RRInfoSaved", Context.MODE_PRIVATE);
		this.userRRUID = merchinfo.getString("RRUIDD", "");		
		
		// getExtras() returns null when the intent carries no extras, which makes getString throw;
		// the catch turns that case into empty strings.
		try {
			checkValue = this.getIntent().getExtras().getString("RRMemberNew2Value");
			checkType = this.getIntent().getExtras().getString("RRMemberNew2Type");
		} catch (Exception e) {
			checkValue = "";
			checkType = "";
		}
		// getString returns null for a missing key even when other extras exist, and
		// setPageLayoutOptions calls equals and length on these fields without null checks, so
		// both are normalised to "".
		if(checkType==null) checkType = "";
		if(checkValue==null) checkValue = "";
		
		// Touching empty space hides the soft keyboard; returning false leaves the event
		// unconsumed, so child views and scrolling still receive it.
		LinearLayout layout = (LinearLayout) findViewById(R.id.memberenroll_mainlayout);
		layout.setOnTouchListener(new View.OnTouchListener() {
                  public boolean onTouch(View v, MotionEvent event) {
                	  					hideKeyboard(v);
                	  					return false; }});
		
		// Facebook path: rows are rearranged for "FB" first, then the chooser and form are hidden
		// and the Facebook panel shown, so any row moved into the Facebook table appears with it.
		Button tempbtn = (Button) findViewById(R.id.memberenroll_btnViaFB);
		tempbtn.setOnClickListener(
				new Button.OnClickListener() { 
					@Override
					public void onClick(View v) {										
						setPageLayoutOptions("FB");		
						
						myAct.findViewById(R.id.memberenroll_layout_via).setVisibility(v.GONE);
						myAct.findViewById(R.id.memberenroll_layout_form).setVisibility(v.GONE);
						myAct.findViewById(R.id.memberenroll_layout_fb).setVisibility(v.VISIBLE);
						myAct.findViewById(R.id.memberenroll_tvFB1x).setVisibility(v.VISIBLE);
						myAct.findViewById(R.id.memberenroll_tvFB1x).setVisibility(v.VISIBLE);						
						}
					}
				);
		
		 // Form path: re-runs the layout in form mode and shows only the form panel.
		 tempbtn = (Button) findViewById(R.id.memberenroll_btnViaForm);
		tempbtn.setOnClickListener(
				new Button.OnClickListener() { 
					@Override
					public void onClick(View v) {
						setPageLayoutOptions("");		
						
						myAct.findViewById(R.id.memberenroll_layout_via).setVisibility(v.GONE);
						myAct.findViewById(R.id.memberenroll_layout_form).setVisibility(v.VISIBLE);
						myAct.findViewById(R.id.memberenroll_layout_fb).setVisibility(v.GONE);
						}
					
					}
				);		
		
		// Same keyboard-hiding behaviour for touches that land on the scroll view.
		ScrollView scrollV = (ScrollView) findViewById(R.id.memberenroll_scrollview);
		scrollV.setOnTouchListener(new View.OnTouchListener() {
                  public boolean onTouch(View v, MotionEvent event) {
                	  					hideKeyboard(v);
                	  					return false; }});	
		

		// The form is shown and laid out at start-up without waiting for a button press; the other
		// panels keep the visibility the layout resource gives them.
		myAct.findViewById(R.id.memberenroll_layout_form).setVisibility(View.VISIBLE);
		setPageLayoutOptions("");		
		
		
		
		
		// Focus jumps to the next field when this one holds exactly 3 characters, e.g. typing
		// "555" moves to the exchange field. setText also fires afterTextChanged, so a "P" prefill
		// moves focus as well.
		EditText tempPhone1 = (EditText) findViewById(R.id.memberenroll_hphone1);
		tempPhone1.addTextChangedListener( new TextWatcher() {
		       public void afterTextChanged(Editable s) {
					EditText tempPhone1 = (EditText) findViewById(R.id.memberenroll_hphone1);						
					int tempintLength = tempPhone1.getText().toString().length();	

					if(tempintLength==3) {
						EditText tempPhone2 = (EditText) findViewById(R.id.memberenroll_hphone2);						
						tempPhone2.requestFocus();							
					}		    	   

		       }
		       public void  beforeTextChanged(CharSequence s, int start, int count, int after) {

		       }
		       public void onTextChanged(CharSequence s, int start, int before, int count) {

		       }
		       
		} );
		
		// The exchange field hands focus to the last field, which doAddMemberInfo expects to hold
		// 4 characters.
		EditText tempPhone2 = (EditText) findViewById(R.id.memberenroll_hphone2);
		tempPhone2.addTextChangedListener( new TextWatcher() {
		       public void afterTextChanged(Editable s) {
					EditText tempPhone2 = (EditText) findViewById(R.id.memberenroll_hphone2);						
					int tempintLength = tempPhone2.getText().toString().length();	
					
					if(tempintLength==3) {
						EditText tempPhone3 = (EditText) findViewById(R.id.memberenroll_hphone3);						
						tempPhone3.requestFocus();							
					}			    	   

		       }
		       public void  beforeTextChanged(CharSequence s, int start, int count, int after) {

		       }
		       public void onTextChanged(CharSequence s, int start, int before, int count) {

		       }
		       
		} );			
		
	}

	/**
	 * Rebuilds the form for layoutType "FB" or, for any other value, the plain form. It refills
	 * the prefill, e.g. "5551234567" becomes "555", "123", "4567". It sets the country radio and
	 * the state/zip labels from the merchant default. It then picks the identifier row and moves
	 * it to index 0 of the Facebook or form table. Each button press calls it again, so the
	 * prefill and the country choice are reapplied over whatever the user typed.
	 */
	public void setPageLayoutOptions(String layoutType) {
		//POPULATE VALUES
		if(checkType.equals("P")&&checkValue.length()==10) {
			((EditText) findViewById(R.id.memberenroll_hphone1)).setText(checkValue.substring(0,3));
			((EditText) findViewById(R.id.memberenroll_hphone2)).setText(checkValue.substring(3,6));
			((EditText) findViewById(R.id.memberenroll_hphone3)).setText(checkValue.substring(6,10));
		}
		// The member-number prefill is copied whole, with no length rule.
		if(checkType.equals("M")) {
			((EditText) findViewById(R.id.memberenroll_memnum)).setText(checkValue);
		}
		
		//SET DEFAULT COUNTRY
		if(Merchant.getInstance().enrollDefaultCountry.equals("CANADA")) {
			//SELECT CANADA RADIO
			((TextView) findViewById(R.id.memberenroll_memstatetag)).setText("Province:");
			((TextView) findViewById(R.id.memberenroll_memZiptag)).setText("Postal Code:");			
			((RadioButton) findViewById(R.id.memberenroll_countrycan)).setChecked(true);;
		} else if(Merchant.getInstance().enrollDefaultCountry.equals("OTHER")) {
			//SELECT OTHER RADIO			
			((TextView) findViewById(R.id.memberenroll_memstatetag)).setText("State:");
			((TextView) findViewById(R.id.memberenroll_memZiptag)).setText("Zip:");			
			((RadioButton) findViewById(R.id.membenenroll_countryoth)).setChecked(true);			
		} else {
			//SELECT USA RADIO			
			((TextView) findViewById(R.id.memberenroll_memstatetag)).setText("State:");
			((TextView) findViewById(R.id.memberenroll_memZiptag)).setText("Zip:");				
			((RadioButton) findViewById(R.id.memberenroll_countryusa)).setChecked(true);				
		}
				
		((TextView) findViewById(R.id.memberenroll_hphoneasterick)).setVisibility(View.GONE);

		// The anniversary row stays only when enrollShowAN is "Y"; the email asterisk stays only
		// when enrollRequireEmail is "Y".
		if(!Merchant.getInstance().enrollShowAN.equals("Y")) {
			((TableRow) findViewById(R.id.memberenroll_tranniv)).setVisibility(View.GONE);
		}
		
		if(!Merchant.getInstance().enrollRequireEmail.equals("Y")) {
			findViewById(R.id.memberenroll_emailreqstar).setVisibility(View.GONE);
		}		
		
		// Identifier choice. For points type "VP" or "VV", mobile_visit_memcard "Y" picks the
		// member number and anything else picks the phone. For other types, oeAllowed "Y" with
		// oeUsePhoneNumber "Y" picks the phone, oeAllowed "Y" alone needs no identifier, and
		// otherwise the member number is used. doAddMemberInfo validates along the same branches,
		// so the two methods must change together.
		if(Constants.StringConstant.DEFAULT_POINTSACCUM_TYPE.value().equals("VP")||Constants.StringConstant.DEFAULT_POINTSACCUM_TYPE.value().equals("VV") ) { 
			
			if(Constants.StringConstant.mobile_visit_memcard.value().equals("Y")) {
				((TableRow) findViewById(R.id.tr_memberenroll_memnum)).setVisibility(View.VISIBLE);
				if(layoutType.equals("FB")) {
					
					((TextView) myAct.findViewById(R.id.memberenroll_tvFB1)).setText("Enter your member number, then login via Facebook");

					//MOVE MEMBER NUMBER TO FB PAGE			
					TableLayout targetTable;											
					TableLayout sourceTable;								
					TableRow moveRow;	
													
					sourceTable = (TableLayout) findViewById(R.id.memberenroll_table1);								
					targetTable = (TableLayout) findViewById(R.id.memberenroll_table_fb);

					moveRow = (TableRow) findViewById(R.id.tr_memberenroll_memnum);
					// A view can have only one parent, so the row is detached from the form table
					// before addView places it first in the Facebook table.
					sourceTable.removeView(moveRow);
					targetTable.addView(moveRow, 0);					
				}							
			} else {
				TableLayout targetTable;											
				// The phone row goes to the top of the Facebook table in "FB" mode; otherwise it
				// is moved to the top of the form table itself.
				if(layoutType.equals("FB")) {						
					
					((TextView) myAct.findViewById(R.id.memberenroll_tvFB1)).setText("Enter your phone number, then login via Facebook");					
					targetTable = (TableLayout) findViewById(R.id.memberenroll_table_fb);												
				} else {
					targetTable = (TableLayout) findViewById(R.id.memberenroll_table1);
				}								
									
				
				((TableRow) findViewById(R.id.tr_memberenroll_memnum)).setVisibility(View.GONE);
				((TextView) findViewById(R.id.memberenroll_hphoneasterick)).setVisibility(View.VISIBLE);	
				
				TableLayout sourceTable;								
				TableRow moveRow;
				((TableRow) findViewById(R.id.tr_memberenroll_memnum)).setVisibility(View.GONE);				
			
							
				sourceTable = (TableLayout) findViewById(R.id.memberenroll_table1);								

				moveRow = (TableRow) findViewById(R.id.memberenroll_trhphone);
				// The member-number row is detached from the form, not only hidden. Once detached,
				// findViewById no longer finds it or its field, which is why doAddMemberInfo
				// checks the member-number field for null before reading it.
				sourceTable.removeView((TableRow) findViewById(R.id.tr_memberenroll_memnum));
				sourceTable.removeView(moveRow);
				
				
				targetTable.addView(moveRow, 0);
			}
		} else {
			// With oeAllowed "Y" the member number is not entered, so its row is hidden and the
			// field cleared, dropping any "M" prefill filled in above.
			if(Merchant.getInstance().oeAllowed.equals("Y")) {
				((TableRow) findViewById(R.id.tr_memberenroll_memnum)).setVisibility(View.GONE);
				((EditText) findViewById(R.id.memberenroll_memnum)).setText("");
				// With oeUsePhoneNumber "Y", the phone row is required and marked with the
				// asterisk, in both form and Facebook layouts.
				if(Merchant.getInstance().oeUsePhoneNumber.equals("Y")) {
					((TextView) findViewById(R.id.memberenroll_hphoneasterick)).setVisibility(View.VISIBLE);	
					TableLayout targetTable;						
					if(layoutType.equals("FB")) {

						((TextView) myAct.findViewById(R.id.memberenroll_tvFB1)).setText("Enter your phone number, then login via Facebook");												
												
						targetTable = (TableLayout) findViewById(R.id.memberenroll_table_fb);
					} else {
						targetTable = (TableLayout) findViewById(R.id.memberenroll_table1);
					}
					
					
					((TableRow) findViewById(R.id.tr_memberenroll_memnum)).setVisibility(View.GONE);				
			
					
					
					
					
					TableLayout sourceTable;								
					TableRow moveRow;
							
								
								
							sourceTable = (TableLayout) findViewById(R.id.memberenroll_table1);								
							moveRow = (TableRow) findViewById(R.id.memberenroll_trhphone);
							sourceTable.removeView((TableRow) findViewById(R.id.tr_memberenroll_memnum));
							sourceTable.removeView(moveRow);
										
							targetTable.addView(moveRow, 0);											
					
				} else if(layoutType.equals("FB")) {

					((TextView) myAct.findViewById(R.id.memberenroll_tvFB1)).setText("Enter your phone number, then login via Facebook");
					
					//MUST ADD PHONE NUMBER TO FB PAGE			
					TableLayout targetTable;											
					TableLayout sourceTable;								
					TableRow moveRow;	
													
					// Here the phone is optional (no asterisk), but the Facebook panel still
					// receives the phone row and the member-number row is detached. In form mode
					// nothing moves.
					targetTable = (TableLayout) findViewById(R.id.memberenroll_table_fb);								
					sourceTable = (TableLayout) findViewById(R.id.memberenroll_table1);

					moveRow = (TableRow) findViewById(R.id.memberenroll_trhphone);
					sourceTable.removeView((TableRow) findViewById(R.id.tr_memberenroll_memnum));
					sourceTable.removeView(moveRow);
					targetTable.addView(moveRow, 0);
				}
			} else {
				// The member number is the identifier: in "FB" mode its row moves to the top of
				// the Facebook table, and in both modes it is made visible.
				if(layoutType.equals("FB")) {
					((TextView) myAct.findViewById(R.id.memberenroll_tvFB1)).setText("Enter your member number, then login via Facebook");
					
					//MOVE MEMBER NUMBER TO FB PAGE			
					TableLayout sourceTable;			
					TableLayout targetTable;
					TableRow moveRow;										
												
					sourceTable = (TableLayout) findViewById(R.id.memberenroll_table1);	
					targetTable = (TableLayout) findViewById(R.id.memberenroll_table_fb);

					moveRow = (TableRow) findViewById(R.id.tr_memberenroll_memnum);
					sourceTable.removeView(moveRow);
					targetTable.addView(moveRow, 0);	
					
				}						
				((TableRow) findViewById(R.id.tr_memberenroll_memnum)).setVisibility(View.VISIBLE);				
			}
		}
		
		// "SHORT" hides the address, city, state/zip, country and mobile rows. doAddMemberInfo
		// skips the address checks for the same setting, so hidden fields cannot block submission.
		// The hidden country radio keeps the default checked above and is still sent.
		if(Merchant.getInstance().mobileEnrollmentType.equals("SHORT")) {
			((TextView) findViewById(R.id.memberenroll_permissionText)).setText("Providing your email and phone number gives us permission to contact you via these methods.");;
        	((TableRow) findViewById(R.id.memberenroll_traddress1)).setVisibility(View.GONE);
        	((TableRow) findViewById(R.id.memberenroll_traddress2)).setVisibility(View.GONE);
        	((TableRow) findViewById(R.id.memberenroll_trcity)).setVisibility(View.GONE);
        	((TableRow) findViewById(R.id.memberenroll_trstatezip)).setVisibility(View.GONE);
        	((TableRow) findViewById(R.id.memberenroll_trcountry)).setVisibility(View.GONE);
        	((TableRow) findViewById(R.id.memberenroll_trmphone)).setVisibility(View.GONE);
        	
        	((TableRow) findViewById(R.id.memberenroll_traddress2)).setVisibility(View.GONE);
			
		}	
		
	}
	
	/**
	 * Validates in two parts: identifier messages build up in validMhS and detail messages in
	 * validSti. On success it copies the fields into an RRMemberAdd and starts aync_addmem;
	 * otherwise it shows one dialog with both strings joined. Example: a valid phone with blank
	 * first name and email gives "\nYou must fill in your first name.\nYou must fill in your email
	 * address.".
	 */
	public void doAddMemberInfo(View v) {
		boolean validMh = false;		
		String validMhS = "";

		String tempString = "";
		
		EditText tempText;
		
		// Mirrors the identifier branches of setPageLayoutOptions, reading the phone fields or the
		// member-number field that the layout left in use.
		if(
				Constants.StringConstant.DEFAULT_POINTSACCUM_TYPE.value().equals("VP")||Constants.StringConstant.DEFAULT_POINTSACCUM_TYPE.value().equals("VV") 				
				) {	
			if(!Constants.StringConstant.mobile_visit_memcard.value().equals("Y")) {
			String phone1 = ((EditText) findViewById(R.id.memberenroll_hphone1)).getText().toString();
			String phone2 = ((EditText) findViewById(R.id.memberenroll_hphone2)).getText().toString();
			String phone3 = ((EditText) findViewById(R.id.memberenroll_hphone3)).getText().toString();
			if(phone1 != null&&phone2 != null&&phone3 != null&&!phone1.trim().equals("")&&!phone2.trim().equals("")&&!phone3.trim().equals("")) {
				// Only the trimmed lengths are checked: "555", "123", "4567" passes, while "55",
				// "123", "4567" gets the 10-digit message.
				if(phone1.trim().length()==3&&phone2.trim().length()==3&&phone3.trim().length()==4) {
					validMh = true;
					validMhS = "";
				} else {
					validMhS = "You must fill in a 10 digit phone number (xxx)xxx-xxxx.  This will act as your loyalty member number.";
				}
			} else {
				validMhS = "You must fill in a phone number.  This will act as your loyalty member number.";
			}
			} else {
				tempText = (EditText) findViewById(R.id.memberenroll_memnum);
				tempString = tempText.getText().toString();
				if(tempString != null&&tempText != null&&!tempString.trim().equals("")) {
					tempString = tempText.getText().toString();
					validMh = true;
					validMhS = "";					
				} else {
					tempString = "";
					validMhS = validMhS + "You must fill in a valid member number";						
				}
				
			}
				
		} else {
			// Same checks as the "VP"/"VV" branch above, but chosen by the merchant's oeAllowed
			// and oeUsePhoneNumber flags.
			if(Merchant.getInstance().oeAllowed.equals("Y")) {
				if(Merchant.getInstance().oeUsePhoneNumber.equals("Y")) {
					String phone1 = ((EditText) findViewById(R.id.memberenroll_hphone1)).getText().toString();
					String phone2 = ((EditText) findViewById(R.id.memberenroll_hphone2)).getText().toString();
					String phone3 = ((EditText) findViewById(R.id.memberenroll_hphone3)).getText().toString();
					if(phone1 != null&&phone2 != null&&phone3 != null&&!phone1.trim().equals("")&&!phone2.trim().equals("")&&!phone3.trim().equals("")) {
						if(phone1.trim().length()==3&&phone2.trim().length()==3&&phone3.trim().length()==4) {
							validMh = true;
							validMhS = "";
						} else {
							validMhS = "You must fill in a 10 digit phone number (xxx)xxx-xxxx.  This will act as your loyalty member number.";
						}
					} else {
						validMhS = "You must fill in a phone number.  This will act as your loyalty member number.";
					}
				} else {
					// No identifier is asked for in this configuration, so this part always
					// passes.
					validMh = true;
					validMhS = "";					
				}				
			} else {
				tempText = (EditText) findViewById(R.id.memberenroll_memnum);
				tempString = tempText.getText().toString();
				if(tempString != null&&tempText != null&&!tempString.trim().equals("")) {
					tempString = tempText.getText().toString();
					validMh = true;
					validMhS = "";					
				} else {
					tempString = "";
					validMhS = validMhS + "You must fill in a valid member number";						
				}				
			}
		}
		
		
		// Check the member details

		boolean validFn = false;
		boolean validLn = false;
		// Address fields count as valid unless checked below
		boolean validAd1 = true;
		boolean validAd2 = true;
		boolean validCi = true;
		boolean validSt = true;
		boolean validZi = true;	
		boolean validE = false;			
		
		
		String validSti = "";
		
		tempText = (EditText) findViewById(R.id.memberenroll_memfname);
		tempString = tempText.getText().toString();
		if(tempString != null&&tempText != null&&!tempString.trim().equals("")) {
			//validate string
			validFn = true;
		} else {
			validFn = false;
			validSti = validSti + "\nYou must fill in your first name.";
		}
		tempText = (EditText) findViewById(R.id.memberenroll_memlname);
		tempString = tempText.getText().toString();
		if(tempString != null&&tempText != null&&!tempString.trim().equals("")) {
			//validate string
			validLn = true;
		} else {
			validLn = false;
			validSti = validSti + "\nYou must fill in your last name.";			
		}
		
		// Address, city, state and zip are checked only outside "SHORT"; in "SHORT" they stay true
		// from their initial values.
		if(!Merchant.getInstance().mobileEnrollmentType.equals("SHORT")) {
			tempText = (EditText) findViewById(R.id.memberenroll_memaddress2);
			tempString = tempText.getText().toString();
			if(tempString != null&&tempText != null&&!tempString.trim().equals("")) {
				validAd2 = true;
			} else {
				validAd2 = false;						
			}		
			
			tempText = (EditText) findViewById(R.id.memberenroll_memaddress1);
			tempString = tempText.getText().toString();
			if(tempString != null&&tempText != null&&!tempString.trim().equals("")) {
				validAd1 = true;
			} else {
				validAd1 = false;						
			}		

			// Either address line alone is enough; the error is added only when both are blank,
			// matching the (validAd1 || validAd2) in the final test.
			if(validAd1==false&&validAd2==false) {
				validAd2 = false;
				validAd1 = false;		
				validSti = validSti + "\nYou must fill in an address.";
			}			
			
			tempText = (EditText) findViewById(R.id.memberenroll_memcity);
			tempString = tempText.getText().toString();
			if(tempString != null&&tempText != null&&!tempString.trim().equals("")) {
				validCi = true;
			} else {
				validCi = false;
				validSti = validSti + "\nYou must fill in your city.";	
			}
			tempText = (EditText) findViewById(R.id.memberenroll_memstate);
			tempString = tempText.getText().toString();
			if(tempString != null&&tempText != null&&!tempString.trim().equals("")) {
				validSt = true;
			} else {
				validSt = false;	
				// The wording follows the merchant's default country, not the radio button the
				// user selected.
				if(Merchant.getInstance().enrollDefaultCountry.equals("CANADA")) {
					validSti = validSti + "\nYou must fill in your province.";
				} else {
					validSti = validSti + "\nYou must fill in your state.";
				}
			}	
			tempText = (EditText) findViewById(R.id.memberenroll_memZip);
			tempString = tempText.getText().toString();
			if(tempString != null&&tempText != null&&!tempString.trim().equals("")) {
				validZi = true;
			} else {
				validZi = false;
				
				if(Merchant.getInstance().enrollDefaultCountry.equals("CANADA")) {
					validSti = validSti + "\nYou must fill in your postal code.";
				} else {
					validSti = validSti + "\nYou must fill in your zip code.";
				}
			}				
		}
		
		// Email is required in every configuration, whatever enrollRequireEmail does to the
		// asterisk.
		tempText = (EditText) findViewById(R.id.memberenroll_mememail);
		tempString = tempText.getText().toString();
		if(tempString != null&&tempText != null&&!tempString.trim().equals("")) {
			//validate string
			validE = true;			
		} else {
			validE = false;
			validSti = validSti + "\nYou must fill in your email address.";			
		}
		
		
		
		/////
		if(validFn && validLn && validE  && (validAd1 || validAd2) && validCi && validSt && validZi
				&&
				validMh == true ) {	
			//GET DATA
			RRMemberAdd mi = new RRMemberAdd();
			
			// Each read is guarded because setPageLayoutOptions may have detached a row, and then
			// findViewById returns null and the RRMemberAdd field keeps its default.
			if((EditText) findViewById(R.id.memberenroll_memnum)!=null) mi.memNumD = ((EditText) findViewById(R.id.memberenroll_memnum)).getText().toString().trim();						
			if((EditText) findViewById(R.id.memberenroll_memfname)!=null) mi.memFName=((EditText) findViewById(R.id.memberenroll_memfname)).getText().toString().trim();			
			if((EditText) findViewById(R.id.memberenroll_memlname)!=null) mi.memLName=((EditText) findViewById(R.id.memberenroll_memlname)).getText().toString().trim();			
			if((EditText) findViewById(R.id.memberenroll_memaddress1)!=null) mi.memAddress1=((EditText) findViewById(R.id.memberenroll_memaddress1)).getText().toString().trim();
			if((EditText) findViewById(R.id.memberenroll_memaddress2)!=null) mi.memAddress2=((EditText) findViewById(R.id.memberenroll_memaddress2)).getText().toString().trim();
					
			if((EditText) findViewById(R.id.memberenroll_memcity)!=null) mi.memCity=((EditText) findViewById(R.id.memberenroll_memcity)).getText().toString().trim();
			if((EditText) findViewById(R.id.memberenroll_memstate)!=null) mi.memState=((EditText) findViewById(R.id.memberenroll_memstate)).getText().toString().trim();
			if((EditText) findViewById(R.id.memberenroll_memZip)!=null) mi.memZip=((EditText) findViewById(R.id.memberenroll_memZip)).getText().toString().trim();
			
			if((RadioGroup) findViewById(R.id.memberenroll_countryselect)!=null) {
				// The country comes from the checked button's position in the group: 0 gives
				// "USA", 1 "CANADA", 2 "OTH". With nothing checked, the id is -1, findViewById
				// returns null, indexOfChild gives -1, and the default sends "USA". This depends
				// on the button order in the layout.
				switch(((RadioGroup) findViewById(R.id.memberenroll_countryselect)).indexOfChild(findViewById( ((RadioGroup) findViewById(R.id.memberenroll_countryselect)).getCheckedRadioButtonId() ) ) ){
		        case 0: mi.memCountry = "USA"; break;
		        case 1: mi.memCountry = "CANADA"; break;
		        case 2: mi.memCountry = "OTH"; break;
		        default:  mi.memCountry = "USA"; break;	 		        		        
				}					
			} else {
				mi.memCountry = "USA"; 
			}		
			if((EditText) findViewById(R.id.memberenroll_mememail)!=null) {
				mi.memEmail = ((EditText) findViewById(R.id.memberenroll_mememail)).getText().toString().trim();					
				// The opt-in flags become "Y" only when the email, or the first mobile field, is
				// non-empty; otherwise they keep the RRMemberAdd default.
				if(!mi.memEmail.equals("")) {
					mi.memEmailOPT = "Y";
				}				
			}			
			if((EditText) findViewById(R.id.memberenroll_memmobile1)!=null) {
				mi.memMPhone1 = ((EditText) findViewById(R.id.memberenroll_memmobile1)).getText().toString().trim();			
				if(!mi.memMPhone1.equals("")) {
					mi.memMPhoneOPT = "Y";
				}				
			}
			
			if((EditText) findViewById(R.id.memberenroll_memmobile2)!=null) mi.memMPhone2=((EditText) findViewById(R.id.memberenroll_memmobile2)).getText().toString().trim();
			if((EditText) findViewById(R.id.memberenroll_memmobile3)!=null) mi.memMPhone3=((EditText) findViewById(R.id.memberenroll_memmobile3)).getText().toString().trim();

			if((EditText) findViewById(R.id.memberenroll_hphone1)!=null) mi.memHPhone1=((EditText) findViewById(R.id.memberenroll_hphone1)).getText().toString().trim();
			if((EditText) findViewById(R.id.memberenroll_hphone2)!=null) mi.memHPhone2=((EditText) findViewById(R.id.memberenroll_hphone2)).getText().toString().trim();
			if((EditText) findViewById(R.id.memberenroll_hphone3)!=null) mi.memHPhone3=((EditText) findViewById(R.id.memberenroll_hphone3)).getText().toString().trim();

			// The dates are the text that DatePickerFragment put into these TextViews, or "" after
			// doDelBD or doDelAN.
			if((TextView) findViewById(R.id.memberenroll_membdate)!=null) {
			mi.memBDay=((TextView) findViewById(R.id.memberenroll_membdate)).getText().toString().trim();
			}
			
			if((TextView) findViewById(R.id.memberenroll_memadate)!=null) {
			mi.memADay=((TextView) findViewById(R.id.memberenroll_memadate)).getText().toString().trim();		
			}			
			
			// Region and location come from the Merchant singleton, not from the form.
			mi.regionID = Merchant.getInstance().regionID;
			mi.locationID = Merchant.getInstance().locationID;			
				
				
			// A new task is made for each submit, because an AsyncTask instance can be executed
			// only once.
			new aync_addmem(mi).execute();			
			
			
		} else {				
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(validMhS + validSti).setTitle("Error").setPositiveButton("OK", null);
			AlertDialog dialog = builder.create();				
			dialog.show();			
			
		}	

	}
	
	/**
	 * The target TextView id is passed as a long under "myitemID"; both date pickers use the same
	 * fragment tag, "datePicker".
	 */
	public void showDatePickerDialogBD(View v) {
	    FragmentManager fm = getFragmentManager();
        
        Bundle args = new Bundle(1);
        args.putLong("myitemID", R.id.memberenroll_membdate);
                
	    final DialogFragment newFragment = new DatePickerFragment();
	    newFragment.setArguments(args);		    
	    newFragment.show(fm, "datePicker");
	    
	}		
	
	/**
	 * Clearing the text makes the next submit send an empty birth date.
	 */
	public void doDelBD(View v) {
		((TextView) findViewById(R.id.memberenroll_membdate)).setText("");
	}		

	

	public void showDatePickerDialogAN(View v) {
	    FragmentManager fm = getFragmentManager();
	    
        Bundle args = new Bundle(1);
        args.putLong("myitemID", R.id.memberenroll_memadate);
        
	    final DialogFragment newFragment = new DatePickerFragment();
	    newFragment.setArguments(args);	    
	    newFragment.show(fm, "datePicker");
	    
	}		
	
	public void doDelAN(View v) {
		((TextView) findViewById(R.id.memberenroll_memadate)).setText("");
	}		
	

	
	
	@Override
	public void onResume() {
		super.onResume();						
	}
	
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	
	/**
	 * Takes no parameters (execute() is called without arguments) and returns the raw response
	 * text. The spinner is shown on the UI thread, the post runs in the background, and
	 * onPostExecute dismisses the spinner and handles the reply.
	 */
	private class aync_addmem extends AsyncTask<String, Void, String> { 
		String checkValue;
		
		ProgressDialog mDialog;
		
		RRMemberAdd miu;
		
	   	
		public aync_addmem(RRMemberAdd inputMemberInfo) {
			miu = inputMemberInfo;            
        }		

		@Override
		protected void onPreExecute() {			
            // The dialog cannot be cancelled, so the form stays blocked until onPostExecute
            // dismisses it.
            mDialog = new ProgressDialog(myAct);
            mDialog.setMessage("Please wait...");
            mDialog.setCancelable(false);
            mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mDialog.show();
		}
		
		
		@Override 
		protected String doInBackground(String... arg0) { 
			String tempMerchantID = Constants.StringConstant.MERCHANT_ID.value();
			// Download the data.
			String result = null;				
			MRRConnection generalConn = new MRRConnection();
			// The request body is built from the merchant id and the member data captured when the
			// task was created, not from the current field contents.
			String postdata = MRRXMLGenerate.generateXMLForcreateLoyMem(tempMerchantID,miu);

			try {
				result = generalConn.downloadUrl(mUrl, postdata);
			} catch (IOException e) {
				// This English sentence is returned as if it were a reply, so it reaches
				// loadThisPage like any response.
				return "Unable to retrieve web page. URL may be invalid.";
			}
			return result;				

		} 
		
		@Override 
		protected void onPostExecute(String result) {
			// The spinner is dismissed before parsing, so it goes away even when loadThisPage
			// throws; any exception there ends in the toast instead of a dialog.
			try { 
				if (mDialog.isShowing()) { 
					mDialog.dismiss();
				}
				loadThisPage(result);
				
			} catch (Exception e) { 
				Toast.makeText(getApplicationContext(), "Unable to retrieve information at this time", Toast.LENGTH_LONG).show();	 				
			}				
		}
				
		/**
		 * Fills myXmlValues with the text of every child element of every CreateMAddResult
		 * element, keyed by tag name, then maps returnResponse to the next screen or an error
		 * message.
		 */
		private void loadThisPage(String myResponse) {
			String myValidMerch = "N";
			String myReturnResponse = "";
			
			RRHash myXmlValues = new RRHash();
	   	 	XMLParser parser = new XMLParser();
	   	 	NodeList nlStartThisLevel = parser.getDomElement( myResponse ).getElementsByTagName("CreateMAddResult");
		         for (int s = 0; s < nlStartThisLevel.getLength(); s++) {
		        	 Element e = (Element) nlStartThisLevel.item(s);	        	 
		        	 NodeList cl = e.getChildNodes();  
		        	 for (int ss = 0; ss < cl.getLength(); ss++) {      
		        		 // Each child node is cast to Element and its value read through
		        		 // parser.getValue on the parent.
		        		 Element child = (Element) cl.item(ss);	                            	
		        		 myXmlValues.put(child.getTagName(), parser.getValue(e, child.getTagName()));      
		        	 }			        
		        }
	
			// A reply without validMerch reads as "", which is handled like any value but "Y".
			myValidMerch = (String) myXmlValues.get("validMerch");
				
			
		   	// Any validMerch other than "Y" forces "-12", which matches no code below and so falls
		   	// through to the generic message.
		   	if(myValidMerch.equals("Y")) {
		   		myReturnResponse = (String) myXmlValues.get("returnResponse");
		   	} else {
		   		myReturnResponse = "-12";
		   	}
			
			boolean errorOut = false;
			String errormessage = "Unable to add information at this time";		   	
			
			// "1" means success: the next activity receives both member numbers, trimmed. This
			// activity is not finished, so Back returns to the filled form.
			if(myReturnResponse.equals("1")) {
				errorOut = false;
				Intent i = new Intent(MRRMemberEnrollActivity.this.myAct, MRRMemberEnroll2Activity.class);
				
				// A missing memNumberD or memNumber is passed on as "".
				i.putExtra("RRMemberNew2MemNumD", ((String) myXmlValues.get("memNumberD")).trim() );
				i.putExtra("RRMemberNew2MemNum", ((String) myXmlValues.get("memNumber")).trim() );
				startActivity(i);	

				
			} else if(myReturnResponse.equals("0")||myReturnResponse.equals("2")||myReturnResponse.equals("3")) {
				// Codes "0", "2" and "3" share the generic message ending with a full stop.
				errorOut = true;
				errormessage = "Unable to add information at this time.";				
			} else if(myReturnResponse.equals("11")) {
				errorOut = true;
				errormessage = "Invalid birth date.";				
			} else if(myReturnResponse.equals("12")) {
				errorOut = true;
				errormessage = "Invalid anniversary date.";					
			} else {
				// Unlisted codes keep the initial message, which has no full stop.
				errorOut = true;				
			}		   	

			// The dialog is built on myAct, the activity, because this method runs inside the
			// task.
			if(errorOut) {
		        AlertDialog.Builder builder = new AlertDialog.Builder(myAct);
		        builder.setMessage(errormessage).setTitle("Error").setPositiveButton("OK", null);
		        AlertDialog dialog = builder.create();				
		        dialog.show();				
			}	  
			
		}
				
	}
	
}
