/*
 * Exercises the Subject Fundas section in Robolectric against the test server: choosing a class,
 * reading its page in a WebView, bookmarking, opening and deleting bookmarks, and searching.
 * Before each test the server starts, the help pages are skipped and the app is launched to the
 * dashboard; afterwards the screens close and the server stops. Bookmarks are checked on screen
 * and also by reading the bookmark table for the current profile id straight from the database.
 * press taps a view by its visible text, climbing to the nearest parent that is clickable or has a
 * listener.
 */
package com.branevia.classmate;

import android.view.View;
import android.webkit.WebView;

import com.branevia.classmate.activities.DashboardActivity;
import com.branevia.classmate.activities.SubjectFundamentalActivity;
import com.branevia.classmate.activities.SubjectFundasBookmarkActivity;
import com.branevia.classmate.activities.SubjectFundasChooseClassActivity;
import com.branevia.classmate.constants.WSConstant;
import com.branevia.classmate.database.TableBookmark;
import com.branevia.classmate.models.TableBookmarkDataModel;
import com.branevia.classmate.utils.SharedPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Subject fundamentals, from the dashboard's Subject Fundas tile: choose a class, read, bookmark. */
@RunWith(RobolectricTestRunner.class)
public class SubjectFundasTest {
    /**
     * The pages the Class 6 and Class 7 rows load; the WebView's URL must equal them.
     */
    private static final String CLASS_6 = "https://uatadmin.school-app.example/cms/sf/6/Subjects.html";
    private static final String CLASS_7 = "https://uatadmin.school-app.example/cms/sf/7/Subjects.html";
    private final AppDriver driver = new AppDriver(new PrintStream(new ByteArrayOutputStream()));
    private TestServer server;

    @Before
    public void startServer() throws Exception {
        server = TestServer.start(null);
        SharedPreferences.getInstance(RuntimeEnvironment.getApplication()).setHelpAndSuppoutCount(5);
        driver.launch();
        driver.runUntil(DashboardActivity.class, Duration.ofSeconds(30));
    }

    @After
    public void stopServer() throws Exception {
        driver.closeAll();
        server.stop();
    }

    /**
     * A full bookmark cycle: add one from the class page, find it under its group, reopen it from
     * the list, then delete it with the row's button.
     */
    @Test
    public void chooseClassReadBookmarkOpenAndDeleteIt() {
        press("Subject Fundas");
        driver.runUntil(SubjectFundasChooseClassActivity.class, Duration.ofSeconds(3));
        // Two seconds for the class list to arrive from the server.
        driver.run(Duration.ofSeconds(2));
        assertTrue(AppDriver.visibleTexts(driver.current()).containsAll(java.util.Arrays.asList("Class 6", "Class 7", "Class 8")));

        press("Class 6");
        SubjectFundamentalActivity page = driver.runUntil(SubjectFundamentalActivity.class, Duration.ofSeconds(3));
        driver.run(Duration.ofSeconds(2));
        // The WebView's URL is the one the screen asked it to load.
        assertEquals(CLASS_6, webView(page).getUrl());

        driver.tap(R.id.imgview_toolbar_bookmark);
        assertEquals("Bookmark added.", ShadowToast.getTextOfLatestToast());
        // Exactly one row in the table shows the tap saved one bookmark, not two.
        List<TableBookmarkDataModel> saved = bookmarks();
        assertEquals(1, saved.size());
        assertEquals(CLASS_6, saved.get(0).getURL());
        // The page lies under the Science group's URL (SubjectFundamentalCategories).
        assertEquals("Science", saved.get(0).getSubjectGroupName());

        driver.tap(R.id.imgview_toolbar_bookmark_list);
        driver.runUntil(SubjectFundasBookmarkActivity.class, Duration.ofSeconds(2));
        assertTrue(AppDriver.visibleTexts(driver.current()).contains("Science"));
        // Tapping the bookmark's title reopens the same page.
        driver.tap(saved.get(0).getTitle());
        page = driver.runUntil(SubjectFundamentalActivity.class, Duration.ofSeconds(2));
        assertEquals(CLASS_6, webView(page).getUrl());

        driver.tap(R.id.imgview_toolbar_bookmark_list);
        SubjectFundasBookmarkActivity list = driver.runUntil(SubjectFundasBookmarkActivity.class, Duration.ofSeconds(2));
        driver.tap(R.id.imgview_delete);
        driver.tap("Yes");
        // Once the only bookmark is gone, the empty-list text is shown and the table is empty.
        assertEquals(View.VISIBLE, list.findViewById(R.id.textview_no_bookmark).getVisibility());
        assertEquals(0, bookmarks().size());
    }

