/*
 * Shows the current profile's scores for three levels, each with up to three rows made of a
 * progress bar, a date label and a percentage. onCreateView inflates the layout and loads the
 * shared preferences, then calls initView. initView binds every row widget and runs three queries
 * through TableTYKMyPerformanceGraph, one per level. It then passes the three lists to
 * setGraphRecords, which fills rows by list position. The order matters: the preferences must
 * exist before the queries read the profile id, and every widget field must be bound before
 * setGraphRecords writes to it.
 */
package com.branevia.classmate.fragments;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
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
 * Fragment holding a fixed grid of widgets: three levels (begin, inter, adv) times three slots.
 * The slot suffix is the list index plus one, so index 0 fills the widgets ending in 1.
 */
public class GraphMixBagFragment extends BaseFragment {
    private static final String TAG = "GraphMixBagFragment";
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Filled from the arguments bundle in onCreate. They stay null when the fragment was built
     * without arguments.
     */
    private String mParam1;
    private String mParam2;

    /**
     * Host callback. It is set in onAttach and cleared in onDetach, so it is non-null only while
     * the fragment is attached.
     */
    private OnFragmentInteractionListener mListener;

    /**
     * Text widgets per level and slot. The score widgets get the number plus the percent-sign
     * string, and the date widgets get either "Today" or a reformatted day-month-year label.
     */
    private FontTextView score_begin1, score_begin2, score_begin3, score_inter1, score_inter2, score_inter3,
            score_adv1, score_adv2, score_adv3, date_begin1, date_begin2, date_begin3, date_inter1,
            date_inter2, date_inter3, date_adv1, date_adv2, date_adv3;
    /**
     * Each bar receives the raw score of the matching record. How full it looks depends on the
     * bar's maximum set in the layout.
     */
    private ProgressBar pbar_begin1, pbar_begin2, pbar_begin3, pbar_inter1, pbar_inter2, pbar_inter3,
            pbar_adv1, pbar_adv2, pbar_adv3;
    /**
     * Row views that setGraphRecords only ever switches to VISIBLE. A slot with no record keeps
     * the visibility the layout gives it.
     */
    private View view_begin1, view_begin2, view_begin3, view_inter1, view_inter2, view_inter3,
            view_adv1, view_adv2, view_adv3;
    /**
     * Assigned in onCreateView before initView runs, because initView reads the profile id from
     * it.
     */
    private SharedPreferences mPreferences;
    public GraphMixBagFragment() {
    }

    /**
     * Stores both strings in the arguments bundle rather than in fields, so the framework can hand
     * them back when it recreates the fragment.
     */
    public static GraphMixBagFragment newInstance(String param1, String param2) {
        GraphMixBagFragment fragment = new GraphMixBagFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment is created through the bare constructor, and then
        // both params stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_main_grammer_layout, container, false);
        // Must precede initView, which queries by mPreferences.getProfileId().
        mPreferences = SharedPreferences.getInstance(getContext());
        initView(view);
        return view;
    }

