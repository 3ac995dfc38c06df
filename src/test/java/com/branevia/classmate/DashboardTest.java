/*
 * Checks the dashboard under Robolectric. Each test goes through dashboard(), which launches the
 * app, waits for DashboardActivity and dismisses the first-visit rate-us question. Tiles are
 * checked by the Intent each press records with the Robolectric application, and drawer items by
 * the fragment in the framelayout_holder container and the back-stack size. Tidbits are checked by
 * the share chooser, the engagement SDK's recorded events and request counts in the test server's
 * log file. A TestServer and a sticky connectivity broadcast are set up before each test, and the
 * driver's closeAll runs before the server stops.
 */
package com.branevia.classmate;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;

import com.branevia.classmate.activities.ActivityClassmateNotebook;
import com.branevia.classmate.activities.ActivityCreateNotebook;
import com.branevia.classmate.activities.ActivityShopNotebook;
import com.branevia.classmate.activities.CareerExplorerActivity;
import com.branevia.classmate.activities.ConverterCategoryActivity;
import com.branevia.classmate.activities.DashboardActivity;
import com.branevia.classmate.activities.FunZoneActivity;
import com.branevia.classmate.activities.IUnityActivity;
import com.branevia.classmate.activities.MyTimetableActivity;
import com.branevia.classmate.activities.ProfileChooser;
import com.branevia.classmate.activities.QuizCornerActivity;
import com.branevia.classmate.activities.SchedulerActivity;
import com.branevia.classmate.activities.SpellbeeAudioActivity;
import com.branevia.classmate.activities.SubjectFundasChooseClassActivity;
import com.branevia.classmate.constants.WSConstant;
import com.branevia.classmate.fragments.AboutUsFragment;
import com.branevia.classmate.fragments.DashboardFragment;
import com.branevia.classmate.fragments.FeedbackFragment;
import com.branevia.classmate.fragments.FragmentSettings;
import com.branevia.classmate.fragments.HelpandSupport;
import com.branevia.classmate.fragments.MyClassmateAppFragment;
import com.branevia.classmate.fragments.PrivacyPolicy;
import com.branevia.classmate.fragments.TermsAndConditionFragment;
import com.branevia.classmate.puzzle.PuzzleGridActivity;
import com.branevia.classmate.selfi.UncoverAnimation;
import com.branevia.classmate.utils.SharedPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The dashboard's tiles, its tidbits carousel, and its drawer with the pages it opens. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The driver's output goes into a byte array that nothing reads.
     */
    private final AppDriver driver = new AppDriver(new PrintStream(new ByteArrayOutputStream()));
    private TestServer server;

    @Before
    public void startServer() throws Exception {
        server = TestServer.start(null);
        // A device answers a new connectivity receiver with the sticky network state; Robolectric keeps none.
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        SharedPreferences.getInstance(app).setHelpAndSuppoutCount(5);
    }

    @After
    public void stopServer() throws InterruptedException {
        driver.closeAll();
        server.stop();
    }

    private DashboardActivity dashboard() {
        // until polls up to 15 seconds for the dashboard to be current, ahead of runUntil's own
        // 30-second wait. The two-second run lets the rate-us dialog appear before Later is
        // tapped.
        driver.launch();
        until(() -> driver.current() instanceof DashboardActivity);
        DashboardActivity dashboard = driver.runUntil(DashboardActivity.class, Duration.ofSeconds(30));
        driver.run(Duration.ofSeconds(2));
        driver.tap("Later"); // the rate-us question of the first visit
        return dashboard;
    }

    /** Taps the visible text as a finger would: the nearest view that takes the tap gets it. */
    private static void press(View root, String text) {
        // This press climbs only while a view has no click listener and ignores isClickable. It
        // does not step the driver, so callers step or idle afterwards.
        View view = AppDriver.find(root, text);
        if (view == null) throw new AssertionError("nothing visible reads \"" + text + "\"");
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
    }

    private Fragment page(DashboardActivity dashboard) {
        // The fragment in framelayout_holder is the page the drawer and Back assertions compare
        // against.
        return dashboard.getSupportFragmentManager().findFragmentById(R.id.framelayout_holder);
    }

    private void drawerItem(DashboardActivity dashboard, String item) {
        DrawerLayout drawer = dashboard.findViewById(R.id.drawer_layout);
        drawer.openDrawer(Gravity.START, false);
        RecyclerView list = dashboard.findViewById(R.id.drawer_RecyclerView);
        // Scrolls to the item's index in drawer_item_list plus one. For a name missing from that
        // array, indexOf gives -1, so the list scrolls to position 0.
        list.scrollToPosition(Arrays.asList(dashboard.getResources().getStringArray(R.array.drawer_item_list)).indexOf(item) + 1);
        driver.step(Duration.ofMillis(100));
        press(dashboard.getWindow().getDecorView(), item);
        // Robolectric draws nothing, so the drawer's closing slide (run while drawing) is ended here.
        drawer.closeDrawer(Gravity.START, false);
        // One second lets the chosen page or activity start before the caller checks it.
        driver.run(Duration.ofSeconds(1));
    }

    private static int count(String text, String part) {
        int n = 0;
        // The search resumes one character after each hit, so overlapping matches count:
        // count("aaa", "aa") is 2.
        for (int i = text.indexOf(part); i >= 0; i = text.indexOf(part, i + 1)) n++;
        return n;
    }

    private static String serverLog() throws Exception {
        // The path is relative, so it resolves against the JVM's working directory.
        return new String(Files.readAllBytes(new File("target/server.log").toPath()), StandardCharsets.UTF_8);
    }

    /** Lets the app run until the condition holds: a server's answer may take a while on a cold JVM. */
    private void until(java.util.function.BooleanSupplier condition) {
        // The condition is checked before each 100 ms step against a wall-clock deadline of 15
        // seconds. When time runs out the method just returns, so the caller's next assertion
        // reports the failure.
        for (long end = System.currentTimeMillis() + 15000; !condition.getAsBoolean()
                && System.currentTimeMillis() < end; ) driver.step(Duration.ofMillis(100));
    }

    @Test
    public void eachTileOpensItsScreenAndGuestsAreSentToSignInForLoginOnlyTiles() {
        DashboardActivity dashboard = dashboard();
        GridView grid = dashboard.findViewById(R.id.gridView_dashboard);
        String[] titles = dashboard.getResources().getStringArray(R.array.list_dashboard_titles);
        Object[][] expected = {
                {"Subject Fundas", SubjectFundasChooseClassActivity.class}, {"Converter", ConverterCategoryActivity.class},
                {"Career Explorer", CareerExplorerActivity.class}, {"TimeTable", MyTimetableActivity.TAG},
                {"FunZone", FunZoneActivity.class}, {"QuiZone", QuizCornerActivity.TAG},
                {"Spelling Challenge", SpellbeeAudioActivity.TAG}, {"Scheduler", SchedulerActivity.TAG},
                {"UnCover", UncoverAnimation.TAG}, {"NotebookHome", ActivityClassmateNotebook.class},
                {"BuyProduct", ActivityShopNotebook.class}, {"Customize Notebook", ActivityCreateNotebook.class},
                {"3D Coloring", IUnityActivity.class}, {"Virtual Tracing", IUnityActivity.class},
                {"Jigsaw", PuzzleGridActivity.class}};
        // Only the counts are compared here; each title is then found on screen by press, which
        // fails when no visible text matches.
        assertEquals(titles.length, expected.length);
        for (Object[] tile : expected) {
            String title = (String) tile[0];
            // Scrolls the grid to the tile so it is laid out before press searches for its title.
            grid.setSelection(Arrays.asList(titles).indexOf(title));
            driver.step(Duration.ofMillis(100));
            press(grid, title);
            // A String entry marks a tile that needs sign-in and holds the TAG expected in
            // key_state. A Class entry is the activity the tile opens directly.
            if (tile[1] instanceof String) {
                // a guest is asked to sign in first; OK goes to the chooser, which returns to the tile's screen
                AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
                assertTrue(title, dialog.isShowing());
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                // Idling the main looper runs the work posted by the OK click, so the
                // ProfileChooser start is recorded.
                shadowOf(android.os.Looper.getMainLooper()).idle();
                // getNextStartedActivity takes the recorded Intent off the queue, so each tile
                // reads only the start its own press caused.
                Intent next = shadowOf(app).getNextStartedActivity();
                assertEquals(title, ProfileChooser.class.getName(), next.getComponent().getClassName());
                assertEquals(title, tile[1], next.getStringExtra("key_state"));
            } else {
                Intent next = shadowOf(app).getNextStartedActivity();
                assertNotNull(title, next);
                assertEquals(title, ((Class<?>) tile[1]).getName(), next.getComponent().getClassName());
                // 3D Coloring and Virtual Tracing both open IUnityActivity; Virtual Tracing is
                // told apart by its Unity extra of "1".
                if (title.equals("Virtual Tracing")) assertEquals("1", next.getStringExtra("Unity"));
            }
        }
    }

    @Test
    public void theDrawerOpensItsPagesAndBackReturnsToTheHomePage() {
        DashboardActivity dashboard = dashboard();
        Object[][] pages = {
                {"Feedback", FeedbackFragment.class}, {"Settings", FragmentSettings.class},
                {"My Classmate app", MyClassmateAppFragment.class}, {"Help", HelpandSupport.class},
                {"Terms and conditions", TermsAndConditionFragment.class}, {"Privacy policy", PrivacyPolicy.class},
                {"About us", AboutUsFragment.class}};
        for (Object[] item : pages) {
            drawerItem(dashboard, (String) item[0]);
            assertEquals(item[1], page(dashboard).getClass());
            assertTrue(AppDriver.visibleTexts(dashboard).contains(item[0]));
            // Both pages hold a pager with a Next button; one Next must move
            // helpAndSupportViewPager to page 1.
            if (item[1] == MyClassmateAppFragment.class || item[1] == HelpandSupport.class) {
                press(page(dashboard).getView(), "Next");
                driver.step(Duration.ofMillis(100));
                assertEquals(1, ((android.support.v4.view.ViewPager) dashboard.findViewById(R.id.helpandSupportViewPager)).getCurrentItem());
            }
            if (item[1] == TermsAndConditionFragment.class || item[1] == PrivacyPolicy.class) {
                WebView web = findWebView(page(dashboard).getView());
                // Each web page must have loaded its address from WSConstant.
                assertEquals(item[1] == PrivacyPolicy.class ? WSConstant.URL_PRIVACY_POLICY
                        : WSConstant.URL_TERMS_AND_CONDITIONS, shadowOf(web).getLastLoadedUrl());
            }
            driver.back();
            // After Back, the activity must still be running, with the home fragment in place and
            // one back-stack entry. Visiting the seven pages in turn must therefore not grow the
            // stack.
            assertFalse(item[0] + ": Back left the app", dashboard.isFinishing());
            assertEquals(DashboardFragment.class, page(dashboard).getClass());
            assertEquals(1, dashboard.getSupportFragmentManager().getBackStackEntryCount());
        }
        // Back with the drawer open over a page only closes the drawer
        drawerItem(dashboard, "Settings");
        ((DrawerLayout) dashboard.findViewById(R.id.drawer_layout)).openDrawer(Gravity.START, false);
        // With the drawer open, Back must only close the drawer and leave Settings in place. A
        // second Back after the drawer is shut returns to the home page.
        driver.back();
        assertEquals(FragmentSettings.class, page(dashboard).getClass());
        ((DrawerLayout) dashboard.findViewById(R.id.drawer_layout)).closeDrawer(Gravity.START, false);
        driver.back();
        assertEquals(DashboardFragment.class, page(dashboard).getClass());

        // This drawer item starts an activity instead of swapping the page, and Back returns to
        // the dashboard.
        drawerItem(dashboard, "Customize notebook");
        assertEquals(ActivityCreateNotebook.class, driver.current().getClass());
        driver.back();
        drawerItem(dashboard, "Share app");
        // Share app and Home both leave the home fragment in the holder.
        assertEquals(DashboardFragment.class, page(dashboard).getClass());
        drawerItem(dashboard, "Home");
        assertEquals(DashboardFragment.class, page(dashboard).getClass());
        // Back on the home page leaves the app
        dashboard.onBackPressed();
        // Called on the activity directly, Back on the home page with an empty drawer must finish
        // the dashboard.
        assertTrue(dashboard.isFinishing());
    }

    private static WebView findWebView(View view) {
        // Depth-first search in child order. It returns the first WebView found, or null when the
        // tree holds none.
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void aSharedTidbitGoesOutWithItsLinkAndTheOpenedLinkShowsIt() {
        // Recorded events are cleared first, so the ShareTitbits check sees only events from this
        // test.
        com.quadavan.QuadaVan.getBKInstance().clearRecordedEvents();
        DashboardActivity dashboard = dashboard();
        // Tidbits come from the test server, so the test waits for the card's text before pressing
        // it.
        until(() -> AppDriver.visibleTexts(driver.current()).contains("Space fact"));
        press(dashboard.findViewById(R.id.overlap_pager_dashboard_tidbits), "Space fact");
        driver.run(Duration.ofSeconds(1));
        dashboard.findViewById(R.id.imgview_tidbitdetail_share).performClick();
        // Idling the main looper lets the share click's posted work start the chooser before it is
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual share Intent in EXTRA_INTENT; that Intent must carry a
        // stream attachment besides its text.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));
        // The short link is taken from the shared text. The matched group is reused below as the
        // address a device would open.
        java.util.regex.Matcher link = java.util.regex.Pattern.compile("classmate\\.app\\.goo\\.gl/\\w+")
                .matcher(share.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT), link.find());
        boolean recorded = false;
        for (com.quadavan.QuadaVan.RecordedEvent event : com.quadavan.QuadaVan.getBKInstance().getRecordedEvents()) {
            recorded |= event.getName().equals("ShareTitbits");
        }
        assertTrue(recorded);

        // the link opened on a device: the dashboard is handed it and shows the tidbit
        driver.closeAll();
        app.startActivity(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("https://" + link.group()), app,
                DashboardActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        driver.step(Duration.ofMillis(100));
        dashboard = driver.runUntil(DashboardActivity.class, Duration.ofSeconds(5));
        driver.run(Duration.ofSeconds(2));
        // The opened link must leave the same state as tapping the card: the bottom sheet expanded
        // and the details pager at item 1.
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, ((DashboardFragment) page(dashboard)).behavior.getState());
        assertEquals(1, ((android.support.v4.view.ViewPager) dashboard.findViewById(R.id.pager_tidbits_details)).getCurrentItem());
    }

    @Test
    public void tidbitsAreFetchedOnceADayShownAndOpened() throws Exception {
        // The baseline is read first, so only requests made during this test are compared against
        // it.
        int fetches = count(serverLog(), "/api/tidbits/Tidbits");
        DashboardActivity dashboard = dashboard();
        until(() -> AppDriver.visibleTexts(driver.current()).contains("Space fact"));
        List<String> texts = AppDriver.visibleTexts(dashboard);
        assertTrue(texts.toString(), texts.contains("Did you know?") && texts.contains("Space fact"));
        assertEquals(fetches + 1, count(serverLog(), "/api/tidbits/Tidbits"));
        // A saved time above zero shows that the fetch was stored for the same-day check below.
        assertTrue(SharedPreferences.getInstance(app).getSavedTime() > 0);

        press(dashboard.findViewById(R.id.overlap_pager_dashboard_tidbits), "Space fact");
        driver.run(Duration.ofSeconds(1));
        DashboardFragment home = (DashboardFragment) page(dashboard);
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, home.behavior.getState());
        android.support.v4.view.ViewPager details = dashboard.findViewById(R.id.pager_tidbits_details);
        assertEquals(1, details.getCurrentItem());

        // the same day, a new start shows the stored tidbits without asking again
        driver.closeAll();
        driver.launch();
        until(() -> driver.current() instanceof DashboardActivity);
        dashboard = driver.runUntil(DashboardActivity.class, Duration.ofSeconds(30));
        driver.run(Duration.ofSeconds(2));
        assertTrue(AppDriver.visibleTexts(dashboard).contains("Did you know?"));
        // The request count is still the baseline plus one, so the second start reused the stored
        // tidbits.
        assertEquals(fetches + 1, count(serverLog(), "/api/tidbits/Tidbits"));
    }
}
