/*
 * Registration step that takes the date of birth from a date picker, stores it as
 * pref_register_dob and opens the phone and email screen. The picker writes a fixed-width
 * year-month-day text into the field, and Next refuses to continue while that field is empty. Back
 * or the up arrow asks whether to cancel. Confirming clears the name and date-of-birth values and
 * returns to login.
 */
package com.learning.quiz.registration;

import android.app.DatePickerDialog;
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
import android.widget.DatePicker;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.learning.quiz.R;
import com.learning.quiz.activity.LoginActivity;
import com.learning.quiz.common.Utility;
import com.mpt.storage.SharedPreferenceUtil;

import java.util.Calendar;
import java.util.Locale;

public class DOBActivity extends AppCompatActivity {
    /**
     * Holds the date text written by the picker's callback. Next reads it from here.
     */
    private EditText edtDOB;
    /**
     * This activity, kept for the anonymous listeners that build the dialog and intents.
     */
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_dob);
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
            mActionBar.setTitle("Date of Birth");
        }
    }

    private void initializeComponent() {
        edtDOB = findViewById(R.id.edtDOB);
        edtDOB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens on today's month and day, twelve years before the current year,
                // rather than on today. A new dialog is built on every tap.
                Calendar calendar = Calendar.getInstance();
                new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        // DatePicker months are zero-based, hence month + 1, so the first month is
                        // written as 01. Zero padding keeps the text at the fixed width
                        // yyyy-MM-dd. Locale.US keeps the digits ASCII whatever the device
                        // language is.
                        edtDOB.setText(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day));
                    }
                }, calendar.get(Calendar.YEAR) - 12, calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        Button btnNext = findViewById(R.id.btnNext);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A field that is empty after trimming (nothing picked yet) shows an alert and
                // does not advance.
                if (TextUtils.isEmpty(edtDOB.getText().toString().trim())) {
                    Utility.alertDialogShow(context, "Please select date of birth.");
                } else {
                    // The trimmed text is saved before PhoneEmailActivity starts, and finish()
                    // removes this screen from the back stack.
                    SharedPreferenceUtil.putValue("pref_register_dob", edtDOB.getText().toString().trim());
                    SharedPreferenceUtil.save();
                    startActivity(new Intent(context, PhoneEmailActivity.class));
                    finish();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow goes through the same cancel confirmation as the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Confirming resets only the first-name, last-name and date-of-birth keys to "" and then
        // returns to login. "No" just closes the dialog.
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    SharedPreferenceUtil.putValue("pref_register_first_name", "");
                    SharedPreferenceUtil.putValue("pref_register_last_name", "");
                    SharedPreferenceUtil.putValue("pref_register_dob", "");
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
