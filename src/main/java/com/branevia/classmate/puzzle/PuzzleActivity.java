/*
 * Runs a jigsaw game built from one picture. onCreate waits for the board to be laid out, then
 * startPuzzle loads the picture with a two-pass, down-sampled decode. It fits the picture into the
 * top two-thirds of the board, shows it faintly as a guide, and cuts it into twelve pieces, each
 * remembering its home margins. The pieces are then shuffled and scattered. One shared touch
 * listener drags a piece by changing its layout margins, snaps it home when it is dropped close
 * enough, and locks it. After each snap, checkSolved scans every piece.
 */
package com.branevia.classmate.puzzle;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.branevia.classmate.R;
import com.branevia.classmate.activities.BaseActivity;
import com.branevia.classmate.activities.ProfileChooser;
import com.branevia.classmate.activities.ProfilesDashboardActivity;
import com.branevia.classmate.utils.AppLog;
import com.branevia.classmate.utils.FontTextView;
import com.branevia.classmate.utils.ProfileImageDownloader;
import com.branevia.classmate.utils.SharedPreferences;
import com.branevia.classmate.utils.Toast;
import com.branevia.classmate.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

/**
 * The jigsaw: the chosen picture is cut into pieces that are scattered over the board. A piece
 * dropped near its place snaps in and stays; when all are placed the puzzle is solved.
 * The picture comes as a camera file path, a gallery URI or a URL held in the image loader's
 * disk cache.
 */
public class PuzzleActivity extends BaseActivity {

    private static final String TAG = PuzzleActivity.class.getSimpleName();
    /**
     * ROWS times COLUMNS gives twelve pieces; the piece width and height are derived from these
     * counts.
     */
    private static final int ROWS = 4;
    private static final int COLUMNS = 3;