    /**
     * Binds all 36 row widgets, then loads and displays data synchronously on the calling thread.
     * Binding comes first because setGraphRecords dereferences these fields directly.
     */
    private void initView(View view){
        pbar_begin1 = view.findViewById(R.id.pbar_begin1);
        pbar_begin2 = view.findViewById(R.id.pbar_begin2);
        pbar_begin3 = view.findViewById(R.id.pbar_begin3);
        pbar_inter1 = view.findViewById(R.id.pbar_inter1);
        pbar_inter2 = view.findViewById(R.id.pbar_inter2);
        pbar_inter3 = view.findViewById(R.id.pbar_inter3);
        pbar_adv1 = view.findViewById(R.id.pbar_adv1);
        pbar_adv2 = view.findViewById(R.id.pbar_adv2);
        pbar_adv3 = view.findViewById(R.id.pbar_adv3);

        date_begin1 = view.findViewById(R.id.date_begin1);
        date_begin2 = view.findViewById(R.id.date_begin2);
        date_begin3 = view.findViewById(R.id.date_begin3);
        date_inter1 = view.findViewById(R.id.date_inter1);
        date_inter2 = view.findViewById(R.id.date_inter2);
        date_inter3 = view.findViewById(R.id.date_inter3);
        date_adv1 = view.findViewById(R.id.date_adv1);
        date_adv2 = view.findViewById(R.id.date_adv2);
        date_adv3 = view.findViewById(R.id.date_adv3);

        score_begin1 = view.findViewById(R.id.score_begin1);
        score_begin2 = view.findViewById(R.id.score_begin2);
        score_begin3 = view.findViewById(R.id.score_begin3);
        score_inter1 = view.findViewById(R.id.score_inter1);
        score_inter2 = view.findViewById(R.id.score_inter2);
        score_inter3 = view.findViewById(R.id.score_inter3);
        score_adv1 = view.findViewById(R.id.score_adv1);
        score_adv2 = view.findViewById(R.id.score_adv2);
        score_adv3 = view.findViewById(R.id.score_adv3);

        view_begin1 = view.findViewById(R.id.view_begin1);
        view_begin2 = view.findViewById(R.id.view_begin2);
        view_begin3 = view.findViewById(R.id.view_begin3);
        view_inter1 = view.findViewById(R.id.view_inter1);
        view_inter2 = view.findViewById(R.id.view_inter2);
        view_inter3 = view.findViewById(R.id.view_inter3);
        view_adv1 = view.findViewById(R.id.view_adv1);
        view_adv2 = view.findViewById(R.id.view_adv2);
        view_adv3 = view.findViewById(R.id.view_adv3);

        // The table is opened, queried three times and closed in one sequence. The results are
        // already in memory as lists, so closing before display is fine.
        TableTYKMyPerformanceGraph graph = new TableTYKMyPerformanceGraph();
        graph.openDB(getActivity());
        // The three queries differ only in the last argument (1, 2, 3), which selects the
        // beginner, intermediate and advanced list. The other two arguments are the same each
        // time.
        ArrayList<TYKMyPerformanceGraphModel> beginner = graph.getAllRecords(mPreferences.getProfileId(),3,1);
        ArrayList<TYKMyPerformanceGraphModel> inter = graph.getAllRecords(mPreferences.getProfileId(),3,2);
        ArrayList<TYKMyPerformanceGraphModel> adv = graph.getAllRecords(mPreferences.getProfileId(),3,3);
        graph.closeDB();
        // Runs only after every widget above is bound. A call before binding would hit null widget
        // fields.
        setGraphRecords(beginner, inter, adv);
    }

    private List<TYKMyPerformanceGraphModel> nullCheck(List<TYKMyPerformanceGraphModel> list) {
        if (list != null)
            return list;
        else
            return Collections.emptyList();
    }

