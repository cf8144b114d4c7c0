/*
 * Checks how the app starts: launching Reward runs the splash, which opens the visitor home and
 * then finishes, and a splash given an access code it does not accept shows a contact message as a
 * toast and starts nothing. The merchant constants are static, so a test that changes them is
 * undone after each test.
 */
package com.prisatia.repeatrewardsmemmoblib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.prisatia.cafe50swestla.Reward;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The start: Reward -> splash (GetMerchDev) -> home, and the splash's refusal of an unknown app. */
public class StartJobsTest extends AppRun {

    /**
     * The refusal test sets MERCHANT_ACCESSCODE to a code that is not accepted, and this resets it
     * so later tests do not inherit that value.
     */
    @After
    public void restoreMerchant() {
        Constants.StringConstant.MERCHANT_ACCESSCODE.setthisvlaue("YOUR_MERCHANT_ACCESSCODE");
    }

    @Test
    public void start_opensVisitorHomeWithLocationLoginAndEnrol() {
        MRRHomeActivity home = startApp();
        // The location name fills in after the splash's work finishes, so the test waits for it to
        // be non-empty before comparing the exact text.
        waitFor(() -> text(home, R.id.locationName).length() > 0);
        assertEquals("Cafe Fifty West - Westwood", text(home, R.id.locationName));
        assertEquals(View.VISIBLE, home.findViewById(R.id.btnLolLogin).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.btnLolEnroll).getVisibility());
    }

    @Test
    public void start_splashIsFinishedOnceItHasStartedHome() {
        Activity splash = showSplash(Robolectric.buildActivity(Reward.class));
        opened(splash);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void start_unknownAccessCodeStaysOnSplashWithMessage() {
        // The merchant id is pinned to its default value so that only the access code differs from
        // the usual pair.
        Constants.StringConstant.MERCHANT_ID.setthisvlaue("YOUR_MERCHANT_ID");
        Constants.StringConstant.MERCHANT_ACCESSCODE.setthisvlaue("NOT_A_CODE");
        MRRSplashActivity splash = Robolectric.buildActivity(MRRSplashActivity.class).setup().get();
        String message = "Please contact us regarding the status of this application.";
        waitFor(() -> message.equals(ShadowToast.getTextOfLatestToast()));
        // Advancing the main looper by 40 seconds lets any delayed start that was posted run, so a
        // null next activity shows the splash really stayed.
        shadowOf(splash.getMainLooper()).idleFor(Duration.ofSeconds(40));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
