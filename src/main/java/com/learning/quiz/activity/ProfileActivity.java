/*
 * Lets a student view and edit a profile that is kept in shared preferences and sent to a web API
 * through Volley string requests, with the photo uploaded through Ion. onCreate fills the fields
 * from preferences and starts loading the board and standard dropdowns, and only then attaches two
 * watchers. Typing a new mobile number requests an OTP, whose input dialog leads to verification.
 * Changing the standard posts it at once. The submit menu item checks the form, posts every field,
 * saves the server's copy back to preferences and closes the screen, while tapping the photo
 * captures, saves and uploads a picture.
 */
package com.learning.quiz.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fxn.pix.Pix;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.learning.quiz.R;
import com.learning.quiz.SkillShiksha;
import com.learning.quiz.common.Utility;
import com.learning.quiz.customizeComponent.CircularImageView;
import com.learning.quiz.customizeComponent.EdittextSpinner;
import com.learning.quiz.receiver.OTPListener;
import com.learning.quiz.receiver.OtpReader;
import com.mpt.storage.SharedPreferenceUtil;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OTPListener so an incoming OTP message can fill the open verification dialog, and
 * View.OnClickListener so a tap on the profile picture starts the camera flow.
 */
public class ProfileActivity extends AppCompatActivity implements OTPListener, View.OnClickListener {
    /**
     * Request code shared by the camera intent and the Pix picker fallback; onActivityResult only
     * handles a result that comes back with this code.
     */
    private static final int CAMERA_REQUEST = 1888;
    /**
     * Permission request code that onRequestPermissionsResult checks before acting on the camera
     * grant.
     */
    private static final int MY_CAMERA_PERMISSION_CODE = 100;
    private Context context;
    /**
     * Two pairs of parallel lists. Position i of a name list and position i of its id list come
     * from the same server entry, so the indexOf of a displayed name gives the index of its id.
     */
    private ArrayList<String> boardArrayList, standardArrayList, boardIDArrayList, standardIDList;
    /**
     * Parsed board and standard arrays from the dropdown response; the response handler walks them
     * once to fill the parallel lists.
     */
    JSONArray board = null;
    JSONArray standared = null;
    private String device_id;
    private CircularImageView imgProfilePic;
    private EditText edtname, edtLast, edtmail, edtmobile, edtValidity, edtState, edtRefferalCode;
    private EdittextSpinner edtlocation, edtcountry, edtStandard, edtBoard;
    private TextView useName, txtEditProfile;
    /**
     * Last captured photo; onActivityResult sets it and uploadImage reads it.
     */
    private Bitmap bitmap;
    /**
     * Kept as a field so otpReceived can write into the dialog's input while it is showing.
     */
    private MaterialDialog otpDialog;

    /**
     * Builds a full-screen window with no title and wires the toolbar and views. It then prefills
     * the form before any text watcher exists, and keeps the soft keyboard hidden at start.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_profile_page);
        context = this;
        // Reads the device's ANDROID_ID once each time the activity is created.
        device_id = Settings.Secure.getString(this.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // Registers this activity with OtpReader, with a fixed string argument, so that received
        // OTP text reaches otpReceived.
        OtpReader.bind(ProfileActivity.this, "5550100000");
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        initToolbar();
        initializeComponent();
        // addData runs before the two watchers below are attached, so filling in the saved mobile
        // number and standard does not itself send an OTP request or a standard update.
        addData();
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // The watcher only acts when the field no longer contains the stored number. Putting the
        // stored value back, as the dismiss listener and the error paths of the OTP requests do,
        // therefore sends nothing.
        edtmobile.addTextChangedListener(new TextWatcher() {


            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A new 10-digit number triggers the OTP for the mobile change
                if (!edtmobile.getText().toString().trim().contains(SharedPreferenceUtil.getString("pref_register_mobile_number", ""))) {
                    // After trimming, only a length of exactly 10 sends the request; 9 or 11
                    // characters do nothing, so the request goes out when the tenth digit is
                    // typed.
                    if (edtmobile.getText().toString().trim().length() == 10) {
                        if (Utility.isOnline(context)) {
                            send_opt("https://quiz-server.example/student_app/webservice/api/mobile_change_resend_otp", edtmobile.getText().toString().trim());
                        } else
                            Utility.alertDialogShow(context, getString(R.string.msg_no_internet));
                    }
                }
            }
        });
        edtStandard.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // Every change to the standard field, whether typed or picked from its dropdown, posts
            // the value straight away instead of waiting for submit.
            @Override
            public void afterTextChanged(Editable editable) {
                if (Utility.isOnline(context)) {
                    changeStandred("https://quiz-server.example/student_app/webservice/api/standard_update", edtStandard.getText().toString().trim());
                } else {
                    Utility.alertDialogShow(context, getString(R.string.msg_no_internet));
                }
            }
        });
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Hides any keyboard that focus on the mobile field may have opened, on top of the
        // window-level setting that keeps the soft input hidden.
        InputMethodManager inputManager = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);

        inputManager.hideSoftInputFromWindow(edtmobile.getWindowToken(), 0);
    }

    /**
     * Leaving is blocked while the stored profile_status is "0" (compared ignoring case). The
     * toolbar's home button also goes through here, so both ways out follow the same rule.
     */
    @Override
    public void onBackPressed() {
        if (SharedPreferenceUtil.getString("profile_status", "").equalsIgnoreCase("0")) {
            Toast.makeText(ProfileActivity.this, "Please complete profile first.",Toast.LENGTH_LONG).show();
        }else{
            finish();
        }
    }

