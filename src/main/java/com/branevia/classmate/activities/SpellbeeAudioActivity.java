/*
 * Builds the Spelling Challenge screen and, on a fresh start only, requests the profile's
 * questions with the stored access token. A successful reply is parsed only to check that it holds
 * at least one question, and the raw reply then becomes the argument of the round fragment that
 * replaces the container. An empty reply, or any failure other than a denied authorization, closes
 * the activity, while a denied authorization opens the verify-profile dialog instead. The shared
 * preferences field feeds the request header, the toolbar picture reloaded on every resume, and
 * the choice of profile screen when that picture is tapped.
 */
package com.branevia.classmate.activities;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.branevia.classmate.R;
import com.branevia.classmate.constants.WSConstant;
import com.branevia.classmate.fragments.LeaderBoardFragment;
import com.branevia.classmate.fragments.SpellbeeAudioFragment;
import com.branevia.classmate.fragments.SpellbeeSummaryFragment;
import com.branevia.classmate.models.IModel;
import com.branevia.classmate.parser.ParseResponse;
import com.branevia.classmate.upshot.UpshotHelper;
import com.branevia.classmate.utils.AppLog;
import com.branevia.classmate.utils.ProfileImageDownloader;
import com.branevia.classmate.utils.SharedPreferences;
import com.branevia.classmate.utils.Toast;
import com.branevia.classmate.utils.Utils;
import com.branevia.classmate.utils.ws_manager.IWSRequest;
import com.branevia.classmate.utils.ws_manager.WSRequest;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Spelling Challenge. Fetches the profile's spell-bee questions and hosts the round, its summary
 * and the leaderboard in R.id.spb_audio_flayout.
 */
