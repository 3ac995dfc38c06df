/*
 * Hosts the quiz section as a stack of fragments in one container, starting from a quiz home
 * fragment added in onCreate. Toolbar controls (back arrow, logo, title and profile image) and the
 * system back button choose what to do from the back stack depth and from which quiz fragments the
 * fragment manager can find by tag. Leaving a questionnaire, whether by going back, going home or
 * switching profile, first asks for confirmation in a non-cancelable dialog. When the profile
 * screen, started for a result, returns RESULT_OK, the quiz fragments are popped off the stack.
 * The toolbar profile image is reloaded on every resume.
 */
package com.branevia.classmate.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.branevia.classmate.R;
import com.branevia.classmate.fragments.GraphGrammarFragment;
import com.branevia.classmate.fragments.GraphMixBagFragment;
import com.branevia.classmate.fragments.GraphSpellBeeFragment;
import com.branevia.classmate.fragments.QuizHomeFragment;
import com.branevia.classmate.fragments.QuizMyPerformanceFragment;
import com.branevia.classmate.fragments.QuizQuestionResultFragment;
import com.branevia.classmate.fragments.QuizQuestionResultSubFragment;
import com.branevia.classmate.fragments.QuizQuestionariesFragment;
import com.branevia.classmate.upshot.UpshotHelper;
import com.branevia.classmate.utils.ProfileImageDownloader;
import com.branevia.classmate.utils.SharedPreferences;
import com.branevia.classmate.utils.Utils;

