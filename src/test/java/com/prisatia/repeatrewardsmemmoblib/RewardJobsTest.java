/*
 * Drives the reward screens from home's Offers button, which opens a different first screen
 * depending on the merchant and member. It is the offers list for the default merchant and VV
 * members, the banked list for VP, and spend-points for member 1003. Each test starts logged in
 * through `startAs`, taps through lists and confirmation dialogs, and checks the server record
 * afterwards: redemptions, history rows, points and spins. Fixture offers are edited in the live
 * server document through `offer`. `startAs` with another merchant changes the merchant constants,
 * so they and the member's fields are reset after each test.
 */
package com.prisatia.repeatrewardsmemmoblib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import merchantstub.Xml;

import org.junit.After;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.w3c.dom.Element;

/** The reward jobs: the offers list and their use, banked rewards, spending points, the spin game. */
public class RewardJobsTest extends AppRun {

    @After
    public void restoreMerchantAndMember() {
        // Tests that log in to the VV or VP merchant change these, and other test classes expect
        // the default merchant.
        Constants.StringConstant.MERCHANT_ID.setthisvlaue("YOUR_MERCHANT_ID");
        Constants.StringConstant.MERCHANT_ACCESSCODE.setthisvlaue("YOUR_MERCHANT_ACCESSCODE");
        RRMember.getInstance().memberLoggedIn = false;
        // These member fields go back to the values the other tests start from.
        RRMember.getInstance().memberRewardStructMeth = "D";
        RRMember.getInstance().memberCurrentPoints = "0";
    }

    @Test
    public void offersList_listsMembersRewardsAndPromotions_andShowsOneWithItsBarcode() {
        MRRHomeActivity home = startAs("MIX-1001-A7Q");
        home.findViewById(R.id.btnOfferAndReward).performClick();
        MRRDealsOffersActivity offers = next(home, MRRDealsOffersActivity.class);
        ListView list = offers.findViewById(R.id.dealsoffers_listview);
        // The list keeps the server's order: the member's reward first, then promotions.
        assertEquals(Arrays.asList("$5 Reward", "Spring Special", "Birthday Treat"), rows(list, "hdrLine1"));

        shadowOf(list).performItemClick(0);
        MRRDealsOffers2Activity detail = next(offers, MRRDealsOffers2Activity.class);
        TextView header = detail.findViewById(R.id.dealsoffers2_offerHDR);
        waitFor(() -> header.getVisibility() == View.VISIBLE);
        assertEquals("$5 Reward", header.getText().toString());
        // The offer's details are loaded into the web view as data, so the test looks for the
        // offer text in that data.
        assertTrue(shadowOf((WebView) detail.findViewById(R.id.dealsoffers2_info)).getLastLoadData().data.contains("5 off any order"));
        assertNotNull(((ImageView) detail.findViewById(R.id.dealsoffers2_viewbarcode)).getDrawable());
    }

    @Test
    public void useNow_redeemsRewardWithCountdown_andItLeavesTheOffers() {
        MRRHomeActivity home = startAs("MERCHANT_VV", "ACCESS_VV", "MIX-3001-VV1");
        home.findViewById(R.id.btnOfferAndReward).performClick();
        MRRDealsOffersActivity offers = next(home, MRRDealsOffersActivity.class);
        ListView list = offers.findViewById(R.id.dealsoffers_listview);
        assertEquals(Arrays.asList("Free breakfast plate", "Pancake Tuesday"), rows(list, "hdrLine1"));

        shadowOf(list).performItemClick(0);
        MRRDealsOffers2a detail = next(offers, MRRDealsOffers2a.class);
        View useNow = detail.findViewById(R.id.dealsoffers2a_btnUseNow);
        waitFor(() -> useNow.getVisibility() == View.VISIBLE);
        useNow.performClick();
        // Redeeming asks for confirmation first; `confirm` checks the text and taps OK.
        confirm("Are you sure you wish to redeem this item?");
        TextView countdown = detail.findViewById(R.id.dealsoffers2a_countdown);
        waitFor(() -> countdown.getVisibility() == View.VISIBLE);
        // Once the countdown shows, the Use Now button is hidden so the reward can't be redeemed
        // twice.
        assertEquals(View.GONE, useNow.getVisibility());
        assertEquals("Show this screen to the cashier: Free breakfast plate.",
                text(detail, R.id.dealsoffers2a_countdown2));
        waitFor(() -> countdown.getText().toString().startsWith("Time Remaining: 4:"));

        // The Up button asks before leaving; back on the list, the used reward is gone.
        shadowOf(detail).clickMenuItem(android.R.id.home);
        confirm("Are you sure you wish to leave this page?");
        MRRDealsOffersActivity again = next(detail, MRRDealsOffersActivity.class);
        assertEquals(Arrays.asList("Pancake Tuesday"), rows(again.findViewById(R.id.dealsoffers_listview), "hdrLine1"));
        Element member = member("MERCHANT_VV", "key", "MIX-3001-VV1");
        // The server recorded the redemption with its certificate and added a history row of type
        // "R".
        assertEquals("SSD3001", Xml.child(Xml.child(member, "redemptions"), "redemption").getAttribute("cert"));
        assertEquals("R", Xml.child(Xml.child(member, "history"), "tran").getAttribute("type"));
    }

