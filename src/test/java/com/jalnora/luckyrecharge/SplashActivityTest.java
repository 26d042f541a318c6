package com.jalnora.luckyrecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

public class SplashActivityTest extends BackendTest {

    /** The start: follows SplashActivity to the screen it opens. */
    @Test
    public void firstLaunchOpensFirstRunThenLogin() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        assertNull(splash.getSupportActionBar());
        ArrayList<View> title = new ArrayList<>();
        splash.getWindow().getDecorView().findViewsWithText(title, "Lucky Recharge", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, title.size());

        Intent next = opened(splash);
        System.out.println("SplashActivity opened " + next.getComponent().getShortClassName());
        assertEquals(FirstActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(splash.getSharedPreferences("first", Context.MODE_PRIVATE).getBoolean("isfirst", true));
        assertEquals("earnversioncheck.php ", backend.received.get(0));

        SplashActivity again = Robolectric.setupActivity(SplashActivity.class);
        assertEquals(LoginActivity.class.getName(), opened(again).getComponent().getClassName());
    }

    @Test
    public void oldVersionShowsUpdateDialog() {
        backend.setCurrentVersion(3);
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Please update your app", latestDialogMessage());
        assertEquals("EXIT", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.jalnora.luckyrecharge",
                shadowOf(splash).getNextStartedActivity().getDataString());
        assertTrue(splash.isFinishing());
        assertFalse(splash.getSharedPreferences("first", Context.MODE_PRIVATE).contains("isfirst"));
    }

    @Test
    public void offlineShowsNoInternetDialogAndSendsNothing() {
        goOffline();
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Please connect to internet and try again", latestDialogMessage());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
        assertTrue(backend.received.isEmpty());
    }

    @Test
    public void failedVersionCheckShowsTryAgainDialog() throws Exception {
        replyToAll(500, "Internal Server Error");
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("Please connect to internet and try again", latestDialogMessage());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
