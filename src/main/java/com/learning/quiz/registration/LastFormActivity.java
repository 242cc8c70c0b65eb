/*
 * Collects the last signup details (name, board, standard, password, gender, user type and an
 * optional referral code) and posts them with Volley. On creation it fetches the dropdown data,
 * fills parallel name and id lists for boards and standards, and binds the names to the two
 * spinner fields. The referral dialog checks a code on the server and keeps an accepted one in
 * strCode, which the signup request later sends. A successful signup copies the returned profile
 * into SharedPreferenceUtil and opens HomePageActivity. Pressing back clears the stored student id
 * and mobile number instead.
 */
package com.learning.quiz.registration;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.learning.quiz.R;
import com.learning.quiz.SkillShiksha;
import com.learning.quiz.activity.HomePageActivity;
import com.learning.quiz.common.Utility;
import com.learning.quiz.customizeComponent.EdittextSpinner;
import com.mpt.storage.SharedPreferenceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LastFormActivity extends AppCompatActivity {

    private EditText edtFirstName, edtLastName, edt_password, edtRefferalCode;
    private EdittextSpinner edtBoard, edtStandard;
    private TextView tvStudent, tvParent, tvTeacher, tvOther;
    private Button btnSubmit, btnCode;
    private RadioButton rbtFemale, rbtMale;
    /**
     * Board and standard names shown in the spinners. Each name list is filled in step with its id
     * list, so the name at index i has its id at index i of boardIDArrayList or standardIDList.
     */
    private ArrayList<String> boardArrayList, standardArrayList;
    private ArrayList<String> boardIDArrayList, standardIDList;
    /**
     * ANDROID_ID of the device, read in onCreate and sent as device_id in the signup request.
     */
    private String device_id;
    /**
     * Parsed board and standard arrays, set only by the getData response and read in that same
     * callback.
     */
    JSONArray board = null;
    JSONArray standared = null;
    /**
     * Sent as usertype. It stays "Student" unless one of the four label taps changes it.
     */
    private String user_type = "Student";
    /**
     * The referral dialog and its code field are kept as fields so the apply callback and
     * validateRefCode's getParams can reach them after the click handler returns.
     */
    Dialog dialog_customer = null;
    EditText edtCode = null;

    /**
     * Referral code accepted by the server. It stays empty unless validateRefCode succeeds, and it
     * is sent as referral_code on signup.
     */
    private String strCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_last_form);
        androidx.appcompat.widget.Toolbar my_awesome_toolbar = (androidx.appcompat.widget.Toolbar) findViewById(R.id.my_awesome_toolbar);
        setSupportActionBar(my_awesome_toolbar);
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setHomeButtonEnabled(false);
            actionBar.setTitle(getString(R.string.app_name));
        }

        device_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        edtBoard = findViewById(R.id.edtBoard);
        edtStandard = findViewById(R.id.edtStandard);
        edtFirstName = findViewById(R.id.edtFirstName);
        btnSubmit = findViewById(R.id.btnSubmit);
        edt_password = findViewById(R.id.edt_password);
        rbtFemale = findViewById(R.id.rbtFemale);
        rbtFemale = findViewById(R.id.rbtFemale);
        tvStudent = findViewById(R.id.tvStudent);
        tvTeacher = findViewById(R.id.tvTeacher);
        edtLastName = findViewById(R.id.edtLastName);
        edtRefferalCode = findViewById(R.id.edtRefferalCode);
        tvParent = findViewById(R.id.tvParent);
        tvOther = findViewById(R.id.tvOther);
        btnCode = findViewById(R.id.btnCode);
        // The dropdown request is only queued here. Volley delivers its response on the main
        // thread after onCreate returns, so the four lists created just below already exist when
        // the callback fills them.
        getData("https://app-host.example/student_app/webservice/api/getDropdown");

        boardArrayList = new ArrayList<>();
        standardArrayList = new ArrayList<>();
        boardIDArrayList = new ArrayList<>();
        standardIDList = new ArrayList<>();

        // Each tap builds a fresh referral dialog and points dialog_customer and edtCode at it,
        // replacing any earlier one.
        btnCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_customer = new Dialog(LastFormActivity.this);
                dialog_customer.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_customer.setContentView(R.layout.dialog_code);
                // Stretches the dialog to the full screen width while its height follows its
                // content.
                dialog_customer.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                // Not cancelable, so back or an outside tap leaves it open. Only Cancel, the close
                // icon or an accepted code dismiss it.
                dialog_customer.setCancelable(false);
                dialog_customer.show();
                Button btnApply = dialog_customer.findViewById(R.id.btnApply);
                ImageView imgClose = dialog_customer.findViewById(R.id.imgClose);
                Button btnCancel = dialog_customer.findViewById(R.id.btnCancel);


                edtCode = dialog_customer.findViewById(R.id.edtCode);

                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog_customer.dismiss();
                    }
                });

                imgClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog_customer.dismiss();
                    }
                });

                btnApply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The trimmed text becomes the stored code on success, while getParams
                        // reads the field again for the request body.
                        validateRefCode("https://app-host.example/student_app/webservice/api/validate_reff_code", edtCode.getText().toString().trim());
                    }
                });


            }
        });


        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks run in the order first name, board, standard, password. The first empty
                // one shows a toast and nothing is sent. Last name is not checked, and gender
                // needs no check because getParams defaults it to male.
                if (edtFirstName.getText().toString().trim().equalsIgnoreCase("")) {
                    Toast.makeText(LastFormActivity.this, "Please enter name", Toast.LENGTH_SHORT).show();
                } else if (edtBoard.getText().toString().trim().equalsIgnoreCase("")) {
                    Toast.makeText(LastFormActivity.this, "Please select board", Toast.LENGTH_SHORT).show();
                } else if (edtStandard.getText().toString().trim().equalsIgnoreCase("")) {
                    Toast.makeText(LastFormActivity.this, "Please select standard", Toast.LENGTH_SHORT).show();
                } else if (edt_password.getText().toString().trim().equalsIgnoreCase("")) {
                    Toast.makeText(LastFormActivity.this, "Please enter password", Toast.LENGTH_SHORT).show();
                } else {

                    submitRegistration("https://app-host.example/student_app/webservice/api/signup_after_otp");
                }
            }
        });

        // Each of the four labels sets user_type and gives only itself the circle_stroke
        // background, clearing the other three, so after any tap exactly one label looks selected.
        tvStudent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                user_type = "Student";
                tvStudent.setBackground(getResources().getDrawable(R.drawable.circle_stroke));
                tvParent.setBackground(null);
                tvTeacher.setBackground(null);
                tvOther.setBackground(null);
            }
        });
        tvTeacher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                user_type = "Teacher";
                tvTeacher.setBackground(getResources().getDrawable(R.drawable.circle_stroke));
                tvStudent.setBackground(null);
                tvParent.setBackground(null);
                tvOther.setBackground(null);
            }
        });
        tvParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                user_type = "Parents";
                tvParent.setBackground(getResources().getDrawable(R.drawable.circle_stroke));
                tvStudent.setBackground(null);
                tvTeacher.setBackground(null);
                tvOther.setBackground(null);
            }
        });
        tvOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                user_type = "Other";
                tvOther.setBackground(getResources().getDrawable(R.drawable.circle_stroke));
                tvStudent.setBackground(null);
                tvTeacher.setBackground(null);
                tvParent.setBackground(null);
            }
        });
    }


    /**
     * Posts the code with the stored student id. When the JSON reply has error false, it saves the
     * code as pref_referral_code, copies it into strCode and closes the dialog. Otherwise it shows
     * the server's message and leaves the dialog open for another try.
     */
    private void validateRefCode(String url, final String code) {
        final ProgressDialog pbDialog = new ProgressDialog(LastFormActivity.this);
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


                        // optBoolean gives false when the key is missing, so a reply such as
                        // {"message":"ok"} with no error key counts as success.
                        if (!jObj.optBoolean("error")) {
                            SharedPreferenceUtil.putValue("pref_referral_code", code);
                            SharedPreferenceUtil.save();
                            dialog_customer.dismiss();
                            strCode = code;

                        } else {

                            Utility.alertDialogShow(LastFormActivity.this, jObj.optString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }


            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure or the 20 second timeout only closes the progress dialog. No
                // message is shown and the referral dialog stays open.
                pbDialog.dismiss();

            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                params.put("referral_code", edtCode.getText().toString());
                // pref_student_id is read from preferences when the request is sent. onBackPressed
                // empties it.
                params.put("student_id", SharedPreferenceUtil.getString("pref_student_id", ""));

                return params;
            }

        };

        // A 20000 ms timeout with 0 retries means the POST is attempted once and never resent. The
        // backoff multiplier has no effect without retries.
        strReq.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        SkillShiksha.getInstance().addToRequestQueue(strReq, "json_login_req");
    }


    /**
     * Posts the form to the signup endpoint. On an error-free reply it stores the returned profile
     * and opens the home screen. Otherwise it shows the server message and stays on this screen.
     */
    private void submitRegistration(String url) {
        final ProgressDialog pbDialog = new ProgressDialog(LastFormActivity.this);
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


                        if (!jObj.optBoolean("error")) {

                            // The profile fields come from the nested data object. optString gives
                            // an empty string for a missing key, so absent fields are saved as
                            // empty values.
                            JSONObject jObjdata = jObj.optJSONObject("data");

                            SharedPreferenceUtil.putValue("pref_student_id", jObjdata.optString("id"));
                            SharedPreferenceUtil.putValue("pref_register_first_name", jObjdata.optString("first_name"));
                            SharedPreferenceUtil.putValue("pref_register_last_name", jObjdata.optString("last_name"));
                            SharedPreferenceUtil.putValue("pref_register_email", jObjdata.optString("email"));
                            SharedPreferenceUtil.putValue("pref_register_mobile_number", jObjdata.optString("mobile"));
                            SharedPreferenceUtil.putValue("pref_profile_pic", jObjdata.optString("profile_pic"));
                            SharedPreferenceUtil.putValue("pref_register_board_id", jObjdata.optString("board_id"));
                            SharedPreferenceUtil.putValue("pref_register_std_id", jObjdata.optString("std_id"));
                            SharedPreferenceUtil.putValue("pref_register_medium_id", jObjdata.optString("medium_id"));
                            SharedPreferenceUtil.putValue("pref_parent_code", jObjdata.optString("parent_code"));
                            SharedPreferenceUtil.putValue("pref_profile_pic", jObjdata.optString("profile_pic"));
                            SharedPreferenceUtil.putValue("pref_register_country", jObjdata.optString("country"));
                            SharedPreferenceUtil.putValue("pref_register_state", jObjdata.optString("state"));
                            SharedPreferenceUtil.putValue("pref_register_dob", jObjdata.optString("dob"));
                            SharedPreferenceUtil.putValue("pref_register_standard", jObjdata.optString("standard"));
                            SharedPreferenceUtil.putValue("pref_register_validity", jObjdata.optString("validity"));
                            // The api_key value is stored under the key Api-Key, without the pref_
                            // prefix the other keys use.
                            SharedPreferenceUtil.putValue("Api-Key", jObjdata.optString("api_key"));
                            SharedPreferenceUtil.putValue("pref_register_board", jObjdata.optString("board"));
                            // Overwrites the code saved by validateRefCode with whatever
                            // referral_code the server returns.
                            SharedPreferenceUtil.putValue("pref_referral_code", jObjdata.optString("referral_code"));
                            SharedPreferenceUtil.save();
                            // finish removes this screen, so back from the home screen does not
                            // return to the form.
                            startActivity(new Intent(LastFormActivity.this, HomePageActivity.class));
                            finish();
                        } else {

                            Utility.alertDialogShow(LastFormActivity.this, jObj.optString("message"));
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

                // Gender is male by default and becomes female only when rbtFemale is checked.
                String gender = "male";
                if (rbtFemale.isChecked())
                    gender = "female";

                Map<String, String> params = new HashMap<String, String>();

                params.put("student_id", SharedPreferenceUtil.getString("pref_student_id", ""));
                params.put("first_name", edtFirstName.getText().toString());
                params.put("last_name", edtLastName.getText().toString());
                params.put("mobile", SharedPreferenceUtil.getString("pref_register_mobile_number", ""));

                // indexOf finds the trimmed board text in boardArrayList, and the same position in
                // boardIDArrayList gives its id, so the text must equal a loaded name. For
                // example, with names [A, B] and ids [3, 7], the text B sends board_id 7. The
                // standard below works the same way.
                params.put("board_id", boardIDArrayList.get(boardArrayList.indexOf(edtBoard.getText().toString().trim())));
                params.put("standard_id", standardIDList.get(standardArrayList.indexOf(edtStandard.getText().toString().trim())));

                params.put("password", edt_password.getText().toString());
                // The FCM token and both mobile fields come from preferences, not from this form.
                // mobile and number carry the same value.
                params.put("fcm", SharedPreferenceUtil.getString("pref_device_detail_fcm", ""));
                params.put("version_code", String.valueOf(17));
                params.put("version_name", "1.17");

                // Builds the device details as device:manufacturer:brand:model:sdk from the Build
                // constants.
                params.put("device_details", Build.DEVICE + ":" + Build.MANUFACTURER + ":" + Build.BRAND + ":" + Build.MODEL + ":" + Build.VERSION.SDK);
                params.put("number", SharedPreferenceUtil.getString("pref_register_mobile_number", ""));
                params.put("device_id", device_id);
                // Empty unless a referral code was accepted in the dialog.
                params.put("referral_code", strCode);
                params.put("gender", gender);
                params.put("usertype", user_type);
                return params;
            }

        };

        strReq.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        SkillShiksha.getInstance().addToRequestQueue(strReq, "json_login_req");
    }

    // Clears the pending registration data and closes the screen, which can't submit without it
    @Override
    public void onBackPressed() {
        SharedPreferenceUtil.putValue("pref_student_id", "");
        SharedPreferenceUtil.putValue("pref_register_mobile_number", "");
        SharedPreferenceUtil.save();
        finish();
    }

    /**
     * Fetches the board, standard and medium lists with a GET and saves each as JSON text in
     * preferences. It then parses the board and standard text back and fills the name and id lists
     * and the two spinner adapters. Its progress dialog is not cancelable, so the form stays
     * blocked until a reply or a failure arrives.
     */
    private void getData(String url) {
        final ProgressDialog pbDialog = new ProgressDialog(LastFormActivity.this);

        pbDialog.setMessage("Loading Data please wait...");
        pbDialog.setCancelable(false);
        pbDialog.show();

        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                if (Utility.isNotNull(response)) {
                    try {
                        JSONObject jObj = new JSONObject(response);

                        if (!jObj.optBoolean("error")) {

                            // String.valueOf writes each array as JSON text. mediumList is stored
                            // but not used on this screen.
                            SharedPreferenceUtil.putValue("pref_std_list", String.valueOf(jObj.optJSONArray("stdList")));
                            SharedPreferenceUtil.putValue("pref_board_list", String.valueOf(jObj.optJSONArray("boardList")));
                            SharedPreferenceUtil.putValue("pref_medium_list", String.valueOf(jObj.optJSONArray("mediumList")));
                            SharedPreferenceUtil.save();
                            pbDialog.dismiss();
                            try {
                                // The board and standard arrays are parsed from the strings just
                                // saved, not taken from jObj directly.
                                board = new JSONArray(SharedPreferenceUtil.getString("pref_board_list", ""));
                                standared = new JSONArray(SharedPreferenceUtil.getString("pref_std_list", ""));

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // Each name and its id are appended in the same loop iteration, which
                            // keeps the index pairing that submitRegistration's getParams relies
                            // on.
                            for (int i = 0; i < board.length(); i++) {
                                JSONObject jObjdata = board.optJSONObject(i);
                                boardArrayList.add(jObjdata.optString("name"));
                                boardIDArrayList.add(jObjdata.optString("id"));
                            }

                            for (int j = 0; j < standared.length(); j++) {
                                JSONObject jObjdata = standared.optJSONObject(j);
                                standardIDList.add(jObjdata.optString("id"));
                                standardArrayList.add(jObjdata.optString("name"));
                            }

                            // The adapters wrap the filled lists, so the spinner fields offer
                            // exactly the loaded names.
                            ArrayAdapter adapter = new ArrayAdapter(LastFormActivity.this, android.R.layout.simple_list_item_1, boardArrayList);
                            edtBoard.setAdapter(adapter);

                            ArrayAdapter adapterStd = new ArrayAdapter(LastFormActivity.this, android.R.layout.simple_list_item_1, standardArrayList);
                            edtStandard.setAdapter(adapterStd);

                        } else {
                            pbDialog.dismiss();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Dismissed again on every path, including an empty reply or a parse failure where
                // the earlier dismiss calls were skipped.
                pbDialog.dismiss();


            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                pbDialog.dismiss();

            }
        }) {
        };
        strReq.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding request to request queue
        SkillShiksha.getInstance().addToRequestQueue(strReq, "json_login_req");
    }
}
