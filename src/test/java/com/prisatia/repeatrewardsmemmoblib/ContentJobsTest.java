/*
 * Drives the merchant content screens end to end under Robolectric and checks what each screen
 * shows or which Intent it starts. Each test edits the test server's XML data under the server's
 * lock, starts the app through the AppRun base class, and clicks through from the home or More
 * screen. Helpers at the bottom stand in for real touches: tapping list rows through their
 * adapter, following web links through the WebViewClient, and picking a calendar day through its
 * accessibility node. The @After step clears the member login and merchant id and restarts the
 * process, so later tests start as a visitor of the default merchant.
 */
package com.prisatia.repeatrewardsmemmoblib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;
import android.webkit.WebView;
import android.widget.CalendarView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;

import merchantstub.Xml;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Merchant content: specials, products, calendar, store info, home store, More, web pages, test images. */
public class ContentJobsTest extends AppRun {

    /**
     * Runs after every test, including those that log in or change the merchant id. Otherwise that
     * state would carry into the next test.
     */
    @After
    public void forgetMemberAndStore() throws Exception {
        RRMember.getInstance().memberLoggedIn = false;
        Constants.StringConstant.MERCHANT_ID.setthisvlaue("YOUR_MERCHANT_ID");
        // Runs after both statics are reset, so the restarted app starts from the default merchant
        // id and not one a test set.
        processRestart();
    }

