/*
 * Part of the stand-in for the merchant web service (see MerchantServer): the visit check-ins and the
 * visit-for-offer programme. POSTMVisit (the device's latitude/longitude within the check-in radius of
 * a location), POSTMVisitB (an iBeacon's UUID/major/minor) and POSTMVisitQR (a location's check-in
 * code) record one visit per member per day; GETMVVInfo2 answers the visits needed for the offer.
 */
package merchantstub;

import java.util.Map;

import org.w3c.dom.Element;

import merchantstub.MerchantServer.Operation;
import merchantstub.MerchantServer.Request;

public class VisitOps {

    public static void register(Map<String, Operation> ops) {
        ops.put("POSTMVisit", VisitOps::visitByLocation);
        ops.put("POSTMVisitB", VisitOps::visitByBeacon);
        ops.put("POSTMVisitQR", VisitOps::visitByQRCode);
        ops.put("GETMVVInfo2", VisitOps::visitOffer);
    }

    /** The location within the merchant's check-in radius of sLat/sLng; 10 when there is none. */
    static String visitByLocation(Request r) {
        Element m = r.merchant();
        if (m == null) {
            return result("30", "Please contact us regarding the status of this application.");
        }
        Element locs = Xml.child(m, "locations");
        double lat = Double.parseDouble(r.arg("sLat").trim());
        double lng = Double.parseDouble(r.arg("sLng").trim());
        for (Element loc : Xml.children(locs, "location")) {
            if (!loc.getAttribute("lat").isEmpty() && metres(lat, lng, Double.parseDouble(loc.getAttribute("lat")),
                    Double.parseDouble(loc.getAttribute("long"))) <= Double.parseDouble(locs.getAttribute("checkinRadius"))) {
                return visit(r, loc);
            }
        }
        return result("10", "You are not at one of our locations.");
    }

    /** The location of the beacon sUUID/sMajor/sMinor; 10 for an unknown UUID, 12 for unknown major/minor. */
    static String visitByBeacon(Request r) {
        Element m = r.merchant();
        if (m == null) {
            return result("30", "Please contact us regarding the status of this application.");
        }
        String code = "10";
        for (Element loc : Xml.children(Xml.child(m, "locations"), "location")) {
            if (!loc.getAttribute("beaconId").isEmpty()
                    && loc.getAttribute("beaconId").replace("-", "").equalsIgnoreCase(r.arg("sUUID").trim())) {
                if (loc.getAttribute("beaconMajor").equals(r.arg("sMajor").trim())
                        && loc.getAttribute("beaconMinor").equals(r.arg("sMinor").trim())) {
                    return visit(r, loc);
                }
                code = "12";
            }
        }
        return result(code, "This beacon is not at one of our locations.");
    }

    /** The location whose check-in code is sQR; 11 when the code is none of them. */
    static String visitByQRCode(Request r) {
        Element m = r.merchant();
        if (m == null) {
            return result("30", "Please contact us regarding the status of this application.");
        }
        Element loc = Xml.find(Xml.child(m, "locations"), "location", "qrCode", r.arg("sQR").trim());
        if (loc == null || r.arg("sQR").trim().isEmpty()) {
            return result("11", "This is not our check-in QR code.  Please scan the code at our counter.");
        }
        return visit(r, loc);
    }

    /** The visit-for-offer programme: visits needed, the offer and its disclaimer. */
    static String visitOffer(Request r) {
        Element offer = Xml.child(r.merchant(), "visitOffer");
        if (offer == null) {
            return new Xml().el("iResult", "0").toString();
        }
        return new Xml().el("iResult", "1").el("VisitVneeded", offer.getAttribute("needed"))
                .el("VisitVoffer", Xml.text(offer, "offer")).el("VisitVdisclaimer", Xml.text(offer, "disclaimer")).toString();
    }

    /** Records today's visit of member sKeyDo at loc (one a day): a visit added to the balance and the history. */
    private static String visit(Request r, Element loc) {
        Element member = r.member();
        if (member == null) {
            return result("2", "We could not find your membership.  Please log in again.");
        }
        Element history = Xml.child(member, "history");
        for (Element tran : Xml.children(history, "tran")) {
            if (tran.getAttribute("type").equals("V") && tran.getAttribute("date").equals(Xml.today())) {
                return result("3", "You have already checked in today.  Please visit us again tomorrow.");
            }
        }
        int visits = Integer.parseInt(Xml.text(member, "points")) + 1;
        Xml.set(member, "points", String.valueOf(visits));
        Xml.set(member, "ytdPoints", String.valueOf(Integer.parseInt(Xml.text(member, "ytdPoints")) + 1));
        Element tran = history.getOwnerDocument().createElement("tran");
        tran.setAttribute("date", Xml.today());
        tran.setAttribute("type", "V");
        tran.setAttribute("loc", loc.getAttribute("id"));
        tran.setAttribute("points", "1");
        tran.setAttribute("sale", "0.00");
        history.insertBefore(tran, history.getFirstChild());
        return result("1", "Thank you for visiting " + Xml.text(loc, "LocationName") + ".  You now have " + visits + " visits.");
    }

    private static String result(String code, String msg) {
        return new Xml().el("iResult", code).el("addlMsg", msg).toString();
    }

    /** Distance in metres between two points (haversine). */
    private static double metres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
