package com.jalnora.luckyrecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.widget.TextView;

import com.jalnora.luckyrecharge.fragments.DashboardFragment;
import com.jalnora.luckyrecharge.fragments.EarningsFragment;
import com.jalnora.luckyrecharge.fragments.HowToUseFragment;
import com.jalnora.luckyrecharge.fragments.PaytmFragment;
import com.jalnora.luckyrecharge.fragments.ReferAndEarnFragment;
import com.jalnora.luckyrecharge.fragments.TaskFragment;
import com.jalnora.luckyrecharge.utils.ApiConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity main;

    @Before
    public void logIn() {
        RuntimeEnvironment.getApplication().getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE).edit()
                .putString("logged", "logged").putString("username", "ravikumar")
                .putString("mobileno", "9876543210").putString("password", "secret").commit();
        main = Robolectric.setupActivity(MainActivity.class);
    }

    @Test
    public void startsWithToolbarHeaderDashboardAndPermissionRequest() {
        assertEquals("Dashboard", main.getSupportActionBar().getTitle());
        assertNotNull(((Toolbar) main.findViewById(R.id.toolbar)).getNavigationIcon());
        assertEquals("ravikumar", ((TextView) main.findViewById(R.id.txtusernamenavs)).getText().toString());
        assertEquals("9876543210", ((TextView) main.findViewById(R.id.txtmobilenavs)).getText().toString());
        assertEquals("Welcome, ravikumar", ((TextView) main.findViewById(R.id.tv_welcome)).getText().toString());
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(104, request.requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
    }

    @Test
    public void eachDrawerChoiceDoesItsJob() {
        ApiConstants.todayViews = 12;
        ApiConstants.todayClicks = 3;
        assertSection(R.id.nav_task, TaskFragment.class);
        main.findViewById(R.id.btn_start_task).performClick();
        assertEquals(AdActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        assertSection(R.id.nav_invite, ReferAndEarnFragment.class);
        main.findViewById(R.id.btn_share).performClick();
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("9876543210"));

        assertSection(R.id.nav_myearnings, EarningsFragment.class);
        assertEquals("Today's views: 12\nToday's clicks: 3",
                ((TextView) main.findViewById(R.id.tv_earnings)).getText().toString());
        assertSection(R.id.nav_recharge, PaytmFragment.class);
        assertSection(R.id.nav_howtouse, HowToUseFragment.class);
        assertSection(R.id.nav_dashboard, DashboardFragment.class);

        choose(R.id.nav_rateme);
        assertEquals("market://details?id=com.jalnora.luckyrecharge", shadowOf(main).getNextStartedActivity().getDataString());
        choose(R.id.nav_extramoney);
        assertEquals(ExtraMoneyActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        choose(R.id.nav_logout);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertFalse(main.getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE).contains("logged"));
        assertFalse(main.getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE).contains("password"));
        assertEquals("ravikumar", main.getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE).getString("username", ""));
    }

    private void assertSection(int item, Class<? extends Fragment> section) {
        choose(item);
        assertEquals(section, main.getFragmentManager().findFragmentById(R.id.fm).getClass());
    }

    /** Picks a drawer item as the user does, and checks that the drawer closes. */
    private void choose(int item) {
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(Gravity.START, false);
        NavigationView navigation = main.findViewById(R.id.nav_view);
        navigation.getMenu().performIdentifierAction(item, 0);
        for (int frame = 0; frame < 60; frame++) { // Robolectric draws no frames: run the drawer's animation
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
        assertFalse(drawer.isDrawerOpen(Gravity.START));
    }
}
