/*
 * Runs a timed spelling quiz: each question's word is played as audio and the user types how it is
 * spelled. Questions parsed from the fragment arguments are shown one at a time. Each question has
 * its own CountDownTimer, and when it runs out the quiz moves on to the next question, using the
 * same one-based currentQuest index that Submit, Skip and Finish move through. Typed answers are
 * kept per zero-based index in userInputHashmap and, as JSON, in answeredIndex. After the user
 * confirms, submitUserInput scores the correct answers, posts them, and opens a summary fragment
 * with the server's result.
 */
package com.branevia.classmate.fragments;

import com.branevia.classmate.constants.WSConstant;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.branevia.classmate.R;
import com.branevia.classmate.activities.SpellbeeAudioActivity;
import com.branevia.classmate.models.IModel;
import com.branevia.classmate.models.LeaderBoardModel;
import com.branevia.classmate.models.SpellbeeAudioModel;
import com.branevia.classmate.parser.ParseResponse;
import com.branevia.classmate.utils.AppLog;
import com.branevia.classmate.utils.CurveBottomDrawable;
import com.branevia.classmate.utils.SharedPreferences;
import com.branevia.classmate.utils.Toast;
import com.branevia.classmate.utils.Utils;
import com.branevia.classmate.utils.ws_manager.IWSRequest;
import com.branevia.classmate.utils.ws_manager.WSRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpellbeeAudioFragment extends BaseFragment implements View.OnClickListener,MediaPlayer.OnCompletionListener{

    private static final String TAG = SpellbeeAudioFragment.class.getSimpleName();
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private RelativeLayout linearLayout;
    private String mParam1;
    private String mResponse;
    private OnFragmentInteractionListener mListener;
    /**
     * One-based number of the question on screen. Arrays and maps are indexed with currentQuest -
     * 1.
     */
    private int currentQuest=0;
    private TextView questNumber;
    private TextView audioTime;
    private TextView levelName;
    private TextView definition;
    private TextView partOfSpeech;
    private TextView txtOrigin;
    private TextView typeHere;
    private TextView emptyText;
    private ImageView playAudio;
    private EditText editInput;
    private Button submitButton;
    private Button finishButton;
    private Button skipButton;
    private ArrayList<IModel> modelArray;
    /**
     * Maps a zero-based question index to the trimmed text the user submitted, or to "Skipped". It
     * is handed to the summary fragment after a successful submission.
     */
    private HashMap<Integer,String> userInputHashmap;
    private int noOfQuests;
    /**
     * Seconds left on the current question, as of the most recent timer tick. saveUserResponse
     * uses it to work out TimeTaken.
     */
    private long timeRemaining;
    /**
     * Set by the global-layout listener in onCreateView. hideSoftKeyboard does nothing while this
     * is false.
     */
    private boolean isSoftKepadVisible;
    private Timer timer;
    private TimerTask task;
    private Handler handler;
    private MediaPlayer mediaplayer;
    /**
     * Maps a zero-based question index to its response JSON. Empty answers are stored as null, so
     * submitUserInput skips them.
     */
    private SparseArray<JSONObject> answeredIndex;
    private long currentScore=0;
    private SharedPreferences preferences;
    private CountDownTimer yourCountDownTimer;
    private AlertDialog mDialogConfirmSubmission;
    private AlertDialog.Builder mBuilderConfirmSubmission;
    private static final long COUNT_DOWN_INTERVAL=1000;

    public SpellbeeAudioFragment() {
    }

    /**
     * Puts only ARG_PARAM1 into the arguments. onCreate also reads the question list from the
     * "AudioQuestionsList" key, so the caller has to add that to the Bundle separately.
     */
    public static SpellbeeAudioFragment newInstance(String param1) {
        SpellbeeAudioFragment fragment = new SpellbeeAudioFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            // This raw response string is also passed on to the summary fragment, so it is kept as
            // well as its parsed form.
            mResponse=getArguments().getString("AudioQuestionsList");
            ParseResponse response = new ParseResponse(mResponse, WSConstant.URL_SPELLBEE_AUDIO_QUESTIONS);
            modelArray = response.getModelArray();
            // The quiz length is fixed here. currentQuest is compared against it to find the last
            // question, where Skip is disabled and timeout or Submit opens the confirmation
            // dialog.
            noOfQuests=modelArray.size();
            userInputHashmap=new HashMap<>(modelArray.size());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_quizscreen, container, false);
        preferences = SharedPreferences.getInstance(getContext());
        answeredIndex = new SparseArray<>();
        CurveBottomDrawable backgroundView = new CurveBottomDrawable(Color.parseColor("#ffaa01"), Color.parseColor("#ffdc98"));
        linearLayout=(RelativeLayout)view.findViewById(R.id.audio_qs_r_layout);
        linearLayout.setBackground(backgroundView);
        questNumber=view.findViewById(R.id.txt_audio_counter);
        audioTime=view.findViewById(R.id.txt_audio_time);
        levelName=view.findViewById(R.id.txt_audio_level_name);
        definition=view.findViewById(R.id.audio_txt_desc);
        partOfSpeech=view.findViewById(R.id.ans_part_of_speech);
        txtOrigin=view.findViewById(R.id.audio_txt_origin);
        typeHere=view.findViewById(R.id.type_here);
        emptyText=view.findViewById(R.id.audio_view_empty);
        playAudio=view.findViewById(R.id.audio_play_image);
        editInput=view.findViewById(R.id.audio_et_type_here);
        submitButton=view.findViewById(R.id.btn_audio_submit);
        finishButton=view.findViewById(R.id.btn_audio_finish);
        skipButton=view.findViewById(R.id.btn_audio_skip);

        playAudio.setOnClickListener(this);
        editInput.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        skipButton.setOnClickListener(this);

        // Shows the first question as soon as the view is created. This assumes at least one
        // question was parsed, because get(0) throws on an empty list.
        currentQuest=1;
        questNumber.setText(currentQuest + "/" + noOfQuests);
        SpellbeeAudioModel model = (SpellbeeAudioModel) modelArray.get(currentQuest - 1);
        levelName.setText(model.getLevelName());
        definition.setText(model.getDefinition());
        partOfSpeech.setText(model.getPartOfSpeech());
        txtOrigin.setText(model.getOrigin());
        // With a single question, the first question is also the last, so Skip is disabled
        // straight away.
        if (currentQuest == noOfQuests) {
            skipButton.setAlpha(0.5f);
            skipButton.setEnabled(false);
            skipButton.setClickable(false);
        }
        startTimer(model.getTime());
        // Tells the host activity which fragment is now showing, passing the class's canonical
        // name as a Uri.
        onButtonPressed(Uri.parse(getClass().getCanonicalName()));

        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor("#ffdc98"));
        drawable.setCornerRadius(45);
        drawable.setStroke(2,Color.parseColor("#feb728"));
        RelativeLayout timeLayout=view.findViewById(R.id.rLay_timer);
        timeLayout.setBackground(drawable);

        // Treat the soft keypad as shown when it takes more than a third of the root view
        linearLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        linearLayout.getWindowVisibleDisplayFrame(r);
                        int screenHeight = linearLayout.getRootView().getHeight();
                        // The keypad height is the root view height minus the visible frame. For
                        // example, a 1920-pixel root with a 1100-pixel visible frame gives 820,
                        // which is more than 640, so the keypad counts as visible.
                        int keypadHeight = screenHeight - (r.bottom - r.top);
                        if (keypadHeight > screenHeight/3) {
                            isSoftKepadVisible = true;
                        } else {
                            isSoftKepadVisible = false;
                        }
                        if (isSoftKepadVisible) {
                        }
                    }
                });
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The dialog is closed when the fragment pauses so it does not outlive the visible screen.
        // A new one is built each time confirmSubmission runs.
        if (mDialogConfirmSubmission != null && mDialogConfirmSubmission.isShowing()) {
            mDialogConfirmSubmission.dismiss();
        }
        hideSoftKeyboard();
    }

    /**
     * Uses the window token of the view that currently has focus in the activity to close the
     * input method.
     */
    public void hideSoftKeyboard() {
        if (!isSoftKepadVisible) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the callback interface. Any other context makes
        // attaching fail with a RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
            preferences = SharedPreferences.getInstance(context);
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        // Cancelling the countdown and releasing the player here stops onFinish and playback from
        // touching views after the fragment is gone.
        resetTimer();
        stopPlaying();
    }

    /**
     * Stops the current question's countdown before a new one starts. Without this, two timers
     * would both move currentQuest forward. Each field is checked for null first, so calling this
     * twice is harmless.
     */
    private void resetTimer(){
        if (yourCountDownTimer != null) {
            yourCountDownTimer.cancel();
        }
        if(handler!=null){
            handler=null;
        }
        if(timer!=null){
            timer.cancel();
            timer=null;
        }
        if(task!=null){
            task.cancel();
            task=null;
        }
    }
    private void startTimer(int time){
        handler=new Handler();
        timer = new Timer();
        task=new TimerTask() {
            private int counter=0;
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
                counter++;
                if(counter==time){
                    timer.cancel();
                }
            }
        };
        // Total duration is the question's time in seconds times 1000, ticking once a second. For
        // example, a 90-second question starts at 90000 ms.
        yourCountDownTimer = new CountDownTimer(time*1000, COUNT_DOWN_INTERVAL) {

            public void onTick(long millisUntilFinished) {
                // For example, millisUntilFinished of 75000 gives timeRemaining 75 and displays
                // "01:15 ", with minutes from the full value and seconds as 75 % 60.
                timeRemaining=TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished);
                audioTime.setText(""+String.format("%02d:%02d ",TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)
                        , timeRemaining % 60));
            }

            // When time runs out on a question before the last, the quiz advances without calling
            // saveUserResponse. The typed text is cleared and nothing is recorded for that index.
            // On the last question, the confirmation dialog opens instead.
            public void onFinish() {
                if(currentQuest==noOfQuests){
                    currentQuest=noOfQuests;
                    confirmSubmission(getActivity().getResources().getString(R.string.quiz_submit_confirm),"Spelling Challenge");
                }else {
                    navigateNextQuest();
                    SpellbeeAudioModel model=(SpellbeeAudioModel)modelArray.get(currentQuest-1);
                    resetTimer();
                    startTimer(model.getTime());
                }
            }
        };
        yourCountDownTimer.start();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Called when playback ends. The play icon comes back and the player is released, so the
        // next tap builds a fresh one.
        playAudio.setImageResource(R.drawable.audio_play);
        stopPlaying();
    }

    /**
     * Stops, resets and releases the player, then drops the reference. onClick relies on the null
     * to know no player is active.
     */
    private void stopPlaying() {
        if (mediaplayer != null) {
            mediaplayer.stop();
            mediaplayer.reset();
            mediaplayer.release();
            mediaplayer = null;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.audio_play_image:
                hideSoftKeyboard();
                // The icon changes to "stop" before loading. If no player can be created, it is
                // switched back below.
                playAudio.setImageResource(R.drawable.audio_stop);
                SpellbeeAudioModel model = (SpellbeeAudioModel) modelArray.get(currentQuest - 1);
                // Any earlier playback is released first, so only one player exists at a time.
                stopPlaying();
                // create() returns a prepared player, or null when the audio cannot be loaded.
                mediaplayer = MediaPlayer.create(getContext(), Uri.parse(model.getAudioPath()));
                if (mediaplayer == null) {
                    playAudio.setImageResource(R.drawable.audio_play);
                    break;
                }
                mediaplayer.setOnCompletionListener(this);
                mediaplayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        mediaplayer.start();
                    }
                }).start();
                break;
            // Finish does not save the current answer itself. Saving happens only if the user taps
            // Yes in the confirmation dialog.
            case R.id.btn_audio_finish:
                hideSoftKeyboard();
                resetTimer();
                confirmSubmission(getActivity().getResources().getString(R.string.quiz_submit_confirm), "Spelling Challenge");
                break;
            case R.id.btn_audio_skip:
                hideSoftKeyboard();
                // A skip is recorded only in userInputHashmap. answeredIndex gets no entry, so the
                // question adds nothing to the submitted answers or the score.
                userInputHashmap.put((currentQuest-1),"Skipped");
                resetTimer();
                // Skip is disabled on the last question, so advancing here stays inside the
                // question list.
                navigateNextQuest();
                model = (SpellbeeAudioModel) modelArray.get(currentQuest - 1);
                startTimer(model.getTime());
                break;
            case R.id.btn_audio_submit:
                hideSoftKeyboard();
                // On the last question, Submit saves the answer and asks for confirmation instead
                // of advancing. If the user taps Yes, the same index is saved again and the newer
                // value overwrites the first.
                if(currentQuest==noOfQuests){
                    currentQuest=noOfQuests;
                    saveUserResponse();
                    resetTimer();
                    confirmSubmission(getActivity().getResources().getString(R.string.quiz_submit_confirm),"Spelling Challenge");
                }else{
                    saveUserResponse();
                    navigateNextQuest();
                    model=(SpellbeeAudioModel)modelArray.get(currentQuest-1);
                    resetTimer();
                    startTimer(model.getTime());
                }
                break;
        }
    }

    /**
     * Builds the response for the current question from the trimmed input. The answer counts as
     * correct when it matches the model's answer ignoring case. Repeated calls for one question
     * overwrite the same map entries.
     */
    private void saveUserResponse() {
        try {
            JSONObject responseObj = new JSONObject();
            SpellbeeAudioModel model = (SpellbeeAudioModel) modelArray.get(currentQuest - 1);
            responseObj.put("QuestionID", model.getID());
            responseObj.put("UserAnswer", editInput.getText().toString().trim());
            responseObj.put("IsCorrectAnswer", editInput.getText().toString().trim().equalsIgnoreCase(model.getAnswer()));
            // For example, a 30-second question answered with timeRemaining 12 records TimeTaken
            // 18.
            responseObj.put("TimeTaken", (model.getTime()-timeRemaining));
            userInputHashmap.put((currentQuest-1),editInput.getText().toString().trim());
            // Empty input is stored as null rather than as a response object, so it is left out of
            // UserResponses and the score.
            if (editInput.getText().toString().trim().length() == 0) {
                answeredIndex.put((currentQuest - 1), null);
            } else {
                answeredIndex.put((currentQuest - 1), responseObj);
            }
        }catch (JSONException e){
            AppLog.errLog(TAG, "Exception------ : JSONException [278] " + e.getMessage());
        }
    }

    /**
     * Clears the input before currentQuest changes, so the previous answer never carries over. The
     * caller must make sure a next question exists.
     */
    private void navigateNextQuest(){
        clearEditText();
        currentQuest++;
        questNumber.setText(currentQuest + "/" + noOfQuests);
        SpellbeeAudioModel model = (SpellbeeAudioModel) modelArray.get(currentQuest - 1);
        levelName.setText(model.getLevelName());
        definition.setText(model.getDefinition());
        partOfSpeech.setText(model.getPartOfSpeech());
        txtOrigin.setText(model.getOrigin());
        if (currentQuest == noOfQuests) {
            skipButton.setAlpha(0.5f);
            skipButton.setEnabled(false);
            skipButton.setClickable(false);
        }
    }

    /**
     * Sends every non-null entry of answeredIndex as UserResponses, along with the count of
     * correct answers and the total score. The result is handled in the callbacks below.
     */
    private void submitUserInput() {
        HashMap<String, String> headerMap = new HashMap<>();
        headerMap.put("Content-Type", "application/json");
        headerMap.put("Authorization", preferences.getAccessToken());
        WSRequest wsRequest = WSRequest.getInstance(getContext());
        wsRequest.setCancelable(false);
        JSONObject paramObj = new JSONObject();
        JSONArray userAnswerArray = new JSONArray();
        int totalCorrectAnswer=0;
        JSONObject responseObj;
        try{
            paramObj.put("ProfileID", preferences.getProfileId());
            paramObj.put("TotalNumberOfQuestions", modelArray.size());
            for (int i = 0; i < modelArray.size(); i++) {
                if (answeredIndex.get(i) != null) {
                    responseObj = answeredIndex.get(i);
                    userAnswerArray.put(answeredIndex.get(i));
                    if (responseObj.getBoolean("IsCorrectAnswer")) {
                        totalCorrectAnswer++;
                        SpellbeeAudioModel model = (SpellbeeAudioModel) modelArray.get(i);
                        int answerPoint = model.getLevelPoints();
                        // Each correct answer adds its level points times the seconds left unused.
                        // For example, 5 points on a 30-second question with TimeTaken 18 adds 5 ×
                        // 12 = 60. currentScore is a field and is not reset here.
                        currentScore +=  (answerPoint * (model.getTime() - responseObj.getLong("TimeTaken")));
                    }
                }
            }
            paramObj.put("NumberOfCorrectAnswers", totalCorrectAnswer);
            paramObj.put("TotalScore", currentScore);
            paramObj.put("UserResponses", userAnswerArray);
        }catch (JSONException e){
            AppLog.errLog(TAG, "Exception------ : JSONException [228] " + e.getMessage());
        }
        wsRequest.requestWithParam(-1, WSConstant.URL_SPELLBEE_AUDIO_SAVE_USER_RESPONSE, Request.Method.POST, headerMap, paramObj.toString(), true, new IWSRequest() {
            @Override
            public void onSuccessResponse(String response) {
                AppLog.log(TAG, "onSuccessResponse------ :  [418] " + response);
                // After a successful post the recorded answers are dropped. The score, raw
                // question list and user inputs travel on in the bundle.
                answeredIndex = null;
                clearEditText();
                ParseResponse parseResponse = new ParseResponse(response, WSConstant.URL_SPELLBEE_AUDIO_SAVE_USER_RESPONSE);
                LeaderBoardModel model = (LeaderBoardModel) parseResponse.getModel();
                if (model != null) {
                    Fragment lFragment = new LeaderBoardFragment();
                    Fragment sFragment = new SpellbeeSummaryFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("SaveUserResponse", model);
                    bundle.putLong("TotalScore", currentScore);
                    bundle.putString("AudioQuestionsList", mResponse);
                    bundle.putSerializable(HashMap.class.getSimpleName(), userInputHashmap);
                    lFragment.setArguments(bundle);
                    sFragment.setArguments(bundle);
                    // Only the summary fragment is shown. It replaces the quiz container and goes
                    // on the back stack. commitAllowingStateLoss lets the transaction run even if
                    // the response arrives after state has been saved.
                    getFragmentManager().beginTransaction()
                            .replace(R.id.spb_audio_flayout, sFragment, sFragment.getClass().getSimpleName())
                            .addToBackStack(sFragment.getClass().getSimpleName()).commitAllowingStateLoss();
                }
                Utils.dismissProgressBar();
            }

            @Override
            public void onFailureResponse(VolleyError error) {
                AppLog.errLog(TAG, "onSuccessResponse------ : VolleyError [210] " + error);
                // On failure, answeredIndex is replaced with an empty array, so the answers
                // recorded before this point are no longer held.
                answeredIndex = new SparseArray<>();
                clearEditText();
                // A denied-authorization message leads to the profile verification dialog instead
                // of the generic error. Only its neutral button does anything, and only when a
                // phone number is stored.
                if (error != null && error.getMessage() != null && error.getMessage().contains("Authorization has been denied for this request.")) {
                    Utils.displayVerifyProfileDialog(getContext(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == DialogInterface.BUTTON_NEUTRAL) {
                                if (preferences.getPhoneNumber() != -1) {
                                    Utils.verifyAuthToken(getActivity(), SpellbeeAudioActivity.class);
                                    Utils.animRightToLeft(getActivity());
                                }
                            }
                        }
                    });
                } else {
                    Toast.makeText(getContext().getResources().getString(R.string.msg_smthing_went_wrong), false);
                    // For any other error, a message is shown and the user is sent back out of the
                    // quiz.
                    getActivity().onBackPressed();
                }
                Utils.dismissProgressBar();
            }
        });
    }

    private void clearEditText() {
        editInput.getText().clear();
    }

    /**
     * The dialog cannot be cancelled, so the user must choose. Yes stops the timer, saves the
     * current answer and submits everything. No leaves the quiz through the activity's back action
     * without submitting.
     */
    private void confirmSubmission(String message, String title) {
        mBuilderConfirmSubmission = new AlertDialog.Builder(getContext());
        mBuilderConfirmSubmission.setMessage(message)
                .setCancelable(false)
                .setPositiveButton(getString(R.string.btn_yes),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if(currentQuest==noOfQuests){
                                    currentQuest=noOfQuests;
                                }
                                resetTimer();
                                saveUserResponse();
                                submitUserInput();
                            }
                        })
                .setNegativeButton(getActivity().getResources().getString(R.string.btn_no),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                getActivity().onBackPressed();
                            }
                        });
        // The built dialog is kept in a field so onPause can dismiss it.
        mDialogConfirmSubmission = mBuilderConfirmSubmission.create();
        mDialogConfirmSubmission.setTitle(title);
        mDialogConfirmSubmission
                .getWindow()
                .setBackgroundDrawableResource(R.drawable.dialog_rounded);
        mDialogConfirmSubmission.show();
    }

    /**
     * The host activity implements this. The fragment calls it once from onCreateView, passing its
     * own class name as a Uri.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
