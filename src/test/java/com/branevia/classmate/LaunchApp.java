package com.branevia.classmate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;

/**
 * Starts the app from its launcher under Robolectric and lets it run, printing each screen reached; not one of the
 * tests (the README's start command runs it by name). Properties: app.seconds, the app time to run after each
 * tap (default 20); app.taps, comma-separated texts of views to tap in turn once the app has run; app.screen, the
 * PNG file of the last screen (default target/screens/last.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {
    @Test
    public void run() throws Exception {
        AppDriver driver = new AppDriver(System.out);
        Duration time = Duration.ofSeconds(Long.getLong("app.seconds", 20));
        driver.launch();
        driver.run(time);
        String taps = System.getProperty("app.taps", "");
        for (String text : taps.split(",")) {
            if (text.trim().isEmpty()) continue;
            System.out.println("-- tap \"" + text.trim() + "\"");
            try {
                driver.tap(text.trim());
            } catch (AssertionError nothingReadsIt) {
                System.out.println(nothingReadsIt.getMessage());
                break;
            }
            driver.run(time);
        }
        driver.printScreen();
        driver.saveScreen(new File(System.getProperty("app.screen", "target/screens/last.png")));
    }
}
