/*
 * Shows a static "About Us" screen in full-screen mode with no window title, using a toolbar whose
 * up arrow acts as Back. The text is built once in onCreate from an inline HTML string and made to
 * scroll inside its TextView, so no network or stored data is involved.
 */
package com.learning.quiz.activity;

import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.learning.quiz.R;

/**
 * Reuses the terms layout and its text view to show the about text instead of terms.
 */
public class AboutUSActivity extends AppCompatActivity {

    private TextView txtTerms;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, so these two calls
        // stay ahead of it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_terms);

        txtTerms = findViewById(R.id.activity_terms_txt_terms);

        // Html.fromHtml treats the embedded "\n" as ordinary whitespace, so only the <br> tags
        // produce visible line breaks; edit the breaks with tags, not newlines.
        txtTerms.setText(Html.fromHtml(" In today’s ever evolving and complex world, children’s futures are determined by their ability to grasp school curriculums.<br> At Sunbeam Academy, we have engaged in an endeavour to simplify this process through use of technology which will revolutionize the way children are taught in schools – by digitizing all content and making it a lot more interesting.\n" +
                "So be it Math, Science, Social Studies or Languages, learning at school now can be a delightful experience by incorporation of animation, riddles, puzzles, and stories – all certified by the state’s education boards. So far, Sunbeam Academy has impacted the education systems of over 10,000 schools in rural and semi-urban areas of Gujarat.<br><br>Creating learning tools for ‘experience based education’ in schools, within existing framework by linking of public or private resources to communities... <br>More than 60 percent of India’s growing population lives in villages. By year 2021, India will earn the mantle of having youngest work force... <br>When we work we play, when we play we work! It is great experience to see that our efforts are reaching so many children and that what we have worked for enriching the learning experience in remotest village... "));

        // Lets the TextView scroll its own text when the content is taller than the view, without
        // wrapping it in a ScrollView.
        txtTerms.setMovementMethod(new ScrollingMovementMethod());

        initToolbar();
    }

    /**
     * Must run after setContentView, since the toolbar is looked up in the inflated layout.
     */
    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setTitle("About Us");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            // The toolbar's up arrow is handled as a Back press, so it returns to whichever screen
            // opened this one; returning true marks the event as consumed.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
