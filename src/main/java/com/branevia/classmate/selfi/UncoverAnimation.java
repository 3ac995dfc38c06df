/*
 * Prepares the augmented-reality scanner. It may first send the user to a video tutorial, then
 * asks for camera and storage permissions, gets the target file and opens the scanner activity.
 * Control runs from onCreate to init, then to Utils.loadWTC, whose listener either downloads
 * through saveWTCFile or calls loadWTCIntoFramework directly. loadWTCIntoFramework starts the
 * scanner and finishes this screen. Two static handlers are shared: mHandler routes to
 * handleMessage and mPercentage updates the loading text, and onDestroy clears both. A stored
 * load-done flag decides whether init goes on to call Utils.loadWTC.
 */
package com.branevia.classmate.selfi;

import com.branevia.classmate.constants.WSConstant;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.branevia.classmate.R;
import com.branevia.classmate.activities.UncoverTutorialActivity;
import com.branevia.classmate.application.MyApplication;
import com.branevia.classmate.database.TableSharedPref;
import com.branevia.classmate.database.TableWTCDetails;
import com.branevia.classmate.interfaces.IUnCoverListner;
import com.branevia.classmate.models.TableWTCDetailsModel;
import com.branevia.classmate.models.TableWTCDetailsModel.TargetHolder;
import com.branevia.classmate.parser.ParseResponse;
import com.branevia.classmate.upshot.UpshotHelper;
import com.branevia.classmate.utils.AppLog;
import com.branevia.classmate.utils.Downloader;
import com.branevia.classmate.utils.FileManager;
import com.branevia.classmate.utils.IDownloader;
import com.branevia.classmate.utils.NetworkManager;
import com.branevia.classmate.utils.SharedPreferences;
import com.branevia.classmate.utils.Toast;
import com.branevia.classmate.utils.Utils;
import com.branevia.classmate.utils.permission_manager.ActivityManagePermission;
import com.branevia.classmate.utils.permission_manager.PermissionResult;
import com.branevia.classmate.utils.ws_manager.IWSRequest;
import com.branevia.classmate.utils.ws_manager.WSRequest;
import com.wikitude.architect.ArchitectView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements Handler.Callback so that the static mHandler built in onCreate delivers its messages
 * to this instance's handleMessage.
 */
public class UncoverAnimation extends ActivityManagePermission implements Handler.Callback{

	public static final String TAG = "UncoverAnimation";

	/**
	 * extras for passing the title to next activity
	 */
	public static final String EXTRAS_KEY_ACTIVITY_TITLE_STRING = "activityTitle";
	/**
	 * extras for passing the ARchitect World's url to next activity
	 */
	public static final String EXTRAS_KEY_ACTIVITY_ARCHITECT_WORLD_URL = "activityArchitectWorldUrl";
	/**
	 * extras for passing whether the sample shall track images (IR) to the next activity
	 */
	public static final String EXTRAS_KEY_ACTIVITY_IR = "activityIr";
	/**
	 * extras for passing whether the sample shall track geo locations (geo) to the next activity
	 */
	public static final String EXTRAS_KEY_ACTIVITY_GEO = "activityGeo";
	/**
	 * extras for passing whether the sample will start instant tracking on launch to the next activity
	 */
	public static final String EXTRAS_KEY_ACTIVITY_INSTANT = "activityInstant";

	/** extra for passing the list of all titles to another class of view  */
	public static final String EXTRAS_KEY_ACTIVITIES_TILES_ARRAY= "activitiesTitles";

	/** Reference to architect view */
	protected ArchitectView architectView;

	/*Handler to track "File Download" process*/
	public static Handler mHandler;

	/*Handler to track percentage of "File Download"*/
	public static Handler mPercentage;

	/**
	 * Supplies the access token and phone number used by fetchDataFromServer and its failure
	 * dialog.
	 */
	private SharedPreferences mAppPreferences;

