/*
 * Converts a typed value between two units of one unit group, chosen by the id passed in the
 * "tag_converter_id" argument. After the activity is created, initView wires the input field,
 * loads the group's distinct unit names into the from and to spinners, and runs a first
 * conversion. Every text change, spinner selection or swap tap calls doConversion. It looks up the
 * stored factor expression and formula for the selected pair, evaluates the factor with the input
 * bound to the variable a, and writes a rounded result into the read-only output field. The
 * formula label shows ^2 and ^3 as superscripts.
 */
package com.branevia.classmate.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.branevia.classmate.R;
import com.branevia.classmate.adapters.ConverterTextAdapter;
import com.branevia.classmate.database.TableConversionUnits;
import com.branevia.classmate.models.TableSubMeasurementDataModel;
import com.branevia.classmate.utils.AppLog;
import com.branevia.classmate.utils.MathEval;

import java.util.ArrayList;
import java.util.Locale;

public class ConverterUnitFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener, TextWatcher {
    public static final String TAG = "com.branevia.classmate.fragments.ConverterUnitFragment";

    private boolean isSuffle;
    /**
     * Unit group id read from the arguments, or 0 when there are none; loadUnits passes it to the
     * distinct-unit query.
     */
    private int converterPos;
    private Spinner mSpinnerConvertFrom;
    private Spinner mSpinnerConvertTo;
    /**
     * initSpinnerTo copies this list, so both spinners list the same names at the same positions,
     * which doSuffle relies on.
     */
    private ArrayList<String> mListUnitFrom;
    private ArrayList<String> mListUnitTo;
    private ConverterTextAdapter mSpinnerFromAdapter;
    private ConverterTextAdapter mSpinnerToAdapter;
    private EditText mEditTextConvertFrom;
    private EditText mEditTextConvertTo;
    private ImageView mImageViewSuffle;
    private TextView  mTextViewFormula;
    private ArrayList<TableSubMeasurementDataModel> mTabItems;


