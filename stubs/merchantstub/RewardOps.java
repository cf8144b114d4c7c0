/*
 * Part of the stand-in for the merchant web service (see MerchantServer): the rewards operations.
 * A member's rewards (certificates) and the merchant's promotions: GetMAWPRs (the list), GetMAWOne and
 * GetMPROne (one), POSTMVisitRedCert and POSTMVisitRedPR (use one). Offers bought with points:
 * GETVisitBankedOffers, GETVisitOneBankedOffer, POSTMVisitRedBank (visit-banked, bankedOffers) and
 * GETSpendBankedOffers, GETSpendBankedOnedOffer, POSTMSpendBankedRedeem (points-banked, spendOffers;
 * the unlocked offer becomes a certificate of the member). The spin game: GetGameWSMem and
 * POSTGameWSMem (one spin a member a day; a prize with a promo becomes a certificate).
 * Every use adds a history row (tran type R) and a redemptions row (newest first).
 */
package merchantstub;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

import merchantstub.MerchantServer.Operation;
import merchantstub.MerchantServer.Request;

public class RewardOps {

    public static void register(Map<String, Operation> ops) {
        ops.put("GetMAWPRs", RewardOps::rewardsAndPromotions);
        ops.put("GetMAWOne", RewardOps::oneReward);
        ops.put("GetMPROne", RewardOps::onePromotion);
        ops.put("POSTMVisitRedCert", RewardOps::useReward);
        ops.put("POSTMVisitRedPR", RewardOps::usePromotion);
        ops.put("GETVisitBankedOffers", r -> bankedList(r, "bankedOffers"));
        ops.put("GETVisitOneBankedOffer", r -> bankedOne(r, "bankedOffers"));
        ops.put("POSTMVisitRedBank", r -> bankedRedeem(r, "bankedOffers", false));
        ops.put("GETSpendBankedOffers", r -> bankedList(r, "spendOffers"));
        ops.put("GETSpendBankedOnedOffer", r -> bankedOne(r, "spendOffers"));
        ops.put("POSTMSpendBankedRedeem", r -> bankedRedeem(r, "spendOffers", true));
        ops.put("GetGameWSMem", RewardOps::game);
        ops.put("POSTGameWSMem", RewardOps::spin);
    }

    // ---- rewards and promotions

    /** The member's unused, unexpired certificates (hdrSRC "C") and the promotions the member has not used. */
    static String rewardsAndPromotions(Request r) {
        Element m = r.merchant();
        Element mem = r.member();
        if (mem == null) {
            return new Xml().el("bNotFound", "true").el("bERR", m == null ? "true" : "false").toString();
        }
        List<Element> certs = openCerts(mem);
        Xml x = new Xml().el("bNotFound", "false").el("bERR", "false")
                .el("awardStoredRewardsText", "You have " + certs.size() + " reward(s) stored on your card.");
        for (Element c : certs) {
            row(x, "C", c);
        }
        for (Element p : openPromotions(m, mem)) {
            row(x, "P", p);
        }
        return x.toString();
    }

    private static void row(Xml x, String src, Element o) {
        x.open("hdrInfo").el("hdrSRC", src).el("hdrKey", o.getAttribute("key")).el("hdrLine1", Xml.text(o, "title"))
                .el("hdrLine2", Xml.text(o, "desc")).el("hdrLine3", "Expires: " + Xml.readable(o.getAttribute("expire")))
                .el("hdrType", src.equals("C") ? "R" : "P").el("hdrClick", "Y")
                .el("hdrCertNumberPromoNumber", o.getAttribute("code")).close("hdrInfo");
    }

    static String oneReward(Request r) {
        Element mem = r.member();
        Element c = mem == null ? null : Xml.find(mem, "cert", "key", r.arg("sRewardKey").trim());
        return offer(r, c != null && openCerts(mem).contains(c) ? c : null);
    }

    static String onePromotion(Request r) {
        Element mem = r.member();
        Element p = mem == null ? null : Xml.find(Xml.child(r.merchant(), "promotions"), "promotion", "key", r.arg("sPromoKey").trim());
        return offer(r, p != null && openPromotions(r.merchant(), mem).contains(p) ? p : null);
    }

