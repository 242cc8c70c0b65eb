/*
 * Collects a registering user's first and last name as one step of sign-up, and loads dropdown
 * lists for later steps. On creation it fetches a JSON document with Volley, keeps stdList as text
 * in a field, and stores stdList, boardList and mediumList in shared preferences. The Next button
 * opens DOBActivity only when the device is online, that field is non-empty and both trimmed names
 * are filled. The names are saved to preferences before moving on. Back or the toolbar arrow asks
 * for confirmation, then blanks the saved names and returns to LoginActivity.
 */
package com.learning.quiz.registration;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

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

import org.json.JSONException;
import org.json.JSONObject;

public class NameInsertActivity extends AppCompatActivity {
    private Button btnNext;
    private EditText edtFirstName,edtLastName;
    private Context context;
    /**
     * Holds the stdList array as text once getData succeeds. It stays null until a reply arrives
     * and becomes an empty string when the server reports an error; Next refuses to continue while
     * it is null or empty.
     */
    private String strStandared;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView adds content, otherwise Android
        // throws, so these two calls come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_name_insert);
        this.context = this;
        initToolbar();
        initializeComponent();
        super.onCreate(savedInstanceState);
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.my_awesome_toolbar);
        setSupportActionBar(toolbar);
        ActionBar mActionBar = getSupportActionBar();
        if (mActionBar != null) {
            mActionBar.setDisplayHomeAsUpEnabled(true);
            mActionBar.setHomeButtonEnabled(true);
            mActionBar.setTitle("Name");
        }
    }

    private void initializeComponent() {
        btnNext = (Button) findViewById(R.id.btnNext);
        edtFirstName=(EditText)findViewById(R.id.edtFirstName);
        edtLastName=(EditText)findViewById(R.id.edtLastName);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Checks run in order: network, then loaded dropdown data, then names. Each
                // failure shows one alert and ends the click.
                if (Utility.isOnline(context)){

                    // Until getData's reply has arrived, or after the server flagged an error,
                    // this field is null or empty and the click falls to the else branch below.
                    if (!TextUtils.isEmpty(strStandared)){


                        if (TextUtils.isEmpty(edtFirstName.getText().toString().trim())||
                                TextUtils.isEmpty(edtLastName.getText().toString().trim())) {


                            // Only one message is shown per click, and the first name is checked
                            // first. With both fields blank, or the first holding only spaces, the
                            // alert asks for the first name.
                            if (TextUtils.isEmpty(edtFirstName.getText().toString().trim())) {
                                Utility.alertDialogShow(context, "Please enter first name.");
                            } else if (TextUtils.isEmpty(edtLastName.getText().toString().trim())) {
                                Utility.alertDialogShow(context, "Please enter last name.");
                            }

                        }else {

                            // Trimmed values are stored, so surrounding spaces never reach
                            // preferences. save() is called once after both puts, before
                            // DOBActivity starts.
                            SharedPreferenceUtil.putValue("pref_register_first_name",edtFirstName.getText().toString().trim());
                            SharedPreferenceUtil.putValue("pref_register_last_name",edtLastName.getText().toString().trim());

                            SharedPreferenceUtil.save();

                            startActivity(new Intent(context,DOBActivity.class));
                            finish();
                        }


                    }else {

                        Utility.alertDialogShow(context,getString(R.string.msg_no_internet));

                    }

                }else {

                    Utility.alertDialogShow(context,getString(R.string.msg_no_internet));

                }




            }
        });


        // The request starts right after the listener is attached, so a quick tap on Next can
        // arrive before the reply and be rejected by the non-empty check above.
        getData("https://quizapp.example/student_app/webservice/api/getDropdown");

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow is routed to onBackPressed so it gets the same confirmation as
        // the back key.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {

        // One listener serves both buttons and switches on which. BUTTON_NEGATIVE does nothing
        // beyond the dialog closing itself.
        final DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        // Only the two name keys this screen writes are blanked. save() follows,
                        // then LoginActivity replaces this screen.
                        SharedPreferenceUtil.putValue("pref_register_first_name","");
                        SharedPreferenceUtil.putValue("pref_register_last_name","");
                        SharedPreferenceUtil.save();
                       NameInsertActivity.this.startActivity(new Intent(context, LoginActivity.class));
                        NameInsertActivity.this.finish();
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:

                        break;
                }
            }
        };

        // The superclass onBackPressed is never called, so back never closes the screen directly;
        // leaving happens only through Yes.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Cancel Account Creation");
        builder.setMessage("Are you sure want to cancel account creation?\nThis will discard any information you've entered so far.");
        builder.setPositiveButton("Yes", dialogClickListener)
                .setNegativeButton("No", dialogClickListener).show();
    }

    private void getData(final String url) {
        // The non-cancelable dialog blocks the screen until one of the listeners below dismisses
        // it.
        final ProgressDialog pbDialog = new ProgressDialog(context);
        pbDialog.setMessage("Loading Data please wait...");
        pbDialog.setCancelable(false);
        pbDialog.show();
        StringRequest postRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // When Utility.isNotNull rejects the reply, nothing is stored and only the
                        // dismissal at the end of this method runs.
                        if (Utility.isNotNull(response)) {


                            try {
                                JSONObject object = new JSONObject(response);

                                // optBoolean reads a missing error key as false, so such a reply
                                // is treated as success.
                                if (!object.optBoolean("error")){
                                    // optJSONArray returns null for a missing or non-array
                                    // stdList, and String.valueOf then yields the text "null".
                                    // That text is non-empty, so it still lets Next proceed.
                                    strStandared=String.valueOf(object.optJSONArray("stdList"));
                                    SharedPreferenceUtil.putValue("pref_std_list",String.valueOf(object.optJSONArray("stdList")));
                                    SharedPreferenceUtil.putValue("pref_board_list",String.valueOf(object.optJSONArray("boardList")));
                                    SharedPreferenceUtil.putValue("pref_medium_list",String.valueOf(object.optJSONArray("mediumList")));
                                    SharedPreferenceUtil.save();
                                    pbDialog.dismiss();

                                }else {

                                    strStandared="";
                                    pbDialog.dismiss();
                                }

                            } catch (JSONException e) {
                                // On malformed JSON nothing is stored and strStandared keeps its
                                // previous value. The dismissal after this block still closes the
                                // dialog.
                                e.printStackTrace();
                            }
                        }
                        // Runs on every path through onResponse, including a rejected reply and a
                        // parse error, so the dialog closes after any reply.
                        pbDialog.dismiss();


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a timeout or HTTP failure the dialog closes but strStandared stays null.
                // Because getData runs only from onCreate, Next keeps showing the no-internet
                // alert for this instance.
                pbDialog.dismiss();
            }
        }) {


        };

        // Sets a 20000 ms timeout with zero retries, so there is a single attempt of at most about
        // 20 seconds.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The request is queued through the app-wide SkillShiksha instance under the tag
        // "json_login_req".
        SkillShiksha.getInstance().addToRequestQueue(postRequest, "json_login_req");


    }
}
