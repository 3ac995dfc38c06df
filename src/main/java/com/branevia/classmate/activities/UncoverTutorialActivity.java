/*
 * Shows one tutorial video and decides where leaving leads. onCreate reads the caller's state and
 * the link from the extras, finds the VideoFragment declared in the layout and passes it the id
 * extracted by getVideoId; the player is started directly only when the fragment already has one.
 * The stored state is consulted again on back, and the toolbar arrow and the system key both go
 * through onBackPressed.
 */
package com.branevia.classmate.activities;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.branevia.classmate.R;
import com.branevia.classmate.selfi.UncoverAnimation;
import com.branevia.classmate.utils.FontTextView;
import com.branevia.classmate.utils.Toast;
import com.branevia.classmate.utils.Utils;
import com.branevia.classmate.utils.VideoFragment;

/**
 * Plays the UnCover tutorial video given as the YouTube link "main_url". Opened from
 * UncoverAnimation (key_state = its TAG), leaving goes on to UncoverAnimation with this TAG so
 * that UnCover starts; opened from the scanner, leaving returns there.
 */
public class UncoverTutorialActivity extends BaseActivity {

    public static final String TAG = "UncoverTutorialActivity";

    private VideoFragment videoFragment;
    /**
     * Holds the key_state extra; it stays null when the screen was opened without extras, which
     * onBackPressed treats as a plain back.
     */
    private String mFromState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uncover_tutorial);
        Utils.setStatusBarColor(this, R.color.colorUncoverBG);
        initActionbar();

        String url = null;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mFromState = bundle.getString("key_state");
            url = bundle.getString("main_url");
        }
        videoFragment = (VideoFragment) getFragmentManager().findFragmentById(R.id.frag_uncover_tutorial_video);
        // A null url (no extras) also reaches playVideo and ends in the error toast, because
        // getVideoId returns "" for it.
        playVideo(url);
    }

    private void initActionbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        FontTextView title = (FontTextView) toolbar.findViewById(R.id.textview_toolbar_title);
        title.setText(getString(R.string.title_uncover_tutorial));
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorUncoverBG));
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void playVideo(String url) {
        String videoId = getVideoId(url);
        // An empty id means there was no "v=" parameter or no link at all, and the fragment is
        // left untouched.
        if (videoId.isEmpty()) {
            Toast.makeText("Unable to play video link :- " + url, false);
            return;
        }
        videoFragment.setVideoId(videoId);
        if (videoFragment.player != null) {
            videoFragment.player.play();
        }
    }

    /**
     * The value of the "v" parameter, e.g. "zPqkMAvigVw" for
     * https://www.youtube.com/watch?v=zPqkMAvigVw; "" when there is none.
     */
    private String getVideoId(String url) {
        if (url == null) {
            return "";
        }
        // Only the first "v=" counts. Example: for ...watch?v=abc&t=10 the text after it is
        // "abc&t=10", which is cut at the '&' to give "abc".
        int start = url.indexOf("v=");
        if (start < 0) {
            return "";
        }
        String id = url.substring(start + 2);
        int end = id.indexOf('&');
        return (end >= 0 ? id.substring(0, end) : id).trim();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback pauses whenever the screen leaves the foreground, including when onBackPressed
        // moves on to UncoverAnimation.
        videoFragment.pause();
    }

    @Override
    public void onBackPressed() {
        // equalsIgnoreCase returns false for a null state, so a missing key_state takes the else
        // branch. In the first branch the true flag asks navigateToNextPage to finish this screen
        // once UncoverAnimation starts, instead of keeping it on the back stack.
        if (UncoverAnimation.TAG.equalsIgnoreCase(mFromState)) {
            Bundle bundle = new Bundle();
            bundle.putString("key_state", TAG);
            navigateToNextPage(UncoverAnimation.class, bundle, true);
        } else {
            super.onBackPressed();
            Utils.animLeftToRight(this);
        }
    }
}
