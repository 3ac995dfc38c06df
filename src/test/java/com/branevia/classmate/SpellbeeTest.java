/*
 * Plays the spelling challenge in Robolectric against the test server, which is started fresh for
 * each test. Each test signs a user up, skips the help pages, launches to the dashboard and taps
 * the Spelling Challenge tile. It then waits for the word counter, which appears once the server's
 * words have loaded. The first test plays a round through to its summary and leaderboard; the
 * second lets each word's timer run out. Audio is faked through ShadowMediaPlayer, using a length
 * read from the header of the WAV the server serves, so the play icon's return can be checked
 * after that length.
 */
package com.branevia.classmate;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.branevia.classmate.activities.DashboardActivity;
import com.branevia.classmate.activities.SpellbeeAudioActivity;
import com.branevia.classmate.utils.SharedPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The spelling challenge, from the dashboard's tile, against the server. */
@RunWith(RobolectricTestRunner.class)
public class SpellbeeTest {
    /**
     * Unlike the buffered drivers of the other tests, this one prints its progress to the test
     * output.
     */
    private final AppDriver driver = new AppDriver(System.out);
    private TestServer server;

    @Before
    public void startServer() throws Exception {
        server = TestServer.start(null);
    }

    @After
    public void stopServer() throws Exception {
        driver.closeAll();
        server.stop();
    }

    /** Listen, spell one right, skip one, misspell the last and finish: score, summary and rank. */
    @Test
    public void roundGivesItsScoreSummaryAndRank() throws Exception {
        // Each test signs up its own number; the help count of 5 skips the help pages.
        SignedInUser.signUp(RuntimeEnvironment.getApplication(), 9812390001L, "Meera");
        SharedPreferences.getInstance(RuntimeEnvironment.getApplication()).setHelpAndSuppoutCount(5);
        driver.launch();
        driver.runUntil(DashboardActivity.class, Duration.ofSeconds(30));
        press("Spelling Challenge");
        driver.runUntil(SpellbeeAudioActivity.class, Duration.ofSeconds(3));
        waitFor(R.id.txt_audio_counter);
        // "1/3" means a round of three words, showing the first.
        assertEquals("1/3", text(R.id.txt_audio_counter));
        assertTrue(AppDriver.visibleTexts(driver.current()).contains("A very large animal with a trunk."));

        String audio = "https://api.school-app.example/files/elephant.wav";
        // The real length in milliseconds, so the faked player plays exactly as long as the file
        // would.
        long length = wavMillis(audio);
        // Registers the audio URL with that duration and no start delay. Without such an entry the
        // shadow player cannot open the source, which the second test relies on.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(audio)),
                new ShadowMediaPlayer.MediaInfo((int) length, 0));
        driver.tap(R.id.audio_play_image);
        // The icon is compared by the drawable resource it was created from.
        assertEquals(R.drawable.audio_stop, icon());
        // 300 ms past the length leaves room for the completion callback to reset the icon.
        driver.run(Duration.ofMillis(length + 300));
        assertEquals(R.drawable.audio_play, icon());     // played to its end

        driver.type(R.id.audio_et_type_here, "Elephant");
        // A right spelling moves the counter on to the next word.
        driver.tap("Submit");
        assertEquals("2/3", text(R.id.txt_audio_counter));
        driver.tap("Skip");
        assertEquals("3/3", text(R.id.txt_audio_counter));
        // The last word is answered with a misspelling, and Finish then asks for confirmation
        // before submitting.
        driver.type(R.id.audio_et_type_here, "necesary");
        driver.tap("Finish");
        driver.tap("Yes");
        waitFor(R.id.header_value_txt_crnt_pnts);