    @Test
    public void bankedRewards_redeemNowDeductsPointsAndShowsCertificate() {
        MRRHomeActivity home = startAs("MERCHANT_VP", "ACCESS_VP", "MIX-2001-VP1");
        home.findViewById(R.id.btnOfferAndReward).performClick();
        MRRMemberBanked banked = next(home, MRRMemberBanked.class);
        ListView list = banked.findViewById(R.id.memberbanked_listview);
        // Only the first banked reward is affordable, so only its row says "Available!".
        assertEquals(Arrays.asList("Free side salad", "$8.00 Certificate"), rows(list, "myOfferText"));
        assertEquals(Arrays.asList("Available!", ""), rows(list, "myOfferAvailable"));

        shadowOf(list).performItemClick(0);
        MRRMemberBanked2 detail = next(banked, MRRMemberBanked2.class);
        View redeem = detail.findViewById(R.id.memberbanked2_btnRedeemNow);
        waitFor(() -> redeem.getVisibility() == View.VISIBLE);
        // The member has 7 points and this reward costs 5, as the history row below shows, so 7 −
        // 5 leaves 2.
        assertEquals("Balance After Redemption:  2  points  ", text(detail, R.id.memberbanked2_lblNewBalance));
        redeem.performClick();
        // The confirmation text doubles as the warning that tapping OK uses the reward.
        confirm("Redeem only in front of the cashier. The reward is used once you tap OK.");
        waitFor(() -> detail.findViewById(R.id.memberbanked2_countdown).getVisibility() == View.VISIBLE);
        assertEquals("Certificate Number:  2001-1", text(detail, R.id.memberbanked2_countdown3));
        assertEquals("Show this screen to the cashier to receive: Free side salad.", text(detail, R.id.memberbanked2_countdown2));
        assertEquals("2", RRMember.getInstance().memberCurrentPoints);
        Element member = member("MERCHANT_VP", "key", "MIX-2001-VP1");
        assertEquals("2", Xml.text(member, "points"));
        assertEquals("-5", Xml.child(Xml.child(member, "history"), "tran").getAttribute("points"));
        assertEquals("2001-1", Xml.child(Xml.child(member, "redemptions"), "redemption").getAttribute("cert"));
    }

    @Test
    public void spendingPoints_unlockDeductsPoints_andTheOfferJoinsYourOffers() {
        MRRHomeActivity home = startAs("MIX-1003-K2B");
        home.findViewById(R.id.btnOfferAndReward).performClick();
        // The controller is kept so the screen can be paused and resumed after the unlock.
        ActivityController<BankedSpend> spendScreen = nextController(home, BankedSpend.class);
        BankedSpend spend = spendScreen.get();
        ListView list = spend.findViewById(R.id.bankedspend_listview);
        assertEquals(Arrays.asList("Available!", "Available!"), rows(list, "myOfferAvailable"));

        shadowOf(list).performItemClick(1);
        BankedSpend2 detail = next(spend, BankedSpend2.class);
        View unlock = detail.findViewById(R.id.bankedspend2_btnRedeemNow);
        waitFor(() -> unlock.getVisibility() == View.VISIBLE);
        // Unlocking the second offer leaves 60 points, the balance the server holds at the end.
        assertEquals("Balance After Unlocking:  60  points  ", text(detail, R.id.bankedspend2_lblNewBalance));
        unlock.performClick();
        confirm("Show this screen to the cashier before you tap OK.\n\nAre you sure?");
        // The thank-you dialog comes after the server replies, so the test waits for a dialog with
        // that title.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString().equals("Thank You!"));
        confirm("You have unlocked $10 off. Find it under Your Rewards & Offers.");
        assertTrue(detail.isFinishing());

        // Pausing and resuming makes the screen reload. It shows 60 points, and neither row is
        // marked available any more.
        spendScreen.pause().resume();
        waitFor(() -> text(spend, R.id.bankedspend_hdr1).equals("Current Points:  60") && rows(list, "myOfferAvailable").equals(Arrays.asList("", "")));
        spend.findViewById(R.id.bankedspend_btnvewoffer).performClick();
        MRRDealsOffersActivity offers = next(spend, MRRDealsOffersActivity.class);
        assertTrue(rows(offers.findViewById(R.id.dealsoffers_listview), "hdrLine1").contains("$10 off"));
        assertEquals("60", Xml.text(member("YOUR_MERCHANT_ID", "key", "MIX-1003-K2B"), "points"));
    }

