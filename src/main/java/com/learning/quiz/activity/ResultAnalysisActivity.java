/*
 * Fetches the per-question analysis of the quiz result named by the "result_id" extra and shows it
 * as a searchable list. The list in analysisList is shared with the adapter: the response handler
 * refills it in place and then notifies the adapter. The search box added in onCreateOptionsMenu
 * filters the same adapter.
 */
package com.learning.quiz.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.learning.quiz.R;
import com.learning.quiz.SkillShiksha;
import com.learning.quiz.adapter.ResultAnalysisAdapter;
import com.learning.quiz.common.Utility;
import com.learning.quiz.customizeComponent.MyDividerItemDecoration;
import com.learning.quiz.model.ResultanalysisModel;
import com.mpt.storage.SharedPreferenceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Question by question analysis of one quiz result (extras result_id, chapter_name).
 */
public class ResultAnalysisActivity extends AppCompatActivity implements ResultAnalysisAdapter.ResultAnalysisAdapterListener {
    /**
     * The same list object the adapter holds, so it must be changed in place (cleared and
     * refilled) rather than replaced.
     */
    private ArrayList<ResultanalysisModel> analysisList;
    private ResultAnalysisAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.my_awesome_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The toolbar title is the "chapter_name" extra from the launching intent.
        getSupportActionBar().setTitle(getIntent().getStringExtra("chapter_name"));

        analysisList = new ArrayList<>();
        mAdapter = new ResultAnalysisAdapter(this, analysisList, this);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The 16 dp margin indents each divider from the start of the row.
        recyclerView.addItemDecoration(new MyDividerItemDecoration(this, DividerItemDecoration.VERTICAL, 16));
        recyclerView.setAdapter(mAdapter);

        // The request starts as soon as the screen is built, so the list stays empty until the
        // reply arrives.
        getResultAnalysis("https://quizapp.example/student_app/webservice/api/getResultAnalysis");
    }

    private void getResultAnalysis(String url) {
        final ProgressDialog pbDialog = new ProgressDialog(this);
        pbDialog.setMessage("Loading Data...");
        pbDialog.setCancelable(true);
        pbDialog.show();

        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pbDialog.dismiss();
                if (Utility.isNotNull(response)) {
                    try {
                        JSONObject json = new JSONObject(response);
                        // optJSONArray yields null when "result_analysis" is missing or not an
                        // array, which sends the reply to the message dialog below.
                        JSONArray results = json.optJSONArray("result_analysis");
                        if (!json.optBoolean("error") && results != null) {
                            // Clearing first keeps rows from a previous response from piling up
                            // with the new ones.
                            analysisList.clear();
                            for (int i = 0; i < results.length(); i++) {
                                JSONObject result = results.optJSONObject(i);
                                // optString turns every missing key into an empty string, so a row
                                // with only "question" still becomes a model with the other
                                // fifteen fields blank.
                                analysisList.add(new ResultanalysisModel(result.optString("question"), result.optString("A"),
                                        result.optString("B"), result.optString("C"), result.optString("D"), result.optString("attempt"),
                                        result.optString("correct"), result.optString("question_type"), result.optString("answer_id"),
                                        result.optString("chapter_id"), result.optString("total_given"), result.optString("total_correct"),
                                        result.optString("total_wrong"), result.optString("total_unaswered"), result.optString("correct_ans"),
                                        result.optString("answer")));
                            }
                            // Rows were added straight to the shared list, so the adapter has to
                            // be told the whole data set changed.
                            mAdapter.notifyDataSetChanged();
                        } else {
                            // Reached when "error" is true or the array is absent; the server's
                            // "message" is shown, or an empty dialog body if it sent none.
                            Utility.alertDialogShow(ResultAnalysisActivity.this, json.optString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures and timeouts only close the progress dialog.
                pbDialog.dismiss();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                // The key stored under "Api-Key" in preferences goes out as a header; if nothing
                // is stored, the header is sent empty.
                headers.put("Api-Key", SharedPreferenceUtil.getString("Api-Key", ""));
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // The only form field is the result id from the launching intent.
                params.put("result_id", getIntent().getStringExtra("result_id"));
                return params;
            }
        };
        // One attempt with a 20-second timeout and no retries.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        SkillShiksha.getInstance().addToRequestQueue(request, "json_get_result_analysis");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The search box filters the adapter's rows on each change of its text.
        Utility.addSearch(this, menu, mAdapter);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onAnalysisSelected(ResultanalysisModel analysis) {

    }
}