    /**
     * Copies the saved registration values into the form, starts the dropdown download and, when a
     * picture URL is stored, loads it with Picasso, showing the error drawable while loading and
     * on failure.
     */
    private void addData() {
        edtname.setText(SharedPreferenceUtil.getString("pref_register_first_name", ""));
        edtLast.setText(SharedPreferenceUtil.getString("pref_register_last_name", ""));
        edtmail.setText(!TextUtils.isEmpty(SharedPreferenceUtil.getString("pref_register_email", ""))
                ? SharedPreferenceUtil.getString("pref_register_email", "")
                : "");
        edtmobile.setText(SharedPreferenceUtil.getString("pref_register_mobile_number", ""));
        edtcountry.setText(!TextUtils.isEmpty(SharedPreferenceUtil.getString("pref_register_country", ""))
                ? SharedPreferenceUtil.getString("pref_register_country", "")
                : "");
        edtlocation.setText(!TextUtils.isEmpty(SharedPreferenceUtil.getString("pref_register_state", ""))
                ? SharedPreferenceUtil.getString("pref_register_state", "")
                : "");
        edtStandard.setText(SharedPreferenceUtil.getString("pref_register_standard", ""));
        edtValidity.setText(SharedPreferenceUtil.getString("pref_register_validity", ""));
        edtRefferalCode.setText(SharedPreferenceUtil.getString("pref_referral_code", ""));
        edtBoard.setText(SharedPreferenceUtil.getString("pref_register_board", ""));
        // The board and standard text come from preferences before the lists arrive. The
        // downloaded lists only decide what can be picked next and which id a shown name maps to.
        getData("https://quiz-server.example/student_app/webservice/api/getDropdown");
        if (!TextUtils.isEmpty(SharedPreferenceUtil.getString("pref_profile_pic", ""))) {
            Picasso.with(context).load(SharedPreferenceUtil.getString("pref_profile_pic", ""))
                    .error(R.drawable.loading_error).placeholder(R.drawable.loading_error)
                    .into(imgProfilePic);
        }
    }

    /**
     * Creates the empty parallel lists, binds the views and builds the country and state pickers
     * along with the listener that switches between them.
     */
    private void initializeComponent() {
        boardArrayList = new ArrayList<>();
        standardArrayList = new ArrayList<>();
        boardIDArrayList = new ArrayList<>();
        standardIDList = new ArrayList<>();
        imgProfilePic = findViewById(R.id.imgProfilePic);
        imgProfilePic.setOnClickListener(this);
        edtname = (EditText) findViewById(R.id.name);
        edtState = (EditText) findViewById(R.id.location_state);
        edtLast = (EditText) findViewById(R.id.last_name);
        edtmail = (EditText) findViewById(R.id.email);
        edtlocation = (EdittextSpinner) findViewById(R.id.location);
        edtcountry = (EdittextSpinner) findViewById(R.id.country);
        edtmobile = (EditText) findViewById(R.id.mobileno);
        edtStandard = findViewById(R.id.edtStandard);
        edtBoard = (EdittextSpinner) findViewById(R.id.edtBoard);
        edtValidity = (EditText) findViewById(R.id.edtValidity);
        edtRefferalCode = findViewById(R.id.edtRefferalCode);
        edtmobile.clearFocus();
        InputMethodManager imm = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);

