/*
 * Plays grammar quizzes in the quiz corner under Robolectric against a fresh test server, and
 * checks both the screen and what the server recorded. Each test signs up a user, launches the app
 * to the dashboard and opens the quiz corner from its tile. Answers are given by tapping the mark
 * beside an option, and the question counter and the time view are read between steps. The quiz
 * result the server received is read from the server's log file, starting at the length recorded
 * before the server started, so results from earlier tests are ignored.
 */
package com.branevia.classmate;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.branevia.classmate.activities.DashboardActivity;
import com.branevia.classmate.activities.QuizCornerActivity;
import com.branevia.classmate.utils.SharedPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The quiz corner, from the dashboard's QuiZone tile, against the server. */
@RunWith(RobolectricTestRunner.class)
public class QuizTest {
    /**
     * One log file shared by every test; logStart marks where this test's part begins.
     */
    private static final File SERVER_LOG = new File("target/server.log");
    private final AppDriver driver = new AppDriver(System.out);
    private TestServer server;
    private long logStart;

    @Before
    public void startServer() throws Exception {
        // Recorded before the server starts, so lastTestResult skips everything written earlier.
        logStart = SERVER_LOG.length();
        server = TestServer.start(null);
    }

    @After
    public void stopServer() throws Exception {
        driver.closeAll();
        server.stop();
    }

    /** One right, one wrong, one left: that result on screen and at the server, and a point in the graph. */
    @Test
    public void grammarQuizGivesItsResultAndAGraphPoint() throws Exception {
        openQuizCorner(9812380001L);
        driver.tap(R.id.rb_quiz_cat_grammar);
        driver.tap("Start quiz");
        driver.run(Duration.ofSeconds(2));
        // The counter reads "current/total" and starts at the first of three questions.
        assertEquals("1/3", counter());
        answer("cat");                        // right; the quiz moves on by itself
        driver.run(Duration.ofSeconds(2));
        assertEquals("2/3", counter());
        answer("goed");                       // wrong; the third stays unanswered
        driver.run(Duration.ofSeconds(2));
        driver.tap("Submit");
        assertTrue(AppDriver.dialogTexts().contains("Do you want to submit your answers?"));
        driver.tap("No");                     // the quiz goes on
        // Answering no keeps the quiz running on the third question.
        assertEquals("3/3", counter());
        driver.tap("Submit");
        driver.tap("Yes");
        driver.run(Duration.ofSeconds(1));

        List<String> result = AppDriver.visibleTexts(driver.current());
        assertTrue(result.toString(), result.contains("Your result") && result.contains("1/3"));
        assertTrue(result.contains("1-Correct") && result.contains("1-Incorrect") && result.contains("1-Skipped"));
        // The incorrect tab lists the wrong answer that was given.
        tapTab(R.id.quiz_questionaries_tab_layout, "1-Incorrect");
        assertTrue(AppDriver.visibleTexts(driver.current()).contains("You Answered: goed"));

        String sent = lastTestResult();
        // The server must record the grammar category, three questions, one correct answer and 33
        // percent.
        assertTrue(sent, sent.contains("\"CategoryID\":2") && sent.contains("\"TotalNumberOfQuestions\":3")
                && sent.contains("\"NumberOfCorrectAnswers\":1") && sent.contains("\"Percentage\":33"));
        Matcher taken = Pattern.compile("\"TimeTaken\":(\\d+)").matcher(sent);
        assertTrue(taken.find());
        int left = 3 * 30 - Integer.parseInt(taken.group(1));   // 30 s a question; the result shows the time left
        assertTrue(left > 70 && left < 90);
        // For example, a TimeTaken of 5 gives 85 seconds left, which the result shows as "01:25".
        assertEquals(String.format("%02d:%02d", left / 60, left % 60), timeShown());

        driver.back();                        // back from the result lands on the quiz corner's home
        driver.tap("My performance");
        tapTab(R.id.quiz_performance_tab_layout, "Grammar");
        List<String> graph = AppDriver.visibleTexts(driver.current());
        // The performance graph for grammar shows a point for today at the score's percentage.
        assertTrue(graph.toString(), graph.contains("Today") && graph.contains("33%"));
    }

