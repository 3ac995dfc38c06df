/*
 * Drives the unit converter under Robolectric. Each test reaches the dashboard through an
 * AppDriver, presses the Converter tile, then reads and edits unit pages held inside two nested
 * ViewPagers. A TestServer is started before each test and stopped after it, with
 * driver.closeAll() run first. Tests read the converter-loaded flag in the SharedPreferences
 * object to check whether the unit tables were loaded, and set it to steer that load.
 */
package com.branevia.classmate;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.branevia.classmate.activities.ConverterCategoryActivity;
import com.branevia.classmate.activities.ConverterLayout;
import com.branevia.classmate.activities.DashboardActivity;
import com.branevia.classmate.utils.SharedPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The unit converter, from the dashboard's Converter tile, with the unit data shipped in assets. */
@RunWith(RobolectricTestRunner.class)
public class ConverterTest {
    /**
     * The driver's output goes into a byte array that nothing reads, so its log never reaches the
     * console.
     */
    private final AppDriver driver = new AppDriver(new PrintStream(new ByteArrayOutputStream()));
    /**
     * Preferences object from getInstance for the Robolectric application, used to preset and read
     * the converter-loaded flag.
     */
    private final SharedPreferences preferences = SharedPreferences.getInstance(RuntimeEnvironment.getApplication());
    private TestServer server;

    @Before
    public void startServer() throws Exception {
        server = TestServer.start(null);
        preferences.setHelpAndSuppoutCount(5);
    }

    @After
    public void stopServer() throws Exception {
        driver.closeAll();
        server.stop();
    }

    @Test
    public void convertsByFactorAndByFormula() {
        ConverterCategoryActivity converter = openConverter();
        // A true flag after the first visit shows that the tables were loaded from the assets.
        assertTrue(preferences.getInitConverterTabsLog());
        assertTrue(AppDriver.visibleTexts(converter).containsAll(java.util.Arrays.asList("Basic", "Science", "Length", "Temperature")));

        View page = currentUnitPage();
        // 1 km to m gives 1000.0, a conversion by factor whose formula line shows that factor.
        convert(page, "km", "m", "1");
        assertEquals("1000.0", text(page, R.id.edittext_converter_unit_value_to));
        assertEquals("m = km × 1000", text(page, R.id.textview_converter_formula));
        // The swap button exchanges the two units, so the same value 1 now converts m to km and
        // gives 0.001. The page is looked up again after the tap instead of reusing the old
        // reference.
        driver.tap(R.id.imgview_converter_suffle);
        page = currentUnitPage();
        assertEquals("0.001", text(page, R.id.edittext_converter_unit_value_to));
        // Clearing the value clears the result; a value that is no number yet leaves it empty.
        type(page, "");
        assertEquals("", text(page, R.id.edittext_converter_unit_value_to));
        type(page, "-");
        assertEquals("", text(page, R.id.edittext_converter_unit_value_to));
        // Letters are no part of a value.
        type(page, "3a");
        // 3a is read as 3, and 3 m in km is 0.003.
        assertEquals("0.003", text(page, R.id.edittext_converter_unit_value_to));

        press("Temperature");
        page = currentUnitPage();
        // Conversion by formula: 100 °C gives 100 × 9/5 + 32 = 212 °F.
        convert(page, "°C", "°F", "100");
        assertEquals("212.0", text(page, R.id.edittext_converter_unit_value_to));
        assertEquals("°F = °C × 9/5 + 32", text(page, R.id.textview_converter_formula));

        driver.tap(R.id.imgview_converter_knowledge);
        // Waits up to two seconds for a ConverterLayout to come up after the knowledge tap.
        driver.runUntil(ConverterLayout.class, Duration.ofSeconds(2));
    }

    @Test
    public void emptyTablesShowNoDataThenReloadOnTheNextVisit() {
        // The flag says loaded but the tables are empty (as after a database reset).
        preferences.saveInitConverterTabsLog(true);
        // With the flag set but the tables empty, the screen shows the no-data message and turns
        // the flag back to false.
        ConverterCategoryActivity converter = openConverter();
        assertTrue(AppDriver.visibleTexts(converter).contains("No converter data found."));
        assertFalse(preferences.getInitConverterTabsLog());

        // Back leads to the dashboard, so openConverter skips the relaunch and presses the tile
        // again. The cleared flag makes this second visit load the tables.
        driver.back();
        converter = openConverter();
        assertFalse(AppDriver.visibleTexts(converter).contains("No converter data found."));
        assertTrue(AppDriver.visibleTexts(converter).contains("Length"));
    }

