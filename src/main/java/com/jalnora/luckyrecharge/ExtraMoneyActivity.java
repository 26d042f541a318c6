/*
 * Runs a daily ad-watching task. On creation it asks the server how many extra videos the user has
 * done today, then loads a banner and a native ad and runs a countdown while the user stays on the
 * screen. When the countdown ends, or when the user clicks an ad and comes back after a 30 second
 * cooldown, it posts a reward of 1 to the server. The server's new count then either shows a
 * success dialog that restarts this screen or, at 20, sends the user back to MainActivity. The
 * flags timerStarted, adCompleted, adClicked and canClaim are shared by the ad listeners, both
 * timers and the lifecycle callbacks, and together decide which of these paths runs.
 */
package com.jalnora.luckyrecharge;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.MediaView;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.jalnora.luckyrecharge.utils.ApiConstants;
import com.jalnora.luckyrecharge.utils.ConnectionDetector;
import com.jalnora.luckyrecharge.utils.RequestManager;
import com.jalnora.luckyrecharge.utils.UserSession;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExtraMoneyActivity extends AppCompatActivity {

    Toolbar toolbar;

    boolean adVisible;
    /**
     * Started by a click on either ad and cancelled in onResume, so canClaim only becomes true if
     * the user stays away for the full 30 seconds.
     */
    CountDownTimer cooldownTimer;
    /**
     * Counts down ApiConstants.adWatchTimeMillis once an ad has loaded; its onFinish posts the
     * reward.
     */
    CountDownTimer watchTimer;
    TextView timerText;
    CircularProgressBar progressBar;
    ConnectionDetector networkStatus;

    /**
     * Null until onCreate sets it false. While true, neither ad-loaded callback starts watchTimer
     * and onResume does not restart it.
     */
    Boolean adCompleted;
    /**
     * Makes sure only the first of the two ad-loaded callbacks starts watchTimer; it is never
     * reset, so later loads never start it again.
     */
    Boolean timerStarted = false;
    Boolean canClaim = false;
    /**
     * Set by a click on either ad and cleared in onResume just before the click reward is posted.
     */
    Boolean adClicked = false;
    TextView adTitleText;
    TextView videoCountText;
    View secondAdView;
    View firstAdView;

    /**
     * Posts the session mobile number and rewardValue to addExtraVideoUrl behind a non-cancelable
     * progress dialog. It is called with "1" from WatchTimer.onFinish and from onResume. The
     * server's extravideo count drives the rest: below 20 it is shown and the success dialog
     * follows, and at 20 or more the screen ends.
     */
    private void claimReward(final String rewardValue) {


        {
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Wait..");
            progressDialog.setCancelable(false);
            progressDialog.show();
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "" + ApiConstants.addExtraVideoUrl, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    Log.d("jordanres", response);

                    try {
                        JSONObject obj = new JSONObject(response);
                        if (obj.getString("Status").equals("true")) {
                            JSONArray jsonArray = obj.getJSONArray("response");
                            JSONObject userJson = jsonArray.getJSONObject(0);
                            String nor = "" + userJson.getString("extravideo");


                            // Example: extravideo "7" shows 7 and opens the success dialog; "20"
                            // or "23" shows 20 and, further down, returns to MainActivity.
                            if(Integer.parseInt(nor)>=20)
                            {
                                videoCountText.setText(""+20);
                            }
                            else
                            {
                                videoCountText.setText(""+userJson.getString("extravideo"));

                                showAdWatchedDialog();

                            }

                            // The day's click and view totals go into static ApiConstants fields,
                            // so they outlive this activity.
                            ApiConstants.todayClicks=Integer.parseInt(""+userJson.getString("todayclick"));
                            ApiConstants.todayViews=Integer.parseInt(""+userJson.getString("todayview"));

                            if(Integer.parseInt(nor)>=20)
                            {
                                Toast.makeText(getApplicationContext(),"Today Task is end please try to next days",Toast.LENGTH_SHORT).show();
                                Intent i = new Intent(getApplicationContext(), MainActivity.class);
                                // setFlags sets CLEAR_TOP, then addFlags adds NEW_TASK and
                                // CLEAR_TASK, so MainActivity starts in a fresh task with this
                                // screen gone.
                                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(i);
                                finish();
                            }
                        } else {
                            // A Status other than "true" only shows the server's Message; the
                            // count and the flags stay unchanged.
                            Toast.makeText(getApplicationContext(), obj.getString("Message"), Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Reached after both success and a JSON parse failure, so the dialog is not
                    // left open in either case.
                    progressDialog.dismiss();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network failures are only logged and the dialog is closed; the user sees no
                    // message.
                    Log.d("reser", error.toString());
                    progressDialog.dismiss();
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("mobileno", UserSession.mobileNo);

                    map.put("value",rewardValue );

                    return map;
                }
            };
            // Uses the shared RequestManager queue, whereas fetchTaskStatus builds a new queue.
            RequestManager.getInstance(this).addToRequestQueue(stringRequest);
        }
    }

    /**
     * Sets canClaim false on every tick and true only when the full span has run. An early
     * onResume cancels it before it finishes, so returning too soon after an ad click earns
     * nothing.
     */
    class CooldownTimer extends CountDownTimer {
        CooldownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            canClaim = false;
        }

        @Override
        public void onFinish() {
            canClaim = true;
        }
    }

    /**
     * Each tick shows the whole seconds left and the share of the watch time still remaining. For
     * example, with 12500 ms left the text reads 12.
     */
    class WatchTimer extends CountDownTimer {
        WatchTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            progressBar.setProgressWithAnimation(toPercent((int)millisUntilFinished));
            timerText.setText(""+millisUntilFinished / 1000);
        }

        @Override
        public void onFinish() {
            timerText.setText("0");
            progressBar.setProgressWithAnimation(0);

            // When online, the reward is claimed and the return skips the no-connection dialog.
            // When offline, or when claimReward throws, the method falls through to that dialog
            // instead.
            if(networkStatus.isConnected()) {
                try {
                    adCompleted = true;
                    claimReward("" + 1);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            networkStatus.showNoConnectionDialog();

        }
    }

    /**
     * Converts the remaining milliseconds into a percentage of adWatchTimeMillis, truncated by the
     * int cast. For a 30000 ms watch time, 15000 left gives 50 and 14999 gives 49.
     */
    private int toPercent(int millisLeft) {

        int x = (int) (((double) millisLeft / ApiConstants.adWatchTimeMillis)*100);
        Log.e("ssss",""+x);
        return x;
    }

    private NativeAd nativeAd;
    private LinearLayout nativeAdContainer;
    private LinearLayout nativeAdView;
    private AdView bannerAd;

    /**
     * Loads a native ad using the placement id from resources. Its listener mirrors the banner's:
     * a click arms the cooldown reward, and a load fills the ad layout and may start watchTimer.
     */
    private void loadNativeAd() {
        // Create a native ad with the placement ID from the resources.
        nativeAd = new NativeAd(getApplicationContext(), getResources().getString(R.string.fb_native_ad));

        // Set a listener to get notified on changes or when the user interact with the ad.
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad failed to load.
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Marking the ad completed here stops onResume from restarting watchTimer, so
                // after a click the reward can only come from the cooldown path.
                adClicked = true;
                cooldownTimer.start();
                adCompleted = true;
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Get the ad container layout from your layout.
                nativeAdContainer = (LinearLayout) findViewById(R.id.native_ad_container);

                // When native ad is loaded, inflate your custom UI and add the ad views into that UI.
                LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
                nativeAdView = (LinearLayout) inflater.inflate(R.layout.native_ad_layout, nativeAdContainer, false);
                // Every successful load adds another inflated view to the container.
                nativeAdContainer.addView(nativeAdView);

                ImageView nativeAdIcon = (ImageView) nativeAdView.findViewById(R.id.native_ad_icon);
                TextView nativeAdTitle = (TextView) nativeAdView.findViewById(R.id.native_ad_title);
                MediaView nativeAdMedia = (MediaView) nativeAdView.findViewById(R.id.native_ad_media);
                TextView nativeAdSocialContext = (TextView) nativeAdView.findViewById(R.id.native_ad_social_context);
                TextView nativeAdBody = (TextView) nativeAdView.findViewById(R.id.native_ad_body);
                Button nativeAdCallToAction = (Button) nativeAdView.findViewById(R.id.native_ad_call_to_action);

                // Setting the Text.
                nativeAdTitle.setText(nativeAd.getAdTitle());
                nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                nativeAdBody.setText(nativeAd.getAdBody());
                nativeAdCallToAction.setText(nativeAd.getAdCallToAction());

                // Downloading and setting the ad icon.
                NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), nativeAdIcon);

                // Download and setting the cover image.
                nativeAdMedia.setNativeAd(nativeAd);

                // Add the AdChoices icon
                LinearLayout adChoicesContainer = (LinearLayout) findViewById(R.id.ad_choices_container);
                AdChoicesView adChoicesView = new AdChoicesView(ExtraMoneyActivity.this, nativeAd, true);
                adChoicesContainer.addView(adChoicesView);

                // Register the Title and CTA button to listen for clicks.
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);
                // Registering the container with this list makes only the title and the
                // call-to-action button clickable.
                nativeAd.registerViewForInteraction(nativeAdContainer, clickableViews);

                // This is the same guard as in the banner listener, so whichever ad loads first
                // starts the single countdown.
                if(!adCompleted) {
                    if(!timerStarted) {
                        timerStarted = true;
                        watchTimer.start();
                    }
                }
            }
        });

        // Initiate a request to load an ad.
        nativeAd.loadAd();
    }

    /**
     * Posts the mobile number to extraVideoStatusUrl and sets up the screen from the returned
     * extravideo count. At 20 or more the task is over for today. At 0, 5, 10 or 15 adCompleted is
     * set true, so no countdown runs and a reward needs an ad click. At any other count
     * adCompleted is false and the first ad to load starts the countdown. Both ads are loaded in
     * every branch below 20.
     */
    private void fetchTaskStatus() {

        {


            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Wait..");
            progressDialog.setCancelable(false);
            progressDialog.show();
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "" + ApiConstants.extraVideoStatusUrl, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    try {
                        JSONObject obj = new JSONObject(response);
                        Log.d("jordan",obj.toString());

                        if (obj.getString("Status").equals("true"))
                        {

                            JSONArray jsonArray = obj.getJSONArray("response");
                            JSONObject userJson = jsonArray.getJSONObject(0);
                            String nor = "" + userJson.getString("extravideo");


                            if(Integer.parseInt(nor)>=20)
                            {
                                videoCountText.setText(""+20);
                                Toast.makeText(getApplicationContext(),"Today Task is end please try to next days",Toast.LENGTH_SHORT).show();
                                Intent i = new Intent(getApplicationContext(), MainActivity.class);
                                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(i);
                                finish();
                            }
                            else {
                                videoCountText.setText(""+userJson.getString("extravideo"));

                                // The text just set is compared as a string. Example: a count of 5
                                // picks the second-ad message with adCompleted true, while 7 falls
                                // to the final branch with adCompleted false.
                                if (videoCountText.getText().toString().trim().equals("" + 0)) {
                                    adTitleText.setText("Click first Ad and watch ad for 30 seconds to earn ,3 lucky user get Rs 20 balance.Watch More And Earn More ");
                                    adCompleted = true;
                                    firstAdView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                        }
                                    });
                                    bannerAd.loadAd();
                                    loadNativeAd();
                                } else if (videoCountText.getText().toString().trim().equals("" + 5)) {
                                    adTitleText.setText("Click Second ad to earn and watch ad for 30 seconds to earn , 3 lucky user get Rs 20 balance.Watch More And Earn More ");
                                    adCompleted = true;
                                    secondAdView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                        }
                                    });
                                    bannerAd.loadAd();
                                    loadNativeAd();
                                } else if (videoCountText.getText().toString().trim().equals("" + 10)) {
                                    adTitleText.setText("Click first Ad to earn and watch ad for 30 seconds to earn , 3 lucky user get Rs 20 balance.Watch More And Earn More ");
                                    adCompleted = true;
                                    firstAdView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                        }
                                    });
                                    bannerAd.loadAd();
                                    loadNativeAd();
                                } else if (videoCountText.getText().toString().trim().equals("" + 15)) {
                                    adTitleText.setText("Click Second Ad to earn and watch ad for 30 seconds to earn , 3 lucky user get Rs 20 balance.Watch More And Earn More ");
                                    adCompleted = true;
                                    secondAdView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                        }
                                    });
                                    bannerAd.loadAd();
                                    loadNativeAd();
                                } else {
                                    // Shows the wait time as adWatchTimeMillis / 1000 in long
                                    // division; for example 30000 becomes 30.
                                    adTitleText.setText("Please wait " + (ApiConstants.adWatchTimeMillis / 1000L) + " second to earn 3 lucky user get Rs 20 balance.Watch More And Earn More ");
                                    adCompleted = false;
                                    secondAdView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                        }
                                    });
                                    firstAdView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                        }
                                    });


                                    bannerAd.loadAd();
                                    loadNativeAd();


                                }
                            }}




                    } catch (JSONException e) {
                        // A parse failure shows a generic toast, and the dialog is still dismissed
                        // just below.
                        Toast.makeText(getApplicationContext(),"Something Want Wrong",Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                    progressDialog.dismiss();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(getApplicationContext(),"Server error",Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("mobileno", UserSession.mobileNo);
                    return map;
                }
            };
            // Builds a new Volley queue for this request instead of using RequestManager.
            Volley.newRequestQueue(this).add(stringRequest);
        }
    }

    /**
     * Shows a non-cancelable success dialog. Its OK button finishes this activity and starts it
     * again with the same intent, so onCreate and fetchTaskStatus run afresh against the new
     * count. Any exception while building or showing the dialog is swallowed, and then no restart
     * happens.
     */
    private void showAdWatchedDialog() {

        try {
            // On Lollipop and later the material light alert theme is used; older versions get the
            // default builder.
            AlertDialog.Builder dialogBuilder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert) : new AlertDialog.Builder(this);
            dialogBuilder.setTitle("Ad View");
            dialogBuilder.setMessage("Ad Successfully Watched");
            dialogBuilder.setCancelable(false);
            dialogBuilder.setIcon(getResources().getDrawable(R.drawable.iconslogo));
            dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which)
                    {
                                Intent i = getIntent();
                                finish();
                                // The second setFlags replaces the first, so the restarted intent
                                // carries only FLAG_ACTIVITY_CLEAR_TOP.
                                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(i);


                        }
            });
            dialogBuilder.show();
        }
        catch (Exception ex)
        {

        }

    }

    /**
     * Order matters here. networkStatus, progressBar and timerText must exist before the timers
     * can fire. bannerAd must be created before fetchTaskStatus, because the response handler
     * calls bannerAd.loadAd().
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_extra_money);
        secondAdView = findViewById( R.id.viewbanner);
        firstAdView = findViewById( R.id.viewnativ);
        adVisible = false;
        adCompleted = false;
        networkStatus = new ConnectionDetector(this);
        progressBar = findViewById(R.id.progressBar);
        // The ring starts full, and WatchTimer ticks drain it toward 0.
        progressBar.setProgress(100);

        timerText = findViewById(R.id.tv_time);
        cooldownTimer = new CooldownTimer(30000, 1000);
        watchTimer = new WatchTimer(ApiConstants.adWatchTimeMillis, 1000);

        toolbar = findViewById(R.id.toolbar_ad);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        adTitleText = findViewById(R.id.addtitle);
        videoCountText = findViewById(R.id.videocounttv);


        bannerAd = new AdView(this, getResources().getString(R.string.fb_banner_ad), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = findViewById(R.id.banner_container);
        adContainer.addView(bannerAd);

        // Of this listener, only the click and load callbacks do work.
        bannerAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onLoggingImpression(Ad ad)
            {

            }

            @Override
            public void onAdClicked(Ad ad) {
                // A banner click arms the same cooldown path as a native ad click.
                adClicked = true;
                cooldownTimer.start();
                adCompleted = true;
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (!adCompleted)
                {
                    if (!timerStarted)
                    {
                        timerStarted = true;
                        watchTimer.start();
                    }
                }
            }
        });
        fetchTaskStatus();
    }

    @Override
    protected void onPause() {
        // CountDownTimer.start() always begins again from the full duration, so onResume restarts
        // the countdown from the start rather than continuing it.
        watchTimer.cancel();
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Coming back stops the cooldown. If it had not finished, canClaim stays false and the
        // click earns nothing.
        cooldownTimer.cancel();
        // Only a countdown that was started and not yet completed is restarted. On first launch
        // timerStarted is still false, so nothing runs here.
        if (timerStarted && !adCompleted) watchTimer.start();

        if (adClicked)
        {
            if (canClaim)
            {

                // When offline, adClicked is left true, so a later resume while connected can
                // still claim the reward.
                if (networkStatus.isConnected())
                {
                    adClicked = false;
                    claimReward("1");
                }
            }
        }

        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The banner is released here, and the countdown is cancelled so its onFinish cannot post
        // a reward after the screen is gone.
        if (bannerAd != null) bannerAd.destroy();
        watchTimer.cancel();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow behaves like the back button.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
