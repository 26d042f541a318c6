/*
 * Tests ExtraMoneyActivity, which reads the day's extra-video count from extravideostatus.php and
 * earns one more through addextravideo.php, either when the user stays on the screen for the watch
 * time or when they click the banner and watch for 30 seconds. Counts are set up by posting
 * straight to the backend before the screen opens.
 */
package com.jalnora.luckyrecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;

import com.jalnora.luckyrecharge.utils.ApiConstants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class ExtraMoneyActivityTest extends BackendTest {

    @Test
    public void statusSetsCountAndWatchTimerEarnsVideo() throws Exception {
        registerAndLogIn("9876543210");
        // One impression and one click are recorded beforehand; the replies are expected to leave
        // todayViews and todayClicks at 1 each, as asserted below.
        post(ApiConstants.ADD_RECORD_URL, "mobileno=9876543210&value=0.05&typeofad=Impression");
        post(ApiConstants.ADD_RECORD_URL, "mobileno=9876543210&value=0.2&typeofad=Click");
        claimVideos(1);
        ExtraMoneyActivity extra = Robolectric.setupActivity(ExtraMoneyActivity.class);
        assertTrue((extra.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // The count shown is the number already claimed today, 1 here, and with one claimed the
        // screen offers the timed video.
        waitFor(() -> "1".equals(text(extra, R.id.videocounttv)));
        assertPosted("extravideostatus.php", "mobileno=9876543210");
        assertTrue(text(extra, R.id.addtitle).startsWith("Please wait 10 second to earn"));

        // Running the watch time on the main looper lets the timer post the claim, and the count
        // rises from 1 to 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ApiConstants.adWatchTimeMillis));
        waitFor(() -> "2".equals(text(extra, R.id.videocounttv)));
        assertPosted("addextravideo.php", "mobileno=9876543210", "value=1");
        assertEquals(1, ApiConstants.todayViews);
        assertEquals(1, ApiConstants.todayClicks);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Ad Successfully Watched", latestDialogMessage());

        // OK on the success dialog restarts the screen for the next video.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(extra.isFinishing());
        assertEquals(ExtraMoneyActivity.class.getName(),
                shadowOf(extra).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void clickedAdWatchedThirtySecondsEarnsVideo() throws Exception {
        registerAndLogIn("9876543210");
        ActivityController<ExtraMoneyActivity> controller = Robolectric.buildActivity(ExtraMoneyActivity.class).setup();
        ExtraMoneyActivity extra = controller.get();
        // With nothing claimed, the screen asks for a banner click instead of running the timer.
        waitFor(() -> "0".equals(text(extra, R.id.videocounttv)));
        assertTrue(text(extra, R.id.addtitle).startsWith("Click first Ad and watch ad for 30 seconds to earn"));

        ((ViewGroup) extra.findViewById(R.id.banner_container)).getChildAt(0).performClick();
        // Clicking the banner and pausing for 30 s counts as watching, and posts value 1 just as
        // the timed video does.
        controller.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        controller.resume();
        waitFor(() -> "1".equals(text(extra, R.id.videocounttv)));
        assertPosted("addextravideo.php", "mobileno=9876543210", "value=1");
    }

    @Test
    public void twentiethVideoEndsTheDay() throws Exception {
        registerAndLogIn("9876543210");
        // 19 claims make the next one the last of the day: it is posted, the count shows 20, and
        // the screen toasts and goes back to MainActivity.
        claimVideos(19);
        ExtraMoneyActivity extra = Robolectric.setupActivity(ExtraMoneyActivity.class);
        waitFor(() -> "19".equals(text(extra, R.id.videocounttv)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ApiConstants.adWatchTimeMillis));
        waitFor(() -> extra.isFinishing());
        assertEquals("20", text(extra, R.id.videocounttv));
        assertEquals("Today Task is end please try to next days", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(extra).getNextStartedActivity().getComponent().getClassName());

        // A fresh screen learns from the status reply that 20 are claimed and leaves at once.
        ExtraMoneyActivity again = Robolectric.setupActivity(ExtraMoneyActivity.class);
        waitFor(() -> again.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    private static void claimVideos(int count) throws Exception {
        // Each post claims one video worth 1 for the test number.
        for (int i = 0; i < count; i++) {
            post(ApiConstants.addExtraVideoUrl, "mobileno=9876543210&value=1");
        }
    }
}
