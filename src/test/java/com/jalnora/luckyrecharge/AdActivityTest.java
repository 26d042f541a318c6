/*
 * Drives AdActivity on Robolectric's paused main looper, so the ad timers advance only when a test
 * idles the looper for a given time. The ad views show text naming their placement; after checking
 * them, a test either lets the impression timer run or clicks the banner, then waits for the
 * backend reply to update the counters in ApiConstants and UserSession.
 */
package com.jalnora.luckyrecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;

import com.facebook.ads.AdView;
import com.jalnora.luckyrecharge.utils.ApiConstants;
import com.jalnora.luckyrecharge.utils.UserSession;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class AdActivityTest extends BackendTest {

    @Test
    public void impressionTimerEarnsViewAndInterstitialRestartsScreen() throws Exception {
        registerAndLogIn("9876543210");
        // todayCount picks the screen's mode: with 1 the screen shows the impression timer, while
        // with the default 0 the next test gets the click task instead.
        UserSession.todayCount = 1;
        ActivityController<AdActivity> controller = Robolectric.buildActivity(AdActivity.class).setup();
        AdActivity ad = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Please wait 10 second to earn", text(ad, R.id.tv_ad));
        assertEquals("Ad: banner_placement", banner(ad).getText().toString());
        assertEquals("Native ad native_placement", text(ad, R.id.native_ad_title));

        // After three seconds away and a pause and resume, the countdown has to read 0 one full ad
        // duration later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // the user leaves and comes back
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ApiConstants.adDurationMillis));
        assertEquals("0", text(ad, R.id.tv_time));
        waitFor(() -> ApiConstants.todayViews == 1);
        // An impression is worth 0.05 and is recorded against the logged-in number.
        assertPosted("addrecord.php", "mobileno=9876543210", "value=0.05", "typeofad=Impression");
        assertEquals(1, UserSession.todayCount);
        assertEquals("Ad Successfully Viewed", latestDialogMessage());

        // Accepting the success dialog shows the interstitial; dismissing that finishes this
        // screen and starts a new AdActivity for the next ad.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("Interstitial ad: interstitial_placement", latestDialogMessage());
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ad.isFinishing());
        assertEquals(AdActivity.class.getName(), shadowOf(ad).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void clickedAdWatchedThirtySecondsEarnsClick() throws Exception {
        registerAndLogIn("9876543210");
        ActivityController<AdActivity> controller = Robolectric.buildActivity(AdActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // The two spaces in the expected text match the screen's string exactly.
        assertEquals("Click on first ad  to earn and watch ad for 30 seconds to earn", text(controller.get(), R.id.tv_ad));

        // Leaving for 30 seconds after the click is what counts as watching the ad, and a click is
        // worth 0.2.
        watchClickedAd(controller);
        waitFor(() -> ApiConstants.todayClicks == 1);
        assertPosted("addrecord.php", "mobileno=9876543210", "value=0.2", "typeofad=Click");
        assertEquals("Ad Successfully Viewed", latestDialogMessage());
        Dialog viewed = ShadowDialog.getLatestDialog();
        // A later pause and resume must not post the click again, which would raise a new progress
        // dialog over the success one.
        controller.pause().resume();
        assertSame(viewed, ShadowDialog.getLatestDialog()); // no second request and its progress dialog
    }

    @Test
    public void tenClicksAndNinetyViewsEndTheDay() throws Exception {
        registerAndLogIn("9876543210");
        // 99 records put the backend one click short of the day's limit, 90 impressions and 9
        // clicks, and the local counters are set to match.
        for (int i = 0; i < 99; i++) {
            post(ApiConstants.ADD_RECORD_URL, "mobileno=9876543210&value=0&typeofad=" + (i < 90 ? "Impression" : "Click"));
        }
        ApiConstants.todayViews = 90;
        ApiConstants.todayClicks = 9;
        ActivityController<AdActivity> controller = Robolectric.buildActivity(AdActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Click on first ad  to earn and watch ad for 30 seconds to earn", text(controller.get(), R.id.tv_ad));

        // The tenth click ends the day: the screen toasts, finishes and returns to MainActivity,
        // and any later AdActivity does the same at once.
        watchClickedAd(controller);
        waitFor(() -> ApiConstants.todayClicks == 10);
        assertEquals("Today Task is end please try to next days", ShadowToast.getTextOfLatestToast());
        assertTrue(controller.get().isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());

        AdActivity again = Robolectric.setupActivity(AdActivity.class);
        assertTrue(again.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    /** Clicks the banner, leaves for 30 s as the ad plays, and comes back. */
    private static void watchClickedAd(ActivityController<AdActivity> controller) {
        click(banner(controller.get()));
        controller.pause();
        // Idling the looper for 30 s while paused stands for the time spent in the ad's target.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        controller.resume();
    }

    private static AdView banner(AdActivity ad) {
        // Takes the banner AdView as the container's first child; any other view there would fail
        // the cast.
        return (AdView) ((ViewGroup) ad.findViewById(R.id.banner_container)).getChildAt(0);
    }

    private static void click(android.view.View view) {
        // Idling after the click delivers whatever the click posted to the main looper before the
        // test asserts.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
