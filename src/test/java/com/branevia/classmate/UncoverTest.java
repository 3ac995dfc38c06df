package com.branevia.classmate;

import android.Manifest;
import android.app.Application;
import android.view.View;

import com.branevia.classmate.activities.DashboardActivity;
import com.branevia.classmate.activities.UncoverInformationActivity;
import com.branevia.classmate.activities.UncoverTutorialActivity;
import com.branevia.classmate.activities.UncoverVideoActivity;
import com.branevia.classmate.selfi.camera.CameraActivity;
import com.branevia.classmate.utils.SharedPreferences;
import com.branevia.classmate.vuforia.videoplayback.CamScannerActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J21: UnCover from the dashboard against the server: scan, information, videos, selfie, gallery. */
@RunWith(RobolectricTestRunner.class)
public class UncoverTest {
    private static final String TRACKER = "classmate_notebooks";
    private final AppDriver driver = new AppDriver(System.out);
    private final Application app = RuntimeEnvironment.getApplication();
    private TestServer server;

    @After
    public void stopServer() throws InterruptedException {
        driver.closeAll();
        if (server != null) server.stop();
    }

    /** Taps the tile that shows the text: the tap lands on the tile's cell, as a finger would. */
    private void tapTile(String text) {
        View view = AppDriver.find(driver.current().getWindow().getDecorView(), text);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
        driver.step(Duration.ofMillis(100));
    }

    /** Signed in, permissions granted, on the dashboard with the scanner's files loaded. */
    private void dashboard(long phone, boolean grant) throws Exception {
        server = TestServer.start(null);
        SignedInUser.signUp(app, phone, "Asha");
        if (grant) {
            shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        SharedPreferences.getInstance(app).setHelpAndSuppoutCount(5);
        driver.launch();
        driver.runUntil(DashboardActivity.class, Duration.ofSeconds(30));
        driver.run(Duration.ofSeconds(3));
        if (AppDriver.dialogTexts().contains("Later")) driver.tap("Later");
    }

    /** From the dashboard's tile through the tutorial to the scanner, which then sees the notebook. */
    private CamScannerActivity scanNotebook() throws InterruptedException {
        tapTile("UnCover");
        driver.runUntil(UncoverTutorialActivity.class, Duration.ofSeconds(10));
        driver.back();
        CamScannerActivity scanner = driver.runUntil(CamScannerActivity.class, Duration.ofSeconds(10));
        scanner.onTargetDetected(TRACKER);
        waitFor(() -> selfies().size() > 0 && AppDriver.dialogTexts().isEmpty(), Duration.ofSeconds(20));
        scanner.onTargetDetected(TRACKER);
        driver.run(Duration.ofSeconds(1));
        return scanner;
    }

    /** Lets app time pass, with real time for the background downloads, until the condition holds. */
    private void waitFor(java.util.function.BooleanSupplier done, Duration limit) throws InterruptedException {
        for (long t = 0; t < limit.toMillis() && !done.getAsBoolean(); t += 100) {
            driver.step(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private List<com.branevia.classmate.models.WTCTrackerDetailsModel.SelfieDetailsHolder> selfies() {
        com.branevia.classmate.database.TableSelfieDetails table = new com.branevia.classmate.database.TableSelfieDetails();
        table.openDB(app);
        return table.getAllSelfie(TRACKER, "1");
    }

    private void dump() {
        com.branevia.classmate.database.TableUncoverInformation ti = new com.branevia.classmate.database.TableUncoverInformation();
        ti.openDB(app);
        System.out.println("DUMP info " + ti.getInformation(TRACKER, "1").size());
        com.branevia.classmate.database.TableVuDetails tv = new com.branevia.classmate.database.TableVuDetails();
        tv.openDB(app);
        System.out.println("DUMP vu " + (tv.getAllTargets() == null ? null : tv.getAllTargets().getID() + " " + tv.getAllTargets().getLocalXMLFilePath()));
        com.branevia.classmate.database.TableSelfieDetails ts = new com.branevia.classmate.database.TableSelfieDetails();
        ts.openDB(app);
        System.out.println("DUMP selfie " + ts.getAllSelfie(TRACKER, "1").size());
        com.branevia.classmate.database.TableAugmentedNotebook ta = new com.branevia.classmate.database.TableAugmentedNotebook();
        ta.openDB(app);
        System.out.println("DUMP aug " + ta.read(TRACKER, "1"));
        java.io.File raw = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "uncover_classmate_raw");
        System.out.println("DUMP files " + java.util.Arrays.toString(raw.list()));
    }

    @Test
    public void aScannedNotebookOffersItsInformationVideosAndSelfie() throws Exception {
        dashboard(9100000001L, true);
        CamScannerActivity scanner = scanNotebook();
        dump();

        driver.tap(R.id.fab_unconver_menu);
        assertEquals(View.VISIBLE, scanner.findViewById(R.id.ll_fab_information).getVisibility());
        assertEquals(View.VISIBLE, scanner.findViewById(R.id.ll_fab_video).getVisibility());
        assertEquals(View.VISIBLE, scanner.findViewById(R.id.ll_fab_selfie).getVisibility());

        driver.tap(R.id.ll_fab_information);
        UncoverInformationActivity info = driver.runUntil(UncoverInformationActivity.class, Duration.ofSeconds(2));
        driver.run(Duration.ofSeconds(1));
        List<String> texts = AppDriver.visibleTexts(info);
        System.out.println("INFO " + texts);
        assertTrue(texts.toString(), texts.contains("The solar system"));
        driver.back();

        driver.tap(R.id.fab_unconver_menu);
        driver.tap(R.id.ll_fab_video);
        UncoverVideoActivity videos = driver.runUntil(UncoverVideoActivity.class, Duration.ofSeconds(2));
        driver.run(Duration.ofSeconds(1));
        System.out.println("VIDEO " + AppDriver.visibleTexts(videos));
        driver.back();

        driver.tap(R.id.fab_unconver_menu);
        driver.tap(R.id.ll_fab_selfie);
        CameraActivity camera = driver.runUntil(CameraActivity.class, Duration.ofSeconds(2));
        driver.run(Duration.ofSeconds(1));
        System.out.println("CAMERA " + AppDriver.visibleTexts(camera));
        driver.tap(R.id.imagebtn_click_btn);
        driver.run(Duration.ofSeconds(1));
        System.out.println("DIALOG " + AppDriver.dialogTexts());
    }
}