public class QuizCornerActivity extends BaseActivity
        implements View.OnClickListener,
        QuizHomeFragment.OnFragmentInteractionListener,
        QuizQuestionariesFragment.OnFragmentInteractionListener,
        QuizMyPerformanceFragment.OnFragmentInteractionListener,
        GraphSpellBeeFragment.OnFragmentInteractionListener,
        GraphGrammarFragment.OnFragmentInteractionListener,
        GraphMixBagFragment.OnFragmentInteractionListener,
        QuizQuestionResultFragment.OnFragmentInteractionListener,
        QuizQuestionResultSubFragment.OnFragmentInteractionListener {
    public static final String TAG = "QuizCornerActivity";
    /**
     * Hold the most recently built dialog; each dialog method replaces both, so only the last
     * dialog shown is referenced here.
     */
    public AlertDialog.Builder builder;
    public AlertDialog alert;
    private Toolbar mAppToolbar;
    private Context mContext;
    private TextView mToolbarTitle;
    private FragmentManager mFragManager;
    private SharedPreferences mAppPreferences;
    private ImageView mDefProfilePic;
    /**
     * Shared between the profile image click, which builds it, and the confirm dialog's Yes
     * button, which launches it later, so it must be set before displayAlertDialog runs.
     */
    private Intent intent;
    private Typeface font;
    /**
     * Request codes passed when starting the profile screen; onActivityResult does not branch on
     * which one came back.
     */
    private static final int REQ_CODE_QUIZ_HOME = 1;
    private static final int REQ_CODE_QUIZ_QUEST = 2;
    private static final int REQ_CODE_QUIZ_RESULT = 3;
    private static final int REQ_CODE_QUIZ_GRAPH = 4;
    private static final int REQ_CODE_QUIZ_COMMON = 5;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.container_frame_quiz_home);
        Utils.setStatusBarColor(this, R.color.color_quizcornor_toolbar_blue);

        mContext = this;
        mFragManager = getSupportFragmentManager();
        font = Typeface.createFromAsset(getAssets(), "Montserrat_Bold.ttf");
        mAppPreferences = SharedPreferences.getInstance(this);

        mAppToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mAppToolbar);
        initToolbar(mAppToolbar);

        // The home fragment goes in before the toolbar handlers are ever triggered, so depth
        // checks elsewhere start from this first entry.
        addFragment();
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle quizonesBundle = new Bundle();
        quizonesBundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "QuiZone");
        mFirebaseAnalytics.logEvent("quizone_screen", quizonesBundle);
        UpshotHelper mUpshotHelper = new UpshotHelper();
        mUpshotHelper.createScreenViewEvent("Quitz Zone Screen",false);
        mUpshotHelper.showAction(QuizCornerActivity.this,"QuiZone");

    }

    private void addFragment() {
        QuizHomeFragment fragment = new QuizHomeFragment();
        Utils.addFragmentToNextPage(getSupportFragmentManager(), R.id.container_quiz, fragment, true);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The lookup uses the simple class name as the fragment tag, while the pops use the
        // canonical class name as the back stack entry name; both must match what the fragments
        // were added under.
        QuizQuestionariesFragment quest = (QuizQuestionariesFragment) getSupportFragmentManager()
                .findFragmentByTag(QuizQuestionariesFragment.class.getSimpleName());
        // Exactly two entries with a questionnaire present means the questionnaire sits directly
        // above the first screen; coming back to the activity discards it.
        if (quest != null && mFragManager.getBackStackEntryCount() == 2) {
            // The pop is posted to the main thread's queue, so it runs after onRestart returns
            // instead of changing fragments in the middle of the restart callback.
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // Flag 1 is FragmentManager.POP_BACK_STACK_INCLUSIVE, so the named entry and
                    // every entry above it are removed.
                    mFragManager.popBackStackImmediate(QuizQuestionariesFragment.class.getCanonicalName(), 1);
                }
            };

            Handler handler = new Handler();
            handler.post(runnable);
        }

    }

    /**
     * Only the REQ_CODE_QUIZ_QUEST type does anything on Yes: it starts the activity held in the
     * intent field. For any other type, Yes just closes the dialog, and so does No.
     */
    private void displayAlertDialog(String title, String msg, final int type) {
        builder = new AlertDialog.Builder(this);
        builder.setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        if (type == REQ_CODE_QUIZ_QUEST) {
                            startActivityForResult(intent, REQ_CODE_QUIZ_QUEST);
                            Utils.animRightToLeft(QuizCornerActivity.this);
                        }
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        alert = builder.create();
        alert.setTitle(title);
        alert.getWindow().setBackgroundDrawableResource(R.drawable.dialog_rounded);
        alert.show();
    }


    /**
     * Wires all toolbar controls. Most handlers read the back stack depth at click time rather
     * than caching it, so they follow the current fragment state.
     */
    private void initToolbar(Toolbar toolbar) {
        toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.color_quizcornor_toolbar_blue));
        toolbar.setNavigationIcon(R.drawable.ic_back);

        mToolbarTitle = (TextView) toolbar.findViewById(R.id.textview_toolbar_title);
        mToolbarTitle.setText(getString(R.string.title_activity_quiz_zone));

        mDefProfilePic = (ImageView) toolbar.findViewById(R.id.imgview_toolbar_profile);
        mDefProfilePic.setVisibility(View.VISIBLE);
        mDefProfilePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(QuizCornerActivity.this, ProfilesDashboardActivity.class);
                intent.putExtra("Message", QuizCornerActivity.class.getSimpleName());

                QuizQuestionariesFragment quest = (QuizQuestionariesFragment) getSupportFragmentManager()
                        .findFragmentByTag(QuizQuestionariesFragment.class.getSimpleName());
                QuizQuestionResultFragment result = (QuizQuestionResultFragment) getSupportFragmentManager()
                        .findFragmentByTag(QuizQuestionResultFragment.class.getSimpleName());
                QuizMyPerformanceFragment performance = (QuizMyPerformanceFragment) getSupportFragmentManager()
                        .findFragmentByTag(QuizMyPerformanceFragment.class.getSimpleName());

                if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
                    if (quest != null && getSupportFragmentManager().getBackStackEntryCount() == 2) {
                        displayAlertDialog(getString(R.string.title_profile_switch),
                                getString(R.string.msg_confirm_profile_switch), REQ_CODE_QUIZ_QUEST);
                    } else {
                        startActivityForResult(intent, REQ_CODE_QUIZ_COMMON);
                        Utils.animRightToLeft(QuizCornerActivity.this);
                    }
                } else {
                    startActivityForResult(intent, REQ_CODE_QUIZ_HOME);
                    Utils.animRightToLeft(QuizCornerActivity.this);
                }

            }
        });


        toolbar.setLogo(R.drawable.clogo);
        Utils.getToolbarLogoIcon(toolbar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = getSupportFragmentManager();

                QuizQuestionariesFragment quest = (QuizQuestionariesFragment) getSupportFragmentManager()
                        .findFragmentByTag(QuizQuestionariesFragment.class.getSimpleName());
                if (quest != null && quest.isAdded()) {
                    displayExitAlert(getString(R.string.quiz_exit_alert_message),
                            getString(R.string.title_activity_quiz_zone), null, null, 1);
                } else {
                    Utils.navigateToHome(QuizCornerActivity.this);
                }
            }
        });
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mToolbarTitle.setOnClickListener(new View.OnClickListener() {
            // Tapping the title only goes back when there is more than one entry, so on the first
            // screen it never reaches the finish() branch of onBackPressed.
            @Override
            public void onClick(View v) {
                if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
                    onBackPressed();
                }
            }
        });


    }

    /**
     * Required by View.OnClickListener; every control sets its own listener, so this stays empty.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * Fragment callbacks are accepted but ignored.
     */
    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FragmentManager fm = getSupportFragmentManager();
        // All three lookups happen before any pop, so the references stay the ones found at entry
        // even after an earlier pop has removed a later fragment.
        QuizQuestionariesFragment quest = (QuizQuestionariesFragment) getSupportFragmentManager()
                .findFragmentByTag(QuizQuestionariesFragment.class.getSimpleName());
        QuizQuestionResultFragment result = (QuizQuestionResultFragment) getSupportFragmentManager()
                .findFragmentByTag(QuizQuestionResultFragment.class.getSimpleName());
        QuizMyPerformanceFragment performance = (QuizMyPerformanceFragment) getSupportFragmentManager()
                .findFragmentByTag(QuizMyPerformanceFragment.class.getSimpleName());

        // Any request code counts. With only the first screen on the stack nothing is popped, so
        // the home view stays.
        if (resultCode == RESULT_OK && fm.getBackStackEntryCount() > 1) {
            if (quest != null) {
                // Each present fragment's entry is popped inclusively in this order:
                // questionnaire, then result, then performance.
                fm.popBackStackImmediate(quest.getClass().getCanonicalName(), 1);
            }
            if (result != null) {
                fm.popBackStackImmediate(result.getClass().getCanonicalName(), 1);
            }
            if (performance != null) {
                fm.popBackStackImmediate(performance.getClass().getCanonicalName(), 1);
            }

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume so a profile changed elsewhere shows up. The thread pool executor
        // lets this download run alongside other AsyncTasks instead of queuing behind them on the
        // serial executor.
        new ProfileImageDownloader(this, mDefProfilePic, 70).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                mAppPreferences.getUserProfilePic());


    }

    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        QuizQuestionariesFragment quest = (QuizQuestionariesFragment) getSupportFragmentManager()
                .findFragmentByTag(QuizQuestionariesFragment.class.getSimpleName());
        QuizHomeFragment home = (QuizHomeFragment) getSupportFragmentManager()
                .findFragmentByTag(QuizHomeFragment.class.getSimpleName());
        QuizQuestionResultFragment result = (QuizQuestionResultFragment) getSupportFragmentManager()
                .findFragmentByTag(QuizQuestionResultFragment.class.getSimpleName());

        // One entry or none means back leaves the activity with a slide animation instead of
        // popping the last fragment.
        if (fm.getBackStackEntryCount() > 1) {
            // A visible questionnaire asks before it is discarded.
            if (quest != null && quest.isVisible()) {
                displayExitAlert(getString(R.string.quiz_exit_alert_message),
                        getString(R.string.title_activity_quiz_zone),
                        fm, quest);
            } else if (quest != null && result != null && result.isVisible()) {
                fm.popBackStackImmediate(quest.getClass().getCanonicalName(), 1);
            } else {
                // The plain pop is asynchronous, unlike the immediate pops used elsewhere. The
                // title is reset to the section title because the previous screen may have changed
                // it.
                fm.popBackStack();
                mToolbarTitle.setText(getString(R.string.title_activity_quiz_zone));
            }

        } else {
            finish();
            Utils.animLeftToRight(QuizCornerActivity.this);
        }
    }

    /**
     * Yes discards the given questionnaire and everything above it, so fm and quest must not be
     * null; No only closes the dialog.
     */
    private void displayExitAlert(String msg, String title, final FragmentManager fm, final QuizQuestionariesFragment quest) {
        builder = new AlertDialog.Builder(this);

        builder.setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(getString(R.string.btn_yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        fm.popBackStackImmediate(quest.getClass().getCanonicalName(), 1);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(getString(R.string.btn_no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        alert = builder.create();
        alert.setTitle(title);
        alert.getWindow().setBackgroundDrawableResource(R.drawable.dialog_rounded);
        alert.show();
    }

    /**
     * Type 0 behaves like the four-argument version and needs non-null fm and quest. Type 1
     * navigates home instead and never touches them.
     */
    private void displayExitAlert(String msg, String title, final FragmentManager fm,
                                  final QuizQuestionariesFragment quest, int type) {
        builder = new AlertDialog.Builder(this);

        builder.setMessage(msg)
                .setCancelable(false);
        switch (type) {
            case 0:
                builder.setPositiveButton(getString(R.string.btn_yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        fm.popBackStackImmediate(quest.getClass().getCanonicalName(), 1);
                        dialog.dismiss();
                    }
                })
                        .setNegativeButton(getString(R.string.btn_no), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                break;
            case 1:
                builder.setPositiveButton(getString(R.string.btn_yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Utils.navigateToHome(QuizCornerActivity.this);
                        dialog.dismiss();
                    }
                })
                        .setNegativeButton(getString(R.string.btn_no), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });

                break;
        }
        alert = builder.create();
        alert.setTitle(title);
        alert.getWindow().setBackgroundDrawableResource(R.drawable.dialog_rounded);
        alert.show();
    }
}
