package com.learning.quiz.activity;

/**
 * The Feedback screen: the service's feedback form in a WebView.
 */
public class WebViewClientDemoActivity extends FlipWebViewActivity {

    @Override
    protected String pageUrl() {
        return "https://quizapp.example/student_app/feedback";
    }
}