    public ConverterUnitFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            converterPos = bundle.getInt("tag_converter_id");
        }
        AppLog.log(TAG, "onPageSelected------ [66] " + converterPos);
        init();
    }

    private void init(){
        AppLog.log(TAG, "init() called ");
        mListUnitFrom = new ArrayList<>();
        mListUnitTo = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_converterunit, null);
        AppLog.log(TAG, "onCreateView() called ");
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }


    private void initView(){
        AppLog.log(TAG, "initView() called ");
        // getView() is set here because onActivityCreated runs after onCreateView has returned the
        // root view.
        mEditTextConvertFrom = (EditText) getView().findViewById(R.id.edittext_converter_unit_value_from);
        mEditTextConvertTo = (EditText) getView().findViewById(R.id.edittext_converter_unit_value_to);
        //Setting text to disable
        mEditTextConvertTo.setEnabled(false);

        // The output field is disabled so that only the input can be edited; its colour is set
        // explicitly so the result still shows in black.
        mEditTextConvertTo.setTextColor(getResources().getColor(R.color.colorBlack));
        //add listener
        mEditTextConvertFrom.addTextChangedListener(this);
        //Setting cursor to the last
        if (mEditTextConvertFrom.getText() != null) {
            mEditTextConvertFrom.setSelection(mEditTextConvertFrom.getText().length());
        }

        mSpinnerConvertFrom = (Spinner) getView().findViewById(R.id.spinner_converter_unit_from);
        mSpinnerConvertTo = (Spinner) getView().findViewById(R.id.spinner_converter_unit_to);
        mImageViewSuffle = (ImageView) getView().findViewById(R.id.imgview_converter_suffle);
        mTextViewFormula = (TextView) getView().findViewById(R.id.textview_converter_formula);
        mImageViewSuffle.setOnClickListener(this);
        // Order matters: units must be loaded before the adapters are built, and both spinners
        // need selections before the first doConversion reads them.
        loadUnits();
        initSpinner();
        doConversion();
    }
    private void loadUnits() {
        AppLog.log(TAG, "loadUnits called ");
        TableConversionUnits tableConversionUnits = new TableConversionUnits();
        tableConversionUnits.openDB(getContext());
        mListUnitFrom = tableConversionUnits.getAllDISTINCTUnit(converterPos);
        tableConversionUnits.closeDB();
    }
    private void initSpinner() {
        // Both of these fragment listeners are later replaced by anonymous ones, so selections
        // reach doConversion through those, not through this class's onItemSelected.
        mSpinnerConvertFrom.setOnItemSelectedListener(this);
        mSpinnerConvertTo.setOnItemSelectedListener(this);
        mSpinnerFromAdapter = new ConverterTextAdapter(getContext(), mListUnitFrom);
        mSpinnerConvertFrom.setAdapter(mSpinnerFromAdapter);
        mSpinnerConvertFrom.setSelection(0);
        mSpinnerConvertFrom.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                AppLog.log(TAG, "position" + position);
                TextView tv = (TextView) view;
                // The selected view may be null, so restyling is skipped in that case.
                if(tv != null)
                {
                    tv.setTextColor(ContextCompat.getColor(getActivity(),R.color.converter_textview_color));
                    tv.setTextSize(16);
                }
                doConversion();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        initSpinnerTo();
    }
    private void initSpinnerTo() {
        // A separate copy, so the two adapters do not share one list object.
        mListUnitTo = (ArrayList<String>) mListUnitFrom.clone();
        mSpinnerToAdapter = new ConverterTextAdapter(getContext(), mListUnitTo);
        mSpinnerConvertTo.setAdapter(mSpinnerToAdapter);
        // Preselects the second unit so that from and to start as different units; for example,
        // [m, cm, mm] opens as m to cm. This needs at least two units.
        mSpinnerConvertTo.setSelection(1);
        // A missing selection is passed to the lookup as an empty string.
        mTextViewFormula.setText(getSimplifiedFormula(getFormula((mSpinnerConvertFrom.getSelectedItem() != null ? mSpinnerConvertFrom.getSelectedItem() : "").toString(),
                (mSpinnerConvertTo.getSelectedItem() != null ? mSpinnerConvertTo.getSelectedItem() : "").toString())));
        mSpinnerConvertTo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                TextView tv = (TextView) view;
                if(tv != null)
                {
                    tv.setTextColor(ContextCompat.getColor(getActivity(),R.color.converter_textview_color));
                    tv.setTextSize(16);
                }
                doConversion();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgview_converter_suffle:
                if (isSuffle) {
                    isSuffle = true;
                }
                doSuffle();
                break;
        }
    }
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
        }
    }
    private void doSuffle() {
        // Saved before the first setSelection overwrites it. Because both lists share positions,
        // swapping positions swaps the units: from 0 and to 2 become from 2 and to 0.
        int fromSelectedPos = mSpinnerConvertFrom.getSelectedItemPosition();
        mSpinnerConvertFrom.setSelection(mSpinnerConvertTo.getSelectedItemPosition());
        mSpinnerConvertTo.setSelection(fromSelectedPos);
        doConversion();
    }
    /**
     * Always refreshes the formula label, but computes only when the trimmed input is non-empty.
     * An empty input leaves the output as it was, so clearing is left to beforeTextChanged. Any
     * exception, such as non-numeric input like "-" or a missing selection, is logged, and the
     * output keeps its last value.
     */
    private void doConversion() {
        try {
            String result = "";
            MathEval m = new MathEval();
            //changing formula text
            mTextViewFormula.setText(getSimplifiedFormula(getFormula((mSpinnerConvertFrom.getSelectedItem() != null ? mSpinnerConvertFrom.getSelectedItem() : "").toString(),
                    (mSpinnerConvertTo.getSelectedItem() != null ? mSpinnerConvertTo.getSelectedItem() : "").toString())));
            if (mEditTextConvertFrom.getText().toString().trim().length() > 0) {
                m.setVariable("a", Double.parseDouble(mEditTextConvertFrom.getText().toString().trim()));
                // Formatting with %E keeps seven significant digits, and parsing back yields the
                // rounded double: 1234.56789 becomes "1.234568E+03", then 1234.568. Locale.US
                // keeps a dot as the decimal separator so parseDouble accepts the text.
                Double f = Double.parseDouble(String.format(Locale.US, "%E", m.evaluate(getUnitFactor(mSpinnerConvertFrom.getSelectedItem().toString(), mSpinnerConvertTo.getSelectedItem().toString()))));
                if (f != null) {
                    result = f + "";
                    mEditTextConvertTo.setText(result);
                }
            }
        } catch (Exception e) {
            AppLog.errLog(TAG, "Exception------: [275] " + e.getMessage());

        }
    }

    /**
     * Opens and closes a table connection on each call, and doConversion calls it on every
     * keystroke.
     */
    private String getUnitFactor(String valueFrom, String valueTo) {
        TableConversionUnits tableConversionUnits = new TableConversionUnits();
        tableConversionUnits.openDB(getActivity());
        String factor = tableConversionUnits.getValue(valueFrom, valueTo).getFactor();
        tableConversionUnits.closeDB();
        return factor;
    }

    private String getFormula(String valueFrom, String valueTo) {
        Log.e(getTag(), "getFormula     " + valueFrom);
        TableConversionUnits tableConversionUnits = new TableConversionUnits();
        tableConversionUnits.openDB(getActivity());
        String formula = tableConversionUnits.getValue(valueFrom, valueTo).getFormula();
        tableConversionUnits.closeDB();
        return formula;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Clears the output when the edit's start offset equals the number of characters being
        // inserted. For example, selecting all of "12" and deleting gives start 0, count 2, after
        // 0; doConversion then sees an empty input and leaves the field cleared.
        if (start == after) {
            if (mEditTextConvertTo != null) {
                mEditTextConvertTo.setText("");
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Stores the id only. loadUnits reads converterPos only from initView, so the spinners keep
     * their current units until the view is initialised again.
     */
    public void update(int ID){
        AppLog.log(TAG,"pID "+ID);
        converterPos = ID;
        AppLog.log(TAG, "onPageSelected------ [330] " + converterPos + " -- " + converterPos);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        AppLog.errLog(TAG, "" + s);
        doConversion();
    }

    /**
     * Rewrites a caret power as a superscript and recurses on both halves until no ^2 or ^3 is
     * left; a null formula yields an empty string. The ^2 case applies only when ^2 is the first
     * caret, and the ^3 case splits at the first caret. For example, "a^2*b^3" becomes "a" plus
     * "²*b^3", which then becomes "²*b³", giving "a²*b³".
     */
    private String getSimplifiedFormula(String formula) {
        AppLog.log("getSimplifiedFormula+++ ", "===== For=" + formula + " ========");
        StringBuffer remaing_str = new StringBuffer();
        String str_Returned="";



        if(formula!=null)
        {
            if(formula.trim().contains("^2") && formula.trim().indexOf("^2") == formula.trim().indexOf('^'))
            {
                // Limit 2 keeps any later carets in the second part for the recursive call.
                String[] str1 = formula.trim().split("\\^", 2);


                for (int i = 1; i < str1.length; i++) {
                    remaing_str.append("\u00B2" + str1[i]);
                }

                AppLog.log("getSimplifiedFormula+++ ", "contains(^2) :str1[0]++ " + str1[0]);
                AppLog.log("getSimplifiedFormula+++ ", "contains(^2) :remaining str++ " + remaing_str.toString());
                // replaceFirst removes the exponent digit that followed the caret; the superscript
                // character is not the digit 2, so it stays.
                str_Returned=getSimplifiedFormula(str1[0])+getSimplifiedFormula(remaing_str.toString().replaceFirst("2","").trim());

            }
            else if(formula.trim().contains("^3"))
            {
                String[] str1 = formula.trim().split("\\^", 2);


                for (int i = 1; i < str1.length; i++) {
                    remaing_str.append("\u00B3" + str1[i]);
                }
                AppLog.log("getSimplifiedFormula+++ ", "contains(^3) :str1[0]++ " + str1[0]);
                AppLog.log("getSimplifiedFormula+++ ", "contains(^3) :remaining str++ " + remaing_str.toString());
                str_Returned=getSimplifiedFormula(str1[0])+getSimplifiedFormula(remaing_str.toString().replaceFirst("3","").trim());

            }
            else
            {
                AppLog.log("getSimplifiedFormula+++ ", "str+++++ " + formula);
                AppLog.log("getSimplifiedFormula+++ ", "===== End=" + formula + " ========");
                str_Returned=formula;

            }

        }

        AppLog.log("getSimplifiedFormula+++ ", "=== final str return =" + formula + " ========");
        return str_Returned;
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
