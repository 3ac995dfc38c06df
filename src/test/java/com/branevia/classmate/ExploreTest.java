/*
 * Drives the dashboard's Career Explorer, FunZone and Jigsaw tiles end to end under Robolectric
 * against a local TestServer, and checks visible texts, toasts, started intents and view state.
 * Before each test the server starts and the app is launched until the dashboard shows; after each
 * test every activity is closed and then the server stops, so each test starts from a fresh
 * dashboard. The press helper taps a text as a finger would by climbing from the view that shows
 * it to the first ancestor that takes taps. The drag helper sends down, move and up events to a
 * jigsaw piece so the tests can place pieces and check where they settle.
 */
package com.branevia.classmate;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.branevia.classmate.activities.CareerExplorerActivity;
import com.branevia.classmate.activities.CareerExplorerDetailsActivity;
import com.branevia.classmate.activities.DashboardActivity;
import com.branevia.classmate.activities.FunZoneActivity;
import com.branevia.classmate.puzzle.PuzzleActivity;
import com.branevia.classmate.puzzle.PuzzleGridActivity;
import com.branevia.classmate.puzzle.PuzzlePiece;
import com.branevia.classmate.utils.SharedPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Career explorer, fun zone and jigsaw, each from its dashboard tile. */
@RunWith(RobolectricTestRunner.class)
public class ExploreTest {
    /**
     * The app's screen log goes to an in-memory stream that nothing reads, so these tests print
     * nothing; LaunchApp passes System.out instead.
     */
    private final AppDriver driver = new AppDriver(new PrintStream(new ByteArrayOutputStream()));
    private TestServer server;

    @Before
    public void startServer() throws Exception {
        // Null is passed where no content is changed; NotificationsTest passes an edited copy of
        // TestServer.content() for its empty-inbox case.
        server = TestServer.start(null);
        // Written before launch, so the app already finds the stored count when its first screen
        // opens.
        SharedPreferences.getInstance(RuntimeEnvironment.getApplication()).setHelpAndSuppoutCount(5);
        driver.launch();
        // Every test begins on the dashboard; runUntil allows up to 30 seconds of app time for the
        // launch to get there.
        driver.runUntil(DashboardActivity.class, Duration.ofSeconds(30));
    }

    @After
    public void stopServer() throws Exception {
        // Order matters only as written here: all screens are closed first, then the server is
        // stopped.
        driver.closeAll();
        server.stop();
    }

    @Test
    public void careerListOpensTheCareersPage() {
        press("Career Explorer");
        // The list screen opens first, and the extra two seconds give the server's answer time to
        // arrive and the rows time to draw before their texts are read.
        driver.runUntil(CareerExplorerActivity.class, Duration.ofSeconds(3));
        driver.run(Duration.ofSeconds(2));
        assertTrue(AppDriver.visibleTexts(driver.current()).containsAll(java.util.Arrays.asList("Doctor", "Engineer")));

        press("Engineer");
        // Tapping a row opens the details screen, which is returned so its own views can be
        // checked.
        CareerExplorerDetailsActivity details = driver.runUntil(CareerExplorerDetailsActivity.class, Duration.ofSeconds(2));
        assertTrue(AppDriver.visibleTexts(details).contains("Engineer"));
        // The loaded address is compared exactly, so any change to how the app builds a career's
        // page address breaks this test.
        assertEquals("https://uatadmin.school-app.example/cms/career/engineer.html",
                ((WebView) details.findViewById(R.id.webview_career_explorer_details)).getUrl());
    }

