/*
 * Tests the home screen's jobs under Robolectric: the member summary, refresh, area C buttons,
 * social links, special image, punch card and analytics. Tests change settings or member data on
 * the test server, start the app through AppRun as a visitor or as a member card key, and check
 * the views, awaited values and started Intents. Several tests change singletons such as
 * MobileSurvey, Merchant and RRColorVars, or read them to know when background work is done. The
 * @After step resets the analytics flags, the recorded analytics hits and the login flag.
 */
package com.prisatia.repeatrewardsmemmoblib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.prisatia.helper.MobileSurvey;
import com.prisatia.helper.RRColorVars;

import java.time.Duration;
import java.util.Map;

import merchantstub.Xml;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.w3c.dom.Element;

/** The home screen's jobs: member summary and refresh, area C, social links, special image, punch card, analytics. */
public class HomeJobsTest extends AppRun {

    /**
     * Member card key passed to startAs and used to look the member up in the server data.
     */
    private static final String MARIA = "MIX-1001-A7Q";

    /**
     * sentHits is a static list, so without clearing it a later test's hit count would include
     * earlier hits.
     */
    @After
    public void restoreStatics() {
        Constants.StringConstant.DEFAULT_GOOGLEANYLISTICS.setthisvlaue("N");
        Constants.StringConstant.DEFAULT_GOOGLEANYLISTICS_CODE.setthisvlaue("");
        GoogleAnalytics.sentHits().clear();
        RRMember.getInstance().memberLoggedIn = false;
    }

    @Test
    public void memberSummaryShowsNamePointsRewardsThenLocationAndSurveyFlags() {
        // Reset to "0" first, so the wait below can only pass once the server's member info sets
        // it to "1".
        MobileSurvey.getInstance().smb_mobile_survey_show = "0";
        // The member's location 0002 is expected to become the merchant's current location after
        // login.
        Xml.set(member("YOUR_MERCHANT_ID", "key", MARIA), "locationId", "0002");
        MRRHomeActivity home = startAs(MARIA);
        assertEquals("Maria\n Lopez", text(home, R.id.lblMemberName));
        assertEquals("50001001", text(home, R.id.lblCardNumber));
        assertEquals("120", text(home, R.id.currentPoints));
        assertTrue(shown(home, R.id.lblRewardInProgress));
        assertTrue(shown(home, R.id.lblYouHaveRewards));
        assertTrue(shown(home, R.id.btnLoyaltyCard) && !shown(home, R.id.btnLolLogin));
        waitFor(() -> MobileSurvey.getInstance().smb_mobile_survey_show.equals("1"));
        assertEquals("SV1001", MobileSurvey.getInstance().smb_mobile_survey_access_code);
        // The location switch finishes in a later background step, so it is awaited and not
        // asserted right away.
        waitFor(() -> Merchant.getInstance().locationID.equals("0002"));
    }

    @Test
    public void memberSummaryRulesVipLevelSingularPointAndNoRewards() {
        // Shows the member's level in place of the card number, which is why the card label reads
        // Gold.
        setting("homearea_vipinsteadofmemnum", "Y");
        Element maria = member("YOUR_MERCHANT_ID", "key", MARIA);
        // Refresh below shows 40 points leaving 60, so the reward needs 100, and 99 leaves 1. With
        // exactly 1 the label is singular.
        Xml.set(maria, "points", "99");
        // Hidden punches keep the punch card area off.
        Xml.set(maria, "punchVisible", "N");
        // Removing the only certificate leaves no rewards, so both reward labels hide.
        Xml.child(maria, "certificates").removeChild(Xml.child(Xml.child(maria, "certificates"), "cert"));
        MRRHomeActivity home = startAs(MARIA);
        assertEquals("Gold", text(home, R.id.lblCardNumber));
        assertEquals("1", text(home, R.id.currentPointsToNextReward));
        assertEquals("point to next reward", text(home, R.id.currentPointsToNextReward2));
        assertTrue(!shown(home, R.id.lblRewardInProgress) && !shown(home, R.id.lblYouHaveRewards));
        assertTrue(!shown(home, R.id.home_areab1));
    }

