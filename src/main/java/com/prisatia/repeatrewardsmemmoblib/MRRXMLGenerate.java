/*
 * Each public method turns its arguments into a complete SOAP 1.2 request string by passing the
 * operation name and alternating element names and values to soap. soap wraps them in one envelope
 * with the access code first, and esc makes every value and the namespace fit for XML text. The
 * methods hold no state of their own and may be called in any order.
 */
package com.prisatia.repeatrewardsmemmoblib;

/**
 * Builds the SOAP 1.2 request for each merchant web service operation, in the form of
 * generateXMLForGETActBcnMessage (RRNotificationsActBeacon): the operation element in namespace
 * MERCHANT_URL_INXML + "/", the access code in sADo, the member key in sKeyDo, the merchant id in
 * sC, a location in sL, and every other argument in an element of its own.
 * Each method below reads: soap(operation, element, value, element, value, ...).
 * The operation is named after the result element its caller reads, less "Result".
 */
public class MRRXMLGenerate {

	// ---------------- start (splash, home)

	public static String generateXMLForgetMerchDev(String merchantId, String rruid, String regId, String memberKey) {
		// Element order follows the pairs, not the parameter list: memberKey is the last parameter
		// but goes first, as sKeyDo.
		return soap("GetMerchDev", "sKeyDo", memberKey, "sC", merchantId, "sRRUID", rruid, "sRegID", regId);
	}

	public static String generateXMLForgetLocationInfo(String merchantId, String locationId, String androidId) {
		// No member key is sent, only the merchant, the location and the androidId argument in
		// sAndroidID.
		return soap("GetLocation", "sC", merchantId, "sL", locationId, "sAndroidID", androidId);
	}

	public static String generateXMLForGetSMMemberInfo(String merchantId, String memberKey) {
		return soap("GetSMMemberInfo", "sKeyDo", memberKey, "sC", merchantId);
	}

	public static String generateXMLForgetLoyalyMemberInfoTOP(String merchantId, String memberKey) {
		// Takes the same two elements as GetSMMemberInfo; only the operation name differs.
		return soap("TopInfo1", "sKeyDo", memberKey, "sC", merchantId);
	}

	public static String generateXMLForGetMVVInfo2(String merchantId) {
		// Merchant-only requests like this one send sADo and sC and nothing else.
		return soap("GETMVVInfo2", "sC", merchantId);
	}

	// ---------------- check-ins (home)

	public static String generateXMLForPOSTMVisitQR(String merchantId, String memberKey, String qrText) {
		// qrText is escaped like any other value, so a scanned code holding < or & still yields
		// well-formed XML.
		return soap("POSTMVisitQR", "sKeyDo", memberKey, "sC", merchantId, "sQR", qrText);
	}

	public static String generateXMLForPOSTMVisitB(String merchantId, String memberKey, String uuid, String major, String minor) {
		// The beacon ids go as three separate elements, in the order sUUID, sMajor, sMinor.
		return soap("POSTMVisitB", "sKeyDo", memberKey, "sC", merchantId, "sUUID", uuid, "sMajor", major, "sMinor", minor);
	}

	public static String generateXMLForPOSTMVisit(String merchantId, String memberKey, String latitude, String longitude) {
		// The coordinates arrive as already formatted strings and are written unchanged apart from
		// escaping.
		return soap("POSTMVisit", "sKeyDo", memberKey, "sC", merchantId, "sLat", latitude, "sLng", longitude);
	}

	// ---------------- member sign-up, login, information

	public static String generateXMLForverifyMemberNumberCheck(String merchantId, String checkValue, String checkType) {
		return soap("CheckM", "sC", merchantId, "sCheckValue", checkValue, "sCheckType", checkType);
	}

	public static String generateXMLForcreateUP(String merchantId, String memNum, String memNumD, String userName, String password, String rruid) {
		// The pairs continue on the next line. The list must keep an even count, with each name
		// before its value, or soap reads past its end.
		return soap("CreateMUP", "sC", merchantId, "sMemNum", memNum, "sMemNumD", memNumD, "sUserName", userName,
				"sPassword", password, "sRRUID", rruid);
	}

	public static String generateXMLForverifyUserNamePassword(String merchantId, String userName, String password, String rruid) {
		return soap("VerifyAPPL", "sC", merchantId, "sUserName", userName, "sPassword", password, "sRRUID", rruid);
	}

	public static String generateXMLForcreateLoyMem(String merchantId, RRMemberAdd m) {
		// Every field of m is read once, in this order. A field left at RRMemberAdd's default ""
		// gives an empty element, and a null field is also sent as "".
		return soap("CreateMAdd", "sC", merchantId, "sL", m.locationID, "sRegionID", m.regionID,
				"sMemNumD", m.memNumD, "sFName", m.memFName, "sLName", m.memLName,
				"sAddress1", m.memAddress1, "sAddress2", m.memAddress2, "sCity", m.memCity, "sState", m.memState,
				"sZip", m.memZip, "sCountry", m.memCountry, "sEmail", m.memEmail, "sEmailOPT", m.memEmailOPT,
				"sMPhone1", m.memMPhone1, "sMPhone2", m.memMPhone2, "sMPhone3", m.memMPhone3, "sMPhoneOPT", m.memMPhoneOPT,
				"sHPhone1", m.memHPhone1, "sHPhone2", m.memHPhone2, "sHPhone3", m.memHPhone3,
				"sBDay", m.memBDay, "sADay", m.memADay);
	}

