/*
 * Builds the app's home screen: a fullscreen layout with a toolbar, a navigation drawer, and a
 * dashboard of subjects, each shown with a horizontal list of chapters. onCreate wires the views
 * once, in this order: setupToolbar, initializeComponent, setupDrawerToggle, addData. onResume
 * runs after onCreate and on every return to the screen. Each time, it reloads the profile name
 * and picture from SharedPreferenceUtil and posts a request to getDashboardData. The response
 * callback clears layoutHome and adds one addMainView row per subject. Drawer taps go to
 * selectItem, whose case numbers must match the array order built in addData.
 */
package com.learning.quiz.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.learning.quiz.R;
import com.learning.quiz.SkillShiksha;
import com.learning.quiz.adapter.MainPageAdapter;
import com.learning.quiz.adapter.NavigationDrawerAdapter;
import com.learning.quiz.common.Utility;
import com.learning.quiz.customizeComponent.CircularImageView;
import com.learning.quiz.customizeComponent.multisnaprecyclerview.MultiSnapRecyclerView;
import com.learning.quiz.model.MainChapterModel;
import com.learning.quiz.model.NavigationDrawerModel;
import com.mpt.storage.SharedPreferenceUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * HomePageActivity loads home page of application
 */
public class HomePageActivity extends AppCompatActivity implements View.OnClickListener {

    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private ActionBar actionBar;
    private Toolbar toolbar;
    /**
     * Set to this in onCreate before any other setup, because initializeComponent, the dialogs and
     * the Intents all read it.
     */
    private Context context;
    private CircularImageView profile_pic;
    private ActionBarDrawerToggle mDrawerToggle;
    /**
     * Holds one inflated row per subject; getDashboardData empties and refills it on every
     * successful load.
     */
    private LinearLayout layoutHome;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, so this and the fullscreen
        // flags come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_home);

        /**
         * Setup context here.
         */
        this.context = this;

        /**
         * setup views
         */
        setupToolbar();
        // initializeComponent must run before setupDrawerToggle, which needs mDrawerLayout, and
        // before addData, which needs mDrawerList. setupToolbar must run before setupDrawerToggle
        // because the toggle is built on toolbar.
        initializeComponent();
        setupDrawerToggle();
        addData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The name is the first and last name joined by one space, so with neither stored the view
        // shows a single space.
        TextView navigation_drawer_txt_profile_pic = findViewById(R.id.navigation_drawer_txt_profile_pic);
        navigation_drawer_txt_profile_pic.setText(SharedPreferenceUtil.getString("pref_register_first_name", "") + " " + SharedPreferenceUtil.getString("pref_register_last_name", ""));

        // Repeats the load done in initializeComponent so a picture changed elsewhere, for example
        // in ProfileActivity, appears on return; an empty URL skips Picasso and leaves the current
        // image.
        if (!TextUtils.isEmpty(SharedPreferenceUtil.getString("pref_profile_pic", ""))) {
            Picasso.with(context).load(SharedPreferenceUtil.getString("pref_profile_pic", "")).error(R.drawable.loading_error).
                    placeholder(R.drawable.loading_error).into(profile_pic);
        }

        /*api call*/
        if (Utility.isOnline(context)) {
            getDashboardData("https://quizapp.example/student_app/webservice/api/getDashboardData");
        } else {
            Utility.alertDialogShow(context, getString(R.string.msg_no_internet));
        }


