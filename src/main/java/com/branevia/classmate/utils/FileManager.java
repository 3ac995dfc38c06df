/*
 * Keeps the app's downloaded content files in an uncover_classmate_raw folder at the root of
 * external storage, and its screen captures in an uncover_classmate folder under the public
 * Pictures directory. Each writer turns a String into bytes and overwrites a fixed path built from
 * a name plus one of the extension constants. The matching getters rebuild the same path and
 * return it only if the file exists, else null. writeJSONFileOntoLocal links the two sides by
 * storing, for each entry in a JSON array, the path that writeWT3FileOntoLocal uses for that
 * entry's augmentId. The image helpers list saved captures and compare them by file name with
 * Google Drive metadata.
 */
package com.branevia.classmate.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import com.google.android.gms.drive.Metadata;
import com.branevia.classmate.R;
import com.branevia.classmate.application.MyApplication;
import com.branevia.classmate.models.ImageGallaryDataModel;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FileManager {
	
	private static final String TAG = FileManager.class.getSimpleName();

	public static final String FILE_EXT_NOTHING = "ExtensionDoesNotExist";

	public static final String JSON_UNIT = ".json";

	/**
	 * Appended to an augmentId by both writeWT3FileOntoLocal and getWT3FileInstance, so the path
	 * stored in the JSON and the written file match.
	 */
	public static final String WT3_UNIT = ".wt3";
	
	public static final String XML_FILE = ".xml";
	
	/**
	 * A whole file name, not a suffix: the WTC helpers use it with no caller-supplied prefix.
	 */
	public static final String WTC_FILE = "target.wtc";
	
	public static final String VIDEO_FILE = ".mp4";
	
	public static final String DAT_FILE = ".dat";
	
	/**
	 * The VU_ constants hold the same extensions as XML_FILE, VIDEO_FILE and DAT_FILE, but without
	 * the leading dot.
	 */
	public static final String VU_XML_FILE = "xml";
	
	public static final String VU_VIDEO_FILE = "mp4";
	
	public static final String VU_DAT_FILE = "dat";

	private static File WTCFileInstance = null;

	static {
		// create the folder on starting if it doesn't exist
		File directory = new File(Environment.getExternalStorageDirectory(),
				"uncover_classmate_raw");
		// Runs once when the class is first loaded, so later writes into uncover_classmate_raw can
		// expect the folder to exist; an existing folder is left as it is.
		if (!directory.exists()) {
			directory.mkdirs();
		}
	}

	/**
	 * writeJSONFileOntoLocal writes the JSON file, first modifies the JSON
	 * file, adds the local file paths and then writes it locally into the folder
	 * uncover_classmate_raw
	 * 
	 * @param filename
	 * @param jsonContent
	 * @param isModifytoAddLocalPath set true only for modifying JSON
	 */

	public static String writeJSONFileOntoLocal(String filename,
			String jsonContent, boolean isModifytoAddLocalPath) {
		// Stays empty unless the write below is reached, so callers get an empty string whenever
		// the outer catch fires.
		String stringJSONContent = "";
		// modify the JSON content and add the local file paths of the wt3 files
		JSONObject modifiedJSONContent = null;
		try {
			try {
				// If jsonContent cannot be parsed, modifiedJSONContent stays null; if it parses
				// but has no caharacters array, it keeps the unmodified object. In both cases the
				// inner catch only logs and execution continues.
				modifiedJSONContent = new JSONObject(jsonContent);
				JSONArray jsonArray = modifiedJSONContent
						.getJSONArray("caharacters");
				ArrayList<JSONObject> list = new ArrayList<>();
				for (int i = 0; i < jsonArray.length(); i++) {
					Object obj = jsonArray.get(i);
					// Rebuilding each element from its string form gives a separate JSONObject. An
					// element whose text is not a JSON object throws, which skips the remaining
					// entries through the inner catch.
					JSONObject jObj = new JSONObject(obj.toString());
					// add new file path
					jObj.put("filepath",
							getWT3FileInstance(jObj.optString("augmentId")));
					list.add(jObj);
				}
				// The array is replaced only after every element succeeded, so an exception midway
				// leaves the original array in place. Example: entry {"augmentId":"a1"} becomes
				// {"augmentId":"a1","filepath":"<external root>/uncover_classmate_raw/a1.wt3"}.
				modifiedJSONContent.put("caharacters", new JSONArray(list));
				AppLog.log(TAG, "File Manager modified JSON =====> "
						+ modifiedJSONContent.toString());

			} catch (JSONException e) {
				AppLog.errLog(TAG, "Exception------: JSONException [84] " + e.getMessage());
			}

			// check if the JSON content in String is to be modified to and added
			// local file paths, if not then directly write it
			// into the file
			stringJSONContent = (isModifytoAddLocalPath) ? stringJSONContent = modifiedJSONContent.toString()
					: jsonContent;

			// When isModifytoAddLocalPath is true and parsing failed, the ternary above throws on
			// the null object, so the outer catch logs, nothing is written and "" is returned.
			// When it is false, the raw jsonContent is written unchanged. Any existing
			// filename.json is overwritten.
			File file = new File(Environment.getExternalStorageDirectory(),
					"uncover_classmate_raw" + "/" + filename + JSON_UNIT);
			try (FileOutputStream fileout = new FileOutputStream(file)) {
				fileout.write(stringJSONContent.getBytes());
				fileout.flush();
			}

		} catch (Exception ex) {
			AppLog.errLog(TAG, "Exception------: [99] " + ex.getMessage());			
		}
		
		// Returns exactly the text written, so the caller can use the path-augmented JSON without
		// reading the file back.
		return stringJSONContent;
	}

	/**
	 * writeWT3FileOntoLocal This method writes the local file to the file
	 * directory uncover_classmate_raw
	 * 
	 * @param filename
	 * @param jsonContent
	 */

	public static void writeWT3FileOntoLocal(String filename, String jsonContent) {
		try {
			File file = new File(Environment.getExternalStorageDirectory(),
					"uncover_classmate_raw" + "/" + filename + WT3_UNIT);
			// Opening the stream truncates any existing .wt3 file of the same name, and the bytes
			// use the platform default charset. Naming the file after an augmentId puts it where
			// getWT3FileInstance points.
			try (FileOutputStream fileout = new FileOutputStream(file)) {
				fileout.write(jsonContent.getBytes());
				fileout.flush();
			}

		} catch (Exception ex) {
			// Failures, including a null jsonContent, are only logged; the caller gets no signal.
			AppLog.errLog(TAG, "Exception------: [115] " + ex.getMessage());
		}
	}

	/**
	 * writeWTCFileOntoLocal method writes the wtc file onto the local storage
	 * @param fileContent
	 */

	public static void writeWTCFileOntoLocal(String fileContent) {
		try {
			// The file name is WTC_FILE, which is the same path getWTCAbsolutePath and
			// getWTCFileInstance use.
			File f = new File(Environment.getExternalStorageDirectory(), "uncover_classmate_raw" + "/" + WTC_FILE);
			// try-with-resources closes the buffered stream first, which flushes it and then
			// closes the underlying file stream.
			try (FileOutputStream out = new FileOutputStream(f);
					BufferedOutputStream bout = new BufferedOutputStream(out)) {
				bout.write(fileContent.getBytes());
				bout.flush();
			}

		} catch (Exception ex) {
			AppLog.errLog(TAG, "Exception------: [129] " + ex.getMessage());
		}
	}
	
	public static void writeXMLFileOntoLocal(String fileContent) {
		try {
			// The name is the XML_FILE constant alone, so this writes uncover_classmate_raw/.xml,
			// the same path getXMLAbsolutePath checks. Only IOException is caught, so a null
			// fileContent throws to the caller.
			File f = new File(Environment.getExternalStorageDirectory(), "uncover_classmate_raw" + "/" + XML_FILE);
			try (FileOutputStream out = new FileOutputStream(f);
					BufferedOutputStream bout = new BufferedOutputStream(out)) {
				bout.write(fileContent.getBytes());
				bout.flush();
			}

		} catch (IOException ex) {
			AppLog.errLog(TAG, "Exception------: [129] " + ex.getMessage());
		}
	}
	public static void writeVideoFileOntoLocal(String fileContent) {
		try {
			// As with the XML writer, the file name is VIDEO_FILE itself, the path
			// getVideoAbsolutePath checks. A null fileContent also propagates here.
			File f = new File(Environment.getExternalStorageDirectory(), "uncover_classmate_raw" + "/" + VIDEO_FILE);
			try (FileOutputStream out = new FileOutputStream(f);
					BufferedOutputStream bout = new BufferedOutputStream(out)) {
				bout.write(fileContent.getBytes());
				bout.flush();
			}

		} catch (IOException ex) {
			AppLog.errLog(TAG, "Exception------: [129] " + ex.getMessage());
		}
	}
	public static void writeDATFileOntoLocal(String fileContent) {
		try {
			// The file name is DAT_FILE itself, the path getDATAbsolutePath checks. Only
			// IOException is caught.
			File f = new File(Environment.getExternalStorageDirectory(), "uncover_classmate_raw" + "/" + DAT_FILE);
			try (FileOutputStream out = new FileOutputStream(f);
					BufferedOutputStream bout = new BufferedOutputStream(out)) {
				bout.write(fileContent.getBytes());
				bout.flush();
			}

		} catch (IOException ex) {
			AppLog.errLog(TAG, "Exception------: [129] " + ex.getMessage());
		}
	}

	/**
	 * getJSONAbsolutePath method returns the JSON file paths of the local json file
	 * @param fileName
	 */

	public static String getJSONAbsolutePath(String fileName) {
		String jsonFileAbsolutePath = null;
		try {
			File jsonFile = new File(Environment.getExternalStorageDirectory(),
					"uncover_classmate_raw" + "/" + fileName + JSON_UNIT);
			if (isFilePresent(jsonFile)) {
				// The path goes to a file Uri and back, which yields the absolute path. When the
				// file is absent the method returns null.
				Uri uri = Uri.fromFile(new File(jsonFile.getAbsolutePath()));
				jsonFileAbsolutePath = uri.getPath();
			}
		} catch (Exception e) {
			AppLog.errLog(TAG, "Exception------: [142] " + e.getMessage());			
		} finally {
			// The finally block logs the result on every path, including null.
			AppLog.log(TAG, "getJSONAbsolutePath ++ " + jsonFileAbsolutePath);			
		}
		return jsonFileAbsolutePath;
	}

	/**
	 * getWTCAbsolutePath method returns the local WTC file path if file exists
	 */

	public static String getWTCAbsolutePath() {
		String wtcFileAbsolutePath = null;
		try {
			File wtcInstance = new File(Environment.getExternalStorageDirectory(),
					"uncover_classmate_raw" + "/" + WTC_FILE);
			if (isFilePresent(wtcInstance)) {
				wtcFileAbsolutePath = wtcInstance.getAbsolutePath();
			}
		} catch (Exception e) {
			AppLog.errLog(TAG, "Exception------: [158] " + e.getMessage());			
		} finally {
			AppLog.log(TAG, "getWTCAbsolutePath ++ " + wtcFileAbsolutePath);
		}
		return wtcFileAbsolutePath;
	}
	
	public static String getXMLAbsolutePath() {
		String xmlFileAbsolutePath = null;
		File xmlFile = new File(Environment.getExternalStorageDirectory(),
				"uncover_classmate_raw" + "/" + XML_FILE);
		// Checks the same fixed .xml name the XML writer uses, and returns null if that file has
		// not been written.
		if (isFilePresent(xmlFile)) {
			xmlFileAbsolutePath = xmlFile.getAbsolutePath();
		}
		AppLog.log(TAG, "getWTCAbsolutePath ++ " + xmlFileAbsolutePath);
		return xmlFileAbsolutePath;
		
	}
	public static String getVideoAbsolutePath() {
		String videoFileAbsolutePath = null;
		File videoFile = new File(Environment.getExternalStorageDirectory(),
				"uncover_classmate_raw" + "/" + VIDEO_FILE);
		if (isFilePresent(videoFile)) {
			videoFileAbsolutePath = videoFile.getAbsolutePath();
		}
		AppLog.log(TAG, "getWTCAbsolutePath ++ " + videoFileAbsolutePath);
		return videoFileAbsolutePath;
		
	}
	public static String getDATAbsolutePath() {
		String datFileAbsolutePath = null;
		File datFile = new File(Environment.getExternalStorageDirectory(),
				"uncover_classmate_raw" + "/" + DAT_FILE);
		if (isFilePresent(datFile)) {
			datFileAbsolutePath = datFile.getAbsolutePath();
		}
		AppLog.log(TAG, "getWTCAbsolutePath ++ " + datFileAbsolutePath);
		return datFileAbsolutePath;
		
	}

	/**
	 * getWT3AbsolutePath method returns the absolute file path to the local wt3 file
	 * @param fileName
	 */

	public static String getWT3AbsolutePath(String fileName) {
		String wt3FileAbsolutepath = null;
		try {
			// fileName is the bare name because .wt3 is appended here. Passing x.wt3 would look
			// for x.wt3.wt3.
			File wt3File = new File(Environment.getExternalStorageDirectory(),
					"uncover_classmate_raw" + "/" + fileName + WT3_UNIT);
			if (isFilePresent(wt3File)) {
				wt3FileAbsolutepath = wt3File.getAbsolutePath();
			}

		} catch (Exception e) {
			AppLog.errLog(TAG, "Exception------: [174] " + e.getMessage());			
		} finally {
			AppLog.log(TAG, "getWT3AbsolutePath ++ " + wt3FileAbsolutepath);
		}
		return wt3FileAbsolutepath;
	}
	public static String getAnimationFileAbsolutePath(String fileName) {
		String wt3FileAbsolutepath = null;
		try {
			// Same lookup as getWT3AbsolutePath, but no extension is appended, so fileName must
			// include it.
			File wt3File = new File(Environment.getExternalStorageDirectory(),
					"uncover_classmate_raw" + "/" + fileName);
			if (isFilePresent(wt3File)) {
				wt3FileAbsolutepath = wt3File.getAbsolutePath();
			}

		} catch (Exception e) {
			AppLog.errLog(TAG, "Exception------: [191] " + e.getMessage());			
		} finally {
			AppLog.log(TAG, "getWT3AbsolutePath ++ " + wt3FileAbsolutepath);
		}
		return wt3FileAbsolutepath;
	}

	/**
	 * isFilePresent method returns if the passed file is present locally or not
	 * @param file
	 */
	public static boolean isFilePresent(File file) {
		// A null File counts as absent; otherwise this is an existence test on its absolute path.
		if (file != null) {
			return new File(file.getAbsolutePath()).exists();
		}
		return false;
	}

	public static boolean isFilePresent(String output) {
		if (output != null) {
			// output is resolved relative to uncover_classmate_raw, not as a full path;
			// isFilePresentWithFullPath handles full paths.
			File logFile = new File(Environment.getExternalStorageDirectory(),
					"uncover_classmate_raw" + "/" + output);
			return new File(logFile.getAbsolutePath()).exists();
		}
		return false;
	}

	/**
	 * Returns the WTC location whether or not the file exists, unlike getWTCAbsolutePath, which
	 * returns null when it is missing.
	 */
	public static File getWTCFileInstance() {
		return new File(Environment.getExternalStorageDirectory(),
				"uncover_classmate_raw" + "/" + WTC_FILE);
	}

	/**
	 * Builds the path only, with no existence check, so writeJSONFileOntoLocal can record paths
	 * for .wt3 files not yet written.
	 */
	public static String getWT3FileInstance(String augmentID) {
		return new File(Environment.getExternalStorageDirectory(),
				"uncover_classmate_raw" + "/" + augmentID + WT3_UNIT)
				.getAbsolutePath();
	}
	
	/**
	 * These three put a prefix before the extension. For example, type "intro" gives
	 * .../uncover_classmate_raw/intro.xml.
	 */
	public static String getXMLFileInstance(String type) {
		return new File(Environment.getExternalStorageDirectory(),
				"uncover_classmate_raw" + "/" + type + XML_FILE)
				.getAbsolutePath();
	}
	
	public static String getVideoFileInstance(String type) {
		return new File(Environment.getExternalStorageDirectory(),
				"uncover_classmate_raw" + "/" + type + VIDEO_FILE)
				.getAbsolutePath();
	}
	
	public static String getDATFileInstance(String type) {
		return new File(Environment.getExternalStorageDirectory(),
				"uncover_classmate_raw" + "/" + type + DAT_FILE)
				.getAbsolutePath();
	}

	/**
	 * deleteFileFrom removes the specified file
	 * @param filePath
	 * @return Boolean
	 */

	public static boolean deleteFileFrom(String filePath) {

		try {
			// A null filePath makes the File constructor throw, and the catch turns that into
			// false.
			File file = new File(filePath);
			if (file.exists()) {
				// Returns false both when the file is missing and when deletion fails, so callers
				// cannot tell the two cases apart.
				return file.delete();
			}
			return false;
		} catch (Exception e) {
			AppLog.errLog(TAG, "Exception------: [237] " + e.getMessage());
			return false;
		}
	}

	/**
	 * getPath method returns the file absolute path
	 * @param fileName
	 */

	public static String getPath(String fileName) {
		String video_filePath = null;
		try {
			File videoFiles = new File(
					Environment.getExternalStorageDirectory(),
					"uncover_classmate_raw" + "/" + fileName);
			// Same relative lookup as getAnimationFileAbsolutePath: the extension must already be
			// in fileName.
			if (isFilePresent(videoFiles)) {
				video_filePath = videoFiles.getAbsolutePath();
			}
		} catch (Exception e) {
			AppLog.errLog(TAG, "Exception------: [252] " + e.getMessage());
		} finally {
			AppLog.log(TAG, " getPath ++ " + video_filePath);
		}
		return video_filePath;
	}

	/**
	 * isFilePresentWithFullPath returns if the file is present locally in the specified path provided
	 * @param filePath
	 */

	public static boolean isFilePresentWithFullPath(String filePath) {
		if (filePath != null) {
			File logFile = new File(filePath);
			return new File(logFile.getAbsolutePath()).exists();
		}
		return false;
	}

	/**
	 * getAllImages returns the list of captured images
	 * @param pProfileID
	 */
	public static ArrayList<ImageGallaryDataModel> getAllImages(String pProfileID) {
		AppLog.log("FileManager", "getAllImages  looking for pProfileID: "+pProfileID);
		ArrayList<ImageGallaryDataModel> listImages = new ArrayList<ImageGallaryDataModel>();
		// saveScreenCaptureToExternalStorage writes its JPEGs into this folder.
		File picsDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "uncover_classmate/");

		AppLog.log("FileManager", "picsDir "+picsDir.getPath());
		AppLog.log("FileManager", "picsDir.listFiles() "+picsDir.listFiles());

		// listFiles returns null when the folder is missing or unreadable, which leaves the list
		// empty.
		if(picsDir.listFiles() != null){
			// Every file in the folder is included whatever its name, and each model is stamped
			// with pProfileID rather than filtered by it.
			for (File curFile : picsDir.listFiles()) {
				ImageGallaryDataModel model = new ImageGallaryDataModel();
				model.setProfileID(pProfileID);
				model.setImageFilePath(curFile.getAbsolutePath());
				// The size is the file length in bytes.
				model.setSize(curFile.length());
				model.setImageName(curFile.getName());
				listImages.add(model);
				AppLog.log("FileManager", "getImageFilePath "+model.getImageFilePath());
				AppLog.log("FileManager", "setProfileID "+model.getProfileID());
				AppLog.log("FileManager", "setImageName "+model.getImageName());
			}
			picsDir.listFiles();
		}
		return listImages;
	}

	/**
	 * saveScreenCaptureToExternalStorage saves the captured image to local storage
	 * @param pContext
	 * @param pSharedPreferences
	 * @param snapshotBMP
	 * @param pisShare
	 */

	public static void  saveScreenCaptureToExternalStorage(final Activity pContext, SharedPreferences pSharedPreferences, Bitmap snapshotBMP, boolean pisShare) {
		if (snapshotBMP != null) {
			File picsDir = new File(Environment
					.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "uncover_classmate");
			// Creates Pictures/uncover_classmate if needed, so the FileOutputStream below can
			// open.
			picsDir.mkdirs();
			// Names follow profileId_millis.jpg, for example 42_123456.jpg. The millisecond part
			// keeps repeat captures from overwriting each other unless two land in the same
			// millisecond.
			String filename = pSharedPreferences.getProfileId() + "_"+ System.currentTimeMillis() + ".jpg";
			File imageFile = new File(picsDir, filename);

			try {
				try (FileOutputStream fos = new FileOutputStream(imageFile)) {
					// Saves as JPEG at quality 90 out of 100. The stream is closed before the
					// gallery scan, so the scanner sees the complete file.
					snapshotBMP.compress(Bitmap.CompressFormat.JPEG, 90, fos);
					fos.flush();
				}
				galleryAddPic(pContext, imageFile.toString());

				if(pisShare){
					// Sharing happens only after a successful save, since any exception above
					// jumps straight to the catch.
					Utils.shareSnapShot(pContext, imageFile);
				}


			} catch (Exception e) {
				AppLog.errLog(TAG, "Exception------: [325] " + e.getMessage());

				// Posting the Toast to the UI thread lets this method be called from a background
				// thread.
				pContext.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(pContext.getString(R.string.msg_smthing_went_wrong), true);
					}
				});
			}
		}
	}

	/**
	 * Broadcasts a media-scanner request for the single file, so it appears in gallery apps.
	 */
	private static void galleryAddPic(Context pContext, String pfileName) {
		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		File f = new File(pfileName);
		Uri contentUri = Uri.fromFile(f);
		mediaScanIntent.setData(contentUri);
		pContext.sendBroadcast(mediaScanIntent);
	}

	/**
	 * Filters out existing mListGoogleDriveImages from the other possible non existing mListGoogleDriveImages.
	 * @param mListGoogleDriveImages
	 */
	public static List<Metadata> filterNonExistImages(List<Metadata> mListGoogleDriveImages) {

		List<Metadata>filteredList = new ArrayList<>();

		try {

			// The local names come from getAllImages, using the profile id stored in the app's
			// preferences.
			ArrayList<ImageGallaryDataModel> listLocalimages = FileManager.getAllImages(SharedPreferences.getInstance(MyApplication.getInstance().getApplicationContext()).getProfileId());


			// Keeps a Drive entry only if its original filename is non-null and matches no local
			// image name, ignoring case. Each Drive entry scans the whole local list. Example:
			// Drive names A.jpg, b.jpg and a null name checked against local a.JPG leave just
			// b.jpg.
			for(Metadata googleImage: mListGoogleDriveImages){

				boolean isFoundInLocalImages = false;

				for(ImageGallaryDataModel localImage: listLocalimages){

					if(googleImage.getOriginalFilename() != null && googleImage.getOriginalFilename().equalsIgnoreCase(localImage.getImageName())){
						isFoundInLocalImages = true;
						AppLog.log("GoogleDriveRestoreImagesActivity", "localImages exist: "+localImage.getImageName());
						break;
					}

				}

				if(!isFoundInLocalImages && googleImage.getOriginalFilename() != null){

					filteredList.add(googleImage);

				}
			}
			AppLog.log("GoogleDriveRestoreImagesActivity", "listLocalimages: "+listLocalimages.size());
			AppLog.log("GoogleDriveRestoreImagesActivity", "filterNonExistImages: "+filteredList.size());

		} catch (Exception e) {
			// On an exception, whatever the list holds so far is returned.
			AppLog.errLog(TAG, "Exception------: [372] " + e.getMessage());
		}

		return filteredList;
	}

	/**
	 * getFileNameExtension returns the part of the path after the last /, optionally cut at the first dot.
	 * */
	public static String getFileNameExtension(boolean pRemovedot, String pfilePath) {
		// Example: "a/b/img.v2.jpg" gives "img" when pRemovedot is true and "img.v2.jpg" when it
		// is false. A path with no slash yields itself, and null yields "".
		if(pfilePath== null) return "";
		String[] filePath = pfilePath.split("/");
		return pRemovedot ? filePath[filePath.length - 1].toString().split("\\.")[0] : filePath[filePath.length - 1].toString();
	}

}
