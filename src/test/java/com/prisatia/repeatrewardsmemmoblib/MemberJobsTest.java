/*
 * Drives the member screens end to end under Robolectric against the stub `server`. Most tests
 * start from home, or build one screen straight from an Intent. They type into fields, click, and
 * follow each started activity with `next`. They then check both what the screen shows and the
 * member records in the server's XML, looked up by merchant and by a number, display or key
 * attribute. Login is judged by the member key and login type kept in preferences. The tests
 * change static settings and singleton fields, so every string constant's value is copied before
 * each test and written back after it, along with the member, referral and survey fields.
 */
package com.prisatia.repeatrewardsmemmoblib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.prisatia.helper.MobileSurvey;
import com.prisatia.helper.ReferAFriend;

import java.util.EnumMap;
import java.util.Map;

import merchantstub.Xml;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.w3c.dom.Element;

/** Member jobs (issue 9): sign-up, login, profile, history, card, redeemed rewards and log-out. */
public class MemberJobsTest extends AppRun {

    private final Map<Constants.StringConstant, String> settings = new EnumMap<>(Constants.StringConstant.class);

    /** The user has allowed location (else home's permission request comes between the screens). */
    @Before
    public void locationAllowed() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Reads each constant's current `value` before the test body runs, so any constant the
        // test overwrites, such as `MERCHANT_ID`, goes back to exactly what it held.
        for (Constants.StringConstant c : Constants.StringConstant.values()) {
            settings.put(c, c.value);
        }
    }

    /** Puts back the settings and the member state the runs changed (static, shared with other tests). */
    @After
    public void restoreSharedState() {
        // The method reference calls `c.setthisvlaue(saved)` for each entry of the snapshot.
        settings.forEach(Constants.StringConstant::setthisvlaue);
        // Other tests read this flag (`spinScreen` in the reward tests waits on the game only when
        // it is true), so it must not stay true after a logged-in run.
        RRMember.getInstance().memberLoggedIn = false;
        // The profile test's run fills these with its referral and survey codes and turns the
        // survey on; they are emptied, and the survey flag set to "0", so later screens don't
        // start from them.
        ReferAFriend.getInstance().rf_status = "";
        ReferAFriend.getInstance().rf_link_access_code = "";
        MobileSurvey.getInstance().smb_mobile_survey_show = "0";
        MobileSurvey.getInstance().smb_mobile_survey_access_code = "";
    }

    /**
     * A member number the server knows but that has no login: the found dialog's OK opens the
     * create-login screen with that number, and creating a username and password lands on home,
     * logged in.
     */
    @Test
    public void newMemberCheckFindsMemberWithoutLoginAndCreatesIt() {
        MRRMemberNew1Activity check = next(click(startApp(), "Join"), MRRMemberNew1Activity.class);
        type(check, R.id.membernew1_memnum, "50001002");
        AlertDialog found = dialogAfter(() -> check.findViewById(R.id.membernew1_checknow).performClick());
        assertEquals("We found a matching member number, but you still need to create a username and password to access your account.", message(found));
        found.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MRRMemberNew2Activity create = next(check, MRRMemberNew2Activity.class);
        assertEquals("50001002", text(create, R.id.membernew2_memnum));
        type(create, R.id.membernew2_username, "james.chen");
        type(create, R.id.membernew2_userpass, "cortado1");
        type(create, R.id.membernew2_userpass2, "cortado1");
        create.findViewById(R.id.membernew2_createup).performClick();
        next(create, MRRHomeActivity.class);
        // The record's `number` attribute holds the short form 1002 while the screens show
        // 50001002, the same pairing the Intent extras in the create-login test use.
        Element james = member("YOUR_MERCHANT_ID", "number", "1002");
        assertEquals("cortado1", Xml.text(james, "password"));
        assertLoggedInAs(james);
    }

    /**
     * One check screen, four outcomes: a malformed phone, a member at a store not taking part, a
     * member who already has a login, and an unknown number.
     */
    @Test
    public void newMemberCheckRoutesByWhatTheServerFinds() {
        MRRMemberNew1Activity check = next(click(startApp(), "Join"), MRRMemberNew1Activity.class);
        // Nine digits with spaces fail the rule of ten digits and no spaces, so the check stops at
        // the validation dialog.
        type(check, R.id.membernew1_phone, "555 123 45");
        AlertDialog bad = dialogAfter(() -> check.findViewById(R.id.membernew1_checknow).performClick());
        assertEquals("Phone Numbers must be 10 numeric digits with no spaces.", message(bad));
        // The phone is cleared so the next checks go by member number alone and the bad phone
        // isn't validated again.
        type(check, R.id.membernew1_phone, "");
        type(check, R.id.membernew1_memnum, "50001003");
        assertTrue(message(dialogAfter(() -> check.findViewById(R.id.membernew1_checknow).performClick()))
                .startsWith("Your home location is not participating"));
        type(check, R.id.membernew1_memnum, "50001001");
        AlertDialog login = dialogAfter(() -> check.findViewById(R.id.membernew1_checknow).performClick());
        login.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Robolectric keeps the earlier activity alive, so the check screen can still be typed
        // into after the login screen has started.
        next(check, MRRMemberLogin.class);
        type(check, R.id.membernew1_memnum, "50009999");
        // No dialog is expected for an unknown number; the click leads straight to the next
        // screen.
        check.findViewById(R.id.membernew1_checknow).performClick();
        next(check, MRRMemberNew2cActivity.class);
    }

    @Test
    public void newMemberCheckReadsAnIndentedReply() throws Exception {
        // `indentReplies` is given the `CheckM` reply name; the test passes only if the check
        // still reaches the dialog titled "Found".
        indentReplies("CheckM");
        MRRMemberNew1Activity check = next(click(startApp(), "Join"), MRRMemberNew1Activity.class);
        type(check, R.id.membernew1_memnum, "50001002");
        assertEquals("Found", String.valueOf(shadowOf(dialogAfter(() -> check.findViewById(R.id.membernew1_checknow).performClick())).getTitle()));
    }

    /**
     * Builds the create-login screen directly from the extras the check screen would pass. It then
     * meets three refusals in turn: mismatched passwords, a username already in use, and a member
     * who already has a login.
     */
    @Test
    public void createLoginChecksFieldsThenRefusesTakenUsernameOrSecondLogin() {
        // The screen is built without going through home, so the merchant id and access code it
        // sends are set here; the snapshot puts them back afterwards.
        Constants.StringConstant.MERCHANT_ID.setthisvlaue("YOUR_MERCHANT_ID");
        Constants.StringConstant.MERCHANT_ACCESSCODE.setthisvlaue("YOUR_MERCHANT_ACCESSCODE");
        Intent found = new Intent(context(), MRRMemberNew2Activity.class)
                .putExtra("RRMemberNew2MemNum", "1002").putExtra("RRMemberNew2MemNumD", "50001002");
        MRRMemberNew2Activity create = Robolectric.buildActivity(MRRMemberNew2Activity.class, found).setup().get();
        type(create, R.id.membernew2_username, "maria.lopez");
        type(create, R.id.membernew2_userpass, "cortado1");
        type(create, R.id.membernew2_userpass2, "cortado2");
        assertEquals("Passwords do not match", message(dialogAfter(() -> create.findViewById(R.id.membernew2_createup).performClick())));
        // A mismatch empties the first password field, which is why both fields are typed again
        // below.
        assertEquals("", text(create, R.id.membernew2_userpass));
        type(create, R.id.membernew2_userpass, "cortado1");
        type(create, R.id.membernew2_userpass2, "cortado1");
        // The username is the one member 1001 logs in with in the login test, so creating it again
        // for 1002 is refused.
        assertEquals("Please use a different username and password",
                message(dialogAfter(() -> create.findViewById(R.id.membernew2_createup).performClick())));
        // After the refusal, member 1002's record still has an empty username.
        assertEquals("", Xml.text(member("YOUR_MERCHANT_ID", "number", "1002"), "username"));
        // `putExtra` replaces the short number in the same Intent; member 1001 already has a
        // login, so a fresh username is refused too.
        found.putExtra("RRMemberNew2MemNum", "1001");
        MRRMemberNew2Activity again = Robolectric.buildActivity(MRRMemberNew2Activity.class, found).setup().get();
        type(again, R.id.membernew2_username, "maria.lopez2");
        type(again, R.id.membernew2_userpass, "cortado1");
        type(again, R.id.membernew2_userpass2, "cortado1");
        assertEquals("You have already created a username and password for this account",
                message(dialogAfter(() -> again.findViewById(R.id.membernew2_createup).performClick())));
    }

    /**
     * An unknown phone is offered enrolment. The form arrives with the phone split into parts and
     * no member-number row, and submitting it creates a server record keyed by the phone. The
     * second screen then creates the login and lands home, logged in.
     */
    @Test
    public void signUpEnrolsUnknownPhoneAndCreatesLogin() {
        MRRMemberNew1Activity check = next(click(startApp(), "Join"), MRRMemberNew1Activity.class);
        type(check, R.id.membernew1_phone, "3105550199");
        AlertDialog enrol = dialogAfter(() -> check.findViewById(R.id.membernew1_checknow).performClick());
        enrol.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MRRMemberEnrollActivity form = next(check, MRRMemberEnrollActivity.class);
        // The last four digits of the ten typed go into the third phone field.
        assertEquals("0199", text(form, R.id.memberenroll_hphone3));
        // `findViewById` returning null shows the member-number row isn't in this form at all, not
        // merely hidden.
        assertNull(form.findViewById(R.id.tr_memberenroll_memnum));
        type(form, R.id.memberenroll_memfname, "Nora");
        type(form, R.id.memberenroll_memlname, "Quinn");
        type(form, R.id.memberenroll_memaddress1, "77 Bay St");
        type(form, R.id.memberenroll_memcity, "Toronto");
        type(form, R.id.memberenroll_memstate, "ON");
        type(form, R.id.memberenroll_memZip, "M5J 2N8");
        type(form, R.id.memberenroll_mememail, "nora@mail.example");
        form.findViewById(R.id.memberenroll_countrycan).performClick();
        ((ViewGroup) form.findViewById(R.id.memberenroll_membdate).getParent()).getChildAt(1).performClick();
        // `DatePicker` months are zero-based, so month 3 is shown as month 4 in the field.
        pickDate(form, 1990, 3, 7);
        assertEquals("4/7/1990", text(form, R.id.memberenroll_membdate));
        click(form, "Join");
        MRRMemberEnroll2Activity login = next(form, MRRMemberEnroll2Activity.class);
        assertEquals("3105550199", text(login, R.id.memberenroll2_memnum));
        Element nora = member("YOUR_MERCHANT_ID", "display", "3105550199");
        // Six stored fields are joined with "|" so one assertion reports every field that differs.
        assertEquals("Quinn|CANADA|4/7/1990|nora@mail.example|Y|0001", Xml.text(nora, "lastName") + "|" + Xml.text(nora, "country")
                + "|" + Xml.text(nora, "birthday") + "|" + Xml.text(nora, "email") + "|" + Xml.text(nora, "emailOpt") + "|" + Xml.text(nora, "locationId"));
        type(login, R.id.memberenroll2_username, "nora.quinn");
        type(login, R.id.memberenroll2_userpass1, "maple2025");
        type(login, R.id.memberenroll2_userpass2, "maple2025");
        login.findViewById(R.id.memberenroll2_btnnew).performClick();
        next(login, MRRHomeActivity.class);
        assertLoggedInAs(nora);
    }

    /**
     * The enrolment form's error message lists each missing field on its own line, in the order
     * the expected text shows. Email is among them.
     */
    @Test
    public void enrolmentFormNamesEachMissingFieldIncludingEmail() {
        MRRMemberNew1Activity check = next(click(startApp(), "Join"), MRRMemberNew1Activity.class);
        // "Enroll Now" opens the form without a server check, so the phone field starts blank and
        // is reported missing.
        MRRMemberEnrollActivity form = next(click(check, "Enroll Now"), MRRMemberEnrollActivity.class);
        type(form, R.id.memberenroll_memfname, "Nora");
        type(form, R.id.memberenroll_memlname, "Quinn");
        type(form, R.id.memberenroll_memaddress2, "Unit 4");
        type(form, R.id.memberenroll_memcity, "Los Angeles");
        AlertDialog error = dialogAfter(() -> click(form, "Join"));
        assertEquals("You must fill in a phone number.  This will act as your loyalty member number.\nYou must fill in your state."
                + "\nYou must fill in your zip code.\nYou must fill in your email address.", message(error));
    }

    @Test
    public void loginWithRightPairLandsHomeLoggedIn() {
        MRRMemberLogin login = next(click(startApp(), "Log In"), MRRMemberLogin.class);
        type(login, R.id.memberlogin_u, "maria.lopez");
        // With only the username typed, the blank-field message comes up instead of a server
        // lookup result.
        AlertDialog blank = dialogAfter(() -> click(login, "Log In"));
        assertEquals("Username and Password cannot be blank.", message(blank));
        type(login, R.id.memberlogin_p, "latte2023");
        AlertDialog wrong = dialogAfter(() -> click(login, "Log In"));
        assertEquals("We are unable to find your username/password combination. \n Please try again.", message(wrong));
        type(login, R.id.memberlogin_p, "latte2024");
        click(login, "Log In");
        MRRHomeActivity home = next(login, MRRHomeActivity.class);
        Element maria = member("YOUR_MERCHANT_ID", "number", "1001");
        assertLoggedInAs(maria);
        // The My Info button shows only once the logged-in member has loaded, so it is waited for
        // rather than checked at once.
        waitFor(() -> home.findViewById(R.id.btnLoyaltyMyInfo).getVisibility() == View.VISIBLE);
    }

    /**
     * The profile shows the stored details, and its buttons open the history, edit, card, referral
     * and survey screens. The referral and survey buttons open web pages whose URLs carry the
     * merchant id, access codes and member number.
     */
    @Test
    public void profileShowsDetailsAndOpensItsScreensReferralAndSurvey() {
        MRRMemberInfoActivity info = profile(startAs("MIX-1001-A7Q"));
        assertEquals("210 Gayley Ave|90024|maria.lopez@mail.example|4/12/1985|Gold", text(info, R.id.memberinfo_tvAddress1) + "|"
                + text(info, R.id.memberinfo_tvZip) + "|" + text(info, R.id.memberinfo_tvEmail) + "|" + text(info, R.id.memberinfo_tvBD)
                + "|" + text(info, R.id.memberinfo_myVIPLevel));
        // The default merchant's profile hides the redeemed-rewards button; the redeemed-rewards
        // test opens it for the VP merchant.
        assertEquals(View.GONE, info.findViewById(R.id.memberinfo_btnViewBankedRedeemed).getVisibility());
        assertOpens(info, R.id.memberinfo_btnViewMyTran, MRRMemberTransActivity.class);
        assertOpens(info, R.id.memberinfo_btnInfoEdit, MRRMemberInfoEdit.class);
        assertOpens(info, R.id.memberinfo_btnLoyaltyCard, MRRMemberBarcode.class);
        String base = server.url();
        // The expected URL starts from the stub's own base URL, so the check doesn't depend on
        // which port the stub listens on.
        assertEquals(base + "/myrepeat/rr_referafriend.aspx?c=YOUR_MERCHANT_ID&ac=RAF1001&src=MOB&m=1001",
                assertOpens(info, R.id.memberinfo_btnReferAFriend, MRRMenuWeb.class).getStringExtra("MERCHANTWEBPAGE"));
        // The survey button is waited for separately because `profile()` only waits for the card
        // button.
        waitFor(() -> info.findViewById(R.id.memberinfo_btnSurvey).getVisibility() == View.VISIBLE);
        assertEquals(base + "/srv3/surveyv2.aspx?c=YOUR_MERCHANT_ID&ac=SV1001&m=1001",
                assertOpens(info, R.id.memberinfo_btnSurvey, MRRMenuWeb.class).getStringExtra("MERCHANTWEBPAGE"));
    }

    /**
     * Editing changes the address and email, keeps the stored birthday, and a freshly built
     * profile shows the new values.
     */
    @Test
    public void editProfileSavesAddressAndEmailAndKeepsStoredBirthday() {
        MRRMemberInfoActivity info = profile(startAs("MIX-1001-A7Q"));
        info.findViewById(R.id.memberinfo_btnInfoEdit).performClick();
        MRRMemberInfoEdit edit = next(info, MRRMemberInfoEdit.class);
        // The edit fields are filled in after the screen opens, so the test waits until the stored
        // address appears before typing over it.
        waitFor(() -> text(edit, R.id.memberinfoedit_address1).equals("210 Gayley Ave"));
        // The birthday row stays hidden for this member, who already has a birthday on record.
        assertEquals(View.GONE, edit.findViewById(R.id.memberenroll_trbdate).getVisibility());
        type(edit, R.id.memberinfoedit_address1, "1 Ocean Ave");
        type(edit, R.id.memberinfoedit_email, "maria@new.example");
        edit.findViewById(R.id.memberinfoedit_btnUpdateInfo).performClick();
        waitFor(() -> "Your information has been updated".equals(ShadowToast.getTextOfLatestToast()));
        Element maria = member("YOUR_MERCHANT_ID", "number", "1001");
        assertEquals("4/12/1985", Xml.text(maria, "birthday"));
        // A new profile screen built from an Intent loads from the server again. This shows the
        // edit was stored, not just left on the edit screen.
        MRRMemberInfoActivity again = Robolectric.buildActivity(MRRMemberInfoActivity.class, new Intent(edit, MRRMemberInfoActivity.class)).setup().get();
        waitFor(() -> text(again, R.id.memberinfo_tvAddress1).equals("1 Ocean Ave"));
        assertEquals("maria@new.example", text(again, R.id.memberinfo_tvEmail));
    }

    /**
     * Adds four transactions to member 1001's history in the live server document, so the member
     * has seven in all. The default view shows only the newest five, newest first. "Last 15" shows
     * all seven, so member 1001 already had three (7 − 4).
     */
    @Test
    public void transactionsListNewestFirstCutToLastFive() {
        Element history = Xml.child(member("YOUR_MERCHANT_ID", "number", "1001"), "history");
        // The dates are given out of order so the list's own sorting is what puts the newest
        // first.
        for (String date : new String[] {"20250310", "20250101", "20250320", "20241201"}) {
            Element t = Xml.add(history, "tran");
            t.setAttribute("date", date);
            t.setAttribute("loc", "0002");
            t.setAttribute("points", "5");
            t.setAttribute("sale", "5.00");
        }
        MRRMemberInfoActivity info = profile(startAs("MIX-1001-A7Q"));
        info.findViewById(R.id.memberinfo_btnViewMyTran).performClick();
        MRRMemberTransActivity trans = next(info, MRRMemberTransActivity.class);
        ListView list = trans.findViewById(R.id.membertrans_listview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5);
        assertEquals("03/20/2025", row(list, 0, R.id.membertrans_menu_hdrLine1));
        assertEquals("Cafe Fifty West - Westwood", row(list, 2, R.id.membertrans_menu_hdrLine4));
        click(trans, "Last 15");
        assertEquals(7, list.getAdapter().getCount());
        assertEquals("12/01/2024", row(list, 6, R.id.membertrans_menu_hdrLine1));
    }

    /**
     * For the VV merchant the history screen lists visits. A visit row has a date line but no
     * second header line, and a member with no history gets "No visits found."
     */
    @Test
    public void visitHistoryUsesVisitRowsOrSaysNoVisitsFound() {
        MRRMemberInfoActivity info = profile(startAs("MERCHANT_VV", "ACCESS_VV", "MIX-3001-VV1"));
        info.findViewById(R.id.memberinfo_btnViewMyTran).performClick();
        // The started Intent is taken directly instead of through `next` so the same Intent can
        // build a second history screen below.
        Intent opened = shadowOf(info).getNextStartedActivity();
        MRRMemberTransActivity trans = Robolectric.buildActivity(MRRMemberTransActivity.class, opened).setup().get();
        ListView list = trans.findViewById(R.id.membertrans_listview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("03/03/2025", ((TextView) row.findViewById(R.id.membertrans_menu_hdrLine1)).getText().toString());
        assertNull(row.findViewById(R.id.membertrans_menu_hdrLine2));
        Element lena = member("MERCHANT_VV", "number", "3001");
        // Removing the history element from the live server document means the second screen's
        // load returns no visits.
        lena.removeChild(Xml.child(lena, "history"));
        MRRMemberTransActivity none = Robolectric.buildActivity(MRRMemberTransActivity.class, opened).setup().get();
        waitFor(() -> none.findViewById(R.id.membertrans_notrans).getVisibility() == View.VISIBLE);
        assertEquals("No visits found.", text(none, R.id.membertrans_notrans));
    }

    @Test
    public void cardShowsMemberNumberAsCode39() {
        MRRHomeActivity home = startAs("MIX-1001-A7Q");
        waitFor(() -> home.findViewById(R.id.btnLoyaltyCard).getVisibility() == View.VISIBLE);
        home.findViewById(R.id.btnLoyaltyCard).performClick();
        MRRMemberBarcode card = next(home, MRRMemberBarcode.class);
        assertEquals("50001001", text(card, R.id.memberbarcode_raw));
        Bitmap code = ((BitmapDrawable) ((ImageView) card.findViewById(R.id.memberbarcode_viewbarcode)).getDrawable()).getBitmap();
        // Width and height are joined into one string so a mismatch shows both; the default
        // merchant's card is a tall 250 by 750 bitmap.
        assertEquals(250 + "x" + 750, code.getWidth() + "x" + code.getHeight());
    }

    /**
     * For the VP merchant, the redeemed list shows each reward with its redemption date, and the
     * card image is square.
     */
    @Test
    public void redeemedRewardsListWhatTheMemberRedeemedAndCardIsQr() {
        MRRMemberInfoActivity info = profile(startAs("MERCHANT_VP", "ACCESS_VP", "MIX-2001-VP1"));
        info.findViewById(R.id.memberinfo_btnViewBankedRedeemed).performClick();
        MRRBankedRedeemed redeemed = next(info, MRRBankedRedeemed.class);
        ListView list = redeemed.findViewById(R.id.bankedredeemed_listview);
        waitFor(() -> list.getVisibility() == View.VISIBLE);
        assertEquals("Free side salad", row(list, 0, R.id.bankedredeemed_menu_hdrLine1));
        assertEquals("Redeemed:  02/10/2025", row(list, 0, R.id.bankedredeemed_menu_hdrLine3));
        info.findViewById(R.id.memberinfo_btnLoyaltyCard).performClick();
        MRRMemberBarcode card = next(info, MRRMemberBarcode.class);
        Bitmap code = ((BitmapDrawable) ((ImageView) card.findViewById(R.id.memberbarcode_viewbarcode)).getDrawable()).getBitmap();
        // The VP card is 400 by 400, unlike the 250 by 750 bitmap the default merchant gets.
        assertEquals(400 + "x" + 400, code.getWidth() + "x" + code.getHeight());
    }

    /**
     * Logging out from the More screen empties the device record's member key and the stored
     * member key. The member's own key on the server is left alone, and home returns in visitor
     * mode.
     */
    @Test
    public void logOutDetachesDeviceClearsMemberAndShowsVisitorHome() {
        MRRHomeActivity home = startAs("MIX-1001-A7Q");
        waitFor(() -> RRMember.getInstance().memberLoggedIn);
        // The device id kept in preferences under `RRUIDD` is the `rruid` that picks out this
        // install's device record on the server.
        String rruid = prefs().getString("RRUIDD", "");
        Element device = Xml.find(server.data().getDocumentElement(), "device", "rruid", rruid);
        assertEquals("MIX-1001-A7Q", device.getAttribute("memberKey"));
        home.findViewById(R.id.home_btnmore).performClick();
        MRRMoreActivity more = next(home, MRRMoreActivity.class);
        AlertDialog sure = dialogAfter(() -> more.findViewById(R.id.more_btnlogout).performClick());
        assertEquals("Are you sure you want to log out of your loyalty account?", message(sure));
        sure.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MRRHomeActivity visitor = next(more, MRRHomeActivity.class);
        // The device record is cleared by a later server call, so the test waits for its
        // `memberKey` to become empty.
        waitFor(() -> device.getAttribute("memberKey").isEmpty());
        // The default "?" separates the two cases: a returned "" means the key was written as
        // empty, while a removed key would return "?".
        assertEquals("", prefs().getString("loyaltymemberMIX", "?"));
        // Only the device link is cleared; the member record keeps its key.
        assertEquals("MIX-1001-A7Q", member("YOUR_MERCHANT_ID", "number", "1001").getAttribute("key"));
        waitFor(() -> visitor.findViewById(R.id.btnLolLogin).getVisibility() == View.VISIBLE);
        assertFalse(RRMember.getInstance().memberLoggedIn);
    }

    // ---- helpers

    /** Home's My Info button, once the member is loaded, and the profile it opens, loaded. */
    private static MRRMemberInfoActivity profile(MRRHomeActivity home) {
        // The My Info button appears only after the member loads, so clicking sooner would find it
        // not yet shown.
        waitFor(() -> home.findViewById(R.id.btnLoyaltyMyInfo).getVisibility() == View.VISIBLE);
        home.findViewById(R.id.btnLoyaltyMyInfo).performClick();
        MRRMemberInfoActivity info = next(home, MRRMemberInfoActivity.class);
        // The profile is treated as loaded once its card button shows, since that is the last
        // thing filled in.
        waitFor(() -> info.findViewById(R.id.memberinfo_btnLoyaltyCard).getVisibility() == View.VISIBLE);
        return info;
    }

    private static void assertLoggedInAs(Element member) {
        // Without this check, an empty key and an empty preference would also satisfy the equality
        // below.
        assertFalse(member.getAttribute("key").isEmpty());
        // The stored member key must equal the record's key, and the login type must be "L"; both
        // are joined into one string for a single comparison.
        assertEquals(member.getAttribute("key") + "|L", prefs().getString("loyaltymemberMIX", "") + "|" + prefs().getString("typeDefault", ""));
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static String row(ListView list, int position, int id) {
        // A fresh row view is built through `getView` with no view to reuse, so rows can be read
        // without laying out the list.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    private static String message(AlertDialog d) {
        // The message comes from the dialog's shadow, which keeps what the screen set.
        return shadowOf(d).getMessage().toString();
    }

    /** Sets the date in the picker the screen opened, and confirms it. */
    private static void pickDate(Activity a, int year, int month, int day) {
        // The picker fragment is added asynchronously after the click, so the test waits until it
        // can be found by its tag.
        waitFor(() -> a.getFragmentManager().findFragmentByTag("datePicker") != null);
        DatePickerDialog picker = (DatePickerDialog) ((DialogFragment) a.getFragmentManager().findFragmentByTag("datePicker")).getDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the date-set callback, so the date field is updated before
        // the caller checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