	public static String generateXMLForgetLoyalyMemberInfo(String merchantId, String memberKey) {
		return soap("GetMInfo", "sKeyDo", memberKey, "sC", merchantId);
	}

	public static String generateXMLForputMemInfo(String merchantId, String memberKey, RRMemberUpdate u) {
		// Only the address, the email and the two dates are sent; RRMemberUpdate holds no name or
		// phone fields.
		return soap("PutMemInfo", "sKeyDo", memberKey, "sC", merchantId,
				"sAddress1", u.memAddress1, "sAddress2", u.memAddress2, "sCity", u.memCity, "sState", u.memState,
				"sZip", u.memZip, "sEmail", u.memEmail, "sBDate", u.memBDate, "sADate", u.memADate);
	}

	public static String generateXMLForgetLoyaltyMemberTrans(String merchantId, String memberKey) {
		return soap("GetMTrans", "sKeyDo", memberKey, "sC", merchantId);
	}

	public static String generateXMLForlolMemLogOff(String merchantId, String memberKey, String rruid) {
		return soap("LOLMemLogOff", "sKeyDo", memberKey, "sC", merchantId, "sRRUID", rruid);
	}

	// ---------------- banked offers (visit and spend)

	public static String generateXMLForGETVisitBankedOffers(String merchantId, String memberKey) {
		return soap("GETVisitBankedOffers", "sKeyDo", memberKey, "sC", merchantId);
	}

	public static String generateXMLForGETVisitOneBankedOffer(String merchantId, String memberKey, String offerKey) {
		// Single-offer lookups add the offer key, as sOfferKey, after the member and merchant
		// elements.
		return soap("GETVisitOneBankedOffer", "sKeyDo", memberKey, "sC", merchantId, "sOfferKey", offerKey);
	}

	public static String generateXMLForPOSTMVisitRedBank(String merchantId, String memberKey, String offerKey) {
		return soap("POSTMVisitRedBank", "sKeyDo", memberKey, "sC", merchantId, "sOfferKey", offerKey);
	}

	public static String generateXMLForGetRedeemedBankOffer(String merchantId, String memberKey) {
		return soap("GetRedeemedBankOffer", "sKeyDo", memberKey, "sC", merchantId);
	}

	public static String generateXMLForGETSpendBankedOffers(String merchantId, String memberKey) {
		return soap("GETSpendBankedOffers", "sKeyDo", memberKey, "sC", merchantId);
	}

	public static String generateXMLForGETSpendBankedOnedOffer(String merchantId, String memberKey, String offerKey) {
		return soap("GETSpendBankedOnedOffer", "sKeyDo", memberKey, "sC", merchantId, "sOfferKey", offerKey);
	}

	public static String generateXMLForPOSTMSpendBankedRedeem(String merchantId, String memberKey, String offerKey) {
		return soap("POSTMSpendBankedRedeem", "sKeyDo", memberKey, "sC", merchantId, "sOfferKey", offerKey);
	}

	// ---------------- rewards, promotions, game

	public static String generateXMLForgetLoyaltyMemberRewardOffers(String merchantId, String memberKey) {
		return soap("GetMAWPRs", "sKeyDo", memberKey, "sC", merchantId);
	}

	public static String generateXMLForgetLoyaltyMemberOneRW(String merchantId, String memberKey, String rewardKey) {
		// The three reward calls differ only in their operation and in the key they add: none,
		// sRewardKey or sPromoKey.
		return soap("GetMAWOne", "sKeyDo", memberKey, "sC", merchantId, "sRewardKey", rewardKey);
	}

	public static String generateXMLForgetLoyaltyMemberOnePR(String merchantId, String memberKey, String promoKey) {
		return soap("GetMPROne", "sKeyDo", memberKey, "sC", merchantId, "sPromoKey", promoKey);
	}

	public static String generateXMLForPOSTMVisitRedCert(String merchantId, String memberKey, String offerCode) {
		return soap("POSTMVisitRedCert", "sKeyDo", memberKey, "sC", merchantId, "sOfferCode", offerCode);
	}

	public static String generateXMLForPOSTMVisitRedPR(String merchantId, String memberKey, String promoKey) {
		return soap("POSTMVisitRedPR", "sKeyDo", memberKey, "sC", merchantId, "sPromoKey", promoKey);
	}

	public static String generateXMLForGetGameWSMem(String merchantId, String memberKey) {
		return soap("GetGameWSMem", "sKeyDo", memberKey, "sC", merchantId);
	}

