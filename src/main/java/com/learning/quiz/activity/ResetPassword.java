/*
 * Sends the OTP and new password, together with the student id and mobile number from the
 * launching intent's extras, to the reset_password service in one POST. It finishes with a toast
 * on success and stays open with a dialog otherwise.
 */
package com.learning.quiz.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.learning.quiz.R;
import com.learning.quiz.SkillShiksha;
import com.learning.quiz.common.Utility;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Second step of a forgotten password: the OTP sent to the mobile number and the new password.
 */
public class ResetPassword extends AppCompatActivity {
    /**
     * Kept so the anonymous listeners and request callbacks below can reach the activity for
     * dialogs and toasts.
     */
    private Context context;
    private EditText edtOTP, edtPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        context = this;

        Toolbar toolbar = findViewById(R.id.my_awesome_toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("Reset Password");
        }

        edtOTP = findViewById(R.id.edtOTP);
        edtPassword = findViewById(R.id.edt_password);
        Button btnSubmit = findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in this order, so an empty OTP is reported before an empty
                // password, and the network is checked only once both fields hold text after
                // trimming.
                if (TextUtils.isEmpty(edtOTP.getText().toString().trim())) {
                    Utility.alertDialogShow(context, "Enter OTP.");
                } else if (TextUtils.isEmpty(edtPassword.getText().toString().trim())) {
                    Utility.alertDialogShow(context, "Please enter password.");
                } else if (Utility.isOnline(context)) {
                    resetPassword("https://quizapi.example/student_app/webservice/api/reset_password");
                } else {
                    Utility.alertDialogShow(context, getString(R.string.msg_no_internet));
                }
            }
        });
    }

    private void resetPassword(String url) {
        // Shown for the length of the request; both the success and the error callback dismiss it.
        final ProgressDialog pbDialog = new ProgressDialog(context);
        pbDialog.setMessage("Loading Data...");
        pbDialog.setCancelable(true);
        pbDialog.show();

        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pbDialog.dismiss();
                // An empty or whitespace-only body is skipped without any message.
                if (Utility.isNotNull(response)) {
                    try {
                        JSONObject json = new JSONObject(response);
                        // optBoolean gives false when "error" is absent, so a reply such as
                        // {"message":"Done"} counts as a success.
                        if (!json.optBoolean("error")) {
                            Toast.makeText(context, json.optString("message"), Toast.LENGTH_LONG).show();
                            // Closing this screen returns the user to whichever screen started it.
                            finish();
                        } else {
                            Utility.alertDialogShow(context, json.optString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pbDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // The extras "student_id" and "mobile_number" must be put on the intent that opens
                // this screen; note that the mobile goes out under the key "mobile".
                params.put("student_id", getIntent().getStringExtra("student_id"));
                params.put("mobile", getIntent().getStringExtra("mobile_number"));
                params.put("otp", edtOTP.getText().toString().trim());
                params.put("password", edtPassword.getText().toString().trim());
                return params;
            }
        };
        // A 20-second timeout with zero retries, so the reset is posted only once.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The tag lets the shared queue find or cancel this request by name.
        SkillShiksha.getInstance().addToRequestQueue(request, "json_reset_password");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
