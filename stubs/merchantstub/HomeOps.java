/*
 * Part of the stand-in for the merchant web service (see MerchantServer): the home screen's member
 * operations. TopInfo1 (the member summary, computed from the member record and the points
 * programme), GetSMMemberInfo and GetSMMerchInfo (social programme, SMInfo rows and survey flags).
 */
package merchantstub;

import java.util.Map;

import org.w3c.dom.Element;

import merchantstub.MerchantServer.Operation;
import merchantstub.MerchantServer.Request;

public class HomeOps {

    public static void register(Map<String, Operation> ops) {
        ops.put("TopInfo1", HomeOps::topInfo1);
        ops.put("GetSMMemberInfo", HomeOps::smMemberInfo);
        ops.put("GetSMMerchInfo", HomeOps::smMerchInfo);
    }

    /** The member's summary: bNotFound "false" when found; bERR "false" with bNotFound "true" when not. */
    static String topInfo1(Request r) {
        Element m = r.merchant();
        if (m == null) {
            return new Xml().el("bNotFound", "true").el("bERR", "true").toString();
        }
        Element mem = r.member();
        if (mem == null) {
            return new Xml().el("bNotFound", "true").el("bERR", "false").toString();
        }
        int rewards = 0;
        for (Element cert : Xml.all(mem, "cert")) {
            if (cert.getAttribute("redeemed").equals("N") && cert.getAttribute("expire").compareTo(Xml.today()) >= 0) {
                rewards++;
            }
        }
        Element program = Xml.child(m, "program");
        int points = (int) Math.floor(Double.parseDouble(Xml.text(mem, "points")));
        int away = Math.max(0, Integer.parseInt(program.getAttribute("pointsPerReward")) - points);
        return new Xml().el("bNotFound", "false").el("bERR", "false")
                .el("memNum", mem.getAttribute("number")).el("sMemberNumberDisplay", mem.getAttribute("display"))
                .el("FirstName", Xml.text(mem, "firstName")).el("LastName", Xml.text(mem, "lastName"))
                .el("VIPLevel", Xml.text(mem, "vipLevel")).el("RewardsCount", rewards)
                .el("CurrentBal", Xml.text(mem, "points")).el("LocationID", Xml.text(mem, "locationId"))
                .el("CurrentBalRD", points).el("PointsAwayRD", away).el("RewardNext", program.getAttribute("reward"))
                .el("PunchCount", Xml.text(mem, "punchCount")).el("PunchIsVisible", Xml.text(mem, "punchVisible"))
                .el("RewardStructMeth", Xml.text(mem, "rewardStructMeth"))
                .el("referfStatus", Xml.text(mem, "referStatus")).el("referfLink", Xml.text(mem, "referLink")).toString();
    }

    /** The social programme with the member's survey flags; iResult "0" for an unknown member. */
    static String smMemberInfo(Request r) {
        Element mem = r.member();
        if (mem == null) {
            return new Xml().el("iResult", "0").el("sm_flag", "0").toString();
        }
        return smInfo(r.merchant(), Xml.text(mem, "surveyShow"), Xml.text(mem, "surveyAccessCode"));
    }

    /** The merchant's social programme (no member, so no survey). */
    static String smMerchInfo(Request r) {
        if (r.merchant() == null) {
            return new Xml().el("iResult", "0").el("sm_flag", "0").toString();
        }
        return smInfo(r.merchant(), "0", "");
    }

    private static String smInfo(Element m, String surveyShow, String surveyCode) {
        Element sm = Xml.child(m, "smInfo");
        Xml x = new Xml().el("iResult", "1").el("sm_flag", sm == null ? "0" : "1");
        if (sm != null) {
            x.el("sm_areaname", sm.getAttribute("areaName")).el("fb_link", sm.getAttribute("fbLink"))
                    .el("fb_appid", sm.getAttribute("fbAppId")).el("fb_shortid", sm.getAttribute("fbShortId"))
                    .el("fb_memhasid", "0");
        }
        x.el("smb_mobile_survey_show", surveyShow).el("smb_mobile_survey_access_code", surveyCode);
        for (Element item : Xml.children(sm, "SMInfo")) {
            x.copyAs("SMInfo", item);
        }
        return x.toString();
    }
}
