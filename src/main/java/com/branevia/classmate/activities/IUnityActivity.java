/*
 * Works as a pass-through that forwards the "Unity" extra to UnityPlayerActivity and then closes
 * itself. onCreate reads the target, builds the forwarding intent, styles the toolbar for that
 * target, then starts the player activity, finishes and plays the right-to-left transition.
 */
package com.branevia.classmate.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.branevia.classmate.R;
import com.branevia.classmate.utils.FontTextView;
import com.branevia.classmate.utils.Utils;

/**
 * Activity Class to handle the interactive screens inside the app
 */

public class IUnityActivity extends BaseActivity{

    /**
     *class variable TAG
     */
    private static final String TAG="IUnityActivity";

    /**
     * Toolbar object initialization
     */
    private Toolbar mProfileDBToolbar;

    /**
     *variable to identify screen's selection
     */
    private String mTarget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unity_player);

        Bundle mBundle = getIntent().getExtras();
        // Without the extra mTarget stays null, which is still forwarded and leaves the toolbar
        // unstyled.
        if (mBundle != null && mBundle.getString("Unity") != null) {
            mTarget = mBundle.getString("Unity");
        }
        Intent intent = new Intent(this, UnityPlayerActivity.class);
        intent.putExtra("Unity", this.mTarget);

        initActionbar();
        // Finishing right after starting keeps this screen off the back stack; the toolbar is set
        // up before that.
        startActivity(intent);
        finish();
        Utils.animRightToLeft(this);
    }
    /**
     *
     * The method to initialize the toolbar with required icons
     */
    private void initActionbar() {
        mProfileDBToolbar = ((Toolbar) findViewById(R.id.toolbar));
        setSupportActionBar(mProfileDBToolbar);
        FontTextView mTvToolbarTitle = (FontTextView) mProfileDBToolbar.findViewById(R.id.textview_toolbar_title);

        if (this.mTarget != null) {
            // Target "1" and "2" each pick a title and color; any other value keeps the layout's
            // defaults.
            switch (this.mTarget) {
                case "1":
                    mTvToolbarTitle.setText(getString(R.string.title_virt_trace));
                    mProfileDBToolbar.setBackgroundColor(getResources().getColor(R.color.color_vt_code));
                    break;

                case "2":
                    mTvToolbarTitle.setText(getString(R.string.title_ddd_color));
                    mProfileDBToolbar.setBackgroundColor(getResources().getColor(R.color.color_ddd_code));
                    break;
            }
        }
        mProfileDBToolbar.setNavigationIcon(R.drawable.ic_back);
        mProfileDBToolbar.setLogo(R.drawable.clogo);
        Utils.getToolbarLogoIcon(mProfileDBToolbar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.navigateToHome(IUnityActivity.this);
            }
        });
        // The back arrow goes home rather than to the previous screen.
        mProfileDBToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.navigateToHome(IUnityActivity.this);
            }
        });
    }
}
