/*
 * Signs a student in with a username and password, starts a password reset from a mobile number,
 * and opens the sign-up screens. Three triggers reach loginUser: the login button, the keyboard's
 * Done action and the Enter key on the password field. Each of them checks connectivity and
 * non-empty fields first. loginUser posts the credentials with Volley through the shared
 * SkillShiksha request queue. On a success reply it copies the profile fields into
 * SharedPreferenceUtil, opens HomePageActivity and logs a Firebase login event. The
 * forgot-password link collects a ten-digit number in a MaterialDialog and passes it to
 * forget_password.
 */
package com.learning.quiz.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.greysonparrelli.permiso.Permiso;
import com.learning.quiz.R;
import com.learning.quiz.SkillShiksha;
import com.learning.quiz.common.Utility;
import com.learning.quiz.registration.MobileNoActivity;
import com.learning.quiz.registration.NameInsertActivity;
import com.mpt.storage.SharedPreferenceUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click listener, and onClick tells the three buttons apart by object identity.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView btnLogin;
    private TextView btnSignUp;
    private TextView btnSignUpMobile;
    private EditText edtPasswrd;
    private EditText edtUserName;
    private String device_id;
    /**
     * Holds this activity. It is set first in onCreate so the anonymous listeners and request
     * callbacks below can use it.
     */
    private Context context;
    /**
     * Stays null until a login succeeds; the success handler fills it just before logging the
     * event.
     */
    private FirebaseAnalytics mFirebaseAnalytics;
    private TextView txtForGetPassword;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Window features have to be requested before setContentView below, so the no-title
        // request and the fullscreen flag come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Binds the Permiso singleton to this activity so permission requests made through it are
        // shown here.
        Permiso.getInstance().setActivity(this);
        setContentView(R.layout.activity_login);
        btnLogin = (TextView) findViewById(R.id.activity_main_btn_login);
        btnSignUp = (TextView) findViewById(R.id.activity_main_btn_signup);
        btnSignUpMobile = (TextView) findViewById(R.id.activity_main_btn_signup_mobile);

        device_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        btnLogin.setOnClickListener(this);
        btnSignUp.setOnClickListener(this);
        btnSignUpMobile.setOnClickListener(this);

        edtUserName = (EditText) findViewById(R.id.edt_username);
        edtPasswrd = (EditText) findViewById(R.id.edt_password);

        txtForGetPassword = (TextView) findViewById(R.id.forget_password);
        txtForGetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The input range of exactly 10 characters keeps the positive action disabled,
                // with the count in red, until ten characters are typed. The phone input type
                // brings up a number pad, and the false argument disallows empty input.
                new MaterialDialog.Builder(context)
                        .title(getString(R.string.app_name))
                        .inputType(InputType.TYPE_CLASS_PHONE)
                        .inputRange(10, 10, getResources().getColor(R.color.red))
                        .content("Enter your register mobile number")
                        .input("mobile number", null, false, new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(MaterialDialog dialog, CharSequence input) {
                                // Runs only after the dialog accepts the input, so the number
                                // passed on has exactly ten characters.
                                forget_password("https://quizapi.example/student_app/webservice/api/send_reset_pass_otp", input.toString());
                            }
                        }).show();
            }
        });

        edtPasswrd.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action logs in, and returning true consumes it. Any other action
                // returns false and gets the keyboard's default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (Utility.isOnline(context)) {
                        // Both values are trimmed, so a password of only spaces is rejected, and
                        // the trimmed strings are the ones sent.
                        if (Utility.isNotNull(edtUserName.getText().toString().trim()) && !TextUtils.isEmpty(edtPasswrd.getText().toString().trim())) {
                            loginUser("https://quizapi.example/student_app/webservice/api/login", edtUserName.getText().toString().trim(), edtPasswrd.getText().toString().trim());
                        } else {
                            Toast.makeText(context, "Please make sure all the fields are correct", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(context, getString(R.string.msg_no_internet), Toast.LENGTH_SHORT).show();
                    }

                    return true;
                }
                return false;
            }
        });
        // Covers a hardware Enter key on the password field with the same checks as the Done
        // action.
        edtPasswrd.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    // One press sends a down and an up event: only the down one logs in.
                    if (event.getAction() != KeyEvent.ACTION_DOWN) {
                        return true;
                    }
                    if (Utility.isOnline(context)) {
                        if (Utility.isNotNull(edtUserName.getText().toString().trim()) && !TextUtils.isEmpty(edtPasswrd.getText().toString().trim())) {
                            loginUser("https://quizapi.example/student_app/webservice/api/login", edtUserName.getText().toString().trim(), edtPasswrd.getText().toString().trim());
                        } else {
                            Toast.makeText(context, "Please make sure all the fields are correct", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(context, getString(R.string.msg_no_internet), Toast.LENGTH_SHORT).show();
                    }

                    return true;
                }
                return false;
            }
        });
    }

    /**
     * The two sign-up buttons open registration screens with no checks. Login repeats the
     * connectivity and field checks used by the keyboard paths.
     */
    @Override
    public void onClick(View v) {

        if (v == btnSignUp) {
            startActivity(new Intent(context, NameInsertActivity.class));
        } else if (v == btnSignUpMobile) {
            startActivity(new Intent(context, MobileNoActivity.class));
        } else if (v == btnLogin) {
            if (Utility.isOnline(context)) {
                if (Utility.isNotNull(edtUserName.getText().toString().trim()) && !TextUtils.isEmpty(edtPasswrd.getText().toString().trim())) {
                    loginUser("https://quizapi.example/student_app/webservice/api/login", edtUserName.getText().toString().trim(), edtPasswrd.getText().toString().trim());
                } else {
                    Toast.makeText(context, "Please make sure all the fields are correct", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(context, getString(R.string.msg_no_internet), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onResume() {
        // Rebinds Permiso on every resume, because another activity may have taken over the
        // singleton while this one was paused.
        Permiso.getInstance().setActivity(this);
        super.onResume();
    }

    /**
     * Shows a cancelable progress dialog and then queues a POST whose form body comes from
     * getParams. Volley calls both listeners on the main thread, and each dismisses the dialog.
     * Cancelling the dialog does not cancel the request, so the handlers may still run afterwards.
     */
    private void loginUser(String url, final String username, final String password) {
        final ProgressDialog pbDialog = new ProgressDialog(context);
        pbDialog.setMessage("Validate Credentials...Please wait...");
        pbDialog.setCancelable(true);
        pbDialog.show();

        // Request a string response from the provided URL.
        StringRequest jsonObjReq =
                new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        pbDialog.dismiss();
                        // Nothing happens for an empty reply. A reply that isn't JSON, or a
                        // success reply without a data object, ends in the catch below and is only
                        // printed, so the user sees no message.
                        if (Utility.isNotNull(response)) {
                            try {
                                JSONObject json = new JSONObject(response);
                                JSONObject data = json.optJSONObject("data");
                                // optBoolean gives false when the error key is missing, so such a
                                // reply is taken as success.
                                if (!json.optBoolean("error")) {
                                    // optString gives an empty string for a missing key, so any
                                    // field absent from the reply overwrites its stored value with
                                    // an empty one.
                                    SharedPreferenceUtil.putValue("pref_student_id", data.optString("id"));
                                    SharedPreferenceUtil.putValue("pref_register_first_name", data.optString("first_name"));
                                    SharedPreferenceUtil.putValue("pref_register_last_name", data.optString("last_name"));
                                    SharedPreferenceUtil.putValue("pref_register_email", data.optString("email"));
                                    SharedPreferenceUtil.putValue("pref_register_mobile_number", data.optString("mobile"));
                                    SharedPreferenceUtil.putValue("pref_profile_pic", data.optString("profile_pic"));
                                    SharedPreferenceUtil.putValue("pref_register_board_id", data.optString("board_id"));
                                    SharedPreferenceUtil.putValue("pref_register_std_id", data.optString("std_id"));
                                    SharedPreferenceUtil.putValue("pref_register_medium_id", data.optString("medium_id"));
                                    SharedPreferenceUtil.putValue("pref_parent_code", data.optString("parent_code"));
                                    SharedPreferenceUtil.putValue("pref_profile_pic", data.optString("profile_pic"));
                                    SharedPreferenceUtil.putValue("pref_register_country", data.optString("country"));
                                    SharedPreferenceUtil.putValue("pref_register_state", data.optString("state"));
                                    SharedPreferenceUtil.putValue("pref_register_dob", data.optString("dob"));
                                    SharedPreferenceUtil.putValue("pref_register_standard", data.optString("standard"));
                                    SharedPreferenceUtil.putValue("pref_register_board", data.optString("board"));
                                    SharedPreferenceUtil.putValue("pref_register_validity", data.optString("validity"));
                                    // The key stored under Api-Key is sent back as the Api-Key
                                    // header by later requests, as MainActivity's getHeaders does.
                                    SharedPreferenceUtil.putValue("Api-Key", data.optString("api_key"));
                                    SharedPreferenceUtil.putValue("pref_referral_code", data.optString("referral_code"));
                                    SharedPreferenceUtil.putValue("profile_status", data.optString("profile_status"));
                                    // The preferences are saved before HomePageActivity starts, so
                                    // the new screen finds the stored student data.
                                    SharedPreferenceUtil.save();
                                    startActivity(new Intent(context, HomePageActivity.class));
                                    // finish() only schedules teardown, so the analytics code
                                    // below still runs, and login is dropped from the back stack.
                                    finish();

                                    Bundle params = new Bundle();
                                    // First and last name are joined with no separator: first name
                                    // A and last name B give AB.
                                    params.putString("login_user", data.optString("first_name") + data.optString("last_name"));
                                    params.putString("id", data.optString("id"));
                                    params.putString("mobile", data.optString("mobile"));
                                    params.putString("event", "Login");
                                    mFirebaseAnalytics = FirebaseAnalytics.getInstance(LoginActivity.this);
                                    mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN, params);
                                } else {
                                    // The server's message is shown as given, and the user stays
                                    // on the login screen.
                                    Utility.alertDialogShow(context, json.optString("message"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Timeouts and network failures only close the dialog; no message is
                        // shown.
                        pbDialog.dismiss();
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("username", username);
                        params.put("password", password);
                        // Sends the FCM token stored under pref_device_detail_fcm, or an empty
                        // string when none is stored.
                        params.put("fcm", SharedPreferenceUtil.getString("pref_device_detail_fcm", ""));
                        // Version code 17 and name 1.17 are fixed here, not read from the build.
                        params.put("version_code", String.valueOf(17));
                        params.put("version_name", "1.17");
                        // Fields are joined with colons in the order device, manufacturer, brand,
                        // model and SDK, where Build.VERSION.SDK is the API level as a string.
                        params.put("device_details", Build.DEVICE + ":" + Build.MANUFACTURER + ":" + Build.BRAND + ":" + Build.MODEL + ":" + Build.VERSION.SDK);
                        return params;
                    }
                };
        // A 20-second timeout with zero retries means the POST is sent only once; the backoff
        // multiplier has no effect without retries.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        SkillShiksha.getInstance().addToRequestQueue(jsonObjReq, "login");
    }


    /**
     * Sends the ten-digit number as the username field. On success it opens ResetPassword with an
     * empty referral, the server's student_id and the number that was typed. Unlike loginUser, it
     * sends no extra device or version fields.
     */
    private void forget_password(String url, final String mobile) {
        final ProgressDialog pbDialog = new ProgressDialog(context);
        pbDialog.setMessage("Loading Data...");
        pbDialog.setCancelable(true);
        pbDialog.show();

        // Request a string response from the provided URL.
        StringRequest jsonObjReq =
                new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (Utility.isNotNull(response)) {
                            try {
                                JSONObject json = new JSONObject(response);
                                if (!json.optBoolean("error")) {
                                    // The dialog is dismissed after startActivity, so it stays up
                                    // until the reset screen has been launched.
                                    startActivity(new Intent(context, ResetPassword.class)
                                            .putExtra("referral", "")
                                            .putExtra("student_id", json.optString("student_id"))
                                            .putExtra("mobile_number", mobile));

                                    pbDialog.dismiss();
                                } else {
                                    Utility.alertDialogShow(context, json.optString("message"));
                                    pbDialog.dismiss();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Reached after both branches as well, so empty or unparseable replies
                        // still close the dialog. Calling dismiss on a dialog that is already
                        // closed does nothing.
                        pbDialog.dismiss();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Failures only close the dialog, and the user gets no message.
                        pbDialog.dismiss();
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<String, String>();
                        // The mobile number goes under the key username, the same key the login
                        // request uses for its username field.
                        params.put("username", mobile);
                        return params;
                    }
                };
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        SkillShiksha.getInstance().addToRequestQueue(jsonObjReq, "json_login_req");
    }

    /**
     * Calls super first, then hands the result to Permiso so callbacks registered through it fire.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Permiso.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
    }
}
