/*
 * Part of the stand-in for the merchant web service (see MerchantServer): the operations of the
 * settings, gift card and information screens. GetPN and PNUpdate (the device's push preferences,
 * kept on its <device> row), GetGCOne (a gift card's balance), GetCAbout and GetLOLAbout (the
 * merchant's about and loyalty programme texts).
 */
package merchantstub;

import java.util.Map;

import org.w3c.dom.Element;

import merchantstub.MerchantServer.Operation;
import merchantstub.MerchantServer.Request;

public class SettingsOps {

    public static void register(Map<String, Operation> ops) {
        ops.put("GetPN", SettingsOps::getPN);
        ops.put("PNUpdate", SettingsOps::pnUpdate);
        ops.put("GetGCOne", SettingsOps::getGCOne);
        ops.put("GetCAbout", r -> text(r, "about"));
        ops.put("GetLOLAbout", r -> text(r, "loyalty"));
    }

    /** The merchant's registered device named by sRRUID, or null. */
    private static Element device(Request r) {
        String rruid = r.arg("sRRUID").trim();
        return rruid.isEmpty() ? null : Xml.find(Xml.child(r.merchant(), "devices"), "device", "rruid", rruid);
    }

    /** The device's three push preferences; bNotFound "1" for an unknown device. */
    static String getPN(Request r) {
        Element dev = device(r);
        if (dev == null) {
            return new Xml().el("bNotFound", "1").toString();
        }
        return new Xml().el("bNotFound", "0").el("pref0", dev.getAttribute("pref0"))
                .el("pref1", dev.getAttribute("pref1")).el("pref2", dev.getAttribute("pref2")).toString();
    }

    /** Sets preference sPrefNo (0, 1, 2) of the device to sOnOff (0, 1); "1" when done, else "0". */
    static String pnUpdate(Request r) {
        Element dev = device(r);
        String no = r.arg("sPrefNo").trim();
        String onOff = r.arg("sOnOff").trim();
        if (dev == null || !no.matches("[012]") || !onOff.matches("[01]")) {
            return "0";
        }
        dev.setAttribute("pref" + no, onOff);
        return "1";
    }

    /**
     * The balance of gift card sCardNumber. Its access code must match sCardAccessCode unless the
     * merchant's gc_donotrequire_accesscode is "Y"; otherwise bNotFound "true". bERR "true" for a
     * merchant that is not valid.
     */
    static String getGCOne(Request r) {
        Element m = r.merchant();
        if (m == null) {
            return new Xml().el("bNotFound", "false").el("bERR", "true").el("gcBalance", "").toString();
        }
        Element card = Xml.find(Xml.child(m, "giftCards"), "giftCard", "number", r.arg("sCardNumber").trim());
        boolean codeNeeded = !Xml.text(Xml.child(m, "settings"), "gc_donotrequire_accesscode").equals("Y");
        if (card == null || codeNeeded && !card.getAttribute("accessCode").equals(r.arg("sCardAccessCode").trim())) {
            return new Xml().el("bNotFound", "true").el("bERR", "false").el("gcBalance", "").toString();
        }
        return new Xml().el("bNotFound", "false").el("bERR", "false").el("gcBalance", card.getAttribute("balance")).toString();
    }

    /** The merchant's text named tag (texts/about, texts/loyalty); ValidMerchLoc "N" for a merchant not valid. */
    static String text(Request r, String tag) {
        Element m = r.merchant();
        if (m == null) {
            return new Xml().el("ValidMerchLoc", "N").el("Cinfo", "").toString();
        }
        return new Xml().el("ValidMerchLoc", "Y").el("Cinfo", Xml.text(Xml.child(m, "texts"), tag)).toString();
    }
}
