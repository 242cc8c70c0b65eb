package com.learning.quiz.receiver;

/**
 * Told the text of each SMS that comes from the sender it was bound with.
 */
public interface OTPListener {
    void otpReceived(String messageText);
}