    private RelativeLayout mBoard;
    private ImageView mImgViewGuide;
    private ImageView mImgViewProfile;
    private SharedPreferences mPreferences;
    /**
     * Holds every piece in shuffled order; checkSolved scans it to decide whether the puzzle is
     * done.
     */
    private final ArrayList<PuzzlePiece> mPieces = new ArrayList<>();
    /**
     * The distance from the finger to the piece's top-left corner at ACTION_DOWN, so the piece
     * moves with the finger without jumping. One pair is shared by all pieces, so it holds only
     * the latest drag.
     */
    private float mTouchOffsetX;
    private float mTouchOffsetY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_puzzle);
        // mPreferences must be set before initActionbar's click listener and onResume read it.
        mPreferences = SharedPreferences.getInstance(this);
        initActionbar();

        mBoard = (RelativeLayout) findViewById(R.id.rel_puzzle_board);
        mImgViewGuide = (ImageView) findViewById(R.id.imgview_puzzle_guide);
        // The board's size is known only after layout.
        mBoard.post(new Runnable() {
            @Override
            public void run() {
                startPuzzle();
            }
        });
    }

    private void initActionbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        FontTextView title = (FontTextView) toolbar.findViewById(R.id.textview_toolbar_title);
        title.setText("Jigsaw");

        mImgViewProfile = (ImageView) toolbar.findViewById(R.id.imgview_toolbar_profile);
        mImgViewProfile.setVisibility(View.VISIBLE);
        mImgViewProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A stored phone number of -1 opens the profile chooser; any other value opens the
                // profiles dashboard.
                if (mPreferences.getPhoneNumber() == -1)
                    navigateToNextPage(ProfileChooser.class, null, false);
                else
                    navigateToNextPage(ProfilesDashboardActivity.class, null, false);
            }
        });
        toolbar.setBackgroundColor(getResources().getColor(R.color.puzzle_game_toolbar_clr));
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setLogo(R.drawable.clogo);
        Utils.getToolbarLogoIcon(toolbar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.navigateToHome(PuzzleActivity.this);
            }
        });
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void startPuzzle() {
        int boardWidth = mBoard.getWidth();
        int boardHeight = mBoard.getHeight();
        // A board not yet sized, or a picture that cannot be loaded, gives null, which shows a
        // message and leaves the screen.
        Bitmap source = boardWidth > 0 && boardHeight > 0 ? loadBitmap(boardWidth, boardHeight) : null;
        if (source == null) {
            Toast.makeText(getString(R.string.msg_puzzle_image_not_found), true);
            onBackPressed();
            return;
        }

        // The picture fills the upper part of the board; the pieces start below it.
        int areaHeight = boardHeight * 2 / 3;
        // Example: a 1080x1800 board gives areaHeight 1200; for a 3000x4000 picture, scale is
        // min(0.36, 0.3) = 0.3, so the scaled picture is 900x1200 and each piece is 300x300.
        float scale = Math.min((float) boardWidth / source.getWidth(), (float) areaHeight / source.getHeight());
        // Integer division drops any remainder, so the final image is an exact multiple of the
        // piece size. Math.max keeps each piece at least one pixel, since createBitmap rejects a
        // zero width or height.
        int pieceWidth = Math.max(1, (int) (source.getWidth() * scale) / COLUMNS);
        int pieceHeight = Math.max(1, (int) (source.getHeight() * scale) / ROWS);
        int imageWidth = pieceWidth * COLUMNS;
        int imageHeight = pieceHeight * ROWS;
        Bitmap picture = Bitmap.createScaledBitmap(source, imageWidth, imageHeight, true);
        // Centres the picture horizontally: (1080 - 900) / 2 = 90 in the example.
        int left = (boardWidth - imageWidth) / 2;

        // The guide's margins match the home coordinates given to the pieces, so a snapped piece
        // lies exactly over its part of the guide.
        RelativeLayout.LayoutParams guideParams = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
        guideParams.leftMargin = left;
        guideParams.topMargin = 0;
        mImgViewGuide.setLayoutParams(guideParams);
        mImgViewGuide.setScaleType(ImageView.ScaleType.FIT_XY);
        mImgViewGuide.setImageBitmap(picture);
        // The guide stays faint until checkSolved raises it to full opacity.
        mImgViewGuide.setAlpha(0.3f);

        for (int row = 0; row < ROWS; row++) {
            for (int column = 0; column < COLUMNS; column++) {
                PuzzlePiece piece = new PuzzlePiece(this);
                piece.setImageBitmap(Bitmap.createBitmap(picture, column * pieceWidth, row * pieceHeight, pieceWidth, pieceHeight));
                piece.setScaleType(ImageView.ScaleType.FIT_XY);
                piece.pieceWidth = pieceWidth;
                piece.pieceHeight = pieceHeight;
                // Home margins for row 2, column 1 in the example are left 90 + 300 = 390 and top
                // 2 * 300 = 600.
                piece.xCoord = left + column * pieceWidth;
                piece.yCoord = row * pieceHeight;
                mPieces.add(piece);
            }
        }

        // Shuffling changes the order in which pieces are added to the board, and so which ones
        // stack on top of others.
        Collections.shuffle(mPieces);
        Random random = new Random();
        // Below the picture when there is room for a piece, otherwise anywhere on the board.
        int minTop = boardHeight - imageHeight >= pieceHeight ? imageHeight : 0;
        int maxLeft = Math.max(0, boardWidth - pieceWidth);
        // Taking the larger of the two keeps maxTop - minTop + 1 at least 1, just as Math.max(0,
        // ...) does for maxLeft, because Random.nextInt needs a positive bound; the +1 makes the
        // upper edge reachable.
        int maxTop = Math.max(minTop, boardHeight - pieceHeight);
        for (PuzzlePiece piece : mPieces) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(pieceWidth, pieceHeight);
            params.leftMargin = random.nextInt(maxLeft + 1);
            params.topMargin = minTop + random.nextInt(maxTop - minTop + 1);
            piece.setOnTouchListener(mPieceTouchListener);
            mBoard.addView(piece, params);
        }
    }

    private final View.OnTouchListener mPieceTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            final PuzzlePiece piece = (PuzzlePiece) view;
            // A placed piece lets the touch through to the pieces below it.
            if (!piece.canMove) {
                return false;
            }
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) piece.getLayoutParams();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Raw screen coordinates are used both here and on ACTION_MOVE, so the board's
                    // own position on screen cancels out of the offset.
                    mTouchOffsetX = event.getRawX() - params.leftMargin;
                    mTouchOffsetY = event.getRawY() - params.topMargin;
                    // Draws the dragged piece above all the others.
                    piece.bringToFront();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Clamping keeps the whole piece inside the board.
                    params.leftMargin = clamp((int) (event.getRawX() - mTouchOffsetX), mBoard.getWidth() - piece.pieceWidth);
                    params.topMargin = clamp((int) (event.getRawY() - mTouchOffsetY), mBoard.getHeight() - piece.pieceHeight);
                    piece.setLayoutParams(params);
                    break;
                case MotionEvent.ACTION_UP:
                    // Snaps within a quarter of the larger piece side: 300 / 4 = 75 pixels, so a
                    // piece dropped at left 450 for a home of 390 (60 away) and within 75
                    // vertically snaps in.
                    int tolerance = Math.max(piece.pieceWidth, piece.pieceHeight) / 4;
                    if (Math.abs(params.leftMargin - piece.xCoord) <= tolerance
                            && Math.abs(params.topMargin - piece.yCoord) <= tolerance) {
                        params.leftMargin = piece.xCoord;
                        params.topMargin = piece.yCoord;
                        piece.setLayoutParams(params);
                        // Once locked, later touches on this piece return false and go to the
                        // pieces beneath it.
                        piece.canMove = false;
                        // Placed pieces go under the loose ones, just above the guide picture.
                        mBoard.post(new Runnable() {
                            @Override
                            public void run() {
                                mBoard.removeView(piece);
                                mBoard.addView(piece, 1);
                            }
                        });
                        // checkSolved reads canMove, which is already false here, so the posted
                        // reorder does not affect it.
                        checkSolved();
                    }
                    break;
                default:
                    // ACTION_CANCEL and any other action leave the piece where it was dragged,
                    // without snapping.
                    break;
            }
            // Returning true consumes the gesture, so this piece keeps receiving the MOVE and UP
            // events.
            return true;
        }
    };

    /**
     * Examples with max 780: -20 gives 0 and 900 gives 780. A negative max, from a board smaller
     * than a piece, gives 0.
     */
    private static int clamp(int value, int max) {
        return Math.max(0, Math.min(value, Math.max(0, max)));
    }

    /**
     * Returns at the first piece that can still move. Only when every piece is locked does it show
     * the full guide and the message; after that no piece can move, so it does not run again.
     */
    private void checkSolved() {
        for (PuzzlePiece piece : mPieces) {
            if (piece.canMove) {
                return;
            }
        }
        mImgViewGuide.setAlpha(1f);
        Toast.makeText(getString(R.string.msg_puzzle_solved), true);
    }

    /**
     * Decodes the picture from whichever extra was given, scaled down near the board size.
     */
    private Bitmap loadBitmap(int width, int height) {
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            return null;
        }
        try {
            // Precedence: a file path is used first; a cache URL is used only when there is no
            // path, and it is turned into a path; the URI is used only when neither gives a path.
            String path = extras.getString("CurrentPhotoPath");
            String uri = extras.getString("CurrentPhotoUri");
            String cacheUrl = extras.getString("CacheImageUrl");
            if (path == null && cacheUrl != null) {
                // A URL not in the disk cache yields a null file, so decoding falls through to the
                // URI.
                File file = ImageLoader.getInstance().getDiskCache().get(cacheUrl);
                path = file != null ? file.getAbsolutePath() : null;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            if (path != null) {
                // The first pass reads only the picture's size, which sampleSize needs before the
                // real decode.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                options.inSampleSize = sampleSize(options, width, height);
                options.inJustDecodeBounds = false;
                return BitmapFactory.decodeFile(path, options);
            }
            if (uri != null) {
                // The stream is opened twice because the bounds-only decode consumes the first
                // one.
                InputStream bounds = getContentResolver().openInputStream(Uri.parse(uri));
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(bounds, null, options);
                if (bounds != null) {
                    bounds.close();
                }
                options.inSampleSize = sampleSize(options, width, height);
                options.inJustDecodeBounds = false;
                InputStream input = getContentResolver().openInputStream(Uri.parse(uri));
                Bitmap bitmap = BitmapFactory.decodeStream(input, null, options);
                if (input != null) {
                    input.close();
                }
                return bitmap;
            }
        } catch (Exception e) {
            // Any exception, such as a missing file or an unreadable URI, is logged and ends in
            // the null return below.
            AppLog.errLog(TAG, "Exception------ : " + e.getMessage());
        }
        return null;
    }

    /**
     * Doubles the factor while both halved sides would still reach the board size. Example: a
     * 3000x4000 picture for a 1080x1800 board gives 2, since 1500 >= 1080 and 2000 >= 1800 but 750
     * < 1080, so the decode is 1500x2000.
     */
    private static int sampleSize(BitmapFactory.Options options, int width, int height) {
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }
        return sampleSize;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the toolbar profile picture on the thread pool each time the screen resumes.
        new ProfileImageDownloader(this, mImgViewProfile, 70)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mPreferences.getUserProfilePic());
    }

    @Override
    public void onBackPressed() {
        // Also used by startPuzzle to leave when no picture can be loaded; it finishes the screen
        // and plays the left-to-right transition.
        finish();
        Utils.animLeftToRight(this);
    }
}