	public static String generateXMLForPOSTGameWSMem(String merchantId, String memberKey, String wedge) {
		// wedge is sent as given, in sWedge.
		return soap("POSTGameWSMem", "sKeyDo", memberKey, "sC", merchantId, "sWedge", wedge);
	}

	// ---------------- merchant content

	public static String generateXMLForgetMerchantDeals(String merchantId) {
		return soap("GetCDeals", "sC", merchantId);
	}

	public static String generateXMLForgetMerchantOneDeal(String merchantId, String dealKey) {
		return soap("GetCDealOne", "sC", merchantId, "sDealKey", dealKey);
	}

	public static String generateXMLForgetCProdMenus(String merchantId) {
		return soap("GetCProdMenus", "sC", merchantId);
	}

	public static String generateXMLForgetCProdMenuDtls(String merchantId, String categoryKey) {
		return soap("GetCProdMenuDtls", "sC", merchantId, "sCatKey", categoryKey);
	}

	public static String generateXMLForgetCEvents(String merchantId, String fromDate, String toDate) {
		// The dates are sent in whatever format the caller gives; no format is checked here.
		return soap("GetCEvents", "sC", merchantId, "sFromDate", fromDate, "sToDate", toDate);
	}

	public static String generateXMLForgetAllLocations(String merchantId) {
		return soap("GetAllLocations", "sC", merchantId);
	}

	public static String generateXMLForGETTestImages(String merchantId, String locationId) {
		return soap("GETTestImages", "sC", merchantId, "sL", locationId);
	}

	public static String generateXMLForgetAboutUs(String merchantId) {
		return soap("GetCAbout", "sC", merchantId);
	}

	public static String generateXMLForgetAboutLOL(String merchantId) {
		return soap("GetLOLAbout", "sC", merchantId);
	}

	public static String generateXMLForgetCurrentBalance(String merchantId, String cardNumber, String cardAccessCode) {
		// Only the card number and the card access code identify the card; no sKeyDo is sent.
		return soap("GetGCOne", "sC", merchantId, "sCardNumber", cardNumber, "sCardAccessCode", cardAccessCode);
	}

	// ---------------- push notification preferences

	public static String generateXMLForGetPN(String merchantId, String rruid) {
		return soap("GetPN", "sC", merchantId, "sRRUID", rruid);
	}

	public static String generateXMLForPNUpdate(String merchantId, String rruid, String prefNo, String onOff) {
		// prefNo and onOff are passed through as strings; this class checks neither.
		return soap("PNUpdate", "sC", merchantId, "sRRUID", rruid, "sPrefNo", prefNo, "sOnOff", onOff);
	}

	// ----------------

	/**
	 * The envelope of generateXMLForGETActBcnMessage with the access code in sADo first, then the
	 * given element name/value pairs in order. Constants are read at call time, since the app
	 * sets them at start.
	 */
	private static String soap(String operation, String... pairs) {
		// Builds the whole request in one pass: the XML declaration, the envelope with its xsi,
		// xsd and soap12 namespaces, the body, the operation element and then the pairs.
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
		  .append(" <soap12:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"")
		  .append(" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"")
		  .append(" xmlns:soap12=\"http://www.w3.org/2003/05/soap-envelope\">")
		  .append(" <soap12:Body>")
		  .append(" <").append(operation)
		  .append("   xmlns=\"").append(esc(Constants.StringConstant.MERCHANT_URL_INXML.value())).append("/\">")
		  .append(" <sADo>").append(esc(Constants.StringConstant.MERCHANT_ACCESSCODE.value())).append("</sADo>");
		// Pairs are read two at a time, with pairs[i] as the element name and pairs[i + 1] as its
		// value. An odd count throws ArrayIndexOutOfBoundsException on the last name. An empty
		// array gives an operation that holds only sADo.
		for (int i = 0; i < pairs.length; i += 2) {
			// Only the value is escaped; the name is written as passed, so it must be a valid XML
			// name like the literals in this class. For example, ("sC", "A&B") gives
			// <sC>A&amp;B</sC>.
			sb.append(" <").append(pairs[i]).append(">").append(esc(pairs[i + 1])).append("</").append(pairs[i]).append(">");
		}
		// The closing tags mirror the opening order: the operation, then Body, then Envelope.
		sb.append(" </").append(operation).append(">")
		  .append(" </soap12:Body>")
		  .append(" </soap12:Envelope>");
		return sb.toString();
	}

	/** Escapes text (user-typed values too) so it cannot break the XML; null is sent as "". */
	private static String esc(String value) {
		// A null value becomes an empty element such as <sMemNumD></sMemNumD>, rather than the
		// text "null" that StringBuilder.append would write.
		if (value == null) return "";
		// & is replaced first: done later, it would also rewrite the & of the entities just added,
		// turning < into &amp;lt;. For example, a<b&"c" gives a&lt;b&amp;&quot;c&quot;.
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