    // Shows up to three records per level; a record created today is labelled "Today".
    public void setGraphRecords(ArrayList<TYKMyPerformanceGraphModel> beginRecords,
                                ArrayList<TYKMyPerformanceGraphModel> intRecords,
                                ArrayList<TYKMyPerformanceGraphModel> advRecords) {

        // The null test in the loop condition makes a null list skip the level entirely. The
        // switch maps index 0, 1 and 2 to slots 1 to 3, and any later record falls to default and
        // is ignored. With five records, only the first three are shown in list order, and with
        // one record only slot 1 is touched.
        for (int i=0; beginRecords != null && i<beginRecords.size(); i++) {
            switch (i) {
                case 0:
                    // The score feeds both the bar and the percentage text below.
                    pbar_begin1.setProgress(beginRecords.get(i).getScore());
                    // Today's date is formatted with "dd MMM yyyy" in the default locale and
                    // compared case-insensitively with the stored string. It matches only when the
                    // stored date uses the same pattern and locale month names.
                    SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy");
                    String currentDateandTime = sdf.format(new Date());
                    if (currentDateandTime.equalsIgnoreCase(beginRecords.get(i).getCreatedDate())){
                        date_begin1.setText("Today");
                    }else {
                        // Splits the stored date on runs of whitespace into day, month and year
                        // tokens. At least three tokens are needed and the first must parse as an
                        // int, or parseInt and the array indexing throw.
                        String date2[] = beginRecords.get(i).getCreatedDate().split("\\s+");
                        int date1 = Integer.parseInt(date2[0]);
                        // "%2d" pads to width two, so day 7 becomes " 7" with a leading space
                        // while 12 stays "12". Utils.getDayNumberSuffix appends a suffix chosen
                        // from the parsed day, followed by the month and year tokens unchanged.
                        date_begin1.setText(String.format("%2d", date1) + Utils.getDayNumberSuffix(date1) + " " + date2[1] + " " + date2[2]);
                    }
                    // getActivity() must be non-null here, which holds when this runs from
                    // onCreateView while the fragment is attached.
                    score_begin1.setText(beginRecords.get(i).getScore() + getActivity().getResources().getString(R.string.percent_sign));

                    // All three row widgets are revealed together only once a record exists for
                    // this slot.
                    date_begin1.setVisibility(View.VISIBLE);
                    score_begin1.setVisibility(View.VISIBLE);
                    view_begin1.setVisibility(View.VISIBLE);
                    break;

                case 1:
                    pbar_begin2.setProgress(beginRecords.get(i).getScore());
                    // Same steps as slot 1, writing to the second beginner row.
                    SimpleDateFormat sdf1 = new SimpleDateFormat("dd MMM yyyy");
                    String currentDateandTime1 = sdf1.format(new Date());
                    if (currentDateandTime1.equalsIgnoreCase(beginRecords.get(i).getCreatedDate())){
                        date_begin2.setText("Today");
                    }else {
                        String date2[] = beginRecords.get(i).getCreatedDate().split("\\s+");
                        int date1 = Integer.parseInt(date2[0]);
                        date_begin2.setText(String.format("%2d", date1) + Utils.getDayNumberSuffix(date1) + " " + date2[1] + " " + date2[2]);
                    }

                    score_begin2.setText(beginRecords.get(i).getScore() + getActivity().getResources().getString(R.string.percent_sign));

                    date_begin2.setVisibility(View.VISIBLE);
                    score_begin2.setVisibility(View.VISIBLE);
                    view_begin2.setVisibility(View.VISIBLE);
                    break;

                case 2:
                    pbar_begin3.setProgress(beginRecords.get(i).getScore());
                    // Third beginner row; index 2 is the last index shown.
                    SimpleDateFormat sdf2 = new SimpleDateFormat("dd MMM yyyy");
                    String currentDateandTime2 = sdf2.format(new Date());
                    if (currentDateandTime2.equalsIgnoreCase(beginRecords.get(i).getCreatedDate())){
                        date_begin3.setText("Today");
                    }else {
                        String date2[] = beginRecords.get(i).getCreatedDate().split("\\s+");
                        int date1 = Integer.parseInt(date2[0]);
                        date_begin3.setText(String.format("%2d", date1) + Utils.getDayNumberSuffix(date1) + " " + date2[1] + " " + date2[2]);
                    }

                    score_begin3.setText(beginRecords.get(i).getScore() + getActivity().getResources().getString(R.string.percent_sign));

                    date_begin3.setVisibility(View.VISIBLE);
                    score_begin3.setVisibility(View.VISIBLE);
                    view_begin3.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }

        // Intermediate level: the same slot mapping and date handling as the beginner loop,
        // writing to the inter widgets.
        for (int i=0; intRecords != null && i<intRecords.size(); i++) {
            switch (i) {
                case 0:
                    pbar_inter1.setProgress(intRecords.get(i).getScore());
                    SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy");
                    String currentDateandTime = sdf.format(new Date());
                    // The "Today" test again depends on the stored date matching the "dd MMM yyyy"
                    // pattern exactly, apart from letter case.
                    if (currentDateandTime.equalsIgnoreCase(intRecords.get(i).getCreatedDate())){
                        date_inter1.setText("Today");
                    }else {
                        // Non-today dates need a numeric first token and at least three
                        // whitespace-separated parts.
                        String date2[] = intRecords.get(i).getCreatedDate().split("\\s+");
                        int date1 = Integer.parseInt(date2[0]);
                        date_inter1.setText(String.format("%2d", date1) + Utils.getDayNumberSuffix(date1) + " " + date2[1] + " " + date2[2]);
                    }

                    score_inter1.setText(intRecords.get(i).getScore() + getActivity().getResources().getString(R.string.percent_sign));

                    date_inter1.setVisibility(View.VISIBLE);
                    score_inter1.setVisibility(View.VISIBLE);
                    view_inter1.setVisibility(View.VISIBLE);
                    break;

                case 1:
                    pbar_inter2.setProgress(intRecords.get(i).getScore());
                    SimpleDateFormat sdf1 = new SimpleDateFormat("dd MMM yyyy");
                    String currentDateandTime1 = sdf1.format(new Date());
                    if (currentDateandTime1.equalsIgnoreCase(intRecords.get(i).getCreatedDate())){
                        date_inter2.setText("Today");
                    }else {
                        String date2[] = intRecords.get(i).getCreatedDate().split("\\s+");
                        int date1 = Integer.parseInt(date2[0]);
                        date_inter2.setText(String.format("%2d", date1) + Utils.getDayNumberSuffix(date1) + " " + date2[1] + " " + date2[2]);
                    }
                    // The score text is the int score concatenated with the percent-sign resource,
                    // for example 80 followed by that sign.
                    score_inter2.setText(intRecords.get(i).getScore() + getActivity().getResources().getString(R.string.percent_sign));

                    date_inter2.setVisibility(View.VISIBLE);
                    score_inter2.setVisibility(View.VISIBLE);
                    view_inter2.setVisibility(View.VISIBLE);
                    break;

                case 2:
                    // Third intermediate row; records past index 2 reach default and are dropped.
                    pbar_inter3.setProgress(intRecords.get(i).getScore());
                    SimpleDateFormat sdf2 = new SimpleDateFormat("dd MMM yyyy");
                    String currentDateandTime2 = sdf2.format(new Date());
                    if (currentDateandTime2.equalsIgnoreCase(intRecords.get(i).getCreatedDate())){
                        date_inter3.setText("Today");
                    }else {
                        String date2[] = intRecords.get(i).getCreatedDate().split("\\s+");
                        int date1 = Integer.parseInt(date2[0]);
                        date_inter3.setText(String.format("%2d", date1) + Utils.getDayNumberSuffix(date1) + " " + date2[1] + " " + date2[2]);
                    }

                    score_inter3.setText(intRecords.get(i).getScore() + getActivity().getResources().getString(R.string.percent_sign));

                    date_inter3.setVisibility(View.VISIBLE);
                    score_inter3.setVisibility(View.VISIBLE);
                    view_inter3.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }

        // Advanced level: the same per-slot steps, writing to the adv widgets.
        for (int i=0; advRecords != null && i<advRecords.size(); i++) {
            switch (i) {
                case 0:
                    pbar_adv1.setProgress(advRecords.get(i).getScore());

                    SimpleDateFormat sdf4 = new SimpleDateFormat("dd MMM yyyy");
                    String currentDateandTime4 = sdf4.format(new Date());
                    // Only an exact case-insensitive string match with today's formatted date
                    // yields "Today". Any other value goes through the day-suffix path below.
                    if (currentDateandTime4.equalsIgnoreCase(advRecords.get(i).getCreatedDate())){
                        date_adv1.setText("Today");
                    }else {
                        // An empty or single-token createdDate cannot supply date2[1] and date2[2]
                        // here.
                        String date2[] = advRecords.get(i).getCreatedDate().split("\\s+");
                        int date1 = Integer.parseInt(date2[0]);
                        date_adv1.setText(String.format("%2d", date1) + Utils.getDayNumberSuffix(date1) + " " + date2[1] + " " + date2[2]);
                    }

                    score_adv1.setText(advRecords.get(i).getScore() + getActivity().getResources().getString(R.string.percent_sign));

                    date_adv1.setVisibility(View.VISIBLE);
                    score_adv1.setVisibility(View.VISIBLE);
                    view_adv1.setVisibility(View.VISIBLE);
                    break;

                case 1:
                    // Second advanced row, filled only when the list holds at least two records.
                    pbar_adv2.setProgress(advRecords.get(i).getScore());
                    SimpleDateFormat sdf5 = new SimpleDateFormat("dd MMM yyyy");
                    String currentDateandTime5 = sdf5.format(new Date());
                    if (currentDateandTime5.equalsIgnoreCase(advRecords.get(i).getCreatedDate())){
                        date_adv2.setText("Today");
                    }else {
                        String date2[] = advRecords.get(i).getCreatedDate().split("\\s+");
                        int date1 = Integer.parseInt(date2[0]);
                        date_adv2.setText(String.format("%2d", date1) + Utils.getDayNumberSuffix(date1) + " " + date2[1] + " " + date2[2]);
                    }
                    score_adv2.setText(advRecords.get(i).getScore() + getActivity().getResources().getString(R.string.percent_sign));

                    date_adv2.setVisibility(View.VISIBLE);
                    score_adv2.setVisibility(View.VISIBLE);
                    view_adv2.setVisibility(View.VISIBLE);
                    break;

                case 2:
                    // Third advanced row; the filled slots always form a prefix, so slot 3 is
                    // never filled while slot 2 is empty.
                    pbar_adv3.setProgress(advRecords.get(i).getScore());
                    SimpleDateFormat sdf6 = new SimpleDateFormat("dd MMM yyyy");
                    String currentDateandTime6 = sdf6.format(new Date());
                    if (currentDateandTime6.equalsIgnoreCase(advRecords.get(i).getCreatedDate())){
                        date_adv3.setText("Today");
                    }else {
                        String date2[] = advRecords.get(i).getCreatedDate().split("\\s+");
                        int date1 = Integer.parseInt(date2[0]);
                        date_adv3.setText(String.format("%2d", date1) + Utils.getDayNumberSuffix(date1) + " " + date2[1] + " " + date2[2]);
                    }
                    score_adv3.setText(advRecords.get(i).getScore() + getActivity().getResources().getString(R.string.percent_sign));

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
     * Forwards the uri to the host only while a listener is attached. Otherwise the call does
     * nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement OnFragmentInteractionListener. Attaching to any other
        // context throws a RuntimeException naming that context.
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
        // Dropping the reference on detach stops onButtonPressed from calling into a host the
        // fragment has left.
        mListener = null;
    }

    /**
     * Callback contract the hosting context implements to receive uris from onButtonPressed.
     */
    public interface OnFragmentInteractionListener {

        void onFragmentInteraction(Uri uri);
    }
}
