/*
 * Part of the stand-in for the merchant web service (see MerchantServer): the member operations.
 * CheckM (find a member by number or phone), CreateMAdd (enrol a member), CreateMUP (give a member a
 * username and password, and its key), VerifyAPPL (log in), GetMInfo and PutMemInfo (the profile),
 * GetMTrans (history), GetRedeemedBankOffer (redemptions) and LOLMemLogOff (detach the device).
 */
package merchantstub;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.w3c.dom.Element;

import merchantstub.MerchantServer.Operation;
import merchantstub.MerchantServer.Request;

public class MemberOps {

    public static void register(Map<String, Operation> ops) {
        ops.put("CheckM", MemberOps::checkM);
        ops.put("CreateMAdd", MemberOps::createMAdd);
        ops.put("CreateMUP", MemberOps::createMUP);
        ops.put("VerifyAPPL", MemberOps::verifyAPPL);
        ops.put("GetMInfo", MemberOps::getMInfo);
        ops.put("PutMemInfo", MemberOps::putMemInfo);
        ops.put("GetMTrans", MemberOps::getMTrans);
        ops.put("GetRedeemedBankOffer", MemberOps::getRedeemedBankOffer);
        ops.put("LOLMemLogOff", MemberOps::logOff);
    }

    /**
     * Looks a member up by card/member number (sCheckType M) or phone (P). Codes: 0 found with a
     * login, 1 (number) / 2 (phone) found without one, 5 several match, 9 home location not
     * participating; no match: 3 when no location enrols by mobile, else 10 (phone) / 20 (number).
     */
    static String checkM(Request r) {
        Element m = r.merchant();
        Xml x = new Xml();
        if (m == null) {
            return x.el("validMerch", "N").el("returnResponse", "").el("memberNumberD", "").el("memberNumber", "").toString();
        }
        String type = r.arg("sCheckType").trim();
        String value = r.arg("sCheckValue").trim();
        List<Element> found = new ArrayList<>();
        for (Element mem : members(m)) {
            if (type.equals("M") ? value.equals(mem.getAttribute("display")) || value.equals(mem.getAttribute("number"))
                    : value.equals(Xml.text(mem, "phone")) || value.equals(Xml.text(mem, "mobilePhone"))) {
                found.add(mem);
            }
        }
        String code;
        Element mem = found.size() == 1 ? found.get(0) : null;
        if (found.isEmpty()) {
            code = !enrolsByMobile(m) ? "3" : type.equals("P") ? "10" : "20";
        } else if (mem == null) {
            code = "5";
        } else if (!participating(r, mem)) {
            code = "9";
        } else if (!Xml.text(mem, "username").isEmpty()) {
            code = "0";
        } else {
            code = type.equals("P") ? "2" : "1";
        }
        return x.el("validMerch", "Y").el("returnResponse", code)
                .el("memberNumberD", mem == null ? "" : mem.getAttribute("display"))
                .el("memberNumber", mem == null ? "" : mem.getAttribute("number")).toString();
    }

