/*
 * Holds one enrollment's fields as public strings, which generateXMLForcreateLoyMem reads one by
 * one into elements. All of them default to "" except the two opt-in flags, so any field the form
 * leaves unset is sent as an empty element.
 */
package com.prisatia.repeatrewardsmemmoblib;

/**
 * A new member's details from the enrollment form, sent by MRRXMLGenerate.generateXMLForcreateLoyMem.
 */
public class RRMemberAdd {
    public String memNumD = "";
    public String memFName = "";
    public String memLName = "";
    public String memAddress1 = "";
    public String memAddress2 = "";
    public String memCity = "";
    public String memState = "";
    public String memZip = "";
    public String memCountry = "";
    public String memEmail = "";
    /**
     * The opt-in flags start as "N", so a form that never sets them sends N in sEmailOPT and
     * sMPhoneOPT.
     */
    public String memEmailOPT = "N";
    public String memMPhone1 = "";
    public String memMPhone2 = "";
    public String memMPhone3 = "";
    public String memMPhoneOPT = "N";
    public String memHPhone1 = "";
    public String memHPhone2 = "";
    public String memHPhone3 = "";
    public String memBDay = "";
    public String memADay = "";
    public String regionID = "";
    public String locationID = "";

    public RRMemberAdd() {
    }
}
