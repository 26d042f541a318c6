/*
 * Shows a welcome page by loading ApiConstants.welcomeUrl in a JavaScript-enabled WebView, and
 * turns any load error description into a toast. The start button opens LoginActivity and finishes
 * this screen, so pressing back from login does not return here.
 */
package com.jalnora.luckyrecharge;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.jalnora.luckyrecharge.utils.ApiConstants;

public class FirstActivity extends AppCompatActivity {

    WebView welcomeWebView;
    AppCompatButton startButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first);
        welcomeWebView = findViewById(R.id.webView_welcome);
        startButton = findViewById(R.id.button_first);

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(FirstActivity.this, LoginActivity.class));
                finish();
            }
        });

        welcomeWebView.getSettings().setJavaScriptEnabled(true);
        // The activity is captured as a final local so the anonymous WebViewClient can use it as
        // the toast's context.
        final Activity activity = this;
        welcomeWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Toast.makeText(activity, description, Toast.LENGTH_SHORT).show();
            }
        });
        welcomeWebView.loadUrl(ApiConstants.welcomeUrl);
    }
}
