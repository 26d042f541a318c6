/*
 * Base class for the app tests: before each test it starts a new BackendServer on a free port and
 * routes the JVM's plain HTTP traffic to it through http.proxyHost and http.proxyPort, so the
 * app's fixed backend addresses reach it unchanged. It also zeroes the static counters that
 * earlier tests may have left set. Helpers post forms straight to the server, poll the main looper
 * until Volley's replies land, and read what the server received or the screens show.
 */
package com.jalnora.luckyrecharge;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.jalnora.luckyrecharge.backend.BackendServer;
import com.jalnora.luckyrecharge.utils.ApiConstants;
import com.jalnora.luckyrecharge.utils.UserSession;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs each test against a fresh backend stand-in, which the app's own addresses reach through the
 * JVM's HTTP proxy settings.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {
    protected BackendServer backend;
    private HttpServer failing;

    @Before
    public void startBackend() throws IOException {
        // Port 0 lets the OS pick a free port, so runs cannot collide on a fixed one.
        backend = new BackendServer(0);
        backend.start();
        // Routing through a proxy leaves the app's URLs exactly as written; only where the
        // connection goes changes.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(backend.getPort()));
        // Static fields outlive a test in the same JVM, so they are reset here rather than relying
        // on new instances.
        ApiConstants.todayClicks = 0;
        ApiConstants.todayViews = 0;
        UserSession.todayCount = 0;
        UserSession.mobileNo = null;
    }

    @After
    public void stopBackend() {
        backend.stop();
        if (failing != null) {
            failing.stop(0);
        }
    }

    /** From here on, every request gets this status and body instead of the stand-in's reply. */
    protected void replyToAll(int status, String body) throws IOException {
        // A second server on its own free port; pointing the proxy port at it takes the backend
        // out of the path for the rest of the test, and stopBackend shuts it down.
        failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        failing.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        failing.start();
        System.setProperty("http.proxyPort", String.valueOf(failing.getAddress().getPort()));
    }

    /** Runs the main looper until the condition holds, while Volley's threads wait on the network. */
    protected static void waitFor(BooleanSupplier condition) {
        // Ten-second deadline; each round idles the main looper so replies posted by Volley's
        // threads get delivered, then sleeps 10 ms to let those threads progress.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the activity to start another, and returns that one's intent. */
    protected static Intent opened(Activity activity) {
        // Peeking while waiting leaves the intent in place; the get that follows removes and
        // returns it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The stand-in's last request to the given file holds each of the given form fields. */
    protected void assertPosted(String file, String... fields) {
        String last = null;
        for (String request : new ArrayList<>(backend.received)) { // a copy: the stand-in's thread adds to it
            // Entries are the file name, a space and the form body, e.g. "addrecord.php
            // mobileno=9876543210&value=0.05&typeofad=Impression"; the last match wins.
            if (request.startsWith(file + " ")) {
                last = request;
            }
        }
        Assert.assertNotNull(file + " in " + backend.received, last);
        // Fields must match exactly after splitting on &, so their order does not matter but their
        // values must match as encoded.
        List<String> posted = Arrays.asList(last.substring(file.length() + 1).split("&"));
        for (String field : fields) {
            Assert.assertTrue(field + " in " + last, posted.contains(field));
        }
    }

    /** The message of the dialog shown last. */
    protected static String latestDialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    protected static void goOffline() {
        Context context = RuntimeEnvironment.getApplication();
        // With no active network, ConnectionDetector.isConnected returns false.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Registers a user straight with the stand-in, and logs them in as LoginActivity does. */
    protected static void registerAndLogIn(String mobileNo) throws IOException {
        post(ApiConstants.REGISTER_URL, "username=ravikumar&mobileno=" + mobileNo
                + "&referalcode=&password=secret&action=action_insert");
        // Only mobileNo is set, not LoginPrefs, which is enough for the ad screens, since they
        // post with the session's number.
        UserSession.mobileNo = mobileNo;
    }

    /** Posts a form straight to the stand-in, as earlier use of the app would have. */
    protected static String post(String url, String form) throws IOException {
        // setDoOutput makes this a POST, and it goes through the same proxy settings as the app's
        // requests.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // Reading the body waits for the reply, so the server has stored the form when this
        // returns; a 4xx or 5xx status throws IOException here.
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