        imm.hideSoftInputFromWindow(edtmobile.getWindowToken(), 0);
        useName = (TextView) findViewById(R.id.navigation_drawer_txt_profile_pic);
        txtEditProfile = (TextView)findViewById(R.id.activity_profile_page_edit_detail);

        // Adds the non-empty display country name of every available locale once, so several
        // locales of one country give one entry. It then sorts the names ignoring case.
        Locale[] locale = Locale.getAvailableLocales();
        ArrayList<String> countries = new ArrayList<String>();
        String country;
        for (Locale loc : locale) {
            country = loc.getDisplayCountry();
            if (country.length() > 0 && !countries.contains(country)) {
                countries.add(country);
            }
        }
        Collections.sort(countries, String.CASE_INSENSITIVE_ORDER);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, countries);
        edtcountry.setAdapter(adapter);

        // Uses the Indian states list as the default for the state picker until a country is
        // picked.
        ArrayAdapter adapter1 = new ArrayAdapter<>(context,
                android.R.layout.simple_spinner_item, getResources().getStringArray(
                R.array.india_states));
        edtlocation.setAdapter(adapter1);

        // Picking one of seven named countries shows the state dropdown, clears any earlier state
        // and fills it from that country's array. Any other country hides the dropdown and shows
        // the free-text state field. Names are matched ignoring case.
        edtcountry.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (adapterView.getItemAtPosition(i).toString().equalsIgnoreCase("India")) {
                    edtlocation.setVisibility(View.VISIBLE);
                    edtState.setVisibility(View.GONE);
                    edtlocation.setText("");
                    ArrayAdapter adapter1 = new ArrayAdapter<>(context,
                            android.R.layout.simple_spinner_item, getResources().getStringArray(
                            R.array.india_states));
                    edtlocation.setAdapter(adapter1);
                    adapter1.notifyDataSetChanged();
                } else if (adapterView.getItemAtPosition(i).toString().equalsIgnoreCase("United States")) {
                    edtlocation.setVisibility(View.VISIBLE);
                    edtState.setVisibility(View.GONE);
                    edtlocation.setText("");
                    ArrayAdapter adapter1 = new ArrayAdapter<>(context,
                            android.R.layout.simple_spinner_item, getResources().getStringArray(
                            R.array.usa));
                    edtlocation.setAdapter(adapter1);
                    adapter1.notifyDataSetChanged();
                } else if (adapterView.getItemAtPosition(i).toString().equalsIgnoreCase("Canada")) {
                    edtlocation.setVisibility(View.VISIBLE);
                    edtState.setVisibility(View.GONE);
                    edtlocation.setText("");
                    ArrayAdapter adapter1 = new ArrayAdapter<>(context,
                            android.R.layout.simple_spinner_item, getResources().getStringArray(
                            R.array.canada));
                    edtlocation.setAdapter(adapter1);
                    adapter1.notifyDataSetChanged();
                } else if (adapterView.getItemAtPosition(i).toString().equalsIgnoreCase("Germany")) {
                    edtlocation.setVisibility(View.VISIBLE);
                    edtState.setVisibility(View.GONE);
                    edtlocation.setText("");
                    ArrayAdapter adapter1 = new ArrayAdapter<>(context,
                            android.R.layout.simple_spinner_item, getResources().getStringArray(
                            R.array.germany));
                    edtlocation.setAdapter(adapter1);
                    adapter1.notifyDataSetChanged();
                } else if (adapterView.getItemAtPosition(i).toString().equalsIgnoreCase("Australia")) {
                    edtlocation.setVisibility(View.VISIBLE);
                    edtState.setVisibility(View.GONE);
                    edtlocation.setText("");
                    ArrayAdapter adapter1 = new ArrayAdapter<>(context,
                            android.R.layout.simple_spinner_item, getResources().getStringArray(
                            R.array.aus));
                    edtlocation.setAdapter(adapter1);
                    adapter1.notifyDataSetChanged();
                } else if (adapterView.getItemAtPosition(i).toString().equalsIgnoreCase("United Kingdom")) {
                    edtlocation.setVisibility(View.VISIBLE);
                    edtState.setVisibility(View.GONE);
                    edtlocation.setText("");
                    ArrayAdapter adapter1 = new ArrayAdapter<>(context,
                            android.R.layout.simple_spinner_item, getResources().getStringArray(
                            R.array.uk));
                    edtlocation.setAdapter(adapter1);
                    adapter1.notifyDataSetChanged();
                } else if (adapterView.getItemAtPosition(i).toString().equalsIgnoreCase("New Zealand")) {
                    edtlocation.setVisibility(View.VISIBLE);
                    edtState.setVisibility(View.GONE);
                    edtlocation.setText("");
                    ArrayAdapter adapter1 = new ArrayAdapter<>(context,
                            android.R.layout.simple_spinner_item, getResources().getStringArray(
                            R.array.new_zealand));
                    edtlocation.setAdapter(adapter1);
                    adapter1.notifyDataSetChanged();
                } else {
                    edtlocation.setVisibility(View.GONE);
                    edtState.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Installs the toolbar as the action bar, with the title "Profile" and an up button that
     * onOptionsItemSelected sends to onBackPressed.
     */
    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setTitle("Profile");
        }

    }

    /**
     * Fetches the board, standard and medium lists with a GET request behind a progress dialog the
     * user cannot cancel. It stores each array's text in preferences, then parses the board and
     * standard arrays back from there to fill the parallel lists and the two dropdown adapters.
     */
    private void getData(String urls) {
        final ProgressDialog pbDialog = new ProgressDialog(ProfileActivity.this);
        pbDialog.setMessage("Loading Data please wait...");
        pbDialog.setCancelable(false);
        pbDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                urls, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                if (Utility.isNotNull(response)) {
                    try {
                        JSONObject object_main = new JSONObject(response);
                        if (!object_main.optBoolean("error")) {
                            // Each array is saved as JSON text through string concatenation; the
                            // lines below rebuild board and standared from that saved text.
                            SharedPreferenceUtil.putValue("pref_std_list", object_main.optJSONArray("stdList") + "");
                            SharedPreferenceUtil.putValue("pref_board_list", object_main.optJSONArray("boardList") + "");
                            SharedPreferenceUtil.putValue("pref_medium_list", object_main.optJSONArray("mediumList") + "");
                            SharedPreferenceUtil.save();
                            pbDialog.dismiss();
                            try {
                                board = new JSONArray(SharedPreferenceUtil.getString("pref_board_list", ""));
                                standared = new JSONArray(SharedPreferenceUtil.getString("pref_std_list", ""));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // Names and ids are appended in the same loop, so each entry's name
                            // and id end up at the same index.
                            for (int i = 0; i < board.length(); i++) {
                                JSONObject jsonObject = board.optJSONObject(i);
                                boardArrayList.add(jsonObject.optString("name"));
                                boardIDArrayList.add(jsonObject.optString("id"));
                            }

                            for (int i = 0; i < standared.length(); i++) {
                                JSONObject jsonObject = standared.optJSONObject(i);
                                standardIDList.add(jsonObject.optString("id"));
                                standardArrayList.add(jsonObject.optString("name"));
                            }
                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(ProfileActivity.this, android.R.layout.simple_list_item_1, boardArrayList);
                            edtBoard.setAdapter(adapter);
                            ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(ProfileActivity.this, android.R.layout.simple_list_item_1, standardArrayList);
                            edtStandard.setAdapter(adapter1);
                        } else {
                            pbDialog.dismiss();

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Also dismissed here so the dialog closes whichever branch ran, including an
                // empty response or a parse exception.
                pbDialog.dismiss();
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                pbDialog.dismiss();
            }
        }) {
        };
// Adding request to request queue

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The retry policy set just above gives a 20000 ms timeout and zero retries, so a slow
        // server produces one error callback, which dismisses the dialog.
        SkillShiksha.getInstance().addToRequestQueue(stringRequest, "json_login_req");
    }

    /**
     * Posts the whole form with the Api-Key header. If the response has no error flag, it copies
     * the server's student_info into preferences, shows the message and closes the activity; an
     * error flag shows the message and keeps the form open.
     */
    private void profileData(String urls) {
        final ProgressDialog pbDialog = new ProgressDialog(context);
        pbDialog.setMessage("Loading Data...");
        pbDialog.setCancelable(true);
        pbDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                urls, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                if (Utility.isNotNull(response)) {
                    try {
                        JSONObject object_main = new JSONObject(response);
                        if (!object_main.optBoolean("error")) {
                            pbDialog.dismiss();
                            // Preferences take the values the server returns, not the form's text,
                            // so the next addData shows whatever the server sent back.
                            JSONObject student_info = object_main.getJSONObject("student_info");
                            SharedPreferenceUtil.putValue("pref_register_first_name", student_info.optString("first_name"));
                            SharedPreferenceUtil.putValue("pref_register_last_name", student_info.optString("last_name"));
                            SharedPreferenceUtil.putValue("pref_register_email", student_info.optString("email"));
                            SharedPreferenceUtil.putValue("pref_register_mobile_number", student_info.optString("mobile"));
                            SharedPreferenceUtil.putValue("pref_register_country", student_info.optString("country"));
                            SharedPreferenceUtil.putValue("pref_register_state", student_info.optString("state"));
                            SharedPreferenceUtil.putValue("pref_referral_code", student_info.optString("referral_code"));
                            SharedPreferenceUtil.putValue("pref_register_board", student_info.optString("board"));
                            SharedPreferenceUtil.putValue("pref_register_standard", student_info.optString("standard"));
                            SharedPreferenceUtil.putValue("pref_profile_pic", student_info.optString("profile_pic"));
                            SharedPreferenceUtil.save();
                            Toast.makeText(context, object_main.optString("message"), Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Utility.alertDialogShow(context, object_main.optString("message"));
                            pbDialog.dismiss();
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
            // Sends the stored API key as the Api-Key header, as all the POST requests here do.
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Api-Key", SharedPreferenceUtil.getString("Api-Key", ""));
                return headers;
            }

            // Volley calls this when it builds the body, so the fields are read at send time.
            // Board and standard names become ids through the parallel lists: with boardArrayList
            // [A, B] and boardIDArrayList [7, 9], a field showing "B" sends board_id 9. The date
            // of birth is not on this form and is taken from preferences.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("first_name", edtname.getText().toString().trim());
                params.put("last_name", edtLast.getText().toString().trim());
                params.put("email", edtmail.getText().toString().trim());
                params.put("country", edtcountry.getText().toString().trim());
                params.put("mobile", edtmobile.getText().toString().trim());
                params.put("referral_code", edtRefferalCode.getText().toString().trim());
                params.put("dob", SharedPreferenceUtil.getString("pref_register_dob", ""));
                params.put("board_id", boardIDArrayList.get(boardArrayList.indexOf(edtBoard.getText().toString().trim())));
                params.put("standard_id", standardIDList.get(standardArrayList.indexOf(edtStandard.getText().toString().trim())));
                // Sends the state from whichever field the country listener left visible.
                if(edtlocation.getVisibility() == View.VISIBLE) {
                    params.put("state", edtlocation.getText().toString().trim());
                }else {
                    params.put("state", edtState.getText().toString().trim());
                }
                return params;
            }


        };
// Adding request to request queue

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        SkillShiksha.getInstance().addToRequestQueue(stringRequest, "json_login_req");
    }

    /**
     * Inflates the menu that holds the submit item handled in onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.submit_menu, menu);
        return super.onCreateOptionsMenu(menu);

    }

    /**
     * The home button acts like back. Submit checks the fields in a fixed order and marks only the
     * first one that fails, so an empty first name hides any mobile-number problem until it is
     * fixed.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        if (i == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (i == R.id.submit) {
            if (TextUtils.isEmpty(edtname.getText().toString().trim())) {
                edtname.setError("Please Enter FirstName");
            } else if (TextUtils.isEmpty(edtLast.getText().toString().trim())) {
                edtLast.setError("Please Enter LastName");
            } else if (TextUtils.isEmpty(edtmobile.getText().toString().trim()) || !(edtmobile.getText().toString().trim().length() == 10)) {
                edtmobile.setError("Please Enter Mobile Number");
            } else if (TextUtils.isEmpty(edtBoard.getText().toString().trim())) {
                Utility.alertDialogShow(context, "Please Select Board");
            } else if (TextUtils.isEmpty(edtStandard.getText().toString().trim())) {
                Utility.alertDialogShow(context, "Please Select Standard");
            } else {
                // Only reached when every check has passed, and even then nothing is sent while
                // offline.
                if (Utility.isOnline(context)) {
                    profileData("https://quiz-server.example/student_app/webservice/api/profile_update");
                } else
                    Utility.alertDialogShow(context, getString(R.string.msg_no_internet));
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Posts the student id and the new number to request an OTP. On success it opens an input
     * dialog whose answer goes to verify_otp; on a server error or network failure it puts the
     * stored number back into the field.
     */
    private void send_opt(String url, String number) {
        final ProgressDialog pbDialog = new ProgressDialog(context);
        pbDialog.setMessage("Loading Data...");
        pbDialog.setCancelable(false);
        pbDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // Dismissed before the response is handled, so the progress dialog is already gone
                // when the OTP dialog opens.
                pbDialog.dismiss();
                if (Utility.isNotNull(response)) {
                    try {
                        JSONObject object_main = new JSONObject(response);
                        if (!object_main.optBoolean("error")) {
                            // The input must be exactly 6 characters (range 6 to 6), and the given
                            // red colour marks input outside that range.
                            otpDialog = new MaterialDialog.Builder(context)
                                    .title("Please enter your verification key.")
                                    .inputRangeRes(6, 6, android.R.color.holo_red_light)
                                    .inputType(InputType.TYPE_CLASS_TEXT)
                                    .titleColorRes(R.color.app_orange)
                                    .dismissListener(new DialogInterface.OnDismissListener() {
                                        // Runs on every close, including after the code is
                                        // submitted, so the field shows the stored number until
                                        // the success path in verify_otp writes the new one.
                                        @Override
                                        public void onDismiss(DialogInterface dialogInterface) {
                                            edtmobile.setText(SharedPreferenceUtil.getString("pref_register_mobile_number", ""));
                                        }
                                    })
                                    .input(null, "", new MaterialDialog.InputCallback() {
                                        @Override
                                        public void onInput(MaterialDialog dialog, CharSequence input) {
                                            if (Utility.isOnline(context)) {
                                                // Blank input is rejected with an alert instead of
                                                // being sent for verification.
                                                if(!TextUtils.isEmpty(input.toString())) {
                                                    verify_otp("https://quiz-server.example/student_app/webservice/api/mobile_change_otp_verify", input.toString().trim());
                                                }else {
                                                    Utility.alertDialogShow(context,"Please enter valid otp");
                                                }
                                            } else
                                                Utility.alertDialogShow(context, getString(R.string.msg_no_internet));
                                        }
                                    }).show();
                            pbDialog.dismiss();
                        } else {
                            Utility.alertDialogShow(context, object_main.optString("message"));
                            // Cancels the change by showing the saved number again; because the
                            // watcher compares against that same number, no new OTP request
                            // follows.
                            edtmobile.setText(SharedPreferenceUtil.getString("pref_register_mobile_number", ""));
                            pbDialog.dismiss();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                edtmobile.setText(SharedPreferenceUtil.getString("pref_register_mobile_number", ""));
                pbDialog.dismiss();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Api-Key", SharedPreferenceUtil.getString("Api-Key", ""));
                return headers;
            }

            // The student id comes from preferences and the number is the one passed in when the
            // request was made, not the field's current text.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("student_id", SharedPreferenceUtil.getString("pref_student_id", ""));
                params.put("mobile", number);
                return params;
            }

        };
// Adding request to request queue

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        SkillShiksha.getInstance().addToRequestQueue(stringRequest, "json_login_req");
    }

    /**
     * Removes every non-digit from the incoming text, so "OTP 482913." becomes "482913". It writes
     * the result into the dialog's input only while the dialog is showing; otherwise the text is
     * dropped.
     */
    @Override
    public void otpReceived(String messageText) {
        if (otpDialog != null && otpDialog.isShowing()) {
            otpDialog.getInputEditText().setText(messageText.replaceAll("\\D", ""));
        }
    }

    /**
     * Posts the number and the entered code. On success the server's mobile is saved to
     * preferences and then shown in the field; on an error flag or network failure the stored
     * number is put back.
     */
    private void verify_otp(String urls, String code) {
        // Read now: the OTP dialog's dismiss listener puts the old number back into the field
        // before the request is built.
        final String mobile = edtmobile.getText().toString().trim();
        final ProgressDialog pbDialog = new ProgressDialog(context);
        pbDialog.setMessage("Loading Data...");
        pbDialog.setCancelable(true);
        pbDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                urls, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                if (Utility.isNotNull(response)) {
                    try {
                        JSONObject object_main = new JSONObject(response);
                        if (!object_main.optBoolean("error")) {
                            JSONObject object = object_main.optJSONObject("student_info");
                            // Saving before setText matters. The mobile watcher compares the field
                            // with the stored number, so writing the field first would look like
                            // another new number and start a second OTP request.
                            SharedPreferenceUtil.putValue("pref_register_mobile_number", object.optString("mobile"));
                            SharedPreferenceUtil.save();
                            edtmobile.setText(object.optString("mobile"));
                            Utility.alertDialogShow(context, object_main.optString("message"));
                            pbDialog.dismiss();
                        } else {
                            Utility.alertDialogShow(context, object_main.optString("message"));
                            pbDialog.dismiss();
                            edtmobile.setText(SharedPreferenceUtil.getString("pref_register_mobile_number", ""));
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
                edtmobile.setText(SharedPreferenceUtil.getString("pref_register_mobile_number", ""));
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Api-Key", SharedPreferenceUtil.getString("Api-Key", ""));
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("mobile", mobile);
                params.put("otp", code);
                return params;
            }

        };
// Adding request to request queue

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        SkillShiksha.getInstance().addToRequestQueue(stringRequest, "json_login_req");
    }

    /**
     * Posts the id of the standard the field currently shows. If the response has no error flag,
     * it saves that standard's name to preferences; an error flag or network failure only closes
     * the progress dialog.
     */
    private void changeStandred(String urls, String standred) {
        final ProgressDialog pbDialog = new ProgressDialog(context);
        pbDialog.setMessage("Loading Data...");
        pbDialog.setCancelable(true);
        pbDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                urls, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                if (Utility.isNotNull(response)) {
                    try {
                        JSONObject object_main = new JSONObject(response);
                        if (!object_main.optBoolean("error")) {
                            SharedPreferenceUtil.putValue("pref_register_standard", edtStandard.getText().toString().trim());
                            SharedPreferenceUtil.save();
                            pbDialog.dismiss();
                        } else {
                            pbDialog.dismiss();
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
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Api-Key", SharedPreferenceUtil.getString("Api-Key", ""));
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // Same name-to-id lookup as in profileData, using the standard pair of lists and
                // the field's text when the body is built.
                params.put("standard_id", standardIDList.get(standardArrayList.indexOf(edtStandard.getText().toString().trim())));
                return params;
            }


        };
// Adding request to request queue

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        SkillShiksha.getInstance().addToRequestQueue(stringRequest, "json_login_req");
    }

    /**
     * Fetches a standard list with the Api-Key header. It sets the field and the stored standard
     * from the response's "standard" value and, when result_list is non-empty, appends its names
     * and ids to the standard lists and rebuilds that dropdown.
     */
    private void getStandredList(String urls) {
        final ProgressDialog pbDialog = new ProgressDialog(context);
        pbDialog.setMessage("Loading Data...");
        pbDialog.setCancelable(true);
        pbDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                urls, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                if (Utility.isNotNull(response)) {
                    try {
                        JSONObject object_main = new JSONObject(response);
                        if (!object_main.optBoolean("error")) {
                            JSONArray array = object_main.optJSONArray("result_list");
                            // Once the standard watcher is attached, this setText also fires it,
                            // which posts the value through changeStandred.
                            edtStandard.setText(object_main.optString("standard"));
                            SharedPreferenceUtil.putValue("pref_register_standard", edtStandard.getText().toString().trim());
                            SharedPreferenceUtil.save();
                            // An empty result_list leaves the existing dropdown and lists as they
                            // were.
                            if (array.length() > 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject jsonObject = array.optJSONObject(i);
                                    standardArrayList.add(jsonObject.optString("name"));
                                    standardIDList.add(jsonObject.optString("id"));
                                }
                                ArrayAdapter<String> adapter = new ArrayAdapter<String>(ProfileActivity.this, android.R.layout.simple_list_item_1, standardArrayList);
                                edtStandard.setAdapter(adapter);
                            }
                            pbDialog.dismiss();
                        } else {
                            pbDialog.dismiss();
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
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Api-Key", SharedPreferenceUtil.getString("Api-Key", ""));
                return headers;
            }

        };
// Adding request to request queue

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        SkillShiksha.getInstance().addToRequestQueue(stringRequest, "json_login_req");
    }

    /**
     * Only taps on the profile picture are handled. On API 23 and above the camera permission is
     * checked at runtime: capture starts here if it is already granted, otherwise after
     * onRequestPermissionsResult. Older versions start the Pix picker with the same request code.
     */
    @Override
    public void onClick(View view) {
        if (view == imgProfilePic) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (checkSelfPermission(android.Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, MY_CAMERA_PERMISSION_CODE);
                } else {
                    Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(cameraIntent, CAMERA_REQUEST);
                }
            } else {
                Pix.start(this, CAMERA_REQUEST, 1);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == MY_CAMERA_PERMISSION_CODE) {

            // An interrupted request returns empty result arrays, so the length is checked before
            // the first entry is read.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "camera permission granted", Toast.LENGTH_LONG).show();
                Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(cameraIntent, CAMERA_REQUEST);
            } else {
                Toast.makeText(this, "camera permission denied", Toast.LENGTH_LONG).show();
            }

        }

    }

    /**
     * Reads the "data" extra, which for ACTION_IMAGE_CAPTURE without an output URI holds a small
     * thumbnail bitmap. It shows the bitmap at once and then uploads it; other codes and cancelled
     * results are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CAMERA_REQUEST && resultCode == Activity.RESULT_OK) {
            bitmap = (Bitmap) data.getExtras().get("data");
            imgProfilePic.setImageBitmap(bitmap);
            uploadImage();

        }
    }

    /**
     * Writes the captured bitmap to a uniquely named file and sends it as an image/jpeg multipart
     * part together with the stored student id. On success it stores the returned picture URL and
     * reloads it through Picasso; on an exception or null result it only closes the dialog.
     */
    private void uploadImage() {
        final ProgressDialog pbDialog = new ProgressDialog(context);
        pbDialog.setMessage("Uploading...Please wait...");
        pbDialog.setCancelable(true);
        pbDialog.show();
        // A random UUID gives each capture its own file name, for example profile_ followed by the
        // UUID and .jpg, in the app's files directory.
        File myFile = persistImage(bitmap,
                "profile_" + UUID.randomUUID().toString());
        Ion.with(ProfileActivity.this)
                .load("https://quiz-server.example/student_app/webservice/api/upload_profile_pic")
                .setMultipartFile("profile_pic", "image/jpeg", myFile).setMultipartParameter("student_id", SharedPreferenceUtil.getString("pref_student_id", ""))
                .asJsonObject()
                // and parse it as a JsonObject
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject jsonObject) {
                        // Either an exception or an empty result ends here, leaving the locally
                        // captured bitmap on screen and preferences unchanged.
                        if (e != null || jsonObject == null) {
                            pbDialog.dismiss();
                            return;
                        }
                        JsonObject jsonObject1 = jsonObject.getAsJsonObject("student_info");
                        // Storing the returned URL lets addData show the new picture the next time
                        // the screen opens.
                        SharedPreferenceUtil.putValue("pref_profile_pic", jsonObject1.get("profile_pic").getAsString());
                        SharedPreferenceUtil.save();
                        Picasso.with(context).load(jsonObject1.get("profile_pic").getAsString())
                                .error(R.drawable.loading_error).placeholder(R.drawable.loading_error)
                                .into(imgProfilePic);
                        pbDialog.dismiss();
                    }
                });


    }

    /**
     * Compresses the bitmap as JPEG at quality 100 into the app's private files directory and
     * returns that File. A write error is logged and the same File is still returned.
     */
    private File persistImage(Bitmap bitmap, String name) {
        File filesDir = getApplicationContext().getFilesDir();
        File imageFile = new File(filesDir, name + ".jpg");

        OutputStream os;
        try {
            os = new FileOutputStream(imageFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
            os.flush();
            os.close();
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Error writing bitmap", e);
        }
        return imageFile;
    }
}
