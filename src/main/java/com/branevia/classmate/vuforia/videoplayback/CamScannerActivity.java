/*
 * Runs a camera scanning screen that reacts to recognised page trackers. Each tracker name arrives
 * as a Message on the static handler, and the first sighting of a tracker requests its details
 * from a web service. The response is stamped with target and tracker, and its videos and
 * information go to local tables. A chain then downloads the notebook GIF, splits it into frames
 * with GifDecoder and downloads the selfie overlay files one by one, ending in showMenuOptions,
 * which reads the tables into per-tracker caches and reveals a floating menu leading to the
 * information, video and camera screens. Both download chains share the isStartedDownload guard,
 * and the occurrences map decides whether a sighting reads the database or the caches; on creation
 * the screen also builds a notebook theme strip from cache and web service, and snapshots can be
 * saved to Pictures or shared.
 */
package com.branevia.classmate.vuforia.videoplayback;

import com.branevia.classmate.constants.WSConstant;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.branevia.classmate.R;
import com.branevia.classmate.activities.ProfileChooser;
import com.branevia.classmate.activities.ProfilesDashboardActivity;
import com.branevia.classmate.activities.UncoverInformationActivity;
import com.branevia.classmate.activities.UncoverTutorialActivity;
import com.branevia.classmate.activities.UncoverVideoActivity;
import com.branevia.classmate.adapters.NotebookThemeAdapter;
import com.branevia.classmate.database.TableAugmentedNotebook;
import com.branevia.classmate.database.TableNBTheme;
import com.branevia.classmate.database.TableNotebookImage;
import com.branevia.classmate.database.TableSelfieDetails;
import com.branevia.classmate.database.TableSharedPref;
import com.branevia.classmate.database.TableUncoverInformation;
import com.branevia.classmate.database.TableUncoverVideo;
import com.branevia.classmate.database.TableVuAugmentedNoteBookVideo;
import com.branevia.classmate.database.TableVuDetails;
import com.branevia.classmate.interfaces.IDownload;
import com.branevia.classmate.models.TableNBThemeDataModel;
import com.branevia.classmate.models.WTCTrackerDetailsModel;
import com.branevia.classmate.parser.ParseResponse;
import com.branevia.classmate.selfi.GifDecoder;
import com.branevia.classmate.selfi.camera.CameraActivity;
import com.branevia.classmate.selfi.gallary.ImageGallary;
import com.branevia.classmate.upshot.UpshotHelper;
import com.branevia.classmate.utils.AppLog;
import com.branevia.classmate.utils.Downloader;
import com.branevia.classmate.utils.FileManager;
import com.branevia.classmate.utils.FontTextView;
import com.branevia.classmate.utils.GetUILImage;
import com.branevia.classmate.utils.IDownloader;
import com.branevia.classmate.utils.NetworkManager;
import com.branevia.classmate.utils.ProfileImageDownloader;
import com.branevia.classmate.utils.SharedPreferences;
import com.branevia.classmate.utils.Toast;
import com.branevia.classmate.utils.Utils;
import com.branevia.classmate.utils.VideoFragment;
import com.branevia.classmate.utils.ws_manager.IWSRequest;
import com.branevia.classmate.utils.ws_manager.WSRequest;
import com.branevia.classmate.vuforia.util.VuTargetsModel;
import com.branevia.classmate.vuforia.util.VuTrackerDetailsModel;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Setup runs in the oncreate override rather than onCreate, and the layout and title come from
 * getContentViewId and getActivityTitle, so the VideoPlayback base decides when each is used.
 * Tracker names reach this screen only as Message objects on the static handler; everything else
 * is driven by web-service callbacks, download callbacks and clicks.
 */
public class CamScannerActivity extends VideoPlayback implements View.OnClickListener {

    private static final String TAG = CamScannerActivity.class.getSimpleName();
    /**
     * Vertical divisor used with GifDecoder and in the augmentation JSON: frame_h is the GIF
     * bitmap height divided by 2, so a 400 px tall GIF yields frame_h 200.
     */
    private static final int FRAME_SCALE = 2;
    /**
     * Number of frames laid side by side in the extracted frame image; frame_w is that image's
     * width divided by 6, so an 1800 px wide strip yields frame_w 300. GifDecoder receives the
     * same value, so the two uses must change together.
     */
    private static final int NO_HORI_FRAMES = 6;
    public static final int WIKITUDE_PERMISSIONS_REQUEST_EXTERNAL_STORAGE = 3;
    /**
     * This handler is static so other classes can post tracker sightings to it. It is installed by
     * each new instance in oncreate and cleared in onDestroy by the instance that installed it.
     */
    public static Handler sPlayInfo;
    /**
     * The handler this instance created; onDestroy compares it with sPlayInfo so an instance only
     * clears the static handler it installed itself.
     */
    private Handler mPlayInfo;
    /**
     * Static, so it outlives the instance and is shared with any later one. It is overwritten on
     * every table read for a tracker, and the selfie menu button walks it to pick the overlay
     * file.
     */
    public static ArrayList<WTCTrackerDetailsModel.SelfieDetailsHolder> mArrayListSelfieDetails = new ArrayList<>();
    private static String ARchitectWorldPath = "";
    /**
     * Static JSON string handed to CameraActivity under the key data. It is written only when
     * showAugmentationOnNotebook builds a non-empty array, so otherwise it keeps the value from an
     * earlier tracker.
     */
    public static String curr_agumented_json;
    /**
     * True while the floating menu is expanded; onClick uses it to choose between opening and
     * closing.
     */
    private boolean isOpen;
    private FrameLayout mFabFrame;
    private ImageView mFabMenu, mFabMenuClose, mImageViewPreview;
    private ImageView mLinSelfie, mLinVideo, mLinInformation;
    private ImageView mImageViewGallary;
    private Context mContext;
    private WTCTrackerDetailsModel mWTCcTrackerDetailsHolder;
    private WTCTrackerDetailsModel.AugmentedNoteBook mAugmentedNotebook;
    private NotebookThemeAdapter mNotebookThemeAdapter;
    private Button mBtnPrcord;
    private ImageView mImageViewPrcord;
    private RecyclerView mRecyclerviewPrcord;
    private float mDragX, mDragY;
    private TextView mTextViewMessage1;
    private SharedPreferences preferences;

    private TableNBTheme tableNBTheme;
    private TableNotebookImage tableNotebookImage;
    private TableAugmentedNotebook table;
    private TableSelfieDetails tableSelfieDetails;
    private TableVuAugmentedNoteBookVideo tableVuAugmentedNoteBook;
    private TableUncoverVideo tableUncoverVideo;
    private TableUncoverInformation tableUncoverInformation;
    private TableVuDetails tableVuDetails;
    private VuTargetsModel.VuTargetHolder targetHolder;
    private VuTrackerDetailsModel.AugmentedNoteBookVideo augumentedNoteBookVideo;
    private String mTargetId, mInvokedTracker;
    private boolean isFullscreen;
    private HashMap<String, Integer> counterHashMap;
    private ArrayList<TableNBThemeDataModel.DataModel> mListNotebookTheme;
    private String mLastVisitedProfileID;
    private String imageURL;
    private VideoFragment videoFragment;
    /**
     * Shared guard for both download chains, selfie files and notebook GIFs. It is set when either
     * chain starts and cleared only when that chain finds its pool empty or the device offline, so
     * while one chain runs the other only queues its entries.
     */
    private boolean isStartedDownload;
    /**
     * Selfie files waiting to download, keyed by selfie ID so a selfie queued twice is fetched
     * once. An entry leaves only after its download succeeds.
     */
    private HashMap<String, WTCTrackerDetailsModel.SelfieDetailsHolder> mDownloadPool = new HashMap<>();
    /**
     * Notebook GIFs waiting to download, keyed by tracker name. fetchWTCTrackerDetails skips
     * downloadGif while its tracker is already queued here.
     */
    private HashMap<String, WTCTrackerDetailsModel.AugmentedNoteBook> mDownloadPoolForAugmentNotebook = new HashMap<>();
    /**
     * Trackers whose detail request has been issued. The handler fetches only trackers absent from
     * this list, and both failure paths of the request remove the tracker so its next sighting
     * retries.
     */
    private ArrayList<String> mScannedInvokedTracker = new ArrayList<>();
    private HashMap<String, Boolean> mISScannedInvokedTrackerDownloaded = new HashMap<>();
    private ArrayList<String> mUniqueTrackerNames;
    private HashSet<String> trackerNames;
    protected Bitmap screenCapture = null;
    /**
     * Trackers whose augmentation JSON has already been built. showAugmentationOnNotebook returns
     * early for them; createSpriteFromGIF removes the entry once frames are ready so the JSON can
     * be rebuilt with the frame data.
     */
    private HashMap<String, String> mAnimatedBefore = new HashMap<>();
    ArrayList<WTCTrackerDetailsModel.InformationDetailsHolder> mArrayListInformation = new ArrayList<>();
    ArrayList<WTCTrackerDetailsModel.VideoDetailsHolder> mArrayListVideo = new ArrayList<>();
    private Animation fab_open, fab_close;
    private int vuCounter = 0;
    /**
     * Selfie lists from the latest detail response, keyed by tracker name; downlaodSelfieFile
     * decides from these which files to fetch.
     */
    private HashMap<String, ArrayList<WTCTrackerDetailsModel.SelfieDetailsHolder>> mTempSelfieDataArrayList = new HashMap<>();
    /**
     * How many handler messages each tracker name has produced. showMenuOptions reads the tables
     * on a count of 1 and the per-tracker caches below on any higher count.
     */
    private HashMap<String, Integer> occurrences = new HashMap<>();
    /**
     * Per-tracker caches filled by showMenuOptions on a count of 1 and reused on every later
     * sighting, so repeated detections skip the database.
     */
    private HashMap<String, String> notebookImageURL = new HashMap<>();
    private HashMap<String, ArrayList<WTCTrackerDetailsModel.InformationDetailsHolder>> infoCopyHolder = new HashMap<>();
    private HashMap<String, ArrayList<WTCTrackerDetailsModel.VideoDetailsHolder>> videoCopyHolder = new HashMap<>();
    private ImageView mImageBtnSelfieClick, mImageBtnSwitchCamera;
    private boolean mIsSaved;
    private ImageView imgViewProfile;
    private UpshotHelper helper;
    private long lastCalibrationToastShownTimeMillis = java.lang.System.currentTimeMillis();
    private ArrayList<WTCTrackerDetailsModel.SelfieDetailsHolder> selfieList;

