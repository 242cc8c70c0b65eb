/*
 * Shows one chapter's details: it posts the chapter id it was launched with to a web service,
 * fills the description and stores the chapter's name, ids and flip-book reference from the reply,
 * then uses those stored values when the user taps a button. A blocking progress dialog covers the
 * screen until the request succeeds or fails. The quiz and result buttons are shown only when the
 * reply reports a non-zero question count. Each button opens the matching screen (flip book, quiz
 * or result list) and logs a Firebase Analytics event with the student id and mobile number read
 * from shared preferences.
 */
package com.learning.quiz.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.google.firebase.analytics.FirebaseAnalytics;
import com.learning.quiz.R;
import com.learning.quiz.SkillShiksha;
import com.learning.quiz.common.Utility;
import com.mpt.storage.SharedPreferenceUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChapterDetailActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView btnChapter, btnQuiz, btnResult;
    private TextView txtDescription;
    /**
     * Filled only by the server reply; until it arrives they are null, and the button handlers
     * pass them on as they stand.
     */
    private String strChapterName, strChapterId, strFlipBook, standardId, subjectId;
    /**
     * Stays 0 when the reply has no chapters or lacks "question_count" (optInt returns 0), which
     * hides the quiz and result buttons.
     */
    private int quizCount = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_chapter_deatail);

        // Views and listeners are set up before the request starts, because the response callback
        // writes into txtDescription and the buttons.
        initComponent();

        initToolbar();

        addData();
    }

    private void addData() {
        chapterDetail("https://quizapp.example/student_app/webservice/api/getChapterDetailsByChapterID");
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            // The title comes from the launching intent, not from the server reply, so it shows
            // even before loading finishes.
            actionBar.setTitle(getIntent().getStringExtra("chapter_name"));
        }
    }

    private void initComponent() {
        btnQuiz = (ImageView) findViewById(R.id.btnQuiz);
        btnChapter = (ImageView) findViewById(R.id.btnChapter);
        btnResult = (ImageView) findViewById(R.id.btnResult);
        txtDescription = (TextView) findViewById(R.id.txtDescription);
        txtDescription.setMovementMethod(new ScrollingMovementMethod());

        btnQuiz.setOnClickListener(this);
        btnChapter.setOnClickListener(this);
        btnResult.setOnClickListener(this);
    }

    private void chapterDetail(String url) {
        final ProgressDialog pbDialog = new ProgressDialog(this);
        pbDialog.setMessage("Loading Data...");
        // Not cancelable, so the user cannot touch the screen until one of the two listeners
        // dismisses it.
        pbDialog.setCancelable(false);
        pbDialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (Utility.isNotNull(response)) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // optBoolean returns false when "error" is missing, so a reply
                                // without that key is treated as success.
                                if (!jsonObject.optBoolean("error")) {
                                    JSONArray jArray = jsonObject.optJSONArray("chapter_details");
                                    if (jArray != null && jArray.length() > 0) {
                                        // Each element overwrites the same fields, so with several
                                        // entries the last one wins; for example two chapters with
                                        // question counts 5 and 0 leave quizCount at 0 and the
                                        // buttons hidden.
                                        for (int i = 0; i < jArray.length(); i++) {
                                            JSONObject jChapter = jArray.optJSONObject(i);
                                            strChapterName = jChapter.optString("name");
                                            strChapterId = jChapter.optString("id");
                                            strFlipBook = jChapter.optString("flip_book");
                                            standardId = jChapter.optString("standard_id");
                                            subjectId = jChapter.optString("subject_id");
                                            txtDescription.setText(jChapter.optString("description"));
                                            quizCount = jChapter.optInt("question_count");
                                        }

                                        // This check runs only when the array is non-empty; an
                                        // empty or missing array leaves the buttons at their
                                        // layout visibility.
                                        if (quizCount == 0) {
                                            btnQuiz.setVisibility(View.GONE);
                                            btnResult.setVisibility(View.GONE);
                                        } else {
                                            btnQuiz.setVisibility(View.VISIBLE);
                                            btnResult.setVisibility(View.VISIBLE);
                                        }
                                    }
                                } else {
                                    // A server-reported error is shown in a dialog that cannot be
                                    // dismissed by tapping outside, and pressing Ok closes this
                                    // screen.
                                    AlertDialog.Builder builder = new AlertDialog.Builder(ChapterDetailActivity.this);
                                    builder.setTitle(getString(R.string.app_name));
                                    builder.setCancelable(false);
                                    builder.setMessage(jsonObject.optString("message"));
                                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            finish();
                                        }
                                    });
                                    builder.create().show();
                                }
                            } catch (JSONException e) {
                                // A malformed reply is only logged; the dismissal below still runs
                                // because it sits outside the try.
                                e.printStackTrace();
                            }
                        }
                        pbDialog.dismiss();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP failure just removes the dialog, leaving empty details and
                // null fields with no message to the user.
                pbDialog.dismiss();
            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                // Sends the key saved in shared preferences, or an empty string if none has been
                // stored.
                headers.put("Api-Key", SharedPreferenceUtil.getString("Api-Key", ""));
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // The chapter id is taken from the launching intent, so callers must supply
                // "chapter_id".
                params.put("chapter_id", getIntent().getStringExtra("chapter_id"));
                params.put("activity_log", "1");
                return params;
            }
        };
        // 20-second timeout with zero retries, so the request is sent once and any timeout goes
        // straight to the error listener.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        SkillShiksha.getInstance().addToRequestQueue(stringRequest, "json_login_req");
    }

    @Override
    public void onClick(View view) {
        if (view == btnChapter) {
            // Passes the flip-book value from the last reply to the web view screen.
            startActivity(new Intent(ChapterDetailActivity.this, FlipWebViewActivity.class)
                    .putExtra("flipbook", strFlipBook));

            Bundle bundle = new Bundle();
            bundle.putString("chapter_open", "Open Chapter " + strFlipBook);
            bundle.putString("id", SharedPreferenceUtil.getString("pref_student_id", ""));
            bundle.putString("mobile", SharedPreferenceUtil.getString("pref_register_mobile_number", ""));
            bundle.putString("event", "Chapter Open");
            FirebaseAnalytics.getInstance(ChapterDetailActivity.this).logEvent("chapter", bundle);
        } else if (view == btnQuiz) {
            // Quiz screen receives the server-supplied ids and name, all from the same chapter
            // entry as the last loop pass.
            startActivity(new Intent(ChapterDetailActivity.this, QuizActivity.class)
                    .putExtra("chapter_id", strChapterId)
                    .putExtra("standard_id", standardId)
                    .putExtra("subject_id",subjectId)
                    .putExtra("chapter_name",strChapterName));

            Bundle bundle = new Bundle();
            bundle.putString("chapter_quiz", "Quiz Chapter " + strChapterName);
            bundle.putString("id", SharedPreferenceUtil.getString("pref_student_id", ""));
            bundle.putString("mobile", SharedPreferenceUtil.getString("pref_register_mobile_number", ""));
            bundle.putString("event", "Chapter Quiz");
            FirebaseAnalytics.getInstance(ChapterDetailActivity.this).logEvent("quiz", bundle);
        } else if (view == btnResult) {
            // Unlike the quiz branch, the chapter name here is taken from the launching intent
            // rather than from the server reply.
            startActivity(new Intent(ChapterDetailActivity.this, ResultListActivity.class)
                    .putExtra("chapter_id", strChapterId)
                    .putExtra("chapter_name", getIntent().getStringExtra("chapter_name")));

            Bundle bundle = new Bundle();
            bundle.putString("chapter_result", "Quiz Result "+strChapterName);
            bundle.putString("id", SharedPreferenceUtil.getString("pref_student_id", ""));
            bundle.putString("mobile", SharedPreferenceUtil.getString("pref_register_mobile_number", ""));
            bundle.putString("event", "Chapter Result");
            FirebaseAnalytics.getInstance(ChapterDetailActivity.this).logEvent("result", bundle);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            // Up arrow is treated like Back, returning to the previous screen instead of a
            // declared parent.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