    @Test
    public void specialsListTheCurrentDealsAndOpenOne() {
        // The lock keeps this edit from overlapping a server call the app may be making on another
        // thread.
        synchronized (server) {
            // Moves deal D2's expiry into the past, so the list is expected to hold one deal and
            // not two.
            Xml.find(server.data().getDocumentElement(), "deal", "key", "D2").setAttribute("expire", "20200101");
        }
        MRRHomeActivity home = startApp();
        home.findViewById(R.id.home_btnspecials).performClick();
        MRRSpecialsActivity specials = next(home, MRRSpecialsActivity.class);
        ListView list = (ListView) specials.findViewById(R.id.specials_listview);
        // The adapter is set only once the server's reply has been handled, so it is null until
        // then.
        waitFor(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        // tap returns the row the adapter built, so the header is read from the same row that was
        // clicked.
        assertEquals("Half price iced drinks", text(tap(list, 0), R.id.specials_hdrLine2));

        MRRSpecials2Activity deal = next(specials, MRRSpecials2Activity.class);
        WebView web = (WebView) deal.findViewById(R.id.specials2_info);
        // The deal page is handed to the WebView as data and not by URL, so the shadow's last load
        // data holds the HTML.
        waitFor(() -> shadowOf(web).getLastLoadData() != null);
        String page = shadowOf(web).getLastLoadData().data;
        assertTrue(page, page.contains("Happy Hour") && page.contains("weekdays from 2pm to 4pm") && page.contains("HAPPYHOUR"));
        // The not-found view stays hidden when the tapped deal was found.
        assertEquals(View.GONE, deal.findViewById(R.id.specials2_notfound).getVisibility());
    }

    @Test
    public void productsListCategoriesThenItemsWithPrices() {
        MRRHomeActivity home = startApp();
        home.findViewById(R.id.home_btnproducts).performClick();
        MRRProduct1Activity categories = next(home, MRRProduct1Activity.class);
        ListView list = (ListView) categories.findViewById(R.id.products1_listview);
        waitFor(() -> list.getAdapter() != null);
        // Two categories. Position 1 is expected to be Bakery, which is checked on the next
        // screen.
        assertEquals(2, list.getAdapter().getCount());
        tap(list, 1);

        MRRProduct2Activity items = next(categories, MRRProduct2Activity.class);
        assertEquals("Bakery", text(items, R.id.product2_category));
        ListView list2 = (ListView) items.findViewById(R.id.products2_listview);
        waitFor(() -> list2.getAdapter() != null);
        // Passing a null convertView makes the adapter build a fresh row, whether or not the
        // ListView has laid out its children.
        View croissant = list2.getAdapter().getView(0, null, list2);
        assertEquals("Croissant", text(croissant, R.id.product2_menu_name));
        assertEquals("Butter croissant", text(croissant, R.id.product2_menu_desc));
        assertEquals("$2.95", text(croissant, R.id.product2_menu_price));
        // The second item has no price, so its price field is empty.
        assertEquals("", text(list2.getAdapter().getView(1, null, list2), R.id.product2_menu_price));
    }

    @Test
    public void calendarShowsTheDaysEventsAndOpensOne() throws Exception {
        Calendar day = Calendar.getInstance();
        // Picks the 15th of the current month, or the 16th when today is the 15th, so the picked
        // day is never today. If today is the 15th, event E2 moves to the 16th. Opening the
        // calendar on today then finds no events.
        day.set(Calendar.DAY_OF_MONTH, day.get(Calendar.DAY_OF_MONTH) == 15 ? 16 : 15);
        // E2's date attribute is written in yyyyMMdd form.
        String picked = new SimpleDateFormat("yyyyMMdd").format(day.getTime());
        synchronized (server) {
            Xml.find(server.data().getDocumentElement(), "event", "id", "E2").setAttribute("date", picked);
        }
        MRRMoreActivity more = more(startApp());
        button(more, "Events").performClick();
        MRRCalendarActivity calendar = next(more, MRRCalendarActivity.class);
        // Opening the calendar loads today's events first. This toast shows that load finished
        // empty before another day is picked.
        waitFor(() -> ShadowToast.showedToast("No Events Found"));

        pickDay((CalendarView) calendar.findViewById(R.id.calendarView1), day);
        ListView list = (ListView) calendar.findViewById(R.id.calendar_listview);
        // The list turns visible only after the picked day's events arrive.
        waitFor(() -> list.getVisibility() == View.VISIBLE);
        // The date label uses MM/dd/yyyy, while the server data uses yyyyMMdd.
        assertEquals(new SimpleDateFormat("MM/dd/yyyy").format(day.getTime()), text(calendar, R.id.calendar_date));
        assertEquals("Latte Art Class", list.getAdapter().getItem(0));
        tap(list, 0);

        MRRCalendar2Activity event = next(calendar, MRRCalendar2Activity.class);
        assertEquals(new SimpleDateFormat("MM/dd/yyyy").format(day.getTime()), text(event, R.id.calendar2_date));
        assertEquals("Latte Art Class", text(event, R.id.calendar2_hdr));
        assertEquals("Learn latte art with our baristas.\nSign up in store.", text(event, R.id.calendar2_dtl));
    }

    @Test
    public void storeInfoShowsTheStoreAndCallsOrVisitsIt() {
        MRRHomeActivity home = startApp();
        home.findViewById(R.id.home_btnbusinessinfo).performClick();
        MRRStoreInfoActivity info = next(home, MRRStoreInfoActivity.class);
        // The call button turns visible only after the store data loads, so it serves as the ready
        // signal.
        waitFor(() -> info.findViewById(R.id.storeinfo_callus).getVisibility() == View.VISIBLE);
        assertEquals("Cafe Fifty West - Westwood", text(info, R.id.storeinfo_storename));
        assertEquals("Mon-Fri 7am - 9pm", text(info, R.id.storeinfo_hours1));
        assertEquals("Suite 5", text(info, R.id.storeinfo_A2));
        // The expected text keeps the exact spacing the screen puts between state and ZIP.
        assertEquals("CA,   90024", text(info, R.id.storeinfo_A4));
        assertEquals("(310) 555-0150", text(info, R.id.storeinfo_phone));

        info.findViewById(R.id.storeinfo_callus).performClick();
        // getNextStartedActivity removes the Intent it returns, so each click is checked against
        // its own Intent.
        Intent call = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        // The dial URI carries digits only, taken from the formatted number shown above.
        assertEquals("tel:3105550150", call.getDataString());
        info.findViewById(R.id.storeinfo_visitus).performClick();
        Intent visit = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, visit.getAction());
        assertEquals("http://127.0.0.1/cafefiftywest", visit.getDataString());
    }

