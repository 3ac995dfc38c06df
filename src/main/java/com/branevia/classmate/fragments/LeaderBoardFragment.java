/*
 * Shows the result screen after an audio question round and lets the user start another one.
 * onCreate reads a serialized LeaderBoardModel and the round's total score from the fragment
 * arguments. onCreateView puts the current user's picture, name, current score, highest score and
 * rank into a header, and hands the whole model to a RecyclerView list. The host activity must
 * implement OnFragmentInteractionListener; onAttach enforces this, and each view creation notifies
 * the host once. Play again requests a new question set and, if it holds any questions, replaces
 * this screen with SpellbeeAudioFragment.
 */
package com.branevia.classmate.fragments;

import com.branevia.classmate.constants.WSConstant;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.branevia.classmate.R;
import com.branevia.classmate.activities.SpellbeeAudioActivity;
import com.branevia.classmate.adapters.LeadBoardAdapter;
import com.branevia.classmate.models.IModel;
import com.branevia.classmate.models.LeaderBoardModel;
import com.branevia.classmate.parser.ParseResponse;
import com.branevia.classmate.utils.AppLog;
import com.branevia.classmate.utils.FontTextView;
import com.branevia.classmate.utils.LeadBoardBGDrawable;
import com.branevia.classmate.utils.SBAudioCircleImageView;
import com.branevia.classmate.utils.SharedPreferences;
import com.branevia.classmate.utils.SimpleDividerItemDecoration;
import com.branevia.classmate.utils.Utils;
import com.branevia.classmate.utils.ws_manager.IWSRequest;
import com.branevia.classmate.utils.ws_manager.WSRequest;

import java.util.ArrayList;
import java.util.HashMap;

