/*
 * Takes a mobile number, checks that it is not empty and passes Utility.isValidMobile, then posts
 * it to request a signup OTP. When the JSON reply has no error, it opens OtpViewActivity with the
 * returned student id and OTP plus the typed number, and finishes so back does not return here. An
 * error reply shows the server message and clears the field for a new entry.
 */
package com.learning.quiz.registration;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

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

public class MobileNoActivity extends AppCompatActivity {

    private Button btnNext;
    private EditText edtMobileNo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_no);
        androidx.appcompat.widget.Toolbar my_awesome_toolbar = (androidx.appcompat.widget.Toolbar) findViewById(R.id.my_awesome_toolbar);
        setSupportActionBar(my_awesome_toolbar);
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setHomeButtonEnabled(false);
            actionBar.setTitle(getString(R.string.app_name));
        }

        btnNext = findViewById(R.id.btnNext);
        edtMobileNo = findViewById(R.id.edtMobileNo);


        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // An empty field and an invalid one get different messages. The request is sent
                // only when both checks pass.
                if (edtMobileNo.getText().toString().trim().equalsIgnoreCase("")) {
                    Utility.alertDialogShow(MobileNoActivity.this, "Enter mobile number.");
                } else if (!Utility.isValidMobile(edtMobileNo.getText().toString().trim())) {
                    Utility.alertDialogShow(MobileNoActivity.this, "Enter valid mobile number.");
                } else {
                    webCallSubmitMobileNo("https://app-host.example/student_app/webservice/api/signup_opt_to_mobile");
                }
            }
        });

    }


    /**
     * Posts the typed number. The 20000 ms timeout with 0 retries means a single attempt, and a
     * failure only closes the progress dialog without a message.
     */
    private void webCallSubmitMobileNo(String url) {
        final ProgressDialog pbDialog = new ProgressDialog(MobileNoActivity.this);
        pbDialog.setMessage("Loading Data...");
        pbDialog.setCancelable(true);
        pbDialog.show();
        StringRequest strReq = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                if (Utility.isNotNull(response)) {
                    try {
                        JSONObject jObj = new JSONObject(response);
                        pbDialog.dismiss();

                        // optBoolean treats a missing error key as false, so such a reply also
                        // takes the success path.
                        if (!jObj.optBoolean("error")) {

                            // student_id and otp come from the reply. The number passed on is the
                            // raw field text, the same value getParams sent.
                            startActivity(new Intent(MobileNoActivity.this, OtpViewActivity.class).putExtra("student_id", jObj.optString("student_id")).putExtra("mobile_number", edtMobileNo.getText().toString()).putExtra("otp", jObj.optString("otp")));
                            finish();

                        } else {
                            Utility.alertDialogShow(MobileNoActivity.this, jObj.optString("message"));
                            edtMobileNo.setText("");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Dismissed on every path, covering an empty reply or unparseable JSON where the
                // earlier dismiss was not reached.
                pbDialog.dismiss();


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

                params.put("mobile", edtMobileNo.getText().toString());

                return params;
            }

        };

        strReq.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        SkillShiksha.getInstance().addToRequestQueue(strReq, "json_login_req");
    }
}
