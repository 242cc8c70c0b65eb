/*
 * Lets a user pick a medium, board and standard from lists read out of stored JSON, then stores
 * the chosen ids and moves to CountrySelectionActivity. onCreate builds the toolbar and then
 * initializeComponent, which parses the three stored arrays into parallel name and id lists that
 * feed the spinner adapters. The Next click maps each typed or picked name back to its id by
 * position in those lists. Back, whether from the toolbar home button or the device key, asks for
 * confirmation and, on Yes, wipes all saved registration entries and returns to LoginActivity.
 */
package com.learning.quiz.registration;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.learning.quiz.R;
import com.learning.quiz.activity.LoginActivity;
import com.learning.quiz.common.Utility;
import com.learning.quiz.customizeComponent.EdittextSpinner;
import com.mpt.storage.SharedPreferenceUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EducationActivity extends AppCompatActivity {
    /**
     * Kept so the anonymous listeners below can reach the activity, since `this` inside them is
     * the listener.
     */
    private Context context;

    private EdittextSpinner edtMedium;
    private EdittextSpinner edtBoard;
    private EdittextSpinner edtStandard;

    private Button btnNext;

    /**
     * Each name list runs parallel to the id list two fields below: entry i of one belongs with
     * entry i of the other.
     */
    private ArrayList<String> mediumArrayList;
    private ArrayList<String> boardArrayList;
    private ArrayList<String> standardArrayList;

    private ArrayList<String> mediumIDArrayList;
    private ArrayList<String> boardIDArrayList;
    private ArrayList<String> standardIDList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        // Both window calls come before setContentView, since a window feature must be requested
        // before content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_education);

        context = this;

        initToolbar();
        initializeComponent();

        super.onCreate(savedInstanceState);
    }

    private void initToolbar() {
        final Toolbar toolbar = findViewById(R.id.my_awesome_toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setTitle("Occupation & Education");
        }
    }

    /**
     * The toolbar's up arrow is routed through onBackPressed, so it gets the same confirmation
     * dialog as the device back key.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Replaces the default back behaviour: the screen only closes after the user confirms, and
     * then the whole registration is abandoned rather than stepping back a page.
     */
    @Override
    public void onBackPressed() {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        // Clears every registration entry, including ids saved by this screen and
                        // name, contact and birth fields saved earlier in the flow, so a later
                        // attempt starts blank.
                        SharedPreferenceUtil.putValue("pref_register_first_name", "");
                        SharedPreferenceUtil.putValue("pref_register_last_name", "");
                        SharedPreferenceUtil.putValue("pref_register_dob", "");
                        SharedPreferenceUtil.putValue("pref_register_mobile_number", "");
                        SharedPreferenceUtil.putValue("pref_register_email", "");
                        SharedPreferenceUtil.putValue("pref_register_medium_id", "");
                        SharedPreferenceUtil.putValue("pref_register_board_id", "");
                        SharedPreferenceUtil.putValue("pref_register_std_id", "");
                        SharedPreferenceUtil.save();
                        startActivity(new Intent(context, LoginActivity.class));
                        // Finishing removes this screen from the stack, so back from LoginActivity
                        // does not return into the abandoned flow.
                        finish();
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        // No is a no-op; the dialog closes and the user stays on this screen with
                        // input intact.
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        String data = "Are you sure want to cancel account creation?\nThis will discard any information you've entered so far.";
        builder.setTitle("Cancel Account Creation").setMessage(data).setPositiveButton("Yes", dialogClickListener)
                .setNegativeButton("No", dialogClickListener).show();
    }

    private void initializeComponent() {
        btnNext = findViewById(R.id.btnNext);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each field is trimmed before the empty test, so text made only of spaces counts
                // as empty.
                if (!TextUtils.isEmpty(edtMedium.getText().toString().trim()) &&
                        !TextUtils.isEmpty(edtBoard.getText().toString().trim()) &&
                        !TextUtils.isEmpty(edtStandard.getText().toString().trim())) {

                    // The id is found by the name's position: with a stored medium list of
                    // [{"id":"3","name":"English"}], the text "English" gives index 0 and so id
                    // "3".
                    String mediumId = mediumIDArrayList.get(mediumArrayList.indexOf(edtMedium.getText().toString().trim()));
                    String boardId = boardIDArrayList.get(boardArrayList.indexOf(edtBoard.getText().toString().trim()));
                    String standardId = standardIDList.get(standardArrayList.indexOf(edtStandard.getText().toString().trim()));

                    SharedPreferenceUtil.putValue("pref_register_medium_id", mediumId);
                    SharedPreferenceUtil.putValue("pref_register_board_id", boardId);
                    SharedPreferenceUtil.putValue("pref_register_std_id", standardId);
                    SharedPreferenceUtil.save();

                    startActivity(new Intent(context, CountrySelectionActivity.class));
                    finish();
                } else if (TextUtils.isEmpty(edtMedium.getText().toString().trim())) {
                    Utility.alertDialogShow(context, "Please enter medium.");
                } else if (TextUtils.isEmpty(edtBoard.getText().toString().trim())) {
                    Utility.alertDialogShow(context, "Please enter board.");
                } else if (TextUtils.isEmpty(edtStandard.getText().toString().trim())) {
                    Utility.alertDialogShow(context, "Please enter standard.");
                }
            }
        });

        // Assigned after the click listener is set; that is fine because the listener reads these
        // fields only when clicked, after this method has finished.
        edtMedium = findViewById(R.id.edtMedium);
        edtBoard = findViewById(R.id.edtBoard);
        edtStandard = findViewById(R.id.edtStandard);

        mediumArrayList = new ArrayList<>();
        boardArrayList = new ArrayList<>();
        standardArrayList = new ArrayList<>();

        mediumIDArrayList = new ArrayList<>();
        boardIDArrayList = new ArrayList<>();
        standardIDList = new ArrayList<>();

        JSONArray mediumJSONArray = null;
        JSONArray boardJSONArray = null;
        JSONArray standardJSONArray = null;

        // All three parses share one try, so if the medium list fails to parse, the board and
        // standard lists are never parsed and also stay null.
        try {
            mediumJSONArray = new JSONArray(SharedPreferenceUtil.getString("pref_medium_list", ""));
            boardJSONArray = new JSONArray(SharedPreferenceUtil.getString("pref_board_list", ""));
            standardJSONArray = new JSONArray(SharedPreferenceUtil.getString("pref_std_list", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Lists that could not be parsed stay empty
        if (mediumJSONArray != null) {
            for (int i = 0; i < mediumJSONArray.length(); i++) {
                JSONObject mediumJsonObject = mediumJSONArray.optJSONObject(i);
                // optString gives an empty string for a missing key, so an entry without "name"
                // still adds a blank item and keeps the two lists aligned.
                mediumArrayList.add(mediumJsonObject.optString("name"));

                mediumIDArrayList.add(mediumJsonObject.optString("id"));
            }
        }

        if (boardJSONArray != null) {
            for (int i = 0; i < boardJSONArray.length(); i++) {
                JSONObject boardJsonObject = boardJSONArray.optJSONObject(i);
                boardArrayList.add(boardJsonObject.optString("name"));

                boardIDArrayList.add(boardJsonObject.optString("id"));
            }
        }

        if (standardJSONArray != null) {
            for (int i = 0; i < standardJSONArray.length(); i++) {
                JSONObject stdJsonObject = standardJSONArray.optJSONObject(i);
                // Here the id is added before the name, unlike the loops above; this is harmless
                // because both are appended once per element and so stay at the same index.
                standardIDList.add(stdJsonObject.optString("id"));
                standardArrayList.add(stdJsonObject.optString("name"));
            }
        }

        // The adapter wraps the list filled above, so the choices offered are exactly the parsed
        // names, in stored order.
        ArrayAdapter<String> mediumAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, mediumArrayList);
        edtMedium.setAdapter(mediumAdapter);

        ArrayAdapter<String> boardAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, boardArrayList);
        edtBoard.setAdapter(boardAdapter);

        ArrayAdapter<String> standardAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, standardArrayList);
        edtStandard.setAdapter(standardAdapter);
    }
}
