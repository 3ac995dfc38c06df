/*
 * Signs up a user, backs up the database, the settings and the gallery pictures into a temporary
 * folder, and restores them. The test changes the profile locally and deletes a picture, then
 * checks that restoring brings both back. ExitWatch catches the app's System.exit during the
 * restart. A new AppDriver resets the app's singletons, as a new process would, and then checks
 * that the restored data is read.
 */
package com.branevia.classmate;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import com.branevia.classmate.activities.DashboardActivity;
import com.branevia.classmate.activities.SplashActivity;
import com.branevia.classmate.database.TableProfiles;
import com.branevia.classmate.google_drive.GoogleDriveBackActivity;
import com.branevia.classmate.google_drive.GoogleDriveRestoreActivity;
import com.branevia.classmate.models.ProfileDetailsDataModel;
import com.branevia.classmate.utils.SharedPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.time.Duration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Backup to and restore from the drive (the stand-in keeps it in a local folder). */
@RunWith(RobolectricTestRunner.class)
public class BackupTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AppDriver driver = new AppDriver(new PrintStream(new ByteArrayOutputStream()));
    private TestServer server;
    private File drive;

    @Before
    public void start() throws Exception {
        // Each test gets its own server, stopped again in stop().
        server = TestServer.start(null);
        drive = Files.createTempDirectory("drive").toFile();
        // The backup code writes under this folder; the assertions read the files from there.
        System.setProperty("classmate.drive.dir", drive.getPath());
        // Granting these permissions up front keeps permission dialogs out of the tapped screens.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void stop() throws Exception {
        driver.closeAll();
        server.stop();
        System.clearProperty("classmate.drive.dir");
    }

    @Test
    public void backUpChangeRestoreAndTheProfileComesBack() throws Exception {
        SignedInUser user = SignedInUser.signUp(app, 9812300011L, "Meera");
        File gallery = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "uncover_classmate");
        gallery.mkdirs();
        // The picture is named after the profile id, so it belongs to this user's backup.
        File image = new File(gallery, user.profileId + "_1000.jpg");
        // These are arbitrary bytes, compared byte for byte after the round trip.
        byte[] picture = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};
        Files.write(image.toPath(), picture);

        openDashboard();
        start(GoogleDriveBackActivity.class);
        driver.tap("Back up now");
        driver.run(Duration.ofSeconds(2));
        // The backup files are named after the phone number; the suffix is part of the expected
        // name.
        assertTrue(new File(drive, "classmate_db_" + user.phone + "_22").length() > 0);
        assertTrue(new File(drive, "classmate_sharepref_" + user.phone).length() > 0);
        assertArrayEquals(picture, Files.readAllBytes(new File(drive, "uncover_classmate_" + user.phone + "/" + image.getName()).toPath()));
        assertEquals("Meera", profile(user.profileId).getProfileName());
        // Read from the backup file directly: the name is stored there without encryption, while
        // the flag below shows the local row is encrypted again.
        assertEquals("the backup holds the profile as plain text", "Meera", nameIn(new File(drive, "classmate_db_" + user.phone + "_22")));
        assertEquals("the local table is encrypted again", 1, encryptedFlag(user.profileId));

        // Changed locally after the backup
        ProfileDetailsDataModel.ProfilesDetailsHolder changed = profile(user.profileId);
        changed.setProfileName("Changed");
        TableProfiles profiles = new TableProfiles();
        profiles.openDB(app);
        profiles.updateProfile(user.profileId, changed);
        profiles.closeDB();
        assertEquals("Changed", profile(user.profileId).getProfileName());
        // Deleting the picture means only the image restore can bring it back.
        image.delete();

        // Restore; the app then restarts itself (an alarm for the splash, and the process ends)
        start(GoogleDriveRestoreActivity.class);
        // The restart calls System.exit; this manager turns that call into an Exit exception and
        // records the status.
        ExitWatch exit = new ExitWatch();
        System.setSecurityManager(exit);
        try {
            driver.tap("Restore now");
            driver.run(Duration.ofSeconds(2));
        } catch (ExitWatch.Exit expected) {
            // the restart ended the "process"
        } finally {
            // The manager is removed even if an assertion fails, so later tests and the JVM can
            // exit normally.
            System.setSecurityManager(null);
        }
        assertEquals(Integer.valueOf(0), exit.status);
        android.content.SharedPreferences restart = app.getSharedPreferences("tag_restart", 0);
        // These two values are what the restarted app reads to continue the restore.
        assertEquals(1, restart.getInt("tag_restart", -1));
        assertEquals(user.token, restart.getString("restore", null));
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(android.content.Context.ALARM_SERVICE)).getNextScheduledAlarm();
        // The restart is an alarm that opens SplashActivity.
        assertEquals(SplashActivity.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // The new process reads the restored database and settings
        AppDriver restarted = new AppDriver(new PrintStream(new ByteArrayOutputStream()));
        // This is the name from before the local change, which proves the restored database
        // replaced the changed one.
        assertEquals("Meera", profile(user.profileId).getProfileName());
        assertEquals(user.phone, SharedPreferences.getInstance(app).getPhoneNumber());
        restarted.launch();
        // it offers the gallery's pictures, and missing ones come back from the drive's folder
        restarted.runUntil(com.branevia.classmate.google_drive.GoogleDriveRestoreImagesActivity.class, Duration.ofSeconds(30));
        restarted.run(Duration.ofSeconds(1));
        restarted.tap("Restore now");
        restarted.run(Duration.ofSeconds(2));
        assertArrayEquals(picture, Files.readAllBytes(image.toPath()));
        assertTrue(restarted.current().isFinishing());
        restarted.closeAll();
    }

    /**
     * Opens the backup file read-only, apart from the app's helper, and returns the name in the
     * first row; the backup holds one profile.
     */
    private static String nameIn(File database) {
        android.database.sqlite.SQLiteDatabase db = android.database.sqlite.SQLiteDatabase.openDatabase(database.getPath(), null,
                android.database.sqlite.SQLiteDatabase.OPEN_READONLY);
        try (android.database.Cursor cursor = db.rawQuery("SELECT " + TableProfiles.COL_PROFILE_NAME + " FROM "
                + TableProfiles.PROFILE_TABLE_NAME, null)) {
            cursor.moveToFirst();
            return cursor.getString(0);
        } finally {
            db.close();
        }
    }

    /**
     * openDB sets DatabaseHelper.mDB, which the query then uses; the database is not closed here.
     */
    private int encryptedFlag(String id) {
        new TableProfiles().openDB(app);
        try (android.database.Cursor cursor = com.branevia.classmate.database.DatabaseHelper.mDB.rawQuery("SELECT "
                + TableProfiles.COL_IS_ENCRYPTED + " FROM " + TableProfiles.PROFILE_TABLE_NAME + " WHERE "
                + TableProfiles.COL_PROFILE_ID + "=?", new String[]{id})) {
            cursor.moveToFirst();
            return cursor.getInt(0);
        }
    }

    /**
     * With no backup for this number, the screen shows Never and keeps the restore button
     * disabled.
     */
    @Test
    public void nothingBackedUpForThisNumber() throws Exception {
        SignedInUser.signUp(app, 9812300012L, "Kiran");
        openDashboard();
        GoogleDriveRestoreActivity restore = start(GoogleDriveRestoreActivity.class);
        driver.run(Duration.ofSeconds(1));
        assertTrue(AppDriver.visibleTexts(restore).contains("Last backup: Never"));
        assertFalse(restore.findViewById(R.id.btn_restore_now).isEnabled());
    }

    private void openDashboard() {
        // A count of 5 means the help pages are skipped, so launch goes straight to the dashboard.
        SharedPreferences.getInstance(app).setHelpAndSuppoutCount(5);
        driver.launch();
        driver.runUntil(DashboardActivity.class, Duration.ofSeconds(30));
    }

    /** Starts the screen as its entry does (settings' backup row, sign-in's restore offer). */
    private <T extends android.app.Activity> T start(Class<T> screen) {
        // The started intent is recorded; step picks it up and starts the screen through the
        // driver.
        driver.current().startActivity(new Intent(driver.current(), screen));
        driver.step(Duration.ofMillis(100));
        T activity = driver.runUntil(screen, Duration.ofSeconds(5));
        // The extra half second lets the screen finish loading before the test taps it.
        driver.run(Duration.ofMillis(500));
        return activity;
    }

    private ProfileDetailsDataModel.ProfilesDetailsHolder profile(String id) {
        TableProfiles profiles = new TableProfiles();
        profiles.openDB(app);
        ProfileDetailsDataModel.ProfilesDetailsHolder holder = profiles.getIndividualProfile(id);
        profiles.closeDB();
        return holder;
    }

    /** Lets the test see the app end its process (System.exit) instead of the JVM ending. */
    private static final class ExitWatch extends SecurityManager {
        /**
         * Stays null until the app calls System.exit.
         */
        Integer status;

        static final class Exit extends SecurityException {
        }

        /**
         * Throwing here stops the JVM from ending; the status is kept for the assertion.
         */
        @Override
        public void checkExit(int status) {
            this.status = status;
            throw new Exit();
        }

        /**
         * The empty overrides allow every other check, so installing this manager blocks nothing
         * but exit.
         */
        @Override
        public void checkPermission(java.security.Permission permission) {
        }

        @Override
        public void checkPermission(java.security.Permission permission, Object context) {
        }
    }
}
