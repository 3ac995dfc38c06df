/*
 * Shows a static converter info layout under a converter-colored toolbar. Both the on-screen back
 * button and system back finish the screen with the same left-to-right transition.
 */
package com.branevia.classmate.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;

import com.branevia.classmate.R;
import com.branevia.classmate.utils.Utils;

public class  ConverterLayout extends BaseActivity{

    ImageButton back;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_converter_knowledge);
        Utils.setStatusBarColor(ConverterLayout.this,R.color.colorCovertorBG);

        Toolbar toolbar = findViewById(R.id.con_toolbar);
        setSupportActionBar(toolbar);
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorCovertorBG));

        back = (ImageButton)findViewById(R.id.imageButton);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This mirrors onBackPressed below, so both ways out animate alike.
                finish();
                Utils.animLeftToRight(ConverterLayout.this);
            }
        });


    }

    @Override
    public void onBackPressed() {
        finish();
        Utils.animLeftToRight(ConverterLayout.this);
    }

}
