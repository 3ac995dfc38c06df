/*
 * Two Robolectric tests each start a local TestServer, launch the app through AppDriver and
 * advance it until a dialog or screen appears. One serves edited content announcing a newer,
 * incompatible build; the other serves the default content. After each test the driver closes
 * everything before the server stops.
 */
package com.branevia.classmate;

import com.branevia.classmate.activities.DashboardActivity;
import com.branevia.classmate.activities.SplashActivity;
import com.branevia.classmate.utils.SharedPreferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The app's start with the server up: it registers the device with the server, stores its token and checks the app's version. */
@RunWith(RobolectricTestRunner.class)
public class ServerStartTest {
    /**
     * The driver writes into an in-memory buffer that is never read, so its output is discarded.
     */
    private final AppDriver driver = new AppDriver(new PrintStream(new ByteArrayOutputStream()));
    private TestServer server;

    @After
    public void stopServer() throws InterruptedException {
        driver.closeAll();
        // The server is still null if TestServer.start threw before assigning it.
        if (server != null) server.stop();
    }

    @Test
    public void aNewerBuildThatIsNotBackwardCompatibleAsksForTheUpdate() throws Exception {
        // String.replace changes nothing unless the default content holds this exact text, so a
        // reformatted content file would serve build 1 unchanged.
        server = TestServer.start(TestServer.content().replace("\"BuildNumber\": 1, \"IsBackwardCompatible\": true",
                "\"BuildNumber\": 99, \"IsBackwardCompatible\": false"));
        SplashActivity splash = (SplashActivity) driver.launch();
        // This polls in 100 ms steps until the update dialog shows or 30 seconds of wall-clock
        // time pass.
        long end = System.nanoTime() + Duration.ofSeconds(30).toNanos();
        while (System.nanoTime() < end && !AppDriver.dialogTexts().contains(splash.getString(R.string.msg_mandatory_update))) {
            driver.step(Duration.ofMillis(100));
        }
        // On failure, the message lists the dialog texts actually seen.
        assertTrue(AppDriver.dialogTexts().toString(),
                AppDriver.dialogTexts().contains(splash.getString(R.string.msg_mandatory_update)));
        assertTrue(SharedPreferences.getInstance(splash).getAccessToken().startsWith("bearer "));
        // The splash stays current because a mandatory update blocks the dashboard.
        assertEquals(splash, driver.current());
    }

    @Test
    public void theCurrentBuildGoesOnToTheDashboard() throws Exception {
        server = TestServer.start(null);
        SharedPreferences.getInstance(RuntimeEnvironment.getApplication()).setHelpAndSuppoutCount(5);
        driver.launch();
        driver.runUntil(DashboardActivity.class, Duration.ofSeconds(30));
        assertTrue(SharedPreferences.getInstance(RuntimeEnvironment.getApplication()).getAccessToken()
                .startsWith("bearer "));
    }
}