    private static String offer(Request r, Element o) {
        if (o == null) {
            return new Xml().el("bNotFound", "true").el("bERR", r.merchant() == null ? "true" : "false").toString();
        }
        String expires = Xml.readable(o.getAttribute("expire"));
        String html = "<p><b>" + Xml.esc(Xml.text(o, "desc")) + "</b></p><p>Expires: " + expires + "</p><p>"
                + Xml.esc(Xml.text(o, "disclaimer")) + "</p>";
        return new Xml().el("bNotFound", "false").el("bERR", "false").el("offerHDR", Xml.text(o, "title"))
                .el("offerDesc", Xml.text(o, "desc")).el("offerExpire", expires).el("offerDisclaimer", Xml.text(o, "disclaimer"))
                .el("offerBarcode", o.getAttribute("code")).el("offerCode", o.getAttribute("code")).el("offerFound", "Y")
                .el("offerHTML", html).el("offerRedeemWarning", Xml.text(o, "warning")).toString();
    }

    /** Uses the member's certificate whose code is sOfferCode: marked redeemed, so it leaves the list. */
    static String useReward(Request r) {
        Element mem = r.member();
        if (mem == null) {
            return new Xml().el("iResult", "0").el("addlMsg", "").el("iRedeemTimer", "0").toString();
        }
        for (Element c : openCerts(mem)) {
            if (c.getAttribute("code").equals(r.arg("sOfferCode").trim())) {
                c.setAttribute("redeemed", "Y");
                record(mem, c.getAttribute("key"), 0, c.getAttribute("code"), Xml.text(c, "title"));
                return used(c);
            }
        }
        return new Xml().el("iResult", "20").el("addlMsg", "").el("iRedeemTimer", "0").toString();
    }

    /** Uses the promotion sPromoKey for the member (a redemptions row), so it leaves the member's list. */
    static String usePromotion(Request r) {
        Element mem = r.member();
        if (mem == null) {
            return new Xml().el("iResult", "0").el("addlMsg", "").el("iRedeemTimer", "0").toString();
        }
        for (Element p : openPromotions(r.merchant(), mem)) {
            if (p.getAttribute("key").equals(r.arg("sPromoKey").trim())) {
                record(mem, p.getAttribute("key"), 0, p.getAttribute("code"), Xml.text(p, "title"));
                return used(p);
            }
        }
        return new Xml().el("iResult", "20").el("addlMsg", "").el("iRedeemTimer", "0").toString();
    }

    private static String used(Element o) {
        String timer = o.getAttribute("timer").isEmpty() ? "10" : o.getAttribute("timer");
        return new Xml().el("iResult", "1").el("addlMsg", "Show this screen to the cashier: " + Xml.text(o, "title") + ".")
                .el("iRedeemTimer", timer).toString();
    }

    private static List<Element> openCerts(Element mem) {
        List<Element> list = new ArrayList<>();
        for (Element c : Xml.all(mem, "cert")) {
            if (!c.getAttribute("redeemed").equals("Y") && c.getAttribute("expire").compareTo(Xml.today()) >= 0) {
                list.add(c);
            }
        }
        return list;
    }

    private static List<Element> openPromotions(Element m, Element mem) {
        List<Element> list = new ArrayList<>();
        for (Element p : Xml.children(Xml.child(m, "promotions"), "promotion")) {
            if (p.getAttribute("expire").compareTo(Xml.today()) >= 0
                    && Xml.find(Xml.child(mem, "redemptions"), "redemption", "offer", p.getAttribute("key")) == null) {
                list.add(p);
            }
        }
        return list;
    }

    // ---- banked offers (bought with the member's points)

    static String bankedList(Request r, String section) {
        Element mem = r.member();
        if (mem == null) {
            return new Xml().el("iResult", "0").el("addlMsg", "").toString();
        }
        Element offers = Xml.child(r.merchant(), section);
        if (offers == null) {
            return new Xml().el("iResult", "20").el("addlMsg", "").toString();
        }
        List<Element> list = Xml.children(offers, "offer");
        list.sort((a, b) -> Integer.compare(Integer.parseInt(a.getAttribute("sort")), Integer.parseInt(b.getAttribute("sort"))));
        Xml x = new Xml().el("iResult", "1").el("addlMsg", "").el("OfferColorBankAvail", offers.getAttribute("colorAvail"));
        for (Element o : list) {
            bankedOffer(x, o);
        }
        return x.toString();
    }

