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
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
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

public class AdActivity extends AppCompatActivity {
    Toolbar toolbar;
    TextView adMessageText, timeText;
    ProgressDialog progressDialog;
    ConnectionDetector connectionManager;
    CircularProgressBar progressBar;
    private InterstitialAd interstitialAd;
    View clickbannerview, clicknativeview;
    Boolean adshown, pendingflag = false, timerRunning = false, viewcompleted = false, adClicked = false;
    private NativeAd nativeAd;
    private LinearLayout nativeAdContainer;
    private LinearLayout adView1;

    private void sendAdRecord(String value, String typeofad) {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loding..");
        progressDialog.setCancelable(false);
        progressDialog.show();

        StringRequest adRequest = new StringRequest(Request.Method.POST, ApiConstants.ADD_RECORD_URL, new Response.Listener<String>() {

            @Override
            public void onResponse(String s) {
                Log.d("alexres", s);
                try {
                    JSONObject jsonObj = new JSONObject(s);
                    if (jsonObj.getString("Status").equals("true")) {
                        JSONArray jsonArray = jsonObj.getJSONArray("response");
                        JSONObject jb = jsonArray.getJSONObject(0);
                        String todayclick = "" + jb.getString("todayclick");
                        String todayview = "" + jb.getString("todayview");

                        ApiConstants.todayClicks = Integer.parseInt("" + jb.getString("todayclick"));
                        ApiConstants.todayViews = Integer.parseInt("" + jb.getString("todayview"));
                        UserSession.todayCount =  Integer.parseInt("" + jb.getString("todaycount"));

                        if (Integer.parseInt(todayclick) >= 10 && Integer.parseInt(todayview) >= 90) {
                            Toast.makeText(getApplicationContext(), "Today Task is end please try to next days", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();
                        } else
                            showViewedDialog();

                    } else {
                        Toast.makeText(getApplicationContext(), "" + jsonObj.getString("Message"), Toast.LENGTH_SHORT).show();
                    }
                    progressDialog.dismiss();

                } catch (JSONException ee) {
                    ee.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Something Want Wrong", Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.d("reser", volleyError.toString());
                Toast.makeText(getApplicationContext(), "Server error", Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("mobileno", UserSession.mobileNo);
                params.put("value", value);
                params.put("typeofad", typeofad);
                return params;
            }
        };
        RequestManager.getInstance(this).addToRequestQueue(adRequest);
    }

    private int calculateProgress(int millisLeft) {
        int percent = (int) ((double) millisLeft / ApiConstants.adDurationMillis * 100);
        Log.e("ssss", "" + percent);
        return percent;
    }


    private void loadNativeAd() {
        nativeAd = new NativeAd(getApplicationContext(), getResources().getString(R.string.fb_native_ad));
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                // Inflate Native Ad into Container
                nativeAdContainer = (LinearLayout) findViewById(R.id.native_ad_container);
                LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
                adView1 = (LinearLayout) inflater.inflate(R.layout.native_ad_layout, nativeAdContainer, false);
                nativeAdContainer.addView(adView1);
                // Create native UI using the ad metadata.
                ImageView nativeAdIcon = (ImageView) adView1.findViewById(R.id.native_ad_icon);
                TextView nativeAdTitle = (TextView) adView1.findViewById(R.id.native_ad_title);
                MediaView nativeAdMedia = (MediaView) adView1.findViewById(R.id.native_ad_media);
                TextView nativeAdSocialContext = (TextView) adView1.findViewById(R.id.native_ad_social_context);
                TextView nativeAdBody = (TextView) adView1.findViewById(R.id.native_ad_body);
                Button nativeAdCallToAction = (Button) adView1.findViewById(R.id.native_ad_call_to_action);
                // Set the Text.
                nativeAdTitle.setText(nativeAd.getAdTitle());
                nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                nativeAdBody.setText(nativeAd.getAdBody());
                nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                // Download and display the ad icon.
                NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), nativeAdIcon);
                // Download and display the cover image.
                nativeAdMedia.setNativeAd(nativeAd);
                // Add the AdChoices icon
                LinearLayout adChoicesContainer = (LinearLayout) findViewById(R.id.ad_choices_container);
                AdChoicesView adChoicesView = new AdChoicesView(AdActivity.this, nativeAd, true);
                adChoicesContainer.addView(adChoicesView);
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);
                nativeAd.registerViewForInteraction(nativeAdContainer, clickableViews);
                if (!adshown && !timerRunning) {
                    timerRunning = true;
                    impressionTimer.start();
                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
            }

            @Override
            public void onAdClicked(Ad ad) {
                adClicked = true;
                viewTimer.start();
                Log.d("adlistner", "add");
                adshown = true;
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        nativeAd.loadAd();

    }


    private void showViewedDialog() {
        try {
            AlertDialog.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert);
            } else {
                builder = new AlertDialog.Builder(this);
            }
            builder.setTitle("Ad View");
            builder.setMessage("Ad Successfully Viewed");
            builder.setCancelable(false);
            builder.setIcon(getResources().getDrawable(R.drawable.iconslogo));
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    showInterstitial();
                }
            });
            builder.show();
        } catch (Exception e) {
        }
    }


    private void loadInterstitialAd() {
        this.interstitialAd = new InterstitialAd(getApplicationContext(), getResources().getString(R.string.fb_intertestial_id));
        this.interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Toast.makeText(getApplicationContext(), "Error: " + adError.getErrorMessage(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                loadInterstitialAd();
                restartActivity();
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        this.interstitialAd.loadAd();
    }

    private void showInterstitial() {
        if (this.interstitialAd.isAdLoaded()) {
            this.interstitialAd.show();
        }
    }

    private void restartActivity() {
        ApiConstants.restartRequired = true;
        Intent intent = getIntent();
        finish();
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad);

        loadInterstitialAd();
        toolbar = (Toolbar) findViewById(R.id.toolbar_ad);
        clickbannerview = findViewById(R.id.viewbanner);
        setSupportActionBar(toolbar);
        adshown = false;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        adMessageText = (TextView) findViewById(R.id.tv_ad);
        timeText = (TextView) findViewById(R.id.tv_time);
        clicknativeview = findViewById(R.id.viewnativ);
        progressBar = (CircularProgressBar) findViewById(R.id.progressBar);
        progressBar.setProgress(100f);
        connectionManager = new ConnectionDetector(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Updating...");
        progressDialog.setCancelable(false);

        // Instantiate the countdown timer
        impressionTimer = new ImpressionTimer(ApiConstants.adDurationMillis, 1000);
        viewTimer = new ViewTimer(30000,1000);

        AdView displayAd = new AdView(getApplicationContext(), getResources().getString(R.string.fb_banner_ad), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_container);
        adContainer.addView(displayAd);
        displayAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded(Ad ad) {

                if (!adshown && !timerRunning) {
                    timerRunning = true;
                    impressionTimer.start();
                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdClicked(Ad ad) {
                adClicked = true;
                viewTimer.start();
                Log.d("adlistner", "add");
                adshown = true;

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        if (ApiConstants.todayViews >= 90) {
            if (ApiConstants.todayClicks >= 10) {
                Toast.makeText(getApplicationContext(), "Today Task is end please try to next days", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            } else {
                adshown = true;
                displayAd.loadAd();
                loadNativeAd();
                clicknativeview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
                adMessageText.setText("Click on first ad  to earn and watch ad for 30 seconds to earn");
            }
        } else if (ApiConstants.todayClicks >= 10) {
            if (ApiConstants.todayViews >= 90) {
                Toast.makeText(getApplicationContext(), "Today Task is end please try to next days", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            } else {
                adshown = false;
                displayAd.loadAd();
                loadNativeAd();
                adMessageText.setText("Please wait " + ApiConstants.adDurationMillis / 1000 + " second to earn");
                clickbannerview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
                clicknativeview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
            }
        } else if(UserSession.todayCount == 0) {
            adshown = true;
            displayAd.loadAd();
            loadNativeAd();
            clicknativeview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
            adMessageText.setText("Click on first ad  to earn and watch ad for 30 seconds to earn");
        }
        else if(UserSession.todayCount == 11) {
            adshown = true;
            displayAd.loadAd();
            loadNativeAd();
            clickbannerview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
            adMessageText.setText("Click on second ad to earn and watch ad for 30 seconds to earn");
        }
        else if(UserSession.todayCount == 21) {
            adshown = true;
            displayAd.loadAd();
            loadNativeAd();
            clicknativeview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
            adMessageText.setText("Click on first Ad to earn and watch ad for 30 seconds to earn");
        }
        else if(UserSession.todayCount == 31) {
            adshown = true;
            displayAd.loadAd();
            loadNativeAd();
            clickbannerview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
            adMessageText.setText("Click second ad to earn and watch ad for 30 seconds to earn");
        }
        else if(UserSession.todayCount == 41) {
            adshown = true;
            displayAd.loadAd();
            loadNativeAd();
            clicknativeview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
            adMessageText.setText("Click first Ad to earn and watch ad for 30 seconds to earn");
        }
        else if(UserSession.todayCount == 51) {
            adshown = true;
            displayAd.loadAd();
            loadNativeAd();
            clickbannerview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
            adMessageText.setText("Click second Ad to earn and watch ad for 30 seconds to earn");
        }
        else if(UserSession.todayCount == 61) {
            adshown = true;
            displayAd.loadAd();
            loadNativeAd();
            clicknativeview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
            adMessageText.setText("Click first Ad to earn and watch ad for 30 seconds to earn");
        }
        else if(UserSession.todayCount == 71) {
            adshown = true;
            displayAd.loadAd();
            loadNativeAd();
            clickbannerview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
            adMessageText.setText("Click Second Ad to earn and watch ad for 30 seconds to earn");
        }
        else if(UserSession.todayCount == 81) {
            adshown = true;
            displayAd.loadAd();
            loadNativeAd();
            clicknativeview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
            adMessageText.setText("Click First Ad to earn and watch ad for 30 seconds to earn");
        }
        else if(UserSession.todayCount == 91) {
            adshown = true;
            displayAd.loadAd();
            loadNativeAd();
            clickbannerview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
            adMessageText.setText("Click Second Ad to earn and watch ad for 30 seconds to earn");
        }
        else if(UserSession.todayCount == 101) {
            adshown = true;
            displayAd.loadAd();
            loadNativeAd();
            clicknativeview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
            adMessageText.setText("Click First Ad to earn and watch ad for 30 seconds to earn");
        }
        else {
            adshown = false;
            displayAd.loadAd();
            loadNativeAd();
            adMessageText.setText("Please wait " + ApiConstants.adDurationMillis / 1000 + " second to earn");
            clicknativeview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
            clickbannerview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        impressionTimer.cancel();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    class ImpressionTimer extends CountDownTimer {
        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         */
        ImpressionTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            progressBar.setProgressWithAnimation(calculateProgress((int) millisUntilFinished));
            timeText.setText("" + millisUntilFinished / 1000);
        }

        @Override
        public void onFinish() {
            timeText.setText("0");
            progressBar.setProgressWithAnimation(0);
            if (connectionManager.isConnected()) {
                try {
                    adshown = true;
                    sendAdRecord("0.05", "Impression");
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            connectionManager.showNoConnectionDialog();
        }
    }

    class ViewTimer extends CountDownTimer {
        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         */
        ViewTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            viewcompleted = true;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            viewcompleted = false;
        }
    }
    CountDownTimer impressionTimer;
    CountDownTimer viewTimer;


    @Override
    protected void onPause() {
        impressionTimer.cancel();
        super.onPause();
    }

    @Override
    protected void onResume() {
        viewTimer.cancel();
        if (timerRunning && !adshown) impressionTimer.start();
        if(adClicked && viewcompleted) {
          if(connectionManager.isConnected()) {
              adClicked = false;
              sendAdRecord("0.2","Click");
          }
        }
        super.onResume();
    }
}
