package com.branevia.classmate;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as its launcher would under Robolectric: starts the MAIN/LAUNCHER activity named by the manifest,
 * advances the main looper and clock, follows every activity that the app starts and prints each screen reached.
 */
public final class AppDriver {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();
    private final PrintStream out;
    private Activity current;

    public AppDriver(PrintStream out) {
        this.out = out;
        resetAppStatics();
    }

    /**
     * Robolectric gives each test a new application but keeps the classes loaded, so the app's singletons would
     * still hold the previous test's preferences and database: a new test starts without them, as a new process.
     */
    private static void resetAppStatics() {
        try {
            setStatic(com.branevia.classmate.utils.SharedPreferences.class, "mInstance", null);
            setStatic(com.branevia.classmate.database.DatabaseHelper.class, "mInstance", null);
            com.branevia.classmate.database.DatabaseHelper.mDB = null;
            com.branevia.classmate.activities.SplashActivity.activitiesLaunched.set(0);
            com.branevia.classmate.utils.UserInfo.PHONE_NUMBER = -1;
            com.branevia.classmate.utils.UserInfo.PROFILE_ID = "";
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void setStatic(Class<?> type, String name, Object value) throws ReflectiveOperationException {
        java.lang.reflect.Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Starts the activity that the launcher would start. */
    public Activity launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (intent == null) throw new IllegalStateException("no MAIN/LAUNCHER activity in the manifest");
        return start(intent);
    }

    public Activity current() {
        return current;
    }

    /** Lets the app run until an activity of the given class is in front, for at most the given app time. */
    public <T extends Activity> T runUntil(Class<T> screen, Duration limit) {
        // answers from the server take real time, which a busy machine stretches: a third of the limit is
        // granted in real time too
        long realEnd = System.nanoTime() + limit.toNanos() / 3;
        for (long waited = 0; waited <= limit.toMillis() || System.nanoTime() < realEnd; waited += 100) {
            if (screen.isInstance(current) && !current.isFinishing()) return screen.cast(current);
            step(Duration.ofMillis(100));
        }
        throw new AssertionError("did not reach " + screen.getSimpleName() + "; in front: "
                + (current == null ? "nothing" : current.getClass().getSimpleName()));
    }

    /** Lets the app run for the given app time, in small steps so that answers from the network come in between. */
    public void run(Duration duration) {
        for (long waited = 0; waited < duration.toMillis(); waited += 100) step(Duration.ofMillis(100));
    }

    /** Advances the app's clock, lets background work answer, and follows started activities. */
    public void step(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idle();
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (next.getComponent() == null) {
                out.println("  (leaves the app: " + next + ")");
                continue;
            }
            start(next);
        }
    }

    /** Closes every activity that was started, so the next launch begins afresh. */
    public void closeAll() {
        for (int i = controllers.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = controllers.get(i);
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
        controllers.clear();
        current = null;
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    private Activity start(Intent intent) {
        Class<? extends Activity> cls;
        try {
            cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        if (current != null && !current.isDestroyed()) {
            ActivityController<? extends Activity> previous = controllers.get(controllers.size() - 1);
            previous.pause().stop();
            if (current.isFinishing()) previous.destroy();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        controllers.add(controller);
        current = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        printScreen();
        return current;
    }

    /** Prints the screen in front with its visible texts, and those of a dialog shown over it. */
    public void printScreen() {
        out.println("== " + current.getClass().getSimpleName());
        List<String> texts = new ArrayList<>();
        visibleTexts(current.getWindow().getDecorView(), texts);
        out.println("   " + texts);
        List<String> dialogTexts = dialogTexts();
        if (!dialogTexts.isEmpty()) out.println("   dialog: " + dialogTexts);
    }

    /** The visible texts of the dialog shown last, if it is still showing. */
    public static List<String> dialogTexts() {
        List<String> texts = new ArrayList<>();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) visibleTexts(dialog.getWindow().getDecorView(), texts);
        return texts;
    }

    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        visibleTexts(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void visibleTexts(View view, List<String> texts) {
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) texts.add(text.toString().trim());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) visibleTexts(group.getChildAt(i), texts);
        }
    }

    /** Taps the visible view that reads the given text, in the dialog shown last or else in the screen in front. */
    public void tap(String text) {
        View view = null;
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) view = find(dialog.getWindow().getDecorView(), text);
        if (view == null) view = find(current.getWindow().getDecorView(), text);
        if (view == null) throw new AssertionError("nothing visible reads \"" + text + "\" on " + current.getClass().getSimpleName());
        // a person's tap lands on whatever handles it: the text itself or the row or tile around it
        while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
        step(Duration.ofMillis(100));
    }

    /** Taps the view with the given id in the screen in front. */
    public void tap(int id) {
        View view = current.findViewById(id);
        if (view == null) throw new AssertionError("no view " + id + " on " + current.getClass().getSimpleName());
        view.performClick();
        step(Duration.ofMillis(100));
    }

    /** Types text into the field with the given id, as a keyboard would. */
    public void type(int id, String text) {
        type((android.widget.EditText) current.findViewById(id), text);
    }

    /** Types text into the field, as a keyboard would: through the field's filters. */
    public void type(android.widget.EditText field, String text) {
        field.requestFocus();
        field.getText().replace(0, field.length(), text);
        step(Duration.ofMillis(100));
    }

    /** Presses Back on the screen in front. */
    public void back() {
        current.onBackPressed();
        step(Duration.ofMillis(100));
        if (current.isFinishing() && controllers.size() > 1) {
            controllers.remove(controllers.size() - 1).pause().stop().destroy();
            ActivityController<? extends Activity> below = controllers.get(controllers.size() - 1);
            if (!below.get().isDestroyed()) {
                below.start().resume();
                current = below.get();
            }
            step(Duration.ofMillis(100));
        }
    }

    /** Presses Home: the screen in front stops, and stays stopped until reopen. */
    public void home() {
        controllers.get(controllers.size() - 1).pause().stop();
        step(Duration.ofMillis(100));
    }

    /** Comes back to the app from the recent screens: the stopped screen in front starts again. */
    public void reopen() {
        controllers.get(controllers.size() - 1).restart().resume();
        step(Duration.ofMillis(100));
    }

    /** Hands the intent to the open screen of its class, as a single-top start does. */
    public void deliver(Intent intent) {
        for (ActivityController<? extends Activity> controller : controllers) {
            if (!controller.get().isDestroyed() && controller.get().getClass().getName().equals(intent.getComponent().getClassName())) {
                controller.newIntent(intent);
            }
        }
        step(Duration.ofMillis(100));
    }

    /** Turns the device: the screen in front is made anew from its saved state. */
    public void rotate() {
        ActivityController<? extends Activity> controller = controllers.get(controllers.size() - 1);
        controller.recreate();
        current = controller.get();
        step(Duration.ofMillis(100));
    }

    public static View find(View view, String text) {
        if (!view.isShown()) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Draws the screen in front into a PNG file. */
    public void saveScreen(File file) throws java.io.IOException {
        View root = current.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        out.println("screen saved: " + file);
    }
}