    @Test
    public void spinGame_flingStopsOnAWedgeAndWinsItsPrize_onceADay() {
        MRRHomeActivity home = startAs("MIX-1001-A7Q");
        GameRRSpin game = spinScreen(home);
        assertEquals("Spin the Wheel", text(game, R.id.rrspin_title));
        ImageView wheel = game.findViewById(R.id.rrspin_image_ring);
        float cx = wheel.getWidth() / 2f;
        float cy = wheel.getHeight() / 2f;
        // Five points run across the wheel above its centre, 50 px apart, and `swipe` sends them
        // 10 ms apart.
        swipe(wheel, new float[][] {{cx - 100, cy - 100}, {cx - 50, cy - 100}, {cx, cy - 100}, {cx + 50, cy - 100}, {cx + 100, cy - 100}});
        TextView prize = game.findViewById(R.id.rrspin_offer_mainoffer);
        waitFor(() -> prize.getVisibility() == View.VISIBLE && prize.getText().length() > 0);

        String wedge = text(game, R.id.currentwedge);
        Element member = member("YOUR_MERCHANT_ID", "key", "MIX-1001-A7Q");
        // The server keeps one spin record per spin with the wedge and promo code, which the
        // screen must match.
        Element spin = Xml.child(Xml.child(member, "spins"), "spin");
        assertEquals(wedge, spin.getAttribute("wedge"));
        // The prize text is the fixture's text for the wedge whose `n` equals the wedge the screen
        // shows.
        assertEquals(Xml.find(member.getOwnerDocument().getDocumentElement(), "wedge", "n", wedge).getTextContent(), prize.getText().toString());
        assertEquals("Promo Code:\n " + spin.getAttribute("code"), text(game, R.id.rrspin_offer_promoCode));
        // The expiry is seven days on: 7 × 86,400,000 ms, formatted as MM/dd/yyyy.
        assertEquals("Expires:\n " + new SimpleDateFormat("MM/dd/yyyy").format(new Date(System.currentTimeMillis() + 7 * 86400000L)),
                text(game, R.id.rrspin_offer_expires));

        // This button opens the game again, and a second spin on the same day is refused.
        game.findViewById(R.id.main_btn1).performClick();
        GameRRSpin again = next(game, GameRRSpin.class);
        TextView refused = again.findViewById(R.id.rrspin_offer_mainoffer);
        waitFor(() -> refused.getVisibility() == View.VISIBLE);
        assertEquals("You have already spun the wheel for today.\n\n Please try again tomorrow.", refused.getText().toString());
    }

    // ---- faults and rules the jobs rest on

    @Test
    public void spinGame_wheelStoppingAt300Degrees_winsWedge3() {
        MRRHomeActivity home = startAs("MIX-1001-A7Q");
        GameRRSpin game = spinScreen(home);
        ImageView wheel = game.findViewById(R.id.rrspin_image_ring);
        // a straight up-right swipe (no net fling speed) turning the wheel from 300 to 0 degrees
        float cx = wheel.getWidth() / 2f;
        float cy = wheel.getHeight() / 2f;
        float k = 100;
        float[][] points = new float[7][];
        for (int i = 0; i < points.length; i++) {
            // The divisor is `length − 2` = 5, so t runs 36.6 at i=0, 100 at i=5 and 112.68 at
            // i=6. Each point is (cx + t, cy + 100 − t), so every offset's x and y add up to 100
            // and the points fall on one straight line.
            float t = 0.366f * k + (k - 0.366f * k) * i / (points.length - 2);
            points[i] = new float[] {cx + t, cy - (t - k)};
        }
        swipe(wheel, points);
        TextView prize = game.findViewById(R.id.rrspin_offer_mainoffer);
        waitFor(() -> prize.getVisibility() == View.VISIBLE && prize.getText().length() > 0);
        assertEquals("3", text(game, R.id.currentwedge));
        assertEquals("$1 off a drink", prize.getText().toString());
        // The promo code is checked only by its fixed start, since the rest differs from run to
        // run.
        assertTrue(text(game, R.id.rrspin_offer_promoCode).startsWith("Promo Code:\n W3-1001-"));
    }

