/*
 * Unlike the real Places screen, which suggests places and can finish with an error result, this
 * stub offers a plain text field with Cancel and OK and returns only the trimmed typed name, with
 * no place details or coordinates.
 */
package com.google.android.gms.location.places.ui;

// Stands in for the Google Places autocomplete screen: the user types the place name and confirms
// it (OK or the keyboard's done key), or cancels.

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PlaceAutocompleteActivity extends Activity {

    private EditText mPlaceName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        mPlaceName = new EditText(this);
        mPlaceName.setHint(getIntent().getStringExtra(PlaceAutocomplete.EXTRA_HINT));
        mPlaceName.setSingleLine(true);
        mPlaceName.setImeOptions(EditorInfo.IME_ACTION_DONE);
        mPlaceName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                confirm();
                return true;
            }
        });
        root.addView(mPlaceName, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button cancel = new Button(this);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        Button ok = new Button(this);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        buttons.addView(cancel);
        buttons.addView(ok);
        root.addView(buttons);

        setContentView(root);
    }

    /** An empty name is not a place: the picker stays open. */
    private void confirm() {
        String name = mPlaceName.getText().toString().trim();
        if (name.isEmpty()) {
            mPlaceName.setError("Type a place");
            return;
        }
        Intent data = new Intent();
        data.putExtra(PlaceAutocomplete.EXTRA_PLACE_NAME, name);
        setResult(RESULT_OK, data);
        finish();
    }
}