    /**
     * The intent extra activityTitle wins when present with a non-null value; a missing extras
     * bundle or key falls back to the fixed default title.
     */
    @Override
    public String getActivityTitle() {
        if(getIntent().getExtras()!= null && getIntent().getExtras().get("activityTitle")!=null){

            return getIntent().getExtras().getString("activityTitle");
        }else{
            return "Classmate-World";
        }

    }

    /**
     * Writes the bitmap as a JPEG at quality 90 into an uncover_classmate folder under the public
     * Pictures directory, named from the profile ID and the current time in milliseconds, for
     * example p42_1234.jpg for profile p42. A null bitmap does nothing. addPaddingForCameraOffset
     * here only decides whether the saved file is also passed to Utils.shareSnapShot;
     * saveOrSharingSnapshot passes true from its share button and false from its save button.
     */
    protected void saveScreenCaptureToExternalStorage(Bitmap bitMap, boolean addPaddingForCameraOffset) {
        if (bitMap != null) {
            File picDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            File picDir1 = new File(picDir, "uncover_classmate");

            // mkdirs returns false when the folder already exists, so its result is not checked; a
            // folder that truly cannot be made makes the stream open below fail into the catch.
            picDir1.mkdirs();

            File file = new File(picDir1, preferences.getProfileId() + "_" + System.currentTimeMillis() + ".jpg");

            try {
                // Try-with-resources closes the stream even when compress throws, and flush runs
                // before that close.
                try (FileOutputStream fos = new FileOutputStream(file)) {
                    bitMap.compress(Bitmap.CompressFormat.JPEG, 90, fos);

                    fos.flush();
                }

                // The media scan and the share run only after the stream is closed, so both see
                // the complete file.
                galleryAddPic(file.toString());

                if (addPaddingForCameraOffset) {
                    Utils.shareSnapShot(this, file);
                }
            } catch (Exception e) {
                // Any write or share failure is logged and reported with a toast, posted through
                // runOnUiThread so it works whichever thread called this method.
                AppLog.errLog(TAG, "Exception------: [423] " + e.getMessage());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getString(R.string.msg_smthing_went_wrong), true);
                    }
                });
            }
        }
    }

    /**
     * Shows a full-screen preview of the capture with save, share and cancel buttons. Save and
     * share both go through saveScreenCaptureToExternalStorage and then close the dialog; cancel
     * only closes it.
     */
    private void saveOrSharingSnapshot(final Bitmap pScreenCapture) {

        final Dialog alertDialog = new Dialog(this, R.style.full_screen_dialog);
        alertDialog.setContentView(R.layout.activity_selfi_popup);

        final ImageView save_selfie = (ImageView) alertDialog.findViewById(R.id.imageview_save_selfie);
        ImageView shareButton = (ImageView) alertDialog.findViewById(R.id.imageview_share);
        ImageView cancelButton = (ImageView) alertDialog.findViewById(R.id.imageview_cancel);
        ImageView imgview_preview = (ImageView) alertDialog.findViewById(R.id.imgview_preview);

        imgview_preview.setImageBitmap(pScreenCapture);

        save_selfie.setEnabled(true);

        save_selfie.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                saveScreenCaptureToExternalStorage(pScreenCapture, false);
                // The save button is disabled after one use, so it cannot write a second copy.
                save_selfie.setEnabled(false);
                alertDialog.dismiss();
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                saveScreenCaptureToExternalStorage(pScreenCapture, true);
                alertDialog.dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        // The key listener returns true for every key, so the dialog consumes all key events; only
        // the back key closes it.
        alertDialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                }
                return true;
            }
        });
        alertDialog.show();
        // With cancelable off, outside touches and default back handling no longer close the
        // dialog, which leaves the three buttons and the key listener above as the ways to dismiss
        // it.
        alertDialog.setCancelable(false);
    }

    /**
     * Sends an ACTION_MEDIA_SCANNER_SCAN_FILE broadcast with a file URI for the saved path, so the
     * media store indexes the new picture and gallery apps list it.
     */
    private void galleryAddPic(String pFileLocation) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(pFileLocation);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        CamScannerActivity.this.sendBroadcast(mediaScanIntent);
    }

    /**
     * Requests the details of one tracker on one target, stores them and starts the download chain
     * that ends in showMenuOptions. The URL is the tracker-details base, the target ID and the
     * tracker name joined by slashes, so target T1 and tracker page3 give base/T1/page3. The
     * request carries JSON Accept and Content-Type headers and the saved access token as
     * Authorization.
     */
    private void fetchWTCTrackerDetails(final String pTarget, final String pTracker) {
        // The progress dialog stays up across the request and the downloads that follow; it is
        // dismissed at the end of the selfie chain or on request failure. Pressing back while it
        // shows closes it and leaves through onBackPressed.
        Utils.showProgressBarAsync(CamScannerActivity.this, false, 0, new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                if (i == KeyEvent.KEYCODE_BACK) {
                    dialogInterface.dismiss();
                    onBackPressed();
                }
                return true;
            }
        });
        AppLog.log(TAG, "Called fetchWTCTrackerDetails pTracker: " + pTracker + " pTarget: " + pTarget);
        HashMap<String, String> headerParams = new HashMap<>();
        headerParams.put("Accept", "application/json");
        headerParams.put("Content-Type", "application/json");
        headerParams.put("Authorization", preferences.getAccessToken());
        final String url = WSConstant.URL_WTCTRACKERDETAILS + "/" + pTarget + "/" + pTracker;
        WSRequest.getInstance(mContext).requestWithParam(1, url.trim().toString(), 0, headerParams, null, false, new IWSRequest() {
            @Override
            public void onSuccessResponse(String response) {
                AppLog.log(TAG, "onSuccessResponse------ [702] " + response);
                try {
                    ParseResponse parseResponse = new ParseResponse(response, WSConstant.URL_WTCTRACKERDETAILS);
                    // The parsed model drives everything below; the ScanABook event reports the
                    // book's target ID and title through UpshotHelper before any row is written.
                    mWTCcTrackerDetailsHolder = (WTCTrackerDetailsModel) parseResponse.getModel();
                    HashMap<String, Object> evDetailElseVuforia = new HashMap<>();
                    evDetailElseVuforia.put("BookId", mWTCcTrackerDetailsHolder.getTargetID());
                    evDetailElseVuforia.put("BookName", mWTCcTrackerDetailsHolder.getTitle());
                    helper.createCustomEvent("ScanABook", evDetailElseVuforia, false);


                    if (mWTCcTrackerDetailsHolder != null) {
                        // The notebook preview URL is stored under the response's target ID and
                        // mInvokedTracker, which is the tracker of the most recent handler
                        // message.
                        saveNotebookImageToDB();
                    }

                    ArrayList<WTCTrackerDetailsModel.SelfieDetailsHolder> selfieDetailsHolderArrayList = mWTCcTrackerDetailsHolder.getSelfie();
                    ArrayList<WTCTrackerDetailsModel.InformationDetailsHolder> informationDetailsHolderArrayList = mWTCcTrackerDetailsHolder.getInformation();
                    ArrayList<WTCTrackerDetailsModel.VideoDetailsHolder> videoDetailsHolderArrayList = mWTCcTrackerDetailsHolder.getVideo();
                    mAugmentedNotebook = mWTCcTrackerDetailsHolder.getAugmentedNoteBook();
                    // Every item is stamped with the scanned target ID and tracker name. Later
                    // database reads look items up by those two fields.
                    for (int i = 0; i < selfieDetailsHolderArrayList.size(); i++) {
                        selfieDetailsHolderArrayList.get(i).setTargetID(pTarget);
                        selfieDetailsHolderArrayList.get(i).setTrackerName(pTracker);
                    }
                    for (int i = 0; i < informationDetailsHolderArrayList.size(); i++) {
                        informationDetailsHolderArrayList.get(i).setTargetID(pTarget);
                        informationDetailsHolderArrayList.get(i).setTrackerName(pTracker);
                    }
                    for (int i = 0; i < videoDetailsHolderArrayList.size(); i++) {
                        videoDetailsHolderArrayList.get(i).setTargetID(pTarget);
                        videoDetailsHolderArrayList.get(i).setTrackerName(pTracker);
                    }
                    // Selfies are only held in memory here; their rows are written one by one as
                    // each file finishes downloading. Videos and information go to their tables at
                    // once.
                    mTempSelfieDataArrayList.put(pTracker, selfieDetailsHolderArrayList);
                    saveVideoData(videoDetailsHolderArrayList);
                    saveInformationData(informationDetailsHolderArrayList);
                    // A notebook with an image URL runs first: its GIF is downloaded and split
                    // into frames, and only then do the selfie downloads start. Without one, the
                    // selfie step starts directly.
                    if (mAugmentedNotebook != null && mAugmentedNotebook.getImageUrl() != null && !mAugmentedNotebook.toString().isEmpty()) {
                        mAugmentedNotebook.setTargetID(pTarget);
                        mAugmentedNotebook.setTrackerName(pTracker);
                        AppLog.log(TAG, "called 111 pTracker ++++" + pTracker);


                        if (mDownloadPoolForAugmentNotebook != null) {
                            AppLog.log(TAG, "called 111 mDownloadPoolForAugmentNotebook.get(pTarget) ++++" + mDownloadPoolForAugmentNotebook.get(pTracker));

                        }
                        // A GIF already queued for this tracker is left to the chain that queued
                        // it, and in that case no selfie step is started from here.
                        if (mDownloadPoolForAugmentNotebook == null || mDownloadPoolForAugmentNotebook.get(pTracker) == null) {
                            downloadGif(mAugmentedNotebook, pTracker, pTarget, new IDownload() {
                                @Override
                                public void onDownloadDone(String pResults) {
                                    if (pResults != null && !pResults.isEmpty()) {
                                        // The result string is tracker and target joined by a
                                        // slash, so page3/T1 splits into tracker page3 and target
                                        // T1; a tracker name containing a slash would shift the
                                        // parts.
                                        String tempData[] = pResults.split("/");
                                        String tracker = tempData[0];
                                        String pTarget = tempData[1];
                                        createSpriteFromGIF(tracker, pTarget);
                                    }
                                }

                                @Override
                                public void onErrorResp(String isDownloadStarted) {
                                    if (isDownloadStarted != null && !isDownloadStarted.isEmpty()) {
                                        String tempData[] = isDownloadStarted.split("/");
                                        String tracker = tempData[0];
                                        String target = tempData[1];
                                        // After a failed GIF download the selfie files are still
                                        // fetched for this tracker and target before the error
                                        // toast; the notebook chain also finishes the activity
                                        // right after this callback.
                                        downlaodSelfieFile(pTracker, pTarget, true);

                                        AppLog.log(TAG, "Proceed download for selfie files for  tracker: " + tracker + " target: " + target);
                                    }
                                    Toast.makeText(getString(R.string.msg_smthing_went_wrong), true);
                                }
                            });
                        }
                    } else {
                        downlaodSelfieFile(pTracker, pTarget, true);
                    }

                } catch (Exception e) {
                    AppLog.errLog(TAG, "Exception------: [801] " + e.getMessage());
                    // Removing the tracker lets its next detection issue the request again.
                    mScannedInvokedTracker.remove(pTracker);
                }

            }


            @Override
            public void onFailureResponse(VolleyError error) {
                AppLog.errLog(TAG, "Exception------ : VolleyError :[813] " + error);
                // An authorization denial offers the verify-profile dialog; its neutral button
                // re-verifies the token only when a phone number is stored, -1 meaning none.
                if (error != null && error.getMessage() != null && error.getMessage().contains("Authorization has been denied for this request.")) {
                    AppLog.errLog(TAG, "Exception------ : VolleyError :[818] " + error.getMessage());
                    Utils.displayVerifyProfileDialog(CamScannerActivity.this, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == DialogInterface.BUTTON_NEUTRAL) {
                                if (preferences.getPhoneNumber() != -1l) {
                                    Utils.verifyAuthToken(CamScannerActivity.this, CamScannerActivity.class);
                                    Utils.animRightToLeft(CamScannerActivity.this);
                                }
                            }
                        }
                    });
                }
                // Forgetting the tracker means its next sighting repeats the request; the progress
                // dialog is closed here because no download chain will run to close it.
                mScannedInvokedTracker.remove(pTracker);
                mISScannedInvokedTrackerDownloaded.clear();
                Toast.makeText("Unable to load animation. Please close UnCover and try again!",false);
                Utils.dismissProgressBarAsync();
            }


        });

    }

    /**
     * Stores the notebook preview URL for the response's target ID and the current tracker;
     * showMenuOptions reads it back through readNoteBookURlFromDB with a target and tracker pair.
     */
    private void saveNotebookImageToDB() {
        tableNotebookImage.insert(mWTCcTrackerDetailsHolder.getTargetID(), mInvokedTracker, mWTCcTrackerDetailsHolder.getNoteBookImageUrl());
    }

    /**
     * Looks up the stored URL by target ID and tracker name and uses the returned row directly, so
     * a row must exist for the pair.
     */
    private String readNoteBookURlFromDB(String tarID, String metaData) {
      return   tableNotebookImage.read(tarID, metaData).getNoteBookImageUrl();

    }

    /**
     * Writes the notebook row, including its local GIF path and, once known, its frame path and
     * frame count. Failures are only logged, so the calling download chain carries on.
     */
    private void saveAugmentedNotebook(WTCTrackerDetailsModel.AugmentedNoteBook pAugmentedNoteBook) {
        try {
            table.insertAugmentedNotebookDetails(pAugmentedNoteBook);
            AppLog.log(TAG, "saveAugmentedNotebook saved Local path getLocalFileURL " + pAugmentedNoteBook.getLocalFileURL());
        } catch (Exception e) {
            AppLog.errLog(TAG, "Exception------: [849] " + e.getMessage());
        }
    }

    private void saveSelfieData(WTCTrackerDetailsModel.SelfieDetailsHolder pSelfieDetailsHolder) {

        try {
            // The row with this selfie's id and target id is updated or added; the tracker's other
            // selfie rows stay. fileDownloaded sets the tracker name just beforehand, so the row
            // carries the scanned tracker key.
            tableSelfieDetails.insertSelfieDetails(pSelfieDetailsHolder);
        } catch (Exception e) {
            AppLog.errLog(TAG, "Exception------: [864] " + e.getMessage());
        }
    }

    /**
     * Calls deleteRecord with the fetched list before inserting it. An exception in either step is
     * logged, and a failed delete skips the insert.
     */
    private void saveVideoData(ArrayList<WTCTrackerDetailsModel.VideoDetailsHolder> videoDetailsHolders) {

        try {
            tableUncoverVideo.deleteRecord(false, videoDetailsHolders);
            tableUncoverVideo.insert(videoDetailsHolders);
        } catch (Exception e) {
            AppLog.errLog(TAG, "Exception------: [890] " + e.getMessage());
        }
    }

    /**
     * Same delete-then-insert order as saveVideoData, for the information rows; failures are
     * logged and swallowed.
     */
    private void saveInformationData(ArrayList<WTCTrackerDetailsModel.InformationDetailsHolder> informationDetailsHolder) {

        try {
            tableUncoverInformation.deleteRecord(informationDetailsHolder);
            tableUncoverInformation.insert(informationDetailsHolder);
        } catch (Exception e) {
            AppLog.errLog(TAG, "Exception------: [901] " + e.getMessage());
        }
    }

    /**
     * Decides which of a tracker's selfie files must be fetched, queues them, and either starts
     * the download chain or goes straight to the menu. A file is fetched when it is missing, when
     * the selfie table has no row for it, or when its modified date differs from the time saved
     * for its ID; a present but stale file is deleted first. For example, three selfies with one
     * missing file queue one entry and start downloadAsync. An up-to-date file only gets its local
     * path filled in.
     */
    private void downlaodSelfieFile(final String pTraker, final String pTarget, boolean isShowLoading) {
        if (mTempSelfieDataArrayList.containsKey(pTraker)) {
            for (WTCTrackerDetailsModel.SelfieDetailsHolder pEntry : mTempSelfieDataArrayList.get(pTraker)) {

                // The saved modification time is keyed by the selfie ID here, while downloadGif
                // keys the same store by tracker name.
                boolean isDateModified = Utils.isModified(pEntry.getModifiedDate(), preferences.getAnimationModificationTime(pEntry.getID()));
                Boolean isDbHaveNoData = getSelfieTableHaveNoData(pEntry);
                Boolean isFilePresent = FileManager.isFilePresent(getFileName(pEntry));

                if (!isFilePresent || isDbHaveNoData || isDateModified) {
                    if (isFilePresent && (isDbHaveNoData || isDateModified)) {
                        FileManager.deleteFileFrom(pEntry.getLocalFileURL());
                    }

                    // Keyed by ID, so an entry already waiting is not replaced by the new holder.
                    if (mDownloadPool.get(pEntry.getID()) == null) {
                        mDownloadPool.put(pEntry.getID(), pEntry);
                    }
                } else {
                    pEntry.setLocalFileURL(FileManager.getPath(getFileName(pEntry)));
                }

            }
        }

        // With a chain already running, this call only adds to the pool for that chain to pick up,
        // and the menu is shown now from what the tables hold.
        if (!isStartedDownload && !mDownloadPool.isEmpty()) {
            isStartedDownload = true;
            downloadAsync(pTraker, pTarget, isShowLoading);

        } else {
            mISScannedInvokedTrackerDownloaded.clear();
            Utils.dismissProgressBarAsync();
            showMenuOptions(pTraker, pTarget);
        }
    }


    /**
     * Downloads the pool one file at a time: each success saves the file's row and modification
     * time, removes the entry and calls this method again for the next. When the pool is empty or
     * the device offline, the guard is cleared, the menu shown and the progress dialog closed;
     * entries left while offline stay queued for a later chain.
     */
    private void downloadAsync(final String pTraker, final String pTarget, final boolean isShowLoading) {

        if (NetworkManager.isInternetConnected(this, null) && !mDownloadPool.isEmpty()) {
            isStartedDownload = true;
            // HashMap iteration order is unspecified, so files download in no set order; only the
            // one-at-a-time rule holds.
            final Map.Entry<String, WTCTrackerDetailsModel.SelfieDetailsHolder> pEntry = mDownloadPool.entrySet().iterator().next();

            // The local file name is the URL's last path segment, so two selfies whose URLs end in
            // the same name share one local file.
            new Downloader(this, getFileName(pEntry.getValue()), "Loading Animation file for ID: " + pEntry.getKey(), false, new IDownloader() {
                @Override
                public void fileDownloaded(String filePath) {
                    pEntry.getValue().setLocalFileURL(filePath);
                    pEntry.getValue().setTrackerName(pTraker);
                    pEntry.getValue().setTargetID(pTarget);
                    // The modification time is saved only after a successful download, so a file
                    // that failed still reads as modified next time and is fetched again.
                    SharedPreferences.getInstance(CamScannerActivity.this).saveAnimationModificationTime(pEntry.getKey(), pEntry.getValue().getModifiedDate());
                    saveSelfieData(pEntry.getValue());
                    mDownloadPool.remove(pEntry.getKey());
                    downloadAsync(pTraker, pTarget, isShowLoading);
                }

                @Override
                public void errorOccoured(String errMsg) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A failed file ends the whole screen: the progress dialog is closed
                            // and the activity finished on the UI thread, with the pool left as it
                            // was.
                            Utils.dismissProgressBarAsync();
                            mISScannedInvokedTrackerDownloaded.clear();
                            AppLog.log(TAG, "mISScannedInvokedTrackerDownloaded clear 333");
                            finish();
                        }
                    });
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, pEntry.getValue().getFileURL());
        } else {
            isStartedDownload = false;
            mISScannedInvokedTrackerDownloaded.clear();
            showMenuOptions(pTraker, pTarget);
            // isShowLoading only gates the synchronous dismissProgressBar; the async dismissal
            // runs in every case.
            if (isShowLoading) {
                Utils.dismissProgressBar();
            }
            Utils.dismissProgressBarAsync();
        }
    }

    /**
     * Returns the last slash-separated segment of the file URL, used as the local file name. For
     * a/b/clip.gif it returns clip.gif; a null URL gives an empty name, and because split drops
     * trailing empty strings, a/b/ gives b.
     */
    public String getFileName(WTCTrackerDetailsModel.SelfieDetailsHolder pObject) {
        String url = (pObject.getFileURL() != null) ? pObject.getFileURL() : "";
        String[] splits = url.split("/");
        return splits[splits.length - 1].toString();
    }

    /**
     * Same last-segment rule as getFileName, applied to the notebook image URL.
     */
    public String getAugmentFile(WTCTrackerDetailsModel.AugmentedNoteBook pObject) {
        String url = (pObject.getImageUrl() != null) ? pObject.getImageUrl() : "";
        String[] splits = url.split("/");
        return splits[splits.length - 1].toString();
    }

    /**
     * Layout resource ID supplied to the VideoPlayback base for this screen.
     */
    @Override
    public int getContentViewId() {
        return R.layout.activity_cam_scanner;
    }

    /**
     * One click handler for the floating menu, its three options, the gallery and camera buttons
     * and the notebook theme strip; the menu and close buttons share a case that toggles on
     * isOpen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fab_unconver_menu:
            case R.id.fab_unconver_close:
                if (isOpen) {
                    closeFabMenu();
                } else {
                    openFabMenu(v);
                }
                break;
            case R.id.ll_fab_information:
                disableSelfieButtons();
                closeFabMenu();
                Bundle bundle = new Bundle();
                // The current tracker's information list is passed whole as a serializable extra
                // under data.
                bundle.putSerializable("data", mArrayListInformation);
                navigateToNextPage(UncoverInformationActivity.class, bundle, false);
                break;
            case R.id.ll_fab_video:
                disableSelfieButtons();
                closeFabMenu();
                // The video screen opens only when the connectivity check passes; the no-internet
                // message string is handed to that check.
                if (NetworkManager.isInternetConnected(this, getString(R.string.msg_no_internet))) {
                    Bundle bundleVideo = new Bundle();
                    bundleVideo.putSerializable("data", mArrayListVideo);
                    navigateToNextPage(UncoverVideoActivity.class, bundleVideo, false);

                }
                break;
            case R.id.ll_fab_selfie:
                closeFabMenu();
                enableSelfieButtons();
                // The first selfie whose file exists starts CameraActivity, with the current
                // augmentation JSON and that file as the overlay. Entries without a file only show
                // an error when offline.
                if (mInvokedTracker != null && mArrayListSelfieDetails.size() > 0) {

                    for (WTCTrackerDetailsModel.SelfieDetailsHolder pSelfieDetailsHolder : mArrayListSelfieDetails) {
                        if (FileManager.isFilePresentWithFullPath(pSelfieDetailsHolder.getLocalFileURL())) {
                            Bundle bundle1 = new Bundle();
                            bundle1.putString("data", curr_agumented_json);
                            bundle1.putString("OverlayImagePath", pSelfieDetailsHolder.getLocalFileURL());
                            navigateToNextPage(CameraActivity.class, bundle1, false);
                            break;

                        } else {
                            if (!NetworkManager.isInternetConnected(mContext, getString(R.string.msg_no_internet))) {
                                Toast.makeText(getString(R.string.msg_tracker_augmentation_errro), true);

                            }
                        }

                    }
                }
                break;
            case R.id.imageview_gallary:
                Utils.navigateToGallary(this, ImageGallary.class);
                break;
            case R.id.imagebtn_click_btn:
                captureSelfie();
                break;
            case R.id.imagebtn1_switch_camera:
                switchCameraForARTracking();
                break;
            case R.id.imageview_prcord:
                // The toggle icon flips the theme strip based on the list's current visibility.
                if (mRecyclerviewPrcord.getVisibility() == View.GONE) {
                    showPrcord();
                } else {
                    hidePrcord();
                }
                break;
            case R.id.textview_msg_1:
                hidePrcord();
                break;
        }
    }

    /**
     * Fades the theme strip, its button and message to full opacity over 500 ms and makes all
     * three visible.
     */
    private void showPrcord() {
        mBtnPrcord.animate().alpha(1.0f).setDuration(500);
        mTextViewMessage1.animate().alpha(1.0f).setDuration(500);
        mTextViewMessage1.setVisibility(View.VISIBLE);
        mRecyclerviewPrcord.animate().alpha(1.0f).setDuration(500);
        mBtnPrcord.setVisibility(View.VISIBLE);
        mRecyclerviewPrcord.setVisibility(View.VISIBLE);
    }

    /**
     * Starts fades to transparent and sets all three strip views to GONE in the same call.
     */
    private void hidePrcord() {
        mBtnPrcord.animate().alpha(0.0f).setDuration(500);
        mRecyclerviewPrcord.animate().alpha(0.0f).setDuration(500);
        mBtnPrcord.setVisibility(View.GONE);
        mRecyclerviewPrcord.setVisibility(View.GONE);
        mTextViewMessage1.animate().alpha(0.0f).setDuration(500);
        mTextViewMessage1.setVisibility(View.GONE);
    }

    private void enableSelfieButtons() {

        mImageBtnSelfieClick.setVisibility(View.INVISIBLE);
        mImageBtnSwitchCamera.setVisibility(View.VISIBLE);
    }

    private void disableSelfieButtons() {
        mImageBtnSelfieClick.setVisibility(View.INVISIBLE);
        mImageBtnSwitchCamera.setVisibility(View.VISIBLE);
    }

    /**
     * Runs the screen setup: window and toolbar, the eight database tables, the menu views, the
     * theme strip request and the tracker handler. The tables are opened before
     * fetchNBThemeDataFromWS because that call reads tableNBTheme straight away.
     */
    @Override
    protected void oncreate() {
        mListNotebookTheme = new ArrayList<>();
        // The screen is kept on while scanning.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Utils.setStatusBarColor(this, R.color.colorUncoverBG);
        fab_open = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_open_left);
        fab_close = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_close_right);
        preferences = SharedPreferences.getInstance(this);
        // Remembered so onResume can tell when a different profile has been chosen.
        mLastVisitedProfileID = preferences.getProfileId();
        mContext = this;
        tableUncoverInformation = new TableUncoverInformation();
        tableUncoverInformation.openDB(mContext);
        tableNBTheme = new TableNBTheme();
        tableNBTheme.openDB(mContext);
        tableUncoverVideo = new TableUncoverVideo();
        tableUncoverVideo.openDB(mContext);
        tableNotebookImage = new TableNotebookImage();
        tableNotebookImage.openDB(mContext);
        tableSelfieDetails = new TableSelfieDetails();
        tableSelfieDetails.openDB(mContext);
        tableVuAugmentedNoteBook = new TableVuAugmentedNoteBookVideo();
        tableVuAugmentedNoteBook.openDB(mContext);
        table = new TableAugmentedNotebook();
        table.openDB(mContext);
        tableVuDetails = new TableVuDetails();
        tableVuDetails.openDB(mContext);
        initActionbar();
        mImageViewPreview = (ImageView) findViewById(R.id.imageview_preview);
        mImageViewGallary = (ImageView) findViewById(R.id.imageview_gallary);
        mFabMenu = (ImageView) findViewById(R.id.fab_unconver_menu);
        mFabMenuClose = (ImageView) findViewById(R.id.fab_unconver_close);
        mImageBtnSelfieClick = (ImageView) findViewById(R.id.imagebtn_click_btn);
        mImageBtnSwitchCamera = (ImageView) findViewById(R.id.imagebtn1_switch_camera);
        // Both menu buttons start hidden; showMenuOptions reveals the menu button once a tracker
        // with content is seen again.
        mFabMenuClose.setVisibility(View.INVISIBLE);
        mFabMenu.setVisibility(View.INVISIBLE);
        mLinVideo = (ImageView) findViewById(R.id.ll_fab_video);
        mLinInformation = (ImageView) findViewById(R.id.ll_fab_information);
        mLinInformation.setOnClickListener(this);
        mLinSelfie = (ImageView) findViewById(R.id.ll_fab_selfie);
        mFabFrame = (FrameLayout) findViewById(R.id.fl_fab_frame);

        mImageViewGallary.setOnClickListener(this);
        mFabMenu.setOnClickListener(this);
        mLinVideo.setOnClickListener(this);
        mLinSelfie.setOnClickListener(this);
        mImageBtnSelfieClick.setOnClickListener(this);
        mImageBtnSwitchCamera.setOnClickListener(this);
        mFabMenuClose.setOnClickListener(this);

        mImageViewGallary.setVisibility(View.VISIBLE);
        hideMenuButton();
        fetchNBThemeDataFromWS();
        // The help overlay shows on the first visit only; the flag is cleared right after.
        if (preferences.getKeyFirstvisitUncoverStatus()) {
            Utils.showHelpBannerOverLay(this, R.drawable.overlay_uncover);
            preferences.setKeyFirstvisitUncoverStatus(false);
        }

        helper = new UpshotHelper();
        // Targets come from the local targets table and tracker names from its XML file. Each loop
        // pass overwrites mArrayListSelfieDetails, so it ends holding the selfies of whichever
        // name the HashSet yields last, in unspecified order.
        targetHolder = tableVuDetails.getAllTargets();
        counterHashMap = new HashMap<>();
        mUniqueTrackerNames = new ArrayList<>();
        String captureStr = targetHolder != null ? targetHolder.getLocalXMLFilePath() : null;
        trackerNames = Utils.readXML(captureStr);
        mTargetId = targetHolder != null ? targetHolder.getID() : null;
        for (String st : Utils.nullSet(trackerNames)) {
            mUniqueTrackerNames.add(st);
            mArrayListSelfieDetails = tableSelfieDetails.getAllSelfie(st, mTargetId);
        }


        // Only one handler is installed at a time. A second instance created while this one is
        // alive replaces the existing handler with its own.
        if (mPlayInfo == null) {
            // Created without a Looper argument, the handler binds to the looper of the thread
            // running oncreate, so messages posted from other threads are handled there. msg.obj
            // must be the tracker name string.
            sPlayInfo = mPlayInfo = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    if (msg != null && msg.obj != null) {
                        mInvokedTracker = (String) msg.obj;
                        mTargetId = targetHolder.getID();

                        // occurr is the count before this message. First message: 0, stored as 1,
                        // details fetched. Second: 1, stored as 2, and the stored selfies are
                        // checked and those without a local file requested. From the third on only
                        // showMenuOptions runs.
                        Integer occurr = occurrences.get(mInvokedTracker);

                        if (occurr == null) {
                            occurr = 0;
                        }

                        occurrences.put(mInvokedTracker, occurr + 1);
                        Log.e(TAG, "Repeated Occ : [832] " + occurr);

                        // The tracker's details are fetched on its first detection.
                        if (!mScannedInvokedTracker.contains(mInvokedTracker)) {
                            mScannedInvokedTracker.add(mInvokedTracker);
                            fetchWTCTrackerDetails(mTargetId, mInvokedTracker);
                        }

                        if (occurr == 1) {

                            Log.e(TAG, "Repeated Occ : [834] " + occurr);
                            selfieList = tableSelfieDetails.getAllSelfie(mInvokedTracker, mTargetId);
                            for (int i = 0; selfieList != null && i < selfieList.size(); i++) {
                                if (selfieList.get(i).getTrackerName().compareTo(mInvokedTracker) == 0 && selfieList.get(i).getLocalFileURL() == null) {
                                    Utils.downloadAllSelfiImages(mContext, selfieList.get(i));
                                }
                            }
                            Utils.checkAllSelfiImages(mContext, mTargetId, mInvokedTracker);
                        }
                        // showMenuOptions runs on every message, including the first while the
                        // detail request is still pending, so it then shows whatever the tables
                        // already hold.
                        showMenuOptions(mInvokedTracker, mTargetId);


                    }
                    // Returning true marks the message handled.
                    return true;
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping the static handler, while it is still this activity's, releases this destroyed
        // activity. Every table opened in oncreate is closed here.
        if (sPlayInfo == mPlayInfo) {
            sPlayInfo = null;
        }
        table.closeDB();
        tableSelfieDetails.closeDB();
        tableVuAugmentedNoteBook.closeDB();
        tableVuDetails.closeDB();
        tableUncoverInformation.closeDB();
        tableUncoverVideo.closeDB();
        tableNBTheme.closeDB();
        tableNotebookImage.closeDB();
    }

    /**
     * Loads cached themes from the table first, then, when online, replaces them with the
     * web-service list and saves it. Every path ends in initNotebookTheme, whether the request
     * succeeds, fails or is skipped offline.
     */
    private void fetchNBThemeDataFromWS() {
        if (mListNotebookTheme != null)
            mListNotebookTheme = tableNBTheme.getAllTheme();
        if (NetworkManager.isInternetConnected(this, null)) {
            HashMap<String, String> headerParams = new HashMap<>();
            headerParams.put("Accept", "application/json");
            headerParams.put("Content-Type", "application/json");
            headerParams.put("Authorization", preferences.getAccessToken());
            WSRequest.getInstance(this).setCancelable(false);
            WSRequest.getInstance(this).requestWithParam(1, WSConstant.URL_NOTEBOOKTHEMES, 0, headerParams, null, false, new IWSRequest() {
                @Override
                public void onSuccessResponse(String response) {
                    AppLog.log(TAG, "onSuccessResponse------ [1234] " + response);
                    try {
                        ParseResponse parseResponse = new ParseResponse(response, WSConstant.URL_NOTEBOOKTHEMES);
                        // The list is cleared before the parsed one replaces it, so a parse
                        // failure after this point leaves the strip empty and hidden.
                        mListNotebookTheme.clear();
                        mListNotebookTheme = ((TableNBThemeDataModel) parseResponse.getModel()).getAllNotebookThemes();
                        saveIntoDB(mListNotebookTheme);
                    } catch (Exception e) {
                        AppLog.errLog(TAG, "Exception------: [1239] " + e.getMessage());
                    } finally {
                        // The strip is built in finally so a parse failure still gets one;
                        // getBaseContext is checked before the views are touched.
                        if (getBaseContext() != null) {
                            initNotebookTheme();
                        }
                    }

                }


                // The failure path builds the strip from the cached themes.
                @Override
                public void onFailureResponse(VolleyError error) {
                    AppLog.errLog(TAG, "Exception------ : VolleyError :[1269] " + error);
                    if (error != null && error.getMessage() != null && error.getMessage().contains("Authorization has been denied for this request.")) {
                        AppLog.errLog(TAG, "Exception------ : VolleyError :[1274] " + error.getMessage());
                        Utils.displayVerifyProfileDialog(mContext, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == DialogInterface.BUTTON_NEUTRAL) {
                                    if (preferences.getPhoneNumber() != -1l) {
                                        Utils.verifyAuthToken(mContext, CamScannerActivity.class);
                                        Utils.animRightToLeft(CamScannerActivity.this);
                                    }
                                }
                            }
                        });
                    }
                    if (getBaseContext() != null) {
                        initNotebookTheme();
                    }
                }
            });

        } else {
            if (getBaseContext() != null) {
                initNotebookTheme();
            }
        }
    }

    /**
     * Inserts the fetched themes into the theme table, which the next visit loads first.
     */
    private void saveIntoDB(ArrayList<TableNBThemeDataModel.DataModel> mListNotebookTheme) {
        tableNBTheme.insert(mListNotebookTheme);
    }


    /**
     * Builds the horizontal theme strip from mListNotebookTheme, shows it with a 500 ms fade, and
     * hides it together with its toggle icon when the list is empty. Each call creates a new
     * adapter and rewires the touch listeners through handleDrag.
     */
    private void initNotebookTheme() {
        mBtnPrcord = (Button) findViewById(R.id.btn_prcord);
        RelativeLayout relHolder = (RelativeLayout) findViewById(R.id.rel_holder_uncover);

        mTextViewMessage1 = (TextView) findViewById(R.id.textview_msg_1);
        mImageViewPrcord = (ImageView) findViewById(R.id.imageview_prcord);
        mRecyclerviewPrcord = (RecyclerView) findViewById(R.id.recyclerview_prcord);
        mRecyclerviewPrcord.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mNotebookThemeAdapter = new NotebookThemeAdapter(this, mListNotebookTheme);
        mRecyclerviewPrcord.setAdapter(mNotebookThemeAdapter);
        mImageViewPrcord.setOnClickListener(this);
        mTextViewMessage1.setOnClickListener(this);
        mTextViewMessage1.animate().alpha(1.0f).setDuration(500);
        mBtnPrcord.animate().alpha(1.0f).setDuration(500);
        mRecyclerviewPrcord.animate().alpha(1.0f).setDuration(500);
        mBtnPrcord.setVisibility(View.VISIBLE);
        mTextViewMessage1.setVisibility(View.VISIBLE);
        mRecyclerviewPrcord.setVisibility(View.VISIBLE);
        mRecyclerviewPrcord.smoothScrollToPosition(0);
        if (mListNotebookTheme.isEmpty()) {
            mBtnPrcord.setVisibility(View.GONE);
            mImageViewPrcord.setVisibility(View.GONE);
            mRecyclerviewPrcord.setVisibility(View.GONE);
            mTextViewMessage1.setVisibility(View.GONE);
        }
        handleDrag();
    }


    /**
     * Wires touch handling: any touch on the button hides the strip, and the message and list hide
     * it on a downward swipe.
     */
    private void handleDrag() {
        mBtnPrcord.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hidePrcord();
                // Returning true consumes the touch, so the button reacts to the first event of
                // any gesture.
                return true;
            }
        });
        // A downward swipe of more than 80px hides the theme list
        mTextViewMessage1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mDragY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        AppLog.log(TAG, "onScrolled diff " + (event.getY() - mDragY));
                        // Downward distance is up y minus down y: down at 100 and up at 190 gives
                        // 90 and hides the strip; up at 170 gives 70 and leaves it. Both listeners
                        // share mDragY.
                        if (event.getY() - mDragY > 80) {
                            hidePrcord();
                        }
                        mDragY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        AppLog.log(TAG, " ACTION_MOVE onScrolled dy++++++" + event.getY());
                        break;
                }


                // Returning false lets the view's own click handling run too, so a tap still
                // reaches onClick, which also hides the strip.
                return false;
            }
        });


        mRecyclerviewPrcord.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mDragY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        if (event.getY() - mDragY > 80) {
                            hidePrcord();
                        }
                        mDragY = event.getY();
                        break;
                }


                // Returning false leaves the event to the RecyclerView, so horizontal scrolling
                // keeps working alongside the swipe check.
                return false;
            }
        });
    }

    @SuppressWarnings("deprecation")
    private void initActionbar() {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        FontTextView toolbarTitle = (FontTextView) mToolbar.findViewById(R.id.textview_toolbar_title);
        toolbarTitle.setText(getString(R.string.title_uncover));
        imgViewProfile = (ImageView) mToolbar.findViewById(R.id.imgview_toolbar_profile);
        imgViewProfile.setVisibility(View.VISIBLE);
        imgViewProfile.setOnClickListener(this);
        imgViewProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (preferences.getPhoneNumber() == -1l) {
                    navigateToNextPage(ProfileChooser.class, null, false);
                } else {
                    navigateToNextPage(ProfilesDashboardActivity.class, null, false);
                }
            }
        });
        mToolbar.setBackgroundColor(getResources().getColor(R.color.colorUncoverBG));
        mToolbar.setNavigationIcon(R.drawable.ic_back);
        mToolbar.setLogo(R.drawable.clogo);
        ImageView imageView = Utils.getToolbarLogoIcon(mToolbar);
        // The logo goes home and the navigation icon behaves like the back key.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.navigateToHome(CamScannerActivity.this);
            }
        });

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The toolbar's delete icon is reused as a help button that opens the tutorial screen when
        // online.
        ImageView toolbarLeftMenuIcon1 = (ImageView) mToolbar.findViewById(R.id.imageview_toolbar_delete);
        toolbarLeftMenuIcon1.setImageResource(R.drawable.video_help);
        toolbarLeftMenuIcon1.setVisibility(View.VISIBLE);
        toolbarLeftMenuIcon1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NetworkManager.isInternetConnected(mContext, getString(R.string.msg_no_internet))) {
                    Bundle bundle = new Bundle();
                    bundle.putString("main_url", "https://www.youtube.com/watch?v=zPqkMAvigVw");
                    navigateToNextPage(UncoverTutorialActivity.class, bundle, false);
                }
            }
        });
    }


    /**
     * Reloads the toolbar profile picture, at size 70, on every resume. When the active profile
     * differs from the one last seen and the device is online, the new ID is remembered and
     * countVideoOccurrence may open the tutorial; offline the change stays pending and is checked
     * again on the next resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (preferences.getUserProfilePic() != null) {
            ProfileImageDownloader downloadTask = new ProfileImageDownloader(this, imgViewProfile, 70);
            downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, preferences.getUserProfilePic());
        }

        if (preferences.getProfileId() != null) {
            if (mLastVisitedProfileID == null) {
                mLastVisitedProfileID = preferences.getProfileId();
            } else {
                if (!mLastVisitedProfileID.equals(preferences.getProfileId())) {
                    if (NetworkManager.isInternetConnected(mContext, null)) {
                        mLastVisitedProfileID = preferences.getProfileId();
                        countVideoOccurrence();
                    }

                }

            }

        }
    }

    /**
     * Shows the menu button fully opaque and hides the close button.
     */
    private void showMenuIcon() {
        mFabMenu.setVisibility(View.VISIBLE);
        mFabMenu.setAlpha(1.0f);
        mFabMenuClose.setVisibility(View.INVISIBLE);
        mFabMenuClose.setAlpha(0.0f);
    }

    /**
     * Fills the preview, augmentation JSON and option lists for a tracker, hiding the preview
     * first. Sighting counts come from mInvokedTracker while data is read for trackerName; the
     * handler passes mInvokedTracker itself. On a count of 1 everything is read from the tables
     * and cached; on higher counts the caches are reused.
     */
    private void showMenuOptions(String trackerName, String targetID) {

        mImageViewPreview.setVisibility(View.GONE);

        if (occurrences == null || occurrences.get(mInvokedTracker) == 0) {
            return;
        }

        // First sighting of a tracker reads from the database, later ones reuse the cached copies
        if (occurrences.get(mInvokedTracker) == 1) {
            imageURL = readNoteBookURlFromDB(targetID, trackerName);
            notebookImageURL.put(trackerName, imageURL);
            if (imageURL != null && !imageURL.isEmpty()) {
                GetUILImage.getInstance().setImage(mContext, imageURL, mImageViewPreview);
            }
            // The notebook row read here, when present, builds the augmentation JSON for
            // CameraActivity through showAugmentationOnNotebook.
            mAugmentedNotebook = table.read(trackerName, targetID);
            if (mAugmentedNotebook != null) {
                showAugmentationOnNotebook(mInvokedTracker);

            }
            mArrayListSelfieDetails = tableSelfieDetails.getAllSelfie(trackerName, targetID);
            mArrayListInformation = tableUncoverInformation.getInformation(trackerName, targetID);
            mArrayListVideo = tableUncoverVideo.getVideo(trackerName, targetID);
            infoCopyHolder.put(trackerName, mArrayListInformation);
            videoCopyHolder.put(trackerName, mArrayListVideo);
        }


        if (occurrences.get(mInvokedTracker) > 1) {
            imageURL = notebookImageURL.get(trackerName);
            mArrayListInformation = infoCopyHolder.get(trackerName);
            mArrayListVideo = videoCopyHolder.get(trackerName);
            if (imageURL != null && !imageURL.isEmpty()) {
                GetUILImage.getInstance().setImage(mContext, imageURL, mImageViewPreview);
            }
            // The menu button is made visible only in this later-sighting branch, and only when at
            // least one of the three lists has entries.
            if (mArrayListSelfieDetails.size() > 0 || mArrayListInformation.size() > 0 || mArrayListVideo.size() > 0) {
                showMenuIcon();
            }

            if (mArrayListSelfieDetails.size() == 0 && mArrayListInformation.size() == 0 && mArrayListVideo.size() == 0) {
                // With nothing to offer, the connectivity check runs with the no-internet message.
                NetworkManager.isInternetConnected(mContext, getString(R.string.msg_no_internet));
            }
        }
    }


    /**
     * Hides both menu buttons, first collapsing an open menu so its option icons are hidden too.
     */
    private void hideMenuButton() {
        if (isOpen) {
            closeFabMenu();
        }
        mFabMenu.setVisibility(View.INVISIBLE);
        mFabMenuClose.setVisibility(View.INVISIBLE);

        disableSelfieButtons();
    }


    /**
     * Collapses the menu: the three option icons are hidden, the menu button shown, and the
     * backdrop made transparent and non-clickable.
     */
    private void closeFabMenu() {
        isOpen = false;
        mFabMenu.setAlpha(1.0f);
        mFabMenuClose.setAlpha(0.0f);
        mFabMenu.setVisibility(View.VISIBLE);
        mFabMenuClose.setVisibility(View.INVISIBLE);
        mLinInformation.setVisibility(View.GONE);
        mLinSelfie.setVisibility(View.GONE);
        mLinVideo.setVisibility(View.GONE);
        mFabFrame.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorTransparent));
        mFabFrame.setClickable(false);
        mFabFrame.setEnabled(true);

    }

    /**
     * Expands the menu, showing only options whose lists have entries. Selfies are re-read from
     * the table because the download chain may have saved rows since the last read; video and
     * information use the lists from showMenuOptions.
     */
    private void openFabMenu(View view) {
        isOpen = true;
        mFabMenu.setAlpha(0.0f);
        mFabMenuClose.setAlpha(1.0f);
        mFabMenu.setVisibility(View.INVISIBLE);
        mFabMenuClose.setVisibility(View.VISIBLE);
        mArrayListSelfieDetails = tableSelfieDetails.getAllSelfie(mInvokedTracker, mTargetId);
        if (mArrayListSelfieDetails.size() > 0) {
            mLinSelfie.setVisibility(View.VISIBLE);
        }
        if (mArrayListVideo.size() > 0) {
            mLinVideo.setVisibility(View.VISIBLE);
        }
        if (mArrayListInformation.size() > 0) {
            mLinInformation.setVisibility(View.VISIBLE);
        }
        mFabFrame.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorLightGrayTransparent));
        mFabFrame.setClickable(true);
        mFabFrame.setEnabled(false);
    }

    private void captureSelfie() {
    }

    private void resetSampleCamActivity() {
        startActivity(new Intent(mContext, CamScannerActivity.class));
        finish();
    }

    /**
     * Asks the selfie table whether it lacks a row for the holder. An exception leaves the default
     * of true, so a lookup failure counts as missing data and forces a fresh download.
     */
    private boolean getSelfieTableHaveNoData(WTCTrackerDetailsModel.SelfieDetailsHolder pSelfieDetailsHolder) {
        boolean retVal = true;
        try {
            retVal = tableSelfieDetails.getSelfieTableHaveNoData(pSelfieDetailsHolder);
        } catch (Exception e) {
            AppLog.errLog(TAG, "Exception------: [1590] " + e.getMessage());
        } finally {
            return retVal;
        }
    }

    /**
     * Same default-to-true rule as getSelfieTableHaveNoData, looking the notebook up by target ID
     * and tracker name.
     */
    private boolean getAugmentNotebookTableHaveNoData(WTCTrackerDetailsModel.AugmentedNoteBook pAugmentedNoteBook) {
        boolean retVal = true;
        try {
            retVal = table.getAugmentNotebookTableHaveNoData(pAugmentedNoteBook.getTargetID(), pAugmentedNoteBook.getTrackerName());
        } catch (Exception e) {
            AppLog.errLog(TAG, "Exception------: [1607] " + e.getMessage());
        } finally {
            return retVal;
        }
    }

    /**
     * Same missing, no-row or modified test as downlaodSelfieFile, applied to the notebook GIF,
     * with the saved modification time keyed by tracker name. When this call starts the chain, the
     * callback fires at the chain's end; otherwise it fires at once with tracker/target, including
     * when another chain is running and the GIF stays queued.
     */
    private void downloadGif(WTCTrackerDetailsModel.AugmentedNoteBook augmentedNoteBook, final String pTracker, final String pTarget, final IDownload pCallback) {
        Boolean isDbHaveNoData = getAugmentNotebookTableHaveNoData(augmentedNoteBook);
        boolean isDateModified = Utils.isModified(augmentedNoteBook.getModifiedDate(), preferences.getAnimationModificationTime(augmentedNoteBook.getTrackerName()));
        Boolean isFilePresent = FileManager.isFilePresent(getAugmentFile(augmentedNoteBook));
        if (!isFilePresent || isDbHaveNoData || isDateModified) {
            if (isFilePresent && (isDbHaveNoData || isDateModified)) {
                FileManager.deleteFileFrom(augmentedNoteBook.getLocalFileURL());
            }

            if (mDownloadPoolForAugmentNotebook.get(augmentedNoteBook.getTrackerName()) == null) {
                mDownloadPoolForAugmentNotebook.put(augmentedNoteBook.getTrackerName(), augmentedNoteBook);
            }
        } else {
            augmentedNoteBook.setLocalFileURL(FileManager.getPath(getAugmentFile(augmentedNoteBook)));
        }

        if (!isStartedDownload && !mDownloadPoolForAugmentNotebook.isEmpty()) {
            isStartedDownload = true;
            downloadAugmentedNotebookAsync(pTracker, pTarget, pCallback);

        } else {
            pCallback.onDownloadDone(pTracker + "/" + pTarget);
        }
    }

    /**
     * Downloads queued GIFs one at a time, saving each notebook row and its modification time
     * before recursing. An empty pool or no connection clears the guard, closes the progress
     * dialog and reports done with tracker/target.
     */
    private void downloadAugmentedNotebookAsync(final String pTracker, final String pTarget, final IDownload pCallback) {
        if (NetworkManager.isInternetConnected(this, null) && !mDownloadPoolForAugmentNotebook.isEmpty()) {
            isStartedDownload = true;
            final Map.Entry<String, WTCTrackerDetailsModel.AugmentedNoteBook> pEntry = mDownloadPoolForAugmentNotebook.entrySet().iterator().next();

            new Downloader(this, getAugmentFile(pEntry.getValue()), "Loading Animation file for ID: " + pEntry.getKey(), false, new IDownloader() {
                @Override
                public void fileDownloaded(String filePath) {
                    pEntry.getValue().setLocalFileURL(filePath);
                    pEntry.getValue().setTrackerName(pTracker);
                    pEntry.getValue().setTargetID(pTarget);
                    preferences.saveAnimationModificationTime(pEntry.getKey(), pEntry.getValue().getModifiedDate());
                    saveAugmentedNotebook(pEntry.getValue());
                    mDownloadPoolForAugmentNotebook.remove(pEntry.getKey());
                    downloadAugmentedNotebookAsync(pTracker, pTarget, pCallback);
                }

                @Override
                public void errorOccoured(String errMsg) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // On failure the entry is dropped rather than retried, the caller's
                            // error callback runs, and the activity is finished.
                            mDownloadPoolForAugmentNotebook.remove(pEntry.getKey());
                            pCallback.onErrorResp(pTracker + "/" + pTarget);
                            finish();
                        }
                    });
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, pEntry.getValue().getImageUrl());
        } else {
            isStartedDownload = false;
            Utils.dismissProgressBar();
            pCallback.onDownloadDone(pTracker + "/" + pTarget);
        }
    }

    /**
     * Logs an uncover_screen analytics event on every call, then builds the augmentation JSON once
     * per tracker when the local GIF exists. Returns false when the file is missing or the JSON
     * was already built for the tracker, and true otherwise, even if building fails.
     */
    private boolean showAugmentationOnNotebook(String pTracker) {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, pTracker);
        firebaseAnalytics.logEvent("uncover_screen", bundle);
        if (mAugmentedNotebook.getLocalFileURL() != null && FileManager.isFilePresentWithFullPath(mAugmentedNotebook.getLocalFileURL())) {
            if (mAnimatedBefore.get(pTracker) != null) {
                return false;
            } else {
                mAnimatedBefore.put(pTracker, "animated");
            }
            JSONObject info = null;
            try {
                JSONArray jsonArray = new JSONArray();

                WTCTrackerDetailsModel.AugmentedNoteBook selfieData = mAugmentedNotebook;
                // Tracker names are compared ignoring case; a mismatch leaves the array empty and
                // curr_agumented_json unchanged.
                if (pTracker.equalsIgnoreCase(selfieData.getTrackerName())) {
                    JSONObject selfieJsonObject = new JSONObject();
                    selfieJsonObject.put("ID", selfieData.getTargetID());
                    selfieJsonObject.put("FileURL", selfieData.getImageUrl());
                    selfieJsonObject.put("Type", selfieData.getType());
                    selfieJsonObject.put("local_path", selfieData.getLocalFileURL());
                    selfieJsonObject.put("local_frame_path", selfieData.getLocalFrameURL());
                    // Missing or empty coordinates and scale become 0.0; a non-numeric value
                    // throws and is caught below.
                    double x = (selfieData.getXCordinate() != null && !selfieData.getXCordinate().isEmpty()) ? Double.parseDouble(selfieData.getXCordinate()) : 0.0;
                    double y = (selfieData.getYCordinate() != null && !selfieData.getYCordinate().isEmpty()) ? Double.parseDouble(selfieData.getYCordinate()) : 0.0;
                    double z = (selfieData.getZCordinate() != null && !selfieData.getZCordinate().isEmpty()) ? Double.parseDouble(selfieData.getZCordinate()) : 0.0;
                    double scale = (selfieData.getScaleFactor() != null && !selfieData.getScaleFactor().isEmpty()) ? Double.parseDouble(selfieData.getScaleFactor()) : 0.0;
                    // Worked example: a 300 by 400 GIF and an 1800 px wide frame image give width
                    // 300, height 400, frame_w 1800 / 6 = 300 and frame_h 400 / 2 = 200. A missing
                    // frame path or an image that fails to decode throws here, is logged, and
                    // leaves curr_agumented_json as it was.
                    Bitmap bmp = BitmapFactory.decodeFile((new File(selfieData.getLocalFileURL())).getAbsolutePath());
                    Bitmap bmp1 = BitmapFactory.decodeFile((new File(selfieData.getLocalFrameURL())).getAbsolutePath());
                    selfieJsonObject.put("width", bmp.getWidth());
                    selfieJsonObject.put("height", bmp.getHeight());
                    selfieJsonObject.put("frame_w", bmp1.getWidth() / NO_HORI_FRAMES);
                    selfieJsonObject.put("frame_h", bmp.getHeight() / FRAME_SCALE);
                    selfieJsonObject.put("no_of_frames", selfieData.getNoOfFrames());
                    selfieJsonObject.put("XCordinate", x);
                    selfieJsonObject.put("YCordinate", y);
                    selfieJsonObject.put("ZCordinate", z);
                    selfieJsonObject.put("ScaleFactor", scale);
                    selfieJsonObject.put("ModifiedDate", selfieData.getModifiedDate());
                    jsonArray.put(selfieJsonObject);
                    AppLog.log(TAG, "##  +++jsonObject: ++++" + selfieJsonObject.toString());
                }

                if (jsonArray.length() > 0) {
                    info = new JSONObject();
                    // The notebook entry is wrapped as a one-element array under the key Selfie.
                    info.put("Selfie", jsonArray);
                }
            } catch (Exception e) {
                AppLog.errLog(TAG, "Exception------: [1815] " + e.getMessage());
            } finally {
                if (info != null) {
                    curr_agumented_json = info.toString();
                }
            }
            return true;
        } else {
            NetworkManager.isInternetConnected(mContext, getString(R.string.msg_no_internet));
        }
        return false;
    }

    /**
     * Counts tutorial showings per profile in TableSharedPref under uncover_video_tutorial_ plus
     * the profile ID, opening the tutorial while the stored count is under 2. Trace: no value
     * stores 0 and opens it; 0 becomes 1 and opens it; 1 becomes 2 and does not; 2 stays 2. So
     * each profile sees it on the first two calls only.
     */
    private void countVideoOccurrence() {

        TableSharedPref tableSharedPref = new TableSharedPref();
        tableSharedPref.openDB(mContext);
        int i = 0;
        String countValue = tableSharedPref.getValue("uncover_video_tutorial_" + preferences.getProfileId());
        if (countValue != null && !countValue.isEmpty()) {
            i = Integer.parseInt(countValue);
            if (i < 2) {
                i++;
            }
        }
        tableSharedPref.setValue("uncover_video_tutorial_" + preferences.getProfileId(), i + "");
        // The table is opened and closed within this call, so nothing holds it afterwards.
        tableSharedPref.closeDB();
        if (i < 2) {
            Bundle bundle = new Bundle();
            bundle.putString("main_url", "https://www.youtube.com/watch?v=zPqkMAvigVw");
            navigateToNextPage(UncoverTutorialActivity.class, bundle, false);
        }
    }

    /**
     * Prepares the notebook GIF's frame image, then starts the selfie downloads for the tracker. A
     * row whose frame path already contains the tracker name plus _frame skips decoding. Otherwise
     * GifDecoder splits the local GIF into 6 frames across at scale 2, and the frame path and
     * count are saved. Every branch ends in downlaodSelfieFile without the loading flag.
     */
    private void createSpriteFromGIF(final String pTracker, final String pTarget) {
        final WTCTrackerDetailsModel.AugmentedNoteBook pHolder = table.read(pTracker, pTarget);
        if (pHolder != null && pHolder.getLocalFrameURL() != null && !pHolder.getLocalFrameURL().isEmpty() && pHolder.getLocalFrameURL().contains(pTracker + "_frame")) {
            // Forgetting the tracker lets showAugmentationOnNotebook rebuild the JSON with the
            // frame data on its next run.
            if (mAnimatedBefore.containsKey(pTracker)) {
                mAnimatedBefore.remove(pTracker);
            }
            downlaodSelfieFile(pTracker, pTarget, false);
        } else {
            if (pHolder != null && pHolder.getImageUrl() != null && !pHolder.toString().isEmpty()) {
                GifDecoder gifDecoder = new GifDecoder(mContext);
                gifDecoder.getSavedExtractFramesImagePath(pHolder.getLocalFileURL(), NO_HORI_FRAMES, FRAME_SCALE, pTracker + "_frame", new GifDecoder.IFramesSaved() {
                    @Override
                    public void onSaved(String pSavedPath, int noOfFrames) {
                        // A null path means no frames were saved; the row keeps its earlier frame
                        // fields, but the selfie step still runs.
                        if (pSavedPath != null) {
                            pHolder.setLocalFrameURL(pSavedPath);
                            pHolder.setNoOfFrames(noOfFrames);
                            saveAugmentedNotebook(pHolder);
                        }
                        if (mAnimatedBefore.containsKey(pTracker)) {
                            mAnimatedBefore.remove(pTracker);
                        }
                        downlaodSelfieFile(pTracker, pTarget, false);
                    }
                });
            } else {
                downlaodSelfieFile(pTracker, pTarget, false);
            }
        }
    }
}