	/**
	 * Targets read from the WTC details table in initWikitude. fetchDataFromServer compares the
	 * first entry's modified date with the server's, and init resets the list to empty.
	 */
	private ArrayList<TargetHolder> mArrayListWTC;
	/**
	 * Shows the loading message, with the download percentage appended by the mPercentage handler.
	 */
	private TextView mTextViewMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate so the value is already in place while the base class's
		// onCreate runs.
		this.allowValidLoginCheck=false;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_uncover_animation);
		mTextViewMessage=(TextView)findViewById(R.id.textview_demo_anim_mesg);
		mAppPreferences=SharedPreferences.getInstance(this);
		Utils.setStatusBarColor(this,R.color.colorUncoverBG);
		setTitle(getActivityTitle());


		// A handler left by an earlier instance is replaced, so later messages reach this
		// instance's handleMessage.
		if(mHandler!=null)
			mHandler=null;
		mHandler=new Handler(this);

		Bundle mBundle=getIntent().getExtras();
		// Coming back from the tutorial goes straight to init. This skips the counter and the
		// screen events below.
		if(mBundle!=null && mBundle.getString("key_state")!=null && mBundle.getString("key_state").equalsIgnoreCase(UncoverTutorialActivity.TAG)){
			init();
			return;
		}


		// Offline launches leave the tutorial counter untouched and go straight to init.
		if(NetworkManager.isInternetConnected(this,null)) {
			TableSharedPref mTableSharedPref=new TableSharedPref();
			mTableSharedPref.openDB(this);
			int urlCount=0;
			int MAX_SHOW_COUNT=2;
			// Per-profile counter stored as text. With nothing stored, 0 is written and the
			// tutorial opens. A stored "0" becomes 1 and the tutorial opens again. "1" becomes 2
			// and init runs, and "2" stays 2. So the tutorial opens on the first two online
			// launches only.
			String str= mTableSharedPref.getValue("uncover_video_tutorial_"+SharedPreferences.getInstance(this).getProfileId());
			if(str!=null && !str.isEmpty()) {
				urlCount= Integer.parseInt(str);
				if(urlCount<MAX_SHOW_COUNT) {
					urlCount++;
				}
			}
			// The counter is written back on every online launch, even when unchanged, so the
			// first launch stores "0".
			mTableSharedPref.setValue("uncover_video_tutorial_"+SharedPreferences.getInstance(this).getProfileId(),""+urlCount);
			mTableSharedPref.closeDB();

			AppLog.log(TAG,"uncover_video_tutorial_count "+urlCount+"/"+MAX_SHOW_COUNT);
			// The tutorial receives the video URL and this screen's TAG as key_state; init is not
			// called on this path.
			if (urlCount<MAX_SHOW_COUNT) {
				Bundle mBundleToPass = new Bundle();
				mBundleToPass.putString("main_url","https://www.youtube.com/watch?v=zPqkMAvigVw");
				mBundleToPass.putString("key_state",TAG);
				navigateToNextPage(UncoverTutorialActivity.class,mBundleToPass,true);
				/*************** Show View tutorial website for tutorials & download WTC files & show information about AR*****************/
			}
			else{
				/*************** Download WTC files & show information about AR*****************/
				init();
			}
		}
		else{
			init();
		}

		UpshotHelper mUpshotHelper=new UpshotHelper();
		mUpshotHelper.createScreenViewEvent("UnCover Screen",false);
		mUpshotHelper.showAction(this,"UnCover");
	}

	private void init() {
		this.mArrayListWTC=new ArrayList<TargetHolder>();
		// The Wikitude root cache is cleared on every init, before any file is loaded.
		ArchitectView.deleteRootCacheDirectory(this);

		AppLog.log(TAG,"FileManager.getWTCAbsolutePath(++++++) "+FileManager.getWTCAbsolutePath());

		// All three permissions are requested together. A denial closes the screen, and a
		// permanent denial also opens the app settings.
		askCompactPermissions(new String[]{"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE","android.permission.WRITE_EXTERNAL_STORAGE"}, new PermissionResult() {
			@Override
			public void permissionGranted() {
				AppLog.log(TAG,"init permissionGranted");

				// Created only when absent and shared statically. For msg.obj 45 the text becomes
				// the message plus "\n45%", and 0 shows the message alone. At 100 the field is
				// cleared, so the next init builds a new handler. msg.obj must hold an Integer for
				// the cast.
				if(mPercentage==null){
					mPercentage=new Handler(new Handler.Callback() {
						@Override
						public boolean handleMessage(Message msg) {
							if(msg!=null && msg.obj!=null){
								int percentage=(int)msg.obj;

								mTextViewMessage.setText(getString(R.string.please_wait_uncover_is_loading)+"\n"+((percentage>0)?(percentage+"%") : ""));
								AppLog.log(TAG,"mTextViewMessage "+percentage);
								if(percentage==100){
									mPercentage=null;
								}
							}
							return true;
						}
					});
				}
				// When the flag is not set, nothing further starts here. handleMessage sets the
				// flag after it loads.
				if(SharedPreferences.getInstance(UncoverAnimation.this).isLoadWTCProcessDone()) {
					// The success body is empty; results arrive through the IUnCoverListner
					// callbacks below.
					Utils.loadWTC(new IWSRequest() {
						@Override
						public void onSuccessResponse(String s) {
						}

						@Override
						public void onFailureResponse(VolleyError volleyError) {
							AppLog.errLog(TAG, "Exception------ : VolleyError :[171] " + volleyError);
							// An authorization denial is recognised only by this message text.
							// Other failures are just logged and the screen stays open.
							if(volleyError!=null && volleyError.getMessage()!=null && volleyError.getMessage().contains("Authorization has been denied for this request.")) {
								AppLog.errLog(TAG, "Exception------ : VolleyError :[176] " + volleyError.getMessage());
								Utils.displayVerifyProfileDialog(UncoverAnimation.this, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										switch (which) {
											case DialogInterface.BUTTON_NEUTRAL:
												// Token verification starts only when a phone number
												// is stored, meaning the value is not -1.
												if (SharedPreferences.getInstance(MyApplication.getInstance()).getPhoneNumber() != -1) {
													Utils.verifyAuthToken(UncoverAnimation.this, UncoverAnimation.class);
													Utils.animRightToLeft(UncoverAnimation.this);
												}
												break;
										}
									}
								});
							}
						}
					}, new IUnCoverListner() {
						@Override
						public void downloadWTCFile(TargetHolder mTargetHolder) {
							// Listener calls can arrive after the user has left, so each one
							// checks that the screen is not finishing first.
							if (!isFinishing()) {
								AppLog.log(TAG, "called downloading WTC file " + TAG);
								saveWTCFile(mTargetHolder);
							}
						}

						@Override
						public void loadExample() {
							if (!isFinishing()) {
								AppLog.log(TAG, "called loadExample " + TAG);
								loadWTCIntoFramework();
							}
						}

						@Override
						public void exit(String message) {
							// The message is shown only while the screen is active. onBackPressed,
							// which finishes, is called either way.
							if (!isFinishing() && message != null)
								Toast.makeText(message, true);
							AppLog.log(TAG, "called exit " + TAG);
							UncoverAnimation.this.onBackPressed();
						}
					});
				}
			}

			@Override
			public void permissionDenied() {
				Toast.makeText(getString(R.string.msg_allow_storage_permission), false);
				finish();
			}

			@Override
			public void permissionForeverDenied() {
				Toast.makeText(getString(R.string.msg_allow_storage_permission), false);
				openSettingsApp(UncoverAnimation.this);
				finish();
			}
		});
	}

	/**
	 * Loads the stored targets from the table first. Online, it asks the server for the current
	 * target. Offline, it reuses the local file if there is one and otherwise closes with a
	 * no-internet message.
	 */
	private void initWikitude() {
		TableWTCDetails mTableWTCDetails=new TableWTCDetails();
		mTableWTCDetails.openDB(this);
		mArrayListWTC=mTableWTCDetails.getAllTargets();
		mTableWTCDetails.closeDB();
		if(NetworkManager.isInternetConnected(this,null)){
			fetchDataFromServer();
		}
		else{
			if(null!=FileManager.getWTCAbsolutePath()){
				loadWTCIntoFramework();
			}else{
				Toast.makeText(getString(R.string.msg_no_internet),false);
				finish();
			}
		}
	}

	/**
	 * Sends JSON headers carrying the stored access token, and marks the shared request as
	 * cancelable.
	 */
	private void fetchDataFromServer() {
		HashMap<String, String> map = new HashMap<>();
		map.put("Accept", "application/json");
		map.put("Content-Type", "application/json");
		map.put("Authorization", mAppPreferences.getAccessToken());
		WSRequest.getInstance(this).setCancelable(true);
		WSRequest.getInstance(this).requestWithParam(1, WSConstant.URL_WTCDETAILS,0,map, null, false, new IWSRequest() {
			@Override
			public void onSuccessResponse(String str) {
				AppLog.log(TAG,"onSuccessResponse------ [246] "+str);
				final ParseResponse mParseResponse=new ParseResponse(str,WSConstant.URL_WTCDETAILS);
				// Only the first target in the response is used.
				if(((TableWTCDetailsModel)mParseResponse.getModel()).getTargets().size()>0) {
					final TargetHolder mTargetHolder=((TableWTCDetailsModel) mParseResponse.getModel()).getTargets().get(0);
					// The local file is reused only when a path exists, a stored row exists and
					// Utils.isModified reports no change between the server date and the stored
					// date. For example, with no stored rows the file is downloaded again.
					if(FileManager.getWTCAbsolutePath()!=null && mArrayListWTC.size()!=0 && !(mArrayListWTC.size()>0 && Utils.isModified(mTargetHolder.getModifiedDate(),mArrayListWTC.get(0).getModifiedDate()))) {
						AppLog.log(TAG,"WTC file is already downloaded");
						loadWTCIntoFramework();
					}
					else
						saveWTCFile(mTargetHolder);

				}
				else{
					/*************** error message*****************/
					Toast.makeText(getString(R.string.msg_smthing_went_wrong),true);
					// An empty target list shows a generic error and closes the screen.
					finish();
				}
			}

			@Override
			public void onFailureResponse(VolleyError volleyError) {
				AppLog.errLog(TAG,"Exception------ : VolleyError :[272] "+volleyError);
				// The verify dialog is shown, but the fallback below still runs right after it.
				if(volleyError!=null && volleyError.getMessage()!=null && volleyError.getMessage().contains("Authorization has been denied for this request.")) {
					AppLog.errLog(TAG,"Exception------ : VolleyError :[277] "+volleyError.getMessage());
					Utils.displayVerifyProfileDialog(UncoverAnimation.this, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							switch (which){
								case DialogInterface.BUTTON_NEUTRAL:
									if (mAppPreferences.getPhoneNumber()!=-1) {
										Utils.verifyAuthToken(UncoverAnimation.this, UncoverAnimation.class);
										Utils.animRightToLeft(UncoverAnimation.this);
									}
									break;
							}
						}
					});
				}
				/*If unable to reach server then will load last loaded WTC file*/
				if(null!=FileManager.getWTCAbsolutePath()) {
					loadWTCIntoFramework();
				}else{
					onBackPressed();
				}
			}
		});
	}

	/**
	 * The table is reset before the insert, so it keeps only this one target. Any exception is
	 * logged and swallowed, which lets the download callback go on to load the file.
	 */
	private void saveIntoDB(TargetHolder mTargetHolder) {
		try {
			AppLog.log(TAG,"getTrackerName for position 0: "+mTargetHolder.getTitle());
			AppLog.log(TAG,"getModifiedDate for position 0: "+mTargetHolder.getModifiedDate());
			AppLog.log(TAG,"getFileURL for position 0: "+mTargetHolder.getFileURL());
			AppLog.log(TAG,"getID for position 0: "+mTargetHolder.getID());

			TableWTCDetails mTableWTCDetails=new TableWTCDetails();
			mTableWTCDetails.openDB(this);
			mTableWTCDetails.reset();
			mTableWTCDetails.insertTargets(mTargetHolder);
			mTableWTCDetails.closeDB();
		}catch (Exception e){
			AppLog.errLog(TAG,"Exception------: [298] "+e.getMessage());
		}
	}

	protected int getContentViewId() {
		return R.layout.activity_selfi;
	}

	protected final String[] getListLabels() {
		return getIntent().getExtras().getStringArray(EXTRAS_KEY_ACTIVITIES_TILES_ARRAY);
	}

	/**
	 * Used by setTitle in onCreate.
	 */
	protected String getActivityTitle(){
		return getString(R.string.title_uncover);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * The scanner class is looked up by name and given fixed title and world-path extras, with
	 * image, geo and instant tracking all off. This screen finishes after starting it, so going
	 * back does not return here. If the lookup or the start throws, the error is only logged and
	 * this screen stays open.
	 */
	private void loadWTCIntoFramework() {
		try {
			Intent startCamScannerView = new Intent(this, Class.forName("com.branevia.classmate.vuforia.videoplayback.CamScannerActivity"));
			startCamScannerView.putExtra(EXTRAS_KEY_ACTIVITY_TITLE_STRING, "Selfi Classmate");
			startCamScannerView.putExtra(EXTRAS_KEY_ACTIVITY_ARCHITECT_WORLD_URL,
					"selfi" + File.separator + "selfi_1" + File.separator + "index.html");
			startCamScannerView.putExtra(EXTRAS_KEY_ACTIVITY_IR, false);
			startCamScannerView.putExtra(EXTRAS_KEY_ACTIVITY_GEO, false);
			startCamScannerView.putExtra(EXTRAS_KEY_ACTIVITY_INSTANT, false);
			startCamScannerView.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(startCamScannerView);
			finish();
		}catch(Exception e){
			AppLog.errLog(TAG,"Exception------: [364] "+e.getMessage());
		}
	}


	@Override
	public void onBackPressed(){
		finish();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// The static handlers are cleared so they stop referencing this activity, since mHandler's
		// callback is this instance and mPercentage's callback writes to this instance's text
		// view.
		super.onDestroy();
		if (mPercentage != null)
			mPercentage = null;

		if (mHandler!= null)
			mHandler = null;
	}

	/**
	 * Downloads the target's remote file. On success the local path is recorded, the row is saved
	 * and the scanner opens. On error a toast is shown and the screen closes.
	 */
	private void saveWTCFile(final TargetHolder mTargetHolder) {
		AppLog.log(TAG,"downlaodWTCFile+++");
		IDownloader mDownloader=new IDownloader() {
			@Override
			public void fileDownloaded(String fileName) {
				// The local path is set before saving, so the stored row points at the downloaded
				// file.
				mTargetHolder.setLocalFileURL(fileName);
				saveIntoDB(mTargetHolder);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						AppLog.log(TAG,"Downloaded WTC for targetID: "+mTargetHolder.getID());
					}
				});
				AppLog.log(TAG,"getBaseContext Context+++ "+getBaseContext());
				// The file is kept either way; the scanner opens only while the user is still here.
				if (!isFinishing()) {
					loadWTCIntoFramework();
				}
			}

			@Override
			public void errorOccoured(final String message) {
				// Posted to the UI thread because it shows a toast and finishes the activity.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(UncoverAnimation.this,message,0).show();
								finish();
					}
				});
			}
		};
		Downloader mDownloaderAsyncTask=new Downloader(this,null,"Loading WTC file...", false,mDownloader);
		// Only the target's remote file URL is handed to the downloader.
		mDownloaderAsyncTask.execute(new String[]{mTargetHolder.getFileURL()});
	}

	/**
	 * The static handler is dropped first, so later messages are not handled by this instance. The
	 * load-done flag is set even when a finishing screen skips loading.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		if (mHandler != null)
			mHandler = null;

		if (!isFinishing()) {
			loadWTCIntoFramework();
		}
		SharedPreferences.getInstance(MyApplication.getInstance().getApplicationContext()).isLoadWTCProcessDone(true);
		return true;
	}
}
