/*
 * Parses a server XML reply into header values and a set of PTSMInfo items. LoadXML reads the
 * header from a member result element, or a merchant one if that is absent, and also writes the
 * survey values into the shared MobileSurvey instance. It then loads SMInfo entries only when the
 * header reports success.
 */
package com.prisatia.repeatrewardsmemmoblib;

import com.prisatia.helper.MobileSurvey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class PTSMInfos {
    public List<PTSMInfo> myItems2 = new ArrayList<PTSMInfo>();
    public String iResult = "";
    public String sm_flag = "";
    public String sm_areaname = "";
    public String fb_link = "";
    public String fb_appid = "";
    public String fb_shortid = "";
    public String fb_memhasid = "1";  //AN ITEM WE NEED TO KNOW IN ORDER TO PUT UP MSG ABOUT FB
    HashMap<String, PTSMInfo> myItems = new HashMap<String, PTSMInfo>();

public void LoadXML(String xml) {
    int x;
    XMLParser myXMLParser = new XMLParser();
    Document doc = myXMLParser.getDomElement(xml);
        // Survey values are reset first, so a reply without a header leaves them at "0" and empty
        // instead of keeping values from an earlier call.
        MobileSurvey.getInstance().smb_mobile_survey_show = "0";
        MobileSurvey.getInstance().smb_mobile_survey_access_code ="";
NodeList getSmMem = doc.getElementsByTagName("GetSMMemberInfoResult");
        if (getSmMem != null && getSmMem.getLength() != 0) {
        } else{
            getSmMem = doc.getElementsByTagName("GetSMMerchInfoResult");

        }
    // If several header elements exist, each overwrites the same fields, so the last one wins.
    for (x = 0; x < getSmMem.getLength(); x++) {
        Element e = (Element) getSmMem.item(x);
        iResult = myXMLParser.getValue(e, "iResult");
        sm_flag = myXMLParser.getValue(e, "sm_flag");
        sm_areaname = myXMLParser.getValue(e, "sm_areaname");
        fb_link = myXMLParser.getValue(e, "fb_link");
        fb_appid = myXMLParser.getValue(e, "fb_appid");
        fb_shortid = myXMLParser.getValue(e, "fb_shortid");
        fb_memhasid = myXMLParser.getValue(e, "fb_memhasid");

            MobileSurvey.getInstance().smb_mobile_survey_show = myXMLParser.getValue(e, "smb_mobile_survey_show");
            MobileSurvey.getInstance().smb_mobile_survey_access_code =myXMLParser.getValue(e, "smb_mobile_survey_access_code");

    }
    // END OF GROUP HEADER INFO
    getSmMem = doc.getElementsByTagName("SMInfo");
    PTSMInfo mT;
    // Items are loaded only when both iResult and sm_flag are exactly "1"; otherwise both
    // collections stay as they were.
    if (getSmMem.getLength() > 0 && iResult.equals("1") && sm_flag.equals("1")) {
        for (x = 0; x < getSmMem.getLength(); x++) {
            Element e = (Element) getSmMem.item(x);
            mT = new PTSMInfo();
            mT.ParseElement(e);
            myItems2.add(mT);
            // A later item with the same SMType replaces the earlier one in the map, while
            // myItems2 keeps both; neither collection is cleared between calls.
            myItems.put(mT.SMType, mT);
        }
    }
    x = myItems2.size();  //used for debug
}

}