    static String bankedOne(Request r, String section) {
        Element mem = r.member();
        if (mem == null) {
            return new Xml().el("iResult", "0").el("addlMsg", "").toString();
        }
        Element offers = Xml.child(r.merchant(), section);
        Element o = Xml.find(offers, "offer", "key", r.arg("sOfferKey").trim());
        if (o == null) {
            return new Xml().el("iResult", "20").el("addlMsg", "").toString();
        }
        Xml x = new Xml().el("iResult", "1").el("addlMsg", "").el("OfferShowCertNum", o.getAttribute("showCert"))
                .el("OfferRedeemWarningBanked", Xml.text(o, "warning"))
                .el("ALLOWREDEMPTION", offers.getAttribute("allowRedemption").equals("N") ? "N" : "Y");
        bankedOffer(x, o);
        return x.toString();
    }

    private static void bankedOffer(Xml x, Element o) {
        x.open("BankedOffer").el("OfferPoints", o.getAttribute("points")).el("OfferSortOrder", o.getAttribute("sort"))
                .el("OfferType", o.getAttribute("type")).el("OfferDollarValue", o.getAttribute("dollar"))
                .el("OfferText", Xml.text(o, "text")).el("OfferDisclaimer", Xml.text(o, "disclaimer"))
                .el("OfferKey", o.getAttribute("key")).el("OfferRedeemTimer", o.getAttribute("timer")).close("BankedOffer");
    }

    /**
     * Buys the offer sOfferKey with the member's points: deducts them, issues a certificate number and
     * records the use; an unlocked (spend) offer becomes a certificate among the member's rewards.
     * iResult 0 unknown member, 20 unknown offer, 2 redemption off, 3 not enough points.
     */
    static String bankedRedeem(Request r, String section, boolean unlock) {
        Element mem = r.member();
        double balance = mem == null ? 0 : Double.parseDouble(Xml.text(mem, "points"));
        Element offers = Xml.child(r.merchant(), section);
        Element o = Xml.find(offers, "offer", "key", r.arg("sOfferKey").trim());
        String result = mem == null ? "0" : o == null ? "20" : offers.getAttribute("allowRedemption").equals("N") ? "2"
                : balance < Integer.parseInt(o.getAttribute("points")) ? "3" : "1";
        String certNum = "";
        if (result.equals("1")) {
            int cost = Integer.parseInt(o.getAttribute("points"));
            balance -= cost;
            Xml.set(mem, "points", number(balance));
            certNum = newCertNumber(r.merchant(), mem);
            record(mem, o.getAttribute("key"), cost, certNum, Xml.text(o, "text"));
            if (unlock) {
                addCert(mem, certNum, LocalDate.now().plusYears(1), o.getAttribute("timer"), Xml.text(o, "text"),
                        "Unlocked with " + cost + " points", Xml.text(o, "disclaimer"));
            }
        }
        String text = o == null ? "" : Xml.text(o, "text");
        Xml x = new Xml().el("iResult", result);
        if (unlock) {
            x.el("sSendMSG", result.equals("1") ? "You have unlocked " + text + ". Find it under Your Rewards & Offers." : "");
        } else {
            x.el("addlMsg", result.equals("1") ? "Show this screen to the cashier to receive: " + text + "." : "");
        }
        return x.el("iRedeemTimer", o == null ? "0" : o.getAttribute("timer")).el("sCertNum", certNum)
                .el("OfferShowCertNum", o == null ? "N" : o.getAttribute("showCert"))
                .el("NewCurrentBal", number(balance)).el("NewCurrentBalRD", (int) Math.floor(balance)).toString();
    }

    // ---- the spin game

    static String game(Request r) {
        Element mem = r.member();
        if (mem == null) {
            return new Xml().el("iResult", "0").toString();
        }
        Element g = Xml.child(r.merchant(), "game");
        if (g == null) {
            return new Xml().el("iResult", "1").el("spin_flag", "N").toString();
        }
        if (spunToday(mem)) {
            return new Xml().el("iResult", "60").toString();
        }
        Xml x = new Xml().el("iResult", "1").el("spin_flag", g.getAttribute("flag")).el("spin_pt", Xml.text(g, "title"))
                .el("spin_disc", Xml.text(g, "disc")).el("spin_spinagain", Xml.text(g, "spinAgain"))
                .el("spin_instr", Xml.text(g, "instr")).el("spin_congrt", Xml.text(g, "congrats"))
                .el("spin_sm_link", "").el("spin_sm_img_link", "");
        for (Element w : Xml.children(g, "wedge")) {
            x.el("spin_w" + w.getAttribute("n") + "_offer", w.getTextContent().trim())
                    .el("spin_w" + w.getAttribute("n") + "_usepromo", w.getAttribute("usePromo"));
        }
        return x.toString();
    }

