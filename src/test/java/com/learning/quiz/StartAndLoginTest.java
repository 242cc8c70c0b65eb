/*
 * Covers the start of the app: the launcher intent opening the login screen, a login with the
 * seeded account filling the stored preferences, login from the keyboard with its refusals, and
 * resetting a forgotten password with the OTP from the test service. Logins are driven by typing
 * into the fields and then pressing the button or the keyboard's Done or Enter. Each success is
 * shown by next() finding the home screen started.
 */
package com.learning.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.learning.quiz.activity.HomePageActivity;
import com.learning.quiz.activity.LoginActivity;
import com.learning.quiz.activity.ResetPassword;
import com.mpt.storage.SharedPreferenceUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class StartAndLoginTest extends AppTestBase {

    @Test
    public void launcherStartsLoginScreenInTheApp() {
        // The running application must be the app's own Application subclass, and the package
        // manager's launch intent must resolve to the login screen.
        assertTrue(RuntimeEnvironment.getApplication() instanceof SkillShiksha);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.learning.quiz");
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());

        LoginActivity login = open(LoginActivity.class, launch);
        // All five login controls must be visible as soon as the screen opens.
        for (int id : new int[]{R.id.edt_username, R.id.edt_password, R.id.activity_main_btn_login,
                R.id.activity_main_btn_signup, R.id.forget_password}) {
            assertEquals(View.VISIBLE, login.findViewById(id).getVisibility());
        }
    }

    @Test
    public void loginStoresTheAccountAndOpensHome() {
        HomePageActivity home = login();
        // The seeded account is student 1 with Standard 8 and a complete profile ("1"), and login
        // must store a non-empty API key for later calls.
        assertEquals("1", SharedPreferenceUtil.getString("pref_student_id", ""));
        assertEquals("Asha", SharedPreferenceUtil.getString("pref_register_first_name", ""));
        assertEquals("Standard 8", SharedPreferenceUtil.getString("pref_register_standard", ""));
        assertEquals("1", SharedPreferenceUtil.getString("profile_status", ""));
        assertTrue(SharedPreferenceUtil.getString("Api-Key", "").length() > 0);
        // the push token field carries the app's token, of which it has none: never the password
        assertEquals("", server.pushToken(SEED_MOBILE));
        assertTrue(home.findViewById(R.id.layoutHome) != null);
    }

    @Test
    public void loginByKeyboardAndItsRefusals() {
        LoginActivity login = open(LoginActivity.class, new Intent());
        EditText password = login.findViewById(R.id.edt_password);

        // an empty field: the toast, no request
        type(login, R.id.edt_username, "asha@example.com");
        // With the password empty, Done gives the toast and sends nothing.
        password.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("Please make sure all the fields are correct", ShadowToast.getTextOfLatestToast());

        // a wrong password, sent once for one press of Enter: the server's message
        password.setText("wrong");
        // The dialog count is taken first: a key press handled on both its down and its up event
        // would show two dialogs, and exactly one must appear.
        int dialogs = ShadowDialog.getShownDialogs().size();
        password.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        password.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
        assertEquals("Invalid username or password.", dialogMessage(null));
        // A refused login must not start any screen.
        assertEquals(null, shadowOf(login).getNextStartedActivity());

        // the e-mail address and the keyboard's Done
        password.setText(SEED_PASSWORD);
        // The e-mail address with the seed password logs in through Done as well.
        password.onEditorAction(EditorInfo.IME_ACTION_DONE);
        next(login, HomePageActivity.class);
    }

    @Test
    public void forgottenPasswordIsResetWithTheOtpSent() {
        LoginActivity login = open(LoginActivity.class, new Intent());
        click(login, R.id.forget_password);
        MaterialDialog ask = (MaterialDialog) ShadowDialog.getLatestDialog();
        ask.getInputEditText().setText(SEED_MOBILE);
        // The number typed in the forgotten-password dialog is sent for an OTP and passed on to
        // the reset screen as "mobile_number".
        ask.getActionButton(DialogAction.POSITIVE).performClick();

        ResetPassword reset = next(login, ResetPassword.class);
        assertEquals(SEED_MOBILE, reset.getIntent().getStringExtra("mobile_number"));
        String otp = server.lastSms(SEED_MOBILE).replaceAll("\\D", "");

        // A wrong code, picked so it differs from the real one, is refused with "Invalid OTP." and
        // the screen stays open.
        type(reset, R.id.edtOTP, otp.equals("111111") ? "222222" : "111111");
        type(reset, R.id.edt_password, "newpass1");
        click(reset, R.id.btnSubmit);
        assertEquals("Invalid OTP.", dialogMessage(ask));

        type(reset, R.id.edtOTP, otp);
        click(reset, R.id.btnSubmit);
        // The right code changes the password and closes the screen once the service answers.
        waitFor(reset::isFinishing);

        // The new password must now log in.
        LoginActivity again = open(LoginActivity.class, new Intent());
        type(again, R.id.edt_username, SEED_MOBILE);
        type(again, R.id.edt_password, "newpass1");
        click(again, R.id.activity_main_btn_login);
        next(again, HomePageActivity.class);
    }
}
