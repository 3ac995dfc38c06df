/*
 * Shows a three-column grid of puzzle images and lets the user start a jigsaw from a grid image, a
 * new camera photo or a gallery pick. onCreate opens two local tables, then either fetches the
 * category-images list from the server, flattens it and stores each image by ID, or, with no
 * connection, reads the stored images back; both paths end by building the grid adapter. Camera
 * and gallery results come back through onActivityResult and go on to PuzzleActivity as a file
 * path or a content URI. The camera file path is saved across recreation, and both tables stay
 * open until onDestroy.
 */
package com.branevia.classmate.puzzle;

import com.branevia.classmate.constants.WSConstant;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.branevia.classmate.R;
import com.branevia.classmate.activities.ProfileChooser;
import com.branevia.classmate.activities.ProfilesDashboardActivity;
import com.branevia.classmate.parser.ParseResponse;
import com.branevia.classmate.utils.AppLog;
import com.branevia.classmate.utils.FontTextView;
import com.branevia.classmate.utils.NetworkManager;
import com.branevia.classmate.utils.ProfileImageDownloader;
import com.branevia.classmate.utils.SharedPreferences;
import com.branevia.classmate.utils.Utils;
import com.branevia.classmate.utils.permission_manager.ActivityManagePermission;
import com.branevia.classmate.utils.permission_manager.PermissionResult;
import com.branevia.classmate.utils.ws_manager.IWSRequest;
import com.branevia.classmate.utils.ws_manager.WSRequest;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Extends ActivityManagePermission so the camera and gallery handlers can ask for runtime
 * permissions and act only inside the granted callback.
 */
public class PuzzleGridActivity extends ActivityManagePermission {

    private FloatingActionButton mCamera;
    private FloatingActionButton mGallery;

    private Context mContext;
    private GridView grid;
    private PuzzleRecyclerAdapter puzzleRecyclerAdapter;
    private RecyclerView puzzleRecyclerView;
    /**
     * Category list, filled only by the categories request or the categories table; it is handed
     * to each new adapter as it stands and is still null when only the images path has run.
     */
    private ArrayList<PuzzleCategoriesModel.PuzzleCategoriesListHolder> listDataModel;
    /**
     * Flat list of images across all categories; this is what the grid displays. It keeps its last
     * value between loads because it is only reset when a response carries at least one category.
     */
    private ArrayList<PuzzleCategoryImagesDataModel.PuzzleImagesHolder> puzzleCategoriesList;
    private static final String TAG = PuzzleGridActivity.class.getSimpleName();
    private SharedPreferences preferences;
    private TablePuzzleCategories tablePuzzleCategories;
    private TablePuzzleCategoryImages tablePuzzleCategoryImages;
    /**
     * Column count for the GridLayoutManager built in initialiseRecyclerView.
     */
    private int spanCount = 3; // 3 Imagesview columns

    private FontTextView mTitle;
    private ImageView mImgViewProfile;

    /**
     * onActivityResult tells a camera result from a gallery result only by these codes, so they
     * must stay distinct.
     */
    private static final int REQUEST_IMAGE_CAPTURE = 1;
    static final int REQUEST_IMAGE_GALLERY = 4;

