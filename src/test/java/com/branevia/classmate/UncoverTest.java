/*
 * Drives the app's UnCover flow under Robolectric, from the dashboard through the scanner,
 * information, video, selfie camera and gallery screens, and checks the local tables the scanner
 * fills. Each screen test first calls dashboard, which starts a TestServer, signs a user up,
 * optionally grants permissions and waits for the dashboard; scanNotebook then walks the tile, the
 * tutorial and the scanner. App time moves only through the shared AppDriver, and waitFor mixes
 * its steps with short real sleeps so background downloads can progress. stopServer runs after
 * every test, and the last test works on the tables alone with no server or screens.
 */
package com.branevia.classmate;

import android.Manifest;
import android.app.Application;
import android.view.View;

import com.branevia.classmate.activities.DashboardActivity;
import com.branevia.classmate.activities.UncoverInformationActivity;
import com.branevia.classmate.activities.UncoverTutorialActivity;
import com.branevia.classmate.activities.UncoverVideoActivity;
import com.branevia.classmate.models.WTCTrackerDetailsModel;
import com.branevia.classmate.selfi.UncoverAnimation;
import com.branevia.classmate.selfi.camera.CameraActivity;
import com.branevia.classmate.selfi.gallary.ImageGallary;
import com.branevia.classmate.selfi.gallary.ScreenSlidePagerActivity;
import com.branevia.classmate.utils.SharedPreferences;
import com.branevia.classmate.vuforia.videoplayback.CamScannerActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** UnCover from the dashboard against the server: scan, information, videos, selfie, gallery. */
@RunWith(RobolectricTestRunner.class)
public class UncoverTest {
    /**
     * Tracker name the scanner is told it detected, and the key under which selfies, information
     * and videos are read back.
     */
    private static final String TRACKER = "classmate_notebooks";
    /**
     * The driver writes into an in-memory buffer that nothing reads, so its output never reaches
     * the console.
     */
    private final AppDriver driver = new AppDriver(new java.io.PrintStream(new java.io.ByteArrayOutputStream()));
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set only by dashboard, so it stays null in the table-only test; this is why stopServer
     * checks it before stopping.
     */
    private TestServer server;

    @After
    public void stopServer() throws InterruptedException {
        // JUnit runs this after each test even when the test fails, so no activity or server
        // outlives a test.
        driver.closeAll();
        if (server != null) server.stop();
    }

    /** Taps the tile that shows the text: the tap lands on the tile's cell, as a finger would. */
    private void tapTile(String text) {
        // find returns the view showing the text, which can be a label inside the tile rather than
        // the clickable view.
        View view = AppDriver.find(driver.current().getWindow().getDecorView(), text);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
        // A short step lets work posted by the click run before the caller waits for the next
        // screen.
        driver.step(Duration.ofMillis(100));
    }

    /** Signed in, permissions granted, on the dashboard with the scanner's files loaded. */
    private void dashboard(long phone, boolean grant) throws Exception {
        // Passes null as content; only the download-failure test hands TestServer.start a changed
        // content string.
        dashboard(phone, grant, null);
    }

