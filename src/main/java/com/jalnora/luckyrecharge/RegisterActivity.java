/*
 * Collects sign-up details, checks them on the device in a fixed order, and posts them to the
 * registration endpoint through RequestManager's Volley queue. Each tap first requires a
 * connection, then stops at the first failing field and shows its error there. A valid form shows
 * a blocking progress dialog. The server's Status field decides whether the user moves on to
 * LoginActivity or sees a duplicate-user toast, and each outcome of the request closes the dialog.
 */
package com.jalnora.luckyrecharge;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jalnora.luckyrecharge.utils.ApiConstants;
import com.jalnora.luckyrecharge.utils.ConnectionDetector;
import com.jalnora.luckyrecharge.utils.RequestManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends AppCompatActivity {

    /**
     * Created in onCreate after initViews and consulted on each tap, so connectivity is judged at
     * click time.
     */
    ConnectionDetector connectionDetector;

    /**
     * Bound by initViews. The click listener and getParams read their current text, so initViews
     * must run before any tap.
     */
    EditText usernameField;
    EditText mobileField;
    EditText referralField;
    EditText passwordField;
    EditText confirmPasswordField;
    Button registerButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initViews();
        connectionDetector = new ConnectionDetector(getApplicationContext());
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The chain stops at the first failure, so at most one error is shown per tap.
                // Lengths are measured after trim: a username of "  abcd " trims to "abcd", length
                // 4, and fails the 5-character minimum.
                if (connectionDetector.isConnected()){
                    if (usernameField.getText().toString().trim().equals("")){
                        usernameField.setError(getString(R.string.error_field_required));
                    }else if (usernameField.getText().toString().trim().length()<5){
                        usernameField.setError("username to short");
                    }else if (mobileField.getText().toString().trim().equals("")){
                        mobileField.setError(getString(R.string.error_field_required));
                    }else if (mobileField.getText().toString().trim().length()<10){
                        mobileField.setError("mobile number is short");
                    }else if (passwordField.getText().toString().equals("")){
                        passwordField.setError(getString(R.string.error_field_required));
                    }else if (confirmPasswordField.getText().toString().trim().equals("")){
                        confirmPasswordField.setError(getString(R.string.error_field_required));
                    }else if (!passwordField.getText().toString().equals(confirmPasswordField.getText().toString())){
                        confirmPasswordField.setError(getString(R.string.error_field_required));
                    }else{
                        // Not cancelable, so the form stays blocked until one of the callbacks
                        // below dismisses it.
                        final ProgressDialog progressDialog = new ProgressDialog(RegisterActivity.this);
                        progressDialog.setMessage("Loding..");
                        progressDialog.setCancelable(false);
                        progressDialog.show();

                        // Concatenating with an empty string makes REGISTER_URL a String. Volley
                        // delivers both listeners on the main thread.
                        StringRequest stringRequest = new StringRequest(Request.Method.POST, "" + ApiConstants.REGISTER_URL, new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                try{
                                    JSONObject jsonObject = new JSONObject(response);
                                    // A missing Status makes getString throw JSONException, which
                                    // only closes the dialog. Values other than true or false,
                                    // compared without regard to case, show no message.
                                    String status = jsonObject.getString("Status");
                                    if (status.equalsIgnoreCase("true")){
                                        Toast.makeText(getApplicationContext(), "Register Successfull", Toast.LENGTH_SHORT).show();
                                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                                        startActivity(intent);
                                        finish();

                                    }else if(status.equalsIgnoreCase("false")){
                                        Toast.makeText(getApplicationContext(), "User Alredy Exists", Toast.LENGTH_SHORT).show();
                                    }
                                    progressDialog.dismiss();

                                }catch(JSONException e){
                                    progressDialog.dismiss();
                                }
                            }
                        }, new Response.ErrorListener(){

                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                progressDialog.dismiss();
                            }


                        }) {
                            @Override
                            protected Map<String, String> getParams() {

                                HashMap<String, String> hashMap = new HashMap<String, String>();
                                hashMap.put("username", usernameField.getText().toString());
                                hashMap.put("mobileno", mobileField.getText().toString());
                                hashMap.put("referalcode", referralField.getText().toString());
                                hashMap.put("password", passwordField.getText().toString());
                                hashMap.put("action", "action_insert");
                                return hashMap;

                            }
                        };

                        // The request goes out later from the queue, and its result arrives
                        // through the callbacks above.
                        RequestManager.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);

                    }
                }else{
                    Toast.makeText(RegisterActivity.this, "Please connected to internet and login", Toast.LENGTH_SHORT).show();
                }
            }
        });


    }

    private void initViews() {
        usernameField = (EditText) findViewById(R.id.etusername);
        mobileField = (EditText) findViewById(R.id.etmobilenumber);
        referralField = (EditText) findViewById(R.id.etreferralcode);
        passwordField = (EditText) findViewById(R.id.etpassword);
        confirmPasswordField = (EditText) findViewById(R.id.etconfirmpassword);
        registerButton = (Button) findViewById(R.id.btnregister);
    }
}