    /**
     * Path of the temp file given to the camera. It is set before the capture starts and read when
     * the result arrives, so it is saved in onSaveInstanceState and restored in onCreate in case
     * the activity is recreated while the camera app is in front.
     */
    private String mCurrentPhotoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.puzzle_tool);
        mContext = this;
        // Restored before anything else so that a capture result delivered to a recreated activity
        // still finds its file.
        if (savedInstanceState != null) {
            mCurrentPhotoPath = savedInstanceState.getString("CurrentPhotoPath");
        }
        preferences = SharedPreferences.getInstance(mContext);

        tablePuzzleCategories = new TablePuzzleCategories();
        tablePuzzleCategoryImages=new TablePuzzleCategoryImages();
        // Both tables are opened here and closed in onDestroy; every read and write in this
        // activity happens between those two points.
        tablePuzzleCategories.openDB(mContext);
        tablePuzzleCategoryImages.openDB(mContext);

        initActionbar();

        // Only the images load runs at start; the grid is built later by its callback or at once
        // from the table.
        checkDataForCategoriesImagesList();
    }

    /**
     * Same online-or-offline choice as the images list, but for categories: fetch from the server
     * when connected, otherwise show whatever the categories table holds.
     */
    private void checkDataForCategoriesList(){
        if(NetworkManager.isInternetConnected(mContext,getString(R.string.msg_no_internet))){
            getPuzzleCategories();
        }else{
            listDataModel=tablePuzzleCategories.getAllData();
            initialiseRecyclerView();
        }
    }
    /**
     * Online, the grid is built inside the request callback once the response is parsed; offline,
     * it is built at once from the stored images.
     */
    private void checkDataForCategoriesImagesList(){
        if(NetworkManager.isInternetConnected(mContext,getString(R.string.msg_no_internet))){
            getPuzzleCategoryImages();
        } else{
            puzzleCategoriesList=tablePuzzleCategoryImages.getImageCategoriesData();
            initialiseRecyclerView();
        }
    }

    /**
     * Profile icon routes by the stored phone number, the logo goes home, and both the navigation
     * icon and the title act as the back button.
     */
    private void initActionbar() {

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mTitle = ((FontTextView) toolbar.findViewById(R.id.textview_toolbar_title));
        mTitle.setText("Jigsaw");

        mImgViewProfile = (ImageView) toolbar.findViewById(R.id.imgview_toolbar_profile);
        mImgViewProfile.setVisibility(View.VISIBLE);
        mImgViewProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A stored value of -1 sends the user to ProfileChooser; any other value opens the
                // dashboard.
                if (preferences.getPhoneNumber() == -1)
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
                Utils.navigateToHome(PuzzleGridActivity.this);
            }
        });

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Builds a new adapter over the current lists on every call, so each load replaces the whole
     * grid rather than updating it; both the network callback and the offline path rely on this.
     */
    private void initialiseRecyclerView() {

        puzzleRecyclerView = (RecyclerView) findViewById(R.id.puzzle_recyclerView);
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, spanCount);
        puzzleRecyclerView.setLayoutManager(layoutManager);
        puzzleRecyclerAdapter = new PuzzleRecyclerAdapter(mContext, listDataModel, puzzleCategoriesList);
        puzzleRecyclerView.setAdapter(puzzleRecyclerAdapter);
    }

    /**
     * Both branches start PuzzleActivity with one shared intent. A camera result passes the saved
     * file path under CurrentPhotoPath; a gallery result passes the picked content URI as a string
     * under CurrentPhotoUri. Any other request code, or a result that is not RESULT_OK such as a
     * cancelled capture, starts nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        Intent intent = new Intent(mContext, PuzzleActivity.class);
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == RESULT_OK) {
            // The camera wrote into the file given as EXTRA_OUTPUT, so the path saved before
            // launch is the photo and the returned intent is not read.
            intent.putExtra("CurrentPhotoPath", mCurrentPhotoPath);
            startActivity(intent);
            Utils.animLeftToRight(this);
        }
        if (requestCode == REQUEST_IMAGE_GALLERY && resultCode == RESULT_OK) {
            Uri imageUri = data.getData();
            intent.putExtra("CurrentPhotoUri", imageUri.toString());
            startActivity(intent);
            Utils.animLeftToRight(this);
        }
    }

    /**
     * Asks for the storage permission; once granted, opens the system content picker limited to
     * image MIME types. Denial, including a permanent one, does nothing.
     */
    public void onImageFromGalleryClick(View view){

        askCompactPermission("android.permission.WRITE_EXTERNAL_STORAGE", new PermissionResult() {
            @Override
            public void permissionGranted() {
                Intent pickImageIntent = new Intent(Intent.ACTION_GET_CONTENT);
                pickImageIntent.setType("image/*");
                startActivityForResult(pickImageIntent, REQUEST_IMAGE_GALLERY);
            }

            @Override
            public void permissionDenied() {
            }

            @Override
            public void permissionForeverDenied() {
            }
        });
    }

    /**
     * Needs both camera and storage permissions. It creates a temp JPEG in the public Pictures
     * directory, remembers its path, and gives the camera a FileProvider URI for that file so the
     * full-size photo is written there.
     */
    public void onImageFromCameraClick(View view){

        askCompactPermissions(new String[]{"android.permission.CAMERA","android.permission.WRITE_EXTERNAL_STORAGE"}, new PermissionResult() {
            @Override
            public void permissionGranted() {
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // resolveActivity returns null when no installed app handles image capture; in
                // that case nothing happens.
                if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                    // Create the File where the photo should go
                    File photoFile = null;
                    try {
                        // A capture at 14:05:09 gives a prefix of the form JPEG_yyyyMMdd_140509_
                        // with the date digits filled in; createTempFile then adds a generated
                        // number and .jpg, so two captures in the same second still get different
                        // files.
                        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                        String imageFileName = "JPEG_" + timeStamp + "_";
                        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                        File image = File.createTempFile(imageFileName, ".jpg", storageDir);
                        mCurrentPhotoPath = image.getAbsolutePath();
                        photoFile = image;
                    } catch (IOException ex) {
                        // On failure the message is shown and photoFile stays null, so the camera
                        // is never started.
                        Toast.makeText(mContext, ex.getMessage(), Toast.LENGTH_LONG).show();
                    }
                    // Continue only if the File was successfully created
                    if (photoFile != null) {
                        // The authority is the package name plus .fileprovider; it has to match
                        // the FileProvider declared for the app or getUriForFile fails.
                        Uri photoURI = FileProvider.getUriForFile(mContext,getApplicationContext().getPackageName() + ".fileprovider",photoFile);
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                        startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
                    }
                }
            }

            @Override
            public void permissionDenied() {
            }

            @Override
            public void permissionForeverDenied() {
            }
        });
    }

    /**
     * Requests the category list with the stored access token as the Authorization header. A
     * non-empty result is written to the categories table and the grid is rebuilt; a null or empty
     * list leaves both untouched.
     */
    private void getPuzzleCategories() {

        String generatedURL = WSConstant.URL_PUZZLE_CATEGORIES;

        HashMap<String, String> mHeader = new HashMap<>();
        mHeader.put("Content-Type", "application/x-www-form-urlencoded");
        mHeader.put("Authorization", preferences.getAccessToken());

        WSRequest.getInstance(mContext).setCancelable(false);
        WSRequest.getInstance(mContext).requestWithParam(-1, generatedURL, 0, mHeader, null, true, new IWSRequest() {
            @Override
            public void onSuccessResponse(String response) {

                AppLog.log(TAG, "onSuccessResponse------ :  [203] " + response);
                ParseResponse parseResponse = new ParseResponse(response, WSConstant.URL_PUZZLE_CATEGORIES);
                PuzzleCategoriesModel model = (PuzzleCategoriesModel) parseResponse.getModel();

                listDataModel = model.getPuzzleCategoryList();
                if (listDataModel != null && listDataModel.size() > 0) {
                    tablePuzzleCategories.insertData(listDataModel);
                    initialiseRecyclerView();

                }
                // Dismissed after the response is handled, whether or not the list was empty.
                Utils.dismissProgressBar();
            }

            @Override
            public void onFailureResponse(VolleyError error) {

                AppLog.errLog(TAG, "onSuccessResponse------ : VolleyError [210] " + error);

                // Only the server's authorization-denied message opens the verify-profile dialog;
                // any other error is just logged before the progress bar is dismissed.
                if (error != null && error.getMessage() != null && error.getMessage().contains("Authorization has been denied for this request.")) {
                    Utils.displayVerifyProfileDialog(PuzzleGridActivity.this, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // Only the neutral button acts, and only when the stored phone number
                            // is not -1: it calls verifyAuthToken with this activity's class and
                            // plays the right-to-left transition.
                            if (which == DialogInterface.BUTTON_NEUTRAL) {
                                if (preferences.getPhoneNumber() != -1) {
                                    Utils.verifyAuthToken(PuzzleGridActivity.this, PuzzleGridActivity.class);
                                    Utils.animRightToLeft(PuzzleGridActivity.this);
                                }

                            }
                        }
                    });
                }
                Utils.dismissProgressBar();
            }
        });

    }
    private void getPuzzleCategoryImages() {

        // The /0 suffix goes on the request address only; ParseResponse below receives the bare
        // constant.
        String generatedURL = WSConstant.URL_PUZZLE_CATEGORIES_IMAGES + "/0";

        HashMap<String, String> mHeader = new HashMap<>();
        mHeader.put("Content-Type", "application/x-www-form-urlencoded");
        mHeader.put("Authorization", preferences.getAccessToken());

        WSRequest.getInstance(mContext).setCancelable(false);
        WSRequest.getInstance(mContext).requestWithParam(-1, generatedURL, 0, mHeader, null, true, new IWSRequest() {
            @Override
            public void onSuccessResponse(String response) {

                AppLog.log(TAG, "onSuccessResponse------ :  [203] " + response);
                ParseResponse parseResponse = new ParseResponse(response, WSConstant.URL_PUZZLE_CATEGORIES_IMAGES);
                PuzzleCategoryImagesDataModel model = (PuzzleCategoryImagesDataModel) parseResponse.getModel();
                ArrayList<PuzzleCategoryImagesDataModel.PuzzleCategoriesHolder> selectedCategoriesList = model.getCategories();
                // Flattens the categories into one list, in category order and then image order.
                // The list is reset only on the first pass, so a null or empty category list
                // leaves puzzleCategoriesList as it was. Example: categories holding 2 and 3
                // images give a 5-item list with the first category's 2 images first.
                for (int categoriesIndex = 0; selectedCategoriesList != null && categoriesIndex < selectedCategoriesList.size(); categoriesIndex++) {
                    if (categoriesIndex == 0) puzzleCategoriesList = new ArrayList<>();
                    puzzleCategoriesList.addAll(selectedCategoriesList.get(categoriesIndex).getImages());
                }
                // Stores each image by ID: an ID the table already reports goes through
                // updateData, any other through insertData.
                for(int i=0;puzzleCategoriesList != null && i<puzzleCategoriesList.size();i++){

                     boolean isImagesAvailable=tablePuzzleCategoryImages.isImageCategoryAvailable(puzzleCategoriesList.get(i).getID(), null);
                      if(isImagesAvailable){
                       // update Images
                       tablePuzzleCategoryImages.updateData(puzzleCategoriesList.get(i).getID(), puzzleCategoriesList.get(i));
                      }else{
                       // insert Images
                       tablePuzzleCategoryImages.insertData(puzzleCategoriesList.get(i));
                      }
                }

                // Null only when no response with categories has arrived yet; otherwise the grid
                // is rebuilt even if this response added nothing new.
                if(puzzleCategoriesList != null){
                  initialiseRecyclerView();
                }
                Utils.dismissProgressBar();
            }

            @Override
            public void onFailureResponse(VolleyError error) {

                AppLog.errLog(TAG, "onSuccessResponse------ : VolleyError [210] " + error);

                // Same authorization-denied handling as the categories request.
                if (error != null && error.getMessage() != null && error.getMessage().contains("Authorization has been denied for this request.")) {
                    Utils.displayVerifyProfileDialog(PuzzleGridActivity.this, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            if (which == DialogInterface.BUTTON_NEUTRAL) {
                                if (preferences.getPhoneNumber() != -1) {
                                    Utils.verifyAuthToken(PuzzleGridActivity.this, PuzzleGridActivity.class);
                                    Utils.animRightToLeft(PuzzleGridActivity.this);
                                }

                            }
                        }
                    });
                }
                Utils.dismissProgressBar();
            }
        });

    }


    /**
     * Reloads the toolbar profile picture on every resume. executeOnExecutor with
     * THREAD_POOL_EXECUTOR runs the task in parallel instead of on AsyncTask's default serial
     * executor.
     */
    @Override
    protected void onResume() {
        super.onResume();

        //profile image view
        new ProfileImageDownloader(PuzzleGridActivity.this, mImgViewProfile, 70).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, preferences.getUserProfilePic());

    }

    /**
     * Every back action ends here, including the toolbar navigation icon and the title, so each
     * one gets the left-to-right transition.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Utils.animLeftToRight(this);
    }

    /**
     * Stores the pending camera file path under the same key onCreate reads it back from.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("CurrentPhotoPath", mCurrentPhotoPath);
    }

    /**
     * Closes both tables opened in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        tablePuzzleCategories.closeDB();
        tablePuzzleCategoryImages.closeDB();
    }
}
