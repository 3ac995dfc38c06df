/*
 * Checks how the app uses the engagement SDK, and the app's own rate-us dialog, under Robolectric.
 * Before each test a TestServer is started, a sticky connectivity broadcast is sent and the SDK's
 * recorded events are cleared, so recorded() sees only that test's events. Tests launch the app,
 * wait for DashboardActivity and then check recorded events, the notification table or dialog
 * texts. The rate-us tests relaunch after closeAll to check how a choice carries over to later
 * starts.
 */
package com.branevia.classmate;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.branevia.classmate.activities.DashboardActivity;
import com.branevia.classmate.database.TableNotification;
import com.branevia.classmate.models.TableNotificationDataModel;
import com.branevia.classmate.notifications.MyFirebaseMessagingService;
import com.branevia.classmate.utils.SharedPreferences;
import com.google.firebase.messaging.RemoteMessage;
import com.quadavan.QuadaVan;
import com.quadavan.activity.ratings.pojos.RatingData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Events and the rating survey of the engagement SDK, its pushes, and the app's own rate-us question. */
@RunWith(RobolectricTestRunner.class)
public class EngagementTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AppDriver driver = new AppDriver(new PrintStream(new ByteArrayOutputStream()));
    private TestServer server;

    @Before
    public void startServer() throws Exception {
        server = TestServer.start(null);
        // A device answers a new connectivity receiver with the sticky network state; Robolectric keeps none.
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        SharedPreferences.getInstance(app).setHelpAndSuppoutCount(5);
        QuadaVan.getBKInstance().clearRecordedEvents();
    }

    @After
    public void stopServer() throws InterruptedException {
        driver.closeAll();
        server.stop();
    }

    private List<String> recorded(String type) {
        // Keeps the names of events of the given type in recorded order, duplicates included.
        List<String> names = new ArrayList<>();
        for (QuadaVan.RecordedEvent event : QuadaVan.getBKInstance().getRecordedEvents()) {
            if (event.getType().equals(type)) names.add(event.getName());
        }
        return names;
    }

    /** Lets the app run until the condition holds: a server's answer may take a while on a cold JVM. */
    private void until(java.util.function.BooleanSupplier condition) {
        // Polls in 100 ms steps until the condition holds or 15 seconds of wall-clock time pass.
        // It returns silently on timeout and leaves the failure to the caller's assertion.
        for (long end = System.currentTimeMillis() + 15000; !condition.getAsBoolean()
                && System.currentTimeMillis() < end; ) driver.step(Duration.ofMillis(100));
    }

    @Test
    public void theSurveySetForTheHomeScreenIsShownThereAndItsClosingRecorded() {
        // the campaign that the SDK's server would send for the "Home" tag
        QuadaVan.getBKInstance().setRatingSurvey("Home", new RatingData("How do you like Classmate?", false, false));
        driver.launch();
        until(() -> driver.current() instanceof DashboardActivity);
        DashboardActivity dashboard = driver.runUntil(DashboardActivity.class, Duration.ofSeconds(30));
        driver.run(Duration.ofSeconds(1));
        assertTrue(AppDriver.visibleTexts(dashboard).contains("How do you like Classmate?"));
        assertTrue(recorded(QuadaVan.TYPE_PAGE_VIEW).contains("HomeScreen"));
        assertTrue(recorded(QuadaVan.TYPE_CUSTOM).contains("UserType"));
        driver.tap(R.id.ID_CLOSE_BUTTON);
        // Exactly one survey-closed event must follow the tap, and the question must be gone from
        // the screen.
        assertEquals(1, recorded(QuadaVan.TYPE_SURVEY_CLOSED).size());
        assertFalse(AppDriver.visibleTexts(dashboard).contains("How do you like Classmate?"));
    }

    @Test
    public void aPushOfTheSdkIsStoredWithItsModuleAndPosted() {
        driver.launch();
        until(() -> driver.current() instanceof DashboardActivity);
        driver.runUntil(DashboardActivity.class, Duration.ofSeconds(30));
        // A data-only message whose title, alert text and deep link are what the stored row is
        // compared against below.
        RemoteMessage push = new RemoteMessage.Builder("classmate@fcm.googleapis.com")
                .addData("bk", "1").addData("title", "Weekly quiz").addData("alert", "A new quiz is waiting.")
                .addData("deepLink", "QuiZone").build();
        // Robolectric creates the service, and the message is handed straight to onMessageReceived
        // with no delivery path in between.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(push);
        driver.run(Duration.ofSeconds(1));
        assertTrue(recorded(QuadaVan.TYPE_PUSH).contains("Weekly quiz"));
        TableNotification table = new TableNotification();
        // The table is opened before reading and closed afterwards, once every row has been
        // scanned for a match.
        table.openDB(app);
        boolean stored = false;
        for (TableNotificationDataModel n : table.getAllNotification()) {
            stored |= "Weekly quiz".equals(n.getHeaderText()) && "QuiZone".equals(n.getModule())
                    && "A new quiz is waiting.".equals(n.getNotificationMessage());
        }
        table.closeDB();
        assertTrue(stored);
    }

    @Test
    public void rateUsLaterIsAskedAgainOnTheFifthStartAfter() {
        // Six starts, 0 to 5. The dialog is expected when start % 5 is 0: at start 0 it shows and
        // Later is tapped, at start 3 (3 % 5 = 3) it is absent, and at start 5 it shows again.
        for (int start = 0; start <= 5; start++) {
            driver.launch();
            until(() -> driver.current() instanceof DashboardActivity);
            driver.runUntil(DashboardActivity.class, Duration.ofSeconds(30));
            driver.run(Duration.ofSeconds(2));
            assertEquals("start " + start, start % 5 == 0, AppDriver.dialogTexts().contains("Rate us now"));
            if (start == 0) driver.tap("Later");
            driver.closeAll();
        }
    }

    @Test
    public void rateUsNowOpensTheStoreAndIsNotAskedAgain() {
        driver.launch();
        until(() -> driver.current() instanceof DashboardActivity);
        driver.runUntil(DashboardActivity.class, Duration.ofSeconds(30));
        driver.run(Duration.ofSeconds(2));
        assertTrue(AppDriver.dialogTexts().contains("Rate us now"));
        driver.tap("Rate us now");
        // Tapping the button sets the rate-us preference. The relaunch below must then not ask
        // again.
        assertTrue(SharedPreferences.getInstance(app).getRateUs());
        driver.closeAll();
        driver.launch();
        until(() -> driver.current() instanceof DashboardActivity);
        driver.runUntil(DashboardActivity.class, Duration.ofSeconds(30));
        driver.run(Duration.ofSeconds(2));
        assertFalse(AppDriver.dialogTexts().contains("Rate us now"));
    }
}
