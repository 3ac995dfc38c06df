/*
 * Checks the dashboard's notebook tiles and the Virtual Tracing tile against the local TestServer.
 * Each test first calls dashboard with its own phone number: it starts the server, signs up a
 * user, grants storage permissions, sets the count preference, launches the app, and dismisses the
 * rate-us dialog if it shows. tapTile then scrolls the dashboard grid until the tile's text is
 * found and clicks its cell. The cover test also decodes the saved image file and compares its
 * height and pixels with the preview on screen.
 */
package com.branevia.classmate;

import android.Manifest;
import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;

import com.branevia.classmate.activities.ActivityClassmateNotebook;
import com.branevia.classmate.activities.ActivityCreateNotebook;
import com.branevia.classmate.activities.ActivityShopNotebook;
import com.branevia.classmate.activities.DashboardActivity;
import com.branevia.classmate.activities.UnityPlayerActivity;
import com.branevia.classmate.utils.SharedPreferences;
import com.branevia.classmate.utils.Utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Notebook (customize, home page, shop page) and tracing, from the dashboard against the server. */
@RunWith(RobolectricTestRunner.class)
public class NotebookTest {
    /**
     * The driver logs into a stream that nothing reads, so these tests print nothing.
     */
    private final AppDriver driver = new AppDriver(new java.io.PrintStream(new java.io.ByteArrayOutputStream()));
    private final Application app = RuntimeEnvironment.getApplication();
    private TestServer server;

    @After
    public void stopServer() throws InterruptedException {
        driver.closeAll();
        // The server stays null if starting it threw, so it is only stopped when it exists.
        if (server != null) server.stop();
    }

    /**
     * Each test passes a different phone number, so each signs up under its own number.
     */
    private void dashboard(long phone) throws Exception {
        server = TestServer.start(null);
        SignedInUser.signUp(app, phone, "Ravi");
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SharedPreferences.getInstance(app).setHelpAndSuppoutCount(5);
        driver.launch();
        driver.runUntil(DashboardActivity.class, Duration.ofSeconds(30));
        driver.run(Duration.ofSeconds(2));
        // Later is only tapped when the dialog shows it.
        if (AppDriver.dialogTexts().contains("Later")) driver.tap("Later");
    }

    /** Scrolls the dashboard's grid to the tile that shows the text and taps its cell, as a finger would. */
    private void tapTile(String text) {
        GridView grid = driver.current().findViewById(R.id.gridView_dashboard);
        View view = AppDriver.find(grid, text);
        // The grid is scrolled one cell at a time from the top, with a step after each so the new
        // cells lay out, until the text is found or the cells run out.
        for (int i = 0; view == null && i < grid.getCount(); i++) {
            grid.setSelection(i);
            driver.step(Duration.ofMillis(100));
            view = AppDriver.find(grid, text);
        }
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
        driver.step(Duration.ofMillis(100));
    }