    /** Also the mends: the second address line comes back, and the home screen loads the saved store after a restart. */
    @Test
    public void homeStoreChosenIsSavedAndShownOnHomeAfterRestart() throws Exception {
        // granted, so neither home start asks for it between two screens
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MRRHomeActivity home = startApp();
        home.findViewById(R.id.btnSetHomeStore).performClick();
        MRRSetHomeStoreActivity store = next(home, MRRSetHomeStoreActivity.class);
        Spinner spinner = (Spinner) store.findViewById(R.id.sethomestore_spinner_store);
        // Waits for the spinner and for the selected-store label, since both fill in after the
        // store list loads.
        waitFor(() -> spinner.getVisibility() == View.VISIBLE && !text(store, R.id.sethomestore_selectedStore).isEmpty());
        assertEquals(0, spinner.getSelectedItemPosition());
        assertEquals("Cafe Fifty West - Westwood", text(store, R.id.sethomestore_selectedStore));

        // Choosing position 1 (Santa Monica) should save its id 0002 and hide the second address
        // line, which that store lacks.
        spinner.setSelection(1);
        waitFor(() -> text(store, R.id.sethomestore_selectedStore).endsWith("Santa Monica"));
        assertEquals(View.GONE, store.findViewById(R.id.sethomestore_A2).getVisibility());
        assertEquals("0002", store.getSharedPreferences("RRInfoSaved", 0).getString("nonloyalSavedLocation", ""));
        // Switching back shows the second address line again. This checks that a later choice
        // undoes an earlier one.
        spinner.setSelection(0);
        waitFor(() -> text(store, R.id.sethomestore_selectedStore).endsWith("Westwood"));
        assertEquals(View.VISIBLE, store.findViewById(R.id.sethomestore_A2).getVisibility());
        // Ends on Santa Monica, so the restart below has a non-default choice to restore.
        spinner.setSelection(1);
        waitFor(() -> text(store, R.id.sethomestore_selectedStore).endsWith("Santa Monica"));

        // The restart drops in-memory state, so the home screen can only learn the store from the
        // saved preference.
        processRestart();
        MRRHomeActivity again = startApp();
        // The name is filled in after the store loads, hence the wait and not a direct assert.
        waitFor(() -> text(again, R.id.locationName).equals("Cafe Fifty West - Santa Monica"));
        assertEquals("0002", again.getSharedPreferences("RRInfoSaved", 0).getString("nonloyalSavedLocation", ""));
    }

    @Test
    public void moreButtonsOpenTheirScreensAndPages() {
        MRRMoreActivity more = more(startApp());
        assertEquals("Products", button(more, "Products").getText().toString());
        assertStarts(more, "Specials", MRRSpecialsActivity.class);
        assertStarts(more, "Events", MRRCalendarActivity.class);
        assertStarts(more, "About Us", MRRInfoAboutActivity.class);
        assertStarts(more, "Loyalty Program", MRRInfoLoyaltyActivity.class);
        assertStarts(more, "Contact Us", MRRInfoFeedback1Activity.class);
        assertStarts(more, "App Feedback", MRRInfoFeedback2Activity.class);
        assertStarts(more, "Terms & Conditions", MRRInfoAckActivity.class);
        assertStarts(more, "Settings", MRRSettingsActivity.class);
        assertStarts(more, "Spin and Win", GameRRSpin.class);
        // With the default product-menu setting, Products opens the in-app web screen. The menu
        // URL is built from merchant id and location 0001.
        Intent menu = assertStarts(more, "Products", MRRMenuWeb.class);
        assertEquals(server.url() + "/merchantmenu/mymenu.aspx?c=YOUR_MERCHANT_ID&l=0001", menu.getStringExtra("MERCHANTWEBPAGE"));
        button(more, "Order Online").performClick();
        assertEquals("http://127.0.0.1/order", shadowOf(more).getNextStartedActivity().getDataString());
        // As a visitor, Refer a Friend, Log out and Test Images stay hidden. isShown also checks
        // the buttons' parents.
        assertFalse(shown(more, R.id.more_btnReferAFriend) || shown(more, R.id.more_btnlogout) || shown(more, R.id.more_btntestimages));

        synchronized (server) {
            // Option 1 with an http address is expected to send Products out to that address.
            setting("productmenu_option", "1");
            setting("productmenu_option_http", "http://127.0.0.1/menu.html");
        }
        // A fresh home and More screen are started so the changed settings are read.
        more = more(startApp());
        button(more, "Products").performClick();
        Intent outside = shadowOf(more).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("http://127.0.0.1/menu.html", outside.getDataString());
    }

