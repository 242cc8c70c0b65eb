/*
 * Drives the chapter detail, quiz, result list and result analysis screens against the stub
 * server's seed data. In that data, chapter 1 has three questions (the third asks with pictures),
 * chapter 2 is locked and chapter 3 has none. Each test logs in first. Because the server is reset
 * before every test, the quizzes taken in one test never show up in another's results. The detail,
 * startQuiz and takeQuiz helpers open screens the way a student would and wait for the server's
 * data before returning.
 */
package com.learning.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.learning.quiz.activity.ChapterDetailActivity;
import com.learning.quiz.activity.FlipWebViewActivity;
import com.learning.quiz.activity.HomePageActivity;
import com.learning.quiz.activity.QuizActivity;
import com.learning.quiz.activity.ResultAnalysisActivity;
import com.learning.quiz.activity.ResultListActivity;
import com.learning.quiz.adapter.ResultAnalysisAdapter;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ChapterQuizTest extends AppTestBase {

    @Test
    public void chapterDetailReadsTheChapterAndRefusesLockedOnes() throws Exception {
        login();
        ChapterDetailActivity detail = detail("1");
        // Chapter 1 has questions, so both the quiz and result buttons are shown.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btnQuiz).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btnResult).getVisibility());

        // The chapter button opens the flipbook screen, which must load the URL passed in its
        // intent. The test then fetches that URL itself to check that the served page belongs to
        // the chapter.
        click(detail, R.id.btnChapter);
        FlipWebViewActivity book = next(detail, FlipWebViewActivity.class);
        String url = book.getIntent().getStringExtra("flipbook");
        assertEquals(url, shadowOf((android.webkit.WebView) book.findViewById(R.id.webView)).getLastLoadedUrl());
        try (InputStream page = new URL(url).openStream()) {
            // The \A delimiter makes the Scanner return the whole stream as one token.
            assertTrue(new Scanner(page, "UTF-8").useDelimiter("\\A").next().contains("Cell Structure"));
        }

        // Chapter 3 has no questions, so the quiz and result buttons are hidden.
        ChapterDetailActivity empty = detail("3");
        assertEquals(View.GONE, empty.findViewById(R.id.btnQuiz).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.btnResult).getVisibility());

        // Opened directly rather than through detail(), whose wait is for description text. Here
        // the awaited sign is the refusal dialog.
        ChapterDetailActivity locked = open(ChapterDetailActivity.class, new Intent().putExtra("chapter_id", "2"));
        waitFor(() -> latestMessageDialog() instanceof androidx.appcompat.app.AlertDialog);
        androidx.appcompat.app.AlertDialog refusal = (androidx.appcompat.app.AlertDialog) latestMessageDialog();
        assertEquals("Please subscribe this standard to access this chapter.",
                ((TextView) refusal.findViewById(android.R.id.message)).getText().toString());
        // Accepting the refusal closes the chapter screen.
        refusal.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(locked::isFinishing);
    }

    @Test
    public void quizKeepsAnswersAndSubmitsThem() {
        login();
        // a chapter without questions leaves nothing to answer or submit
        QuizActivity none = open(QuizActivity.class, new Intent().putExtra("chapter_id", "3"));
        // The latest dialog at this point is the loading dialog. Waiting for it to hide means the
        // empty question list has arrived.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
        click(none, R.id.btnOptionA);
        click(none, R.id.imgNext);
        click(none, R.id.btnSubmit);
        // Submit still being enabled after the clicks shows that nothing was sent for a chapter
        // without questions.
        assertTrue(none.findViewById(R.id.btnSubmit).isEnabled());

        QuizActivity quiz = startQuiz();
        // The first question shows "1 / 3" and hides the back arrow.
        assertEquals("1 / 3", text(quiz, R.id.txtQuizProgress));
        assertEquals(View.INVISIBLE, quiz.findViewById(R.id.imgBackward).getVisibility());
        assertEquals("Nucleus", text(quiz, R.id.btnOptionB));
        click(quiz, R.id.btnOptionB);
        click(quiz, R.id.imgNext);
        assertEquals("Which of these is found only in plant cells?", text(quiz, R.id.txtQuestion));
        // Option B on question 2 has the plain background, so the answer to question 1 does not
        // carry over. The later checks show that going back and forth restores each question's own
        // choice.
        assertEquals(R.drawable.txt_question_background, background(quiz, R.id.btnOptionB));
        click(quiz, R.id.btnOptionC);
        click(quiz, R.id.imgBackward);
        assertEquals(R.drawable.txt_question_background_selector, background(quiz, R.id.btnOptionB));
        click(quiz, R.id.imgNext);
        assertEquals(R.drawable.txt_question_background_selector, background(quiz, R.id.btnOptionC));

        // the Image question: pictures in place of the text options
        click(quiz, R.id.imgNext);
        assertEquals(View.GONE, quiz.findViewById(R.id.btnOptionA).getVisibility());
        assertEquals(View.VISIBLE, quiz.findViewById(R.id.imgOptionA).getVisibility());
        // loaded() checks for Picasso's drawable, so this waits until the question picture and the
        // last option picture have downloaded.
        waitFor(() -> loaded(quiz, R.id.imgQuestion) && loaded(quiz, R.id.imgOptionD));
        // On the last question the next arrow is hidden and submit takes its place.
        assertEquals(View.INVISIBLE, quiz.findViewById(R.id.imgNext).getVisibility());
        assertEquals(View.VISIBLE, quiz.findViewById(R.id.btnSubmit).getVisibility());

        // Back during a quiz asks for confirmation. The negative button must leave the quiz open.
        quiz.onBackPressed();
        ((AlertDialog) latestMessageDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(!quiz.isFinishing());

        click(quiz, R.id.btnSubmit);
        waitFor(quiz::isFinishing);
        // Answers given: B (right) on question 1, C (wrong) on question 2, none on question 3.
        // That makes 1 of 3.
        assertEquals("Quiz submitted. You answered 1 of 3 correctly.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resultsAndAnalysisFollowTheQuizzesTaken() {
        HomePageActivity home = login();
        // The first quiz scores 1 of 3. The second (B, A, picture C) answers all three rightly.
        takeQuiz(R.id.btnOptionB, R.id.btnOptionC, 0);
        takeQuiz(R.id.btnOptionB, R.id.btnOptionA, R.id.imgOptionC);

        ResultListActivity results = open(ResultListActivity.class,
                new Intent().putExtra("chapter_id", "1").putExtra("chapter_name", "Cell Structure"));
        RecyclerView list = results.findViewById(R.id.recycler_view);
        // Both results are listed, with the 100% result above the 33% one. The 33% row shows 1 of
        // 3 as in 1/3, rounded to 33.
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("Score\n100%", text(list.getChildAt(0), R.id.txtScore));
        assertEquals("Score\n33%", text(list.getChildAt(1), R.id.txtScore));
        assertEquals("Correct Answers : 1", text(list.getChildAt(1), R.id.txtCorrectAnswer));
        assertEquals("Total Questions : 3", text(list.getChildAt(1), R.id.txtTotalQuestion));
        list.getChildAt(0).findViewById(R.id.layoutScore).performClick();
        RecyclerView answered = next(results, ResultAnalysisActivity.class).findViewById(R.id.recycler_view);
        // The 100% result's analysis has three rows, and the third row shows the picture the
        // student chose.
        waitFor(() -> answered.getChildCount() == 3 && loaded(answered.getChildAt(2), R.id.imgStudentAnswer));
        // The search runs on the result list screen. "33" keeps only the 33% row.
        search(results, "33");
        waitFor(() -> list.getChildCount() == 1 && text(list.getChildAt(0), R.id.txtScore).equals("Score\n33%"));

        list.getChildAt(0).findViewById(R.id.layoutScore).performClick();
        ResultAnalysisActivity analysis = next(results, ResultAnalysisActivity.class);
        RecyclerView rows = analysis.findViewById(R.id.recycler_view);
        waitFor(() -> rows.getChildCount() == 3);
        // Rows of the 33% result: question 1 right, question 2 wrong, question 3 not answered.
        assertEquals(R.drawable.right, icon(rows.getChildAt(0)));
        assertEquals(R.drawable.wrong, icon(rows.getChildAt(1)));
        assertEquals(R.drawable.not_answer, icon(rows.getChildAt(2)));
        assertEquals("Student Answer : Cell membrane", text(rows.getChildAt(1), R.id.txtStudentAnswer));
        assertEquals("Correct Answer : Chloroplast", text(rows.getChildAt(1), R.id.txtCorrectAnswer));
        // everyone's answers to question 2: one right, one wrong
        ProgressBar shares = rows.getChildAt(1).findViewById(R.id.progressQuiz);
        // Question 2 was answered once rightly and once wrongly across the two quizzes, so each
        // share is 1 of 2, which is 50.
        assertEquals(50, shares.getProgress());
        assertEquals(50, shares.getSecondaryProgress());
        // question 3 is an Image question: its pictures, and no answer given in this result
        assertEquals(View.VISIBLE, rows.getChildAt(2).findViewById(R.id.layoutImage).getVisibility());
        // Question 3 has one right answer, from the 100% quiz, and no wrong ones, because the 33%
        // quiz left it blank. That gives 50 and 0.
        assertEquals(50, ((ProgressBar) rows.getChildAt(2).findViewById(R.id.imgProgressQuiz)).getProgress());
        assertEquals(0, ((ProgressBar) rows.getChildAt(2).findViewById(R.id.imgProgressQuiz)).getSecondaryProgress());
        // the row of the first result's answered picture, recycled for it, shows no answer
        ResultAnalysisAdapter.MyViewHolder recycled = (ResultAnalysisAdapter.MyViewHolder) answered.getChildViewHolder(answered.getChildAt(2));
        ((ResultAnalysisAdapter) rows.getAdapter()).bindViewHolder(recycled, 2);
        // The holder still showing a picture from the 100% analysis is bound to a row without an
        // answer. Its picture must be cleared, not left over from before.
        assertNull(((ImageView) recycled.itemView.findViewById(R.id.imgStudentAnswer)).getDrawable());

        // Only question 2 mentions plant cells, so the analysis search leaves one row.
        search(analysis, "plant");
        waitFor(() -> rows.getChildCount() == 1);

        // the dashboard shows the best score
        ((android.widget.ListView) home.findViewById(R.id.left_drawer)).performItemClick(null, 0, 0);
        // Drawer item 0 reloads the dashboard. The first chapter's bar must reach 100, the best of
        // the two scores.
        LinearLayout subjects = home.findViewById(R.id.layoutHome);
        waitFor(() -> subjects.getChildCount() == 2 && progressOfFirstChapter(subjects) == 100);
    }

    /**
     * Returns -1 while the first chapter cell is not laid out yet, so waitFor keeps polling
     * instead of failing on a null view.
     */
    private static int progressOfFirstChapter(LinearLayout subjects) {
        View cells = ((RecyclerView) subjects.getChildAt(0).findViewById(R.id.lstChapter)).getChildAt(0);
        return cells == null ? -1 : ((ProgressBar) cells.findViewById(R.id.set_progress)).getProgress();
    }

    private static ChapterDetailActivity detail(String chapterId) {
        ChapterDetailActivity detail = open(ChapterDetailActivity.class,
                new Intent().putExtra("chapter_id", chapterId).putExtra("chapter_name", "Chapter"));
        // A non-empty description is taken as the sign that the chapter details have arrived.
        waitFor(() -> text(detail, R.id.txtDescription).length() > 0);
        return detail;
    }

    private static QuizActivity startQuiz() {
        ChapterDetailActivity detail = detail("1");
        click(detail, R.id.btnQuiz);
        QuizActivity quiz = next(detail, QuizActivity.class);
        // The first question's text shows that the questions have loaded before any answer is
        // clicked.
        waitFor(() -> text(quiz, R.id.txtQuestion).equals("Which part controls the activities of a cell?"));
        return quiz;
    }

    /** One quiz of chapter 1 with these answers (0: none), submitted. */
    private static void takeQuiz(int... answers) {
        // Each entry answers one question in order. The last step submits and the others move to
        // the next question. For example, (B, C, 0) clicks B, next, C, next, then submits with no
        // answer for the third question.
        QuizActivity quiz = startQuiz();
        for (int i = 0; i < answers.length; i++) {
            if (answers[i] != 0) {
                click(quiz, answers[i]);
            }
            click(quiz, i < answers.length - 1 ? R.id.imgNext : R.id.btnSubmit);
        }
        // The quiz screen closes once the submission is accepted, so the next quiz or result check
        // starts from saved data.
        waitFor(quiz::isFinishing);
    }

    private static int background(Activity activity, int id) {
        // Robolectric records the resource each drawable was created from, so a background can be
        // compared with an R.drawable id.
        return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
    }

    private static int icon(View row) {
        // Reads the right, wrong or not-answered mark of an analysis row as its drawable resource
        // id.
        return shadowOf(((ImageView) row.findViewById(R.id.imgVerify)).getDrawable()).getCreatedFromResId();
    }
}
