/*
 * Holds app-wide settings as enum constants. StringConstant values are mutable: the value field is
 * public and setthisvlaue replaces it. Because each constant is a single shared object, a change
 * made in one place is seen by all code in the process; BankedSpend2, for instance, writes its
 * analytics page name here. IntConstant values are fixed, and all three enums share the empty
 * ConstantType marker.
 */
package com.prisatia.repeatrewardsmemmoblib;

public class Constants {
	
	public void setDefaultProducttype(String producttype)
	{
		StringConstant.DEFAULT_AWARDTYPE.value = "A";
	}
	
	 /**
	  * Any attempt to create a Constants instance throws AssertionError, so only the nested types
	  * and their static constants are reachable.
	  */
	 public Constants() {
		 throw new AssertionError(); 
	 }
	 
	 /**
	  * Marker interface with no methods, implemented by every enum below so they can be handled as
	  * one type.
	  */
	 public interface ConstantType {
	  }

	public enum StringConstant implements ConstantType {
		 DB_HOST("localhost"),
		 FB_INTEGRATION("N"),
		 MERCHANT_DEBUG_STATE("N"),
		 MERCHANT_URL("https://data.pointsvendor.example/rrmem/RRANDRV1.asmx"),
		 MERCHANT_URL_INXML("https://data.pointsvendor.example/rrmem/RRANDRV1.asmx"),
		 MERCHANT_PRODMENU_URL("https://portal.pointsvendor.example/merchantmenu/mymenu.aspx"),
		 MERCHANT_PRODMENU2_URL("https://portal.pointsvendor.example/merchantmenu/mymenu_test.aspx"),
		 MERCHANT_HPSPECIAL_URL("https://data.pointsvendor.example/rrmemimages/be/"),
		 MERCHANT_REFERAFRIEND_URL("https://portal.pointsvendor.example/myrepeat/rr_referafriend.aspx"),
		 MERCHANT_SURVEY_URL("https://www.pointsvendor.example/srv3/surveyv2.aspx"),
		 MERCHANT_FBCRAWLER_URL("https://portal.pointsvendor.example/fbcrawler/fbc.aspx"),
		 MERCHANT_ACCESSCODE("aa"),		 
		 MERCHANT_ID("aa"),
		 MERCHANT_APPDESIGNTYPE("C"),		 
		 DEFAULT_REGIONID("01"),
		 DEFAULT_LOCATIONID("0001"),
		 DEFAULT_LOCATIONFRIENDLYNAME("My Store"),		 
		 DEFAULT_FEEDBACKEMAIL("feedback@pointsvendor.example"),
		 DEFAULT_FEEDBACKMERCHANTADDRESS("merchantservices@pointsvendor.example"),
		 DEFAULT_FEEDBACKMERCHANTPHONE("(555) 555-0100"),
		 DEFAULT_GIFTCARDACTIVE("Y"),
		 DEFAULT_PRODUCTTYPE("P"),
		 DEFAULT_AWARDTYPE("R"),
		 wl_iswl("0"),
		 wl_key("0"),
		 
		 DEFAULT_GOOGLEANYLISTICS("N"),
		 DEFAULT_GOOGLEANYLISTICS_CODE(""),
		 DEFAULT_GOOGLEANYLISTICS_PAGENAME(""),
		 DEFAULT_GOOGLEANYLISTICS_SECONDS("600"),
		 
		 punch_status("N"),
		 punch_countneed("0"),
		 punch_homeareaB1_show("N"),
		 punch_homeareaA_show("N"),
		 punch_iscustom("N"),
		 punch_name("eVi$it"),
		 
		 visit_visit_balance("0"),
		 visit_visit_needed("0"),
		 visit_visit_offer("0"),
		 visit_visit_disclaimer(""),
		 
		 DEFAULT_BarCodeType("1"),
		 DEFAULT_POINTSACCUM_TYPE("D"),
		 
		 mobile_visit_memcard("N"),
		 visitbased_homeareab2_show("N"),
		 uses_qrcode_checkin("N"),
		 uses_beacon_checkin("N"),
		 uses_locationservices_checkin("N"),
		 PROPERTY_REG_ID("registration_id");
	 	 
	     /**
	      * Public and non-final, so it can be assigned directly as well as through setthisvlaue;
	      * nothing here saves changes, so a new process starts again from the literals above.
	      */
	     public String value;
	 
	     StringConstant(String value){
	         this.value = value;
	     }
	     public String value(){
	         return value;
	     }
	     public void setthisvlaue(String myvalue){
	         this.value = myvalue;
	     }
		public void setMerchantId(String string) {
		}
	}
	
	/**
	 * Names only, with no attached value.
	 */
	public enum SimpleConstant implements ConstantType {
		 STATE_INIT,STATE_START,STATE_END;
	}
	
	 public enum IntConstant implements ConstantType {
		 DB_PORT(3128),
		 MAX_PAGE_SIZE(100);
		 /**
		  * Private with no setter, so these numbers can't change at runtime.
		  */
		 private int value;
	 
	     IntConstant(int value){
	         this.value = value;
	     }
	     public int value(){
	         return value;
	     }
	 }
	    
}
