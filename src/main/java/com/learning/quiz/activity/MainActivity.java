/*
 * Lists the chapters of one subject in a RecyclerView with a search box. The subject's id arrives
 * in the launching intent's subject_id extra. onCreate builds the toolbar and an adapter over an
 * empty list in initComponent, then addData attaches the adapter and posts the request. The
 * response refills that same list in place and notifies the adapter. The request sends the Api-Key
 * stored at login as a header, and Utility.addSearch wires the menu's search box to the same
 * adapter.
 */
package com.learning.quiz.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.learning.quiz.R;
import com.learning.quiz.SkillShiksha;
import com.learning.quiz.adapter.ChapterAdapter;
import com.learning.quiz.common.Utility;
import com.learning.quiz.customizeComponent.MyDividerItemDecoration;
import com.learning.quiz.model.ChapterModel;
import com.mpt.storage.SharedPreferenceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements ChapterAdapter.ChapterAdapterListener {
    private Context context;
    private RecyclerView recyclerView;
    /**
     * ChapterAdapter is built over this list, so the response handler clears and refills it rather
     * than replacing it.
     */
    private List<ChapterModel> chapterList;
    private ChapterAdapter mAdapter;
    private SearchView searchView;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        context = this;
        // Has to run before addData, which uses recyclerView and mAdapter, both set in
        // initComponent.
        initComponent();
        addData();
    }

    private void addData() {
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new MyDividerItemDecoration(this, DividerItemDecoration.VERTICAL, 36));
        recyclerView.setAdapter(mAdapter);
        // Runs after the adapter is attached, so the notify in the response handler reaches a
        // RecyclerView that is showing it.
        getChapterList("https://quizapi.example/student_app/webservice/api/getChapterListBySubject");
    }

    private void initComponent() {
        Toolbar myToolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
        setSupportActionBar(myToolbar);
        // getSupportActionBar is not null here because the toolbar was installed as the action bar
        // just above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.app_name);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        chapterList = new ArrayList<>();
        mAdapter = new ChapterAdapter(context, chapterList, MainActivity.this);
    }

    private void getChapterList(String url) {
        final ProgressDialog pbDialog = new ProgressDialog(context);
        pbDialog.setMessage("Loading Dashboard...");
        pbDialog.setCancelable(true);
        pbDialog.show();

        StringRequest jsObjRequest = new StringRequest
                (
                        Request.Method.POST, url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (Utility.isNotNull(response)) {
                            try {
                                JSONObject json = new JSONObject(response);
                                // Clearing runs for any success reply. notifyDataSetChanged runs
                                // only when chapter_list has entries, so an empty array empties
                                // the list without notifying the adapter. Error replies and parse
                                // failures leave the list as it was.
                                if (!json.optBoolean("error")) {
                                    JSONArray chapterItem = json.optJSONArray("chapter_list");
                                    chapterList.clear();
                                    if (chapterItem != null && chapterItem.length() > 0) {
                                        for (int i = 0; i < chapterItem.length(); i++) {
                                            JSONObject cpObj = chapterItem.optJSONObject(i);
                                            // percentage is read with optInt, giving 0 when it is
                                            // missing or not numeric; the other fields are read as
                                            // strings.
                                            chapterList.add(new ChapterModel(cpObj.optString("id"), cpObj.optString("chapter_name"), cpObj.optString("icon"), cpObj.optString("flip_book"), cpObj.optInt("percentage"), cpObj.optString("allowed")));
                                        }
                                        mAdapter.notifyDataSetChanged();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Reached on every successful response, whether it was empty, an error or
                        // unparseable.
                        pbDialog.dismiss();
                    }
                }, new com.android.volley.Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                        pbDialog.dismiss();
                    }
                }
                ) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        HashMap<String, String> headers = new HashMap<String, String>();
                        headers.put("Api-Key", SharedPreferenceUtil.getString("Api-Key", ""));
                        return headers;
                    }

                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> params = new HashMap<String, String>();
                        Log.e("====", "=== subject_id ====" + getIntent().getStringExtra("subject_id"));
                        // The extra is read when Volley builds the body; the subject id comes from
                        // the intent that started this screen.
                        params.put("subject_id", getIntent().getStringExtra("subject_id"));
                        // activity_log is always sent as 1.
                        params.put("activity_log", "1");
                        return params;
                    }
                };

        // A 20-second timeout with zero retries, as in the login request.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        //Adding request to request queue
        SkillShiksha.getInstance().addToRequestQueue(jsObjRequest, "json_get_dashboard_data");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // app icon in action bar clicked; goto parent activity.
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's up arrow behaves like the back button.
            this.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onChapterSelected(ChapterModel chapter) {

    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Keeps the search view returned by Utility.addSearch, which is tied to mAdapter.
        // Returning true makes the menu show.
        searchView = Utility.addSearch(this, menu, mAdapter);
        return true;
    }




}
