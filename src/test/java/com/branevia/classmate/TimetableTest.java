/*
 * Builds and checks a timetable in Robolectric against the test server, which is started fresh for
 * each test. openTimetable skips the help pages, launches to the dashboard, taps the TimeTable
 * tile and waits for the create screen. That screen's window is then made visible and focused so
 * that subject dropdowns can open. Rows on each day's page are reached through the ViewPager's
 * fragments and their RecyclerView view holders. chooseSubject types into a row's field and clicks
 * an item in its suggestion popup, and setTime sets a row's time through the TimePickerDialog the
 * field opens. Results are checked in toasts, on screen and in the profiles table read directly.
 */
package com.branevia.classmate;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.Spinner;

import com.branevia.classmate.activities.CreateTimetableActivity;
import com.branevia.classmate.activities.DashboardActivity;
import com.branevia.classmate.activities.ViewTimetableActivity;
import com.branevia.classmate.adapters.TimetableAdapter;
import com.branevia.classmate.database.TableProfiles;
import com.branevia.classmate.models.ProfileDetailsDataModel;
import com.branevia.classmate.models.TableTimeTableDataModel;
import com.branevia.classmate.utils.SharedPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The timetable, from the dashboard's TimeTable tile, against the server. */
@RunWith(RobolectricTestRunner.class)
public class TimetableTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AppDriver driver = new AppDriver(new PrintStream(new ByteArrayOutputStream()));
    private TestServer server;

    @Before
    public void startServer() throws Exception {
        server = TestServer.start(null);
    }

    @After
    public void stopServer() throws Exception {
        driver.closeAll();
        server.stop();
    }

    /**
     * A first visit: school details through the dialog, then Monday's periods, then Tuesday copied
     * from Monday, then the week view.
     */
    @Test
    public void createTwoDaysOfPeriodsThenViewTheWeek() throws Exception {
        // The new profile has no school details, so the create screen opens with the first-visit
        // dialog handled below.
        SignedInUser user = SignedInUser.signUp(app, 9812300001L, "Asha");
        CreateTimetableActivity create = openTimetable();

        // First visit: school, city (place picker), board and weekly off, saved through the server
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edittext_schoolname)).setText("Green Valley School");
        // The city field opens a place picker screen; pickPlace fills it and hands its result back
        // by hand.
        dialog.findViewById(R.id.textview_city).performClick();
        driver.step(Duration.ofMillis(100));
        pickPlace(create, "Pune");
        ((Spinner) dialog.findViewById(R.id.spinner_board)).setSelection(1);
        // Sat and Sun are marked as weekly off days, so no Saturday tab appears after Submit.
        tapIn(dialog, "Sat");
        tapIn(dialog, "Sun");
        tapIn(dialog, "Submit");
        // Submit sends the details to the server, and a new create screen replaces this one; next
        // waits for it.
        create = next(create, CreateTimetableActivity.class);
        ProfileDetailsDataModel.ProfilesDetailsHolder profile = schoolOf(user.profileId);
        assertEquals("Green Valley School", profile.getSchoolName());
        // The place text typed in the picker is stored as the city.
        assertEquals("Pune", profile.getCityID());
        // Index 1 of the board spinner is stored as CBSE.
        assertEquals("CBSE", profile.getBoardName());
        List<String> tabs = AppDriver.visibleTexts(create);
        assertTrue(tabs.contains("Friday"));
        assertFalse(tabs.contains("Saturday"));

        // Monday: a period with a subject from the server's list, then a break added to the list
        driver.tap("Add period");
        // Page 0 is Monday and position 0 its first row; "Mat" is typed and "Mathematics" picked
        // from the server's subjects.
        chooseSubject(create, 0, 0, "Mat", "Mathematics");
        setTime(row(create, 0, 0).textViewStartTime, 9, 0);
        setTime(row(create, 0, 0).textViewEndTime, 9, 45);
        driver.tap("Add break");
        // "Add to list" adds the typed "Lunch" as a new subject, which Tuesday later finds by
        // typing "Lun".
        chooseSubject(create, 0, 1, "Lunch", "Add to list");
        // Only the end is set: the week view shows the break as 09:45 AM - 10:15 AM, so its start
        // follows the previous period's end.
        setTime(row(create, 0, 1).textViewEndTime, 10, 15);

        // Tuesday: Monday's periods copied over, then a subject of its own
        tapTab("Tuesday");
        // Opening Tuesday asks whether to copy Monday's periods; after Yes, its rows get their own
        // subjects.
        driver.tap("Yes");
        chooseSubject(create, 1, 0, "Sci", "Science");
        chooseSubject(create, 1, 1, "Lun", "Lunch");

        driver.tap("View timetable");
        ViewTimetableActivity view = next(create, ViewTimetableActivity.class);
        List<String> grid = AppDriver.visibleTexts(view);
        // Times are shown in 12-hour form, with days and subjects as written in the week view.
        assertTrue(grid.toString(), grid.containsAll(java.util.Arrays.asList("Monday", "Tuesday", "Friday",
                "MATHEMATICS", "SCIENCE", "LUNCH", "09:00 AM - 09:45 AM", "09:45 AM - 10:15 AM")));
        assertFalse(grid.contains("Saturday"));
        // the periods lie under the day names, as wide as they are
        android.view.ViewGroup week = view.findViewById(R.id.lin_my_timetable);
        assertEquals(week.getChildAt(0).getWidth(), week.getChildAt(1).getWidth());
        assertTrue(week.getChildAt(1).getTop() >= week.getChildAt(0).getBottom());
    }

    /**
     * Checks each refusal: an empty timetable, a row without a subject, times out of order, an
     * overlap and a missing end time.
     */
    @Test
    public void rowsRefuseEmptySubjectsAndTimesOutOfOrder() throws Exception {
        SignedInUser user = SignedInUser.signUp(app, 9812300002L, "Ravi");
        TableProfiles profiles = new TableProfiles();
        profiles.openDB(app);
        // School details are written straight into the profiles table, so no first-visit dialog
        // appears.
        profiles.updateCityNSchoolName(user.profileId, "Pune", "Green Valley School", "Maharashtra", "CBSE");
        profiles.closeDB();
        CreateTimetableActivity create = openTimetable();

        driver.tap("View timetable");
        assertEquals("You have not created a timetable yet.", ShadowToast.getTextOfLatestToast());

        driver.tap("Add period");
        // The second tap is refused while the first row has no subject, leaving one row.
        driver.tap("Add period");
        assertEquals("Please enter the subject.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, rowCount(create, 0));

        chooseSubject(create, 0, 0, "Eng", "English");
        setTime(row(create, 0, 0).textViewStartTime, 10, 0);
        // An end of 9:30 before the 10:00 start is refused, and the field keeps its "End time"
        // placeholder.
        setTime(row(create, 0, 0).textViewEndTime, 9, 30);
        assertEquals("The end time must be after the start time.", ShadowToast.getTextOfLatestToast());
        assertEquals("End time", row(create, 0, 0).textViewEndTime.getText().toString());
        setTime(row(create, 0, 0).textViewEndTime, 10, 40);
        // With the period at 10:00–10:40, a start of 11:00 would pass the end, so the start stays
        // 10:00 AM.
        setTime(row(create, 0, 0).textViewStartTime, 11, 0);
        assertEquals("The start time must be before the end time.", ShadowToast.getTextOfLatestToast());
        assertEquals("10:00 AM", row(create, 0, 0).textViewStartTime.getText().toString());

        driver.tap("Add period");
        chooseSubject(create, 0, 1, "Hin", "Hindi");
        // 10:30 lies inside the previous period, 10:00–10:40, so the second row's start is
        // refused.
        setTime(row(create, 0, 1).textViewStartTime, 10, 30);
        assertEquals("The start time overlaps the previous period.", ShadowToast.getTextOfLatestToast());
        // Adding a period while the second row has no end time is refused, leaving two rows.
        driver.tap("Add period");
        assertEquals("Please select the end time.", ShadowToast.getTextOfLatestToast());
        assertEquals(2, rowCount(create, 0));
    }

    /** Skips the help pages, opens the dashboard and taps the TimeTable tile: no timetable yet, so the create screen. */
    private CreateTimetableActivity openTimetable() {
        // A help count of 5 skips the help pages, as in the other tests.
        SharedPreferences.getInstance(app).setHelpAndSuppoutCount(5);
        driver.launch();
        driver.runUntil(DashboardActivity.class, Duration.ofSeconds(30));
        // The tile's text has no listener of its own, so tapHolder climbs to the tile.
        tapHolder(AppDriver.find(driver.current().getWindow().getDecorView(), "TimeTable"));
        CreateTimetableActivity create = driver.runUntil(CreateTimetableActivity.class, Duration.ofSeconds(5));
        // One second for the screen's server calls before its window is shown and focused.
        driver.run(Duration.ofSeconds(1));
        showWindow(create);
        return create;
    }

    /**
     * Reads the school, city and board saved for the profile.
     */
    private ProfileDetailsDataModel.ProfilesDetailsHolder schoolOf(String profileId) {
        TableProfiles profiles = new TableProfiles();
        profiles.openDB(app);
        ProfileDetailsDataModel.ProfilesDetailsHolder holder = profiles.getCityNSchoolName(profileId);
        profiles.closeDB();
        return holder;
    }

    /** Lets the app run until a new screen of the given class has replaced the one given. */
    private <T extends Activity> T next(Activity before, Class<T> screen) {
        // Waits up to 50 × 100 ms = 5 s for the front screen to be of the class and not the same
        // instance. A new instance of the same class also counts, as when Submit replaces the
        // create screen.
        for (int i = 0; i < 50 && (driver.current() == before || !screen.isInstance(driver.current())); i++) {
            driver.step(Duration.ofMillis(100));
        }
        // With a zero limit, runUntil only hands back the screen already in front.
        T found = driver.runUntil(screen, Duration.ZERO);
        driver.run(Duration.ofMillis(500));
        showWindow(found);
        return found;
    }

    private RecyclerView list(CreateTimetableActivity create, int page) {
        // The page's fragment is taken from the adapter's getItem, and its view must already
        // exist.
        Fragment fragment = ((FragmentPagerAdapter) create.mViewPager.getAdapter()).getItem(page);
        return fragment.getView().findViewById(R.id.recyclerview_timetable);
    }

    private int rowCount(CreateTimetableActivity create, int page) {
        return list(create, page).getAdapter().getItemCount();
    }

    /** The row shown at the given position of the day's page (tab index). */
    private TimetableAdapter.ViewHolder row(CreateTimetableActivity create, int page, int position) {
        // One step first lets pending layout place the row, since findViewHolderForAdapterPosition
        // gives null for a row not laid out.
        driver.step(Duration.ofMillis(100));
        return (TimetableAdapter.ViewHolder) list(create, page).findViewHolderForAdapterPosition(position);
    }

    /** Types into the row's subject field and taps the suggestion in the dropdown that reads the given text. */
    private void chooseSubject(CreateTimetableActivity create, int page, int position, String typed, String suggestion) {
        TimetableAdapter.ViewHolder row = row(create, page, position);
        // The field is focused before the text goes in, because the dropdown opens only in a
        // focused field of a visible window.
        row.autoCompleteSubject.requestFocus();
        row.autoCompleteSubject.setText(typed);
        // Gives the filtered suggestions up to 20 × 100 ms = 2 s to show.
        for (int i = 0; i < 20 && !row.autoCompleteSubject.isPopupShowing(); i++) driver.step(Duration.ofMillis(100));
        assertTrue("no suggestions for " + typed, row.autoCompleteSubject.isPopupShowing());
        ListAdapter suggestions = row.autoCompleteSubject.getAdapter();
        for (int i = 0; i < suggestions.getCount(); i++) {
            // The suggestion must equal the subject name exactly; the first match is clicked.
            if (suggestion.equals(((TableTimeTableDataModel) suggestions.getItem(i)).getSubjectName())) {
                tapSuggestion(row.autoCompleteSubject, i);
                driver.step(Duration.ofMillis(100));
                return;
            }
        }
        throw new AssertionError("no suggestion " + suggestion);
    }

    private static void tapSuggestion(android.widget.AutoCompleteTextView field, int position) {
        try {
            // The popup is AutoCompleteTextView's private mPopup field. performItemClick on it
            // runs the same item-click handling a tap on that row would.
            java.lang.reflect.Field popup = android.widget.AutoCompleteTextView.class.getDeclaredField("mPopup");
            popup.setAccessible(true);
            ((android.widget.ListPopupWindow) popup.get(field)).performItemClick(position);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Taps a time field and sets the time in the picker that opens. */
    private void setTime(View field, int hour, int minute) {
        field.performClick();
        driver.step(Duration.ofMillis(100));
        // The latest dialog must be the time picker this field opened; any other dialog makes the
        // cast fail.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // updateTime takes a 24-hour hour, and the positive button hands the time to the app as a
        // tap on OK would.
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        driver.step(Duration.ofMillis(100));
    }

    /** Types the place into the place picker in front and hands its answer back to the screen that asked. */
    private void pickPlace(Activity asking, String place) {
        // After the city tap, the place picker is the screen in front.
        Activity picker = driver.current();
        // The picker's first EditText, in depth-first order, takes the place.
        first(picker.getWindow().getDecorView(), EditText.class).setText(place);
        driver.tap("OK");
        ShadowActivity shadow = shadowOf(picker);
        // Back closes the picker. The result code and intent it set are read from its shadow and
        // delivered to the asking screen by receiveResult, matched by the picker's starting
        // intent.
        driver.back();
        shadowOf(asking).receiveResult(picker.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        driver.run(Duration.ofSeconds(1));
    }

    private void tapTab(String day) {
        tapHolder(AppDriver.find(driver.current().getWindow().getDecorView(), day));
    }

    /** Taps the clickable view that holds the given view (a tile's or a tab's text has no listener of its own). */
    private void tapHolder(View view) {
        while (view != null && !view.hasOnClickListeners() && !view.isClickable()) view = (View) view.getParent();
        // The climb stops at the first view that has a listener or is marked clickable.
        view.performClick();
        driver.step(Duration.ofMillis(100));
    }

    private void tapIn(Dialog dialog, String text) {
        // The dialog's texts are clicked directly, without climbing, so each must sit on the
        // clickable view itself.
        View view = AppDriver.find(dialog.getWindow().getDecorView(), text);
        if (view == null) throw new AssertionError("nothing in the dialog reads " + text);
        view.performClick();
        driver.step(Duration.ofMillis(100));
    }

    /**
     * The window manager shows the screen in front and gives it the input focus, as on a device (a
     * subject's dropdown opens only in a visible, focused window).
     */
    private void showWindow(Activity activity) {
        // The window's view root is reached through ReflectionHelpers, because its visibility and
        // focus methods are not public.
        Object root = activity.getWindow().getDecorView().getViewRootImpl();
        // Visibility is dispatched only when the window is not already visible, so a shown window
        // is left alone.
        if (activity.getWindow().getDecorView().getWindowVisibility() != View.VISIBLE) {
            ReflectionHelpers.callInstanceMethod(root, "dispatchAppVisibility",
                    ReflectionHelpers.ClassParameter.from(boolean.class, true));
        }
        // Focus is granted the same way, only when the window lacks it.
        if (!activity.hasWindowFocus()) {
            ReflectionHelpers.callInstanceMethod(root, "windowFocusChanged",
                    ReflectionHelpers.ClassParameter.from(boolean.class, true));
        }
        driver.step(Duration.ofMillis(100));
    }

    /**
     * Searches depth-first, parent before children, and returns null when no view of the type
     * exists.
     */
    private static <T extends View> T first(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = first(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
