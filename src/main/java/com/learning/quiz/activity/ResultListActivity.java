/*
 * Lists the student's past results for the chapter given by the "chapter_id" extra. onCreate wires
 * a RecyclerView to an adapter that shares resultList, then posts the request. The response
 * handler refills that list in place and notifies the adapter, and the menu's search box filters
 * the same adapter.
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
import com.learning.quiz.adapter.ResultListAdapter;
import com.learning.quiz.common.Utility;
import com.learning.quiz.customizeComponent.MyDividerItemDecoration;
import com.learning.quiz.model.ResultListModel;
import com.mpt.storage.SharedPreferenceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The student's quiz results of one chapter (extras chapter_id, chapter_name).
 */
public class ResultListActivity extends AppCompatActivity implements ResultListAdapter.ResultListAdapterListener {
    /**
     * Shared with the adapter by reference, so it is only ever cleared and refilled, never
     * reassigned.
     */
    private ArrayList<ResultListModel> resultList;
    private ResultListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.my_awesome_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The toolbar title comes from the "chapter_name" extra.
        getSupportActionBar().setTitle(getIntent().getStringExtra("chapter_name"));

        resultList = new ArrayList<>();
        mAdapter = new ResultListAdapter(this, resultList, this);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new MyDividerItemDecoration(this, DividerItemDecoration.VERTICAL, 16));
        recyclerView.setAdapter(mAdapter);

        // Loading begins right away in onCreate; until the reply arrives the list is empty.
        getResultList("https://quizapp.example/student_app/webservice/api/getResultList");
    }

    private void getResultList(String url) {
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
                        // A missing or non-array "result_list" gives null, which routes the reply
                        // to the message dialog below.
                        JSONArray results = json.optJSONArray("result_list");
                        if (!json.optBoolean("error") && results != null) {
                            // Emptied first so a second response replaces the rows rather than
                            // adding to them.
                            resultList.clear();
                            for (int i = 0; i < results.length(); i++) {
                                JSONObject result = results.optJSONObject(i);
                                // Each JSON object becomes one row; any absent key arrives in the
                                // model as an empty string because of optString.
                                resultList.add(new ResultListModel(result.optString("id"), result.optString("number_of_questions"),
                                        result.optString("number_of_correct_ans"), result.optString("number_of_unanswered"),
                                        result.optString("percentage"), result.optString("result_date"), result.optString("standard"),
                                        result.optString("subject"), result.optString("chapter")));
                            }
                            // Needed because rows went straight into the shared list, not through
                            // the adapter.
                            mAdapter.notifyDataSetChanged();
                        } else {
                            // Shown when "error" is true or the array is missing; an absent
                            // "message" gives an empty dialog body.
                            Utility.alertDialogShow(ResultListActivity.this, json.optString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the dialog is closed and the list stays as it was.
                pbDialog.dismiss();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                // The stored "Api-Key" preference goes in the header, sent as an empty value if
                // none was saved.
                headers.put("Api-Key", SharedPreferenceUtil.getString("Api-Key", ""));
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // The chapter comes from the intent, while the student comes from the
                // "pref_student_id" preference, sent empty when not stored.
                params.put("chapter_id", getIntent().getStringExtra("chapter_id"));
                params.put("student_id", SharedPreferenceUtil.getString("pref_student_id", ""));
                return params;
            }
        };
        // A single 20-second attempt, with no retries.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        SkillShiksha.getInstance().addToRequestQueue(request, "json_get_result_list");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Each change of the search text filters the adapter's rows.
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
    public void onResultSelected(ResultListModel resultListModel) {

    }
}
