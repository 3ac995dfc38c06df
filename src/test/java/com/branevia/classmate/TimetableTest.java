package com.branevia.classmate;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.branevia.classmate.activities.CreateTimetableActivity;
import com.branevia.classmate.activities.DashboardActivity;
import com.branevia.classmate.activities.ViewTimetableActivity;
import com.branevia.classmate.adapters.TimetableAdapter;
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

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J12: the timetable, from the dashboard's tile. */
@RunWith(RobolectricTestRunner.class)
public class TimetableTest {
    private final AppDriver driver = new AppDriver(System.out);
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

    @Test
    public void explore() throws Exception {
        SignedInUser.signUp(RuntimeEnvironment.getApplication(), 9812300001L, "Asha");
        SharedPreferences.getInstance(RuntimeEnvironment.getApplication()).setHelpAndSuppoutCount(5);
        driver.launch();
        driver.runUntil(DashboardActivity.class, Duration.ofSeconds(30));
        tapCell("TimeTable");
        CreateTimetableActivity create = driver.runUntil(CreateTimetableActivity.class, Duration.ofSeconds(5));
        driver.run(Duration.ofSeconds(2));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edittext_schoolname)).setText("Green Valley School");
        dialog.findViewById(R.id.textview_city).performClick();
        driver.step(Duration.ofMillis(100));
        pickPlace(create, "Pune");
        driver.run(Duration.ofSeconds(1));
        ((Spinner) dialog.findViewById(R.id.spinner_board)).setSelection(1);
        System.out.println("   registration: " + texts(dialog.getWindow().getDecorView()));
        tapIn(dialog, "Sat");
        tapIn(dialog, "Sun");
        tapIn(dialog, "Submit");
        create = next(create, CreateTimetableActivity.class);
        driver.run(Duration.ofSeconds(1));
        driver.printScreen();
        Dialog overlay = ShadowDialog.getLatestDialog();
        if (overlay != null && overlay.isShowing()) first(overlay.getWindow().getDecorView(), ImageView.class).performClick();
        driver.step(Duration.ofMillis(100));

        // Monday: a period and a break
        driver.tap("Add period");
        TimetableAdapter.ViewHolder row = row(create, 0, 0);
        chooseSubject(row, "Mat", "Mathematics");
        setTime(row.textViewStartTime, 9, 0);
        setTime(row.textViewEndTime, 9, 45);
        driver.printScreen();
        driver.tap("Add break");
        row = row(create, 0, 1);
        chooseSubject(row, "Lunch", "Add to list");
        setTime(row.textViewEndTime, 10, 15);
        driver.printScreen();

        // Tuesday: copied from Monday, then its own subjects
        tapCell("Tuesday");
        driver.printScreen();
        driver.tap("Yes");
        driver.printScreen();
        row = row(create, 1, 0);
        chooseSubject(row, "Sci", "Science");
        row = row(create, 1, 1);
        chooseSubject(row, "Lun", "Lunch");
        driver.printScreen();

        driver.tap("View timetable");
        ViewTimetableActivity view = driver.runUntil(ViewTimetableActivity.class, Duration.ofSeconds(5));
        driver.run(Duration.ofSeconds(1));
        driver.printScreen();
    }

    /** Lets the app run until a new screen of the given class replaces the one given. */
    private <T extends Activity> T next(Activity before, Class<T> screen) {
        for (int i = 0; i < 50 && (driver.current() == before || !screen.isInstance(driver.current())); i++) {
            driver.step(Duration.ofMillis(100));
        }
        return driver.runUntil(screen, Duration.ZERO);
    }

    /** The row of the day's page (tab index) at the given position, after the list has been laid out. */
    private TimetableAdapter.ViewHolder row(CreateTimetableActivity create, int page, int position) {
        android.support.v4.app.Fragment fragment = ((android.support.v4.app.FragmentPagerAdapter) create.mViewPager.getAdapter()).getItem(page);
        System.out.println("  fragment " + fragment + " added=" + fragment.isAdded() + " pager children=" + create.mViewPager.getChildCount() + " w=" + create.mViewPager.getWidth() + " adapter=" + create.mViewPager.getAdapter().getCount() + " fm=" + create.getSupportFragmentManager().getFragments());
        RecyclerView list = fragment.getView().findViewById(R.id.recyclerview_timetable);
        driver.step(Duration.ofMillis(100));
        return (TimetableAdapter.ViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    /** Types into the row's subject field and picks the suggestion that reads the given text. */
    private void chooseSubject(TimetableAdapter.ViewHolder row, String typed, String suggestion) throws InterruptedException {
        focusWindow(driver.current());
        row.autoCompleteSubject.requestFocus();
        row.autoCompleteSubject.setText(typed);
        for (int i = 0; i < 100 && !row.autoCompleteSubject.isPopupShowing(); i++) {
            Thread.sleep(50);
            driver.step(Duration.ofMillis(100));
        }
        System.out.println("  focus=" + row.autoCompleteSubject.hasFocus() + " window=" + row.autoCompleteSubject.hasWindowFocus() + " popup=" + row.autoCompleteSubject.isPopupShowing() + " text=" + row.autoCompleteSubject.getText());
        System.out.println("  winvis=" + row.autoCompleteSubject.getWindowVisibility() + " enough=" + row.autoCompleteSubject.enoughToFilter() + " count=" + row.autoCompleteSubject.getAdapter().getCount());
        row.autoCompleteSubject.showDropDown();
        System.out.println("  after showDropDown popup=" + row.autoCompleteSubject.isPopupShowing());
        android.widget.ListAdapter adapter = row.autoCompleteSubject.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            System.out.println("  suggestion " + ((com.branevia.classmate.models.TableTimeTableDataModel) adapter.getItem(i)).getSubjectName());
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            if (suggestion.equals(((com.branevia.classmate.models.TableTimeTableDataModel) adapter.getItem(i)).getSubjectName())) {
                row.autoCompleteSubject.setListSelection(i);
                row.autoCompleteSubject.performCompletion();
                driver.step(Duration.ofMillis(100));
                System.out.println("  after completion text=" + row.autoCompleteSubject.getText());
                return;
            }
        }
        throw new AssertionError("no suggestion " + suggestion);
    }

    /** The window manager gives the screen in front the input focus, as on a device. */
    private void focusWindow(Activity activity) {
        final Object root = activity.getWindow().getDecorView().getViewRootImpl();
        if (!activity.hasWindowFocus()) {
            org.robolectric.util.ReflectionHelpers.callInstanceMethod(root, "windowFocusChanged",
                    org.robolectric.util.ReflectionHelpers.ClassParameter.from(boolean.class, true));
            driver.step(Duration.ofMillis(100));
        }
    }

    /** Taps a time field and sets the time in the picker that opens. */
    private void setTime(View field, int hour, int minute) {
        field.performClick();
        driver.step(Duration.ofMillis(100));
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        driver.step(Duration.ofMillis(100));
    }

    /** Types the place into the place picker in front and hands its answer back to the screen that asked. */
    private void pickPlace(Activity asking, String place) {
        Activity picker = driver.current();
        first(picker.getWindow().getDecorView(), EditText.class).setText(place);
        driver.tap("OK");
        ShadowActivity shadow = shadowOf(picker);
        driver.back();
        shadowOf(asking).receiveResult(picker.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        driver.step(Duration.ofMillis(100));
    }

    /** Taps the clickable view that holds the given text (the text itself has no listener). */
    private void tapCell(String text) {
        View view = AppDriver.find(driver.current().getWindow().getDecorView(), text);
        while (view != null && !view.hasOnClickListeners() && !view.isClickable()) view = (View) view.getParent();
        view.performClick();
        driver.step(Duration.ofMillis(100));
    }

    private void tapIn(Dialog dialog, String text) {
        View view = AppDriver.find(dialog.getWindow().getDecorView(), text);
        if (view == null) throw new AssertionError("nothing in the dialog reads " + text);
        view.performClick();
        driver.step(Duration.ofMillis(100));
    }

    private static List<String> texts(View root) {
        List<String> texts = new java.util.ArrayList<>();
        collectTexts(root, texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) return;
        if (view instanceof android.widget.TextView) {
            CharSequence text = ((android.widget.TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) texts.add(text.toString().trim());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectTexts(((ViewGroup) view).getChildAt(i), texts);
        }
    }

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