    /**
     * Enrols a member at location sL. The card number is the one typed (sMemNumD); else the phone
     * when the location uses phones as numbers (or a VP/VV merchant without member cards); else a
     * new one (members/@cardPrefix + the new member's number). Codes: 1 added, 0 no name, 2 number
     * taken, 3 phone taken or incomplete, 11/12 bad birth/anniversary date.
     */
    static String createMAdd(Request r) {
        Element m = r.merchant();
        Xml x = new Xml();
        if (m == null) {
            return x.el("validMerch", "N").el("returnResponse", "").el("memNumberD", "").el("memNumber", "").toString();
        }
        Element loc = r.location(r.arg("sL").trim());
        Element settings = Xml.child(m, "settings");
        String accum = Xml.text(settings, "points_accum_type");
        String phone = r.arg("sHPhone1").trim() + r.arg("sHPhone2").trim() + r.arg("sHPhone3").trim();
        String mobile = r.arg("sMPhone1").trim() + r.arg("sMPhone2").trim() + r.arg("sMPhone3").trim();
        boolean phoneIsNumber = (accum.equals("VP") || accum.equals("VV"))
                ? !Xml.text(settings, "mobile_visit_memcard").equals("Y")
                : loc != null && Xml.text(loc, "oeAllowed").equals("Y") && Xml.text(loc, "oeUsePhoneMumber").equals("Y");
        int number = 1;
        for (Element mem : members(m)) {
            number = Math.max(number, Integer.parseInt(mem.getAttribute("number")) + 1);
        }
        String display = r.arg("sMemNumD").trim();
        if (display.isEmpty()) {
            display = phoneIsNumber ? phone : Xml.child(m, "members").getAttribute("cardPrefix") + number;
        }
        String code = "1";
        if (r.arg("sFName").trim().isEmpty() || r.arg("sLName").trim().isEmpty()) {
            code = "0";
        } else if (phoneIsNumber && phone.length() != 10) {
            code = "3";
        } else if (!date(r.arg("sBDay"))) {
            code = "11";
        } else if (!date(r.arg("sADay"))) {
            code = "12";
        } else {
            for (Element mem : members(m)) {
                if (display.equals(mem.getAttribute("display"))) {
                    code = "2";
                } else if (phoneIsNumber && phone.equals(Xml.text(mem, "phone"))) {
                    code = "3";
                }
            }
        }
        if (!code.equals("1")) {
            return x.el("validMerch", "Y").el("returnResponse", code).el("memNumberD", "").el("memNumber", "").toString();
        }
        Element mem = Xml.add(Xml.child(m, "members"), "member");
        mem.setAttribute("key", "");
        mem.setAttribute("number", String.valueOf(number));
        mem.setAttribute("display", display);
        String[][] fields = {{"firstName", "sFName"}, {"lastName", "sLName"}, {"address1", "sAddress1"}, {"address2", "sAddress2"},
                {"city", "sCity"}, {"state", "sState"}, {"zip", "sZip"}, {"country", "sCountry"}, {"email", "sEmail"},
                {"emailOpt", "sEmailOPT"}, {"phone", null}, {"mobilePhone", null}, {"mobileOpt", "sMPhoneOPT"},
                {"birthday", "sBDay"}, {"anniversary", "sADay"}};
        for (String[] f : fields) {
            Xml.set(mem, f[0], f[1] != null ? r.arg(f[1]).trim() : f[0].equals("phone") ? phone : mobile);
        }
        String[][] start = {{"vipLevel", "Regular"}, {"locationId", r.arg("sL").trim()}, {"username", ""}, {"password", ""},
                {"points", "0"}, {"ytdPoints", "0"}, {"punchCount", "0"}, {"punchVisible", "N"}, {"rewardStructMeth", "R"},
                {"referStatus", "I"}, {"referLink", ""}, {"surveyShow", "0"}, {"surveyAccessCode", ""}};
        for (String[] f : start) {
            Xml.set(mem, f[0], f[1]);
        }
        for (String list : new String[] {"history", "certificates", "redemptions", "spins"}) {
            Xml.add(mem, list);
        }
        return x.el("validMerch", "Y").el("returnResponse", "1").el("memNumberD", display).el("memNumber", number).toString();
    }

    /**
     * Gives the member sMemNum a username and password, and answers its key (issued now when it
     * has none), linking the device sRRUID. Codes: 4 done, 1 no such member, 2 already has a
     * login, 3 username taken, 6 too short.
     */
    static String createMUP(Request r) {
        Element m = r.merchant();
        Xml x = new Xml();
        if (m == null) {
            return x.el("returnResponse", "").el("MIX", "").el("hadErr", "N").el("validMerch", "N").toString();
        }
        String user = r.arg("sUserName").trim();
        String pass = r.arg("sPassword");
        Element mem = Xml.find(Xml.child(m, "members"), "member", "number", r.arg("sMemNum").trim());
        String code = "4";
        if (mem == null) {
            code = "1";
        } else if (!Xml.text(mem, "username").isEmpty()) {
            code = "2";
        } else if (user.length() < 7 || pass.length() < 7) {
            code = "6";
        } else {
            for (Element other : members(m)) {
                if (user.equalsIgnoreCase(Xml.text(other, "username"))) {
                    code = "3";
                }
            }
        }
        if (!code.equals("4")) {
            return x.el("returnResponse", code).el("MIX", "").el("hadErr", "N").el("validMerch", "Y").toString();
        }
        Xml.set(mem, "username", user);
        Xml.set(mem, "password", pass);
        return x.el("returnResponse", "4").el("MIX", logIn(r, m, mem)).el("hadErr", "N").el("validMerch", "Y").toString();
    }