        /**Firebase Tag Use - Bundle & FirebaseAnalytics */
        // [START Firebase Tag ]
        Bundle params = new Bundle();
        // Logs one "dashboard" analytics event per resume, tagged with the stored student id and
        // mobile number; these are empty strings if nothing is stored.
        params.putString("dashboard_data", "Dashboard Data Load");
        params.putString("id", SharedPreferenceUtil.getString("pref_student_id", ""));
        params.putString("mobile", SharedPreferenceUtil.getString("pref_register_mobile_number", ""));
        params.putString("event", "Login");
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        firebaseAnalytics.logEvent("dashboard", params);
        //[END Firebase]
    }

    /**
     * Initialization of component.
     */
    private void initializeComponent() {
        mDrawerLayout = findViewById(R.id.drawer_layout);
        mDrawerList = findViewById(R.id.left_drawer);

        // Set the item click listener for the drawer list
        mDrawerList.setOnItemClickListener(new DrawerItemClickListener());

        // mDrawerToggle is still null at this point in the onCreate order; setupDrawerToggle
        // registers it once it is built.
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        profile_pic = findViewById(R.id.navigation_drawer_img_profile_pic);
        // Picasso shows loading_error both while loading and when the load fails.
        if (!TextUtils.isEmpty(SharedPreferenceUtil.getString("pref_profile_pic", ""))) {
            Picasso.with(context).load(SharedPreferenceUtil.getString("pref_profile_pic", "")).error(R.drawable.loading_error).
                    placeholder(R.drawable.loading_error).into(profile_pic);
        }
        // Clicks are routed to this activity's onClick.
        profile_pic.setOnClickListener(this);
        layoutHome = (LinearLayout) findViewById(R.id.layoutHome);

    }

    /**
     * Toolbar and action bar setup
     */
    private void setupToolbar() {

        toolbar = findViewById(R.id.my_awesome_toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        // Shows the home icon in the action bar so the drawer toggle has a place to draw its icon.
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setTitle(getString(R.string.app_name));
        }
    }

    @Override
    public void onClick(View v) {
        // Profile picture clicks are not handled.
    }


    /**
     * Parent App Dialog with Code
     */
    private void displayParentAppDialog() {

        // Create the TextView for parent code
        TextView parentCode = new TextView(this);
        parentCode.setGravity(Gravity.CENTER);
        // Padding in pixels is left 0, top 50, right 30, bottom 50; the right padding keeps text
        // clear of the copy icon drawn at the end.
        parentCode.setPadding(0, 50, 30, 50);
        parentCode.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.copy, 0);
        // Shows the stored parent code, or nothing if none is stored.
        parentCode.setText(SharedPreferenceUtil.getString("pref_parent_code", ""));
        parentCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager)
                        getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies whatever text the tapped view displays, which is the parent code set
                // above.
                clipboard.setText(((TextView) v).getText());

                Toast.makeText(v.getContext(), "Text in clipboard", Toast.LENGTH_SHORT).show();
            }
        });

        // Create builder for dialog
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);

        // Set the TextView as the content
        mBuilder.setView(parentCode);

        // Create the Dialog
        AlertDialog mDialog = mBuilder.create();
        mDialog.setTitle("Parent Code");

        // Set the dialog can be hidden
        mDialog.setCancelable(true);

        // Open the dialog
        mDialog.show();
    }

    /**
     * Navigation Drawer LisItem click
     */
    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        //To ListView item click
        @Override
        public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
            // Passes only the list position on; selectItem decides everything from that index.
            selectItem(position);
        }
    }

    /**
     * Handles navigation drawer item selection.
     *
     * @param position of the selected drawer item
     */
    private void selectItem(int position) {

        // Positions follow the drawerItem array in addData: 0 Home, 1 Profile, 2 About Us, 3
        // Terms, 4 Feedback, 5 Logout. Reordering either one without the other sends taps to the
        // wrong screen. Every case closes the drawer first so it is not left open behind the next
        // screen or dialog.
        switch (position) {

            case 0:
                mDrawerLayout.closeDrawer(Gravity.LEFT);
                if (Utility.isOnline(context)) {
                    // Home does not open a screen; it reloads the dashboard into this activity
                    // with the same online check used in onResume.
                    getDashboardData("https://quizapp.example/student_app/webservice/api/getDashboardData");

                } else {
                    Utility.alertDialogShow(context, getString(R.string.msg_no_internet));
                }
                break;
            case 1: // Profile
                mDrawerLayout.closeDrawer(Gravity.LEFT);
                startActivity(new Intent(context, ProfileActivity.class));

                break;

            case 2: // About Us Page
                mDrawerLayout.closeDrawer(Gravity.LEFT);
                startActivity(new Intent(context, AboutUSActivity.class));

                break;

            case 3: // Terms & Conditions Page
                mDrawerLayout.closeDrawer(Gravity.LEFT);
                startActivity(new Intent(context, TermActivity.class));

                break;

            case 4: // Feedback
                mDrawerLayout.closeDrawer(Gravity.LEFT);
                startActivity(new Intent(context, WebViewClientDemoActivity.class));

                break;
            case 5: // Logout
                mDrawerLayout.closeDrawer(Gravity.LEFT);
                // One listener serves both dialog buttons and tells them apart by the which
                // argument.
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                // Logout wipes all stored preferences and then writes an empty
                                // student id before saving. The activity is then finished and
                                // LoginActivity started, so back does not return to this screen.
                                SharedPreferenceUtil.clear();
                                SharedPreferenceUtil.putValue("pref_student_id", "");
                                SharedPreferenceUtil.save();
                                finish();
                                startActivity(new Intent(HomePageActivity.this, LoginActivity.class));
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                dialog.dismiss();
                                break;
                        }
                    }
                };

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("are you sure want to logout?").setPositiveButton("Logout", dialogClickListener)
                        .setNegativeButton("Cancel", dialogClickListener).show();
                break;


            default:
                break;
        }
    }

    /**
     * Navigation Drawer Toggle
     */
    void setupDrawerToggle() {
        // Both accessibility strings for opening and closing are the app name. syncState draws the
        // toggle icon to match the drawer's current open or closed state.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.app_name, R.string.app_name);
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        mDrawerToggle.syncState();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Ends this activity after the default back handling.
        finish();
    }


    /**
     * Adding data in Navigation drawer Adapter
     */
    private void addData() {

        /*Navigation Drawer Data*/
        NavigationDrawerModel[] drawerItem = new NavigationDrawerModel[6];

        drawerItem[0] = new NavigationDrawerModel(R.drawable.home, "Home");
        drawerItem[1] = new NavigationDrawerModel(R.drawable.profile, "Profile");
        drawerItem[2] = new NavigationDrawerModel(R.drawable.about, "About Us");
        drawerItem[3] = new NavigationDrawerModel(R.drawable.settings, "Terms & Condition");
        drawerItem[4] = new NavigationDrawerModel(R.drawable.terms, "Feedback");
        drawerItem[5] = new NavigationDrawerModel(R.drawable.logout, "Logout");

        NavigationDrawerAdapter mAdapter = new NavigationDrawerAdapter(this, R.layout.row_navigation_drawer, drawerItem);
        mDrawerList.setAdapter(mAdapter);

    }

    /**
     * Loads the dashboard data from the web service.
     *
     * @param url
     */

    private void getDashboardData(final String url) {
        // Cancelable, so the user can hide it with back while the request keeps running; both
        // callbacks still call dismiss.
        final ProgressDialog pbDialog = new ProgressDialog(context);
        pbDialog.setMessage("Loading Dashboard...");
        pbDialog.setCancelable(true);
        pbDialog.show();

        StringRequest volleyRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // A null response skips all parsing and only dismisses the dialog.
                        if (Utility.isNotNull(response)) {
                            try {

                                JSONObject jObj = new JSONObject(response);
                                // optBoolean returns false when "error" is missing, so a response
                                // without that key is treated as success.
                                if (jObj.optBoolean("error") == false) {

                                    JSONArray jSubjectArray = jObj.optJSONArray("dashboard_data");
                                    // Rows are cleared before adding so the load on every resume
                                    // does not stack duplicate subjects. An empty or missing
                                    // dashboard_data leaves the area blank.
                                    layoutHome.removeAllViews();
                                    if(jSubjectArray!=null && jSubjectArray.length()>0){
                                        for (int i = 0; i < jSubjectArray.length(); i++) {
                                            JSONObject jSubjectobj = jSubjectArray.optJSONObject(i);
                                            // getString throws JSONException when subject_id or
                                            // subject_name is missing. The catch below then stops
                                            // the loop, keeping any rows already added and
                                            // skipping the profile status check and the message
                                            // toast.
                                            layoutHome.addView(addMainView(i,jSubjectobj.getString("subject_id"), jSubjectobj.getString("subject_name"), jSubjectobj.optJSONArray("chapter_list")));
                                        }
                                    }
                                }
                                // Stored whether or not error was set; optString gives "" when the
                                // key is missing, so only the value "0" triggers the profile
                                // redirect below.
                                SharedPreferenceUtil.putValue("profile_status", jObj.optString("profile_status"));
                                if (jObj.optString("profile_status").equalsIgnoreCase("0")) {
                                    Toast.makeText(HomePageActivity.this, "Please complete profile first.", Toast.LENGTH_LONG).show();
                                    Intent goToUpdateProfile = new Intent(HomePageActivity.this, ProfileActivity.class);
                                    startActivity(goToUpdateProfile);
                                }

                                // Shows the server's message on both success and error responses,
                                // or an empty toast when "message" is absent.
                                Toast.makeText(HomePageActivity.this, jObj.optString("message"), Toast.LENGTH_LONG).show();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Reached after parsing or after a caught JSONException, so the dialog
                        // closes in both cases.
                        pbDialog.dismiss();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network and HTTP failures only close the dialog; the user sees no
                        // message and the old rows stay.
                        pbDialog.dismiss();
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();
                // Sends the stored key as an Api-Key header, or an empty value if none has been
                // saved.
                params.put("Api-Key", SharedPreferenceUtil.getString("Api-Key", ""));
                return params;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> param = new HashMap<String, String>();
                // The POST body carries the single form field activity_log=1.
                param.put("activity_log", "1");
                return param;
            }

        };
        // 20000 ms timeout with 0 retries, so there is exactly one attempt; a slow server reaches
        // the error listener after 20 seconds.
        volleyRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        SkillShiksha.getInstance().addToRequestQueue(volleyRequest, "json_get_dashboard_data");
    }

    /**
     * Inflates one subject row with a title, an underlined "View All" link and a horizontal
     * chapter list. Only subject_id, subjectName and jArray are read.
     */
    private View addMainView(int index, final String subject_id, String subjectName, JSONArray jArray) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_main_layout, null);
        TextView txtTitle = (TextView) view.findViewById(R.id.txtTitle);
        TextView txtViewAll = (TextView) view.findViewById(R.id.txtViewAll);

        txtTitle.setText(subjectName);
        // ORs in the underline flag so the existing paint flags are kept.
        txtViewAll.setPaintFlags(txtViewAll.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        txtViewAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // subject_id is final so this listener can pass it to MainActivity as the
                // "subject_id" extra.
                startActivity(new Intent(context, MainActivity.class)
                        .putExtra("subject_id", subject_id));
            }
        });

        List<MainChapterModel> imageList = new ArrayList<MainChapterModel>();
        MultiSnapRecyclerView lstChapter = (MultiSnapRecyclerView) view.findViewById(R.id.lstChapter);
        // Horizontal and not reversed, so chapters scroll left to right in array order.
        lstChapter.setLayoutManager(new LinearLayoutManager(HomePageActivity.this, LinearLayoutManager.HORIZONTAL, false));

        if (jArray != null && jArray.length() > 0) {
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jChapterObj = jArray.optJSONObject(i);
                // Each chapter is read with opt getters, so missing fields become defaults instead
                // of exceptions. For example, {"id":"7","chapter_name":"Cells"} gives id "7", name
                // "Cells", icon "", percentage 0 and allowed "".
                imageList.add(new MainChapterModel(jChapterObj.optString("id"),
                        jChapterObj.optString("chapter_name"), jChapterObj.optString("icon")
                        , jChapterObj.optInt("percentage"),
                        jChapterObj.optString("allowed")));
            }
        }

        // The adapter receives the list built above, which is empty when the chapter array is
        // missing or has no entries.
        MainPageAdapter mainPageAdapter = new MainPageAdapter(imageList, context);
        lstChapter.setAdapter(mainPageAdapter);
        return view;
    }
}
