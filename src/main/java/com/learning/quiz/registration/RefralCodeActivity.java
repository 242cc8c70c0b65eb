/*
 * Collects a referral code and posts it in one Volley POST, along with the registration fields
 * already stored in shared preferences, the device ID and build details. initializeComponent sets
 * up the submit button and reads the Android ID into device_id, which getParams later sends. The
 * server's JSON reply picks the next screen: a false or missing "error" flag sends the returned
 * student_id and otp, plus the stored mobile number, to OtpViewActivity, while a true flag shows
 * the server's message. Leaving by back or the up arrow first asks for confirmation, then returns
 * to LoginActivity.
 */
package com.learning.quiz.registration;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.learning.quiz.R;
import com.learning.quiz.SkillShiksha;
import com.learning.quiz.activity.LoginActivity;
import com.learning.quiz.common.Utility;
import com.mpt.storage.SharedPreferenceUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Final step of sign-up: sends the registration details saved in shared preferences, plus the
 * referral code typed here, to the signup service, then opens OtpViewActivity on success.
 */
public class RefralCodeActivity extends AppCompatActivity
{
    private Context context;
    private Button btnSubmit;
    private EditText edtRefferalCode, edtMobileNumber, edtEmail;
    /**
     * Android ID read once in initializeComponent and sent as the device_id form parameter.
     */
    private String device_id;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        // Window features must be requested before setContentView, so the title removal and
        // fullscreen flags are set first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_refral_code);
        context = this;
        initToolbar();
        initializeComponent();
        super.onCreate(savedInstanceState);
    }

    /*
     * User define method
     * initialize the toolbar
     */
    private void initToolbar()
    {
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
        {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setTitle("Referral");
        }
    }

    /*
     * User define method
     * initialize the component
     */
    @SuppressLint("HardwareIds")
    private void initializeComponent()
    {
        btnSubmit = findViewById(R.id.btnSubmit);
        edtRefferalCode = findViewById(R.id.edtRefferalCode);
        edtMobileNumber = findViewById(R.id.edtMobileNumber);
        edtEmail = findViewById(R.id.edtEmail);
        btnSubmit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Each tap builds and queues a separate signup request to the fixed endpoint.
                submitRegistration("https://quiz-server.example/student_app/webservice/api/signup");
            }
        });

        // The HardwareIds suppression on this method covers this read of the Android ID.
        device_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        // The toolbar up arrow goes through onBackPressed, so it gets the same cancel confirmation
        // as the system back key.
        if (id == android.R.id.home)
        {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed()
    {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // Only the positive button is handled; "No" matches no case, so the dialog just
                // closes and the user stays here.
                switch (which)
                {
                    case DialogInterface.BUTTON_POSITIVE:
                        // Finishing after opening login keeps back from login from returning to
                        // this half-finished registration.
                        startActivity(new Intent(context, LoginActivity.class));
                        finish();
                        break;
                }
            }
        };
        new AlertDialog.Builder(context).setTitle("Cancel Account Creation")
                .setMessage("Are you sure want to cancel account creation?\nThis will discard any information you've entered so far.")
                .setPositiveButton("Yes", dialogClickListener)
                .setNegativeButton("No", dialogClickListener).show();
    }

    /*
     * User define method
     * submit the registration information with server
     */
    private void submitRegistration(final String url)
    {
        // Cancelling the dialog only hides it; the queued request still runs and its callbacks
        // still fire.
        final ProgressDialog pbDialog = new ProgressDialog(context);
        pbDialog.setMessage("Loading Data...");
        pbDialog.setCancelable(true);
        pbDialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        pbDialog.dismiss();
                        // If Utility.isNotNull rejects the response, the dialog is dismissed and
                        // nothing else happens.
                        if (Utility.isNotNull(response))
                        {
                            try
                            {
                                JSONObject jsonObject = new JSONObject(response);
                                // optBoolean yields false when "error" is absent, so a reply with
                                // no flag counts as success; for example
                                // {"student_id":"12","otp":"4821"} opens the OTP screen with those
                                // two values, and optString gives "" for any missing key.
                                if (!jsonObject.optBoolean("error"))
                                {
                                    startActivity(new Intent(context, OtpViewActivity.class)
                                            .putExtra("student_id", jsonObject.optString("student_id"))
                                            .putExtra("mobile_number", SharedPreferenceUtil.getString("pref_register_mobile_number", ""))
                                            .putExtra("otp", jsonObject.optString("otp")));
                                    // Finishing here means back from the OTP screen does not
                                    // return to the referral form.
                                    finish();
                                }
                                else
                                    Utility.alertDialogShow(context, jsonObject.optString("message"));
                            }
                            catch (JSONException e)
                            {
                                // A body that is not valid JSON is only logged; the dialog is
                                // already gone and the user stays on this screen.
                                e.printStackTrace();
                            }
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        // Network errors and timeouts only dismiss the progress dialog; no message
                        // is shown.
                        pbDialog.dismiss();
                    }
                }
        )
        {
            @Override
            protected Map<String, String> getParams()
            {
                // Volley calls getParams when it encodes the form-encoded POST body, so each
                // preference is read at send time, with "" passed as the fallback for missing
                // keys.
                Map<String, String> params = new HashMap<>();
                params.put("first_name", SharedPreferenceUtil.getString("pref_register_first_name", ""));
                params.put("last_name", SharedPreferenceUtil.getString("pref_register_last_name", ""));
                params.put("email", SharedPreferenceUtil.getString("pref_register_email", ""));
                // The stored mobile number is sent twice, under "mobile" here and "number" below.
                params.put("mobile", SharedPreferenceUtil.getString("pref_register_mobile_number", ""));
                params.put("state", SharedPreferenceUtil.getString("pref_register_state", ""));
                params.put("country", SharedPreferenceUtil.getString("pref_register_country", ""));
                params.put("board_id", SharedPreferenceUtil.getString("pref_register_board_id", ""));
                params.put("medium_id", SharedPreferenceUtil.getString("pref_register_medium_id", ""));
                params.put("standard_id", SharedPreferenceUtil.getString("pref_register_std_id", ""));
                params.put("dob", SharedPreferenceUtil.getString("pref_register_dob", ""));
                params.put("password", SharedPreferenceUtil.getString("pref_register_password", ""));
                params.put("fcm", SharedPreferenceUtil.getString("pref_device_detail_fcm", ""));
                // Version code and name are fixed literals, not read from the installed package.
                params.put("version_code", String.valueOf(17));
                params.put("version_name", "1.17");
                // Five Build fields joined by colons, in the form
                // device:manufacturer:brand:model:sdk.
                params.put("device_details", Build.DEVICE + ":" + Build.MANUFACTURER + ":" + Build.BRAND + ":" + Build.MODEL + ":" + Build.VERSION.SDK);
                params.put("number", SharedPreferenceUtil.getString("pref_register_mobile_number", ""));
                params.put("device_id", device_id);

                // Refaral data
                params.put("referral_code", edtRefferalCode.getText().toString().trim());
                // The referral code put just above is trimmed, so an untouched field sends an
                // empty string rather than being left out.
                return params;
            }
        };
        // A 20000 ms timeout with zero retries means one attempt; a slow server gives a single
        // error callback after about 20 seconds instead of a resent signup.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy
                (20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The tag labels this request in the application's shared Volley queue, where requests can
        // be cancelled by tag.
        SkillShiksha.getInstance().addToRequestQueue(stringRequest, "json_login_req");
    }
}