public class SpellbeeAudioActivity extends BaseActivity implements SpellbeeAudioFragment.OnFragmentInteractionListener,
        LeaderBoardFragment.OnFragmentInteractionListener, View.OnClickListener {

    public static final String TAG = "SpellbeeAudioActivity";
    /**
     * Set in onCreate before initToolbar and the request run, so the callbacks, onResume and
     * onClick can all read it.
     */
    private SharedPreferences preferences;
    /**
     * Assigned in initToolbar during onCreate, which always runs before onResume loads the picture
     * into it.
     */
    private ImageView userImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spellbee_audio);
        Utils.setStatusBarColor(SpellbeeAudioActivity.this, R.color.colorOrange);
        preferences = SharedPreferences.getInstance(SpellbeeAudioActivity.this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        initToolbar(toolbar);

        // After a recreation the fragment manager restores the screen that was showing.
        if (savedInstanceState == null) {
            // Skipping this on recreation avoids a second request and a second round fragment on
            // top of the restored one.
            fetchSpellbeeQuestions();
        }

        // These screen events run on every onCreate, recreations included, unlike the question
        // request above.
        UpshotHelper helper = new UpshotHelper();
        helper.createScreenViewEvent("Spelling Challenge Screen", false);
        helper.showAction(SpellbeeAudioActivity.this, "Spellbee");
    }

    private void initToolbar(Toolbar toolbar) {
        toolbar.setBackgroundColor(ContextCompat.getColor(SpellbeeAudioActivity.this, R.color.colorOrange));
        toolbar.setNavigationIcon(R.drawable.ic_back);

        TextView tvHeader = (TextView) toolbar.findViewById(R.id.textview_toolbar_title);
        tvHeader.setText(getString(R.string.title_activity_spellbee));

        userImage = (ImageView) toolbar.findViewById(R.id.imgview_toolbar_profile);
        userImage.setVisibility(View.VISIBLE);
        userImage.setOnClickListener(this);

        toolbar.setLogo(R.drawable.clogo);
        Utils.getToolbarLogoIcon(toolbar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.navigateToHome(SpellbeeAudioActivity.this);
            }
        });
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * GET Spellbee/Questions/{ProfileID}. The raw JSON array goes to SpellbeeAudioFragment, which
     * parses it itself.
     */
    private void fetchSpellbeeQuestions() {
        HashMap<String, String> header = new HashMap<>();
        header.put("Content-Type", "application/x-www-form-urlencoded");
        header.put("Authorization", preferences.getAccessToken());
        WSRequest.getInstance(SpellbeeAudioActivity.this).setCancelable(false);
        // The profile id is appended directly to the URL constant, with no separator added here.
        WSRequest.getInstance(SpellbeeAudioActivity.this).requestWithParam(-1,
                WSConstant.URL_SPELLBEE_AUDIO_QUESTIONS + preferences.getProfileId(), Request.Method.GET, header, null,
                true, new IWSRequest() {
                    @Override
                    public void onSuccessResponse(String data) {
                        AppLog.log(TAG, "onSuccessResponse------ : " + data);
                        // The reply can arrive after the user has already left; without this check
                        // a finishing activity would still get a fragment transaction or a second
                        // finish.
                        if (isFinishing()) {
                            return;
                        }
                        ParseResponse parseResponse = new ParseResponse(data, WSConstant.URL_SPELLBEE_AUDIO_QUESTIONS);
                        ArrayList<IModel> audioQuestions = parseResponse.getModelArray();
                        // A null or empty parsed list counts as no questions, so the user sees a
                        // message and the screen closes rather than showing an empty round.
                        if (audioQuestions != null && audioQuestions.size() > 0) {
                            showSpellbeeRound(data);
                        } else {
                            Toast.makeText(getString(R.string.spellbee_no_questions), false);
                            finish();
                            Utils.animLeftToRight(SpellbeeAudioActivity.this);
                        }
                    }

                    @Override
                    public void onFailureResponse(VolleyError error) {
                        AppLog.errLog(TAG, "Exception------ : VolleyError " + error);
                        if (isFinishing()) {
                            return;
                        }
                        // The denial is recognised only by this message text; a null error or
                        // message falls through to the closing branch.
                        if (error != null && error.getMessage() != null
                                && error.getMessage().contains("Authorization has been denied for this request.")) {
                            Utils.displayVerifyProfileDialog(SpellbeeAudioActivity.this, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (which == DialogInterface.BUTTON_NEUTRAL) {
                                        // Only when a phone number is stored (not -1) does the
                                        // neutral button start token verification for this
                                        // activity; otherwise nothing else happens here.
                                        if (preferences.getPhoneNumber() != -1) {
                                            Utils.verifyAuthToken(SpellbeeAudioActivity.this, SpellbeeAudioActivity.class);
                                            Utils.animRightToLeft(SpellbeeAudioActivity.this);
                                        }
                                    }
                                }
                            });
                        } else {
                            // WSRequest has already told the user what went wrong.
                            finish();
                            Utils.animLeftToRight(SpellbeeAudioActivity.this);
                        }
                    }
                });
    }

    private void showSpellbeeRound(String audioQuestions) {
        Fragment fragment = new SpellbeeAudioFragment();
        Bundle bundle = new Bundle();
        bundle.putString("AudioQuestionsList", audioQuestions);
        fragment.setArguments(bundle);
        // The fragment is tagged with its simple class name and not put on the back stack, so back
        // during the round finds a count of 0 and leaves. commitAllowingStateLoss lets the
        // transaction go through even if the reply arrives after the state was saved, where a
        // plain commit would throw.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.spb_audio_flayout, fragment, fragment.getClass().getSimpleName())
                .commitAllowingStateLoss();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Running on every resume makes a picture changed on another screen appear on return; the
        // thread pool executor lets this load run alongside other AsyncTasks instead of waiting in
        // the serial queue.
        new ProfileImageDownloader(this, userImage, 70).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                preferences.getUserProfilePic());
    }

    /**
     * A finished round is never shown again: back from the summary leaves the challenge. Elsewhere
     * back returns to the previous screen, and leaves when there is none.
     */
    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment current = fm.findFragmentById(R.id.spb_audio_flayout);
        // For example, the summary with two entries on the back stack still finishes, while a
        // leaderboard added with one entry is popped back to the screen under it.
        if (current instanceof SpellbeeSummaryFragment || fm.getBackStackEntryCount() == 0) {
            finish();
            Utils.animLeftToRight(SpellbeeAudioActivity.this);
        } else {
            fm.popBackStack();
        }
    }

    /**
     * The round and the leaderboard report here when they are shown; the toolbar stays the same.
     */
    @Override
    public void onFragmentInteraction(Uri uri) {
        AppLog.log(TAG, "onFragmentInteraction------ : " + uri);
    }

    /**
     * The toolbar picture opens the profiles. Leaderboard rows (LeadBoardAdapter) also report
     * here and need nothing.
     */
    @Override
    public void onClick(View v) {
        // Only the toolbar picture has an action; clicks from any other view fall through and are
        // ignored.
        if (v.getId() == R.id.imgview_toolbar_profile) {
            // A phone number of -1 leads to the profile chooser, any other stored value to the
            // profiles dashboard; neither call closes this activity.
            if (preferences.getPhoneNumber() == -1) {
                navigateToNextPage(ProfileChooser.class, null, false);
            } else {
                navigateToNextPage(ProfilesDashboardActivity.class, null, false);
            }
        }
    }
}
