/*
 * Part of the stand-in for the merchant web service (see MerchantServer): the merchant's content.
 * GetCDeals and GetCDealOne (specials), GetCProdMenus and GetCProdMenuDtls (product menu),
 * GetCEvents (events calendar), GetAllLocations (store list) and GETTestImages (a location's
 * special images, for staff), each answered from the merchant's data.
 */
package merchantstub;

import java.util.Map;

import org.w3c.dom.Element;

import merchantstub.MerchantServer.Operation;
import merchantstub.MerchantServer.Request;

public class ContentOps {

    public static void register(Map<String, Operation> ops) {
        ops.put("GetCDeals", ContentOps::deals);
        ops.put("GetCDealOne", ContentOps::dealOne);
        ops.put("GetCProdMenus", ContentOps::prodMenus);
        ops.put("GetCProdMenuDtls", ContentOps::prodMenuDtls);
        ops.put("GetCEvents", ContentOps::events);
        ops.put("GetAllLocations", ContentOps::allLocations);
        ops.put("GETTestImages", ContentOps::testImages);
    }

    /** The merchant's deals that have not expired; bNotFound "true" when there are none. */
    static String deals(Request r) {
        Element m = r.merchant();
        if (m == null) {
            return new Xml().el("bNotFound", "true").el("bERR", "true").toString();
        }
        Xml rows = new Xml();
        int n = 0;
        for (Element d : Xml.children(Xml.child(m, "deals"), "deal")) {
            if (current(d)) {
                rows.open("hdrInfo").el("hdrSRC", "D").el("hdrKey", d.getAttribute("key"))
                        .el("hdrLine1", Xml.text(d, "line1")).el("hdrLine2", Xml.text(d, "line2"))
                        .el("hdrLine3", Xml.text(d, "line3")).el("hdrType", "D").el("hdrClick", "Y")
                        .el("hdrCertNumberPromoNumber", d.getAttribute("code")).close("hdrInfo");
                n++;
            }
        }
        return new Xml().el("bNotFound", n == 0).el("bERR", "false") + rows.toString();
    }

    /** One current deal by sDealKey, its page in offerHTML. */
    static String dealOne(Request r) {
        Element m = r.merchant();
        Element d = Xml.find(Xml.child(m, "deals"), "deal", "key", r.arg("sDealKey").trim());
        String notFound = d == null || !current(d) ? "true" : "false";
        String err = m == null ? "true" : "false";
        Xml x = new Xml().el("mybNotFound", notFound).el("mybERR", err).el("bNotFound", notFound).el("bERR", err);
        if (notFound.equals("true")) {
            return x.el("offerFound", "N").toString();
        }
        String code = d.getAttribute("code");
        String html = "<html><body><h2>" + Xml.esc(Xml.text(d, "line1")) + "</h2><p>" + Xml.esc(Xml.text(d, "html")) + "</p>"
                + (code.isEmpty() ? "" : "<p>Code: <b>" + Xml.esc(code) + "</b></p>") + "</body></html>";
        return x.el("offerHDR", Xml.text(d, "line1")).el("offerDesc", Xml.text(d, "line2"))
                .el("offerExpire", d.getAttribute("expire")).el("offerDisclaimer", Xml.text(d, "line3"))
                .el("offerBarcode", code).el("offerCode", code).el("offerFound", "Y").el("offerHTML", html).toString();
    }

    private static boolean current(Element deal) {
        return deal.getAttribute("expire").compareTo(Xml.today()) >= 0;
    }

    /** The product menu's categories. */
    static String prodMenus(Request r) {
        Xml x = new Xml();
        for (Element c : Xml.children(Xml.child(r.merchant(), "productMenus"), "category")) {
            x.open("hdrPMenuInfo").el("hdrKey", c.getAttribute("key")).el("hdrCatDesc", c.getAttribute("desc")).close("hdrPMenuInfo");
        }
        return x.toString();
    }

    /** The items of category sCatKey. */
    static String prodMenuDtls(Request r) {
        Xml x = new Xml();
        Element cat = Xml.find(Xml.child(r.merchant(), "productMenus"), "category", "key", r.arg("sCatKey").trim());
        for (Element i : Xml.children(cat, "item")) {
            x.open("dtlPMenuInfo").el("dtlKey", i.getAttribute("key")).el("dtlName", Xml.text(i, "name"))
                    .el("dtlDesc", Xml.text(i, "desc")).el("dtlDollarValue", i.getAttribute("price")).close("dtlPMenuInfo");
        }
        return x.toString();
    }

    /** The merchant's events dated from sFromDate to sToDate (yyyyMMdd). */
    static String events(Request r) {
        Element m = r.merchant();
        if (m == null) {
            return new Xml().el("validMerch", "N").el("hadErr", "N").toString();
        }
        String from = r.arg("sFromDate").trim();
        String to = r.arg("sToDate").trim();
        Xml x = new Xml().el("validMerch", "Y").el("hadErr", "N");
        for (Element e : Xml.children(Xml.child(m, "events"), "event")) {
            String date = e.getAttribute("date");
            if (date.compareTo(from) >= 0 && date.compareTo(to) <= 0) {
                x.open("corpEvent").el("eventHDR", Xml.text(e, "hdr")).el("eventDTL", Xml.text(e, "dtl"))
                        .el("eventDate", date).el("eventID", e.getAttribute("id")).el("eventSMlink", "")
                        .el("eventSMimglink", "").el("eventSMtitle", Xml.text(e, "hdr")).el("eventSMmsg", "").close("corpEvent");
            }
        }
        return x.toString();
    }

    /** The merchant's locations, id and name. */
    static String allLocations(Request r) {
        Xml x = new Xml();
        for (Element l : Xml.children(Xml.child(r.merchant(), "locations"), "location")) {
            x.open("merchLocation").el("locID", l.getAttribute("id")).el("locName", Xml.text(l, "LocationName")).close("merchLocation");
        }
        return x.toString();
    }

    /** Up to four special image names loaded for location sL (its testImages). */
    static String testImages(Request r) {
        Element loc = r.location(r.arg("sL").trim());
        if (loc == null) {
            return new Xml().el("iResult", "0").toString();
        }
        String[] names = loc.getAttribute("testImages").trim().split("\\s+");
        Xml x = new Xml().el("iResult", "1");
        for (int i = 0; i < 4; i++) {
            x.el("hp_specialimage_" + (i + 1), i < names.length ? names[i] : "");
        }
        return x.toString();
    }
}
