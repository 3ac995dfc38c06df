package com.branevia.classmate.activities;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.branevia.classmate.R;
import com.branevia.classmate.fragments.FragmentAddImage;
import com.branevia.classmate.fragments.FragmentSignUp;
import com.branevia.classmate.fragments.OTPFragment;
import com.branevia.classmate.utils.AppLog;
import com.branevia.classmate.utils.SharedPreferences;
import com.branevia.classmate.utils.Toast;
import com.branevia.classmate.utils.Utils;
import com.branevia.classmate.utils.permission_manager.ActivityManagePermission;
import com.branevia.classmate.utils.permission_manager.PermissionResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Hosts the profile form (FragmentSignUp) and the screens it opens: the profile picture grid
 * (FragmentAddImage) and the OTP step (OTPFragment). The launch extras (key_state, url,
 * key_userid, NavigationEvent) become the form's arguments.
 */
public class SignUpActivity extends ActivityManagePermission implements FragmentSignUp.OnFragmentInteractionListener,
        FragmentAddImage.OnFragmentInteractionListener, OTPFragment.OnFragmentInteractionListener {

    private static final String TAG = "SignUpActivity";
    private static final int REQUEST_PICK_PROFILE_IMAGE = 1301;
    private static final String KEY_CAMERA_PHOTO_PATH = "camera_photo_path";

    /**
     * The launch extras, given to every new FragmentSignUp (never null).
     */
    private Bundle mArguments;
    /**
     * File the camera writes into while the image chooser is open.
     */
    private String mCameraPhotoPath;
    private Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        Utils.setStatusBarColor(this, R.color.colorBlack);
        mArguments = getIntent().getExtras() != null ? new Bundle(getIntent().getExtras()) : new Bundle();
        initToolbar();
        if (savedInstanceState == null) {
            showSignUpForm();
        } else {
            mCameraPhotoPath = savedInstanceState.getString(KEY_CAMERA_PHOTO_PATH);
        }
    }

    private void initToolbar() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        mToolbar.setBackgroundColor(getResources().getColor(R.color.colorBlack));
        mToolbar.setNavigationIcon(R.drawable.ic_close_white);
        mToolbar.setLogo(R.drawable.clogo);
        Utils.getToolbarLogoIcon(mToolbar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.navigateToHomeNewTask(SignUpActivity.this);
            }
        });
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // The form shows the edit/delete icons itself in the view-profile mode.
        mToolbar.findViewById(R.id.imgview_toolbar_profile).setVisibility(View.GONE);
        mToolbar.findViewById(R.id.imgview_toolbar_done).setVisibility(View.GONE);
        mToolbar.findViewById(R.id.imgview_toolbar_notification).setVisibility(View.GONE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_CAMERA_PHOTO_PATH, mCameraPhotoPath);
    }

    /**
     * Clears the container and shows a new form built from the launch extras.
     */
    private void showSignUpForm() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        FragmentSignUp fragmentSignUp = new FragmentSignUp();
        fragmentSignUp.setArguments(new Bundle(mArguments));
        Utils.replaceFragmentToNextPage(fragmentManager, R.id.myframe_container, fragmentSignUp, false);
    }

    /**
     * Back from the OTP step returns to the form; back from the picture grid closes the grid. A
     * form opened from another form (edit from view profile) goes back to it. Otherwise, and for
     * a form opened over the picture grid (the form calls this after saving), the screen closes.
     */
    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.isStateSaved()) {
            super.onBackPressed();
            return;
        }
        fragmentManager.executePendingTransactions();
        Fragment current = fragmentManager.findFragmentById(R.id.myframe_container);
        if (current instanceof OTPFragment) {
            showSignUpForm();
            return;
        }
        if (current instanceof FragmentAddImage) {
            fragmentManager.beginTransaction().remove(current).commitNow();
            if (fragmentManager.findFragmentById(R.id.myframe_container) instanceof FragmentSignUp) {
                restoreFormToolbar();
            } else {
                showSignUpForm();
            }
            return;
        }
        if (current instanceof FragmentSignUp && fragmentManager.getBackStackEntryCount() > 0 && !isImageGridAdded()) {
            fragmentManager.popBackStack();
            return;
        }
        finish();
        Utils.animLeftToRight(this);
    }

    private boolean isImageGridAdded() {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FragmentAddImage && fragment.isAdded()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The picture grid changed the shared toolbar; the form under it is shown again unchanged.
     */
    private void restoreFormToolbar() {
        mToolbar.setNavigationIcon(R.drawable.ic_close_white);
        TextView title = (TextView) mToolbar.findViewById(R.id.textview_toolbar_title);
        String selection = SharedPreferences.getInstance(this).getSelection();
        if ("ModifyProfile".equalsIgnoreCase(selection)) {
            title.setText(getString(R.string.title_save_profile));
        } else if ("ViewProfile".equalsIgnoreCase(selection)) {
            title.setText(getString(R.string.my_profile_title));
        } else {
            title.setText(getString(R.string.profile_sign_up));
        }
    }

    /**
     * Opened by the camera tile of the picture grid: lets the user take a photo or pick one from
     * the gallery. The result opens the form with that picture.
     */
    public void startChooser() {
        askCompactPermission(Manifest.permission.CAMERA, new PermissionResult() {
            @Override
            public void permissionGranted() {
                openImageChooser(true);
            }

            @Override
            public void permissionDenied() {
                openImageChooser(false);
            }

            @Override
            public void permissionForeverDenied() {
                openImageChooser(false);
            }
        });
    }

    private void openImageChooser(boolean withCamera) {
        Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
        galleryIntent.setType("image/*");
        Intent chooserIntent = Intent.createChooser(galleryIntent, getString(R.string.title_choose_profile_image));
        mCameraPhotoPath = null;
        if (withCamera) {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (cameraIntent.resolveActivity(getPackageManager()) != null) {
                try {
                    File photoFile = createImageFile(getExternalFilesDir(Environment.DIRECTORY_PICTURES));
                    Uri photoUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".fileprovider", photoFile);
                    mCameraPhotoPath = photoFile.getAbsolutePath();
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                    cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{cameraIntent});
                } catch (IOException | IllegalArgumentException e) {
                    // Without a file for the photo only the gallery is offered.
                    AppLog.errLog(TAG, "Exception------: camera file : " + e.getMessage());
                }
            }
        }
        startActivityForResult(chooserIntent, REQUEST_PICK_PROFILE_IMAGE);
    }

    /**
     * The ".jpeg" ending makes the form encode the file itself (scaled) for the upload.
     */
    private File createImageFile(File directory) throws IOException {
        if (directory == null) {
            throw new IOException("No storage directory");
        }
        if (!directory.exists() && !directory.mkdirs()) {
            throw new IOException("Cannot create " + directory);
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
        return File.createTempFile("PROFILE_" + timeStamp + "_", ".jpeg", directory);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Also hands the fragments' own results (e.g. the place picker) back to them.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK_PROFILE_IMAGE) {
            return;
        }
        String picturePath = null;
        File cameraFile = mCameraPhotoPath != null ? new File(mCameraPhotoPath) : null;
        if (resultCode == RESULT_OK) {
            if (cameraFile != null && cameraFile.length() > 0) {
                picturePath = cameraFile.getAbsolutePath();
            } else if (data != null && data.getData() != null) {
                picturePath = copyPickedImage(data.getData());
            }
        }
        if (cameraFile != null && !cameraFile.getAbsolutePath().equals(picturePath)) {
            cameraFile.delete();
        }
        mCameraPhotoPath = null;
        if (picturePath != null) {
            showFormWithPicture(picturePath);
        } else if (resultCode == RESULT_OK) {
            Toast.makeText(getString(R.string.msg_smthing_went_wrong), false);
        }
    }

    /**
     * Copies the gallery picture into a local file, because the form loads and encodes pictures
     * by file path.
     */
    private String copyPickedImage(Uri uri) {
        File directory = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            inputStream = getContentResolver().openInputStream(uri);
            if (inputStream == null) {
                return null;
            }
            File file = createImageFile(directory);
            outputStream = new FileOutputStream(file);
            byte[] buffer = new byte[8 * 1024];
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }
            return file.getAbsolutePath();
        } catch (IOException | SecurityException e) {
            AppLog.errLog(TAG, "Exception------: copy picked image : " + e.getMessage());
            return null;
        } finally {
            try {
                if (inputStream != null) inputStream.close();
                if (outputStream != null) outputStream.close();
            } catch (IOException e) {
                AppLog.errLog(TAG, "Exception------: close : " + e.getMessage());
            }
        }
    }

    /**
     * Same as a tap on a server picture in the grid, with a local file instead.
     */
    private void showFormWithPicture(String picturePath) {
        FragmentSignUp fragmentSignUp = new FragmentSignUp();
        Bundle bundle = new Bundle();
        bundle.putString("key_state", mArguments.getString("key_state"));
        bundle.putString("url", mArguments.getString("url"));
        bundle.putString("LoadImageFromStorage", picturePath);
        fragmentSignUp.setArguments(bundle);
        Utils.addFragmentToNextPage(getSupportFragmentManager(), R.id.myframe_container, fragmentSignUp, true);
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
    }
}
