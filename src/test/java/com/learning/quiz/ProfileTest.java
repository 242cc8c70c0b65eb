/*
 * Drives the profile screen against the test service: showing the logged-in account, field checks,
 * the country-dependent location fields, refusing back on an unfinished profile, the OTP-gated
 * mobile number change, a standard change and a camera picture upload. Each test logs in and then
 * opens the screen through profile(), which waits until the standard field's adapter exists,
 * because picks made before the dropdown lists arrive would find no list. Saves go through the
 * submit menu item and are checked in the stored preferences, polled with waitFor because those
 * values change only once the service has answered. The OTP helpers read the code from
 * server.lastSms and type it, or a wrong one, into the dialog that opens after the service
 * replies. sms() builds a raw SMS broadcast to test the automatic fill.
 */
package com.learning.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.provider.Telephony;
import android.view.View;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.learning.quiz.activity.ProfileActivity;
import com.mpt.storage.SharedPreferenceUtil;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ProfileTest extends AppTestBase {

    @Test
    public void profileShowsValidatesAndSavesTheDetails() {
        login();
        ProfileActivity profile = profile();
        assertEquals("Asha", text(profile, R.id.name));
        assertEquals(SEED_MOBILE, text(profile, R.id.mobileno));
        assertEquals("GSEB", text(profile, R.id.edtBoard));

        // The location fields follow the country: United States shows the location picker, while
        // France hides it and shows the free-text location_state, so the state saved at the end is
        // the typed value, not the earlier pick.
        pick(profile, R.id.country, "United States");
        assertEquals(View.VISIBLE, profile.findViewById(R.id.location).getVisibility());
        pick(profile, R.id.location, "Texas");
        pick(profile, R.id.country, "France");
        assertEquals(View.GONE, profile.findViewById(R.id.location).getVisibility());
        assertEquals(View.VISIBLE, profile.findViewById(R.id.location_state).getVisibility());
        type(profile, R.id.location_state, "Brittany");

        // The checks are met one at a time, each reachable only once the field before it is fixed:
        // an empty name, then the five-digit mobile "98765", then an empty board, which is
        // reported in a dialog instead of as a field error.
        type(profile, R.id.name, "");
        submit(profile);
        assertEquals("Please Enter FirstName", ((EditText) profile.findViewById(R.id.name)).getError().toString());
        type(profile, R.id.name, "Asha Rani");
        type(profile, R.id.mobileno, "98765");
        submit(profile);
        assertEquals("Please Enter Mobile Number", ((EditText) profile.findViewById(R.id.mobileno)).getError().toString());
        type(profile, R.id.mobileno, SEED_MOBILE);
        type(profile, R.id.edtBoard, "");
        submit(profile);
        assertEquals("Please Select Board", dialogMessage(null));
        pick(profile, R.id.edtBoard, "CBSE");

        // With every field valid, submit saves and closes the screen; the wait is needed because
        // the preferences hold the new values only after the service has answered.
        submit(profile);
        waitFor(profile::isFinishing);
        assertEquals("Asha Rani", SharedPreferenceUtil.getString("pref_register_first_name", ""));
        assertEquals("CBSE", SharedPreferenceUtil.getString("pref_register_board", ""));
        assertEquals("Brittany", SharedPreferenceUtil.getString("pref_register_state", ""));
    }

    @Test
    public void backIsRefusedUntilTheProfileIsComplete() {
        // This second account lands on the profile screen after login, and back is refused there
        // with a toast; the seeded, complete account then opens the same screen and back finishes
        // it.
        ProfileActivity incomplete = next(login("9876500000", "kiran@123"), ProfileActivity.class);
        incomplete.onBackPressed();
        assertEquals("Please complete profile first.", ShadowToast.getTextOfLatestToast());
        assertTrue(!incomplete.isFinishing());

        login();
        ProfileActivity complete = profile();
        complete.onBackPressed();
        assertTrue(complete.isFinishing());
    }

    @Test
    public void mobileNumberChangesOnlyWithTheRightOtp() {
        login();
        ProfileActivity profile = profile();
        // Typing a new number is what brings up the OTP dialog; a wrong code must leave the field
        // on the old number, and only the right code changes the stored and shown number.
        type(profile, R.id.mobileno, "9000000002");
        enterOtp("9000000002", false);
        assertEquals("Invalid OTP.", dialogMessage(null));
        assertEquals(SEED_MOBILE, text(profile, R.id.mobileno));

        type(profile, R.id.mobileno, "9000000002");
        enterOtp("9000000002", true);
        // The stored number changes only after the verify call returns, so it is polled before the
        // confirmation message is read.
        waitFor(() -> SharedPreferenceUtil.getString("pref_register_mobile_number", "").equals("9000000002"));
        assertEquals("Your mobile number has been changed.", dialogMessage(null));
        assertEquals("9000000002", text(profile, R.id.mobileno));
    }

    @Test
    public void smsFromTheBoundSenderFillsTheOtpDialog() {
        login();
        ProfileActivity profile = profile();
        type(profile, R.id.mobileno, "9000000002");
        // The dialog is opened first so that its input exists when the broadcasts arrive.
        MaterialDialog dialog = otpDialog();
        // A code from another sender must be ignored and leave the input empty; the same kind of
        // text from the bound sender 5550100000 fills in only its digits, e.g. "Your verification
        // code is 482913" becomes "482913".
        RuntimeEnvironment.getApplication().sendBroadcast(sms("5550111111", "Your verification code is 111111"));
        // Idling the main looper delivers the broadcast to its receiver before the input is
        // checked.
        shadowOf(profile.getMainLooper()).idle();
        assertEquals("", dialog.getInputEditText().getText().toString());
        String text = server.lastSms("9000000002");
        RuntimeEnvironment.getApplication().sendBroadcast(sms("5550100000", text));
        shadowOf(profile.getMainLooper()).idle();
        assertEquals(text.replaceAll("\\D", ""), dialog.getInputEditText().getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(() -> SharedPreferenceUtil.getString("pref_register_mobile_number", "").equals("9000000002"));
    }

    @Test
    public void standardChangeIsSentToTheService() {
        login();
        ProfileActivity profile = profile();
        // The pick is sent without submit; logging in again reloads the account from the service,
        // so a standard id of "9" shows that the service stored the change rather than only the
        // local preference.
        pick(profile, R.id.edtStandard, "Standard 9");
        waitFor(() -> SharedPreferenceUtil.getString("pref_register_standard", "").equals("Standard 9"));
        login();
        assertEquals("9", SharedPreferenceUtil.getString("pref_register_std_id", ""));
    }

    @Test
    public void pictureFromTheCameraIsUploadedAndShown() {
        login();
        ProfileActivity profile = profile();
        ShadowActivity shadow = shadowOf(profile);
        String[] camera = {Manifest.permission.CAMERA};

        // Without the camera permission the click asks for it; answering with request code 100 and
        // a denial gives the toast and starts nothing.
        click(profile, R.id.imgProfilePic);
        assertEquals(Manifest.permission.CAMERA, shadow.getLastRequestedPermission().requestedPermissions[0]);
        profile.onRequestPermissionsResult(100, camera, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("camera permission denied", ShadowToast.getTextOfLatestToast());

        // Once the permission is granted, the same click starts the image capture intent directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(profile, R.id.imgProfilePic);
        Intent capture = shadow.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());

        // The result carries a 32 by 32 solid-colour bitmap under "data", the extra in which
        // ACTION_IMAGE_CAPTURE returns its thumbnail when no output file is given.
        Bitmap picture = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xFF3366CC);
        shadow.receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", picture));
        // The stored address names the upload profile_ plus the seeded student's id 1, and it
        // points at the test service's own port because the service builds its links from the Host
        // header the app sent.
        waitFor(() -> SharedPreferenceUtil.getString("pref_profile_pic", "").contains("/student_app/uploads/profile_1_"));
        String url = SharedPreferenceUtil.getString("pref_profile_pic", "");
        assertTrue(url, url.startsWith("http://127.0.0.1:" + server.port()));
        waitFor(() -> loaded(profile, R.id.imgProfilePic));
    }

    private static ProfileActivity profile() {
        ProfileActivity profile = open(ProfileActivity.class, new Intent());
        // Picks on the standard field need its adapter, which is set only once the dropdown lists
        // have loaded.
        waitFor(() -> ((android.widget.AutoCompleteTextView) profile.findViewById(R.id.edtStandard)).getAdapter() != null);
        return profile;
    }

    private static void submit(ProfileActivity profile) {
        // Submit is an options-menu item, so it is clicked through the activity's shadow rather
        // than through a view.
        shadowOf(profile).clickMenuItem(R.id.submit);
    }

    /** Types the OTP sent to this number, or a wrong one, into the dialog that asks for it. */
    private static void enterOtp(String mobile, boolean right) {
        MaterialDialog dialog = otpDialog();
        // Only the digits of the SMS text form the code.
        String otp = server.lastSms(mobile).replaceAll("\\D", "");
        // The wrong code is 111111, or 222222 when the real code happens to be 111111, so it can
        // never match.
        dialog.getInputEditText().setText(right ? otp : otp.equals("111111") ? "222222" : "111111");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
    }

    /** The OTP dialog, once the service has sent the code and it shows. */
    private static MaterialDialog otpDialog() {
        // The dialog shows only after the service has answered the OTP request, so the latest
        // dialog is polled until it is a MaterialDialog that is showing.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().isShowing());
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /** An SMS_RECEIVED broadcast carrying one GSM SMS-DELIVER PDU (UCS-2 text) from this number. */
    private static Intent sms(String from, String text) {
        // The bytes follow the 3GPP SMS-DELIVER layout so that the platform's message parser can
        // read them from the "pdus" extra.
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        // A zero length means the PDU carries no service-centre address.
        pdu.write(0x00);
        // First octet: message type SMS-DELIVER, with the no-more-messages bit set.
        pdu.write(0x04);
        // The sender length counts digits, not bytes: 10 for a ten-digit number.
        pdu.write(from.length());
        // Type of address 0x81: unknown number type, ISDN numbering plan.
        pdu.write(0x81);
        // Digits are packed two to a byte with the second in the high nibble, so "5550100000"
        // becomes 0x55 0x05 0x01 0x00 0x00; the loop reads digits in pairs, so the number must
        // have an even count of digits.
        for (int i = 0; i < from.length(); i += 2) {
            pdu.write((from.charAt(i + 1) - '0') << 4 | (from.charAt(i) - '0'));
        }
        // Protocol identifier 0, then data coding 0x08, which marks the text as UCS-2.
        pdu.write(0x00);
        pdu.write(0x08);
        // Seven octets of service-centre timestamp.
        pdu.write(new byte[]{0x62, 0x21, 0x11, 0x21, 0x00, 0x00, 0x00}, 0, 7);
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        // For UCS-2 the user data length counts bytes, two per character: 64 for the 32-character
        // text "Your verification code is 111111".
        pdu.write(body.length);
        pdu.write(body, 0, body.length);
        // The "format" extra tells the parser which PDU encoding to apply.
        return new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
                .putExtra("pdus", new Object[]{pdu.toByteArray()})
                .putExtra("format", "3gpp");
    }
}