    private void dashboard(long phone, boolean grant, String content) throws Exception {
        // Started per test and kept in the field so stopServer can stop it.
        server = TestServer.start(content);
        SignedInUser.signUp(app, phone, "Asha");
        if (grant) {
            // Camera plus both storage permissions; without them the app asks at runtime, as
            // uncoverEndsWhenTheCameraIsRefused relies on.
            shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        // Stored before launch, so the value is already in place when the app starts.
        SharedPreferences.getInstance(app).setHelpAndSuppoutCount(5);
        driver.launch();
        // Up to 30 seconds of app time for launch and sign-in to reach the dashboard.
        driver.runUntil(DashboardActivity.class, Duration.ofSeconds(30));
        if (grant) {
            // Waited on only when permissions are granted; both the loader's done flag and a
            // non-null target list must hold. waitFor gives up silently after 20 seconds, so a
            // timeout shows later as a failed step.
            waitFor(() -> SharedPreferences.getInstance(app).isLoadWTCProcessDone() && scannerTargetStored(),
                    Duration.ofSeconds(20));
        }
        driver.run(Duration.ofSeconds(1));
        // A dialog offering "Later" is dismissed if one is showing, so later taps reach the
        // dashboard and not the dialog.
        if (AppDriver.dialogTexts().contains("Later")) driver.tap("Later");
    }

    private boolean scannerTargetStored() {
        com.branevia.classmate.database.TableVuDetails table = new com.branevia.classmate.database.TableVuDetails();
        table.openDB(app);
        // Any non-null list counts as stored, even an empty one.
        return table.getAllTargets() != null;
    }

    /** From the dashboard's tile through the tutorial to the scanner, which then sees the notebook. */
    private CamScannerActivity scanNotebook() throws InterruptedException {
        tapTile("UnCover");
        driver.runUntil(UncoverTutorialActivity.class, Duration.ofSeconds(10));
        // Leaving the tutorial with back is what leads on to the scanner.
        driver.back();
        CamScannerActivity scanner = driver.runUntil(CamScannerActivity.class, Duration.ofSeconds(10));
        // First detection; the wait then needs a stored selfie row for the tracker and no open
        // dialog.
        scanner.onTargetDetected(TRACKER);
        waitFor(() -> selfies().size() > 0 && AppDriver.dialogTexts().isEmpty(), Duration.ofSeconds(20));
        // Reported again once those rows exist and no dialog is open, so the second detection
        // happens with the notebook's stored details in place.
        scanner.onTargetDetected(TRACKER);
        driver.run(Duration.ofSeconds(1));
        return scanner;
    }

    /** Lets app time pass, with real time for the background downloads, until the condition holds. */
    private void waitFor(java.util.function.BooleanSupplier done, Duration limit) throws InterruptedException {
        // Counts app time in 100 ms steps and stops early once done holds; a 20 second limit gives
        // at most 200 steps and about 4 seconds of real sleep. It returns without failing when the
        // limit is reached.
        for (long t = 0; t < limit.toMillis() && !done.getAsBoolean(); t += 100) {
            driver.step(Duration.ofMillis(100));
            // Real sleep so threads outside the driver's clock get time to run.
            Thread.sleep(20);
        }
    }

    private List<WTCTrackerDetailsModel.SelfieDetailsHolder> selfies() {
        com.branevia.classmate.database.TableSelfieDetails table = new com.branevia.classmate.database.TableSelfieDetails();
        table.openDB(app);
        // "1" is the target id every helper and insert in this class uses.
        return table.getAllSelfie(TRACKER, "1");
    }

    @Test
    public void aScannedNotebookShowsItsInformationAndVideos() throws Exception {
        dashboard(9100000001L, true);
        CamScannerActivity scanner = scanNotebook();

        // Opening the menu must show all three options before any of them is tapped.
        driver.tap(R.id.fab_unconver_menu);
        assertEquals(View.VISIBLE, scanner.findViewById(R.id.ll_fab_information).getVisibility());
        assertEquals(View.VISIBLE, scanner.findViewById(R.id.ll_fab_video).getVisibility());
        assertEquals(View.VISIBLE, scanner.findViewById(R.id.ll_fab_selfie).getVisibility());

        driver.tap(R.id.ll_fab_information);
        UncoverInformationActivity info = driver.runUntil(UncoverInformationActivity.class, Duration.ofSeconds(2));
        List<String> texts = AppDriver.visibleTexts(info);
        assertTrue(texts.toString(), texts.contains("The solar system"));
        assertTrue(texts.toString(), texts.contains("Eight planets go round the Sun."));
        android.support.v7.widget.RecyclerView rows = info.findViewById(R.id.recyclerview_uncover_information);
        // The first row's width equals the list's, so the item fills the list.
        assertEquals(rows.getWidth(), rows.getChildAt(0).getWidth());
        driver.back();

        driver.tap(R.id.fab_unconver_menu);
        driver.tap(R.id.ll_fab_video);
        UncoverVideoActivity videos = driver.runUntil(UncoverVideoActivity.class, Duration.ofSeconds(2));
        android.support.v7.widget.RecyclerView list = videos.findViewById(R.id.rv_uncover_video_items);
        // Clicking the first video row shows its title on the same screen.
        list.getChildAt(0).performClick();
        driver.step(Duration.ofMillis(100));
        assertTrue(AppDriver.visibleTexts(videos).toString().contains("YouTube video classmate01"));
        driver.back();
        driver.back();

        // The camera permission taken back in the settings: the selfie camera asks again, and a refusal closes it.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        driver.tap(R.id.fab_unconver_menu);
        driver.tap(R.id.ll_fab_selfie);
        CameraActivity camera = driver.runUntil(CameraActivity.class, Duration.ofSeconds(2));
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(camera).getLastRequestedPermission();
        // The camera permission must be the first one requested.
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        // With the rationale flag true, the refusal reads as a plain denial rather than a
        // don't-ask-again one.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        camera.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});
        // A refused camera closes the camera screen.
        assertTrue(camera.isFinishing());
    }

    @Test
    public void aSelfieIsSavedListedAndDeleted() throws Exception {
        dashboard(9100000002L, true);
        scanNotebook();
        driver.tap(R.id.fab_unconver_menu);
        driver.tap(R.id.ll_fab_selfie);
        CameraActivity camera = driver.runUntil(CameraActivity.class, Duration.ofSeconds(2));

        // The device's camera: its surface comes up and it delivers a preview frame.
        android.widget.FrameLayout frame = camera.findViewById(R.id.camera_preview);
        // The camera screen puts its preview view as the frame's first child.
        com.branevia.classmate.selfi.camera.CameraPreview preview = (com.branevia.classmate.selfi.camera.CameraPreview) frame.getChildAt(0);
        org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        // Iterates a copy so a callback that changes the holder's callback list does not break the
        // loop.
        for (android.view.SurfaceHolder.Callback callback : new java.util.ArrayList<>(holder.getCallbacks())) callback.surfaceCreated(holder);
        android.hardware.Camera.Parameters parameters = preview.getCamera().getParameters();
        // NV21 is set before the surface change so the frame size below matches its layout.
        parameters.setPreviewFormat(android.graphics.ImageFormat.NV21);
        preview.getCamera().setParameters(parameters);
        holder.emitSurfaceChanged(android.graphics.ImageFormat.NV21, 480, 640);
        // The shutter before the first frame takes nothing, and the camera stays open.
        driver.tap(R.id.imagebtn_click_btn);
        driver.run(Duration.ofSeconds(1));
        assertTrue(!camera.isFinishing());
        parameters = preview.getCamera().getParameters();
        // An NV21 frame holds width times height bytes of luma plus half as much chroma; a 640 by
        // 480 preview needs 307200 + 153600 = 460800 bytes.
        shadowOf(preview.getCamera()).invokePreviewCallback(new byte[parameters.getPreviewSize().width * parameters.getPreviewSize().height * 3 / 2]);

        driver.tap(R.id.imagebtn_click_btn);
        driver.run(Duration.ofSeconds(1));
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Saving from the dialog writes the picture; the list below is filtered by the signed-in
        // profile.
        dialog.findViewById(R.id.imageview_save_selfie).performClick();
        driver.step(Duration.ofMillis(100));
        String profile = SharedPreferences.getInstance(app).getProfileId();
        List<com.branevia.classmate.models.ImageGallaryDataModel> saved = com.branevia.classmate.utils.Utils.getFilteredGallaryImages(profile);
        assertEquals(1, saved.size());
        java.io.File picture = new java.io.File(saved.get(0).getImageFilePath());
        // Saved pictures go into the Pictures/uncover_classmate folder.
        assertTrue(picture.getParentFile().getPath().endsWith("Pictures/uncover_classmate"));

        driver.tap(R.id.imageview_gallary);
        ImageGallary gallery = driver.runUntil(ImageGallary.class, Duration.ofSeconds(2));
        android.support.v7.widget.RecyclerView grid = gallery.findViewById(R.id.recyclerview);
        assertEquals(1, grid.getAdapter().getItemCount());
        // The click listener sits on the row's inner layout, not on the row itself.
        grid.getChildAt(0).findViewById(R.id.lin_image_gallary_row).performClick();
        driver.step(Duration.ofMillis(100));
        driver.runUntil(ScreenSlidePagerActivity.class, Duration.ofSeconds(2));
        // turned, the page is made anew and still shows the picture
        driver.rotate();
        ScreenSlidePagerActivity pager = driver.runUntil(ScreenSlidePagerActivity.class, Duration.ofSeconds(2));
        // The image fills the pager's width after the rotation.
        assertEquals(pager.findViewById(R.id.pager).getWidth(), pager.findViewById(R.id.imageview_screen_slider).getWidth());
        driver.tap(R.id.imgview_toolbar_delete);
        // Confirms with the app's yes string; after that the file must be gone from disk.
        driver.tap(pager.getString(R.string.btn_yes));
        assertTrue(!picture.exists());
        driver.back();
        driver.runUntil(ImageGallary.class, Duration.ofSeconds(2));
        // Back in the gallery, the empty list shows the placeholder text.
        assertTrue(AppDriver.visibleTexts(driver.current()).contains("No pictures yet"));
    }

    @Test
    public void uncoverEndsWhenTheCameraIsRefused() throws Exception {
        // Without granted permissions, dashboard skips the wait for the scanner files.
        dashboard(9100000003L, false);
        tapTile("UnCover");
        driver.runUntil(UncoverTutorialActivity.class, Duration.ofSeconds(10));
        driver.back();
        UncoverAnimation uncover = driver.runUntil(UncoverAnimation.class, Duration.ofSeconds(2));
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(uncover).getLastRequestedPermission();
        // The request may hold more than the camera permission; every one of them is refused
        // below.
        assertTrue(java.util.Arrays.asList(request.requestedPermissions).contains(Manifest.permission.CAMERA));
        for (String permission : request.requestedPermissions) {
            // The rationale flag is set for each requested permission so each refusal reads as a
            // plain denial.
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        // One denial per requested permission, so the result array matches the request's length.
        int[] refused = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(refused, android.content.pm.PackageManager.PERMISSION_DENIED);
        uncover.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, refused);
        driver.step(Duration.ofMillis(100));
        // The storage-permission message is shown even though the camera was among those refused.
        assertEquals(uncover.getString(R.string.msg_allow_storage_permission), ShadowToast.getTextOfLatestToast());
        assertTrue(uncover.isFinishing());
    }

    @Test
    public void uncoverEndsWhenTheTargetFileCannotBeDownloaded() throws Exception {
        // The target file's path in the server content is changed so its download fails.
        dashboard(9100000004L, true, TestServer.content().replace("/files/target.wtc", "/missing/target.wtc"));
        tapTile("UnCover");
        driver.runUntil(UncoverTutorialActivity.class, Duration.ofSeconds(10));
        driver.back();
        // the failed download may close the screen at once, so its finishing is not waited out here
        for (int i = 0; i < 20 && !(driver.current() instanceof UncoverAnimation); i++) driver.step(Duration.ofMillis(100));
        UncoverAnimation uncover = (UncoverAnimation) driver.current();
        waitFor(uncover::isFinishing, Duration.ofSeconds(20));
        assertTrue(uncover.isFinishing());
        assertEquals("File not downloaded", ShadowToast.getTextOfLatestToast());
        // The finishing screen is still current, so the failure opened no other screen.
        assertEquals(uncover, driver.current());
    }

    @Test
    public void uncoverLeftDuringTheDownloadOpensNothing() throws Exception {
        dashboard(9100000005L, true);
        // the stored file is gone, so UnCover downloads it again; the download is held until the user has left
        new java.io.File(com.branevia.classmate.utils.FileManager.getWTCAbsolutePath()).delete();
        tapTile("UnCover");
        driver.runUntil(UncoverTutorialActivity.class, Duration.ofSeconds(10));
        List<Runnable> held = new java.util.ArrayList<>();
        // AsyncTask work is collected in held instead of running, so the download waits until the
        // test releases it.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        driver.back();
        UncoverAnimation uncover = driver.runUntil(UncoverAnimation.class, Duration.ofSeconds(2));
        // Waits until the download task has been queued.
        waitFor(() -> !held.isEmpty(), Duration.ofSeconds(20));
        // The user leaves the UnCover screen while the download is held.
        driver.back();
        // The normal executor is restored before the held tasks run.
        ShadowPausedAsyncTask.overrideExecutor(null);
        // The held download runs only after the screen has been left.
        for (Runnable task : held) task.run();
        driver.run(Duration.ofSeconds(1));
        // The stored file's path is still available once the download has run.
        assertTrue(com.branevia.classmate.utils.FileManager.getWTCAbsolutePath() != null);
        assertTrue(uncover.isFinishing());
        // The left screen stays current, so the late download opened nothing.
        assertEquals(uncover, driver.current());
    }

    /** The stores the scanner fills: every item of a list is taken, and a notebook stored again keeps one row. */
    @Test
    public void theScannerStoresTakeEveryItemAndKeepOneRowPerNotebook() {
        com.branevia.classmate.database.TableUncoverInformation information = new com.branevia.classmate.database.TableUncoverInformation();
        information.openDB(app);
        java.util.ArrayList<WTCTrackerDetailsModel.InformationDetailsHolder> items = new java.util.ArrayList<>();
        // The list is inserted twice, the second time with the first item again; a count of 2
        // shows every item was stored and the repeated item was not doubled.
        items.add(information("1", "Planets"));
        information.insert(items);
        items.add(information("2", "Stars"));
        information.insert(items);
        assertEquals(2, information.getInformation(TRACKER, "1").size());

        com.branevia.classmate.database.TableUncoverVideo video = new com.branevia.classmate.database.TableUncoverVideo();
        video.openDB(app);
        java.util.ArrayList<WTCTrackerDetailsModel.VideoDetailsHolder> videos = new java.util.ArrayList<>();
        // Same two-step insert as the information table; again 2 rows must come back.
        videos.add(video("1"));
        video.insert(videos);
        videos.add(video("2"));
        video.insert(videos);
        assertEquals(2, video.getVideo(TRACKER, "1").size());

        com.branevia.classmate.database.TableAugmentedNotebook notebooks = new com.branevia.classmate.database.TableAugmentedNotebook();
        notebooks.openDB(app);
        WTCTrackerDetailsModel.AugmentedNoteBook notebook = new WTCTrackerDetailsModel.AugmentedNoteBook();
        notebook.setTargetID("1");
        notebook.setTrackerName(TRACKER);
        notebook.setImageUrl("https://api.school-app.example/files/notebook_animation.gif");
        notebook.setModifiedDate("2026-12-01T00:00:00");
        notebooks.insertAugmentedNotebookDetails(notebook);
        notebook.setLocalFrameURL("/sdcard/" + TRACKER + "_frame.png");
        // A second insert for the same tracker and target updates the row: the count stays 1 and
        // the new frame path is read back.
        notebooks.insertAugmentedNotebookDetails(notebook);
        // A raw count on the table proves the row count directly, independent of the table's own
        // read method.
        android.database.Cursor rows = com.branevia.classmate.database.DatabaseHelper.mDB.rawQuery(
                "SELECT COUNT(*) FROM " + com.branevia.classmate.database.TableAugmentedNotebook.TABLE_NAME, null);
        rows.moveToFirst();
        assertEquals(1, rows.getInt(0));
        rows.close();
        assertEquals("/sdcard/" + TRACKER + "_frame.png", notebooks.read(TRACKER, "1").getLocalFrameURL());

        com.branevia.classmate.database.TableSelfieDetails selfies = new com.branevia.classmate.database.TableSelfieDetails();
        selfies.openDB(app);
        WTCTrackerDetailsModel.SelfieDetailsHolder selfie = new WTCTrackerDetailsModel.SelfieDetailsHolder();
        selfie.setID("1");
        selfie.setTargetID("1");
        selfie.setTrackerName(TRACKER);
        selfie.setModifiedDate("2026-12-01T00:00:00");
        selfies.insertSelfieDetails(selfie);
        selfie.setLocalFileURL("/sdcard/selfie_frame.png");
        // Stored again with a local file path; one row remains and it carries the new path.
        selfies.insertSelfieDetails(selfie);
        assertEquals(1, selfies.getAllSelfie(TRACKER, "1").size());
        assertEquals("/sdcard/selfie_frame.png", selfies.getAllSelfie(TRACKER, "1").get(0).getLocalFileURL());

        // a notebook video stored again keeps another notebook's video of the same title
        com.branevia.classmate.database.TableVuAugmentedNoteBookVideo notebookVideos = new com.branevia.classmate.database.TableVuAugmentedNoteBookVideo();
        notebookVideos.openDB(app);
        com.branevia.classmate.vuforia.util.VuTrackerDetailsModel.AugmentedNoteBookVideo notebookVideo = new com.branevia.classmate.vuforia.util.VuTrackerDetailsModel.AugmentedNoteBookVideo();
        notebookVideo.setTitle("Introduction");
        notebookVideo.setTargetID("2");
        // The same title is stored for target "2", then twice for target "1"; target "2"'s row
        // must still exist afterwards.
        notebookVideos.insertAugmentedNotebookDetails(notebookVideo);
        notebookVideo.setTargetID("1");
        notebookVideos.insertAugmentedNotebookDetails(notebookVideo);
        notebookVideos.insertAugmentedNotebookDetails(notebookVideo);
        assertTrue(notebookVideos.isAvailableRecord("2"));
    }

    /**
     * Builds an information item for target "1" under TRACKER, the same key the reads in the test
     * use.
     */
    private static WTCTrackerDetailsModel.InformationDetailsHolder information(String id, String title) {
        WTCTrackerDetailsModel.InformationDetailsHolder item = new WTCTrackerDetailsModel.InformationDetailsHolder();
        item.setID(id);
        item.setTitle(title);
        item.setModifiedDate("2026-12-01T00:00:00");
        item.setTargetID("1");
        item.setTrackerName(TRACKER);
        return item;
    }

    private static WTCTrackerDetailsModel.VideoDetailsHolder video(String id) {
        WTCTrackerDetailsModel.VideoDetailsHolder item = new WTCTrackerDetailsModel.VideoDetailsHolder();
        item.setID(id);
        // The URL ends in classmate0 plus the id, so id "1" gives classmate01.
        item.setVideo("https://www.youtube.com/watch?v=classmate0" + id);
        item.setModifiedDate("2026-12-01T00:00:00");
        item.setTargetID("1");
        item.setTrackerName(TRACKER);
        return item;
    }
}