    @Test
    public void careerListOfflineShowsTheStoredListAndWithoutOneCloses() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is kept so it can be restored later; setting null makes the
        // connectivity service report no active network.
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        press("Career Explorer");
        driver.run(Duration.ofMillis(500));
        // With no network and nothing stored yet, the list screen finishes itself at once instead
        // of showing an empty list.
        assertTrue(driver.current() instanceof CareerExplorerActivity && driver.current().isFinishing());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.msg_no_internet),
                ShadowToast.getTextOfLatestToast());
        // Back leaves the finishing screen, so the dashboard is current for the next press.
        driver.back();

        // Once the list was fetched, it is shown offline from storage.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        // One online visit fetches the list; the two seconds let it arrive before the screen is
        // left.
        press("Career Explorer");
        driver.runUntil(CareerExplorerActivity.class, Duration.ofSeconds(3));
        driver.run(Duration.ofSeconds(2));
        driver.back();
        // The network is removed again, so the next visit can only show what the online visit left
        // in storage.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        press("Career Explorer");
        // Unlike the first offline visit, this screen stays open and shows the stored rows.
        CareerExplorerActivity list = driver.runUntil(CareerExplorerActivity.class, Duration.ofSeconds(3));
        driver.run(Duration.ofMillis(500));
        assertTrue(AppDriver.visibleTexts(list).contains("Doctor"));
    }

    @Test
    public void funZonePlaysTheChosenVideoAndBackClosesIt() {
        press("FunZone");
        // The FunZone list comes from the server, so the run of two seconds lets its rows draw
        // before their titles are checked.
        FunZoneActivity funZone = driver.runUntil(FunZoneActivity.class, Duration.ofSeconds(3));
        driver.run(Duration.ofSeconds(2));
        assertTrue(AppDriver.visibleTexts(funZone).containsAll(java.util.Arrays.asList("Paper boat", "Pen stand")));

        press("Pen stand");
        // Choosing a row does not start a new screen: the video box inside the same activity is
        // shown.
        View videoBox = funZone.findViewById(R.id.ll_fun_zone_video_box);
        assertEquals(View.VISIBLE, videoBox.getVisibility());
        // The player's visible text names the chosen video's id, which tells apart which row's
        // video was opened.
        assertTrue(AppDriver.visibleTexts(funZone).toString().contains("YouTube video penstand001"));

        // The first Back closes the video, the second leaves the screen.
        driver.back();
        // Back is taken by the open video first: the box is hidden and the activity is not
        // finishing.
        assertEquals(View.GONE, videoBox.getVisibility());
        assertFalse(funZone.isFinishing());
        driver.back();
        // Only the second Back finishes FunZone and returns to the dashboard.
        assertTrue(driver.current() instanceof DashboardActivity);
    }

    @Test
    public void jigsawFromAGalleryPictureIsSolvedWhenEveryPieceIsInPlace() throws Exception {
        // Both permissions are granted before the jigsaw screens open, so no permission request
        // comes in between.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        // The tile is the last one: the dashboard's grid is scrolled to it first.
        android.widget.GridView tiles = driver.current().findViewById(R.id.gridView_dashboard);
        // A grid view has views only for cells in view, so the last tile has none to find until
        // the grid scrolls; the step lets it lay out.
        tiles.setSelection(tiles.getCount() - 1);
        driver.step(Duration.ofMillis(100));
        press("Jigsaw");
        PuzzleGridActivity grid = driver.runUntil(PuzzleGridActivity.class, Duration.ofSeconds(3));
        driver.run(Duration.ofSeconds(2));

        // The gallery button starts a pick for result; Robolectric records the intent instead of
        // opening another app.
        driver.tap(R.id.fab_puzzle_gallery);
        Intent pick = shadowOf(grid).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // A real 300 by 400 PNG is written to the app's cache folder so the returned URI points at
        // a picture the app can decode.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picture.png");
        Bitmap bitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // This returns RESULT_OK with the file URI as data, as a gallery app would, and the grid
        // screen then opens the puzzle.
        shadowOf(grid).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        PuzzleActivity puzzle = driver.runUntil(PuzzleActivity.class, Duration.ofSeconds(2));
        driver.run(Duration.ofMillis(500));

        // The pieces are the board's PuzzlePiece children, and this picture is cut into 12 of
        // them.
        List<PuzzlePiece> pieces = pieces(puzzle);
        assertEquals(12, pieces.size());
        // A piece dropped far from its place stays loose.
        PuzzlePiece first = pieces.get(0);
        // Piece 0 is dropped one piece width to the right and two piece heights below its home,
        // which is too far to snap into place.
        drag(first, first.xCoord + first.pieceWidth, first.yCoord + first.pieceHeight * 2);
        assertTrue(first.canMove);
        // Each piece, piece 0 included, is then dropped 2 pixels right and 1 below its home; the
        // checks below show such a drop is snapped exactly onto xCoord and yCoord.
        for (PuzzlePiece piece : pieces) drag(piece, piece.xCoord + 2, piece.yCoord + 1);
        for (PuzzlePiece piece : pieces) {
            // A snapped piece is locked: canMove turns false and its margins equal its home
            // coordinates.
            assertFalse(piece.canMove);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) piece.getLayoutParams();
            assertEquals(piece.xCoord, params.leftMargin);
            assertEquals(piece.yCoord, params.topMargin);
        }
        // The solved toast only shows once the last piece is snapped in place.
        assertEquals("Well done! You solved the puzzle.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void jigsawFromACameraPhotoWrittenThroughTheFileProvider() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        // A resolvable camera activity is registered on the shadow package manager so a query for
        // ACTION_IMAGE_CAPTURE finds an app to handle it.
        android.content.pm.ResolveInfo camera = new android.content.pm.ResolveInfo();
        camera.activityInfo = new android.content.pm.ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE), camera);
        // Shared storage as on a device: the public Pictures folder lies in the external storage folder.
        File pictures = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES);
        // External storage is set to the parent of the Pictures folder, so Pictures lies inside it
        // as it does on a device.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(pictures.getParentFile().toPath());
        // FileProvider keeps its roots in a static cache; each test has other storage folders (new process).
        java.lang.reflect.Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        // Clearing the map makes FileProvider read its roots again against this test's storage
        // folders.
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        android.widget.GridView tiles = driver.current().findViewById(R.id.gridView_dashboard);
        // The grid is scrolled to the Jigsaw tile for the same reason as in the gallery test.
        tiles.setSelection(tiles.getCount() - 1);
        driver.step(Duration.ofMillis(100));
        press("Jigsaw");
        PuzzleGridActivity grid = driver.runUntil(PuzzleGridActivity.class, Duration.ofSeconds(3));

        // The camera button starts a capture for result; the EXTRA_OUTPUT URI it carries tells the
        // camera where to write.
        driver.tap(R.id.fab_puzzle_camera);
        Intent capture = shadowOf(grid).getNextStartedActivityForResult().intent;
        Uri output = capture.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        // The URI comes from the app's FileProvider authority, not a plain file URI.
        assertEquals("com.branevia.classmate.fileprovider", output.getAuthority());
        // The camera app writes its photo to the file behind the given URI (root "external_files").
        assertEquals("external_files", output.getPathSegments().get(0));
        // The part after "/external_files/" is resolved against the external storage folder; for a
        // URI path /external_files/a/b.jpg the file is a/b.jpg under that folder.
        File photo = new File(pictures.getParentFile(), output.getPath().substring("/external_files/".length()));
        // The app must have created the file before starting the camera; the test then writes a
        // 400 by 300 JPEG into it.
        assertTrue(photo.exists());
        try (java.io.OutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result carries no data intent, as with a camera that writes to EXTRA_OUTPUT, so the
        // app has to read the picture from the URI it gave.
        shadowOf(grid).receiveResult(capture, Activity.RESULT_OK, null);
        PuzzleActivity puzzle = driver.runUntil(PuzzleActivity.class, Duration.ofSeconds(2));
        driver.run(Duration.ofMillis(500));
        // A landscape photo also yields 12 pieces, as the portrait gallery picture did.
        assertEquals(12, pieces(puzzle).size());
    }

    /** In the start command's graphics, where pictures are decoded for real. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void jigsawFromAServerPictureOfAnyCategory() {
        android.widget.GridView tiles = driver.current().findViewById(R.id.gridView_dashboard);
        tiles.setSelection(tiles.getCount() - 1);
        driver.step(Duration.ofMillis(100));
        press("Jigsaw");
        PuzzleGridActivity grid = driver.runUntil(PuzzleGridActivity.class, Duration.ofSeconds(3));
        // Three seconds let the categories and their pictures load from the server.
        driver.run(Duration.ofSeconds(3));
        // the toolbar shows the screen's title alone, not the app's name
        assertFalse(AppDriver.visibleTexts(grid).contains(grid.getString(R.string.app_name)));
        // two categories of two pictures each
        assertEquals(4, ((android.support.v7.widget.RecyclerView) grid.findViewById(R.id.puzzle_recyclerView))
                .getAdapter().getItemCount());
        // findViewById returns the first matching view in the tree, so this clicks the first
        // picture cell.
        grid.findViewById(R.id.gridImageview).performClick();
        driver.step(Duration.ofMillis(100));
        // Clicking a server picture opens the puzzle directly, with no pick or capture result in
        // between.
        PuzzleActivity puzzle = driver.runUntil(PuzzleActivity.class, Duration.ofSeconds(2));
        driver.run(Duration.ofMillis(500));
        assertEquals(12, pieces(puzzle).size());
    }

    private static List<PuzzlePiece> pieces(Activity puzzle) {
        // Only PuzzlePiece children are kept, in child order; any other view on the board is
        // skipped, so index 0 is the first piece added.
        ViewGroup board = puzzle.findViewById(R.id.rel_puzzle_board);
        List<PuzzlePiece> pieces = new ArrayList<>();
        for (int i = 0; i < board.getChildCount(); i++) {
            if (board.getChildAt(i) instanceof PuzzlePiece) pieces.add((PuzzlePiece) board.getChildAt(i));
        }
        return pieces;
    }

    /** Drags the piece with a finger from where it lies to the given spot on the board, and lifts. */
    private void drag(PuzzlePiece piece, int left, int top) {
        // The finger goes down at the piece's current margins, then moves and lifts at the target
        // spot 50 and 100 ms later.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) piece.getLayoutParams();
        long now = SystemClock.uptimeMillis();
        // All three events share one down time, which makes them one gesture.
        piece.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, params.leftMargin, params.topMargin, 0));
        piece.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, left, top, 0));
        piece.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, left, top, 0));
        // The step lets work posted by the drop, such as the solved toast, run before the caller
        // checks.
        driver.step(Duration.ofMillis(100));
    }

    /** Taps the view that reads the text, or the nearest parent that takes taps (tiles, rows). */
    private void press(String text) {
        // The search starts at the current activity's decor view, so any visible text in its
        // window can be matched.
        View view = AppDriver.find(driver.current().getWindow().getDecorView(), text);
        // It fails with the text quoted when nothing matches, instead of a null pointer later.
        if (view == null) throw new AssertionError("nothing visible reads \"" + text + "\"");
        while (!view.hasOnClickListeners() && !view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
        // The climb stops at the first view with a listener or clickable flag, or at the top of
        // the view tree, and that view is clicked.
        view.performClick();
        driver.step(Duration.ofMillis(100));
    }
}
