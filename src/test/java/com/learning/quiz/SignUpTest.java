/*
 * Walks both sign-up routes against the test service and proves that each new account can log in.
 * The first is the multi-screen wizard (name, birth date, phone and e-mail, education, country,
 * password, referral, OTP, last form); the second is the mobile-only route from number to OTP to
 * the last form. At each step the empty or malformed input is tried first and its message checked,
 * then valid input moves on, with next() taking the activity that the step started. finishLastForm
 * completes the final form for both routes, referral dialog included. The last test checks that
 * backing out of a step clears the stored registration values.
 */
package com.learning.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.learning.quiz.activity.HomePageActivity;
import com.learning.quiz.activity.LoginActivity;
import com.learning.quiz.registration.CountrySelectionActivity;
import com.learning.quiz.registration.DOBActivity;
import com.learning.quiz.registration.EducationActivity;
import com.learning.quiz.registration.LastFormActivity;
import com.learning.quiz.registration.MobileNoActivity;
import com.learning.quiz.registration.NameInsertActivity;
import com.learning.quiz.registration.OtpViewActivity;
import com.learning.quiz.registration.PasswrodActivity;
import com.learning.quiz.registration.PhoneEmailActivity;
import com.learning.quiz.registration.RefralCodeActivity;
import com.mpt.storage.SharedPreferenceUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SignUpTest extends AppTestBase {

    @Test
    public void wizardCreatesAnAccountThatLogsIn() {
        LoginActivity login = open(LoginActivity.class, new Intent());
        click(login, R.id.activity_main_btn_signup);

        NameInsertActivity name = next(login, NameInsertActivity.class);
        // The wait until the stored standard list starts with "[" makes sure the cached JSON array
        // is there before the education step picks from it.
        waitFor(() -> SharedPreferenceUtil.getString("pref_std_list", "").startsWith("["));
        click(name, R.id.btnNext);
        assertEquals("Please enter first name.", dialogMessage(null));
        type(name, R.id.edtFirstName, "Ravi");
        type(name, R.id.edtLastName, "Shah");
        click(name, R.id.btnNext);

        DOBActivity dob = next(name, DOBActivity.class);
        // Next with no date gives the message; the date is then set through the picker dialog that
        // the field opens.
        click(dob, R.id.btnNext);
        assertEquals("Please select date of birth.", dialogMessage(null));
        click(dob, R.id.edtDOB);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so (2011, 5, 20) is 20 June 2011, stored as
        // "2011-06-20".
        picker.updateDate(2011, 5, 20);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the date callback before Next reads the field.
        shadowOf(getMainLooper()).idle();
        click(dob, R.id.btnNext);
        assertEquals("2011-06-20", SharedPreferenceUtil.getString("pref_register_dob", ""));

        PhoneEmailActivity phone = next(dob, PhoneEmailActivity.class);
        // A five-digit number fails with "Enter mobile number.", and an address with nothing after
        // the "@" fails the mail check.
        type(phone, R.id.edtMobileNumber, "98765");
        click(phone, R.id.btnNext);
        assertEquals("Enter mobile number.", dialogMessage(null));
        type(phone, R.id.edtMobileNumber, "9123456780");
        type(phone, R.id.edtEmail, "ravi@");
        click(phone, R.id.btnNext);
        assertEquals("Enter valid mail.", dialogMessage(null));
        type(phone, R.id.edtEmail, "ravi@example.com");
        click(phone, R.id.btnNext);

        EducationActivity education = next(phone, EducationActivity.class);
        // Medium and board alone are not enough: without a standard the step stops with its
        // message.
        pick(education, R.id.edtMedium, "English");
        pick(education, R.id.edtBoard, "CBSE");
        click(education, R.id.btnNext);
        assertEquals("Please enter standard.", dialogMessage(null));
        pick(education, R.id.edtStandard, "Standard 9");
        click(education, R.id.btnNext);

        CountrySelectionActivity country = next(education, CountrySelectionActivity.class);
        // France needs a typed state name, so that field shows; India hides it and takes the state
        // from the edtState picker instead.
        pick(country, R.id.edtCountry, "France");
        assertEquals(View.VISIBLE, country.findViewById(R.id.edtStateName).getVisibility());
        pick(country, R.id.edtCountry, "India");
        assertEquals(View.GONE, country.findViewById(R.id.edtStateName).getVisibility());
        pick(country, R.id.edtState, "Gujarat");
        click(country, R.id.btnNext);
        assertEquals("Please enter language.", dialogMessage(null));
        type(country, R.id.edtLanguage, "Gujarati");
        click(country, R.id.btnNext);

        PasswrodActivity password = next(country, PasswrodActivity.class);
        // This password does not last: finishLastForm sets "secret9", and that is the one the
        // final login uses.
        type(password, R.id.edt_password, "ravi@123");
        click(password, R.id.btnNext);

        RefralCodeActivity referral = next(password, RefralCodeActivity.class);
        // NOPE00 must be refused; ASHA12 is accepted as an existing account's referral code.
        type(referral, R.id.edtRefferalCode, "NOPE00");
        click(referral, R.id.btnSubmit);
        assertEquals("Invalid referral code.", dialogMessage(null));
        type(referral, R.id.edtRefferalCode, "ASHA12");
        click(referral, R.id.btnSubmit);

        OtpViewActivity otp = next(referral, OtpViewActivity.class);
        // The code is also handed to the OTP screen in its "otp" extra, matching the digits of the
        // SMS sent to the new number.
        String code = server.lastSms("9123456780").replaceAll("\\D", "");
        assertEquals(code, otp.getIntent().getStringExtra("otp"));
        // A code that differs from the real one is refused before the real one is typed.
        type(otp, R.id.edtOTP, code.equals("111111") ? "222222" : "111111");
        click(otp, R.id.btnNext);
        assertEquals("Enter valid OTP.", dialogMessage(null));
        type(otp, R.id.edtOTP, code);
        click(otp, R.id.btnNext);

        finishLastForm(next(otp, LastFormActivity.class), "Ravi");

        LoginActivity again = open(LoginActivity.class, new Intent());
        type(again, R.id.edt_username, "ravi@example.com");
        type(again, R.id.edt_password, "secret9");
        click(again, R.id.activity_main_btn_login);
        next(again, HomePageActivity.class);
        // The standard picked on the last form, Standard 9, comes back from the service with the
        // e-mail login.
        assertEquals("Standard 9", SharedPreferenceUtil.getString("pref_register_standard", ""));
    }

    @Test
    public void signUpByMobileAndItsRefusals() {
        LoginActivity login = open(LoginActivity.class, new Intent());
        click(login, R.id.activity_main_btn_signup_mobile);
        MobileNoActivity mobile = next(login, MobileNoActivity.class);
        click(mobile, R.id.btnNext);
        // An empty number gives "Enter mobile number.", five digits give "Enter valid mobile
        // number.", and the seeded number is refused as already registered.
        assertEquals("Enter mobile number.", dialogMessage(null));
        type(mobile, R.id.edtMobileNo, "12345");
        click(mobile, R.id.btnNext);
        assertEquals("Enter valid mobile number.", dialogMessage(null));
        type(mobile, R.id.edtMobileNo, SEED_MOBILE);
        click(mobile, R.id.btnNext);
        assertEquals("This mobile number is already registered. Please login.", dialogMessage(null));

        type(mobile, R.id.edtMobileNo, "9000000001");
        click(mobile, R.id.btnNext);
        OtpViewActivity otp = next(mobile, OtpViewActivity.class);
        // This route reads the code straight from the screen's "otp" extra.
        type(otp, R.id.edtOTP, otp.getIntent().getStringExtra("otp"));
        click(otp, R.id.btnNext);

        LastFormActivity last = next(otp, LastFormActivity.class);
        // The board field's adapter is set only once the dropdown lists load, so the picks wait
        // for it.
        waitFor(() -> ((android.widget.AutoCompleteTextView) last.findViewById(R.id.edtBoard)).getAdapter() != null);
        click(last, R.id.btnSubmit);
        // An empty last form is refused with a toast rather than a dialog.
        assertEquals("Please enter name", ShadowToast.getTextOfLatestToast());
        finishLastForm(last, "Mina");

        LoginActivity again = open(LoginActivity.class, new Intent());
        // The new account logs in by its mobile number with the password set on the last form.
        type(again, R.id.edt_username, "9000000001");
        type(again, R.id.edt_password, "secret9");
        click(again, R.id.activity_main_btn_login);
        next(again, HomePageActivity.class);
    }

    @Test
    public void cancellingAStepClearsItAndReturnsToLogin() {
        // The values are committed with save() so that the step opens with a registration in
        // progress.
        SharedPreferenceUtil.putValue("pref_register_first_name", "Ravi");
        SharedPreferenceUtil.putValue("pref_register_mobile_number", "9123456780");
        SharedPreferenceUtil.save();
        PhoneEmailActivity phone = open(PhoneEmailActivity.class, new Intent());

        phone.onBackPressed();
        ((androidx.appcompat.app.AlertDialog) latestMessageDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertNull(shadowOf(phone).getNextStartedActivity());

        phone.onBackPressed();
        ((androidx.appcompat.app.AlertDialog) latestMessageDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        next(phone, LoginActivity.class);
        // The default "x" tells an emptied value from a missing one: both keys come back as "", so
        // they were overwritten with empty strings, not removed.
        assertEquals("", SharedPreferenceUtil.getString("pref_register_first_name", "x"));
        assertEquals("", SharedPreferenceUtil.getString("pref_register_mobile_number", "x"));

        // the last form can't submit once back has cleared the pending account: it closes
        LastFormActivity last = open(LastFormActivity.class, new Intent());
        last.onBackPressed();
        assertTrue(last.isFinishing());
    }

    /** The last form, with a wrong and then a right referral code, up to the home screen. */
    private static void finishLastForm(LastFormActivity last, String firstName) {
        type(last, R.id.edtFirstName, firstName);
        type(last, R.id.edtLastName, "Shah");
        pick(last, R.id.edtBoard, "CBSE");
        pick(last, R.id.edtStandard, "Standard 9");
        type(last, R.id.edt_password, "secret9");

        // btnCode opens a dialog for the referral code; an unknown code shows its error inside
        // that dialog, and a valid one closes it.
        click(last, R.id.btnCode);
        Dialog code = ShadowDialog.getLatestDialog();
        ((android.widget.EditText) code.findViewById(R.id.edtCode)).setText("ZZZ999");
        code.findViewById(R.id.btnApply).performClick();
        assertEquals("Invalid referral code.", dialogMessage(code));
        ((android.widget.EditText) code.findViewById(R.id.edtCode)).setText("ASHA12");
        code.findViewById(R.id.btnApply).performClick();
        waitFor(() -> !code.isShowing());

        // Submit creates the account and opens home, and the first name typed on the form is the
        // one stored.
        click(last, R.id.btnSubmit);
        next(last, HomePageActivity.class);
        assertEquals(firstName, SharedPreferenceUtil.getString("pref_register_first_name", ""));
    }
}
