/*
 * Shows a dialog listing classes in a RecyclerView. When a row is tapped, it saves that class's
 * HTML URL under the current profile id, reports the class name to the caller and closes. The
 * constructor only stores its arguments. The list view, adapter and preference lookup are built in
 * onCreate, before any row can be clicked.
 */
package com.branevia.classmate.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.branevia.classmate.R;
import com.branevia.classmate.adapters.ChangeClassAlertAdapter;
import com.branevia.classmate.database.TableSharedPref;
import com.branevia.classmate.interfaces.ClickAdapterListener;
import com.branevia.classmate.models.ClassesDataModel;

import java.util.ArrayList;

public class ChangeClassAlert extends Dialog implements ClickAdapterListener {
    private static final String TAG = "ChangeClassAlert";

    private Context context;
    /**
     * Held as passed and handed to the adapter unchanged, so a row position from the adapter
     * indexes the same entry here.
     */
    private ArrayList<ClassesDataModel.TableClassesDataModel> mDataList;

    private ChangeClassAlertAdapter adapter;

    private SelectClassCallback callback;
    private String selectedClass;
    private SharedPreferences preferences;
    private String mSelectedURL;

    public ChangeClassAlert(@NonNull Context context, ArrayList<ClassesDataModel.TableClassesDataModel> mDataList, String selectedClass, SelectClassCallback mCallBack) {
        super(context);
        this.context = context;
        this.mDataList = mDataList;
        this.callback = mCallBack;
        this.selectedClass = selectedClass;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_change_class_alert);
        initView();
    }

    private void initView() {

        // Set here rather than in the constructor. onRowClicked reads the profile id from it,
        // which works because rows only exist after this method has run.
        preferences = SharedPreferences.getInstance(context);
        RecyclerView rv_alert_change_class_list = (RecyclerView) findViewById(R.id.rv_alert_change_class_list);
        rv_alert_change_class_list.setLayoutManager(new LinearLayoutManager(context));
        adapter = new ChangeClassAlertAdapter(context, mDataList, this, selectedClass);
        rv_alert_change_class_list.setAdapter(adapter);
    }

    @Override
    public void onRowClicked(int position) {
        mSelectedURL = mDataList.get(position).getHtmlUrl();
        AppLog.log(TAG, "Selected mSelectedURL +++++" + mSelectedURL);
        // With no URL nothing is stored, but the callback below still runs and the dialog still
        // closes.
        if (mSelectedURL != null) {
            TableSharedPref tableSharedPref = new TableSharedPref();
            // The table is opened for this single write and closed right after it.
            tableSharedPref.openDB(context);
            tableSharedPref.setValue(preferences.getProfileId(), mSelectedURL);
            tableSharedPref.closeDB();
        } else {
            Toast.makeText(context.getString(R.string.no_data_avail_for_selected_class), true);
        }
        callback.changedClass(mDataList.get(position).getName());
        dismiss();
    }

    @Override
    public void onRowLongClicked(int position) {

    }

    public interface SelectClassCallback {
        void changedClass(String className);
    }
}