    @Test
    public void moreOpensTestLocationForATestMerchant() throws Exception {
        synchronized (server) {
            // Gives the merchant in the server data the id 30027, so the app started with that id
            // finds it.
            merchant("YOUR_MERCHANT_ID").setAttribute("id", "30027");
        }
        // the merchant's app for merchant 30027: Reward's settings with that id
        Constants.StringConstant.MERCHANT_APPDESIGNTYPE.setthisvlaue("C");
        // The restart makes the app start over with design type C set.
        processRestart();
        MRRMoreActivity more = more(startApp("30027", "YOUR_MERCHANT_ACCESSCODE"));
        assertStarts(more, "Test Location", TestFindLoc.class);
    }

    /** Also the survey button, shown when the member's GetSMMemberInfo says so, opening the survey page. */
    @Test
    public void referAFriendPageOpensFromMoreAndClosesOnBack() {
        // Logged in, so the logout button and the member's own links show.
        MRRMoreActivity more = more(startAs("MIX-1001-A7Q"));
        assertTrue(shown(more, R.id.more_btnlogout));
        button(more, "Refer a Friend").performClick();
        MRRMenuWeb page = next(more, MRRMenuWeb.class);
        WebView web = (WebView) page.findViewById(R.id.mainwebgo_merchsite);
        // Member 1001's URL carries its access code RAF1001. loaded records this page as the only
        // history entry.
        assertEquals(server.url() + "/myrepeat/rr_referafriend.aspx?c=YOUR_MERCHANT_ID&ac=RAF1001&src=MOB&m=1001", loaded(web));
        // The link is followed but never recorded by loaded, so history keeps one entry.
        follow(web, "http://127.0.0.1/myrepeat/sent");
        // With a single history entry there is no page to go back to, so back closes the screen.
        page.onBackPressed();
        assertTrue(page.isFinishing());

        // The survey button appears only after the member's info says to show it, so it is
        // awaited.
        waitFor(() -> shown(more, R.id.more_btnSurvey));
        button(more, "Survey").performClick();
        WebView survey = (WebView) next(more, MRRMenuWeb.class).findViewById(R.id.mainwebgo_merchsite);
        assertEquals(server.url() + "/srv3/surveyv2.aspx?c=YOUR_MERCHANT_ID&ac=SV1001&m=1001", loaded(survey));
    }

    @Test
    public void webPageLoadsFollowsLinksSendsPdfOutAndGoesBack() {
        MRRMoreActivity more = more(startApp());
        button(more, "Products").performClick();
        MRRMenuWeb page = next(more, MRRMenuWeb.class);
        WebView web = (WebView) page.findViewById(R.id.mainwebgo_merchsite);
        String first = server.url() + "/merchantmenu/mymenu.aspx?c=YOUR_MERCHANT_ID&l=0001";
        // Recording the first page gives back something to return to later.
        assertEquals(first, loaded(web));
        follow(web, "http://127.0.0.1/menu/drinks");
        // The client loaded the link in the same WebView, and loaded records it as a second
        // history entry.
        assertEquals("http://127.0.0.1/menu/drinks", loaded(web));
        // A .pdf link is not loaded in the view. It leaves the app as a VIEW Intent typed
        // application/pdf.
        follow(web, "http://127.0.0.1/menu/allergens.pdf");
        Intent pdf = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, pdf.getAction());
        assertEquals("application/pdf", pdf.getType());
        assertEquals("http://127.0.0.1/menu/allergens.pdf", pdf.getDataString());

