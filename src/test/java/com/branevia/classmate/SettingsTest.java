/*
 * Drives the dashboard's drawer in Robolectric against a server process that is started before
 * each test and stopped after it, checking the feedback form and the settings rows. Each test
 * reaches its page through drawerPage, which launches the app, waits for the dashboard, dismisses
 * the first-visit question, opens the drawer, scrolls to the item and presses it, then closes the
 * drawer at once. press taps a view by its visible text, submit taps Submit and returns the toast
 * that follows, and until steps the app in 100 ms slices for up to 15 s. The feedback test counts
 * sent requests in the log file that the server process appends to.
 */
package com.branevia.classmate;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;

import com.branevia.classmate.activities.ChangePhoneNumber;
import com.branevia.classmate.activities.DashboardActivity;
import com.branevia.classmate.google_drive.GoogleDriveBackActivity;
import com.branevia.classmate.activities.ProfileChooser;
import com.branevia.classmate.database.TableProfiles;
import com.branevia.classmate.fragments.FragmentSettings;
import com.branevia.classmate.utils.SharedPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Feedback and settings, from the dashboard's drawer. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * The application Robolectric builds for each test; preferences, the sticky broadcast and the
     * record of started activities all go through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The driver's progress lines go into a buffer that is never read, so they stay out of the
     * test output.
     */
    private final AppDriver driver = new AppDriver(new PrintStream(new ByteArrayOutputStream()));
    private TestServer server;

    @Before
    public void startServer() throws Exception {
        // null selects the server's default content; start returns only once the server accepts
        // connections.
        server = TestServer.start(null);
        // A device answers a new connectivity receiver with the sticky network state; Robolectric keeps none.
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // A count of 5 is stored before any launch, which (as TimetableTest's openTimetable
        // states) makes the app skip its help pages.
        SharedPreferences.getInstance(app).setHelpAndSuppoutCount(5);
    }

    @After
    public void stopServer() throws InterruptedException {
        driver.closeAll();
        server.stop();
    }

    /**
     * The item must be an entry of R.array.drawer_item_list. until waits up to 15 s for the
     * dashboard to be in front, and runUntil then hands it back.
     */
    private DashboardActivity drawerPage(String item) {
        driver.launch();
        until(() -> driver.current() instanceof DashboardActivity);
        DashboardActivity dashboard = driver.runUntil(DashboardActivity.class, Duration.ofSeconds(30));
        // Two seconds of app time let the dashboard's first requests finish and the rate-us dialog
        // appear before "Later" is tapped.
        driver.run(Duration.ofSeconds(2));
        driver.tap("Later"); // the rate-us question of the first visit
        DrawerLayout drawer = dashboard.findViewById(R.id.drawer_layout);
        drawer.openDrawer(Gravity.START, false);
        RecyclerView list = dashboard.findViewById(R.id.drawer_RecyclerView);
        // Scrolls to the item's index in drawer_item_list plus one: an item at index 3 brings
        // position 4 into view. An unknown item gives -1 + 1 = 0, the top of the list, and press
        // then fails unless the text is already visible.
        list.scrollToPosition(Arrays.asList(dashboard.getResources().getStringArray(R.array.drawer_item_list)).indexOf(item) + 1);
        // A short step lets the RecyclerView lay out the rows just scrolled in, so press can find
        // the text.
        driver.step(Duration.ofMillis(100));
        press(item);
        // Robolectric draws nothing, so the drawer's closing slide (run while drawing) is ended here.
        drawer.closeDrawer(Gravity.START, false);
        // Two seconds for the page the item opened, including any server call it makes.
        driver.run(Duration.ofSeconds(2));
        return dashboard;
    }

    /** Taps the visible text (in the dialog shown last, else the screen) as a finger would; starts nothing. */
    private void press(String text) {
        // The front screen's decor view is the fallback root, searched only when the last dialog
        // is gone or holds no such text.
        View root = driver.current().getWindow().getDecorView();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // A dismissed dialog is skipped, so texts left in it are never matched.
        View view = dialog != null && dialog.isShowing() ? AppDriver.find(dialog.getWindow().getDecorView(), text) : null;
        if (view == null) view = AppDriver.find(root, text);
        if (view == null) throw new AssertionError("nothing visible reads \"" + text + "\"");
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) view = (View) view.getParent();
        // The click goes to the nearest ancestor of the text that has a click listener, since the
        // listener usually sits on the row or button around the text. With no such ancestor, the
        // climb stops at the root.
        view.performClick();
        // Idling the main looper runs what the click posted to the main thread, without moving
        // time on.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private String submit() {
        // Clearing old toasts makes the wait below end only on the toast caused by this Submit;
        // otherwise an earlier toast would end it at once.
        ShadowToast.reset();
        press("Submit");
        until(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Lets the app run until the condition holds: a server's answer may take a while on a cold JVM. */
    private void until(java.util.function.BooleanSupplier condition) {
        // The deadline is wall-clock time. The loop returns when the condition holds or 15 s have
        // passed, without failing, so the caller's next assertion reports the outcome.
        for (long end = System.currentTimeMillis() + 15000; !condition.getAsBoolean()
                && System.currentTimeMillis() < end; ) driver.step(Duration.ofMillis(100));
    }

    /**
     * Each Submit must show the first check that fails: name on an empty form, then email, then
     * comment. The valid form must reach the server exactly once.
     */
    @Test
    public void feedbackTakesItsCategoriesFromTheServerChecksItsFieldsAndIsSent() throws Exception {
        DashboardActivity dashboard = drawerPage("Feedback");
        // "Suggestion" is a category from the server's answer, so its presence shows the
        // categories have loaded.
        until(() -> AppDriver.visibleTexts(driver.current()).contains("Suggestion"));
        assertTrue(AppDriver.visibleTexts(dashboard).contains("Suggestion"));
        assertEquals(dashboard.getString(R.string.feedback_name_validation), submit());
        driver.type(R.id.et_feedback_name, "Asha Rao");
        driver.type(R.id.et_feedback_email, "asha@");
        driver.type(R.id.et_feedback_number, "9876543210");
        // Name and number are now filled, so an address without a domain is the first thing
        // refused.
        assertEquals(dashboard.getString(R.string.invalid_mail), submit());
        driver.type(R.id.et_feedback_email, "asha@example.com");
        assertEquals(dashboard.getString(R.string.feedback_comment_validation), submit());
        driver.type(R.id.et_feedback_note, "More puzzles, please.");
        // Counted just before the valid Submit, so a rise of one means exactly one SubmitFeedback
        // request reached the server.
        int before = count();
        assertEquals(dashboard.getString(R.string.feedback_submitted), submit());
        assertEquals(before + 1, count());
        // After a successful send the dashboard finishes, and after one step a new dashboard
        // instance is in front.
        assertTrue(dashboard.isFinishing());
        driver.step(Duration.ofMillis(100));
        assertTrue(driver.current() instanceof DashboardActivity && driver.current() != dashboard);
    }

    /**
     * Counts occurrences of the request path in the server log. The log is split with limit -1 so
     * trailing empty pieces are kept: a log holding the path twice splits into three pieces and
     * gives 2, even when it ends with the path.
     */
    private static int count() throws Exception {
        String log = new String(Files.readAllBytes(new File("target/server.log").toPath()), StandardCharsets.UTF_8);
        return log.split("Feedback/SubmitFeedback", -1).length - 1;
    }

    /**
     * With no one signed in, both rows start ProfileChooser. key_state carries the TAG of the
     * screen the row was for.
     */
    @Test
    public void aGuestIsSentToSignInForTheRowsThatNeedIt() {
        drawerPage("Settings");
        press(app.getString(R.string.settings_change_phone_number));
        // getNextStartedActivity removes the intent it returns, so the second read sees the intent
        // from the second press.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ProfileChooser.class.getName(), next.getComponent().getClassName());
        assertEquals(ChangePhoneNumber.TAG, next.getStringExtra("key_state"));
        press(app.getString(R.string.settings_backup_restore));
        next = shadowOf(app).getNextStartedActivity();
        assertEquals(ProfileChooser.class.getName(), next.getComponent().getClassName());
        assertEquals(FragmentSettings.TAG, next.getStringExtra("key_state"));
    }

    /**
     * The session is stored before launch, so the app starts signed in and the rows open their own
     * screens.
     */
    @Test
    public void theRowsOfASignedInUserOpenTheirScreensAndKeepTheChosenTimingAndClass() throws Exception {
        SignedInUser user = SignedInUser.signUp(app, 9123400555L, "Asha");
        DashboardActivity dashboard = drawerPage("Settings");
        press(app.getString(R.string.settings_change_phone_number));
        assertEquals(ChangePhoneNumber.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        press(app.getString(R.string.settings_backup_restore));
        assertEquals(GoogleDriveBackActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        press(app.getString(R.string.settings_alert_reminder));
        // The chosen reminder is stored as seconds: 10 minutes × 60 = 600.
        press("10 minutes before");
        assertEquals(600L, SharedPreferences.getInstance(app).getSnoozeTime());
        assertTrue(AppDriver.visibleTexts(dashboard).contains("10 minutes before"));

        press(app.getString(R.string.settings_change_class));
        // the classes come from the server the first time
        until(() -> AppDriver.dialogTexts().contains("Class 7"));
        press("Class 7");
        // One step lets the dialog close and the row's text update.
        driver.step(Duration.ofMillis(100));
        assertTrue(AppDriver.visibleTexts(dashboard).contains("Class 7"));
        // Reading the profiles table directly checks that the class was saved to the signed-up
        // profile's row, not only shown.
        TableProfiles profiles = new TableProfiles();
        profiles.openDB(app);
        assertEquals("Class 7", profiles.getIndividualProfile(user.profileId).getClassStd());
        profiles.closeDB();
    }
}