    /** In the start command's graphics, where the saved cover is drawn for real. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aNotebookIsMadeWithAChosenTheme() throws Exception {
        dashboard(9200000001L);
        tapTile("Customize Notebook");
        ActivityCreateNotebook create = driver.runUntil(ActivityCreateNotebook.class, Duration.ofSeconds(2));
        driver.run(Duration.ofSeconds(2));
        RecyclerView themes = create.findViewById(R.id.recyclerview_notebook_theme);
        // The server offers two themes.
        assertEquals(2, themes.getAdapter().getItemCount());

        // Create with no theme chosen is refused with the choose-theme toast; the theme is checked
        // before the name.
        driver.tap("Create notebook");
        assertEquals(create.getString(R.string.msg_select_notebook_theme), ShadowToast.getTextOfLatestToast());
        // The second theme is chosen, and the preview must then show.
        themes.getChildAt(1).performClick();
        driver.step(Duration.ofMillis(100));
        assertEquals(View.VISIBLE, create.findViewById(R.id.rel_notebook_preview).getVisibility());
        android.widget.ImageView theme = create.findViewById(R.id.imgview_notebook_preview);
        // Picasso places its own drawable when the theme picture has loaded; this waits up to 15
        // real seconds for a drawable of that class.
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end && (theme.getDrawable() == null
                || !theme.getDrawable().getClass().getSimpleName().equals("PicassoDrawable")); ) driver.step(Duration.ofMillis(100));
        driver.run(Duration.ofSeconds(1));
        driver.tap("Create notebook");
        // With a theme but no name, Create is refused with the enter-name toast.
        assertEquals(create.getString(R.string.msg_enter_notebook_name), ShadowToast.getTextOfLatestToast());

        driver.type(R.id.edittext_notebook_name, "Science");
        assertTrue(AppDriver.visibleTexts(create).contains("Science"));
        driver.tap("Create notebook");
        driver.run(Duration.ofSeconds(1));
        // Theme and name are both set, so the notebook is saved and the created toast shows.
        assertEquals(create.getString(R.string.msg_notebook_created), ShadowToast.getTextOfLatestToast());
        String profile = SharedPreferences.getInstance(app).getProfileId();
        // Exactly one picture is saved for this profile.
        assertEquals(1, Utils.getFilteredGallaryImages(profile).size());

        // the saved cover is the preview: the theme's picture and the name on its background
        View preview = create.findViewById(R.id.rel_notebook_preview);
        View image = create.findViewById(R.id.imgview_notebook_preview);
        assertNotNull(AppDriver.find(preview, "Science"));
        android.graphics.Bitmap cover = android.graphics.BitmapFactory.decodeFile(
                Utils.getFilteredGallaryImages(profile).get(0).getImageFilePath());
        // The cover's height equals the preview's, so the saved file is a capture of the preview
        // box.
        assertEquals(preview.getHeight(), cover.getHeight());
        int[] at = new int[2], imageAt = new int[2];
        preview.getLocationInWindow(at);
        image.getLocationInWindow(imageAt);
        // The centre of the image view, in the preview's coordinates; with the preview at (0, 200)
        // and a 200 by 100 image at (40, 260), the pixel read is (140, 110).
        int picture = cover.getPixel(imageAt[0] - at[0] + image.getWidth() / 2, imageAt[1] - at[1] + image.getHeight() / 2);
        // Pixel (1, 1) lies at the preview's corner and is read as the background.
        int background = cover.getPixel(1, 1);
        // Across the red, green and blue channels, the picture must differ from the background by
        // more than 60 in total.
        assertTrue(Math.abs(android.graphics.Color.red(picture) - android.graphics.Color.red(background))
                + Math.abs(android.graphics.Color.green(picture) - android.graphics.Color.green(background))
                + Math.abs(android.graphics.Color.blue(picture) - android.graphics.Color.blue(background)) > 60);
        assertTrue(android.graphics.Color.red(background) > 100);
    }

    @Test
    public void theNotebookHomeAndShopPagesOpenInTheApp() throws Exception {
        // Each test signs up its own phone number.
        dashboard(9200000002L);
        tapTile("NotebookHome");
        ActivityClassmateNotebook home = driver.runUntil(ActivityClassmateNotebook.class, Duration.ofSeconds(2));
        assertTrue(AppDriver.visibleTexts(home).contains("NotebookHome"));
        // The web view has loaded an address, so the page opens in the app and not in a browser.
        assertNotNull(shadowOf((WebView) home.findViewById(R.id.webview_cm_shop_notebook)).getLastLoadedUrl());
        // Back returns to the dashboard so the next tile can be tapped.
        driver.back();
        tapTile("BuyProduct");
        ActivityShopNotebook shop = driver.runUntil(ActivityShopNotebook.class, Duration.ofSeconds(2));
        assertTrue(AppDriver.visibleTexts(shop).contains("BuyProduct"));
        assertNotNull(shadowOf((WebView) shop.findViewById(R.id.webview_cm_shop_notebook)).getLastLoadedUrl());
    }

    @Test
    public void virtualTracingReachesTheTracingModeOfThePlayer() throws Exception {
        dashboard(9200000003L);
        tapTile("Virtual Tracing");
        UnityPlayerActivity player = driver.runUntil(UnityPlayerActivity.class, Duration.ofSeconds(2));
        // The player opens in tracing mode, which shows the tracing title.
        assertTrue(AppDriver.visibleTexts(player).contains(player.getString(R.string.title_virt_trace)));
    }
}