    /** Logs in with username and password: ErrorNumber 0 and the key, 1 wrong pair, 9 home location not participating, 2 unknown merchant. */
    static String verifyAPPL(Request r) {
        Element m = r.merchant();
        Xml x = new Xml();
        if (m == null) {
            return x.el("ErrorNumber", "2").el("ErrorMessage", "Unknown merchant").el("MIX", "").toString();
        }
        String user = r.arg("sUserName").trim();
        for (Element mem : members(m)) {
            if (!user.isEmpty() && user.equalsIgnoreCase(Xml.text(mem, "username")) && r.arg("sPassword").equals(Xml.text(mem, "password"))) {
                if (!participating(r, mem)) {
                    return x.el("ErrorNumber", "9").el("ErrorMessage", "Home location not participating").el("MIX", "").toString();
                }
                return x.el("ErrorNumber", "0").el("ErrorMessage", "").el("MIX", logIn(r, m, mem)).toString();
            }
        }
        return x.el("ErrorNumber", "1").el("ErrorMessage", "Invalid username or password").el("MIX", "").toString();
    }

    /** The member's profile; bNotFound "true" for an unknown key. */
    static String getMInfo(Request r) {
        Element mem = r.member();
        Xml x = new Xml().el("bNotFound", mem == null ? "true" : "false");
        if (mem == null) {
            return x.toString();
        }
        return x.el("mFirstName", Xml.text(mem, "firstName")).el("mLastName", Xml.text(mem, "lastName"))
                .el("mAddress1", Xml.text(mem, "address1")).el("mAddress2", Xml.text(mem, "address2"))
                .el("mCity", Xml.text(mem, "city")).el("mState", Xml.text(mem, "state")).el("mZip", Xml.text(mem, "zip"))
                .el("mCountry", Xml.text(mem, "country")).el("mEmail", Xml.text(mem, "email"))
                .el("mEmailOpt", Xml.text(mem, "emailOpt")).el("mPhone", Xml.text(mem, "phone"))
                .el("mMobilePhone", Xml.text(mem, "mobilePhone")).el("mBirthday", Xml.text(mem, "birthday"))
                .el("mAnnday", Xml.text(mem, "anniversary")).el("VIPLevel", Xml.text(mem, "vipLevel"))
                .el("sYTDPoints", Xml.text(mem, "ytdPoints")).toString();
    }

    /** Updates address and email; a date is set only when one is sent. responseResult 0 done, 1 unknown member, 2 bad date. */
    static String putMemInfo(Request r) {
        Element mem = r.member();
        Xml x = new Xml();
        if (mem == null) {
            return x.el("responseResult", "1").el("responseInfo", "").toString();
        }
        if (!date(r.arg("sBDate")) || !date(r.arg("sADate"))) {
            return x.el("responseResult", "2").el("responseInfo", "Please enter a valid date.").toString();
        }
        String[][] fields = {{"address1", "sAddress1"}, {"address2", "sAddress2"}, {"city", "sCity"}, {"state", "sState"},
                {"zip", "sZip"}, {"email", "sEmail"}, {"birthday", "sBDate"}, {"anniversary", "sADate"}};
        for (String[] f : fields) {
            if (!f[0].endsWith("day") || !r.arg(f[1]).trim().isEmpty()) {
                Xml.set(mem, f[0], r.arg(f[1]).trim());
            }
        }
        return x.el("responseResult", "0").el("responseInfo", "").toString();
    }