        // Two history entries, so the first back steps to the first page and keeps the screen
        // open.
        page.onBackPressed();
        assertFalse(page.isFinishing());
        assertEquals(first, web.getUrl());
        // One entry left, so this back closes the screen.
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void testImagesShowALocationsImagesOrSayNone() {
        synchronized (server) {
            member("YOUR_MERCHANT_ID", "key", "MIX-1001-A7Q").setAttribute("display", "999999999999"); // a staff card
        }
        // The staff card set above is what makes the Test Images button available.
        MRRMoreActivity more = more(startAs("MIX-1001-A7Q"));
        button(more, "Test Images").performClick();
        // A controller, not just the activity, so the lifecycle can be driven at the end.
        ActivityController<MRRTestImages> screen = nextController(more, MRRTestImages.class);
        MRRTestImages images = screen.get();
        waitFor(() -> shown(images, R.id.testimages_viewtest1));
        assertTrue(shown(images, R.id.testimages_viewtest2));
        // The first location is expected to have two test images, so the third view stays hidden.
        assertFalse(shown(images, R.id.testimages_viewtest3));
        images.findViewById(R.id.testimages_viewtest1).performClick();
        waitFor(() -> shown(images, R.id.testimages_areae1_layout));

        ((Spinner) images.findViewById(R.id.testimages_spinner_store)).setSelection(1);
        // The second store has no images, so the toast appears and the image buttons hide.
        waitFor(() -> ShadowToast.showedToast("No images have been loaded on the merchant site"));
        assertFalse(shown(images, R.id.testimages_viewtest1));
        // Pausing and resuming must keep the store spinner on screen.
        screen.pause().resume();
        assertTrue(shown(images, R.id.testimages_spinner_store));
    }

    // ---- helpers

    /** The page the web view loaded, which the web engine then keeps in its history. */
    private static String loaded(WebView web) {
        // Each call pushes one more history entry, so calling it twice for a page would change how
        // many back presses close the screen.
        shadowOf(web).pushEntryToHistory(shadowOf(web).getLastLoadedUrl());
        return shadowOf(web).getLastLoadedUrl();
    }

    /** A tap on a link: the web view asks its client first. */
    private static void follow(WebView web, String url) {
        // The client must return true, meaning it handled the URL itself. A false return fails the
        // test here.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url));
    }

    /**
     * Uses the label as the assertion message, so a failure names the button. The started Intent
     * is returned for more checks.
     */
    private static Intent assertStarts(Activity from, String label, Class<?> screen) {
        button(from, label).performClick();
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(label, screen.getName(), started.getComponent().getClassName());
        return started;
    }

    /**
     * isShown is true only when the view and all its parents are visible. HomeJobsTest's shown
     * checks the view's own visibility alone.
     */
    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).isShown();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** A tap on a list row: the row's view goes to the list's click listener. */
    private static View tap(ListView list, int position) {
        // Builds the row through the adapter, so this works before the ListView lays out its
        // children. The adapter's item id goes to the click listener, as a real tap would send it.
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
        return row;
    }

    /**
     * The calendar turned to the day's month (its own clock is Robolectric's, not today), then a tap on the day
     * through the day's accessibility node in that month's view.
     */
    private static void pickDay(CalendarView calendar, Calendar day) {
        calendar.setDate(day.getTimeInMillis());
        // Lets the calendar's main-thread work run for 100 ms so it shows the day's month before
        // its views are searched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View month = monthView(calendar, day);
        // The accessibility provider's virtual view ids are day numbers, so day 16 is clicked as
        // id 16.
        assertTrue(month.getAccessibilityNodeProvider().performAction(day.get(Calendar.DAY_OF_MONTH), AccessibilityNodeInfo.ACTION_CLICK, null));
    }

    /**
     * Searches depth first for the view whose day node's description ends in the picked month and
     * year, such as the full month name and year. Neighbouring months' views have nodes for the
     * same day number too. Returns null when no view matches.
     */
    private static View monthView(View v, Calendar day) {
        AccessibilityNodeProvider days = v.getAccessibilityNodeProvider();
        if (days != null && String.valueOf(days.createAccessibilityNodeInfo(day.get(Calendar.DAY_OF_MONTH)).getContentDescription())
                .endsWith(new SimpleDateFormat("MMMM yyyy").format(day.getTime()))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View m = monthView(((ViewGroup) v).getChildAt(i), day);
                if (m != null) {
                    return m;
                }
            }
        }
        return null;
    }
}
