/*
 * Holds one SMInfo entry from the server XML as plain strings, filled by ParseElement from child
 * tags of the same names.
 */
package com.prisatia.repeatrewardsmemmoblib;

import org.w3c.dom.Element;

public class PTSMInfo {
    /**
     * Every field starts as an empty string, so an object that was never parsed reads as empty
     * rather than null.
     */
    public String SMKey = "";
    public String SMType = "";
    public String SMFlag = "";
    public String SMPts = "";
    public String SMDesc = "";
    public String SMBTNText = "";
    public String SMBTNText2 = "";
    public String SMFreq = "";
    public String SMAVAILToMem = "";
    public String SMFBTitle = "";
    public String SMFBURL = "";
    public String SMFBIMAGEURL = "";
    public String SMFBDESC = "";


    public PTSMInfo() {

    }

    /**
     * Reads each field with a new XMLParser from the matching child tag of myElm; the tag names
     * must match the XML exactly, including case.
     */
    public void ParseElement(Element myElm) {
        XMLParser myXMLParser = new XMLParser();

        SMKey = myXMLParser.getValue(myElm, "SMKey");
        SMType = myXMLParser.getValue(myElm, "SMType");
        SMFlag = myXMLParser.getValue(myElm, "SMFlag");
        SMPts = myXMLParser.getValue(myElm, "SMPts");
        SMDesc = myXMLParser.getValue(myElm, "SMDesc");
        SMBTNText = myXMLParser.getValue(myElm, "SMBTNText");
        SMBTNText2 = myXMLParser.getValue(myElm, "SMBTNText2");
        SMFreq = myXMLParser.getValue(myElm, "SMFreq");
        SMAVAILToMem = myXMLParser.getValue(myElm, "SMAVAILToMem");



        SMFBTitle = myXMLParser.getValue(myElm, "SMFBTitle");
        SMFBURL = myXMLParser.getValue(myElm, "SMFBURL");
        SMFBIMAGEURL = myXMLParser.getValue(myElm, "SMFBIMAGEURL");
        SMFBDESC = myXMLParser.getValue(myElm, "SMFBDESC");

    }
}
