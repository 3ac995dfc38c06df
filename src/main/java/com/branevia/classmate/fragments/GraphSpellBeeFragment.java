/*
 * Shows up to three performance records for each of three lists, read from
 * TableTYKMyPerformanceGraph for the current profile. onCreateView gets the preferences and then
 * calls initView, which binds the views of nine slots, runs three queries, closes the database and
 * passes the three lists to setGraphRecords. That method fills each row from list positions 0 to
 * 2. Each filled slot shows the score as progress and as text with a percent sign, shows the
 * creation date as "Today" or a reformatted day, month and year, and is then made visible. The
 * hosting context must implement OnFragmentInteractionListener, and onAttach enforces this.
 */
package com.branevia.classmate.fragments;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.branevia.classmate.R;
import com.branevia.classmate.database.TableTYKMyPerformanceGraph;
import com.branevia.classmate.models.TYKMyPerformanceGraphModel;
import com.branevia.classmate.utils.FontTextView;
import com.branevia.classmate.utils.SharedPreferences;
import com.branevia.classmate.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link GraphSpellBeeFragment#newInstance} factory method to
 * create an instance of this fragment.
 * <p/>
 */
public class GraphSpellBeeFragment extends Fragment {
    private static final String TAG = GraphSpellBeeFragment.class.getSimpleName();
    /**
     * Bundle keys that newInstance writes and onCreate reads back, so the two strings survive the
     * fragment being recreated from its arguments.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * These stay null when the fragment is built with the bare constructor and no arguments are
     * set.
     */
    private String mParam1;
    private String mParam2;
    /**
     * The nine slots form three rows (begin, inter, adv) of three positions each. Slot n of a row
     * shows the record at index n-1 of that row's list, and each slot has a score label, date
     * label, progress bar and extra view (declared below).
     */
    private FontTextView score_begin1,score_begin2,score_begin3,score_inter1,score_inter2,score_inter3,score_adv1,score_adv2,score_adv3;
    private FontTextView date_begin1,date_begin2,date_begin3,date_inter1,date_inter2,date_inter3,date_adv1,date_adv2,date_adv3;
    private ProgressBar pbar_begin1,pbar_begin2,pbar_begin3,pbar_inter1,pbar_inter2,pbar_inter3,pbar_adv1,pbar_adv2,pbar_adv3;
    private View view_begin1,view_begin2,view_begin3,view_inter1,view_inter2,view_inter3,view_adv1,view_adv2,view_adv3;
    /**
     * Assigned in onCreateView before initView runs, because initView reads the profile id from
     * it.
     */
    private SharedPreferences mPreferences;

    /**
     * Set in onAttach from the hosting context and cleared in onDetach, so it is non-null only
     * while attached.
     */
    private OnFragmentInteractionListener mListener;

    public GraphSpellBeeFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment GraphSpellBeeFragment.
     */
    public static GraphSpellBeeFragment newInstance(String param1, String param2) {
        // Arguments go through setArguments rather than a constructor, so the framework can
        // rebuild the fragment with its empty constructor and still restore them.
        GraphSpellBeeFragment fragment = new GraphSpellBeeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null when newInstance was not used; both parameters then keep their
        // null defaults.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_main_grammer_layout, container, false);
        // This must happen before initView, which calls mPreferences.getProfileId() for all three
        // queries; swapping the two lines would throw a NullPointerException.
        mPreferences = SharedPreferences.getInstance(getContext());
        initView(view);
        return view;
    }

