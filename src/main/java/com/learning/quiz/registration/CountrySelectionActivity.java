/*
 * Registration step that collects country, state and language, stores them as pref_register_*
 * values and moves on to the password screen. The country list is built from the device's locales.
 * Picking a country either fills a drop-down with that country's state array or shows a plain text
 * field instead. The state value is read from whichever field is visible. Back or the up arrow
 * asks for confirmation. Confirming clears every registration value gathered so far and returns to
 * login.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;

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
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Country, state and language of the new account. The state is picked from a list for the
 * countries that have one (as on the profile screen) and typed for the others.
 */
public class CountrySelectionActivity extends AppCompatActivity {
    /**
     * Keys must equal the text Locale.getDisplayCountry gives in the device's default locale. A
     * picked country whose name is not a key gets the typed state field instead of a list.
     */
    private static final Map<String, Integer> STATES = new HashMap<>();

    static {
        STATES.put("India", R.array.india_states);
        STATES.put("United States", R.array.usa);
        STATES.put("Canada", R.array.canada);
        STATES.put("Germany", R.array.germany);
        STATES.put("Australia", R.array.aus);
        STATES.put("United Kingdom", R.array.uk);
        STATES.put("New Zealand", R.array.new_zealand);
    }

    /**
     * Holds this activity so the anonymous listeners below can build adapters, dialogs and intents
     * from it.
     */
    private Context context;
    /**
     * edtState is the drop-down for countries listed in STATES. edtStateName is the typed field
     * for all other countries.
     */
    private EdittextSpinner edtCountry, edtState;
    private EditText edtStateName, edtLanguage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_country_selection);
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
            mActionBar.setTitle("Country & Language");
        }
    }

    private void initializeComponent() {
        edtCountry = findViewById(R.id.edtCountry);
        edtState = findViewById(R.id.edtState);
        edtStateName = findViewById(R.id.edtStateName);
        edtLanguage = findViewById(R.id.edtLanguage);

        // Language-only locales have an empty country name and are skipped. Many locales share a
        // country (several languages map to "India", for example), so each name is added once.
        ArrayList<String> countries = new ArrayList<String>();
        for (Locale locale : Locale.getAvailableLocales()) {
            String country = locale.getDisplayCountry();
            if (country.length() > 0 && !countries.contains(country)) {
                countries.add(country);
            }
        }
        // Sorting ignores case, so names are ordered by letter alone.
        Collections.sort(countries, String.CASE_INSENSITIVE_ORDER);
        edtCountry.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, countries));
        edtCountry.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The lookup uses the picked item's text. A null result means the country has no
                // state list.
                Integer states = STATES.get(adapterView.getItemAtPosition(i).toString());
                // Both state fields are cleared, so a state chosen for the previous country is
                // never submitted with the new one.
                edtState.setText("");
                edtStateName.setText("");
                // Exactly one of the two fields ends up visible. Picking "Canada" shows the
                // drop-down filled from R.array.canada; a country with no STATES key hides it and
                // shows the typed field.
                edtState.setVisibility(states != null ? View.VISIBLE : View.GONE);
                edtStateName.setVisibility(states != null ? View.GONE : View.VISIBLE);
                if (states != null) {
                    edtState.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, getResources().getStringArray(states)));
                }
            }
        });

        Button btnNext = findViewById(R.id.btnNext);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the visible state field is read, so text left in the hidden one is ignored.
                String state = (edtState.getVisibility() == View.VISIBLE ? edtState : edtStateName).getText().toString().trim();
                // Fields are checked in screen order (country, state, language). Only the first
                // empty one is reported, and nothing is saved until all three are filled.
                if (TextUtils.isEmpty(edtCountry.getText().toString().trim())) {
                    Utility.alertDialogShow(context, "Please select country.");
                } else if (TextUtils.isEmpty(state)) {
                    Utility.alertDialogShow(context, "Please enter state.");
                } else if (TextUtils.isEmpty(edtLanguage.getText().toString().trim())) {
                    Utility.alertDialogShow(context, "Please enter language.");
                } else {
                    // Values are stored trimmed. save() persists them before the next screen
                    // opens, and finish() keeps this screen off the back stack.
                    SharedPreferenceUtil.putValue("pref_register_country", edtCountry.getText().toString().trim());
                    SharedPreferenceUtil.putValue("pref_register_state", state);
                    SharedPreferenceUtil.putValue("pref_register_language", edtLanguage.getText().toString().trim());
                    SharedPreferenceUtil.save();
                    startActivity(new Intent(context, PasswrodActivity.class));
                    finish();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow goes through the same cancel confirmation as the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Only the positive button acts. "No" just closes the dialog, and the screen stays as it
        // was.
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    // Every registration key from the earlier steps, as well as this screen's
                    // three, is set to "" rather than removed, and then saved once.
                    for (String key : new String[]{"pref_register_first_name", "pref_register_last_name", "pref_register_dob",
                            "pref_register_mobile_number", "pref_register_email", "pref_register_medium_id",
                            "pref_register_board_id", "pref_register_std_id", "pref_register_country",
                            "pref_register_state", "pref_register_language"}) {
                        SharedPreferenceUtil.putValue(key, "");
                    }
                    SharedPreferenceUtil.save();
                    startActivity(new Intent(context, LoginActivity.class));
                    finish();
                }
            }
        };
        new AlertDialog.Builder(context).setTitle("Cancel Account Creation")
                .setMessage("Are you sure want to cancel account creation?\nThis will discard any information you've entered so far.")
                .setPositiveButton("Yes", dialogClickListener)
                .setNegativeButton("No", dialogClickListener).show();
    }
}
