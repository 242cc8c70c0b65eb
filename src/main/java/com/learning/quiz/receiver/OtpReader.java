/*
 * Forwards the body of each incoming SMS whose sender address contains the bound sender string to
 * the bound listener. Both values are static, so one bind call serves every broadcast that
 * follows, and messages arriving before any bind are dropped.
 */
package com.learning.quiz.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

/**
 * Receives incoming SMS and hands the text of those from the bound sender to the bound listener.
 */
public class OtpReader extends BroadcastReceiver {

    private static OTPListener otpListener;
    private static String receiverString;

    public static void bind(OTPListener listener, String sender) {
        otpListener = listener;
        receiverString = sender;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (otpListener == null) {
            return;
        }
        for (SmsMessage message : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
            // This is a substring match, so a bound sender also matches any longer address that
            // contains it. Messages with no originating address are skipped.
            if (message.getOriginatingAddress() != null && message.getOriginatingAddress().contains(receiverString)) {
                otpListener.otpReceived(message.getMessageBody());
            }
        }
    }
}
