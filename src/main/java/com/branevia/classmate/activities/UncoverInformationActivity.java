/*
 * Shows a read-only list of the scanned notebook's information items. onCreate styles the status
 * bar and toolbar, reads the list from the launching intent and hands it to a vertical
 * RecyclerView through UncoverInformationAdapter. Back, from the toolbar arrow or the system key,
 * finishes the screen with a left-to-right transition.
 */
package com.branevia.classmate.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.branevia.classmate.R;
import com.branevia.classmate.adapters.UncoverInformationAdapter;
import com.branevia.classmate.models.WTCTrackerDetailsModel;
import com.branevia.classmate.utils.FontTextView;
import com.branevia.classmate.utils.Utils;

import java.util.ArrayList;

/**
 * Lists the information items of the notebook just scanned, passed by CamScannerActivity as the
 * extra "data".
 */
public class UncoverInformationActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = "UncoverInformationActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uncover_information);
        Utils.setStatusBarColor(this, R.color.colorUncoverBG);
        initActionbar();

        // The list is read before the adapter is built, and a missing or wrongly typed extra
        // yields an empty list, so the adapter never receives null and the screen simply shows no
        // rows.
        ArrayList<WTCTrackerDetailsModel.InformationDetailsHolder> information = readInformation();
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview_uncover_information);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new UncoverInformationAdapter(this, information));
    }

    @SuppressWarnings("unchecked")
    private ArrayList<WTCTrackerDetailsModel.InformationDetailsHolder> readInformation() {
        Bundle bundle = getIntent().getExtras();
        // The instanceof test is also false for null, so an absent "data" key falls through to the
        // empty list; the element type is not checked, hence the unchecked cast below.
        if (bundle != null && bundle.getSerializable("data") instanceof ArrayList) {
            return (ArrayList<WTCTrackerDetailsModel.InformationDetailsHolder>) bundle.getSerializable("data");
        }
        return new ArrayList<>();
    }

    private void initActionbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        FontTextView title = (FontTextView) toolbar.findViewById(R.id.textview_toolbar_title);
        title.setText(getString(R.string.title_uncover_information));
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorUncoverBG));
        toolbar.setNavigationIcon(R.drawable.ic_back);
        // The activity itself is the listener, and its onClick routes to onBackPressed so both
        // ways back share the exit animation.
        toolbar.setNavigationOnClickListener(this);
    }

    /**
     * The toolbar's back arrow.
     */
    @Override
    public void onClick(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Utils.animLeftToRight(this);
    }
}