    @Test
    public void memberSummaryUnknownKeyAsksToLogInAgainAndShowsVisitor() {
        // Saves a key the server does not know, so starting the app as a member fails.
        login("MIX-GONE-000");
        MRRHomeActivity home = startApp();
        waitFor(() -> "Please try logging in with your username and password again.".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> shown(home, R.id.btnLolLogin));
        assertTrue(!shown(home, R.id.btnLoyaltyCard) && !shown(home, R.id.lblMemberName));
        // After the failed login the saved type falls back to M.
        assertEquals("M", home.getSharedPreferences("RRInfoSaved", 0).getString("typeDefault", ""));
    }

    @Test
    public void refreshButtonAndAutomaticRefreshShowServerBalance() {
        MRRHomeActivity home = startAs(MARIA);
        // Changed after login, so only a refresh can show it. 100 - 40 leaves 60 to the next
        // reward.
        points(MARIA, "40");
        home.findViewById(R.id.home_btnRefresh).performClick();
        waitFor(() -> text(home, R.id.currentPoints).equals("40"));
        assertEquals("60", text(home, R.id.currentPointsToNextReward));
        points(MARIA, "75");
        // Moving the main looper clock 60 seconds ahead sets off the automatic refresh. 100 - 75
        // leaves 25.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        waitFor(() -> text(home, R.id.currentPoints).equals("75"));
        assertEquals("25", text(home, R.id.currentPointsToNextReward));
    }

    @Test
    public void areaCButton3OpensGiftCardOrCalendarAndButton4SpecialsWithBadge() {
        MRRHomeActivity home = startApp();
        // Waits for the visitor layout so the buttons are in their final state.
        waitFor(() -> shown(home, R.id.btnLolLogin));
        assertOpens(home, R.id.home_btnGiftcard, MRRGiftCard1Activity.class);
        assertOpens(home, R.id.home_btnspecials, MRRSpecialsActivity.class);
        assertTrue(shown(home, R.id.home_areac_button4_badge));
        assertEquals("2", text(home, R.id.home_areac_button4_badge));
        MRRHomeActivity noGiftCards = startAs("MIX-1003-K2B"); // home location 0002: no gift cards
        // Waits until the gift-card flag for location 0002 arrives. Before that, the button would
        // still open the gift card screen.
        waitFor(() -> Merchant.getInstance().giftCardActive.equals("N"));
        assertOpens(noGiftCards, R.id.home_btnGiftcard, MRRCalendarActivity.class);
    }

