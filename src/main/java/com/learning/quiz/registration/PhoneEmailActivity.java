/*
 * Collects a required mobile number and an optional email during sign-up, saves both trimmed
 * values to shared preferences and continues to EducationActivity. The click handler first checks
 * that the number is present and passes Utility.isValidMobile. It calls Utility.isValidEmail only
 * when an email was typed. Back or the toolbar up arrow asks for confirmation. On Yes, the five
 * keys from first name through email are blanked before returning to LoginActivity.
 */
package com.learning.quiz.registration;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.learning.quiz.R;
import com.learning.quiz.activity.LoginActivity;
import com.learning.quiz.common.Utility;
import com.mpt.storage.SharedPreferenceUtil;

public class PhoneEmailActivity extends AppCompatActivity {

    private Button btnNext;
    private EditText edtMobileNumber, edtEmail;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_phone_email);
        // Stored so the anonymous listeners can use the activity as a Context.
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
            mActionBar.setTitle("Mobile & Email");
        }
    }

    private void initializeComponent() {
        btnNext = (Button) findViewById(R.id.btnNext);
        // The listener is attached before edtMobileNumber and edtEmail are looked up below. This
        // works because a click is handled only after onCreate returns, and by then both fields
        // are set.
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Validation order is empty number, invalid number, then email. An empty number
                // and an invalid number produce the same "Enter mobile number." alert.
                if (!TextUtils.isEmpty(edtMobileNumber.getText().toString().trim())) {

                    if (Utility.isValidMobile(edtMobileNumber.getText().toString().trim())) {

                        // Email is optional. A blank field skips validation and goes to the else
                        // branch, which saves an empty email.
                        if (!TextUtils.isEmpty(edtEmail.getText().toString().trim())) {

                            // A typed email must pass isValidEmail; otherwise nothing is saved and
                            // the user stays on this screen.
                            if (Utility.isValidEmail(edtEmail.getText().toString().trim())) {

                                SharedPreferenceUtil.putValue("pref_register_mobile_number",edtMobileNumber.getText().toString().trim());
                                SharedPreferenceUtil.putValue("pref_register_email",edtEmail.getText().toString().trim());
                                SharedPreferenceUtil.save();

                                startActivity(new Intent(context, EducationActivity.class));
                                finish();

                            }else {

                                Utility.alertDialogShow(context,"Enter valid mail.");
                            }

                        }else {

                            // Same save-and-continue as above, but the email key receives the
                            // trimmed empty string, overwriting any email stored earlier.
                            SharedPreferenceUtil.putValue("pref_register_mobile_number",edtMobileNumber.getText().toString().trim());
                            SharedPreferenceUtil.putValue("pref_register_email",edtEmail.getText().toString().trim());
                            SharedPreferenceUtil.save();
                            startActivity(new Intent(context, EducationActivity.class));
                            finish();
                        }

                    } else {
                        Utility.alertDialogShow(context, "Enter mobile number.");
                    }
                } else {
                    Utility.alertDialogShow(context, "Enter mobile number.");
                }

            }
        });

        edtMobileNumber = (EditText) findViewById(R.id.edtMobileNumber);
        // The hint is built from HTML so the asterisk renders in red, marking the number as
        // required.
        edtMobileNumber.setHint(Html.fromHtml("Required <font color=\"#ff0000\">*</font>"));
        edtEmail = (EditText) findViewById(R.id.edtEmail);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow is routed through onBackPressed to share the confirmation dialog.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {

        // One listener handles both buttons. No needs no code because the dialog dismisses itself.
        final DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        // Only these five keys are blanked, then saved once before LoginActivity
                        // opens and this screen finishes.
                        SharedPreferenceUtil.putValue("pref_register_first_name","");
                        SharedPreferenceUtil.putValue("pref_register_last_name","");
                        SharedPreferenceUtil.putValue("pref_register_dob","");
                        SharedPreferenceUtil.putValue("pref_register_mobile_number","");
                        SharedPreferenceUtil.putValue("pref_register_email","");
                        SharedPreferenceUtil.save();
                       PhoneEmailActivity.this.startActivity(new Intent(context, LoginActivity.class));
                        PhoneEmailActivity.this.finish();
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:

                        break;
                }
            }
        };

        // There is no super call, so back never closes the screen without confirmation.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Cancel Account Creation");
        builder.setMessage("Are you sure want to cancel account creation?\nThis will discard any information you've entered so far.");
        builder.setPositiveButton("Yes", dialogClickListener)
                .setNegativeButton("No", dialogClickListener).show();
    }


}