    /** "Unanswered" jumps to each unanswered question in turn; at time up the answers given so far count. */
    @Test
    public void unansweredJumpsAndTimeUpEndsTheQuiz() throws Exception {
        openQuizCorner(9812380002L);
        driver.tap(R.id.rb_quiz_cat_grammar);
        driver.tap("Start quiz");
        driver.run(Duration.ofSeconds(1));
        ((ViewPager) driver.current().findViewById(R.id.quiz_view_pager_quest)).setCurrentItem(2);   // a swipe
        answer("red");
        driver.run(Duration.ofSeconds(2));
        assertEquals("3/3", counter());
        // Unanswered goes to the first unanswered question and then to the next: question 1, then
        // question 2.
        driver.tap("Unanswered");
        assertEquals("1/3", counter());
        driver.tap("Unanswered");
        assertEquals("2/3", counter());

        // Together with the seconds already run, 88 more seconds take the quiz past its 3 × 30 =
        // 90 second limit.
        driver.run(Duration.ofSeconds(88));
        assertTrue(AppDriver.dialogTexts().contains("Time is up!"));
        driver.tap("OK");
        driver.run(Duration.ofSeconds(1));
        List<String> result = AppDriver.visibleTexts(driver.current());
        assertTrue(result.toString(), result.contains("1/3") && result.contains("1-Correct")
                && result.contains("0-Incorrect") && result.contains("2-Skipped"));
        // At time up the time left is zero, and the server records the full 90 seconds together
        // with the one correct answer.
        assertEquals("00:00", timeShown());
        String sent = lastTestResult();
        assertTrue(sent, sent.contains("\"NumberOfCorrectAnswers\":1") && sent.contains("\"TimeTaken\":90"));
    }

    private void openQuizCorner(long phone) throws Exception {
        SignedInUser.signUp(RuntimeEnvironment.getApplication(), phone, "Ravi");
        SharedPreferences.getInstance(RuntimeEnvironment.getApplication()).setHelpAndSuppoutCount(5);
        driver.launch();
        // Allows up to 30 seconds for the dashboard to appear, then taps the QuiZone tile.
        driver.runUntil(DashboardActivity.class, Duration.ofSeconds(30));
        press("QuiZone");
        driver.runUntil(QuizCornerActivity.class, Duration.ofSeconds(3));
    }

    private String counter() {
        return ((TextView) driver.current().findViewById(R.id.quiz_txt_socre_result)).getText().toString().trim();
    }

    private String timeShown() {
        return ((TextView) driver.current().findViewById(R.id.quiz_txt_time_result)).getText().toString();
    }

    /** The last quiz result that the server recorded (its log), since this test began. */
    private String lastTestResult() throws Exception {
        for (int tries = 0; ; tries++) {
            byte[] all = Files.readAllBytes(SERVER_LOG.toPath());
            // Decodes only the bytes written after logStart.
            String log = new String(all, (int) logStart, all.length - (int) logStart, StandardCharsets.UTF_8);
            int at = log.lastIndexOf("test result: ");
            // Takes the newest result line, and only once its newline has been written; otherwise
            // it waits 100 ms, for at most 50 waits.
            if (at >= 0 && log.indexOf('\n', at) > 0) return log.substring(at, log.indexOf('\n', at));
            assertFalse("the server got no quiz result", tries == 50);
            Thread.sleep(100);
        }
    }

    /** Taps the tile that holds the text, as a finger on it would. */
    private void press(String text) {
        View view = AppDriver.find(driver.current().getWindow().getDecorView(), text);
        if (view == null) throw new AssertionError("nothing visible reads \"" + text + "\"");
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
        driver.step(Duration.ofMillis(100));
    }

    /** Taps the tab that reads the text in the given tab strip. */
    private void tapTab(int tabLayout, String text) {
        View view = AppDriver.find(driver.current().findViewById(tabLayout), text);
        if (view == null) throw new AssertionError("no tab " + text);
        while (!(view.getParent().getParent() instanceof TabLayout)) view = (View) view.getParent();
        view.performClick();
        driver.run(Duration.ofSeconds(1));
    }

    /** Taps the option that reads the text: the mark beside it takes the tap. */
    private void answer(String option) {
        View text = AppDriver.find(driver.current().getWindow().getDecorView(), option);
        if (text == null) throw new AssertionError("no option " + option);
        ((ViewGroup) text.getParent()).findViewById(R.id.tyk_dyn_img_bg_render).performClick();
        driver.step(Duration.ofMillis(100));
    }
}
