/*
 * Part of the stand-in for the merchant web service (see MerchantServer): the operations the app's
 * start needs. GetMerchDev (merchant settings, device registration), GetLocation (location details),
 * GETActBcnMessage (the active message) and GETActBcnLOC (geofenced locations).
 */
package merchantstub;

import java.util.Map;

import org.w3c.dom.Element;

import merchantstub.MerchantServer.Operation;
import merchantstub.MerchantServer.Request;

public class StartOps {

    public static void register(Map<String, Operation> ops) {
        ops.put("GetMerchDev", StartOps::getMerchDev);
        ops.put("GetLocation", StartOps::getLocation);
        ops.put("GETActBcnMessage", StartOps::actBcnMessage);
        ops.put("GETActBcnLOC", StartOps::actBcnLoc);
    }

    /** Registers the device (a new rruid for an empty or unknown one) and answers the merchant's settings. */
    static String getMerchDev(Request r) {
        Element m = r.merchant();
        Xml x = new Xml();
        if (m == null) {
            return x.el("validMerchLoc", "N").el("rruid", "").toString();
        }
        Element devices = Xml.child(m, "devices");
        if (devices == null) {
            devices = Xml.add(m, "devices");
        }
        String rruid = r.arg("sRRUID").trim();
        Element dev = Xml.find(devices, "device", "rruid", rruid);
        if (dev == null) {
            String id = rruid.isEmpty() ? newRruid(r) : rruid;
            dev = Xml.add(devices, "device");
            dev.setAttribute("rruid", id);
            dev.setAttribute("pref0", "1");
            dev.setAttribute("pref1", "1");
            dev.setAttribute("pref2", "1");
        }
        if (!r.arg("sRegID").trim().isEmpty()) {
            dev.setAttribute("regId", r.arg("sRegID").trim());
        }
        dev.setAttribute("memberKey", r.arg("sKeyDo").trim());

        x.el("validMerchLoc", "Y").el("rruid", dev.getAttribute("rruid"));
        x.copy(Xml.child(m, "settings"));
        x.el("specials_count", Xml.children(Xml.child(m, "deals"), "deal").size());
        x.copyAs("sm_buttoninfo", Xml.child(m, "sm_buttoninfo"));
        for (Element loc : Xml.children(Xml.child(m, "locations"), "location")) {
            if (!loc.getAttribute("beaconId").isEmpty()) {
                x.open("bcinfos").el("bcid", loc.getAttribute("beaconId")).close("bcinfos");
            }
        }
        return x.toString();
    }

    private static String newRruid(Request r) {
        int n = Xml.all(r.data().getDocumentElement(), "device").size() + 1;
        while (Xml.find(r.data().getDocumentElement(), "device", "rruid", String.format("RRU%06d", n)) != null) {
            n++;
        }
        return String.format("RRU%06d", n);
    }

    /** The location's details; ValidMerchLoc "N" with a message for an unknown merchant or location. */
    static String getLocation(Request r) {
        Element m = r.merchant();
        Xml x = new Xml();
        if (m == null) {
            return x.el("ValidMerchLoc", "N").el("ValidMerchLocS", "Please contact us regarding the status of this application.").toString();
        }
        Element loc = r.location(r.arg("sL").trim());
        if (loc == null) {
            return x.el("ValidMerchLoc", "N").el("ValidMerchLocS", "This location is not available.  Please choose another location.").toString();
        }
        x.el("ValidMerchLoc", "Y").el("ValidMerchLocS", "");
        x.copy(loc);
        x.el("locationCount", Xml.children(Xml.child(m, "locations"), "location").size());
        return x.toString();
    }

    /** The merchant's message of type sType for location sL (or any location) active on sCheckDate. */
    static String actBcnMessage(Request r) {
        Element m = r.merchant();
        String date = r.arg("sCheckDate").trim();
        for (Element msg : Xml.children(Xml.child(m, "messages"), "message")) {
            String loc = msg.getAttribute("location");
            if (msg.getAttribute("type").equals(r.arg("sType").trim())
                    && (loc.isEmpty() || loc.equals(r.arg("sL").trim()))
                    && msg.getAttribute("from").compareTo(date) <= 0 && msg.getAttribute("to").compareTo(date) >= 0) {
                String image = msg.getAttribute("image");
                return new Xml().el("iResult", "1").el("bcnMessage", msg.getTextContent().trim())
                        .el("bcnImageUse", image.isEmpty() ? "0" : "1").el("bcmImageNam", image).toString();
            }
        }
        return new Xml().el("iResult", "0").el("bcnMessage", "").el("bcnImageUse", "0").el("bcmImageNam", "").toString();
    }

    /** The merchant's geofenced locations and the geofence radius. */
    static String actBcnLoc(Request r) {
        Element m = r.merchant();
        if (m == null) {
            return new Xml().el("iResult", "0").toString();
        }
        Element locs = Xml.child(m, "locations");
        Xml x = new Xml().el("iResult", "1").el("geoRange", locs.getAttribute("geoRange")).open("geolocs");
        for (Element loc : Xml.children(locs, "location")) {
            if (loc.getAttribute("geofence").equals("Y")) {
                x.open("geoloc").el("geoLat", loc.getAttribute("lat")).el("geoLong", loc.getAttribute("long"))
                        .el("geoLocationid", loc.getAttribute("id")).close("geoloc");
            }
        }
        return x.close("geolocs").toString();
    }
}
