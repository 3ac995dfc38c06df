package com.branevia.classmate.activities;

// Stands in for the Unity export's UnityPlayerActivity (virtual tracing / 3D colouring): a plain
// screen that shows which Unity module was asked for by the extra "Unity" ("1" or "2").

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.branevia.classmate.R;

public class UnityPlayerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String module = getIntent().getStringExtra("Unity");
        String title;
        if ("1".equals(module)) {
            title = getString(R.string.title_virt_trace);
        } else if ("2".equals(module)) {
            title = getString(R.string.title_ddd_color);
        } else {
            title = "Unity module " + module;
        }
        setTitle(title);
        TextView view = new TextView(this);
        view.setGravity(Gravity.CENTER);
        view.setText(title);
        setContentView(view);
    }
}