        // the summary: the score counted from the time left on the right word, and each word with the answer given
        int score = Integer.parseInt(text(R.id.header_value_txt_crnt_pnts));
        // A positive multiple of 10, at most 10 × 30 = 300: one right word, with at most its 30 s
        // left, at 10 points for each second.
        assertTrue(score > 0 && score % 10 == 0 && score <= 10 * 30);
        RecyclerView rows = driver.current().findViewById(R.id.summary_recycle);
        assertEquals(3, rows.getAdapter().getItemCount());
        // The summary expects one row per word, showing the lowercase word, "Skipped" for the
        // skipped one, and both the misspelling and the right spelling for the last.
        List<String> summary = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // A RecyclerView lays out only the rows in view, so each row is scrolled in and its
            // texts collected in turn.
            rows.scrollToPosition(i);
            driver.step(Duration.ofMillis(100));
            summary.addAll(AppDriver.visibleTexts(driver.current()));
        }
        assertTrue(summary.toString(), summary.contains("elephant") && summary.contains("Skipped")
                && summary.contains("necesary") && summary.contains("necessary"));

        // the leaderboard: ranks from the server, which counts the score as the app does
        driver.tap("Leaderboard");
        // This round is the user's first, so current and highest points both equal the summary
        // score.
        List<String> board = AppDriver.visibleTexts(driver.current());
        assertEquals("Meera", text(R.id.lead_head_title));
        assertEquals(String.valueOf(score), text(R.id.lead_head_current_point));
        assertEquals(String.valueOf(score), text(R.id.lead_head_highest_point));
        assertEquals("1", text(R.id.lead_head_highest_rank));
        assertTrue(board.toString(), board.contains("Meera") && board.contains(String.valueOf(score)));

        // Play again starts a new round at word 1.
        driver.tap("Play again");
        waitFor(R.id.txt_audio_counter);
        assertEquals("1/3", text(R.id.txt_audio_counter));
    }

    /** Audio that cannot be loaded leaves the word playable; each word's time up moves on, the last asks to submit. */
    @Test
    public void timeUpMovesOnAndTheLastAsksToSubmit() throws Exception {
        SignedInUser.signUp(RuntimeEnvironment.getApplication(), 9812390002L, "Kabir");
        SharedPreferences.getInstance(RuntimeEnvironment.getApplication()).setHelpAndSuppoutCount(5);
        driver.launch();
        driver.runUntil(DashboardActivity.class, Duration.ofSeconds(30));
        press("Spelling Challenge");
        driver.runUntil(SpellbeeAudioActivity.class, Duration.ofSeconds(3));
        waitFor(R.id.txt_audio_counter);

        driver.tap(R.id.audio_play_image);           // no player can open it here
        // No media info was registered for this word, so playback cannot start and the icon stays
        // on play.
        assertEquals(R.drawable.audio_play, icon());

        // 31 s is one second past the first word's 30 s timer; each later word then needs 30 s
        // more.
        driver.run(Duration.ofSeconds(31));
        assertEquals("2/3", text(R.id.txt_audio_counter));
        driver.run(Duration.ofSeconds(30));
        assertEquals("3/3", text(R.id.txt_audio_counter));
        driver.run(Duration.ofSeconds(30));
        // When the last word's time is up, the app asks to submit instead of moving on.
        assertTrue(AppDriver.dialogTexts().contains("Do you want to submit your answers?"));
        // Answering No leaves the challenge, so the screen finishes.
        driver.tap("No");
        assertTrue(driver.current().isFinishing());  // leaves the challenge
    }

    /** Lets the app run until the view is on screen (the server's answer has come), for at most 10 s. */
    private void waitFor(int id) {
        // Waits at most 100 × 100 ms = 10 s and returns without failing; a missing view then fails
        // in text.
        for (int i = 0; i < 100 && driver.current().findViewById(id) == null; i++) driver.step(Duration.ofMillis(100));
    }

    private String text(int id) {
        // Trimmed, since counters and points are compared as bare strings.
        return ((TextView) driver.current().findViewById(id)).getText().toString().trim();
    }

    private int icon() {
        ImageView play = driver.current().findViewById(R.id.audio_play_image);
        // getCreatedFromResId gives the resource id the drawable was loaded from.
        return shadowOf(play.getDrawable()).getCreatedFromResId();
    }

    /** The length of the WAV that the server serves, from its header. */
    private static long wavMillis(String url) throws Exception {
        // Downloads the whole file from the server before reading its header.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = new URL(url).openStream()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
        }
        ByteBuffer wav = ByteBuffer.wrap(bytes.toByteArray()).order(ByteOrder.LITTLE_ENDIAN);
        // Little-endian byte rate (bytes per second) from offset 28 of the header.
        int byteRate = wav.getInt(28);
        // Chunks start at offset 12, after the RIFF id, the RIFF size and WAVE. Each chunk is a
        // 4-byte id and a 4-byte size followed by its body, so the next chunk starts at at + 8 +
        // size.
        for (int at = 12; at + 8 <= wav.limit(); at += 8 + wav.getInt(at + 4)) {
            if (wav.get(at) == 'd' && wav.get(at + 1) == 'a' && wav.get(at + 2) == 't' && wav.get(at + 3) == 'a') {
                // Data bytes × 1000 / byte rate: 88200 bytes at 44100 bytes per second gives 2000
                // ms. The 1000L keeps the product in long arithmetic.
                return wav.getInt(at + 4) * 1000L / byteRate;
            }
        }
        throw new AssertionError("no data in " + url);
    }

    /** Taps the tile that holds the text, as a finger on it would. */
    private void press(String text) {
        View view = AppDriver.find(driver.current().getWindow().getDecorView(), text);
        if (view == null) throw new AssertionError("nothing visible reads \"" + text + "\"");
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) view = (View) view.getParent();
        // The click goes to the nearest ancestor of the text that has a listener, which for a tile
        // is the tile itself.
        view.performClick();
        driver.step(Duration.ofMillis(100));
    }
}
