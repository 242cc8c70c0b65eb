/*
 * Tests the student dashboard, the navigation drawer, a subject's chapter list and the About and
 * Terms screens against the stub server's seed data. In that data, the seed student has Science
 * and Mathematics, and Science has three chapters, the second of them locked. A second seeded
 * account with an incomplete profile checks that login goes straight to the profile screen.
 * Started activities are checked through the intents the shadows record. Logout is checked for
 * both answers of its confirmation.
 */
package com.learning.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.learning.quiz.activity.AboutUSActivity;
import com.learning.quiz.activity.ChapterDetailActivity;
import com.learning.quiz.activity.HomePageActivity;
import com.learning.quiz.activity.LoginActivity;
import com.learning.quiz.activity.MainActivity;
import com.learning.quiz.activity.ProfileActivity;
import com.learning.quiz.activity.TermActivity;
import com.learning.quiz.activity.WebViewClientDemoActivity;
import com.mpt.storage.SharedPreferenceUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends AppTestBase {

    @Test
    public void dashboardShowsSubjectsAndOpensOnlyAllowedChapters() {
        HomePageActivity home = login();
        LinearLayout rows = home.findViewById(R.id.layoutHome);
        // The wait covers both the two subject rows and the three chapter cells of Science, which
        // fill in separately.
        waitFor(() -> rows.getChildCount() == 2 && chapters(rows.getChildAt(0)).getChildCount() == 3);
        assertEquals("Science", ((TextView) rows.getChildAt(0).findViewById(R.id.txtTitle)).getText().toString());
        assertEquals("Mathematics", ((TextView) rows.getChildAt(1).findViewById(R.id.txtTitle)).getText().toString());
        assertEquals("Welcome Asha!", ShadowToast.getTextOfLatestToast());

        View locked = chapters(rows.getChildAt(0)).getChildAt(1);
        assertEquals("Force and Pressure", ((TextView) locked.findViewById(R.id.row_recently_view_txt_name)).getText().toString());
        // The locked chapter shows no progress. Tapping it shows a subscription dialog and starts
        // no activity.
        assertEquals(0, ((ProgressBar) locked.findViewById(R.id.set_progress)).getProgress());
        locked.performClick();
        assertTrue(dialogMessage(null).startsWith("A subscription is required"));
        assertNull(shadowOf(home).getNextStartedActivity());

        chapters(rows.getChildAt(0)).getChildAt(0).performClick();
        // The first Science chapter opens its detail screen with chapter id 1.
        assertEquals("1", next(home, ChapterDetailActivity.class).getIntent().getStringExtra("chapter_id"));

        rows.getChildAt(1).findViewById(R.id.txtViewAll).performClick();
        // "View all" on the Mathematics row opens the chapter list for subject id 2.
        assertEquals("2", next(home, MainActivity.class).getIntent().getStringExtra("subject_id"));
    }

    @Test
    public void incompleteProfileIsOpenedFromTheDashboard() {
        // This account's profile is incomplete. Login leads straight to the profile screen, stores
        // profile_status "0" and leaves the dashboard without subject rows.
        HomePageActivity home = login("9876500000", "kiran@123");
        next(home, ProfileActivity.class);
        assertEquals("0", SharedPreferenceUtil.getString("profile_status", ""));
        assertEquals(0, ((LinearLayout) home.findViewById(R.id.layoutHome)).getChildCount());
    }

    @Test
    public void drawerOpensEachScreenAndLogsOutAfterConfirming() {
        HomePageActivity home = login();
        ListView drawer = home.findViewById(R.id.left_drawer);
        // Index 0 is the dashboard itself and starts nothing, hence null. Indexes 1 to 4 open
        // these screens, and index 5 is logout.
        Class<?>[] screens = {null, ProfileActivity.class, AboutUSActivity.class, TermActivity.class, WebViewClientDemoActivity.class};
        for (int i = 1; i < screens.length; i++) {
            drawer.performItemClick(null, i, i);
            // getNextStartedActivity consumes each intent it returns, so every loop step sees only
            // the screen its own click started.
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        // The feedback screen is opened separately to check which page its WebView loads.
        WebViewClientDemoActivity feedback = open(WebViewClientDemoActivity.class, new Intent());
        assertEquals("https://quizapp.example/student_app/feedback",
                shadowOf((android.webkit.WebView) feedback.findViewById(R.id.webView)).getLastLoadedUrl());

        drawer.performItemClick(null, 0, 0);
        // Item 0 rebuilds the dashboard's two subject rows in place.
        waitFor(() -> ((LinearLayout) home.findViewById(R.id.layoutHome)).getChildCount() == 2);

        // Declining logout keeps the stored student id and the home screen.
        drawer.performItemClick(null, 5, 5);
        ((AlertDialog) latestMessageDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals("1", SharedPreferenceUtil.getString("pref_student_id", ""));
        assertTrue(!home.isFinishing());

        // Confirming logout opens login and finishes home. The "x" default shows that the student
        // id is stored as "" rather than removed, and the Api-Key is emptied too.
        drawer.performItemClick(null, 5, 5);
        ((AlertDialog) latestMessageDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        next(home, LoginActivity.class);
        assertTrue(home.isFinishing());
        assertEquals("", SharedPreferenceUtil.getString("pref_student_id", "x"));
        assertEquals("", SharedPreferenceUtil.getString("Api-Key", ""));
    }

    @Test
    public void chaptersOfASubjectAreSearchedAndOpened() {
        login();
        MainActivity main = open(MainActivity.class, new Intent().putExtra("subject_id", "1"));
        RecyclerView list = main.findViewById(R.id.recycler_view);
        waitFor(() -> list.getChildCount() == 3);

        // The filter ignores case. The adapter count is awaited before the child count because the
        // list is laid out after the filtered data changes.
        search(main, "LIGHT");
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("Light", name(list.getChildAt(0)));
        // "2" leaves only Force and Pressure, whose name has no 2, so the filter matches on more
        // than the name.
        search(main, "2");
        waitFor(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1 && name(list.getChildAt(0)).equals("Force and Pressure"));

        list.getChildAt(0).findViewById(R.id.layoutParent).performClick();
        // The chapter list refuses the locked chapter with a toast, while the dashboard uses a
        // dialog. In both cases nothing is started.
        assertEquals("Please subscribe this standard to access all chapter.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        // An empty query restores all three chapters. Tapping the third one's name opens chapter
        // 3.
        search(main, "");
        waitFor(() -> list.getChildCount() == 3);
        list.getChildAt(2).findViewById(R.id.txtChapterName).performClick();
        assertEquals("3", next(main, ChapterDetailActivity.class).getIntent().getStringExtra("chapter_id"));
    }

    @Test
    public void aboutUsAndTermsShowTheirTextAndGoBack() {
        // Both screens use the same text view id. Each must show more than 100 characters and
        // close on the up arrow.
        for (Class<? extends androidx.appcompat.app.AppCompatActivity> type : java.util.Arrays.asList(AboutUSActivity.class, TermActivity.class)) {
            androidx.appcompat.app.AppCompatActivity page = open(type, new Intent());
            assertTrue(((TextView) page.findViewById(R.id.activity_terms_txt_terms)).getText().length() > 100);
            shadowOf(page).clickMenuItem(android.R.id.home);
            assertTrue(page.isFinishing());
        }
    }

    private static RecyclerView chapters(View subjectRow) {
        // The chapter cells of a subject row on the dashboard.
        return subjectRow.findViewById(R.id.lstChapter);
    }

    private static String name(View chapterRow) {
        return ((TextView) chapterRow.findViewById(R.id.txtChapterName)).getText().toString();
    }
}
