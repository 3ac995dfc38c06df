package com.branevia.classmate.activities;

import android.os.Bundle;

import com.branevia.classmate.R;
import com.branevia.classmate.utils.Utils;

/**
 * The notebook home page ("NotebookHome" dashboard tile), shown as the shop page is; no URL for it exists in the
 * code, so it is the app's own deep-link base.
 */
public class ActivityClassmateNotebook extends ActivityShopNotebook {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.setStatusBarColor(this, R.color.colorSubjectFundasActionbar);
    }

    @Override
    protected String pageTitle() {
        return "NotebookHome";
    }

    @Override
    protected String pageUrl() {
        return "http://stationery.example/";
    }
}
