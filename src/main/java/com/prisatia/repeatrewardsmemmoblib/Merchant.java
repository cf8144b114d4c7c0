package com.prisatia.repeatrewardsmemmoblib;

/**
 * Process-wide singleton with the merchant location's settings. It starts with the app's
 * defaults and RRMerchantF fills it from a GetLocation reply. It is created on first use, after
 * the app has set its constants.
 */
public class Merchant {
    private static Merchant ourInstance;

    public static Merchant getInstance() {
        if (ourInstance == null) {
            ourInstance = new Merchant();
        }
        return ourInstance;
    }

    private Merchant() {
    }

    public String corpID = Constants.StringConstant.MERCHANT_ID.value();
    public String regionID = Constants.StringConstant.DEFAULT_REGIONID.value();
    public String locationID = Constants.StringConstant.DEFAULT_LOCATIONID.value();
    public String locationFriendlyName = Constants.StringConstant.DEFAULT_LOCATIONFRIENDLYNAME.value();
    public String feedbackemail = Constants.StringConstant.DEFAULT_FEEDBACKEMAIL.value();
    public String feedbackmerchantaddress = Constants.StringConstant.DEFAULT_FEEDBACKMERCHANTADDRESS.value();
    public String feedbackmerchantphone = Constants.StringConstant.DEFAULT_FEEDBACKMERCHANTPHONE.value();
    public String giftCardActive = Constants.StringConstant.DEFAULT_GIFTCARDACTIVE.value();
    public String productType = Constants.StringConstant.DEFAULT_PRODUCTTYPE.value();
    public String awardtype = Constants.StringConstant.DEFAULT_AWARDTYPE.value();
    // "Y" until RRMerchantF applies a location.
    public String isUsingDefault = "Y";
    public String mobileEnrollment = "N";
    public String oeAllowed = "N";
    public String oeUsePhoneNumber = "N";
    public String phoneTran = "N";
    public String uses10Digits = "N";
    public String hp_specialimage = "";
    public String mobileEnrollmentType = "FULL";
    public String enrollShowAN = "N";
    public String enrollRequireEmail = "N";
    public String locationCount = "1";
    public String hideHomeAreaAMerchantName = "N";
    public String allowMemEdit = "N";
    public String enrollDefaultCountry = "USA";
}