    /** Records today's spin on wedge sWedge and answers its prize; a promo prize becomes a certificate. */
    static String spin(Request r) {
        Element mem = r.member();
        Element g = Xml.child(r.merchant(), "game");
        Element w = Xml.find(g, "wedge", "n", r.arg("sWedge").trim());
        if (mem == null || w == null || !g.getAttribute("flag").equals("Y")) {
            return new Xml().el("iResult", "0").toString();
        }
        if (spunToday(mem)) {
            return new Xml().el("iResult", "60").toString();
        }
        Element spins = Xml.child(mem, "spins");
        if (spins == null) {
            spins = Xml.add(mem, "spins");
        }
        Element s = Xml.add(spins, "spin");
        s.setAttribute("date", Xml.today());
        s.setAttribute("wedge", w.getAttribute("n"));
        Xml x = new Xml().el("iResult", "1").el("usesPromo", w.getAttribute("usePromo")).el("promoDesc", w.getTextContent().trim());
        if (w.getAttribute("usePromo").equals("1")) {
            String code = "W" + w.getAttribute("n") + "-" + mem.getAttribute("number") + "-" + Xml.today();
            LocalDate expire = LocalDate.now().plusDays(Integer.parseInt(g.getAttribute("promoDays")));
            s.setAttribute("code", code);
            addCert(mem, code, expire, "", w.getTextContent().trim(), Xml.text(g, "title") + " prize", Xml.text(g, "disc"));
            x.el("promoEXPDate", expire.format(DateTimeFormatter.ofPattern("MM/dd/yyyy"))).el("promoCode", code);
        }
        return x.toString();
    }

    private static boolean spunToday(Element mem) {
        return Xml.find(Xml.child(mem, "spins"), "spin", "date", Xml.today()) != null;
    }

    // ---- the member's records

    /** A history row (tran type R, the points spent) and a redemptions row, both first (newest first). */
    private static void record(Element mem, String offerKey, int points, String certNum, String desc) {
        Element tran = mem.getOwnerDocument().createElement("tran");
        tran.setAttribute("date", Xml.today());
        tran.setAttribute("type", "R");
        tran.setAttribute("loc", Xml.text(mem, "locationId"));
        tran.setAttribute("points", String.valueOf(-points));
        tran.setAttribute("sale", "0.00");
        Element history = Xml.child(mem, "history");
        history.insertBefore(tran, Xml.child(history, null));
        Element red = mem.getOwnerDocument().createElement("redemption");
        red.setAttribute("date", Xml.today());
        red.setAttribute("offer", offerKey);
        red.setAttribute("points", String.valueOf(points));
        red.setAttribute("cert", certNum);
        red.setAttribute("desc", desc);
        Element redemptions = Xml.child(mem, "redemptions");
        redemptions.insertBefore(red, Xml.child(redemptions, null));
    }

    private static void addCert(Element mem, String code, LocalDate expire, String timer, String title, String desc, String disclaimer) {
        Element certs = Xml.child(mem, "certificates");
        int n = Xml.children(certs, "cert").size() + 1;
        while (Xml.find(certs, "cert", "key", "M" + n) != null) {
            n++;
        }
        Element c = Xml.add(certs, "cert");
        c.setAttribute("key", "M" + n);
        c.setAttribute("code", code);
        c.setAttribute("expire", expire.format(DateTimeFormatter.BASIC_ISO_DATE));
        c.setAttribute("redeemed", "N");
        c.setAttribute("timer", timer);
        Xml.set(c, "title", title);
        Xml.set(c, "desc", desc);
        Xml.set(c, "disclaimer", disclaimer);
    }

    /** memberNumber-n, the first n not yet used as a certificate code or number of the merchant. */
    private static String newCertNumber(Element m, Element mem) {
        int n = 1;
        String num;
        do {
            num = mem.getAttribute("number") + "-" + n++;
        } while (Xml.find(m, "cert", "code", num) != null || Xml.find(m, "redemption", "cert", num) != null);
        return num;
    }

    private static String number(double d) {
        return d == Math.floor(d) ? String.valueOf((long) d) : String.valueOf(d);
    }
}
