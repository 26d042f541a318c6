/*
 * Checks that FirstActivity loads the backend's welcome page in its WebView, and that its button
 * opens LoginActivity and finishes itself, so back does not return to the welcome screen.
 */
package com.jalnora.luckyrecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.jalnora.luckyrecharge.utils.ApiConstants;

import org.junit.Test;
import org.robolectric.Robolectric;

public class FirstActivityTest extends BackendTest {

    @Test
    public void welcomePageLoadsAndButtonOpensLogin() throws Exception {
        FirstActivity first = Robolectric.setupActivity(FirstActivity.class);
        WebView welcome = first.findViewById(R.id.webView_welcome);
        assertEquals(ApiConstants.welcomeUrl, shadowOf(welcome).getLastLoadedUrl());
        // Robolectric's WebView only records the URL, so the page's content is checked by posting
        // to the same address.
        assertTrue(post(ApiConstants.welcomeUrl, "").contains("Welcome to Lucky Recharge"));

        first.findViewById(R.id.button_first).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        assertTrue(first.isFinishing());
    }
}