    @Test
    public void offerDetail_withoutBarcode_hidesTheBarcodeView() {
        MRRHomeActivity home = startAs("MIX-1001-A7Q");
        home.findViewById(R.id.btnOfferAndReward).performClick();
        MRRDealsOffersActivity offers = next(home, MRRDealsOffersActivity.class);
        ListView list = offers.findViewById(R.id.dealsoffers_listview);
        waitFor(() -> list.getAdapter() != null);
        // Row 2 is the promotion the fixture gives no barcode, so both the barcode and its
        // not-found view stay hidden.
        shadowOf(list).performItemClick(2);
        MRRDealsOffers2Activity detail = next(offers, MRRDealsOffers2Activity.class);
        waitFor(() -> detail.findViewById(R.id.dealsoffers2_offerHDR).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, detail.findViewById(R.id.dealsoffers2_viewbarcode).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.dealsoffers2_notfound).getVisibility());
    }

    @Test
    public void bankedRewards_notEnoughPoints_showsWhenAvailable() {
        MRRMemberBanked2 detail = bankedOffer(1);
        waitFor(() -> detail.findViewById(R.id.memberbanked2_theOfferNotAvail).getVisibility() == View.VISIBLE);
        // The second banked reward needs 10 points and the member has 7, so it shows when it
        // becomes available and has no redeem button.
        assertEquals("Available at:  10 points", text(detail, R.id.memberbanked2_theOfferNotAvail));
        assertEquals(View.GONE, detail.findViewById(R.id.memberbanked2_btnRedeemNow).getVisibility());
    }

    @Test
    public void bankedRewards_redeemWarningWithPercentIsShownAsItIs() {
        // The reward's warning is edited in the live fixture to contain a percent sign, and the
        // dialog must show it character for character.
        Xml.set(offer("MERCHANT_VP", "bankedOffers", "V1"), "warning", "Good for 20% off");
        MRRMemberBanked2 detail = bankedOffer(0);
        View redeem = detail.findViewById(R.id.memberbanked2_btnRedeemNow);
        waitFor(() -> redeem.getVisibility() == View.VISIBLE);
        redeem.performClick();
        assertEquals("Good for 20% off", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void dollarOffersOf1000_listedOnSpendPointsAndOpenOnTheBankedReward() {
        offer("YOUR_MERCHANT_ID", "spendOffers", "S2").setAttribute("dollar", "1000");
        offer("MERCHANT_VP", "bankedOffers", "V2").setAttribute("dollar", "1000");
        MRRHomeActivity home = startAs("MIX-1003-K2B");
        home.findViewById(R.id.btnOfferAndReward).performClick();
        BankedSpend spend = next(home, BankedSpend.class);
        // A `dollar` value of 1000 is listed with two decimals on the spend screen.
        assertEquals("$1000.00 Certificate", rows(spend.findViewById(R.id.bankedspend_listview), "myOfferText").get(1));
        // The VP reward with the same dollar value still opens on its detail screen and shows the
        // 10-point requirement.
        MRRMemberBanked2 detail = bankedOffer(1);
        waitFor(() -> detail.findViewById(R.id.memberbanked2_theOfferNotAvail).getVisibility() == View.VISIBLE);
        assertEquals("Available at:  10 points", text(detail, R.id.memberbanked2_theOfferNotAvail));
    }

    @Test
    public void useNow_promotionIsUsedByItsKey_andLeavesTheMembersOffers() {
        MRRHomeActivity home = startAs("MERCHANT_VV", "ACCESS_VV", "MIX-3001-VV1");
        home.findViewById(R.id.btnOfferAndReward).performClick();
        MRRDealsOffersActivity offers = next(home, MRRDealsOffersActivity.class);
        ListView list = offers.findViewById(R.id.dealsoffers_listview);
        waitFor(() -> list.getAdapter() != null);
        // Row 1 is the promotion; once used, only the member's reward stays on the list.
        shadowOf(list).performItemClick(1);
        MRRDealsOffers2a detail = next(offers, MRRDealsOffers2a.class);
        View useNow = detail.findViewById(R.id.dealsoffers2a_btnUseNow);
        waitFor(() -> useNow.getVisibility() == View.VISIBLE);
        useNow.performClick();
        confirm("Are you sure you wish to redeem this item?");
        waitFor(() -> detail.findViewById(R.id.dealsoffers2a_countdown).getVisibility() == View.VISIBLE);
        assertEquals("Show this screen to the cashier: Pancake Tuesday.", text(detail, R.id.dealsoffers2a_countdown2));
        shadowOf(detail).clickMenuItem(android.R.id.home);
        confirm("Are you sure you wish to leave this page?");
        MRRDealsOffersActivity again = next(detail, MRRDealsOffersActivity.class);
        assertEquals(Arrays.asList("Free breakfast plate"), rows(again.findViewById(R.id.dealsoffers_listview), "hdrLine1"));
    }

    @Test
    public void offersAndSpin_visitorIsSentToTheLoginPanel() {
        MRRHomeActivity home = startApp();
        GameRRSpin game = spinScreen(home);
        // A visitor's game closes at once and the offers screen opens in its place, showing the
        // panel meant for visitors and hiding the loyalty view.
        assertTrue(game.isFinishing());
        MRRDealsOffersActivity offers = next(game, MRRDealsOffersActivity.class);
        assertEquals(View.VISIBLE, offers.findViewById(R.id.dealsoffers_iscrollnonl).getVisibility());
        assertEquals(View.GONE, offers.findViewById(R.id.dealsoffers_iviewloyalty).getVisibility());
    }


    // ---- helpers

    /** The VP member's banked reward in this row of the list, opened. */
    private static MRRMemberBanked2 bankedOffer(int row) {
        // `startAs` starts a fresh home each time, so each call begins from the VP member's banked
        // list.
        MRRHomeActivity home = startAs("MERCHANT_VP", "ACCESS_VP", "MIX-2001-VP1");
        home.findViewById(R.id.btnOfferAndReward).performClick();
        MRRMemberBanked banked = next(home, MRRMemberBanked.class);
        ListView list = banked.findViewById(R.id.memberbanked_listview);
        waitFor(() -> list.getAdapter() != null);
        shadowOf(list).performItemClick(row);
        return next(banked, MRRMemberBanked2.class);
    }

    private static Element offer(String merchant, String offers, String key) {
        // Finds the offer with this `key` under the merchant's offers element in the live stub
        // document; changes to it show in the next reply.
        return Xml.find(Xml.child(merchant(merchant), offers), "offer", "key", key);
    }

    /** The game from the More screen's button (the action bar's info item opens More). */
    private static GameRRSpin spinScreen(MRRHomeActivity home) {
        // The action bar's info item opens More, and More's game button opens the spin game.
        shadowOf(home).clickMenuItem(R.id.action_gomenuinfo);
        MRRMoreActivity more = next(home, MRRMoreActivity.class);
        more.findViewById(R.id.more_btnGameWS).performClick();
        GameRRSpin game = next(more, GameRRSpin.class);
        // Only a logged-in member gets the game layout; a visitor's game closes, so waiting for it
        // would never end.
        if (RRMember.getInstance().memberLoggedIn) {
            waitFor(() -> game.findViewById(R.id.rrspin_layout2).getVisibility() == View.VISIBLE);
        }
        return game;
    }

    /** Touches the wheel along the points (down, moves, up), 10 ms apart, as the touch listener receives them. */
    private static void swipe(View wheel, float[][] points) {
        // All events share this down time, and each event's time is 10 ms after the one before.
        long t0 = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i++) {
            // The first point is a down, the last an up and any between are moves; with only two
            // points there would be no move.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(t0, t0 + 10L * i, action, points[i][0], points[i][1], 0);
            wheel.dispatchTouchEvent(e);
            // Each event goes back to the `MotionEvent` pool after dispatch.
            e.recycle();
        }
    }

    /** Checks the open dialog's message and taps its OK. */
    private static void confirm(String message) {
        // The latest dialog must be the one the last click opened.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work that OK's click posts before the caller's next
        // check.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The list's rows (waiting for them), one field each. */
    @SuppressWarnings("unchecked")
    private static List<String> rows(ListView list, String field) {
        waitFor(() -> list.getAdapter() != null);
        List<String> values = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The adapter's items are maps from field name to text, and the requested field is
            // read from each row.
            values.add(((Map<String, String>) list.getAdapter().getItem(i)).get(field));
        }
        return values;
    }
}