    @Test
    public void dataThatLoadsWhileTheAppIsAwayIsShownOnReturn() {
        driver.launch();
        driver.runUntil(DashboardActivity.class, Duration.ofSeconds(30));
        // the first-time load is held until the user has gone to the home screen
        List<Runnable> held = new ArrayList<>();
        // Each AsyncTask is added to the held list instead of being run, so the converter's load
        // cannot finish while its screen is in front.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        press("Converter");
        ConverterCategoryActivity converter = driver.runUntil(ConverterCategoryActivity.class, Duration.ofSeconds(3));
        driver.home();
        // Passing null restores Robolectric's own executor before the held tasks run, so
        // AsyncTasks started later are not held.
        ShadowPausedAsyncTask.overrideExecutor(null);
        for (Runnable task : held) task.run();
        driver.run(Duration.ofSeconds(1));
        // The assertions read the activity captured before going home. They show that data loaded
        // in the background reached that same instance.
        driver.reopen();
        assertTrue(preferences.getInitConverterTabsLog());
        assertTrue(AppDriver.visibleTexts(converter).contains("Length"));
    }

    private ConverterCategoryActivity openConverter() {
        // The app is launched only when the dashboard is not already current; otherwise the tile
        // is pressed on the dashboard in front.
        if (!(driver.current() instanceof DashboardActivity)) {
            driver.launch();
            driver.runUntil(DashboardActivity.class, Duration.ofSeconds(30));
        }
        press("Converter");
        ConverterCategoryActivity converter = driver.runUntil(ConverterCategoryActivity.class, Duration.ofSeconds(3));
        // Two more seconds let the tables load and the tabs fill before the caller reads them.
        driver.run(Duration.ofSeconds(2));
        return converter;
    }

    /** The unit page in front: the shown category's pager, then its shown unit page. */
    private View currentUnitPage() {
        ViewPager categories = driver.current().findViewById(R.id.viewpager_category);
        View category = pageAt(categories);
        ViewPager units = category.findViewById(R.id.viewpager_sub_category);
        return pageAt(units);
    }

    private static View pageAt(ViewPager pager) {
        // Both pagers must use a FragmentPagerAdapter; any other adapter fails the cast.
        android.support.v4.app.FragmentPagerAdapter adapter = (android.support.v4.app.FragmentPagerAdapter) pager.getAdapter();
        return adapter.getItem(pager.getCurrentItem()).getView();
    }

    /** Picks the two units in the spinners, as a person would from their lists, and types the value. */
    private void convert(View page, String from, String to, String value) {
        select((Spinner) page.findViewById(R.id.spinner_converter_unit_from), from);
        select((Spinner) page.findViewById(R.id.spinner_converter_unit_to), to);
        type(page, value);
    }

    private void select(Spinner spinner, String unit) {
        // Items are matched by their toString. After the selection, the driver steps 100 ms so the
        // spinner's listener can react before the next step.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (unit.equals(spinner.getItemAtPosition(i).toString())) {
                spinner.setSelection(i);
                driver.step(Duration.ofMillis(100));
                return;
            }
        }
        // If nothing matches, the error lists every item separated by spaces, to show what the
        // spinner held.
        StringBuilder units = new StringBuilder();
        for (int i = 0; i < spinner.getCount(); i++) units.append(spinner.getItemAtPosition(i)).append(' ');
        throw new AssertionError("no unit " + unit + " among " + units);
    }

    private void type(View page, String value) {
        driver.type((EditText) page.findViewById(R.id.edittext_converter_unit_value_from), value);
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** Taps the view that reads the text, or the nearest parent that takes taps (tiles, tabs). */
    private void press(String text) {
        View view = AppDriver.find(driver.current().getWindow().getDecorView(), text);
        if (view == null) throw new AssertionError("nothing visible reads \"" + text + "\"");
        while (!view.hasOnClickListeners() && !view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
        // The 100 ms step lets the click's work, such as a tab switch or an activity start,
        // proceed before the caller goes on.
        driver.step(Duration.ofMillis(100));
    }
}
