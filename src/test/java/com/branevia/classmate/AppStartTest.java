/*
 * Drives the app from its launcher entry with no server reachable and checks the start-up order. A
 * shared AppDriver launches SplashActivity, waits for the screen that follows, and closes
 * everything between launches. The help-page counter in SharedPreferences carries across launches
 * within a test, which is what switches the first five launches to help pages and the sixth to the
 * dashboard.
 */
package com.branevia.classmate;

import com.branevia.classmate.activities.DashboardActivity;
import com.branevia.classmate.activities.HelpAndSupportActivity;
import com.branevia.classmate.activities.SplashActivity;
import com.branevia.classmate.utils.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.PrintStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The app's start from the launcher, with no server reachable. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /**
     * Printed screens are discarded; the assertions read the views and preferences directly.
     */
    private final AppDriver driver = new AppDriver(new PrintStream(new java.io.ByteArrayOutputStream()));

    @Test
    public void helpPagesOnTheFirstFiveLaunchesThenTheDashboard() {
        // closeAll ends each launch without resetting the statics, so the stored help count keeps
        // growing across the five launches.
        for (int launch = 1; launch <= 5; launch++) {
            assertTrue(driver.launch() instanceof SplashActivity);
            HelpAndSupportActivity help = driver.runUntil(HelpAndSupportActivity.class, Duration.ofSeconds(30));
            // Only the first launch checks paging: tapping Next moves the pager from item 0 to
            // item 1.
            if (launch == 1) {
                driver.tap("Next");
                assertEquals(1, ((android.support.v4.view.ViewPager) help.findViewById(R.id.helpandSupportViewPager)).getCurrentItem());
            }
            driver.closeAll();
        }
        // The sixth launch skips the help pages.
        driver.launch();
        DashboardActivity dashboard = driver.runUntil(DashboardActivity.class, Duration.ofSeconds(30));
        assertTrue(AppDriver.visibleTexts(dashboard).size() > 0);
    }

    @Test
    public void aSecondSplashWhileTheFirstIsAliveOnlyFinishes() {
        driver.launch();
        // The first splash is still alive, so the second one finishes at once.
        SplashActivity second = (SplashActivity) driver.launch();
        assertTrue(second.isFinishing());
        driver.runUntil(HelpAndSupportActivity.class, Duration.ofSeconds(30));
        driver.run(Duration.ofSeconds(10));
        // A count of 1 shows that only the first splash moved on to the help pages.
        assertEquals(1, SharedPreferences.getInstance(second).getHelpAndSuppoutCount());
    }

    @Test
    public void aSplashClosedDuringItsWaitOpensNothing() {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        android.net.ConnectivityManager connectivity = (android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // With no active network, the splash waits; closing it during that wait must stop it from
        // opening anything or counting a help visit.
        org.robolectric.Shadows.shadowOf(connectivity).setActiveNetworkInfo(null);
        driver.launch();
        driver.closeAll();
        driver.run(Duration.ofSeconds(10));
        assertEquals(null, driver.current());
        assertEquals(0, SharedPreferences.getInstance(app).getHelpAndSuppoutCount());
    }
}
