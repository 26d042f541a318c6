/*
 * Signs the user in by posting a mobile number and password to loginUrl. If "LoginPrefs" already
 * marks the user as logged in, onCreate sends the stored credentials straight away. Otherwise the
 * login button validates the input first. On success, the username and mobile number go into the
 * UserSession statics that later requests read, the credentials are saved for the next start, and
 * MainActivity replaces this screen.
 */
package com.jalnora.luckyrecharge;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jalnora.luckyrecharge.utils.ApiConstants;
import com.jalnora.luckyrecharge.utils.ConnectionDetector;
import com.jalnora.luckyrecharge.utils.RequestManager;
import com.jalnora.luckyrecharge.utils.UserSession;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {

    TextView registerLink;
    AppCompatEditText mobileInput;
    AppCompatEditText passwordInput;
    AppCompatButton loginButton;

    /**
     * Shows a non-cancelable dialog, posts both values, and on Status "true" reads the first
     * element of the "response" array. Both the success path and the failure path dismiss the
     * dialog.
     */
    private void login(final String mobileno, final String password) {
        {
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Login..");
            progressDialog.setCancelable(false);
            progressDialog.show();
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "" + ApiConstants.loginUrl,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                if (obj.getString("Status").equals("true")) {
                                    Toast.makeText(getApplicationContext(), obj.getString("Message"), Toast.LENGTH_SHORT).show();
                                    JSONArray jsonArray = obj.getJSONArray("response");
                                    JSONObject userJson = jsonArray.getJSONObject(0);


                                    // The credentials returned by the server are what the next
                                    // auto-login in onCreate sends back.
                                    SharedPreferences loginPrefs = getSharedPreferences("LoginPrefs", MODE_PRIVATE);
                                    SharedPreferences.Editor loginPrefsEditor = loginPrefs.edit();
                                    UserSession.username=""+userJson.getString("username");
                                    UserSession.mobileNo=""+userJson.getString("mobileno");

                                    Log.d("use",userJson.getString("username"));
                                    loginPrefsEditor.putString("logged", "logged");
                                    loginPrefsEditor.putString("username", userJson.getString("username"));
                                    loginPrefsEditor.putString("mobileno", userJson.getString("mobileno"));
                                    loginPrefsEditor.putString("password", userJson.getString("password"));
                                    // commit() writes synchronously, so the values are stored
                                    // before the activity finishes.
                                    loginPrefsEditor.commit();

                                    Intent i = new Intent(LoginActivity.this, MainActivity.class);
                                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    // The second setFlags replaces the first, so only
                                    // FLAG_ACTIVITY_CLEAR_TASK is set. The finish() below removes
                                    // this screen.
                                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(i);
                                    finish();




                                }
                                else
                                {
                                    Toast.makeText(getApplicationContext(), obj.getString("Message"), Toast.LENGTH_SHORT).show();
                                }

                                progressDialog.dismiss();
                            } catch (JSONException e) {
                                Toast.makeText(getApplicationContext(), "Something Want Wrong", Toast.LENGTH_SHORT).show();
                                progressDialog.dismiss();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.d("reser", error.toString());
                            // Network errors are only logged and the dialog closed; the user sees
                            // no message.
                            progressDialog.dismiss();
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("mobileno", mobileno);
                    map.put("password", password);
                    return map;
                }
            };
            RequestManager.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);
        }
    }

    private void initViews() {
        registerLink = findViewById(R.id.tv_dont);
        mobileInput = findViewById(R.id.et_login_mobileno);
        passwordInput = findViewById(R.id.et_login_pass);
        loginButton = findViewById(R.id.button_login);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        initViews();

        // Auto-login runs before the listeners are attached and skips the connectivity check. The
        // empty-string defaults are only reached if the "logged" marker exists without the other
        // keys.
        SharedPreferences loginPrefs = getSharedPreferences("LoginPrefs", MODE_PRIVATE);
        if (loginPrefs.getString("logged", "").toString().equals("logged"))
        {
            login(loginPrefs.getString("mobileno", "").toString(), loginPrefs.getString("password", "").toString());
        }


        registerLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), RegisterActivity.class);

                // The register screen opens without finishing this one, so pressing back returns
                // to login.
                startActivity(i);
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in this order: connectivity, empty mobile number, fewer than 10
                // characters, then empty password. For example, "98765" fails the length check,
                // and there is no upper limit. The checks use trimmed text, but login receives the
                // untrimmed values.
                if (new ConnectionDetector(LoginActivity.this).isConnected()) {
                    if (mobileInput.getText().toString().trim().equals("")) {
                        mobileInput.setError("please enter mobile no");
                    } else if (mobileInput.getText().toString().trim().length() < 10) {
                        mobileInput.setError("please enter valid mobile no");
                    } else if (passwordInput.getText().toString().trim().equals("")) {
                        passwordInput.setError("please enter password");
                    } else {
                        login(mobileInput.getText().toString(),passwordInput.getText().toString());
                    }
                } else {
                    new ConnectionDetector(LoginActivity.this).showNoConnectionDialog();
                }
            }
        });
    }
}
