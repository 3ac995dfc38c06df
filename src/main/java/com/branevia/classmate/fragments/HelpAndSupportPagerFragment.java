package com.branevia.classmate.fragments;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.branevia.classmate.R;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link HelpAndSupportPagerFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class HelpAndSupportPagerFragment extends Fragment {

    /**
     * Page index. It selects the entry in the title, content and icon arrays and in titleColor.
     */
    private static final String ARG_POSITION = "position";

    private int mPosition;
    private OnFragmentInteractionListener mListener;
    ImageView ivModule;
    TextView tvTitle, tvDescription;

    public HelpAndSupportPagerFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param position Parameter 1.
     * @return A new instance of fragment HelpAndSupportPagerFragment.
     */
    public static HelpAndSupportPagerFragment newInstance(int position) {
        HelpAndSupportPagerFragment fragment = new HelpAndSupportPagerFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments mPosition stays 0, so the first page's content is shown.
            mPosition = getArguments().getInt(ARG_POSITION);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_help_and_support_pager, container, false);
        ivModule = (ImageView) view.findViewById(R.id.iv_module);
        tvTitle = (TextView) view.findViewById(R.id.tv_help_title);
        tvDescription = (TextView) view.findViewById(R.id.helppujadesc);
        String[] hlpTitles = getResources().getStringArray(R.array.list_hlp_sprt_titles);
        // mPosition must be below the length of every array indexed here, or an
        // ArrayIndexOutOfBoundsException is thrown. The pager takes its page count from the
        // content array.
        tvTitle.setText(hlpTitles[mPosition]);

        // Eleven entries; positions 9 and 10 both map to help_support_color_10.
        int[] titleColor = {R.color.help_support_color_1, R.color.help_support_color_2, R.color.help_support_color_3,
                            R.color.help_support_color_4, R.color.help_support_color_5, R.color.help_support_color_6,
                            R.color.help_support_color_7, R.color.help_support_color_8, R.color.help_support_color_9,
                            R.color.help_support_color_10, R.color.help_support_color_10};

        tvTitle.setTextColor(getResources().getColor(titleColor[mPosition]));
        String[] hlpContents = getResources().getStringArray(R.array.list_hlp_sprt_content);
        tvDescription.setText(hlpContents[mPosition]);
        // The font file must exist in assets, or creating the Typeface throws. It is loaded again
        // on every view creation.
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "Montserrat_Regular.ttf");
        tvDescription.setTypeface(typeface);
        TypedArray modules = getResources().obtainTypedArray(R.array.list_hlp_sprt_icons);
        ivModule.setImageResource(modules.getResourceId(mPosition, 0)); // 0 is the fallback resource id
        modules.recycle();
        ivModule.setVisibility(View.VISIBLE);
        tvTitle.setVisibility(View.VISIBLE);
        tvDescription.setVisibility(View.VISIBLE);
        return view;
    }

    /**
     * Does nothing while mListener is null.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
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
