package com.prisatia.repeatrewardsmemmoblib;

import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class RRMerchantF {

    /**
     * Fills the Merchant singleton from a GetLocationResult response. Any exception ends the work
     * silently, and fields already assigned keep their new values.
     */
    public void SetMerchantInfo(String xml, String locationID) {
        try {
            // INSTANCE I HAVE
            Merchant merch = Merchant.getInstance();
            // Maps tag name to value. A later element with the same tag overwrites an earlier one.
            HashMap<String, String> hash = new HashMap<String, String>();
            //BUILD XMLPARSER
            final XMLParser parser = new XMLParser();
            // CONVERT STRING TO DOM
            Document doc = parser.getDomElement(xml);
            // DO REAL WORK
            NodeList memberInfo = doc.getElementsByTagName("GetLocationResult");
            for (int i = 0; i < memberInfo.getLength(); i++) {
                Element e = (Element) memberInfo.item(i);
                NodeList children = e.getChildNodes();
                for (int j = 0; j < children.getLength(); j++) {
                    // Every child node must be an element. A text node throws ClassCastException
                    // here, and the outer catch then leaves Merchant unchanged.
                    Element child = (Element) children.item(j);
                    // The value is looked up by tag name under the parent e, not read from child
                    // directly.
                    hash.put(child.getTagName(), parser.getValue(e, child.getTagName()));
                }

            }

            String myPhone = "";
            // Merchant is changed only when ValidMerchLoc is "Y".
            if(hash.get("ValidMerchLoc")!=null && hash.get("ValidMerchLoc").equals("Y")) {  //IS_LOC_VALID
                try {
                    // An area code "303" and number "5550100" give "(303) 5550100". If either tag
                    // is missing, a NullPointerException is caught below and the phone is left
                    // empty.
                    if(!hash.get("business_phone_number").equals("")){
                        if(!hash.get("business_phone_area_code").equals("")) {
                            myPhone = String.format("(%s) %s", hash.get("business_phone_area_code"), hash.get("business_phone_number"));
                        }else{
                            myPhone = hash.get("business_phone_number");
                        }
                    }

                } catch (Exception ex) {
                    myPhone = "";
                }


                // fall back to an empty phone number if none was found
                myPhone= (myPhone) !=null ? myPhone : "";



        //
        merch.regionID = hash.get("sRegionID");
        // Each field falls back to its default only when the tag is absent. A present but empty
        // tag keeps "".
        merch.regionID = merch.regionID!=null ? merch.regionID : "01";


        // while a locationId comes back as part of a location, the given location should be used
        merch.locationID = locationID!=null ? locationID : "0001";

        merch.locationFriendlyName = hash.get("LocationName");
        merch.locationFriendlyName = merch.locationFriendlyName!=null ? merch.locationFriendlyName : "";

        merch.feedbackemail = hash.get("feedbackemail");
        merch.feedbackemail = merch.feedbackemail!=null ? merch.feedbackemail : "feedback@mail.example";



        merch.feedbackmerchantaddress = hash.get("email");
        merch.feedbackmerchantaddress = merch.feedbackmerchantaddress!=null ? merch.feedbackmerchantaddress : "";
        // The phone from the block above is empty when none was usable.
        merch.feedbackmerchantphone= myPhone;



        merch.giftCardActive = hash.get("sGCActive");
        merch.giftCardActive = merch.giftCardActive!=null ? merch.giftCardActive : "N";

        merch.productType = hash.get("prodMenuType");
        merch.productType = merch.productType!=null ? merch.productType : "P";

        // Set to "N" whenever a valid location response was applied.
        merch.isUsingDefault = "N";


        merch.mobileEnrollment = hash.get("mobileEnrollment");   //"Does the business enroll mobile members"; "Y";
        merch.mobileEnrollment  = merch.mobileEnrollment  !=null ? merch.mobileEnrollment  : "N";

        merch.oeAllowed = hash.get("oeAllowed");
        merch.oeAllowed  = merch.oeAllowed  !=null ? merch.oeAllowed  : "N";

        merch.oeUsePhoneNumber = hash.get("oeUsePhoneMumber");
        merch.oeUsePhoneNumber  = merch.oeUsePhoneNumber  !=null ? merch.oeUsePhoneNumber  : "N";

        merch.phoneTran = hash.get("phoneTran");   //"Does the business do phone trans? "; "Y";
        merch.phoneTran  = merch.phoneTran  !=null ? merch.phoneTran  : "N";

        merch.uses10Digits = hash.get("uses10Digits");
        merch.uses10Digits  = merch.uses10Digits  !=null ? merch.uses10Digits  : "N";

        merch.hp_specialimage = hash.get("hp_specialimage");
        merch.hp_specialimage  = merch.hp_specialimage  !=null ? merch.hp_specialimage  : "";

        merch.mobileEnrollmentType = hash.get("mobileEnrollmentType");
        merch.mobileEnrollmentType  = merch.mobileEnrollmentType  !=null ? merch.mobileEnrollmentType  : "FULL";

        merch.enrollShowAN= hash.get("enrollShowAN");   //"show account nmber for lite enrollement"; "Y";
        merch.enrollShowAN  = merch.enrollShowAN  !=null ? merch.enrollShowAN  : "N";

        merch.enrollRequireEmail= hash.get("enrollRequireEmail");   //"Does enrollment REQUIRE email";
        merch.enrollRequireEmail  = merch.enrollRequireEmail  !=null ? merch.enrollRequireEmail  : "N";

        merch.awardtype = hash.get("awardType");   //"What award type are we dealing with";
        merch.awardtype  = merch.awardtype  !=null ? merch.awardtype  : "R";

        merch.locationCount = hash.get("locationCount");   //"How many locations do we have?";
        merch.locationCount  = merch.locationCount  !=null ? merch.locationCount  : "1";

        merch.hideHomeAreaAMerchantName = hash.get("hideMerchantName");   // "Hide the Merchant Name in Home, Area A?";
        merch.hideHomeAreaAMerchantName  = merch.hideHomeAreaAMerchantName  !=null ? merch.hideHomeAreaAMerchantName  : "N";

        merch.allowMemEdit = hash.get("mobileAllowMemEdit");   // "Allow Membes to Edit Profile Information?";
        merch.allowMemEdit  = merch.allowMemEdit  !=null ? merch.allowMemEdit  : "N";

        merch.enrollDefaultCountry = hash.get("enrollDefaultCountry");   // "What country is the member from?";
        merch.enrollDefaultCountry  = merch.enrollDefaultCountry  !=null ? merch.enrollDefaultCountry  : "USA";



    }
} catch(Exception e)
    {
        // Errors are ignored because the xml results are not always consistent
    }
}

}
