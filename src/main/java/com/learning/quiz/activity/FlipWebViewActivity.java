/*
 * Loads one page into a WebView with JavaScript on; the address comes from pageUrl(), which
 * subclasses override to show a fixed page instead of the "flipbook" extra. The toolbar stands in
 * as the action bar, and its home arrow acts as Back.
 */
package com.learning.quiz.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.learning.quiz.R;

/**
 * Shows a chapter's flip book, the page whose address comes in the extra "flipbook". Also the
 * base of the Feedback screen, which loads its own page.
 */
public class FlipWebViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        Toolbar toolbar = findViewById(R.id.my_awesome_toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getString(R.string.app_name));
        }

        WebView webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // With its own WebViewClient set, links tapped in the page load inside this WebView rather
        // than being handed to an outside browser.
        webView.setWebViewClient(new WebViewClient());
        // pageUrl() is called here during onCreate, so an override must not rely on anything set
        // up later in the activity's life.
        webView.loadUrl(pageUrl());
    }

    protected String pageUrl() {
        return getIntent().getStringExtra("flipbook");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
