/*
 * Exercises the notification inbox, the app's notification table and push handling against the
 * local TestServer. Tests reach the dashboard through dashboard(), open the inbox from the toolbar
 * icon, and read what the app stored through stored(), which opens and closes the
 * TableNotification database on each call. until() steps app time in 100 ms slices for up to 15
 * real seconds while a server answer is awaited. The push test builds RemoteMessage payloads,
 * hands them straight to MyFirebaseMessagingService, and counts token registrations in the
 * server's log file.
 */
package com.branevia.classmate;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.branevia.classmate.activities.DashboardActivity;
import com.branevia.classmate.activities.NotificationActivity;
import com.branevia.classmate.database.TableNotification;
import com.branevia.classmate.fragments.DashboardFragment;
import com.branevia.classmate.models.TableNotificationDataModel;
import com.branevia.classmate.notifications.MyFirebaseMessagingService;
import com.branevia.classmate.utils.SharedPreferences;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The notification inbox, a received push and the push token. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AppDriver driver = new AppDriver(new PrintStream(new ByteArrayOutputStream()));
    private TestServer server;

    @Before
    public void prepare() {
        // A device answers a new connectivity receiver with the sticky network state; Robolectric keeps none.
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The same count of 5 is stored before launch as in the other test classes.
        SharedPreferences.getInstance(app).setHelpAndSuppoutCount(5);
    }

    @After
    public void stopServer() throws InterruptedException {
        driver.closeAll();
        if (server != null) server.stop();
    }

    private DashboardActivity dashboard() {
        driver.launch();
        // The launch is polled with until first; runUntil then returns the dashboard once it is
        // current.
        until(() -> driver.current() instanceof DashboardActivity);
        DashboardActivity dashboard = driver.runUntil(DashboardActivity.class, Duration.ofSeconds(30));
        driver.run(Duration.ofSeconds(2));
        // Tapped without a check, because each test here launches on a first visit, where the
        // question shows.
        driver.tap("Later"); // the rate-us question of the first visit
        return dashboard;
    }

    /** Taps the visible text as a finger would: the nearest view that takes the tap gets it. */
    private void press(String text) {
        View view = AppDriver.find(driver.current().getWindow().getDecorView(), text);
        if (view == null) throw new AssertionError("nothing visible reads \"" + text + "\"");
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
        driver.step(Duration.ofMillis(100));
    }

    private List<TableNotificationDataModel> stored() {
        // A new table object is opened and closed on each call, so each call reads the current
        // rows.
        TableNotification table = new TableNotification();
        table.openDB(app);
        ArrayList<TableNotificationDataModel> all = table.getAllNotification();
        table.closeDB();
        return all;
    }

    /** Lets the app run until the condition holds: a server's answer may take a while on a cold JVM. */
    private void until(java.util.function.BooleanSupplier condition) {
        // The loop ends when the condition holds or 15 seconds of wall-clock time pass; a timeout
        // does not fail on its own, the assertions after it do.
        for (long end = System.currentTimeMillis() + 15000; !condition.getAsBoolean()
                && System.currentTimeMillis() < end; ) driver.step(Duration.ofMillis(100));
    }

    @Test
    public void theInboxListsRefreshesOpensAnItemsModuleAndClears() throws Exception {
        server = TestServer.start(null);
        DashboardActivity dashboard = dashboard();
        driver.tap(R.id.imgview_toolbar_notification);
        NotificationActivity inbox = driver.runUntil(NotificationActivity.class, Duration.ofSeconds(2));
        // The inbox's rows come from the server, so the test waits for them before checking.
        until(() -> AppDriver.visibleTexts(inbox).contains("New quiz"));
        assertTrue(AppDriver.visibleTexts(inbox).containsAll(java.util.Arrays.asList("Welcome", "New quiz")));

        // pull to refresh: the spinner turns until the server's answer comes
        SwipeRefreshLayout refresh = inbox.findViewById(R.id.sr_container);
        // The refresh listener is private to SwipeRefreshLayout, so it is read by reflection and
        // called as a pull gesture would call it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Calling the listener directly does not turn the spinner on, so it is set first, as a
        // pull would.
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        assertTrue(refresh.isRefreshing());
        until(() -> !refresh.isRefreshing());
        assertFalse(refresh.isRefreshing());
        // After the refresh the table still holds the server's two notifications and no copies.
        assertEquals(2, stored().size());

        // the welcome note opens its tidbit on the dashboard, and is read
        press("Welcome");
        // Opening the Welcome row leaves the inbox for the dashboard, where its tidbit text shows.
        DashboardActivity opened = driver.runUntil(DashboardActivity.class, Duration.ofSeconds(5));
        until(() -> AppDriver.visibleTexts(driver.current()).contains("Honey never spoils."));
        DashboardFragment home = (DashboardFragment) opened.getSupportFragmentManager()
                .findFragmentById(R.id.framelayout_holder);
        // The tidbit shows in the bottom sheet, which must be fully expanded.
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, home.behavior.getState());
        assertTrue(AppDriver.visibleTexts(opened).contains("Honey never spoils."));
        // Only the opened Welcome row is marked read (1); every other row stays at 0.
        for (TableNotificationDataModel n : stored()) assertEquals(n.getHeaderText().equals("Welcome") ? 1 : 0, n.getIsRead());

        driver.back();
        // Back returns to the same inbox instance, which is still open.
        assertEquals(inbox, driver.current());
        driver.tap(R.id.imgview_toolbar_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        driver.step(Duration.ofMillis(100));
        // The table is empty and the empty-list text shows in place of the rows.
        assertTrue(stored().isEmpty());
        assertTrue(inbox.findViewById(R.id.textview_no_item_found).isShown());
        assertFalse(AppDriver.visibleTexts(inbox).contains("Welcome"));
    }

    @Test
    public void anEmptyInboxSaysSo() throws Exception {
        // The regex empties the server's Notifications array; the pattern stops at the first
        // closing bracket after the key.
        server = TestServer.start(TestServer.content().replaceAll("\"Notifications\": \\[[^\\]]*\\]", "\"Notifications\": []"));
        DashboardActivity dashboard = dashboard();
        // With no notifications the toolbar badge is hidden.
        assertFalse(dashboard.findViewById(R.id.txtview_toolbar_notification).isShown());
        driver.tap(R.id.imgview_toolbar_notification);
        NotificationActivity inbox = driver.runUntil(NotificationActivity.class, Duration.ofSeconds(2));
        driver.run(Duration.ofSeconds(2));
        assertTrue(inbox.findViewById(R.id.textview_no_item_found).isShown());
        // The delete icon is hidden when there is nothing to delete.
        assertFalse(inbox.findViewById(R.id.imgview_toolbar_delete).isShown());
    }

    private static int count(File log) {
        try {
            // Splitting with limit -1 keeps trailing empty parts, so the result is the number of
            // matches plus one: a log with two registrations gives 3. Only differences of this
            // count are compared.
            return new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).split("PushNotification/Registration", -1).length;
        } catch (java.io.IOException e) {
            // A read failure is rethrown unchecked so the lambda passed to until can call this.
            throw new IllegalStateException(e);
        }
    }

    /** The README's example: a push delivered to the app's service as Firebase delivers it. */
    @Test
    public void aPushIsStoredCountedOnTheDashboardAndShownAndTheTokenGoesToTheServer() throws Exception {
        server = TestServer.start(null);
        DashboardActivity dashboard = dashboard();
        TextView badge = dashboard.findViewById(R.id.txtview_toolbar_notification);
        // the dashboard's own fetch of the server's two notifications
        until(() -> !SharedPreferences.getInstance(app).getRequiredNotificatonFetch());

        // The payload is a JSON string under the key "data", with public set to true.
        RemoteMessage push = new RemoteMessage.Builder("classmate@fcm.googleapis.com")
                .addData("data", "{\"id\": \"7\", \"headerText\": \"Exam tips\", \"message\": \"Sleep well before a test.\","
                        + " \"imageURL\": \"\", \"moduleName\": \"QuiZone\", \"public\": \"true\"}")
                .build();
        // setupService creates the service and runs its onCreate before a message is handed to it.
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onMessageReceived(push);
        driver.run(Duration.ofSeconds(1));

        // The badge counts the server's two notifications plus this push.
        assertEquals("3", badge.getText().toString());
        boolean stored = false;
        for (TableNotificationDataModel n : stored()) stored |= n.getId().equals("7") && n.getHeaderText().equals("Exam tips");
        assertTrue(stored);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The push is also posted to the notification manager with its header as the title.
        assertEquals("Exam tips", shadowOf(manager).getAllNotifications().get(0).extras.getString("android.title"));
        // a push that is not public, after the public one, stays out of the inbox
        service.onMessageReceived(new RemoteMessage.Builder("classmate@fcm.googleapis.com")
                .addData("data", "{\"id\": \"8\", \"headerText\": \"Just for you\", \"message\": \"Not for the inbox.\","
                        + " \"imageURL\": \"\"}").build());
        // The push has no public key, so it is not stored.
        driver.run(Duration.ofSeconds(1));
        for (TableNotificationDataModel n : stored()) assertFalse(n.getId().equals("8"));

        // A path relative to the working directory; the test needs the server to write its
        // requests to this file.
        File log = new File("target/server.log");
        // Counting before the new token keeps earlier registrations in the log out of the
        // comparison.
        int before = count(log);
        service.onNewToken("fcm-token-h5");
        // The token is sent to the server as exactly one new registration request.
        until(() -> count(log) == before + 1);
        // The new token is also kept in the app's preferences.
        assertEquals("fcm-token-h5", SharedPreferences.getInstance(app).getFCMRegistration());
        assertEquals(before + 1, count(log));
    }
}
