/*
 * Holds the eight string fields that generateXMLForputMemInfo sends; each starts empty, so any
 * unset field goes as an empty element.
 */
package com.prisatia.repeatrewardsmemmoblib;

/**
 * A member's edited details, sent by MRRXMLGenerate.generateXMLForputMemInfo.
 */
public class RRMemberUpdate {
    public String memAddress1 = "";
    public String memAddress2 = "";
    public String memCity = "";
    public String memState = "";
    public String memZip = "";
    public String memEmail = "";
    public String memBDate = "";
    public String memADate = "";

    public RRMemberUpdate() {
    }
}
