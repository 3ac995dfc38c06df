/*
 * Feeds a spinner with unit names, showing each name as HTML text with "^2" and "^3" turned into
 * superscript characters. getView reuses the recycled row view through a SpinHolder stored as its
 * tag, then formats the trimmed name with getSimplifiedFormula before HTML parsing. getItem parses
 * the raw name as HTML but skips the superscript step. getSimplifiedFormula splits a string at its
 * first exponent, turns that exponent into a superscript and calls itself on both halves until
 * none are left.
 */
package com.branevia.classmate.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.branevia.classmate.R;
import com.branevia.classmate.utils.AppLog;

import java.util.ArrayList;

public class ConverterTextAdapter extends BaseAdapter {
    private static final String TAG = "ConverterTextAdapter";
    Context context;
    ArrayList<String> mListUnitFrom;
    LayoutInflater inflter;

    public ConverterTextAdapter(Context applicationContext, ArrayList<String> mListUnitFrom) {
        this.context = applicationContext;
        this.mListUnitFrom = mListUnitFrom;
        inflter = (LayoutInflater.from(applicationContext));
    }

    @Override
    public int getCount() {
        // A null list gives an empty spinner instead of failing.
        return mListUnitFrom != null ? mListUnitFrom.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        // Returns the parsed HTML of the raw name, so "m^2" stays "m^2" here even though the row
        // shows "m²".
        return Html.fromHtml(mListUnitFrom.get(i));
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        SpinHolder mSpinHolder;
        // A new row view is inflated only when there is none to recycle; otherwise its cached
        // holder is read back from the tag.
        if (view == null) {
            view = inflter.inflate(R.layout.simple_converter_spinner_item, null);
            mSpinHolder = new SpinHolder();
            mSpinHolder.textView = (TextView) view.findViewById(R.id.spin_my_text);
            view.setTag(mSpinHolder);
        } else {
            mSpinHolder = (SpinHolder) view.getTag();
        }
        // If formatting throws, the error is logged and a recycled row keeps the text it showed
        // before.
        try {
            mSpinHolder.textView.setText(Html.fromHtml(getSimplifiedFormula(mListUnitFrom.get(i).trim())));
        } catch (Exception e) {
            AppLog.errLog(TAG, "Exception------: [84] " + e.getMessage());
        }
        return view;
    }

    // Replaces "^2" and "^3" with superscript characters, recursively.
    private String getSimplifiedFormula(String str) {


        AppLog.log("getSimplifiedFormula+++ ", "===== For=" + str + " ========");
        // Stays empty for null input, so a null string becomes "".
        String str1 = "";
        StringBuffer mStringBuffer = new StringBuffer();
        if (str != null) {
            // "^2" is checked before "^3" at each level of recursion, so in a string with both,
            // the "^2" part is split off first.
            if (str.trim().contains("^2")) {
                // Limit 2 splits at the first '^' that precedes a '2' only, so the loop below runs at most once.
                // Example "m^2/s^2": "m" plus "²2/s^2"; dropping the first '2' leaves "²/s^2", and
                // the recursion on that gives "²/s²", so the result is "m²/s²".
                String s[] = str.trim().split("\\^(?=2)", 2);

                int i = 1;

                while (i < s.length) {
                    mStringBuffer.append("\u00B2" + s[i]);
                    i++;
                }

                AppLog.log("getSimplifiedFormula+++ ", "contains(^2) :str1[0]++ " + s[0]);
                AppLog.log("getSimplifiedFormula+++ ", "contains(^2) :remaining str++ " + mStringBuffer.toString());

                // Recursing on the head handles any "^3" before the split, and recursing on the
                // tail handles any later exponents.
                str1 = (getSimplifiedFormula(s[0]) + getSimplifiedFormula(mStringBuffer.toString().replaceFirst("2", "").trim()));


            } else if (str.trim().contains("^3")) {
                // Limit 2 splits at the first '^' only. Example "cm^3": "cm" and "3"; the buffer
                // holds "³3", the first '3' is dropped, and the result is "cm³".
                String s[] = str.trim().split("\\^", 2);

                int i = 1;

                while (i < s.length) {
                    mStringBuffer.append("\u00B3" + s[i]);
                    i++;
                }
                AppLog.log("getSimplifiedFormula+++ ", "contains(^3) :str1[0]++ " + s[0]);
                AppLog.log("getSimplifiedFormula+++ ", "contains(^3) :remaining str++ " + mStringBuffer.toString());

                // replaceFirst drops the '3' that followed the caret, now shown by the
                // superscript.
                str1 = (getSimplifiedFormula(s[0]) + getSimplifiedFormula(mStringBuffer.toString().replaceFirst("3", "").trim()));
            } else {
                AppLog.log("getSimplifiedFormula+++ ", "str+++++ " + str);
                AppLog.log("getSimplifiedFormula+++ ", "===== End=" + str + " ========");
                // No exponent remains, so the string is returned unchanged and the recursion ends.
                str1 = str;
            }
        }
        AppLog.log("getSimplifiedFormula+++ ", "=== final str return =" + str + " ========");
        return str1;
    }

    private static class SpinHolder {
        TextView textView;
    }
}