    /**
     * Covers search, the Others group, Delete all, and whether the chosen class survives a
     * restart.
     */
    @Test
    public void searchRemembersTheClassAndDeletesAllBookmarks() {
        press("Subject Fundas");
        driver.runUntil(SubjectFundasChooseClassActivity.class, Duration.ofSeconds(3));
        driver.run(Duration.ofSeconds(2));
        press("Class 7");
        SubjectFundamentalActivity page = driver.runUntil(SubjectFundamentalActivity.class, Duration.ofSeconds(3));

        // An empty search is refused; a word is sent URL-encoded.
        driver.tap(R.id.imgview_sf_search);
        assertEquals("Please enter a word to search for.", ShadowToast.getTextOfLatestToast());
        assertEquals(CLASS_7, webView(page).getUrl());
        driver.type(R.id.edittext_sf_search, "food chain");
        driver.tap(R.id.imgview_sf_search);
        // The search URL is URL_SEARCH plus the word form-encoded, so the space becomes "+".
        assertEquals(WSConstant.URL_SEARCH + "food+chain", webView(page).getUrl());

        // Two bookmarks; a page outside every subject group goes under Others.
        driver.tap(R.id.imgview_toolbar_bookmark);
        // Loading the class page again gives the second bookmark a different URL from the search
        // page.
        webView(page).loadUrl(CLASS_7);
        driver.step(Duration.ofMillis(100));
        driver.tap(R.id.imgview_toolbar_bookmark);
        assertEquals(2, bookmarks().size());
        assertEquals("Others", bookmarks().get(0).getSubjectGroupName());

        driver.tap(R.id.imgview_toolbar_bookmark_list);
        SubjectFundasBookmarkActivity list = driver.runUntil(SubjectFundasBookmarkActivity.class, Duration.ofSeconds(2));
        // Delete all also asks for confirmation before it empties the list.
        driver.tap("Delete all");
        driver.tap("Yes");
        assertEquals(View.VISIBLE, list.findViewById(R.id.textview_no_bookmark).getVisibility());
        assertEquals(0, bookmarks().size());

        // The chosen class is remembered: on the next start the chooser shows it checked.
        driver.closeAll();
        // The screens are closed and the app relaunched while preferences and the database stay,
        // so this acts as the next start.
        driver.launch();
        driver.runUntil(DashboardActivity.class, Duration.ofSeconds(30));
        press("Subject Fundas");
        SubjectFundasChooseClassActivity chooser = driver.runUntil(SubjectFundasChooseClassActivity.class, Duration.ofSeconds(3));
        // The row is the text's parent; its check image marks the remembered class.
        View row = (View) AppDriver.find(chooser.getWindow().getDecorView(), "Class 7").getParent();
        assertEquals(View.VISIBLE, row.findViewById(R.id.imgview_checked).getVisibility());
    }

    private static WebView webView(SubjectFundamentalActivity page) {
        return page.findViewById(R.id.webview_subject_fundamental);
    }

    /**
     * Reads the bookmarks stored under the profile id held in preferences.
     */
    private static ArrayList<TableBookmarkDataModel> bookmarks() {
        TableBookmark table = new TableBookmark();
        table.openDB(RuntimeEnvironment.getApplication());
        ArrayList<TableBookmarkDataModel> all = table.getAllBookmark(
                SharedPreferences.getInstance(RuntimeEnvironment.getApplication()).getProfileId());
        table.closeDB();
        return all;
    }

    /** Taps the view that reads the text, or the nearest parent that takes taps (tiles, rows). */
    private void press(String text) {
        View view = AppDriver.find(driver.current().getWindow().getDecorView(), text);
        if (view == null) throw new AssertionError("nothing visible reads \"" + text + "\"");
        while (!view.hasOnClickListeners() && !view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
        // Stops at the first view that has a listener or is marked clickable, so rows without a
        // listener of their own are still tapped.
        view.performClick();
        // One step lets the click's work run before the caller checks.
        driver.step(Duration.ofMillis(100));
    }
}