public class LeaderBoardFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Used both as the log tag and as the Uri text passed to the host listener in onCreateView.
     */
    private static final String TAG = "LeaderBoardFragment";
    //List holder
    private LeaderBoardModel leaderBoardModel;
    //Currnet score holder
    private long currentScore;
    //current holder values
    private LeaderBoardModel.CurrentUserRankHolder currentUserRankHolder;
    //Recycler view
    private RecyclerView recyclerView;
    //Play again button
    private Button btnPlayAgain;

    //Lead head
    private SBAudioCircleImageView mImgLeadHead;
    private FontTextView mUserTitle, mHgstPnts, mCrntPnts, mHgstRank;
    /**
     * Assigned in onAttach and again in onCreateView; it supplies the access token, profile id and
     * phone number used by the play-again request.
     */
    private SharedPreferences preferences;

    /**
     * newInstance stores its two strings under these keys, but onCreate reads only the
     * SaveUserResponse and TotalScore keys.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private OnFragmentInteractionListener mListener;

    public LeaderBoardFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.percent_frame_layout, container, false);
        recyclerView = view.findViewById(R.id.audio_recycle);
        mImgLeadHead = view.findViewById(R.id.lead_head_img);
        mUserTitle = view.findViewById(R.id.lead_head_title);
        mCrntPnts = view.findViewById(R.id.lead_head_current_point);
        mHgstPnts = view.findViewById(R.id.lead_head_highest_point);
        mHgstRank = view.findViewById(R.id.lead_head_highest_rank);
        btnPlayAgain = view.findViewById(R.id.btn_audio_play_again);
        preferences = SharedPreferences.getInstance(getContext());
        LeadBoardBGDrawable builder = new LeadBoardBGDrawable(Color.parseColor("#ffaa01"), Color.parseColor("#ffdc98"),Color.parseColor("#ffffff"));
        ConstraintLayout constraintLayout = view.findViewById(R.id.lb_root_con_layout);
        constraintLayout.setBackground(builder);
        btnPlayAgain.setOnClickListener(this);
        // leaderBoardModel is only assigned in onCreate from the arguments, so the arguments must
        // carry SaveUserResponse before the view is built.
        currentUserRankHolder = leaderBoardModel.getCurrentUserRank();
        Bitmap bitmap = null;
        // Set image place holder if profile image is null
        if (currentUserRankHolder.getProfileImage() == null || "".equals(currentUserRankHolder.getProfileImage())) {
            bitmap = Utils.getBitmapFromVectorDrawable(getContext(), R.drawable.ic_audio_profile);
        } else {
            //Decode bitmap from bytes
            bitmap = getBitmapFromBytes();
        }
        mImgLeadHead.setImageBitmap(bitmap);
        // The plain bitmap set just above is replaced at once by this rounded, bordered drawable,
        // so the rounded version is what appears.
        RoundedBitmapDrawable roundedBitmapDrawable = Utils.createRoundedBitmapImageDrawableWithBorder(getContext(), bitmap);
        mImgLeadHead.setImageDrawable(roundedBitmapDrawable);
        mImgLeadHead.setBorderColor(getContext().getResources().getColor(R.color.colorOrange));
        mUserTitle.setText(currentUserRankHolder.getProfileName());
        // Appending an empty string turns the long score into text for display; the highest score
        // and rank below are handled the same way.
        mCrntPnts.setText(currentScore+"");
        mHgstPnts.setText(currentUserRankHolder.getHighestScore()+"");
        mHgstRank.setText(currentUserRankHolder.getRank()+"");

        // One drawable instance is shared as the background of all three score boxes, so any later
        // change to it shows in all three; radius 45 and stroke 2 are in pixels.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor("#ffffff"));
        drawable.setCornerRadius(45);
        drawable.setStroke(2,Color.parseColor("#feb728"));

        RelativeLayout rLayCurrentPoints = view.findViewById(R.id.rLay_crnt_pnts);
        RelativeLayout rLayHighestPoints = view.findViewById(R.id.rLay_hgst_pnts);
        RelativeLayout rLayHighestRank = view.findViewById(R.id.rLay_hgst_rank);
        rLayCurrentPoints.setBackground(drawable);
        rLayHighestPoints.setBackground(drawable);
        rLayHighestRank.setBackground(drawable);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // The adapter gets the whole model, and the list rows are built from it.
        LeadBoardAdapter adapter = new LeadBoardAdapter(getContext(), leaderBoardModel);
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(getContext()));
        recyclerView.setAdapter(adapter);
        // Fires on every view creation, including after returning from the back stack, and passes
        // the tag as the Uri.
        onButtonPressed(Uri.parse(TAG));
        return view;
    }

    /**
     * Forwards only while attached; onDetach clears mListener, so later calls do nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener fails fast here with a RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
        preferences = SharedPreferences.getInstance(getContext());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment LeaderBoardFragment.
     */
    public static LeaderBoardFragment newInstance(String param1, String param2) {
        // A fragment made only through this method has no SaveUserResponse or TotalScore
        // arguments.
        LeaderBoardFragment fragment = new LeaderBoardFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the model stays null and the score stays 0.
        if (getArguments() != null) {
            leaderBoardModel = (LeaderBoardModel) getArguments().getSerializable("SaveUserResponse");
            currentScore = getArguments().getLong("TotalScore");
        }
    }

    //Decode bitmap {user profile bitmap}
    private Bitmap getBitmapFromBytes() {
        String profileImg = currentUserRankHolder.getProfileImage();
        // Flag 0 is Base64.DEFAULT. The picture is decoded in two passes: the first, with
        // inJustDecodeBounds, only fills outWidth and outHeight without allocating pixels. The
        // sample size from Utils then shrinks the second, real decode.
        byte[] decodeByte = Base64.decode(profileImg, 0);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(decodeByte, 0, decodeByte.length, options);
        options.inSampleSize = Utils.calculateInSampleSize(options, options.outWidth, options.outHeight);
        options.inJustDecodeBounds = false;
        // RGB_565 stores 2 bytes per pixel, not 4, with no alpha. A 1000 by 1000 image at sample
        // size 1 takes about 2 MB instead of 4 MB.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inDither = true;
        Bitmap bitmap = BitmapFactory.decodeByteArray(decodeByte, 0, decodeByte.length, options);
        return bitmap;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Only the play-again button is wired to this listener.
        if (id == R.id.btn_audio_play_again) {
            getSpellbeeAudioQuestions();
        }
    }


    /**
     * Sends the saved access token as the Authorization header and appends the profile id to the
     * question URL. The shared request object is made non-cancelable before the call.
     */
    private void getSpellbeeAudioQuestions() {
        HashMap<String, String> header = new HashMap<>();
        header.put("Content-Type", "application/x-www-form-urlencoded");
        header.put("Authorization", preferences.getAccessToken());
        WSRequest.getInstance(getContext()).setCancelable(false);
        WSRequest.getInstance(getContext()).requestWithParam(-1, WSConstant.URL_SPELLBEE_AUDIO_QUESTIONS
                + preferences.getProfileId(), 0, header, null, true, new IWSRequest() {
            @Override
            public void onSuccessResponse(String data) {
                AppLog.log(TAG, "onSuccessResponse------ :  [203] " + data);
                ParseResponse parseResponse = new ParseResponse(data, WSConstant.URL_SPELLBEE_AUDIO_QUESTIONS);
                ArrayList<IModel> audioQuestions = parseResponse.getModelArray();
                // A null or empty question list leaves the user on the leaderboard; the progress
                // bar is dismissed in both cases.
                if (audioQuestions != null && audioQuestions.size() > 0) {
                    Fragment fragment = new SpellbeeAudioFragment();
                    Bundle bundle = new Bundle();
                    // The raw response text is passed, not the parsed list, so the next fragment
                    // works from the same JSON.
                    bundle.putString("AudioQuestionsList", data);
                    fragment.setArguments(bundle);
                    // Adding to the back stack under the class name lets back navigation return to
                    // this leaderboard.
                    getFragmentManager().beginTransaction().replace(R.id.spb_audio_flayout, fragment, fragment.getClass().getSimpleName()).addToBackStack(fragment.getClass().getSimpleName()).commit();
                }
                Utils.dismissProgressBar();
            }

            @Override
            public void onFailureResponse(VolleyError error) {
                AppLog.errLog(TAG, "onSuccessResponse------ : VolleyError [210] " + error);
                //If the request was rejected as unauthorized, ask to verify the profile
                if (error != null) {
                    // The dialog appears only when the error message contains this exact denial
                    // text; other failures just log and dismiss the progress bar.
                    if (error.getMessage() != null && error.getMessage().contains("Authorization has been denied for this request.")) {
                        Utils.displayVerifyProfileDialog(getActivity(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Re-verification starts only from the neutral button, and only
                                // when the stored phone number is not -1.
                                if (i == DialogInterface.BUTTON_NEUTRAL) {
                                    if (preferences.getPhoneNumber() != -1) {
                                        Utils.verifyAuthToken(getActivity(), SpellbeeAudioActivity.class);
                                        Utils.animRightToLeft(getActivity());
                                    }
                                }
                            }
                        });
                    }
                }
                // The progress bar is dismissed on every failure, whether or not the dialog was
                // shown.
                Utils.dismissProgressBar();
            }
        });
    }
}
