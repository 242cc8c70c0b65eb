/*
 * Runs a multiple-choice quiz for one chapter. It fetches the chapter's questions over HTTP and
 * shows them one at a time, as text or as images. It records the option tapped for each question
 * and posts the collected answers back. Two lists are kept in step, the loaded questions and one
 * answer record per question, and questionPosition indexes both. onCreate binds the views in
 * initComponent before addData starts the load, because the load's callback writes to those views
 * and lists. Each navigation tap redraws the screen by setting visibility, then content, then the
 * highlight, and submit stays disabled until its post fails or the screen closes.
 */
package com.learning.quiz.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.greysonparrelli.permiso.Permiso;
import com.learning.quiz.R;
import com.learning.quiz.SkillShiksha;
import com.learning.quiz.common.Utility;
import com.learning.quiz.customizeComponent.CircularImageView;
import com.learning.quiz.customizeComponent.CircularProgressBar;
import com.learning.quiz.model.AnswerModel;
import com.learning.quiz.model.QuestationModel;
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
 * Every tap on this screen's views arrives at the single onClick below, which compares the clicked
 * view against each field by reference to pick a branch.
 */
public class QuizActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Set to this activity in onCreate and used as the Context for dialogs, toasts and Picasso
     * loads, including those started later from network callbacks.
     */
    private Context context;
    /**
     * btnSubmit is an ImageView, so submitting is a tap on an image; the four imgOption views take
     * the place of the four option buttons when a question is of the image type.
     */
    private ImageView imgQuestion, imgBackward, imgNext, imgOptionA, imgOptionB, imgOptionC, imgOptionD, btnSubmit;
    /**
     * txtQuizProgress shows the one-based position and the total, for example "4 / 10", and is
     * rewritten on every move between questions.
     */
    private TextView txtQuestion, txtUserName, txtQuizProgress, txtChapterName;
    private CircularImageView imgQuiz;
    /**
     * Option buttons used only for "Simple" text questions; the background of each marks whether
     * it is the chosen option for the shown question.
     */
    private Button btnOptionA, btnOptionB, btnOptionC, btnOptionD;
    /**
     * Its maximum is set to the question count once questions arrive, and its progress follows the
     * one-based position of the shown question.
     */
    private CircularProgressBar progressQuiz;
    /**
     * Questions in the order the server sent them; only the load callback fills it, and it clears
     * the list first.
     */
    private ArrayList<QuestationModel> arrQuestionModel;
    /**
     * Holds one record per question at the same index as arrQuestionModel. Records start with an
     * empty answer and are replaced with set(), never added or removed, when an option is tapped,
     * so both lists always have equal size after a load.
     */
    private ArrayList<AnswerModel> arrAnswerModel;
    /**
     * Zero-based index of the shown question into both lists; next only increments it while it is
     * below size - 1 and back only decrements it while it is above 0.
     */
    private int questionPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, which is why the title removal
        // and the full-screen flag come ahead of inflating the layout.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_quiz);

        // Kept as a field so the anonymous listeners and dialog builders below can reach the
        // activity as a Context.
        this.context = this;

        // Views and both lists must exist before addData runs, because addData writes to text
        // views and starts the request whose callback fills the lists and the views.
        initComponent();
        addData();
    }

    private void addData() {
        // The chapter name comes from the launching intent's "chapter_name" extra; the user name
        // joins the stored first and last names with a space, each defaulting to "" when absent.
        txtChapterName.setText(getIntent().getStringExtra("chapter_name"));
        txtUserName.setText(SharedPreferenceUtil.getString("pref_register_first_name", "") + " " + SharedPreferenceUtil.getString("pref_register_last_name", ""));

        // Starts the asynchronous question load; the questions arrive later in getQuestion's
        // listener, after this method has already returned.
        getQuestion("https://quiz-service.example/student_app/webservice/api/getQuestionListByChapter");

        // The round avatar is loaded only when a non-empty picture URL is stored; otherwise the
        // image the layout gives it is left in place.
        if (!TextUtils.isEmpty(SharedPreferenceUtil.getString("pref_profile_pic", ""))) {
            Picasso.with(context)
                    .load(SharedPreferenceUtil.getString("pref_profile_pic", ""))
                    .error(R.drawable.loading_error)
                    .placeholder(R.drawable.loading_error)
                    .into(imgQuiz);
        }
    }

    private void initComponent() {
        // Created here and not in the callback, so that onClick can test and index them even when
        // no server response has arrived or none ever does.
        arrQuestionModel = new ArrayList<>();
        arrAnswerModel = new ArrayList<>();

        imgQuestion = findViewById(R.id.imgQuestion);
        imgBackward = findViewById(R.id.imgBackward);
        imgQuiz = findViewById(R.id.imgQuiz);
        // Navigation, option and submit views all share this activity as their click listener,
        // which is what routes them into onClick.
        imgBackward.setOnClickListener(this);

        imgNext = findViewById(R.id.imgNext);
        imgNext.setOnClickListener(this);

        txtQuestion = findViewById(R.id.txtQuestion);
        txtUserName = findViewById(R.id.txtUserName);
        txtQuizProgress = findViewById(R.id.txtQuizProgress);
        txtChapterName = findViewById(R.id.txtChapterName);
        progressQuiz = findViewById(R.id.progressQuiz);

        btnOptionA = findViewById(R.id.btnOptionA);
        btnOptionA.setOnClickListener(this);
        btnOptionB = findViewById(R.id.btnOptionB);
        btnOptionB.setOnClickListener(this);
        btnOptionC = findViewById(R.id.btnOptionC);
        btnOptionC.setOnClickListener(this);
        btnOptionD = findViewById(R.id.btnOptionD);
        btnOptionD.setOnClickListener(this);

        imgOptionA = findViewById(R.id.imgOptionA);
        imgOptionA.setOnClickListener(this);
        imgOptionB = findViewById(R.id.imgOptionB);
        imgOptionB.setOnClickListener(this);
        imgOptionC = findViewById(R.id.imgOptionC);
        imgOptionC.setOnClickListener(this);
        imgOptionD = findViewById(R.id.imgOptionD);
        imgOptionD.setOnClickListener(this);

        btnSubmit = findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(this);
    }

    /**
     * Posts the chapter id to url and, on success, rebuilds both lists from "question_list" and
     * draws the first question. It sets that question's progress text and bar here, not through
     * setQuestionAnswerText. The request uses a 20-second timeout with zero retries, so a slow
     * reply is reported once to the error listener instead of being resent. It carries the stored
     * API key header and is queued on the application's shared request queue.
     */
    private void getQuestion(final String url) {
        final ProgressDialog pbDialog;
        // The dialog cannot be cancelled by the user, so the screen stays blocked until the
        // listener or the error listener dismisses it.
        pbDialog = new ProgressDialog(context);
        pbDialog.setMessage("Loading Data...");
        pbDialog.setCancelable(false);
        pbDialog.show();

        // Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A response that fails Utility.isNotNull skips all parsing and only reaches the
                // dismiss at the end of this listener.
                if (Utility.isNotNull(response))
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Both lists are cleared before the error check, so any later response
                        // replaces the earlier content instead of appending to it, even when it
                        // reports an error.
                        arrQuestionModel.clear();
                        arrAnswerModel.clear();

                        // optBoolean returns false when "error" is missing or not a boolean, so a
                        // response without that key is treated as success.
                        if (!jsonObject.optBoolean("error")) {
                            JSONArray jsonArray = jsonObject.optJSONArray("question_list");
                            // A missing or empty "question_list" leaves both lists empty; no
                            // question is drawn, and onClick's empty-list check then turns option
                            // and submit taps into no-ops.
                            if (jsonArray != null && jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject1 = jsonArray.optJSONObject(i);

                                    // Each item yields a QuestationModel built from the whole
                                    // object and, at the same index i, a matching AnswerModel,
                                    // which keeps the two lists paired by position.
                                    arrQuestionModel.add(new QuestationModel(jsonObject1));
                                    // The empty first argument is what the checkAnswer methods
                                    // read as no option chosen, and i equals the question's list
                                    // index. The tap handlers later write, in the two slots
                                    // holding 0 here, a 1 or 0 for a match and then 1. getString
                                    // throws JSONException when any of these keys is missing,
                                    // ending the loop in the catch below.
                                    arrAnswerModel.add(new AnswerModel("", jsonObject1.optString("question_id"), i, 0, 0, jsonObject1.getString("A_O"), jsonObject1.getString("B_O"), jsonObject1.getString("C_O"), jsonObject1.getString("D_O"), jsonObject1.getString("correct_ans_O"),
                                            jsonObject1.getString("A_R"), jsonObject1.getString("B_R"), jsonObject1.getString("C_R"), jsonObject1.getString("D_R")));
                                }

                                // Bar maximum equals the question count and progress starts at 1;
                                // for example, 10 questions give a bar at 1 of 10 and the text "1
                                // / 10".
                                progressQuiz.setProgressMax(arrQuestionModel.size());
                                progressQuiz.setProgressWithAnimation(1);

                                txtQuizProgress.setText("1" + " / " + String.valueOf(arrQuestionModel.size()));

                                // No earlier question exists on first display, so back is hidden;
                                // this callback leaves next and submit as they are, and the swap
                                // to submit at the last question happens only in onClick.
                                imgBackward.setVisibility(View.INVISIBLE);

                                // The type check ignores case, and any type other than "Simple" is
                                // drawn as images, with the question and option strings used as
                                // image URLs.
                                if (arrQuestionModel.get(0).getQuestion_type().equalsIgnoreCase("Simple")) {
                                    // Question Type Simple
                                    txtQuestionVisibility();

                                    // Text questions put the question string in txtQuestion and
                                    // the four option strings on the buttons; option highlights
                                    // are not redrawn here because every record was just created
                                    // with no answer.
                                    txtQuestion.setText(arrQuestionModel.get(0).getQuestion());
                                    btnOptionA.setText(arrQuestionModel.get(0).getA());
                                    btnOptionB.setText(arrQuestionModel.get(0).getB());
                                    btnOptionC.setText(arrQuestionModel.get(0).getC());
                                    btnOptionD.setText(arrQuestionModel.get(0).getD());
                                } else {
                                    // Question Type Image
                                    imgQuestionVisibility();

                                    // Every image load uses loading_error as both the placeholder
                                    // and the error image, so a URL that fails looks the same as
                                    // one still loading.
                                    Picasso.with(context)
                                            .load(arrQuestionModel.get(0).getQuestion())
                                            .error(R.drawable.loading_error)
                                            .placeholder(R.drawable.loading_error)
                                            .into(imgQuestion);

                                    Picasso.with(context)
                                            .load(arrQuestionModel.get(0).getA())
                                            .error(R.drawable.loading_error)
                                            .placeholder(R.drawable.loading_error)
                                            .into(imgOptionA);

                                    Picasso.with(context)
                                            .load(arrQuestionModel.get(0).getB())
                                            .error(R.drawable.loading_error)
                                            .placeholder(R.drawable.loading_error)
                                            .into(imgOptionB);

                                    Picasso.with(context)
                                            .load(arrQuestionModel.get(0).getC())
                                            .error(R.drawable.loading_error)
                                            .placeholder(R.drawable.loading_error)
                                            .into(imgOptionC);

                                    Picasso.with(context)
                                            .load(arrQuestionModel.get(0).getD())
                                            .error(R.drawable.loading_error)
                                            .placeholder(R.drawable.loading_error)
                                            .into(imgOptionD);
                                }
                            }

                            // Dismissed on success even when the question list turned out empty.
                            pbDialog.dismiss();

                        } else {
                            // On a server-reported error the "message" field is shown in an alert,
                            // and the lists stay empty because they were cleared above.
                            Utility.alertDialogShow(context, jsonObject.optString("message"));
                            pbDialog.dismiss();
                        }
                    } catch (JSONException e) {
                        // A parse failure only prints the stack trace; the dismiss after the try
                        // block still closes the progress dialog.
                        e.printStackTrace();
                    }
                // Reached for every response, including those that failed the null check or threw,
                // so the progress dialog never stays open after any reply.
                pbDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures only close the dialog; no message is shown and both
                // lists keep whatever they held before.
                pbDialog.dismiss();
            }
        }) {
            /*
             *Passing some request headers
             **/
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                // The stored "Api-Key" preference is sent as a header, as an empty string when
                // nothing is stored.
                headers.put("Api-Key", SharedPreferenceUtil.getString("Api-Key", ""));
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The form body carries the chapter id from the launching intent and activity_log
                // fixed at "1"; Volley calls this when it builds the body, so the values are read
                // at send time.
                params.put("chapter_id", getIntent().getStringExtra("chapter_id"));
                params.put("activity_log", "1");
                return params;
            }
        };

        // Setting retry policy
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding the String request to the queue
        SkillShiksha.getInstance().addToRequestQueue(stringRequest, "json_login_req");
    }

    @Override
    public void onClick(View view) {
        // Next and back are tested before the empty-list check so they still toggle the buttons
        // when nothing loaded; every option and submit branch comes after that check, which keeps
        // their get(questionPosition) calls off an empty list.
        if (view == imgNext) {
            // Moves forward only while a later question exists; with 5 questions, positions 0 to 3
            // advance and position 4 falls through to the else branch.
            if (questionPosition < arrQuestionModel.size() - 1) {
                questionPosition++;
                // Any forward move leaves at least one earlier question, so back is made visible.
                imgBackward.setVisibility(View.VISIBLE);

                // Visibility is set first, then the content, then the highlight, so the highlight
                // lands on the set of views now shown and reflects the record stored for the new
                // position.
                if (arrQuestionModel.get(questionPosition).getQuestion_type().equalsIgnoreCase("Simple")) {
                    // Question Type Simple
                    txtQuestionVisibility();
                    setQuestionAnswerText();
                    checkAnswerQuestionText();
                } else {
                    // Question Type Image
                    imgQuestionVisibility();
                    setQuestionAnswerImage();
                    checkAnswerQuestionImage();
                }

                // Arriving at the last index, for example position 4 of 5, swaps next for submit
                // immediately instead of waiting for another tap.
                if (questionPosition >= arrQuestionModel.size() - 1) {
                    imgNext.setVisibility(View.INVISIBLE);
                    btnSubmit.setVisibility(View.VISIBLE);
                }
            } else {
                // Also reached when the list is empty, since size - 1 is then -1; submit is shown,
                // but tapping it returns at the empty-list check.
                imgNext.setVisibility(View.INVISIBLE);
                btnSubmit.setVisibility(View.VISIBLE);
            }
        } else if (view == imgBackward) {
            // Going back always leaves a later question ahead, so next is restored and submit is
            // hidden until the last question is reached again.
            imgNext.setVisibility(View.VISIBLE);
            btnSubmit.setVisibility(View.INVISIBLE);

            // Only decrements above 0, so back at the first question changes no position and just
            // hides the back and submit views.
            if (questionPosition > 0) {
                questionPosition--;

                // Same redraw order as the forward move: visibility, then content, then the stored
                // answer's highlight.
                if (arrQuestionModel.get(questionPosition).getQuestion_type().equalsIgnoreCase("Simple")) {
                    // Question Type Simple
                    txtQuestionVisibility();
                    setQuestionAnswerText();
                    checkAnswerQuestionText();
                } else {
                    // Question Type Image
                    imgQuestionVisibility();
                    setQuestionAnswerImage();
                    checkAnswerQuestionImage();
                }

                // On reaching the first question, back is hidden because nothing lies before it.
                if (questionPosition <= 0) {
                    imgBackward.setVisibility(View.INVISIBLE);
                    btnSubmit.setVisibility(View.INVISIBLE);
                }
            } else {
                imgBackward.setVisibility(View.INVISIBLE);
                btnSubmit.setVisibility(View.INVISIBLE);
            }
        } else if (arrQuestionModel.isEmpty()) {
            // No question was loaded, so there is nothing to answer or submit.
            return;
        } else if (view == btnOptionA) {
            // A tap replaces the current question's record with a new AnswerModel holding the
            // letter. Next come 1 if that letter equals getCorrect_ans ignoring case, else 0, and
            // then 1; the _o and _r fields are copied from the question. Tapping another option
            // overwrites the record, so only the last tap counts.
            if (arrQuestionModel.get(questionPosition).getCorrect_ans().equalsIgnoreCase("A")) {
                arrAnswerModel.set(questionPosition, new AnswerModel("A", arrQuestionModel.get(questionPosition).question_id, questionPosition, 1, 1, arrQuestionModel.get(questionPosition).getA_o(), arrQuestionModel.get(questionPosition).getB_o(), arrQuestionModel.get(questionPosition).getC_o(), arrQuestionModel.get(questionPosition).getD_o(), arrQuestionModel.get(questionPosition).getCorrect_ans_o(), arrQuestionModel.get(questionPosition).getA_r(), arrQuestionModel.get(questionPosition).getB_r(), arrQuestionModel.get(questionPosition).getC_r(), arrQuestionModel.get(questionPosition).getD_r()));
            } else {
                arrAnswerModel.set(questionPosition, new AnswerModel("A", arrQuestionModel.get(questionPosition).question_id, questionPosition, 0, 1, arrQuestionModel.get(questionPosition).getA_o(), arrQuestionModel.get(questionPosition).getB_o(), arrQuestionModel.get(questionPosition).getC_o(), arrQuestionModel.get(questionPosition).getD_o(), arrQuestionModel.get(questionPosition).getCorrect_ans_o(), arrQuestionModel.get(questionPosition).getA_r(), arrQuestionModel.get(questionPosition).getB_r(), arrQuestionModel.get(questionPosition).getC_r(), arrQuestionModel.get(questionPosition).getD_r()));
            }

            // Only the tapped button is highlighted and the other three are reset, matching what
            // checkAnswerQuestionText redraws when the user returns to this question.
            btnOptionA.setBackgroundResource(R.drawable.txt_question_background_selector);
            btnOptionB.setBackgroundResource(R.drawable.txt_question_background);
            btnOptionC.setBackgroundResource(R.drawable.txt_question_background);
            btnOptionD.setBackgroundResource(R.drawable.txt_question_background);
        } else if (view == btnOptionB) {
            // Same recording as option A with the letter "B"; the correctness flag again comes
            // from a case-insensitive match against getCorrect_ans.
            if (arrQuestionModel.get(questionPosition).getCorrect_ans().equalsIgnoreCase("B")) {
                arrAnswerModel.set(questionPosition, new AnswerModel("B", arrQuestionModel.get(questionPosition).question_id, questionPosition, 1, 1, arrQuestionModel.get(questionPosition).getA_o(), arrQuestionModel.get(questionPosition).getB_o(), arrQuestionModel.get(questionPosition).getC_o(), arrQuestionModel.get(questionPosition).getD_o(), arrQuestionModel.get(questionPosition).getCorrect_ans_o(), arrQuestionModel.get(questionPosition).getA_r(), arrQuestionModel.get(questionPosition).getB_r(), arrQuestionModel.get(questionPosition).getC_r(), arrQuestionModel.get(questionPosition).getD_r()));
            } else {
                arrAnswerModel.set(questionPosition, new AnswerModel("B", arrQuestionModel.get(questionPosition).question_id, questionPosition, 0, 1, arrQuestionModel.get(questionPosition).getA_o(), arrQuestionModel.get(questionPosition).getB_o(), arrQuestionModel.get(questionPosition).getC_o(), arrQuestionModel.get(questionPosition).getD_o(), arrQuestionModel.get(questionPosition).getCorrect_ans_o(), arrQuestionModel.get(questionPosition).getA_r(), arrQuestionModel.get(questionPosition).getB_r(), arrQuestionModel.get(questionPosition).getC_r(), arrQuestionModel.get(questionPosition).getD_r()));
            }

            // The highlight moves to B and clears A, C and D, so at most one text option looks
            // selected.
            btnOptionB.setBackgroundResource(R.drawable.txt_question_background_selector);
            btnOptionA.setBackgroundResource(R.drawable.txt_question_background);
            btnOptionC.setBackgroundResource(R.drawable.txt_question_background);
            btnOptionD.setBackgroundResource(R.drawable.txt_question_background);
        } else if (view == btnOptionC) {
            // Same recording with the letter "C".
            if (arrQuestionModel.get(questionPosition).getCorrect_ans().equalsIgnoreCase("C")) {
                arrAnswerModel.set(questionPosition, new AnswerModel("C", arrQuestionModel.get(questionPosition).question_id, questionPosition, 1, 1, arrQuestionModel.get(questionPosition).getA_o(), arrQuestionModel.get(questionPosition).getB_o(), arrQuestionModel.get(questionPosition).getC_o(), arrQuestionModel.get(questionPosition).getD_o(), arrQuestionModel.get(questionPosition).getCorrect_ans_o(), arrQuestionModel.get(questionPosition).getA_r(), arrQuestionModel.get(questionPosition).getB_r(), arrQuestionModel.get(questionPosition).getC_r(), arrQuestionModel.get(questionPosition).getD_r()));
            } else {
                arrAnswerModel.set(questionPosition, new AnswerModel("C", arrQuestionModel.get(questionPosition).question_id, questionPosition, 0, 1, arrQuestionModel.get(questionPosition).getA_o(), arrQuestionModel.get(questionPosition).getB_o(), arrQuestionModel.get(questionPosition).getC_o(), arrQuestionModel.get(questionPosition).getD_o(), arrQuestionModel.get(questionPosition).getCorrect_ans_o(), arrQuestionModel.get(questionPosition).getA_r(), arrQuestionModel.get(questionPosition).getB_r(), arrQuestionModel.get(questionPosition).getC_r(), arrQuestionModel.get(questionPosition).getD_r()));
            }

            btnOptionC.setBackgroundResource(R.drawable.txt_question_background_selector);
            btnOptionA.setBackgroundResource(R.drawable.txt_question_background);
            btnOptionB.setBackgroundResource(R.drawable.txt_question_background);
            btnOptionD.setBackgroundResource(R.drawable.txt_question_background);
        } else if (view == btnOptionD) {
            // Same recording with the letter "D".
            if (arrQuestionModel.get(questionPosition).getCorrect_ans().equalsIgnoreCase("D")) {
                arrAnswerModel.set(questionPosition, new AnswerModel("D", arrQuestionModel.get(questionPosition).question_id, questionPosition, 1, 1, arrQuestionModel.get(questionPosition).getA_o(), arrQuestionModel.get(questionPosition).getB_o(), arrQuestionModel.get(questionPosition).getC_o(), arrQuestionModel.get(questionPosition).getD_o(), arrQuestionModel.get(questionPosition).getCorrect_ans_o(), arrQuestionModel.get(questionPosition).getA_r(), arrQuestionModel.get(questionPosition).getB_r(), arrQuestionModel.get(questionPosition).getC_r(), arrQuestionModel.get(questionPosition).getD_r()));
            } else {
                arrAnswerModel.set(questionPosition, new AnswerModel("D", arrQuestionModel.get(questionPosition).question_id, questionPosition, 0, 1, arrQuestionModel.get(questionPosition).getA_o(), arrQuestionModel.get(questionPosition).getB_o(), arrQuestionModel.get(questionPosition).getC_o(), arrQuestionModel.get(questionPosition).getD_o(), arrQuestionModel.get(questionPosition).getCorrect_ans_o(), arrQuestionModel.get(questionPosition).getA_r(), arrQuestionModel.get(questionPosition).getB_r(), arrQuestionModel.get(questionPosition).getC_r(), arrQuestionModel.get(questionPosition).getD_r()));
            }

            btnOptionD.setBackgroundResource(R.drawable.txt_question_background_selector);
            btnOptionA.setBackgroundResource(R.drawable.txt_question_background);
            btnOptionB.setBackgroundResource(R.drawable.txt_question_background);
            btnOptionC.setBackgroundResource(R.drawable.txt_question_background);
        } else if (view == imgOptionA) {
            // Image options record answers exactly as the text buttons do; only the highlighted
            // views differ, because image questions show the imgOption views instead of the
            // buttons.
            if (arrQuestionModel.get(questionPosition).getCorrect_ans().equalsIgnoreCase("A")) {
                arrAnswerModel.set(questionPosition, new AnswerModel("A", arrQuestionModel.get(questionPosition).question_id, questionPosition, 1, 1, arrQuestionModel.get(questionPosition).getA_o(), arrQuestionModel.get(questionPosition).getB_o(), arrQuestionModel.get(questionPosition).getC_o(), arrQuestionModel.get(questionPosition).getD_o(), arrQuestionModel.get(questionPosition).getCorrect_ans_o(), arrQuestionModel.get(questionPosition).getA_r(), arrQuestionModel.get(questionPosition).getB_r(), arrQuestionModel.get(questionPosition).getC_r(), arrQuestionModel.get(questionPosition).getD_r()));
            } else {
                arrAnswerModel.set(questionPosition, new AnswerModel("A", arrQuestionModel.get(questionPosition).question_id, questionPosition, 0, 1, arrQuestionModel.get(questionPosition).getA_o(), arrQuestionModel.get(questionPosition).getB_o(), arrQuestionModel.get(questionPosition).getC_o(), arrQuestionModel.get(questionPosition).getD_o(), arrQuestionModel.get(questionPosition).getCorrect_ans_o(), arrQuestionModel.get(questionPosition).getA_r(), arrQuestionModel.get(questionPosition).getB_r(), arrQuestionModel.get(questionPosition).getC_r(), arrQuestionModel.get(questionPosition).getD_r()));
            }

            // The highlight is applied to the image views, so the text buttons keep whatever
            // background they last had while hidden.
            imgOptionA.setBackgroundResource(R.drawable.txt_question_background_selector);
            imgOptionB.setBackgroundResource(R.drawable.txt_question_background);
            imgOptionC.setBackgroundResource(R.drawable.txt_question_background);
            imgOptionD.setBackgroundResource(R.drawable.txt_question_background);
        } else if (view == imgOptionB) {
            // Same recording for the image of option B.
            if (arrQuestionModel.get(questionPosition).getCorrect_ans().equalsIgnoreCase("B")) {
                arrAnswerModel.set(questionPosition, new AnswerModel("B", arrQuestionModel.get(questionPosition).question_id, questionPosition, 1, 1, arrQuestionModel.get(questionPosition).getA_o(), arrQuestionModel.get(questionPosition).getB_o(), arrQuestionModel.get(questionPosition).getC_o(), arrQuestionModel.get(questionPosition).getD_o(), arrQuestionModel.get(questionPosition).getCorrect_ans_o(), arrQuestionModel.get(questionPosition).getA_r(), arrQuestionModel.get(questionPosition).getB_r(), arrQuestionModel.get(questionPosition).getC_r(), arrQuestionModel.get(questionPosition).getD_r()));
            } else {
                arrAnswerModel.set(questionPosition, new AnswerModel("B", arrQuestionModel.get(questionPosition).question_id, questionPosition, 0, 1, arrQuestionModel.get(questionPosition).getA_o(), arrQuestionModel.get(questionPosition).getB_o(), arrQuestionModel.get(questionPosition).getC_o(), arrQuestionModel.get(questionPosition).getD_o(), arrQuestionModel.get(questionPosition).getCorrect_ans_o(), arrQuestionModel.get(questionPosition).getA_r(), arrQuestionModel.get(questionPosition).getB_r(), arrQuestionModel.get(questionPosition).getC_r(), arrQuestionModel.get(questionPosition).getD_r()));
            }

            imgOptionB.setBackgroundResource(R.drawable.txt_question_background_selector);
            imgOptionA.setBackgroundResource(R.drawable.txt_question_background);
            imgOptionC.setBackgroundResource(R.drawable.txt_question_background);
            imgOptionD.setBackgroundResource(R.drawable.txt_question_background);
        } else if (view == imgOptionC) {
            // Same recording for the image of option C.
            if (arrQuestionModel.get(questionPosition).getCorrect_ans().equalsIgnoreCase("C")) {
                arrAnswerModel.set(questionPosition, new AnswerModel("C", arrQuestionModel.get(questionPosition).question_id, questionPosition, 1, 1, arrQuestionModel.get(questionPosition).getA_o(), arrQuestionModel.get(questionPosition).getB_o(), arrQuestionModel.get(questionPosition).getC_o(), arrQuestionModel.get(questionPosition).getD_o(), arrQuestionModel.get(questionPosition).getCorrect_ans_o(), arrQuestionModel.get(questionPosition).getA_r(), arrQuestionModel.get(questionPosition).getB_r(), arrQuestionModel.get(questionPosition).getC_r(), arrQuestionModel.get(questionPosition).getD_r()));
            } else {
                arrAnswerModel.set(questionPosition, new AnswerModel("C", arrQuestionModel.get(questionPosition).question_id, questionPosition, 0, 1, arrQuestionModel.get(questionPosition).getA_o(), arrQuestionModel.get(questionPosition).getB_o(), arrQuestionModel.get(questionPosition).getC_o(), arrQuestionModel.get(questionPosition).getD_o(), arrQuestionModel.get(questionPosition).getCorrect_ans_o(), arrQuestionModel.get(questionPosition).getA_r(), arrQuestionModel.get(questionPosition).getB_r(), arrQuestionModel.get(questionPosition).getC_r(), arrQuestionModel.get(questionPosition).getD_r()));
            }

            imgOptionC.setBackgroundResource(R.drawable.txt_question_background_selector);
            imgOptionA.setBackgroundResource(R.drawable.txt_question_background);
            imgOptionB.setBackgroundResource(R.drawable.txt_question_background);
            imgOptionD.setBackgroundResource(R.drawable.txt_question_background);
        } else if (view == imgOptionD) {
            // Same recording for the image of option D.
            if (arrQuestionModel.get(questionPosition).getCorrect_ans().equalsIgnoreCase("D")) {
                arrAnswerModel.set(questionPosition, new AnswerModel("D", arrQuestionModel.get(questionPosition).question_id, questionPosition, 1, 1, arrQuestionModel.get(questionPosition).getA_o(), arrQuestionModel.get(questionPosition).getB_o(), arrQuestionModel.get(questionPosition).getC_o(), arrQuestionModel.get(questionPosition).getD_o(), arrQuestionModel.get(questionPosition).getCorrect_ans_o(), arrQuestionModel.get(questionPosition).getA_r(), arrQuestionModel.get(questionPosition).getB_r(), arrQuestionModel.get(questionPosition).getC_r(), arrQuestionModel.get(questionPosition).getD_r()));
            } else {
                arrAnswerModel.set(questionPosition, new AnswerModel("D", arrQuestionModel.get(questionPosition).question_id, questionPosition, 0, 1, arrQuestionModel.get(questionPosition).getA_o(), arrQuestionModel.get(questionPosition).getB_o(), arrQuestionModel.get(questionPosition).getC_o(), arrQuestionModel.get(questionPosition).getD_o(), arrQuestionModel.get(questionPosition).getCorrect_ans_o(), arrQuestionModel.get(questionPosition).getA_r(), arrQuestionModel.get(questionPosition).getB_r(), arrQuestionModel.get(questionPosition).getC_r(), arrQuestionModel.get(questionPosition).getD_r()));
            }

            imgOptionD.setBackgroundResource(R.drawable.txt_question_background_selector);
            imgOptionA.setBackgroundResource(R.drawable.txt_question_background);
            imgOptionB.setBackgroundResource(R.drawable.txt_question_background);
            imgOptionC.setBackgroundResource(R.drawable.txt_question_background);
        } else if (view == btnSubmit) {
            // Gson turns the whole answer list into a JSON array, with the TypeToken supplying the
            // List<AnswerModel> type, and that array's text becomes the quiz_answers parameter.
            Gson gson = new Gson();
            JsonElement element = gson.toJsonTree(arrAnswerModel, new TypeToken<List<AnswerModel>>() {
            }.getType());

            JsonArray jsonArray = element.getAsJsonArray();
            // The serialized answers are written to the log at error level under the tag "json".
            Log.e("json", jsonArray.toString());

            // Both counts come from one pass over every record: a getCorrect() of 1 counts as
            // correct and a getAttempt() of 0 as unanswered; records with getCorrect() values 1,
            // 0, 1 and getAttempt() values 1, 1, 0 give 2 correct and 1 unanswered.
            int number_of_correct_ans = 0, number_of_unanswered = 0;
            for (int i = 0; i < arrAnswerModel.size(); i++) {
                if (arrAnswerModel.get(i).getCorrect() == 1) {
                    number_of_correct_ans++;
                }

                if (arrAnswerModel.get(i).getAttempt() == 0) {
                    number_of_unanswered++;
                }
            }

            // Disabled before sending so further taps are ignored while the post is pending;
            // submitQuiz enables it again on every failure path and finishes the activity on
            // success.
            btnSubmit.setEnabled(false);
            submitQuiz("https://quiz-service.example/student_app/webservice/api/submitQuiz", jsonArray.toString(), number_of_correct_ans, number_of_unanswered);
        }
    }

    /**
     * This method will check question's answer check, uncheck or not
     */
    private void checkAnswerQuestionText() {
        // All four buttons are reset first so a highlight from the previously shown question never
        // carries over; then only the button whose letter is stored for questionPosition is
        // marked, and an empty answer leaves all four plain.
        btnOptionA.setBackgroundResource(R.drawable.txt_question_background);
        btnOptionB.setBackgroundResource(R.drawable.txt_question_background);
        btnOptionC.setBackgroundResource(R.drawable.txt_question_background);
        btnOptionD.setBackgroundResource(R.drawable.txt_question_background);

        if (!TextUtils.isEmpty(arrAnswerModel.get(questionPosition).getAnswer())) {
            if (arrAnswerModel.get(questionPosition).getAnswer().equalsIgnoreCase("A")) {
                btnOptionA.setBackgroundResource(R.drawable.txt_question_background_selector);
            } else if (arrAnswerModel.get(questionPosition).getAnswer().equalsIgnoreCase("B")) {
                btnOptionB.setBackgroundResource(R.drawable.txt_question_background_selector);
            } else if (arrAnswerModel.get(questionPosition).getAnswer().equalsIgnoreCase("C")) {
                btnOptionC.setBackgroundResource(R.drawable.txt_question_background_selector);
            } else if (arrAnswerModel.get(questionPosition).getAnswer().equalsIgnoreCase("D")) {
                btnOptionD.setBackgroundResource(R.drawable.txt_question_background_selector);
            }
        }
    }

    /**
     * This method will check question's answer check, uncheck or not
     */
    private void checkAnswerQuestionImage() {
        // Same reset-then-mark rule as checkAnswerQuestionText, applied to the image options,
        // which are the ones visible for image questions.
        imgOptionA.setBackgroundResource(R.drawable.txt_question_background);
        imgOptionB.setBackgroundResource(R.drawable.txt_question_background);
        imgOptionC.setBackgroundResource(R.drawable.txt_question_background);
        imgOptionD.setBackgroundResource(R.drawable.txt_question_background);

        if (!TextUtils.isEmpty(arrAnswerModel.get(questionPosition).getAnswer())) {
            if (arrAnswerModel.get(questionPosition).getAnswer().equalsIgnoreCase("A")) {
                imgOptionA.setBackgroundResource(R.drawable.txt_question_background_selector);
            } else if (arrAnswerModel.get(questionPosition).getAnswer().equalsIgnoreCase("B")) {
                imgOptionB.setBackgroundResource(R.drawable.txt_question_background_selector);
            } else if (arrAnswerModel.get(questionPosition).getAnswer().equalsIgnoreCase("C")) {
                imgOptionC.setBackgroundResource(R.drawable.txt_question_background_selector);
            } else if (arrAnswerModel.get(questionPosition).getAnswer().equalsIgnoreCase("D")) {
                imgOptionD.setBackgroundResource(R.drawable.txt_question_background_selector);
            }
        }
    }

    /**
     * This method will set question answers
     */
    private void setQuestionAnswerText() {
        // Progress is shown one-based: position 3 with 10 questions gives "4 / 10" and a bar at 4
        // of the maximum set when the questions loaded.
        txtQuizProgress.setText((questionPosition + 1) + " / " + arrQuestionModel.size());
        progressQuiz.setProgressWithAnimation(questionPosition + 1);

        // Text questions put the question string and the four option strings straight onto the
        // visible text views.
        txtQuestion.setText(arrQuestionModel.get(questionPosition).getQuestion());

        btnOptionA.setText(arrQuestionModel.get(questionPosition).getA());
        btnOptionB.setText(arrQuestionModel.get(questionPosition).getB());
        btnOptionC.setText(arrQuestionModel.get(questionPosition).getC());
        btnOptionD.setText(arrQuestionModel.get(questionPosition).getD());
    }

    /**
     * This method will set question answers
     */
    private void setQuestionAnswerImage() {
        // Same one-based progress update as the text version, so the counter stays right whichever
        // question type is shown.
        txtQuizProgress.setText((questionPosition + 1) + " / " + arrQuestionModel.size());
        progressQuiz.setProgressWithAnimation(questionPosition + 1);

        // Each load targets the same view the previous question used, so the new image replaces
        // the old one, with loading_error shown while it loads or if it fails.
        Picasso.with(context)
                .load(arrQuestionModel.get(questionPosition).getQuestion())
                .error(R.drawable.loading_error)
                .placeholder(R.drawable.loading_error)
                .into(imgQuestion);

        Picasso.with(context)
                .load(arrQuestionModel.get(questionPosition).getA())
                .error(R.drawable.loading_error)
                .placeholder(R.drawable.loading_error)
                .into(imgOptionA);

        Picasso.with(context)
                .load(arrQuestionModel.get(questionPosition).getB())
                .error(R.drawable.loading_error)
                .placeholder(R.drawable.loading_error)
                .into(imgOptionB);

        Picasso.with(context)
                .load(arrQuestionModel.get(questionPosition).getC())
                .error(R.drawable.loading_error)
                .placeholder(R.drawable.loading_error)
                .into(imgOptionC);

        Picasso.with(context)
                .load(arrQuestionModel.get(questionPosition).getD())
                .error(R.drawable.loading_error)
                .placeholder(R.drawable.loading_error)
                .into(imgOptionD);
    }

    /**
     * This method will make question picture visible and button gone visibility
     */
    private void imgQuestionVisibility() {
        // GONE rather than INVISIBLE takes the unused text views out of the layout, so only the
        // image set occupies space on screen.
        txtQuestion.setVisibility(View.GONE);
        imgQuestion.setVisibility(View.VISIBLE);
        btnOptionA.setVisibility(View.GONE);
        btnOptionB.setVisibility(View.GONE);
        btnOptionC.setVisibility(View.GONE);
        btnOptionD.setVisibility(View.GONE);
        imgOptionA.setVisibility(View.VISIBLE);
        imgOptionB.setVisibility(View.VISIBLE);
        imgOptionC.setVisibility(View.VISIBLE);
        imgOptionD.setVisibility(View.VISIBLE);
    }

    /**
     * This method will make question text visible and picture gone visibility
     */
    private void txtQuestionVisibility() {
        // The mirror of imgQuestionVisibility: text views shown and every image view removed from
        // the layout.
        imgQuestion.setVisibility(View.GONE);
        txtQuestion.setVisibility(View.VISIBLE);
        btnOptionA.setVisibility(View.VISIBLE);
        btnOptionB.setVisibility(View.VISIBLE);
        btnOptionC.setVisibility(View.VISIBLE);
        btnOptionD.setVisibility(View.VISIBLE);
        imgOptionA.setVisibility(View.GONE);
        imgOptionB.setVisibility(View.GONE);
        imgOptionC.setVisibility(View.GONE);
        imgOptionD.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Yes finishes the activity without submitting anything; No only dismisses the dialog,
        // leaving the current question and all recorded answers as they were.
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        finish();
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                }
            }
        };

        // Back asks for confirmation instead of closing the quiz at once, with the app name as the
        // dialog title.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(getString(R.string.app_name));
        builder.setMessage("are you sure want to exit quiz?")
                .setPositiveButton("Yes", dialogClickListener)
                .setNegativeButton("No", dialogClickListener).show();
    }

    /**
     * Posts the answer array with the chapter, standard, subject and student ids and both counts,
     * using the same header, 20-second timeout and zero retries as the load. Only a reply without
     * a true "error" toasts the server message and closes the quiz. Any other outcome closes the
     * progress dialog and enables submit again, so the user can retry from the same answers.
     */
    private void submitQuiz(final String url, final String answer, final int number_of_correct_ans, final int number_of_unanswered) {
        final ProgressDialog pbDialog;
        pbDialog = new ProgressDialog(context);
        pbDialog.setMessage("Loading Data...");
        pbDialog.setCancelable(false);
        pbDialog.show();

        // Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A response failing Utility.isNotNull goes to the else branch, which dismisses
                // the dialog and re-enables submit.
                if (Utility.isNotNull(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);

                        // As in the load, a missing "error" key counts as success because
                        // optBoolean then returns false.
                        if (!jsonObject.optBoolean("error")) {
                            Toast.makeText(context, jsonObject.optString("message"), Toast.LENGTH_SHORT).show();

                            // The activity closes right after the toast, ending the quiz once the
                            // server has accepted the answers.
                            finish();
                        } else {
                            // A server-reported error shows no message here; submit is simply
                            // enabled again for another attempt.
                            btnSubmit.setEnabled(true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A reply that is not valid JSON also enables submit again, after printing
                        // the trace.
                        btnSubmit.setEnabled(true);
                    }

                    // One dismiss covers both the success path and the caught parse error.
                    pbDialog.dismiss();
                } else {
                    pbDialog.dismiss();
                    btnSubmit.setEnabled(true);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures close the dialog and enable submit again, so the
                // answers can be posted once more.
                pbDialog.dismiss();
                btnSubmit.setEnabled(true);
            }
        }) {
            /*
             *Passing some request headers
             **/
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                // Same API key header as the question request, empty when nothing is stored.
                headers.put("Api-Key", SharedPreferenceUtil.getString("Api-Key", ""));
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Ids come from the launching intent's extras and the stored student id;
                // number_of_questions is the answer list size, which equals the question count
                // because the lists stay the same size.
                params.put("chapter_id", getIntent().getStringExtra("chapter_id"));
                params.put("standard_id", getIntent().getStringExtra("standard_id"));
                params.put("student_id", SharedPreferenceUtil.getString("pref_student_id", ""));
                params.put("subject_id", getIntent().getStringExtra("subject_id"));
                params.put("number_of_questions", String.valueOf(arrAnswerModel.size()));
                // The serialized answers and both counts are the values computed in onClick when
                // submit was tapped.
                params.put("quiz_answers", answer);
                params.put("number_of_correct_ans", String.valueOf(number_of_correct_ans));
                params.put("number_of_unanswered", String.valueOf(number_of_unanswered));
                return params;
            }
        };

        // Setting retry policy
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding the String request to the queue
        SkillShiksha.getInstance().addToRequestQueue(stringRequest, "json_login_req");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Permission results are passed on to Permiso's shared instance, which dispatches them to
        // the requests made through it.
        Permiso.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
    }
}