    @Test
    public void areaCOverrideActionsOpenSpinReferSurveyMenuAndWeb() {
        setting("homeareac_button3_override", "Y");
        // Action 11 is expected to open Refer a Friend and action 12 the survey.
        setting("homeareac_button3_action", "11");
        setting("homeareac_button4_override", "Y");
        setting("homeareac_button4_action", "12");
        MRRHomeActivity home = startAs(MARIA);
        waitFor(() -> MobileSurvey.getInstance().smb_mobile_survey_show.equals("1"));
        // With the override on, the specials badge does not show.
        assertTrue(!shown(home, R.id.home_areac_button4_badge));
        home.findViewById(R.id.home_btnGiftcard).performClick();
        assertEquals(server.url() + "/myrepeat/rr_referafriend.aspx?c=YOUR_MERCHANT_ID&ac=RAF1001&src=MOB&m=1001",
                opened(home).getStringExtra("MERCHANTWEBPAGE"));
        home.findViewById(R.id.home_btnspecials).performClick();
        Intent survey = opened(home);
        assertEquals(server.url() + "/srv3/surveyv2.aspx?c=YOUR_MERCHANT_ID&ac=SV1001&m=1001", survey.getStringExtra("MERCHANTWEBPAGE"));
        // The survey page is opened with in-page back turned off.
        assertTrue(survey.getBooleanExtra("MERCHANTWEBPAGEDISABLEWEBBACK", false));
        // Changing the action after the screen has started changes what the next click does, so
        // the action is read at click time. Action 10 opens the game.
        RRColorVars.getInstance().homeareac_button3_action = "10";
        home.findViewById(R.id.home_btnGiftcard).performClick();
        assertEquals(GameRRSpin.class.getName(), opened(home).getComponent().getClassName());
        RRColorVars.getInstance().homeareac_button4_action = "1";
        home.findViewById(R.id.home_btnspecials).performClick();
        assertEquals(server.url() + "/merchantmenu/mymenu.aspx?c=YOUR_MERCHANT_ID&l=0001", opened(home).getStringExtra("MERCHANTWEBPAGE"));
        // Action 100 sends the click out to the given http address as a VIEW Intent.
        RRColorVars.getInstance().homeareac_button3_action = "100";
        RRColorVars.getInstance().homeareac_button3_http = "http://127.0.0.1/order";
        home.findViewById(R.id.home_btnGiftcard).performClick();
        Intent web = opened(home);
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://127.0.0.1/order", web.getDataString());
    }

    @Test
    public void spinLinkShowsForAMemberWhenTheGameIsLinkedAndOpensTheGame() {
        MRRHomeActivity home = startAs(MARIA);
        // The spin link appears only after the member's data shows the game linked.
        waitFor(() -> shown(home, R.id.home_areag1_btnspin));
        assertOpens(home, R.id.home_areag1_btnspin, GameRRSpin.class);
    }

    @Test
    public void onClickButtonsOpenTheirScreens() {
        MRRHomeActivity visitor = startApp();
        waitFor(() -> shown(visitor, R.id.btnLolLogin));
        assertOpens(visitor, R.id.home_btnbusinessinfo, MRRStoreInfoActivity.class);
        assertOpens(visitor, R.id.home_btnmore, MRRMoreActivity.class);
        assertOpens(visitor, R.id.btnLolLogin, MRRMemberLogin.class);
        assertOpens(visitor, R.id.btnLolEnroll, MRRMemberNew1Activity.class);
        assertOpens(visitor, R.id.btnSetHomeStore, MRRSetHomeStoreActivity.class);
        // Member-only buttons are checked on a second home screen started as Maria.
        MRRHomeActivity member = startAs(MARIA);
        assertOpens(member, R.id.btnLoyaltyMyInfo, MRRMemberInfoActivity.class);
        assertOpens(member, R.id.lblYouHaveRewards, MRRDealsOffersActivity.class);
    }

