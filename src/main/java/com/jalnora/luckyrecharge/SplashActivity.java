/*
 * Decides where the app goes on launch. After checking for a connection, it sends version 2 to the
 * server and opens FirstActivity on the very first launch or LoginActivity after that, while a
 * "first" preferences file records whether that launch has happened. No connection, a failed
 * request or an unreadable response each end in a dialog that only closes the activity. A rejected
 * version shows an update dialog that opens the store listing.
 */
package com.jalnora.luckyrecharge;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.jalnora.luckyrecharge.utils.ApiConstants;
import com.jalnora.luckyrecharge.utils.ConnectionDetector;

import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {
    ConnectionDetector connectionDetector;
    /**
     * Always "2", set in onCreate and sent as the version query parameter.
     */
    String versionCode;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    /**
     * Read from the isfirst key in onCreate. It defaults to true when the key was never written.
     */
    Boolean isFirstLaunch = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        connectionDetector = new ConnectionDetector(this);
        preferences = getSharedPreferences("first", MODE_PRIVATE);
        editor = preferences.edit();
        versionCode = String.valueOf(2);
        isFirstLaunch = preferences.getBoolean("isfirst", true);

        // A zero delay still posts the check to the main looper, so it runs after onCreate returns
        // rather than inside it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (connectionDetector.isConnected()) {
                    checkAppVersion();
                } else {

                    showNoInternetDialog();
                }
            }
        }, 0);


    }

    /**
     * Builds a new request queue on each call instead of using RequestManager.
     */
    private void checkAppVersion() {
        // A status other than 1 means the app must be updated.
        Volley.newRequestQueue(getApplicationContext()).add(new StringRequest(Request.Method.POST, "http://api.example/luckyall/luckyrechargedata/earnversioncheck.php?version=" + versionCode, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("resss", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getInt throws when the key is missing or not a number. That case, like a
                    // non-JSON body, goes to the catch and shows the no-internet dialog.
                    if (jsonObject.getInt(ApiConstants.STATUS_KEY) == 1) {
                        if (isFirstLaunch) {
                            // apply writes in the background but updates the in-memory value at
                            // once, so isfirst reads false if checked again in this process.
                            editor.putBoolean("isfirst", false);
                            editor.apply();
                            Intent i = new Intent(SplashActivity.this, FirstActivity.class);
                            startActivity(i);
                            finish();

                        } else {
                            Intent i = new Intent(SplashActivity.this, LoginActivity.class);
                            startActivity(i);
                            finish();
                        }
                    } else {
                        showUpdateDialog();

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    showNoInternetDialog();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.d("reser", volleyError.toString());
                showNoInternetDialog();
            }
        }));
    }


    private void showNoInternetDialog() {
        AlertDialog.Builder alertdialog;
        // The Material alert theme exists only from API 21, so older devices use the default
        // dialog theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            alertdialog = new AlertDialog.Builder(SplashActivity.this, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            alertdialog = new AlertDialog.Builder(SplashActivity.this);
        }

        alertdialog.setMessage("Please connect to internet and try again");
        // With no cancel and EXIT as its only button, the user cannot get past this dialog, and
        // the check is not retried.
        alertdialog.setCancelable(false);
        alertdialog.setPositiveButton("EXIT", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                finish();
            }
        });
        alertdialog.show();

    }


    /**
     * Keeps the builder's default cancelable setting, so Back dismisses it and leaves the splash
     * screen open with nothing further scheduled.
     */
    private void showUpdateDialog() {
        AlertDialog.Builder alertdialog;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            alertdialog = new AlertDialog.Builder(SplashActivity.this, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            alertdialog = new AlertDialog.Builder(SplashActivity.this);
        }

        alertdialog.setTitle("Update");
        alertdialog.setMessage("Please update your app");
        alertdialog.setPositiveButton("Update", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                final String appPackageName = getPackageName();
                // finish runs only when the store app opened. If the web fallback is used, this
                // activity stays behind the browser.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                    finish();
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));

                }
            }
        });
        alertdialog.setNegativeButton("EXIT", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                finish();
            }
        });
        alertdialog.show();

    }

}
