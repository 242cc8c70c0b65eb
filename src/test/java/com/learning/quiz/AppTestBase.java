package com.learning.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.learning.quiz.activity.HomePageActivity;
import com.learning.quiz.activity.LoginActivity;
import com.learning.quiz.customizeComponent.EdittextSpinner;

import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import quizserver.QuizServer;

/** Runs the app against the web service of stubs/server, reset to its seed before each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static final String SEED_MOBILE = "9876543210";
    protected static final String SEED_PASSWORD = "asha@123";
    protected static QuizServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        if (server == null) {
            server = new QuizServer(0);
            System.setProperty("quiz.api", "http://127.0.0.1:" + server.port());
        }
    }

    @Before
    public void resetServer() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        server.reset();
    }

    /**
     * Runs the main looper until the condition holds, for ten seconds at most. The looper's clock
     * moves with the real one, so that timeouts of the network libraries keep their length.
     */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("condition not reached in time", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits for the next screen that this one starts and opens it. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertTrue(started[0].getComponent().getClassName(), started[0].getComponent().getClassName().equals(type.getName()));
        return open(type, started[0]);
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** The text shown by the view with this id in an activity or a row. */
    protected static String text(Object parent, int id) {
        View view = parent instanceof Activity ? ((Activity) parent).findViewById(id) : ((View) parent).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    /** Types into the search box of a list screen's toolbar. */
    protected static void search(Activity activity, String query) {
        ((SearchView) ((Toolbar) activity.findViewById(R.id.my_awesome_toolbar)).getMenu()
                .findItem(R.id.action_search).getActionView()).setQuery(query, false);
    }

    /** Whether Picasso has put its picture into the image view with this id. */
    protected static boolean loaded(Activity activity, int id) {
        return loaded(activity.getWindow().getDecorView(), id);
    }

    protected static boolean loaded(View parent, int id) {
        Object image = ((ImageView) parent.findViewById(id)).getDrawable();
        return image != null && image.getClass().getSimpleName().equals("PicassoDrawable");
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertTrue(view.performClick());
    }

    /** Taps a drop-down field and picks the entry with this text from the whole list it shows. */
    protected static void pick(Activity activity, int id, String text) {
        EdittextSpinner spinner = activity.findViewById(id);
        waitFor(() -> spinner.getAdapter() != null && spinner.getAdapter().getCount() > 0);
        assertTrue(spinner.performClick());
        assertTrue(spinner.isPopupShowing());
        int index = 0;
        while (!spinner.getAdapter().getItem(index).toString().equals(text)) {
            index++;
        }
        ListPopupWindow popup = ReflectionHelpers.getField(spinner, "mPopup");
        popup.getListView().performItemClick(new View(activity), index, index);
        assertEquals(text, spinner.getText().toString());
    }

    /** The message of the newest message dialog that shows after before; the dialog is then closed. */
    protected static String dialogMessage(Dialog before) {
        Dialog[] found = new Dialog[1];
        waitFor(() -> (found[0] = latestMessageDialog()) != null && found[0] != before);
        String message = found[0] instanceof AlertDialog ? shadowOf((AlertDialog) found[0]).getMessage().toString()
                : ((TextView) found[0].findViewById(android.R.id.message)).getText().toString();
        found[0].dismiss();
        return message;
    }

    protected static Dialog latestMessageDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && !(shown.get(i) instanceof ProgressDialog)) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** Logs the seed student in through the login screen and opens the home screen. */
    protected static HomePageActivity login() {
        return login(SEED_MOBILE, SEED_PASSWORD);
    }

    protected static HomePageActivity login(String username, String password) {
        LoginActivity login = open(LoginActivity.class, new Intent());
        type(login, R.id.edt_username, username);
        type(login, R.id.edt_password, password);
        click(login, R.id.activity_main_btn_login);
        return next(login, HomePageActivity.class);
    }
}