    /** The member's history, newest first. */
    static String getMTrans(Request r) {
        Element mem = r.member();
        if (mem == null) {
            return new Xml().el("bNotFound", "true").el("bERR", r.merchant() == null ? "true" : "false").toString();
        }
        List<Element> trans = Xml.children(Xml.child(mem, "history"), "tran");
        Collections.reverse(trans);
        trans.sort((a, b) -> b.getAttribute("date").compareTo(a.getAttribute("date")));
        Xml x = new Xml().el("bNotFound", "false").el("bERR", "false");
        for (Element t : trans) {
            Element loc = r.location(t.getAttribute("loc"));
            x.open("memTran").el("locName", loc == null ? t.getAttribute("loc") : Xml.text(loc, "LocationName"))
                    .el("ptTotal", t.getAttribute("points")).el("saleTotal", t.getAttribute("sale"))
                    .el("purchDate", Xml.readable(t.getAttribute("date"))).el("purchType", t.getAttribute("type")).close("memTran");
        }
        return x.toString();
    }

    /** What the member redeemed, newest first: iResult 21 with the rows, 20 when none. */
    static String getRedeemedBankOffer(Request r) {
        Element mem = r.member();
        if (mem == null) {
            return new Xml().el("iResult", "0").toString();
        }
        List<Element> done = Xml.children(Xml.child(mem, "redemptions"), "redemption");
        Collections.reverse(done);
        done.sort((a, b) -> b.getAttribute("date").compareTo(a.getAttribute("date")));
        Xml x = new Xml().el("iResult", done.isEmpty() ? "20" : "21");
        for (Element red : done) {
            Element offer = Xml.find(r.merchant(), "offer", "key", red.getAttribute("offer"));
            x.open("RedeemedBankOffer").el("AwardType", offer == null ? "" : offer.getAttribute("type"))
                    .el("AwardK", red.getAttribute("cert")).el("AwardAmount", red.getAttribute("points"))
                    .el("AwardDesc", offer == null ? red.getAttribute("offer") : Xml.text(offer, "text"))
                    .el("AwardValue", offer == null ? "" : offer.getAttribute("dollar"))
                    .el("AwardRedDateReadable", Xml.readable(red.getAttribute("date"))).close("RedeemedBankOffer");
        }
        return x.toString();
    }

    /** Detaches the device sRRUID from the member sKeyDo. */
    static String logOff(Request r) {
        Element dev = Xml.find(Xml.child(r.merchant(), "devices"), "device", "rruid", r.arg("sRRUID").trim());
        if (dev == null || r.arg("sKeyDo").isEmpty() || !dev.getAttribute("memberKey").equals(r.arg("sKeyDo").trim())) {
            return new Xml().el("iResult", "0").toString();
        }
        dev.setAttribute("memberKey", "");
        return new Xml().el("iResult", "1").toString();
    }

    private static List<Element> members(Element m) {
        return Xml.children(Xml.child(m, "members"), "member");
    }

    private static boolean enrolsByMobile(Element m) {
        for (Element loc : Xml.children(Xml.child(m, "locations"), "location")) {
            if (Xml.text(loc, "mobileEnrollment").equals("Y")) {
                return true;
            }
        }
        return false;
    }

    private static boolean participating(Request r, Element mem) {
        Element loc = r.location(Xml.text(mem, "locationId"));
        return loc == null || !loc.getAttribute("participating").equals("N");
    }

    /** The member's key (a new one when it has none), with the request's device linked to it. */
    private static String logIn(Request r, Element m, Element mem) {
        if (mem.getAttribute("key").isEmpty()) {
            mem.setAttribute("key", "MIX-" + mem.getAttribute("number") + "-" + UUID.randomUUID().toString().substring(0, 3).toUpperCase());
        }
        Element dev = Xml.find(Xml.child(m, "devices"), "device", "rruid", r.arg("sRRUID").trim());
        if (dev != null) {
            dev.setAttribute("memberKey", mem.getAttribute("key"));
        }
        return mem.getAttribute("key");
    }

    /** "" or a past date written M/D/YYYY, as the date picker writes it. */
    private static boolean date(String s) {
        if (s.trim().isEmpty()) {
            return true;
        }
        SimpleDateFormat f = new SimpleDateFormat("M/d/yyyy");
        f.setLenient(false);
        try {
            return !f.parse(s.trim()).after(new Date());
        } catch (ParseException e) {
            return false;
        }
    }
}
