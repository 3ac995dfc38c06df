/*
 * Builds a screen of three rows, each with up to three result slots, from records stored on the
 * device. onCreateView inflates the layout and loads the preferences. initView then binds every
 * widget, reads three record lists for the current profile from TableTYKMyPerformanceGraph and
 * passes them to setGraphRecords. setGraphRecords fills each slot with a progress value, a score
 * text and a date label, and makes the slot visible. The host must implement
 * OnFragmentInteractionListener, or attaching fails; widgets must be bound before setGraphRecords
 * runs, because it writes to them directly.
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

public class GraphGrammarFragment extends BaseFragment {
    
    // the fragment initialization parameters
    private static final String TAG = "GraphGrammarFragment";
    /**
     * Keys for the argument bundle written by newInstance and read back in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    
    private String mParam1;
    private String mParam2;
    /**
     * Nine bars in three groups of three; the suffix 1 to 3 is the slot that list index 0 to 2
     * fills in setGraphRecords.
     */
    private ProgressBar pbar_begin1, pbar_begin2, pbar_begin3;
    private ProgressBar pbar_inter1, pbar_inter2, pbar_inter3;
    private ProgressBar pbar_adv1, pbar_adv2, pbar_adv3;
    /**
     * Date labels, one per slot, filled with either "Today" or a reformatted creation date.
     */
    private FontTextView date_begin1, date_begin2, date_begin3;
    private FontTextView date_inter1, date_inter2, date_inter3;
    private FontTextView date_adv1, date_adv2, date_adv3;
    /**
     * Score labels, one per slot, showing the record's score followed by the percent-sign string
     * resource.
     */
    private FontTextView score_begin1, score_begin2, score_begin3;
    private FontTextView score_inter1, score_inter2, score_inter3;
    private FontTextView score_adv1, score_adv2, score_adv3;
    /**
     * Assigned in onCreateView before initView runs, because initView needs the profile id from
     * it.
     */
    private SharedPreferences mPreferences;
    /**
     * Per-slot views that setGraphRecords makes visible together with that slot's date and score
     * labels.
     */
    private View view_begin1, view_begin2, view_begin3;
    private View view_inter1, view_inter2, view_inter3;
    private View view_adv1, view_adv2, view_adv3;

    
    /**
     * Host activity captured in onAttach and cleared in onDetach, so it is non-null only while
     * attached.
     */
    private OnFragmentInteractionListener mListener;

    
    public GraphGrammarFragment() { }// Required empty public constructor

    /**
     * @param param1 Parameter 1
     * @param param2 Parameter 2
     * @return A new instance of fragment GraphGrammarFragment.
     */
    public static GraphGrammarFragment newInstance(String param1, String param2) {
        // Values go into the argument bundle rather than fields, so the framework can restore them
        // when it recreates the fragment through the empty constructor.
        GraphGrammarFragment fragment = new GraphGrammarFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment was built with the constructor instead of
        // newInstance, so both params stay null then.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
        // The root is inflated with attachToRoot false; the framework adds it to the container
        // itself.
        View rootView = inflater.inflate(R.layout.fragment_main_grammer_layout, container, false);
        // Must precede initView, which reads the profile id through this object.
        mPreferences = SharedPreferences.getInstance(getContext());
        // All lookups and the data load run on the freshly inflated root before it is returned.
        initView(rootView);
        return rootView;
        
    }
    
    /**
     * Binds all 36 widgets by id, then loads and displays the data, so every field used by
     * setGraphRecords is set before that call.
     */
    private void initView(View rootView) {
        
        // Each cast assumes the layout declares a ProgressBar with this id; a different widget
        // type would throw ClassCastException here.
        pbar_begin1 = (ProgressBar) rootView.findViewById(R.id.pbar_begin1);
        pbar_begin2 = (ProgressBar) rootView.findViewById(R.id.pbar_begin2);
        pbar_begin3 = (ProgressBar) rootView.findViewById(R.id.pbar_begin3);
        
        pbar_inter1 = (ProgressBar) rootView.findViewById(R.id.pbar_inter1);
        pbar_inter2 = (ProgressBar) rootView.findViewById(R.id.pbar_inter2);
        pbar_inter3 = (ProgressBar) rootView.findViewById(R.id.pbar_inter3);
        
        pbar_adv1 = (ProgressBar) rootView.findViewById(R.id.pbar_adv1);
        pbar_adv2 = (ProgressBar) rootView.findViewById(R.id.pbar_adv2);
        pbar_adv3 = (ProgressBar) rootView.findViewById(R.id.pbar_adv3);
        
        // These ids must resolve to FontTextView in the layout for the casts to succeed.
        date_begin1 = (FontTextView) rootView.findViewById(R.id.date_begin1);
        date_begin2 = (FontTextView) rootView.findViewById(R.id.date_begin2);
        date_begin3 = (FontTextView) rootView.findViewById(R.id.date_begin3);
        
        date_inter1 = (FontTextView) rootView.findViewById(R.id.date_inter1);
        date_inter2 = (FontTextView) rootView.findViewById(R.id.date_inter2);
        date_inter3 = (FontTextView) rootView.findViewById(R.id.date_inter3);
        
        date_adv1 = (FontTextView) rootView.findViewById(R.id.date_adv1);
        date_adv2 = (FontTextView) rootView.findViewById(R.id.date_adv2);
        date_adv3 = (FontTextView) rootView.findViewById(R.id.date_adv3);
        
        score_begin1 = (FontTextView) rootView.findViewById(R.id.score_begin1);
        score_begin2 = (FontTextView) rootView.findViewById(R.id.score_begin2);
        score_begin3 = (FontTextView) rootView.findViewById(R.id.score_begin3);
        
        score_inter1 = (FontTextView) rootView.findViewById(R.id.score_inter1);
        score_inter2 = (FontTextView) rootView.findViewById(R.id.score_inter2);
        score_inter3 = (FontTextView) rootView.findViewById(R.id.score_inter3);
        
        score_adv1 = (FontTextView) rootView.findViewById(R.id.score_adv1);
        score_adv2 = (FontTextView) rootView.findViewById(R.id.score_adv2);
        score_adv3 = (FontTextView) rootView.findViewById(R.id.score_adv3);
        
        // Plain views need no cast; only their visibility is changed later.
        view_begin1 = rootView.findViewById(R.id.view_begin1);
        view_begin2 = rootView.findViewById(R.id.view_begin2);
        view_begin3 = rootView.findViewById(R.id.view_begin3);
        
        view_inter1 = rootView.findViewById(R.id.view_inter1);
        view_inter2 = rootView.findViewById(R.id.view_inter2);
        view_inter3 = rootView.findViewById(R.id.view_inter3);
        
        view_adv1 = rootView.findViewById(R.id.view_adv1);
        view_adv2 = rootView.findViewById(R.id.view_adv2);
        view_adv3 = rootView.findViewById(R.id.view_adv3);
        
        
        ArrayList<TYKMyPerformanceGraphModel> allRecords, allRecordsOfInter, allRecordsOfAdv;
        // The database is opened once for all three queries and closed before any widget is
        // updated, so no connection is held while the screen is drawn.
        TableTYKMyPerformanceGraph table = new TableTYKMyPerformanceGraph();
        table.openDB(getActivity());
        // The arguments are the profile id, a fixed 2 and a third value of 1, 2 or 3; the lists
        // from 1, 2 and 3 feed the begin, inter and adv rows respectively.
        allRecords = table.getAllRecords(mPreferences.getProfileId(), 2, 1);
        allRecordsOfInter = table.getAllRecords(mPreferences.getProfileId(), 2, 2);
        allRecordsOfAdv = table.getAllRecords(mPreferences.getProfileId(), 2, 3);
        table.closeDB();
        
        // Argument order matters: the first list goes to the begin widgets, the second to inter
        // and the third to adv.
        setGraphRecords(allRecords, allRecordsOfInter, allRecordsOfAdv);
        
    }
    
    private List<TYKMyPerformanceGraphModel> nullCheck(final List<TYKMyPerformanceGraphModel> list) {
        return list == null ? Collections.<TYKMyPerformanceGraphModel>emptyList() : list;
    }
    
    /**
     * Fills up to three slots per row from the given lists; a null list leaves its row unchanged.
     * Slots for missing records are never touched, so they keep their layout state, and this
     * method never hides a slot.
     */
    public void setGraphRecords(ArrayList<TYKMyPerformanceGraphModel> beginner,
            ArrayList<TYKMyPerformanceGraphModel> inter, ArrayList<TYKMyPerformanceGraphModel> adv) {
        
        // Today's date is formatted with the default locale so it can be compared as text with
        // each record's stored creation date.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMM yyyy");
        String date = simpleDateFormat.format(new Date());
        
        if (beginner != null) {
            // The loop walks the whole list, but only indexes 0, 1 and 2 map to widgets; any later
            // records fall to the default branch and are ignored.
            for (int i = 0; i < beginner.size(); i++) {
                switch (i) {
                    case 0:
                        // The raw score is passed to the bar as its progress, so how it fills
                        // depends on the bar's max set in the layout.
                        pbar_begin1.setProgress(beginner.get(i).getScore());
                        // Only an exact case-insensitive text match with today's formatted string
                        // gives "Today"; any stored format other than "dd MMM yyyy" always takes
                        // the else branch.
                        if (date.equalsIgnoreCase(beginner.get(i).getCreatedDate())) {
                            date_begin1.setText("Today");
                        } else {
                            // The stored date is split on runs of whitespace and needs at least
                            // three tokens with a numeric first one; otherwise indexing throws
                            // ArrayIndexOutOfBoundsException or parsing throws
                            // NumberFormatException. Example: a first token "07" parses to 7 and
                            // "%2d" renders it as " 7" (space-padded to width 2), then the suffix
                            // from Utils.getDayNumberSuffix(7) and the second and third tokens
                            // follow, each after a space.
                            String dateArray[] = beginner.get(i).getCreatedDate().split("\\s+");
                            int d = Integer.parseInt(dateArray[0]);
                            date_begin1.setText(
                                    String.format("%2d", d) + Utils.getDayNumberSuffix(d) + " " + dateArray[1] + " " + dateArray[2]);
                        }
                        // getActivity() must be non-null here, so this method should only run
                        // while the fragment is attached.
                        score_begin1.setText(beginner.get(i).getScore() + getActivity().getResources().getString(R.string.percent_sign));
                        // The date label, score label and marker view of a slot are shown
                        // together, so a slot appears only once it has been filled.
                        date_begin1.setVisibility(View.VISIBLE);
                        score_begin1.setVisibility(View.VISIBLE);
                        view_begin1.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        pbar_begin2.setProgress(beginner.get(i).getScore());
                        if (date.equalsIgnoreCase(beginner.get(i).getCreatedDate())) {
                            date_begin2.setText("Today");
                        } else {
                            String dateArray[] = beginner.get(i).getCreatedDate().split("\\s+");
                            int d = Integer.parseInt(dateArray[0]);
                            date_begin2.setText(
                                    String.format("%2d", d) + Utils.getDayNumberSuffix(d) + " " + dateArray[1] + " " + dateArray[2]);
                        }
                        score_begin2.setText(beginner.get(i).getScore() + getActivity().getResources().getString(R.string.percent_sign));
                        date_begin2.setVisibility(View.VISIBLE);
                        score_begin2.setVisibility(View.VISIBLE);
                        view_begin2.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        pbar_begin3.setProgress(beginner.get(i).getScore());
                        if (date.equalsIgnoreCase(beginner.get(i).getCreatedDate())) {
                            date_begin3.setText("Today");
                        } else {
                            String dateArray[] = beginner.get(i).getCreatedDate().split("\\s+");
                            int d = Integer.parseInt(dateArray[0]);
                            date_begin3.setText(
                                    String.format("%2d", d) + Utils.getDayNumberSuffix(d) + " " + dateArray[1] + " " + dateArray[2]);
                        }
                        score_begin3.setText(beginner.get(i).getScore() + getActivity().getResources().getString(R.string.percent_sign));
                        date_begin3.setVisibility(View.VISIBLE);
                        score_begin3.setVisibility(View.VISIBLE);
                        view_begin3.setVisibility(View.VISIBLE);
                        break;
                    // Indexes of 3 or more have no slot and are skipped.
                    default:
                        break;
                }
            }
        }
        
        // The inter row follows the same per-slot rules as the begin row: null list skipped,
        // "Today" on an exact text match, otherwise the day is reformatted, and at most three
        // slots are filled.
        if (inter != null) {
            for (int i = 0; i < inter.size(); i++) {
                switch (i) {
                    case 0:
                        pbar_inter1.setProgress(inter.get(i).getScore());
                        // Compared against the same date string computed once at the top, so all
                        // three rows use one snapshot of "today".
                        if (date.equalsIgnoreCase(inter.get(i).getCreatedDate())) {
                            date_inter1.setText("Today");
                        } else {
                            String dateArray[] = inter.get(i).getCreatedDate().split("\\s+");
                            int d = Integer.parseInt(dateArray[0]);
                            date_inter1.setText(
                                    String.format("%2d", d) + Utils.getDayNumberSuffix(d) + " " + dateArray[1] + " " + dateArray[2]);
                        }
                        score_inter1.setText(inter.get(i).getScore() + getActivity().getResources().getString(R.string.percent_sign));
                        date_inter1.setVisibility(View.VISIBLE);
                        score_inter1.setVisibility(View.VISIBLE);
                        view_inter1.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        pbar_inter2.setProgress(inter.get(i).getScore());
                        if (date.equalsIgnoreCase(inter.get(i).getCreatedDate())) {
                            date_inter2.setText("Today");
                        } else {
                            String dateArray[] = inter.get(i).getCreatedDate().split("\\s+");
                            int d = Integer.parseInt(dateArray[0]);
                            date_inter2.setText(
                                    String.format("%2d", d) + Utils.getDayNumberSuffix(d) + " " + dateArray[1] + " " + dateArray[2]);
                        }
                        score_inter2.setText(inter.get(i).getScore() + getActivity().getResources().getString(R.string.percent_sign));
                        date_inter2.setVisibility(View.VISIBLE);
                        score_inter2.setVisibility(View.VISIBLE);
                        view_inter2.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        pbar_inter3.setProgress(inter.get(i).getScore());
                        if (date.equalsIgnoreCase(inter.get(i).getCreatedDate())) {
                            date_inter3.setText("Today");
                        } else {
                            String dateArray[] = inter.get(i).getCreatedDate().split("\\s+");
                            int d = Integer.parseInt(dateArray[0]);
                            date_inter3.setText(
                                    String.format("%2d", d) + Utils.getDayNumberSuffix(d) + " " + dateArray[1] + " " + dateArray[2]);
                        }
                        score_inter3.setText(inter.get(i).getScore() + getActivity().getResources().getString(R.string.percent_sign));
                        date_inter3.setVisibility(View.VISIBLE);
                        score_inter3.setVisibility(View.VISIBLE);
                        view_inter3.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }
        }
        
        // The adv row repeats the same mapping from index 0, 1 and 2 to slots 1, 2 and 3.
        if (adv != null) {
            for (int i = 0; i < adv.size(); i++) {
                switch (i) {
                    case 0:
                        pbar_adv1.setProgress(adv.get(i).getScore());
                        if (date.equalsIgnoreCase(adv.get(i).getCreatedDate())) {
                            date_adv1.setText("Today");
                        } else {
                            // The same three-token parse applies here, so a malformed stored date
                            // throws before this slot's score and visibility are set.
                            String dateArray[] = adv.get(i).getCreatedDate().split("\\s+");
                            int d = Integer.parseInt(dateArray[0]);
                            date_adv1.setText(
                                    String.format("%2d", d) + Utils.getDayNumberSuffix(d) + " " + dateArray[1] + " " + dateArray[2]);
                        }
                        
                        score_adv1.setText(adv.get(i).getScore() + getActivity().getResources().getString(R.string.percent_sign));
                        date_adv1.setVisibility(View.VISIBLE);
                        score_adv1.setVisibility(View.VISIBLE);
                        view_adv1.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        pbar_adv2.setProgress(adv.get(i).getScore());
                        if (date.equalsIgnoreCase(adv.get(i).getCreatedDate())) {
                            date_adv2.setText("Today");
                        } else {
                            String dateArray[] = adv.get(i).getCreatedDate().split("\\s+");
                            int d = Integer.parseInt(dateArray[0]);
                            date_adv2.setText(
                                    String.format("%2d", d) + Utils.getDayNumberSuffix(d) + " " + dateArray[1] + " " + dateArray[2]);
                        }
                        score_adv2.setText(adv.get(i).getScore() + getActivity().getResources().getString(R.string.percent_sign));
                        date_adv2.setVisibility(View.VISIBLE);
                        score_adv2.setVisibility(View.VISIBLE);
                        view_adv2.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        // The last slot of this row; records after it are dropped by the default
                        // branch.
                        pbar_adv3.setProgress(adv.get(i).getScore());
                        if (date.equalsIgnoreCase(adv.get(i).getCreatedDate())) {
                            date_adv3.setText("Today");
                        } else {
                            String dateArray[] = adv.get(i).getCreatedDate().split("\\s+");
                            int d = Integer.parseInt(dateArray[0]);
                            date_adv3.setText(
                                    String.format("%2d", d) + Utils.getDayNumberSuffix(d) + " " + dateArray[1] + " " + dateArray[2]);
                        }
                        score_adv3.setText(adv.get(i).getScore() + getActivity().getResources().getString(R.string.percent_sign));
                        date_adv3.setVisibility(View.VISIBLE);
                        score_adv3.setVisibility(View.VISIBLE);
                        view_adv3.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }
        }
        
    }
    
    /**
     * Forwards the Uri to the host only while attached; after onDetach clears the listener the
     * call does nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }
    
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that doesn't implement the listener fails at once with a
        // RuntimeException naming the context, instead of failing later on the first forwarded
        // event.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }
    
    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment no longer holds the host after detaching, which is also what
        // makes onButtonPressed a no-op then.
        mListener = null;
    }
    
    
    /**
     * Callback the host activity must implement; onAttach enforces this by type check.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
