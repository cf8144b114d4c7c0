/*
 * One shared, eagerly created RRMember holds the current member's profile and reward state as
 * public mutable fields that other classes read and write directly. The private constructor and a
 * clone that always throws leave getInstance as the way to reach it.
 */
package com.prisatia.repeatrewardsmemmoblib;

public class RRMember {
    private static RRMember ourInstance = new RRMember();

    public static RRMember getInstance() {
        return ourInstance;
    }

    // start of Properties
    public boolean memberLoggedIn = false;
    public String memberNumber = "";
    public String memberFirstName = "";
    public String memberLastName = "";
    public String memberAddress1 = "";
    public String memberAddress2 = "";
    public String memberCity = "";
    public String memberState = "";
    public String memberZip = "";
    public String memberCountry = "";
    public String memberEmail = "";
    public String memberEmailOpt="";
    public String memberMobileAreaCode="";
    public String memberMobilePhone="";
    public String memberCardNumber="";
    public String memberVIPLevel="";
    public String memberUnRedCerts="";
    public String memberUnRedOffers="";
    public String memberUnRedPromo = "";
    /**
     * Numeric values such as points and punch counts are kept as strings, starting at "0".
     */
    public String memberCurrentPoints = "0";
    public String memberCurrentPointsRD = "0";
    public String memberPointsAwayRD = "0";
    public String memberLocationID = Constants.StringConstant.DEFAULT_LOCATIONID.value();
    public String memberRewardNext="";
    public String memberPunchCount="0";
    /**
     * Flag fields are single-letter strings starting at "N"; memberRewardStructMeth starts at "D".
     */
    public String memberPunchIsVisible="N";
    public String memberRewardAct = "N";
    public String memberRewardAprv ="N";
    public String memberRewardStructMeth ="D";






    // end of Properties

    private RRMember() {
    }


    @Override
    public Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException();
    }
}