    /**
     * Binds every slot view and then loads and displays the data. The lookups must finish first,
     * because setGraphRecords writes straight into these fields.
     */
    private void initView(View view){
        pbar_begin1 = (ProgressBar)view.findViewById(R.id.pbar_begin1);
        pbar_begin2 = (ProgressBar)view.findViewById(R.id.pbar_begin2);
        pbar_begin3 = (ProgressBar)view.findViewById(R.id.pbar_begin3);

        pbar_inter1 = (ProgressBar)view.findViewById(R.id.pbar_inter1);
        pbar_inter2 = (ProgressBar)view.findViewById(R.id.pbar_inter2);
        pbar_inter3 = (ProgressBar)view.findViewById(R.id.pbar_inter3);

        pbar_adv1 = (ProgressBar)view.findViewById(R.id.pbar_adv1);
        pbar_adv2 = (ProgressBar)view.findViewById(R.id.pbar_adv2);
        pbar_adv3 = (ProgressBar)view.findViewById(R.id.pbar_adv3);

        date_begin1 = (FontTextView)view.findViewById(R.id.date_begin1);
        date_begin2 = (FontTextView)view.findViewById(R.id.date_begin2);
        date_begin3 = (FontTextView)view.findViewById(R.id.date_begin3);

        date_inter1 = (FontTextView)view.findViewById(R.id.date_inter1);
        date_inter2 = (FontTextView)view.findViewById(R.id.date_inter2);
        date_inter3 = (FontTextView)view.findViewById(R.id.date_inter3);

        date_adv1 = (FontTextView)view.findViewById(R.id.date_adv1);
        date_adv2 = (FontTextView)view.findViewById(R.id.date_adv2);
        date_adv3 = (FontTextView)view.findViewById(R.id.date_adv3);

        score_begin1 = (FontTextView)view.findViewById(R.id.score_begin1);
        score_begin2 = (FontTextView)view.findViewById(R.id.score_begin2);
        score_begin3 = (FontTextView)view.findViewById(R.id.score_begin3);

        score_inter1 = (FontTextView)view.findViewById(R.id.score_inter1);
        score_inter2 = (FontTextView)view.findViewById(R.id.score_inter2);
        score_inter3 = (FontTextView)view.findViewById(R.id.score_inter3);

        score_adv1 = (FontTextView)view.findViewById(R.id.score_adv1);
        score_adv2 = (FontTextView)view.findViewById(R.id.score_adv2);
        score_adv3 = (FontTextView)view.findViewById(R.id.score_adv3);

        view_begin1 = view.findViewById(R.id.view_begin1);
        view_begin2 = view.findViewById(R.id.view_begin2);
        view_begin3 = view.findViewById(R.id.view_begin3);

        view_inter1 = view.findViewById(R.id.view_inter1);
        view_inter2 = view.findViewById(R.id.view_inter2);
        view_inter3 = view.findViewById(R.id.view_inter3);

        view_adv1 = view.findViewById(R.id.view_adv1);
        view_adv2 = view.findViewById(R.id.view_adv2);
        view_adv3 = view.findViewById(R.id.view_adv3);

        // The table is opened, queried three times and closed here, all on the thread that calls
        // onCreateView.
        TableTYKMyPerformanceGraph mgraph = new TableTYKMyPerformanceGraph();
        mgraph.openDB(getActivity());
        // The three queries share the profile id and the second argument 1. Only the third
        // argument (1, 2 or 3) differs, and it decides which list fills the begin, inter and adv
        // rows.
        ArrayList<TYKMyPerformanceGraphModel> mgraphbegin = mgraph.getAllRecords(mPreferences.getProfileId(),1,1);
        ArrayList<TYKMyPerformanceGraphModel> mgraphInter = mgraph.getAllRecords(mPreferences.getProfileId(),1,2);
        ArrayList<TYKMyPerformanceGraphModel> mgraphAdv = mgraph.getAllRecords(mPreferences.getProfileId(),1,3);
        // The database is closed before any view is updated, so setGraphRecords only works with
        // the returned lists.
        mgraph.closeDB();

        setGraphRecords(mgraphbegin,mgraphInter,mgraphAdv);



    }

    private List<TYKMyPerformanceGraphModel> nullCheck(List<TYKMyPerformanceGraphModel> models) {
        return (models == null) ? Collections.<TYKMyPerformanceGraphModel>emptyList() : models;
    }


