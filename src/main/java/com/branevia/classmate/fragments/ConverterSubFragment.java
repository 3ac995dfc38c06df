/*
 * Hosts a tabbed pager of unit converters for one measurement category, chosen by the 1-based
 * converterPos. onActivityCreated opens the measurement table, which stays open until onDetach,
 * and then builds the tabs. Each sub-measurement row of the category becomes one
 * ConverterUnitFragment page keyed by the row's unit id, shown with a custom icon-and-label tab.
 * On each build and each page selection, a "Converter" custom event carries the category name and
 * sub-type name. update() rebuilds for another category and works only after onActivityCreated,
 * because it relies on the view, helper, event map and open table set up there.
 */
package com.branevia.classmate.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branevia.classmate.R;
import com.branevia.classmate.adapters.SubCategoryViewPagerAdapter;
import com.branevia.classmate.application.MyApplication;
import com.branevia.classmate.database.TableConversionUnits;
import com.branevia.classmate.database.TableMeasurement;
import com.branevia.classmate.database.TableSubMeasurement;
import com.branevia.classmate.models.TableMeasurementDataModel;
import com.branevia.classmate.models.TableSubMeasurementDataModel;
import com.branevia.classmate.upshot.UpshotHelper;
import com.branevia.classmate.utils.AppLog;
import com.branevia.classmate.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class ConverterSubFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    public static final String TAG = "com.branevia.classmate.fragments.ConverterSubFragment";
    private   View              view = null;
    private boolean isSuffle;
    /**
     * 1-based category index. It is sent as a string key to the sub-measurement query, and minus
     * one it indexes the list from tableMeasurement.getAllValue(); the default 1 shows the first
     * category.
     */
    private int converterPos = 1;
    private TableMeasurement tableMeasurement;
    private ArrayList<TableSubMeasurementDataModel> mTabItems;
    private UpshotHelper helper;
    /**
     * Reused event payload; both keys are overwritten before every custom event, so values never
     * carry over between events.
     */
    private HashMap<String, Object> data;
    private SubCategoryViewPagerAdapter adapter;
    /**
     * Kept so a rebuild through update() can detach the previous listener before attaching a new
     * one.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;


    public ConverterSubFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_converter, null);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        helper = new UpshotHelper();
        data = new HashMap<>();
        tableMeasurement = new TableMeasurement();
        // Opened here and closed in onDetach, so category names can be read for the first event
        // and every later page selection.
        tableMeasurement.openDB(getActivity());
        initView();
    }


    private void initView(){
        initTabs();
    }

    private void initTabs(){
        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tabs_sub_categories);
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewpager_sub_category);
        // A fresh adapter on every build replaces the previous child pages when update() switches
        // category.
        adapter = new SubCategoryViewPagerAdapter(getChildFragmentManager());
        TableSubMeasurement tableSubMeasurement = new TableSubMeasurement();
        tableSubMeasurement.openDB(getContext());
        // Rows for the current category; for example, converterPos 3 queries with the key "3". The
        // table is closed right away because only the returned list is kept.
        mTabItems = tableSubMeasurement.getSubMeasurement("" + converterPos);
        tableSubMeasurement.closeDB();
        for (int i = 0; i<mTabItems.size(); i++) {

            ConverterUnitFragment converterUnitFragment = new ConverterUnitFragment();
            Bundle bundle = new Bundle();
            int id = mTabItems.get(i).getUnitId();
            bundle.putInt("tag_converter_id",id);
            converterUnitFragment.setArguments(bundle);
            // The title is the unit id, but createTabView later replaces each tab with a custom
            // view showing the unit name and icon.
            adapter.addFrag(converterUnitFragment, "" + mTabItems.get(i).getUnitId());
            AppLog.log(TAG,"mTabItems Fragment Added " +i);
        }
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(1);
        tabLayout.setupWithViewPager(viewPager);
        // Must follow setupWithViewPager, because the tabs that getTabAt(i) returns exist only
        // once the pager is attached.
        createTabView(tabLayout);

        // get the current selected menu item
        data.put("ConverterType", ((TableMeasurementDataModel)tableMeasurement.getAllValue().get(converterPos-1)).getMeasurementName());
        data.put("SubType", mTabItems.get(viewPager.getCurrentItem()).getUnitName());
        helper.createCustomEvent("Converter", data, false);

        //  OnPage Scroll - create unit menu item event
        if (pageChangeListener != null) {
            // Without removing the old listener, repeated update() calls would leave several
            // listeners attached and send duplicate events.
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                Utils.hideDefaultKeyboard(getActivity());

                AppLog.log(TAG, "onPageSelected------ [123] " + position + " -- " + converterPos);

                // Rebuilds the payload for the newly selected page and sends it, then passes that
                // page's unit id to its ConverterUnitFragment through update(), which only stores
                // the id.
                data.put("ConverterType", ((TableMeasurementDataModel)tableMeasurement.getAllValue().get(converterPos-1)).getMeasurementName());
                data.put("SubType", mTabItems.get(position).getUnitName());
                helper.createCustomEvent("Converter", data, false);

                ((ConverterUnitFragment)adapter.getItem(position)).update(mTabItems.get(position).getUnitId());

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        viewPager.addOnPageChangeListener(pageChangeListener);
    }


    /**
     * Switches category and rebuilds every tab and page. Call it only after onActivityCreated.
     */
    public void update(int converterPos){
        AppLog.log(TAG,"pDay "+converterPos);
        this.converterPos = converterPos;
        initView();
    }


    private void createTabView(TabLayout tabLayout) {
        for (int i = 0; i < mTabItems.size(); i++) {
            //Set customview for every tab
            View tabView = LayoutInflater.from(getContext()).inflate(R.layout.custom_converter_category_tab, null);
            ((TextView) tabView.findViewById(R.id.textview_cust_cat_tab)).setText(mTabItems.get(i).getUnitName());
            ((ImageView) tabView.findViewById(R.id.imageview_cust_cat_tab)).setImageDrawable(Utils.getImage(getContext(), mTabItems.get(i).getImage()));
            // With fewer than three tabs, they share the full width; otherwise each tab is a third
            // of it, so about three fit on screen. For example, with pxWidth 1080, two tabs get
            // 540 px each and five tabs get 360 px each.
            if (mTabItems.size()<3){
                tabView.setLayoutParams(new LinearLayout.LayoutParams(MyApplication.getInstance().pxWidth/mTabItems.size(), ViewGroup.LayoutParams.WRAP_CONTENT));
            }else {
                tabView.setLayoutParams(new LinearLayout.LayoutParams(MyApplication.getInstance().pxWidth/3, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            tabLayout.getTabAt(i).setCustomView(tabView);
        }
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
        // Closes the table opened in onActivityCreated.
        tableMeasurement.closeDB();
    }

    private void init() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgview_converter_suffle:
                if (isSuffle) {
                    isSuffle = true;
                }
                break;
        }
    }
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Opens a separate conversion-units connection for each call and closes it before returning
     * the factor expression stored for the pair.
     */
    private String getUnitFactor(String valueFrom, String valueTo) {
        TableConversionUnits tableConversionUnits = new TableConversionUnits();
        tableConversionUnits.openDB(getActivity());
        String factor = tableConversionUnits.getValue(valueFrom, valueTo).getFactor();
        tableConversionUnits.closeDB();
        return factor;
    }

    private String getFormula(String valueFrom, String valueTo) {
        TableConversionUnits tableConversionUnits = new TableConversionUnits();
        tableConversionUnits.openDB(getActivity());
        String formula = tableConversionUnits.getValue(valueFrom, valueTo).getFormula();
        tableConversionUnits.closeDB();
        return formula;
    }
}
