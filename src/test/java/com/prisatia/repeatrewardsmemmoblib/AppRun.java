package com.prisatia.repeatrewardsmemmoblib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisatia.cafe50swestla.Reward;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import merchantstub.MerchantServer;
import merchantstub.Xml;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.w3c.dom.Element;

/**
 * Runs the app as its host does: the stub merchant service started in-process, the URL settings
 * pointed at it before the app's classes load, and the main looper turned while background calls
 * finish.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppRun {
    protected static MerchantServer server;
    private static final Map<String, MerchantServer.Operation> plainReplies = new HashMap<>();

    @Before
    public void pointAppAtStubServer() throws Exception {
        server = MerchantServer.shared();
        // an earlier test's calls still under way would read the data while this test changes it
        afterBackgroundCalls();
        server.reset();
        operations().putAll(plainReplies);
        plainReplies.clear();
        pointConstantsAt(server.url());
    }

    /** Until the next test, the stub writes op's result indented, a line a tag, as a pretty-printing service would. */
    public static void indentReplies(String op) throws Exception {
        MerchantServer.Operation plain = operations().get(op);
        plainReplies.put(op, plain);
        operations().put(op, r -> plain.answer(r).replaceAll("(</[^>]+>)(?=<)", "$1\n    "));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, MerchantServer.Operation> operations() throws Exception {
        Field ops = MerchantServer.class.getDeclaredField("ops");
        ops.setAccessible(true);
        return (Map<String, MerchantServer.Operation>) ops.get(server);
    }

    public static void pointConstantsAt(String base) {
        Constants.StringConstant.MERCHANT_URL.setthisvlaue(base + MerchantServer.SERVICE_PATH);
        Constants.StringConstant.MERCHANT_HPSPECIAL_URL.setthisvlaue(base + "/rrmemimages/be/");
        Constants.StringConstant.MERCHANT_PRODMENU_URL.setthisvlaue(base + "/merchantmenu/mymenu.aspx");
        Constants.StringConstant.MERCHANT_PRODMENU2_URL.setthisvlaue(base + "/merchantmenu/mymenu_test.aspx");
        Constants.StringConstant.MERCHANT_REFERAFRIEND_URL.setthisvlaue(base + "/myrepeat/rr_referafriend.aspx");
        Constants.StringConstant.MERCHANT_SURVEY_URL.setthisvlaue(base + "/srv3/surveyv2.aspx");
        Constants.StringConstant.MERCHANT_FBCRAWLER_URL.setthisvlaue(base + "/fbcrawler/fbc.aspx");
    }

    /** Turns the main looper and its clock until the condition holds; background calls run meanwhile. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Returns once the server calls queued so far (the app's AsyncTasks run one after another) are done. */
    public static void afterBackgroundCalls() {
        CountDownLatch called = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(called::countDown);
        try {
            assertTrue(called.await(60, TimeUnit.SECONDS));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the launcher and follows the splash to the home screen. */
    public static MRRHomeActivity startApp() {
        return home(Robolectric.buildActivity(Reward.class));
    }

    /** Another merchant's app: the splash without Reward's merchant lines. */
    public static MRRHomeActivity startApp(String merchant, String accessCode) {
        Constants.StringConstant.MERCHANT_ID.setthisvlaue(merchant);
        Constants.StringConstant.MERCHANT_ACCESSCODE.setthisvlaue(accessCode);
        return home(Robolectric.buildActivity(MRRSplashActivity.class));
    }

    /** Brings up the home screen that the shown splash starts. */
    private static MRRHomeActivity home(ActivityController<? extends Activity> splash) {
        return next(showSplash(splash), MRRHomeActivity.class);
    }

    /**
     * Shows the splash once its GetMerchDev call has come back: its ten fade-ins run frame by frame on the
     * looper's clock, in one idle, and could end before the reply.
     */
    public static Activity showSplash(ActivityController<? extends Activity> splash) {
        splash.create().start().postCreate(null).resume();
        afterBackgroundCalls();
        return splash.visible().topActivityResumed(true).get();
    }

    /** Starts the app with the member logged in and waits for home's member summary. */
    public static MRRHomeActivity startAs(String key) {
        login(key);
        return summary(startApp());
    }

    /** The same in another merchant's app. */
    public static MRRHomeActivity startAs(String merchant, String accessCode, String key) {
        login(key);
        return summary(startApp(merchant, accessCode));
    }

    private static MRRHomeActivity summary(MRRHomeActivity home) {
        waitFor(() -> text(home, R.id.lblMemberName).length() > 0);
        return home;
    }

    /** The preferences the login screen leaves for the member with this key. */
    public static void login(String key) {
        prefs().edit().putString("loyaltymemberMIX", key).putString("typeDefault", "L").putString("loyaltySavedDate", "").commit();
    }

    public static SharedPreferences prefs() {
        return context().getSharedPreferences("RRInfoSaved", 0);
    }

    /** Waits for the screen that {@code from} starts, and brings it up from that very Intent. */
    public static <T extends Activity> T next(Activity from, Class<T> screen) {
        return nextController(from, screen).get();
    }

    /** The same, with its controller, to pause and resume it. */
    public static <T extends Activity> ActivityController<T> nextController(Activity from, Class<T> screen) {
        Intent started = opened(from);
        assertNotNull(started.getComponent());
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(screen, started).setup();
    }

    /** What a new process starts with: the Merchant singleton is created again from the constants. */
    public static void processRestart() throws Exception {
        Field instance = Merchant.class.getDeclaredField("ourInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** The Intent the screen starts next (waiting for it). */
    public static Intent opened(Activity from) {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Taps the view and checks the screen it starts. */
    public static Intent assertOpens(Activity from, int id, Class<? extends Activity> screen) {
        from.findViewById(id).performClick();
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return started;
    }

    public static MRRMoreActivity more(MRRHomeActivity home) {
        home.findViewById(R.id.home_btnmore).performClick();
        return next(home, MRRMoreActivity.class);
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The shown text view showing label (a clickable one when clickable), or null. */
    public static TextView find(View v, String label, boolean clickable) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && (v.isClickable() || !clickable) && ((TextView) v).getText().toString().equals(label)) {
            return (TextView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView found = find(((ViewGroup) v).getChildAt(i), label, clickable);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The shown button labelled label; there must be one. */
    public static TextView button(Activity a, String label) {
        TextView b = find(a.getWindow().getDecorView(), label, true);
        if (b == null) {
            throw new AssertionError("no button " + label);
        }
        return b;
    }

    /** Taps the button labelled label once it shows; returns the screen. */
    public static Activity click(Activity a, String label) {
        TextView[] b = new TextView[1];
        waitFor(() -> (b[0] = find(a.getWindow().getDecorView(), label, true)) != null);
        b[0].performClick();
        return a;
    }

    /** Runs the action and waits for the message dialog it shows (not the "Please wait..." one). */
    public static AlertDialog dialogAfter(Runnable action) {
        Dialog before = ShadowDialog.getLatestDialog();
        action.run();
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != before && d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing();
        });
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The merchant with this id in the stub server's data. */
    public static Element merchant(String id) {
        return Xml.find(server.data().getDocumentElement(), "merchant", "id", id);
    }

    public static Element member(String merchant, String attr, String value) {
        Element member = Xml.find(Xml.child(merchant(merchant), "members"), "member", attr, value);
        assertNotNull(member);
        return member;
    }

    /** Sets one of YOUR_MERCHANT_ID's settings on the server. */
    public static void setting(String tag, String value) {
        Xml.set(Xml.child(merchant("YOUR_MERCHANT_ID"), "settings"), tag, value);
    }
}