    /**
     * This method only sets text and progress and only turns views VISIBLE; it never hides
     * anything. If it is called again with a shorter list, the slots beyond that list keep their
     * earlier values and visibility. A null list leaves its whole row untouched.
     */
    public void setGraphRecords(ArrayList<TYKMyPerformanceGraphModel> mbegin,ArrayList<TYKMyPerformanceGraphModel> mInter,ArrayList<TYKMyPerformanceGraphModel> mAdv){

        // The pattern uses the default locale. The "Today" check matches only when the stored date
        // string has this same form, ignoring case.
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy");
        Date currentDate = new Date();
        String todayDate = sdf.format(currentDate);


        // The null check is part of the loop condition, so a null list runs zero iterations. The
        // switch keeps only indices 0 to 2.
        for (int i = 0;mbegin != null && i < mbegin.size();i++){
            switch (i){
                case 0:

                    // The score is used twice: as the bar's progress value and, below, as the
                    // label text.
                    pbar_begin1.setProgress(mbegin.get(i).getScore());
                    // A createdDate of null fails this comparison and then throws in split below.
                    // A string equal to today's formatted date shows "Today" instead of a date.
                    if(todayDate.equalsIgnoreCase(mbegin.get(i).getCreatedDate())){
                        date_begin1.setText("Today");
                    }
                    else{
                        // The stored date is split on runs of whitespace and must have at least
                        // three parts with a numeric first part, or indexing or parseInt throws.
                        // Example: "07 Mar" plus a year gives parts "07", "Mar" and the year; day
                        // becomes 7, and String.format("%2d",7) yields " 7" padded with a space.
                        // The suffix comes from Utils.getDayNumberSuffix(7), followed by the month
                        // and year.
                        String[] diplayDate = mbegin.get(i).getCreatedDate().split("\\s+");
                        int day = Integer.parseInt(diplayDate[0]);
                        date_begin1.setText(String.format("%2d",day)+ Utils.getDayNumberSuffix(day)+" "+diplayDate[1]+" "+diplayDate[2]);
                    }

                    // Example: a score of 80 becomes "80" followed by the string resource
                    // percent_sign.
                    score_begin1.setText(mbegin.get(i).getScore() + getActivity().getResources().getString(R.string.percent_sign));

                    // The slot's three views become visible only after their content is set, so a
                    // slot never shows empty labels.
                    date_begin1.setVisibility(View.VISIBLE);
                    score_begin1.setVisibility(View.VISIBLE);
                    view_begin1.setVisibility(View.VISIBLE);
                    break;
                // Same steps as index 0, applied to the second begin slot.
                case 1:
                    pbar_begin2.setProgress(mbegin.get(i).getScore());
                    if(todayDate.equalsIgnoreCase(mbegin.get(i).getCreatedDate())){
                        date_begin2.setText("Today");
                    }
                    else{
                        String[] diplayDate = mbegin.get(i).getCreatedDate().split("\\s+");
                        int day = Integer.parseInt(diplayDate[0]);
                        date_begin2.setText(String.format("%2d",day)+ Utils.getDayNumberSuffix(day)+" "+diplayDate[1]+" "+diplayDate[2]);
                    }

                    score_begin2.setText(mbegin.get(i).getScore() + getActivity().getResources().getString(R.string.percent_sign));
                    date_begin2.setVisibility(View.VISIBLE);
                    score_begin2.setVisibility(View.VISIBLE);
                    view_begin2.setVisibility(View.VISIBLE);
                    break;
                // Same steps, applied to the third begin slot.
                case 2:
                    pbar_begin3.setProgress(mbegin.get(i).getScore());
                    if(todayDate.equalsIgnoreCase(mbegin.get(i).getCreatedDate())){
                        date_begin3.setText("Today");
                    }
                    else{
                        String[] diplayDate = mbegin.get(i).getCreatedDate().split("\\s+");
                        int day = Integer.parseInt(diplayDate[0]);
                        date_begin3.setText(String.format("%2d",day)+ Utils.getDayNumberSuffix(day)+" "+diplayDate[1]+" "+diplayDate[2]);
                    }

                    score_begin3.setText(mbegin.get(i).getScore() + getActivity().getResources().getString(R.string.percent_sign));
                    date_begin3.setVisibility(View.VISIBLE);
                    score_begin3.setVisibility(View.VISIBLE);
                    view_begin3.setVisibility(View.VISIBLE);
                    break;
                // Records at index 3 and later are ignored, so a row never shows more than three
                // entries.
                default:
                    break;

            }

        }

        // Same per-slot logic as the begin row, for the inter list and its three slots.
        for (int i = 0; mInter != null && i < mInter.size();i++){
            switch (i){
                case 0:
                    pbar_inter1.setProgress(mInter.get(i).getScore());
                    if(todayDate.equalsIgnoreCase(mInter.get(i).getCreatedDate())){
                        date_inter1.setText("Today");
                    }
                    else{
                        String[] diplayDate = mInter.get(i).getCreatedDate().split("\\s+");
                        int day = Integer.parseInt(diplayDate[0]);
                        date_inter1.setText(String.format("%2d",day)+ Utils.getDayNumberSuffix(day)+" "+diplayDate[1]+" "+diplayDate[2]);
                    }

                    score_inter1.setText(mInter.get(i).getScore() + getActivity().getResources().getString(R.string.percent_sign));

                    date_inter1.setVisibility(View.VISIBLE);
                    score_inter1.setVisibility(View.VISIBLE);
                    view_inter1.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    pbar_inter2.setProgress(mInter.get(i).getScore());
                    if(todayDate.equalsIgnoreCase(mInter.get(i).getCreatedDate())){
                        date_inter2.setText("Today");
                    }
                    else{
                        String[] diplayDate = mInter.get(i).getCreatedDate().split("\\s+");
                        int day = Integer.parseInt(diplayDate[0]);
                        date_inter2.setText(String.format("%2d",day)+ Utils.getDayNumberSuffix(day)+" "+diplayDate[1]+" "+diplayDate[2]);
                    }

                    score_inter2.setText(mInter.get(i).getScore() + getActivity().getResources().getString(R.string.percent_sign));
                    date_inter2.setVisibility(View.VISIBLE);
                    score_inter2.setVisibility(View.VISIBLE);
                    view_inter2.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    pbar_inter3.setProgress(mInter.get(i).getScore());
                    if(todayDate.equalsIgnoreCase(mInter.get(i).getCreatedDate())){
                        date_inter3.setText("Today");
                    }
                    else{
                        String[] diplayDate = mInter.get(i).getCreatedDate().split("\\s+");
                        int day = Integer.parseInt(diplayDate[0]);
                        date_inter3.setText(String.format("%2d",day)+ Utils.getDayNumberSuffix(day)+" "+diplayDate[1]+" "+diplayDate[2]);
                    }

                    score_inter3.setText(mInter.get(i).getScore() + getActivity().getResources().getString(R.string.percent_sign));
                    date_inter3.setVisibility(View.VISIBLE);
                    score_inter3.setVisibility(View.VISIBLE);
                    view_inter3.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;

            }

        }

        // Same per-slot logic, for the adv list and its three slots.
        for (int i = 0; mAdv != null && i < mAdv.size();i++){
            switch (i){
                case 0:
                    pbar_adv1.setProgress(mAdv.get(i).getScore());

                    if(todayDate.equalsIgnoreCase(mAdv.get(i).getCreatedDate())){
                        date_adv1.setText("Today");
                    }
                    else{
                        String[] diplayDate = mAdv.get(i).getCreatedDate().split("\\s+");
                        int day = Integer.parseInt(diplayDate[0]);
                        date_adv1.setText(String.format("%2d",day)+ Utils.getDayNumberSuffix(day)+" "+diplayDate[1]+" "+diplayDate[2]);
                    }

                    score_adv1.setText(mAdv.get(i).getScore() + getActivity().getResources().getString(R.string.percent_sign));
                    date_adv1.setVisibility(View.VISIBLE);
                    score_adv1.setVisibility(View.VISIBLE);
                    view_adv1.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    pbar_adv2.setProgress(mAdv.get(i).getScore());
                    if(todayDate.equalsIgnoreCase(mAdv.get(i).getCreatedDate())){
                        date_adv2.setText("Today");
                    }
                    else{
                        String[] diplayDate = mAdv.get(i).getCreatedDate().split("\\s+");
                        int day = Integer.parseInt(diplayDate[0]);
                        date_adv2.setText(String.format("%2d",day)+ Utils.getDayNumberSuffix(day)+" "+diplayDate[1]+" "+diplayDate[2]);
                    }

                    score_adv2.setText(mAdv.get(i).getScore() + getActivity().getResources().getString(R.string.percent_sign));
                    date_adv2.setVisibility(View.VISIBLE);
                    score_adv2.setVisibility(View.VISIBLE);
                    view_adv2.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    pbar_adv3.setProgress(mAdv.get(i).getScore());
                    if(todayDate.equalsIgnoreCase(mAdv.get(i).getCreatedDate())){
                        date_adv3.setText("Today");
                    }
                    else{
                        String[] diplayDate = mAdv.get(i).getCreatedDate().split("\\s+");
                        int day = Integer.parseInt(diplayDate[0]);
                        date_adv3.setText(String.format("%2d",day)+ Utils.getDayNumberSuffix(day)+" "+diplayDate[1]+" "+diplayDate[2]);
                    }

                    score_adv3.setText(mAdv.get(i).getScore() + getActivity().getResources().getString(R.string.percent_sign));
                    date_adv3.setVisibility(View.VISIBLE);
                    score_adv3.setVisibility(View.VISIBLE);
                    view_adv3.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;

            }

        }


    }

    /**
     * The event reaches the host only while attached; after onDetach it is silently dropped.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a context that does not implement the listener fails immediately with a
        // RuntimeException instead of failing later at the first callback.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the reference stops the fragment from holding on to a detached activity and
        // from calling it.
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
