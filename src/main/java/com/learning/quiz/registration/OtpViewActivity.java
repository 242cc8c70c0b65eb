/*
 * Checks a one-time code passed in by the previous screen. On a match it stores the student id and
 * mobile number from the same Intent in shared preferences, then moves to LastFormActivity. All
 * three values are read once from the Intent extras in onCreate.
 */
package com.learning.quiz.registration;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.learning.quiz.R;
import com.learning.quiz.common.Utility;
import com.mpt.storage.SharedPreferenceUtil;

public class OtpViewActivity extends AppCompatActivity {
    private Button btnNext;
    private EditText edtOTP;
    private String otp,mob_no,student_id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp_view);


        Toolbar toolbar = findViewById(R.id.my_awesome_toolbar);
        setSupportActionBar(toolbar);
        ActionBar mActionBar = getSupportActionBar();
        if (mActionBar != null) {
            mActionBar.setDisplayHomeAsUpEnabled(false);
            mActionBar.setHomeButtonEnabled(false);
               mActionBar.setTitle(getString(R.string.app_name));
        }

        mob_no = getIntent().getStringExtra("mobile_number");
        otp = getIntent().getStringExtra("otp");
        student_id = getIntent().getStringExtra("student_id");

        btnNext = (Button) findViewById(R.id.btnNext);
        edtOTP = (EditText) findViewById(R.id.edtOTP);

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Input is not trimmed, so a code typed with a trailing space fails to match.
                // Letter case is ignored.
                if (edtOTP.getText().toString().equalsIgnoreCase("")) {
                    Utility.alertDialogShow(OtpViewActivity.this, "Enter OTP.");
                } else if (edtOTP.getText().toString().equalsIgnoreCase(otp)) {
                    SharedPreferenceUtil.putValue("pref_student_id",student_id);
                    SharedPreferenceUtil.putValue("pref_register_mobile_number",mob_no);
                    SharedPreferenceUtil.save();

                    startActivity(new Intent(OtpViewActivity.this, LastFormActivity.class));
                    finish();
                } else {
                    Utility.alertDialogShow(OtpViewActivity.this, "Enter valid OTP.");
                    // The field is cleared after a wrong code so the next attempt starts empty.
                    edtOTP.setText("");
                }


            }
        });
    }
}
