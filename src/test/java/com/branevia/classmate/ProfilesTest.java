/*
 * Drives the app under Robolectric through its real screens against a separate test server. Each
 * test launches the app through AppDriver, taps views, waits for a screen or for stored state, and
 * then checks the local profile and subject tables, the shared preferences and, in some tests, the
 * server itself. OTPs are read from the server's SMS outbox file, and only lines written after a
 * mark taken before the request count, so an older code for the same number is never picked up.
 * The helpers reach and waitUntil advance the main looper in small steps against a wall-clock
 * limit. setUp starts a fresh server for every test, and tearDown closes the driver's screens
 * before stopping it.
 */
package com.branevia.classmate;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.branevia.classmate.activities.ActivityVerifyProfile;
import com.branevia.classmate.activities.CareerExplorerActivity;
import com.branevia.classmate.activities.ChangePhoneNumber;
import com.branevia.classmate.activities.CreateTimetableActivity;
import com.branevia.classmate.activities.DashboardActivity;
import com.branevia.classmate.activities.MySubjectActivity;
import com.branevia.classmate.activities.ProfileChooser;
import com.branevia.classmate.activities.ProfilesDashboardActivity;
import com.branevia.classmate.activities.SignInActivity;
import com.branevia.classmate.activities.SignUpActivity;
import com.branevia.classmate.application.MyApplication;
import com.branevia.classmate.constants.WSConstant;
import com.branevia.classmate.database.DatabaseHelper;
import com.branevia.classmate.database.TableProfiles;
import com.branevia.classmate.database.TableSubjects;
import com.branevia.classmate.models.ProfileDetailsDataModel;
import com.branevia.classmate.models.SubjectDataModel;
import com.branevia.classmate.selfi.gallary.ImageGallary;
import com.branevia.classmate.utils.SharedPreferences;
import com.google.android.gms.location.places.ui.PlaceAutocompleteActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Profiles and sign-in, from the app's start against the server. */
@RunWith(RobolectricTestRunner.class)
public class ProfilesTest {
    /**
     * Robolectric's application, used here for string resources, preferences and the database
     * tables.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The driver logs to an in-memory stream that nothing keeps a reference to, so its output is
     * discarded.
     */
    private final AppDriver driver = new AppDriver(new PrintStream(new ByteArrayOutputStream()));
    private TestServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start(null);
        // Stored before any test launches the app, so the app starts with this count already in
        // its preferences.
        SharedPreferences.getInstance(app).setHelpAndSuppoutCount(5);
    }

    @After
    public void tearDown() throws Exception {
        driver.closeAll();
        server.stop();
    }

    // ------------------------------------------------------------------ creating a profile

    @Test
    public void createProfileFromTheChooserWithAPicture() throws Exception {
        dashboard();
        // With no profile signed up, the toolbar's profile icon leads to the chooser; a signed-up
        // user goes to ProfilesDashboardActivity instead, as
        // manageProfilesFromTheProfilesDashboard shows.
        driver.tap(R.id.imgview_toolbar_profile);
        reach(ProfileChooser.class);
        driver.tap(R.id.tv_create_profile);
        reach(SignUpActivity.class);

        // the picture grid comes from the server; a tap on a picture brings the form back with it
        topForm(R.id.signup_select_image).performClick();
        // More than one child is needed because child 0 is the camera/gallery tile, so at least
        // one server picture must be in the grid.
        waitUntil("the pictures", () -> {
            RecyclerView grid = driver.current().findViewById(R.id.addimage_recyclerView);
            return grid != null && grid.getChildCount() > 1;
        });
        // the first tile opens the camera/gallery chooser, the others are the server's pictures
        ((RecyclerView) driver.current().findViewById(R.id.addimage_recyclerView)).getChildAt(1).performClick();
        // Gives the chosen picture time to load and the form time to come back to the front.
        driver.run(Duration.ofSeconds(2));

        // The name is left empty on purpose, so the first submit must fail validation.
        typeInForm(R.id.tiet_frag_signup_dob, "01/05/2010");
        typeInForm(R.id.tiet_frag_signup_phone, "9876500001");
        topForm(R.id.btn_profile).performClick();
        driver.run(Duration.ofSeconds(1));
        // Validation stops before any OTP is requested: the name field carries the required error
        // and no OTP input is on screen.
        assertEquals(app.getString(R.string.validate_name_required),
                String.valueOf(((EditText) topForm(R.id.tiet_frag_signup_name)).getError()));
        assertTrue(driver.current().findViewById(R.id.edt_otp_input) == null);

        typeInForm(R.id.tiet_frag_signup_name, "Asha");
        // The mark is taken before the click that requests the OTP, so otp() only looks at the
        // lines this sign-up produces.
        int mark = outboxMark();
        topForm(R.id.btn_profile).performClick();
        String otp = otp(9876500001L, mark);
        driver.type(R.id.edt_otp_input, "099999");
        driver.tap(R.id.btn_otp_submit);
        // A wrong code must end in the failed-verification toast and must not store a profile.
        waitUntil("the 308 answer", () -> toastIs(app.getString(R.string.otp_verification_failed)));
        assertTrue(storedProfiles().isEmpty());

        driver.type(R.id.edt_otp_input, otp);
        driver.tap(R.id.btn_otp_submit);
        reach(ProfilesDashboardActivity.class);
        ArrayList<ProfileDetailsDataModel.ProfilesDetailsHolder> rows = storedProfiles();
        assertEquals(1, rows.size());
        assertEquals("Asha", rows.get(0).getProfileName());
        // The table returns the name as typed, but the raw column must differ from it, because
        // storedRawName reads the column without decoding it.
        assertNotEquals("Asha", storedRawName());
        // The chosen server picture must be stored with the profile as a non-empty value.
        assertTrue(rows.get(0).getImage() != null && rows.get(0).getImage().length() > 0);
        // A successful OTP also stores the phone number in the preferences.
        assertEquals(9876500001L, SharedPreferences.getInstance(app).getPhoneNumber());
        assertTrue(AppDriver.visibleTexts(driver.current()).contains("Asha"));
    }

    @Test
    public void aGuestWhoCreatesAProfileFromALoginOnlyTileGoesOnToIt() throws Exception {
        dashboard();
        // As a guest, the TimeTable tile opens a dialog, and its OK button leads to the profile
        // chooser.
        tapRow("TimeTable");
        driver.tap(app.getString(R.string.btn_ok));
        // The chooser is kept so the test can later check that it finishes once the new profile
        // leads on to the timetable.
        final ProfileChooser chooser = reach(ProfileChooser.class);
        driver.tap(R.id.tv_create_profile);
        reach(SignUpActivity.class);
        typeInForm(R.id.tiet_frag_signup_name, "Leela");
        typeInForm(R.id.tiet_frag_signup_dob, "02/02/2011");
        typeInForm(R.id.tiet_frag_signup_phone, "9876500010");
        int mark = outboxMark();
        topForm(R.id.btn_profile).performClick();
        driver.type(R.id.edt_otp_input, otp(9876500010L, mark));
        driver.tap(R.id.btn_otp_submit);
        // the timetable screen, which goes on to create one as there is none yet
        reach(CreateTimetableActivity.class);
        assertTrue(chooser.isFinishing());
        assertEquals("Leela", storedProfiles().get(0).getProfileName());
    }

    // ------------------------------------------------------------------ signing in and loading profiles

    @Test
    public void loadProfilesOfANumberRegisteredOnAnotherDevice() throws Exception {
        // The number is first registered from another device id, so this device's sign-in meets
        // the other-device case.
        signUpElsewhere(9876500002L, "Kiran", "other-device-2");
        openSignIn();
        driver.type(R.id.phoneNum_et, "9876500002");
        int mark = outboxMark();
        driver.tap(R.id.submit_btn);
        driver.type(R.id.edt_otp_input, otp(9876500002L, mark));
        driver.tap(R.id.btn_otp_submit);
        // 312: the number is bound to another device; two confirmations move it here
        waitUntil("the load dialog", () -> AppDriver.dialogTexts().contains(app.getString(R.string.yes)));
        driver.tap(app.getString(R.string.yes));
        driver.tap(app.getString(R.string.yes));
        // The restore offer is declined, and the profiles must still come from the server.
        waitUntil("the restore offer", () -> AppDriver.dialogTexts().contains(app.getString(R.string.msg_do_you_want_to_restore)));
        driver.tap(app.getString(R.string.no));
        reach(ProfilesDashboardActivity.class);
        assertEquals("Kiran", storedProfiles().get(0).getProfileName());
        assertEquals(9876500002L, SharedPreferences.getInstance(app).getPhoneNumber());
        assertTrue(AppDriver.visibleTexts(driver.current()).contains("Kiran"));
    }

    @Test
    public void signInWithAnUnregisteredNumberFindsNoProfiles() throws Exception {
        // The screen is kept so the test can wait for it to finish after the answer.
        final SignInActivity signIn = openSignIn();
        driver.type(R.id.phoneNum_et, "9876500003");
        int mark = outboxMark();
        driver.tap(R.id.submit_btn);
        driver.type(R.id.edt_otp_input, otp(9876500003L, mark));
        driver.tap(R.id.btn_otp_submit);
        waitUntil("the 311 answer", signIn::isFinishing);
        // The toast names the number that has no profiles.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("9876500003"));
        assertTrue(storedProfiles().isEmpty());
        // The phone number stays at -1, the same value the logout test waits for once no user is
        // signed in.
        assertEquals(-1, SharedPreferences.getInstance(app).getPhoneNumber());
    }

    @Test
    public void deniedTokenIsRenewedThroughVerifyProfile() throws Exception {
        SignedInUser.signUp(app, 9876500004L, "Dev");
        dashboard();
        // The dashboard runs for two seconds on the valid token; only after that is the stale one
        // stored.
        driver.run(Duration.ofSeconds(2));
        SharedPreferences.getInstance(app).setAccessToken("bearer stale");
        tapRow("Career Explorer");
        reach(CareerExplorerActivity.class);
        waitUntil("the verify dialog", () -> AppDriver.dialogTexts().contains(app.getString(R.string.verify_profile)));
        driver.tap(app.getString(R.string.verify_profile));
        final ActivityVerifyProfile verify = reach(ActivityVerifyProfile.class);
        int mark = outboxMark();
        driver.tap(R.id.btn_generate_otp_verify);
        driver.type(R.id.edt_otp_input_verify, otp(9876500004L, mark));
        driver.tap(R.id.btn_otp_submit_verify);
        waitUntil("the new token", verify::isFinishing);
        String token = SharedPreferences.getInstance(app).getAccessToken();
        // The verify flow must replace the stale token, and the server must accept the new one for
        // this number and device id.
        assertNotEquals("bearer stale", token);
        assertEquals(WSConstant.TAG_PHONE_AND_DEVICE_MATCHED, SignedInUser.post("Profile/IsValidDeviceID", token, new JSONObject()
                .put("MobileNumber", 9876500004L).put("DeviceID", MyApplication.getInstance().getDeviceID()))
                .getInt("StatusCode"));
    }

    @Test
    public void aRestoreKeepsTheServersNewerProfile() throws Exception {
        SignedInUser user = SignedInUser.signUp(app, 9876500012L, "Dev");
        // The server's copy is renamed while the local table still holds the old name.
        SignedInUser.post("Profile/SaveProfile", user.token, new JSONObject()
                .put("ID", user.profileId).put("MobileNumber", user.phone).put("ProfileName", "Devika"));
        // Adds a second profile on the server and a school name that exists only in the local
        // table.
        addProfileElsewhereAndStoreTheSchool(user);
        // a pending restore: the dashboard hands over to the profiles screen, which fetches the profiles
        app.getSharedPreferences("tag_restart", 0).edit().putInt("tag_restart", 2).commit();
        driver.launch();
        // The restore overwrites the local name with the server's name.
        waitUntil("the server's name", () -> "Devika".equals(storedProfiles().get(0).getProfileName()));
        // The profile added on the server must also arrive locally, giving two rows.
        waitUntil("the added profile", () -> storedProfiles().size() == 2);
        // The school name that existed only locally survives the merge with the server's data.
        assertEquals("Green Valley School", storedProfile("Devika").getSchoolName());
    }

    // ------------------------------------------------------------------ the profiles dashboard

    @Test
    public void manageProfilesFromTheProfilesDashboard() throws Exception {
        SignedInUser.signUp(app, 9876500005L, "Ravi");
        dashboard();
        driver.tap(R.id.imgview_toolbar_profile);
        reach(ProfilesDashboardActivity.class);
        assertTrue(AppDriver.visibleTexts(driver.current()).contains("Ravi"));

        // add
        driver.tap(R.id.layout_add_another_user);
        reach(SignUpActivity.class);
        // The name is typed in lower case, but the list later shows it with a capital letter, so
        // the app capitalises names.
        typeInForm(R.id.tiet_frag_signup_name, "mira");
        typeInForm(R.id.tiet_frag_signup_dob, "03/04/2012");
        // No phone number is typed, so the new profile is added under the number that is already
        // signed in.
        topForm(R.id.btn_profile).performClick();
        waitUntil("the saved profile", () -> driver.current().isFinishing());
        driver.back();
        reach(ProfilesDashboardActivity.class);
        assertTrue(AppDriver.visibleTexts(driver.current()).contains("Mira"));
        assertEquals(2, storedProfiles().size());

        // edit the selected one
        tapRow("Mira");
        driver.tap(R.id.imgview_toolbar_done);
        reach(SignUpActivity.class);
        // The form opens with the stored name already filled in.
        assertEquals("Mira", ((EditText) topForm(R.id.tiet_frag_signup_name)).getText().toString());
        typeInForm(R.id.tiet_frag_signup_name, "Mira Rao");
        // the class list comes from the Classes call, the city from the place picker
        topForm(R.id.tiet_frag_signup_class).performClick();
        waitUntil("the class list", () -> AppDriver.dialogTexts().contains("Class 7"));
        // The class list is in a dialog, so the row is searched in the dialog's window rather than
        // the activity's.
        tapRowIn(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Class 7");
        topForm(R.id.tiet_frag_signup_city).performClick();
        reach(PlaceAutocompleteActivity.class);
        pickPlace("Pune");
        waitUntil("the city", () -> "Pune".equals(((EditText) topForm(R.id.tiet_frag_signup_city)).getText().toString()));
        topForm(R.id.btn_profile).performClick();
        waitUntil("the saved profile", () -> driver.current().isFinishing());
        driver.back();
        reach(ProfilesDashboardActivity.class);
        assertTrue(AppDriver.visibleTexts(driver.current()).contains("Mira Rao"));
        ProfileDetailsDataModel.ProfilesDetailsHolder edited = storedProfile("Mira Rao");
        assertEquals("Class 7", edited.getClassStd());
        // The city chosen in the place picker is stored in the city-id field as its name.
        assertEquals("Pune", edited.getCityID());

        // view
        driver.tap(R.id.layout_my_profile);
        reach(SignUpActivity.class);
        assertTrue(AppDriver.visibleTexts(driver.current()).contains("Mira Rao"));
        driver.back();
        reach(ProfilesDashboardActivity.class);

        // delete
        tapRow("Mira Rao");
        // With a row selected, the toolbar's notification icon deletes it after a yes
        // confirmation.
        driver.tap(R.id.imgview_toolbar_notification);
        driver.tap(app.getString(R.string.btn_yes));
        waitUntil("the deleted profile", () -> storedProfiles().size() == 1);
        assertEquals("Ravi", storedProfiles().get(0).getProfileName());
        // The deleted row must be gone from the table and from the screen, leaving only the first
        // profile.
        assertFalse(AppDriver.visibleTexts(driver.current()).contains("Mira Rao"));

        // my gallery
        driver.tap(R.id.layout_my_gallary);
        reach(ImageGallary.class);
        driver.back();
        reach(ProfilesDashboardActivity.class);

        // my timetable: with no timetable yet it goes on to create one
        driver.tap(R.id.layout_my_timetable);
        reach(CreateTimetableActivity.class);
    }

    // ------------------------------------------------------------------ subjects

    @Test
    public void addRenameAndDeleteSubjects() throws Exception {
        final SignedInUser user = SignedInUser.signUp(app, 9876500006L, "Nila");
        dashboard();
        driver.tap(R.id.imgview_toolbar_profile);
        reach(ProfilesDashboardActivity.class);
        driver.tap(R.id.layout_my_subjects);
        MySubjectActivity screen = reach(MySubjectActivity.class);
        // Waits until the screen has stored the profile's starting subjects; their names are then
        // kept for comparison.
        waitUntil("the subjects", () -> !subjectNames(user.profileId).isEmpty());
        List<String> before = subjectNames(user.profileId);

        // add
        driver.tap(R.id.rel_activity_mysubjec);
        ViewGroup rows = screen.findViewById(R.id.lin_mysubject_cell_row_holder);
        EditText added = rows.getChildAt(rows.getChildCount() - 2).findViewById(R.id.edittext_activity_mysubject_row_subject);
        added.setText("Robotics");
        // No save button is pressed; the typed text reaches the table while the app runs for 300
        // ms.
        driver.run(Duration.ofMillis(300));
        assertTrue(subjectNames(user.profileId).contains("Robotics"));

        // rename the first
        View first = rows.getChildAt(0);
        // The edit icon has to be clicked first to put the row into edit mode before its text is
        // changed.
        first.findViewById(R.id.imgview_activity_mysubject_row_edit).performClick();
        ((EditText) first.findViewById(R.id.edittext_activity_mysubject_row_subject)).setText("Maths Plus");
        driver.run(Duration.ofMillis(300));
        List<String> renamed = subjectNames(user.profileId);
        assertTrue(renamed.contains("Maths Plus"));
        // The rename replaces the old name instead of adding a new subject.
        assertFalse(renamed.contains(before.get(0)));

        // delete the first
        rows.getChildAt(0).findViewById(R.id.imgview_activity_mysubject_row_delete).performClick();
        driver.tap(app.getString(R.string.btn_yes));
        assertFalse(subjectNames(user.profileId).contains("Maths Plus"));
        assertFalse(AppDriver.visibleTexts(screen).contains("Maths Plus"));
        assertTrue(AppDriver.visibleTexts(screen).contains("Robotics"));
    }

    // ------------------------------------------------------------------ changing the phone number

    @Test
    public void changePhoneNumberWithTheOtpSentToTheNewNumber() throws Exception {
        SignedInUser user = SignedInUser.signUp(app, 9876500007L, "Tara");
        // A second server profile and a local-only school are set up so the test can check both
        // after the number changes.
        addProfileElsewhereAndStoreTheSchool(user);
        DashboardActivity dashboard = dashboard();
        // its entry is the settings list, which opens it with a plain intent, as here
        dashboard.startActivity(new Intent(dashboard, ChangePhoneNumber.class));
        reach(ChangePhoneNumber.class);
        driver.type(R.id.et_change_num_old, "9876500007");
        driver.type(R.id.et_change_num_new, "9876500008");
        int mark = outboxMark();
        driver.tap(R.id.btn_change_number_submit);
        driver.type(R.id.edt_otp_input, otp(9876500008L, mark));

        // count the dashboards that the confirmation opens
        driver.current().findViewById(R.id.btn_otp_submit).performClick();
        final SharedPreferences preferences = SharedPreferences.getInstance(app);
        int dashboards = 0;
        long end = System.currentTimeMillis() + 40000;
        // Polls in 100 ms steps of app time until the new number is stored, with a 40 second
        // wall-clock limit.
        while (preferences.getPhoneNumber() != 9876500008L && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        Intent next, toDashboard = null;
        // Each call removes one started intent from the queue; intents for other screens are
        // skipped.
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(DashboardActivity.class.getName())) {
                dashboards++;
                // Every dashboard intent carries the new number in PhoneNumModified; with the -1
                // default, an intent without it fails the test.
                assertEquals(9876500008L, next.getLongExtra("PhoneNumModified", -1));
                toDashboard = next;
            }
        }
        // Exactly one dashboard may be opened by the confirmation.
        assertEquals(1, dashboards);
        // the dashboard fetches the profiles under the new number
        driver.deliver(toDashboard);
        waitUntil("both profiles", () -> storedProfiles().size() == 2);
        assertEquals("Green Valley School", storedProfile("Tara").getSchoolName());
        assertEquals(9876500008L, preferences.getPhoneNumber());
        // The number change issues a new token, and the server accepts it for the new number and
        // this device id.
        assertNotEquals(user.token, preferences.getAccessToken());
        assertEquals(WSConstant.TAG_PHONE_AND_DEVICE_MATCHED, SignedInUser.post("Profile/IsValidDeviceID", preferences.getAccessToken(), new JSONObject()
                .put("MobileNumber", 9876500008L).put("DeviceID", MyApplication.getInstance().getDeviceID()))
                .getInt("StatusCode"));
    }

    // ------------------------------------------------------------------ logged out by another device

    @Test
    public void loggedOutWhenTheNumberMovedToAnotherDevice() throws Exception {
        SignedInUser.signUp(app, 9876500009L, "Sam");
        // A second device id registers, gets its own token and signs in with the same number
        // through NewSignin.
        JSONObject registered = SignedInUser.post("Profile/DeviceIDRegistration", null, new JSONObject().put("DeviceID", "other-device-9"));
        String auth = "bearer " + registered.getString("access_token");
        int mark = outboxMark();
        SignedInUser.post("Profile/GenerateOTP", auth, new JSONObject().put("MobileNumber", 9876500009L));
        // The OTP is read from the outbox after the mark and sent as a number.
        SignedInUser.post("Profile/NewSignin", auth, new JSONObject().put("MobileNumber", 9876500009L)
                .put("DeviceID", "other-device-9").put("OTP", Long.parseLong(otp(9876500009L, mark))));

        dashboard();
        // On start, the dashboard finds that the number has moved, clears the stored number to -1
        // and empties the profile table.
        waitUntil("the logout", () -> SharedPreferences.getInstance(app).getPhoneNumber() == -1);
        assertTrue(storedProfiles().isEmpty());
        assertEquals(app.getString(R.string.logged_out_from_older_device), ShadowToast.getTextOfLatestToast());
    }

    // ------------------------------------------------------------------ helpers

    private DashboardActivity dashboard() {
        // Launches the app and waits until the dashboard is in front and not finishing.
        driver.launch();
        return reach(DashboardActivity.class);
    }

    /**
     * Lets the app run until the screen is in front. The limit is wall-clock time, because the
     * answers come from the server process: on a busy machine they take longer than app time.
     */
    private <T extends Activity> T reach(Class<T> screen) {
        // Returns as soon as an instance of the screen is in front and not finishing; each pass
        // advances the app 100 ms plus a 20 ms real sleep, and on timeout the error names the
        // screen that is in front.
        long end = System.currentTimeMillis() + 40000;
        while (System.currentTimeMillis() < end) {
            Activity current = driver.current();
            if (screen.isInstance(current) && !current.isFinishing()) return screen.cast(current);
            step();
        }
        throw new AssertionError("did not reach " + screen.getSimpleName() + "; in front: "
                + driver.current().getClass().getSimpleName());
    }

    /** Lets the app run until the condition holds (wall-clock limit, as in reach). */
    private void waitUntil(String what, BooleanSupplier condition) {
        // The condition is checked before the first step, so a condition that already holds
        // returns at once; the limit is only checked after a failed check.
        long end = System.currentTimeMillis() + 40000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            step();
        }
    }

    private void step() {
        // Advances 100 ms of app time, then sleeps 20 ms of real time so the server process can
        // answer; an interrupt is restored rather than lost.
        driver.step(Duration.ofMillis(100));
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Lines in the SMS outbox so far: an OTP sent later is found after this mark. */
    private static int outboxMark() throws Exception {
        // Counts the outbox lines present now, or 0 if the server has not written the file yet.
        return TestServer.OUTBOX.exists() ? Files.readAllLines(TestServer.OUTBOX.toPath()).size() : 0;
    }

    /** The OTP that the server sent to the number after the mark, once it is in the outbox. */
    private String otp(final long phone, final int mark) {
        final String[] otp = new String[1];
        waitUntil("an OTP to " + phone, () -> {
            try {
                List<String> lines = TestServer.OUTBOX.exists() ? Files.readAllLines(TestServer.OUTBOX.toPath()) : new ArrayList<String>();
                // Scans from the newest line back to the mark, so the latest matching SMS wins.
                // For example, with a mark of 4 and 6 lines, only indices 5 and 4 are checked.
                for (int i = lines.size() - 1; i >= mark; i--) {
                    if (lines.get(i).contains("SMS to " + phone + ":")) {
                        // The greedy pattern removes everything through the last "OTP is ",
                        // leaving only the code.
                        otp[0] = lines.get(i).replaceAll(".*OTP is ", "").trim();
                        return true;
                    }
                }
                return false;
            } catch (Exception notYet) {
                return false;
            }
        });
        return otp[0];
    }

    private boolean toastIs(String text) {
        // Exact match with the latest toast; with no toast shown yet, the comparison is false.
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    /** The view in the form on top of SignUpActivity's container (forms can lie under it). */
    private View topForm(int id) {
        // Casts the front screen to SignUpActivity, so it may only be called while that screen is
        // in front; the fragment found in the container is the one shown on top.
        Fragment top = ((SignUpActivity) driver.current()).getSupportFragmentManager().findFragmentById(R.id.myframe_container);
        View view = top.getView().findViewById(id);
        assertNotNull(view);
        return view;
    }

    private void typeInForm(int id, String text) {
        ((TextView) topForm(id)).setText(text);
        // Runs 100 ms so the app can react to the new text before the next step.
        driver.run(Duration.ofMillis(100));
    }

    private SignInActivity openSignIn() {
        // Sign-in starts with no profile, so the toolbar icon leads to the chooser, whose load
        // option opens SignInActivity.
        dashboard();
        driver.tap(R.id.imgview_toolbar_profile);
        reach(ProfileChooser.class);
        driver.tap(R.id.tv_load_profile);
        return reach(SignInActivity.class);
    }

    /** Taps the row that shows the text (the row, not the label, takes the tap). */
    private void tapRow(String text) {
        tapRowIn(driver.current().getWindow().getDecorView(), text);
    }

    private void tapRowIn(View root, String text) {
        // The text is asserted to exist, then the search climbs from the label to the nearest
        // ancestor with a click listener.
        View view = AppDriver.find(root, text);
        assertNotNull(text, view);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
        driver.run(Duration.ofMillis(200));
    }

    /** Types the place into the picker, confirms it, and hands its result back to the screen that asked. */
    private void pickPlace(String place) {
        Activity picker = driver.current();
        // In the picker's layout, the first child of the content view's first child is the text
        // field.
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) root.getChildAt(0)).setText(place);
        driver.tap(app.getString(android.R.string.ok));
        assertTrue(picker.isFinishing());
        // The result is read from the finishing picker before back removes it.
        int resultCode = shadowOf(picker).getResultCode();
        Intent data = shadowOf(picker).getResultIntent();
        driver.back();
        Activity caller = driver.current();
        // The result is handed to the caller by hand, together with the intent it started the
        // picker with, because the caller is still waiting for it.
        shadowOf(caller).receiveResult(shadowOf(caller).getNextStartedActivityForResult().intent, resultCode, data);
        driver.run(Duration.ofMillis(200));
    }

    /** A profile added on another device sorts before the user's, whose school is kept on this device only. */
    private void addProfileElsewhereAndStoreTheSchool(SignedInUser user) throws Exception {
        // Saved without an ID, so the server adds a new profile under the number instead of
        // updating the user's own one, as the save with an ID does in
        // aRestoreKeepsTheServersNewerProfile.
        SignedInUser.post("Profile/SaveProfile", user.token, new JSONObject().put("MobileNumber", user.phone).put("ProfileName", "Asha"));
        TableProfiles table = new TableProfiles();
        table.openDB(app);
        // Only the local row gets the city, school and board; the server never receives them.
        table.updateCityNSchoolName(user.profileId, "Pune", "Green Valley School", "Maharashtra", "CBSE");
    }

    private ProfileDetailsDataModel.ProfilesDetailsHolder storedProfile(String name) {
        for (ProfileDetailsDataModel.ProfilesDetailsHolder row : storedProfiles()) {
            if (name.equals(row.getProfileName())) return row;
        }
        throw new AssertionError("no profile " + name);
    }

    /**
     * Opens and closes the table on every call, so each check reads the current rows.
     */
    private ArrayList<ProfileDetailsDataModel.ProfilesDetailsHolder> storedProfiles() {
        TableProfiles table = new TableProfiles();
        table.openDB(app);
        try {
            return table.getAllProfilesData();
        } finally {
            table.closeDB();
        }
    }

    /** The name column as the table holds it (encrypted). */
    private String storedRawName() {
        TableProfiles table = new TableProfiles();
        table.openDB(app);
        // Reads through DatabaseHelper.mDB, which openDB has opened, and returns only the first
        // row's value.
        try (Cursor cursor = DatabaseHelper.mDB.rawQuery("SELECT " + TableProfiles.COL_PROFILE_NAME + " FROM "
                + TableProfiles.PROFILE_TABLE_NAME, null)) {
            assertTrue(cursor.moveToFirst());
            return cursor.getString(0);
        } finally {
            table.closeDB();
        }
    }

    private List<String> subjectNames(String profileId) {
        TableSubjects table = new TableSubjects();
        table.openDB(app);
        List<String> names = new ArrayList<>();
        // Collects the profile's subject names as the local table currently holds them.
        for (SubjectDataModel.SubjectHolder subject : table.getSubjects(profileId, 0)) names.add(subject.getSubjectName());
        table.closeDB();
        return names;
    }

    /** A user who signed up on another device (its own token), as a second phone would. */
    private static void signUpElsewhere(long phone, String name, String device) throws Exception {
        // Registers the other device id and uses the token it gets back for the OTP and sign-up
        // calls; the OTP comes from TestServer.lastOtp, not from an outbox mark.
        JSONObject registered = SignedInUser.post("Profile/DeviceIDRegistration", null, new JSONObject().put("DeviceID", device));
        String auth = "bearer " + registered.getString("access_token");
        SignedInUser.post("Profile/GenerateOTP", auth, new JSONObject().put("MobileNumber", phone));
        SignedInUser.post("Profile/Signup", auth, new JSONObject().put("MobileNumber", phone).put("ProfileName", name)
                .put("DeviceID", device).put("DOB", "2011-02-03").put("OTP", Long.parseLong(TestServer.lastOtp(phone))));
    }
}