    @Test
    public void socialLinksShowInRowsOfSixAndOpenTheirLinks() {
        Element sm = Xml.child(merchant("YOUR_MERCHANT_ID"), "sm_buttoninfo");
        // Turns on three more networks. With those the server data already shows, seven buttons
        // are visible: six fill the first row and the seventh wraps to the second.
        for (String net : new String[] {"linkedin", "youtube", "tripad"}) {
            Xml.set(sm, "smb_" + net + "_show", "1");
            Xml.set(sm, "smb_" + net + "_link", "http://127.0.0.1/social/" + net);
        }
        MRRHomeActivity home = startApp();
        assertEquals(6, shownChildren(home, R.id.home_areaf1_a));
        assertEquals(1, shownChildren(home, R.id.home_areaf1_b));
        // The wrapped button is the tripad one, the first child of the second row.
        assertEquals(home.findViewById(R.id.btn_sm1_tripa), ((ViewGroup) home.findViewById(R.id.home_areaf1_b)).getChildAt(0));
        home.findViewById(R.id.btn_sm1_tripa).performClick();
        Intent web = opened(home);
        assertEquals(MRRMenuWeb.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1/social/tripad", web.getStringExtra("MERCHANTWEBPAGE"));
        home.findViewById(R.id.btn_sm1_fb).performClick();
        // The facebook link comes from the existing server data, not from the loop above.
        assertEquals("http://127.0.0.1/social/facebook/cafefiftywest", opened(home).getStringExtra("MERCHANTWEBPAGE"));
    }

    @Test
    public void specialImageDownloadedOnceADayShownAndHiddenByTap() {
        MRRHomeActivity home = startAs(MARIA);
        waitFor(() -> shown(home, R.id.home_areae1_layout));
        ImageView image = home.findViewById(R.id.home_areae1_hpspecialimage);
        Bitmap shownImage = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // The image is scaled to 85% of the screen width, so a 1080-pixel screen gives
        // round(918.0) = 918.
        assertEquals(Math.round(home.getResources().getDisplayMetrics().widthPixels * .85f), shownImage.getWidth());
        image.performClick();
        assertTrue(!shown(home, R.id.home_areae1_layout));
        // The tap both hides the area and drops the bitmap.
        assertNull(((BitmapDrawable) image.getDrawable()).getBitmap());
        synchronized (server) {
            // A changed email shows when the location reload has finished.
            Xml.set(Xml.find(merchant("YOUR_MERCHANT_ID"), "location", "id", "0001"), "feedbackemail", "desk@cafefiftywest.example");
        }
        home.findViewById(R.id.home_btnRefresh).performClick(); // loads the location again, same day
        waitFor(() -> Merchant.getInstance().feedbackemail.equals("desk@cafefiftywest.example"));
        // Waits out the background calls and runs the main looper, so an image download, if one
        // happened, would already be on screen. It must stay hidden on the same day.
        afterBackgroundCalls();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!shown(home, R.id.home_areae1_layout));
    }

    @Test
    public void punchCardShowsPunchesAndOpensMemberPunch() {
        MRRHomeActivity home = startAs(MARIA);
        assertTrue(shown(home, R.id.home_areab1));
        // Shows current over needed punches, here 3 of 10.
        assertEquals("3/10", text(home, R.id.home_areab1_currentneeded));
        assertOpens(home, R.id.home_areab1_btncheckin, MemberPunch.class);
        assertOpens(home, R.id.home_areab1_x, MemberPunch.class);
    }

    @Test
    public void analyticsSendsOneScreenViewUnlessTrackingSwitchedOff() {
        setting("ganalytics_flag", "Y");
        setting("ganalytics_code", "UA-5000-1");
        startApp();
        // One start sends exactly one hit: a screen view with the tracking id and the RRA_Home
        // screen name.
        assertEquals(1, GoogleAnalytics.sentHits().size());
        Map<String, String> hit = GoogleAnalytics.sentHits().get(0);
        assertEquals("screenview", hit.get("t"));
        assertEquals("UA-5000-1", hit.get("tid"));
        assertEquals("RRA_Home", hit.get("cd"));
        PreferenceManager.getDefaultSharedPreferences(context()).edit().putBoolean("trackingPreference", false).commit();
        startApp();
        // With tracking switched off, the second start adds no hit, so the count stays 1.
        assertEquals(1, GoogleAnalytics.sentHits().size());
    }

    // ---- helpers

    /** Changes the member's balance on the server (while the app's calls may run). */
    private static void points(String key, String value) {
        // Locked, since the app's refresh calls may read the server data at the same moment.
        synchronized (server) {
            Xml.set(member("YOUR_MERCHANT_ID", "key", key), "points", value);
        }
    }

    private static boolean shown(Activity a, int id) {
        // Checks only the view's own visibility, not its parents', unlike ContentJobsTest's
        // isShown-based helper.
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static int shownChildren(Activity a, int id) {
        ViewGroup row = a.findViewById(id);
        int n = 0;
        for (int i = 0; i < row.getChildCount(); i++) {
            n += row.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        return n;
    }
}
