package com.prisatia.repeatrewardsmemmoblib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.prisatia.cafe50swestla.Reward;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import merchantstub.MerchantServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs the app as its host does: the stub merchant service started in-process, the URL settings
 * pointed at it before the app's classes load, and the main looper turned while background calls
 * finish.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppRun {
    protected static MerchantServer server;

    @Before
    public void pointAppAtStubServer() throws Exception {
        server = MerchantServer.shared();
        server.reset();
        pointConstantsAt(server.url());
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

    /** Starts the launcher and follows the splash to the home screen. */
    public static MRRHomeActivity startApp() {
        Reward splash = Robolectric.buildActivity(Reward.class).setup().get();
        return next(splash, MRRHomeActivity.class);
    }

    /** Waits for the screen that {@code from} starts, and brings it up from that very Intent. */
    public static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertNotNull(started[0].getComponent());
        assertEquals(screen.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(screen, started[0]).setup().get();
    }
}
