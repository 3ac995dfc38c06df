/*
 * Downloads a URL into the folder uncover_classmate_raw on external storage as a CustomAsyncTask.
 * doInBg chooses the target name from the URL's extension. The response is streamed through
 * writeGif and fileCopyHelper. These record failure in the shared mCopyFailed flag and send
 * progress percentages to the UncoverAnimation handler, based on the content length stored in
 * TOTAL. The saved file's absolute path, or null, is returned. The base class passes a path to
 * onPostResult and null to onError, and both report to the listener.
 */
package com.branevia.classmate.utils;

import android.content.Context;
import android.os.Environment;
import android.os.Message;

import com.branevia.classmate.selfi.UncoverAnimation;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class Downloader extends CustomAsyncTask<String> {

    private static final String TAG = "Downloader";
    private final Context mContext;
    private final IDownloader mListner;
    /**
     * File name to save under: downloadFile uses it as-is (target.wtc when null), while the xml,
     * dat and mp4 downloads append their extension.
     */
    private String mFileName;
    /**
     * Content length of the current response; it is -1 when the server omits it, and then progress
     * reporting is skipped.
     */
    private int TOTAL;
    /**
     * Set by writeGif and fileCopyHelper during the copy and read right after it to decide whether
     * a path is returned.
     */
    private boolean mCopyFailed;


    public Downloader(Context context,
                      String fileName,
                      String waitingMsg,
                      boolean progressbarAllow,
                      IDownloader listner) {

        super(context, progressbarAllow, waitingMsg);
        mContext = context;
        mListner = listner;
        mFileName = fileName;

        AppLog.networkLog(TAG,"mFileName "+ mFileName);
    }

    @Override
    public String doInBg(String... url) throws Exception {

        // Only the URL's last path segment matters: ".../lesson.dat" gives state 1 and is saved as
        // mFileName plus ".dat"; other extensions go to downloadFile.
        File file = new File(url[0]);

        if (Utils.getFileExtension(file).equalsIgnoreCase("xml")) {
            return downloadXMLDATFiles(0,url[0]);
        }else if (Utils.getFileExtension(file).equalsIgnoreCase("dat")) {
             return downloadXMLDATFiles(1,url[0]);
        }else if (Utils.getFileExtension(file).equalsIgnoreCase("mp4")) {
            return downloadXMLDATFiles(2,url[0]);
        }
        else {
            return downloadFile(url[0]);
        }
    }

    @Override
    public void onPostResult(String path) {
        if (path == null) {
           mListner.errorOccoured("File not downloaded");
            AppLog.errLog(TAG, "onPostExecute " + " File not downloaded");
        } else {

            AppLog.log(TAG, "WTC_STORED_PATH " + path);
            mListner.fileDownloaded(path);
        }
    }

    @Override
    public void onError() {
        mListner.errorOccoured("File not downloaded");
    }

    @Override
    public void onCancelled() {

    }

    private String downloadFile(String url1) {
        String path = null;
        AppLog.log(TAG, "called downloadFile path:" + url1);
        try {
            URL url = new URL(url1);
            URLConnection conection = url.openConnection();
            // Read and connect timeouts are 120000 ms each, two minutes.
            conection.setReadTimeout(120000);
            conection.setConnectTimeout(120000);
            this.TOTAL = conection.getContentLength();
            InputStream is1 = conection.getInputStream();
            BufferedInputStream inputStream = new BufferedInputStream(is1, 4096);
            File fileDownloaded;
            File direct = new File(Environment.getExternalStorageDirectory(), "uncover_classmate_raw");
            if (!direct.exists()) {
                direct.mkdirs();
            }
            AppLog.networkLog(TAG,"mFileName "+ mFileName);
            if (mFileName == null) {
                AppLog.networkLog(TAG,"Then it is saving WTC file in uncover_classmate_raw folder");
                fileDownloaded = new File(Environment.getExternalStorageDirectory(), "uncover_classmate_raw/target.wtc");
            } else {
                AppLog.networkLog(TAG,"Then it is saving tracker file  "+mFileName+ " in uncover_classmate_raw folder");
                fileDownloaded = new File(Environment.getExternalStorageDirectory(), "uncover_classmate_raw/" + mFileName);

            }

            writeGif(inputStream, fileDownloaded);
            Thread.sleep(300);
            // A failed copy returns null even though the file may already exist in part.
            path = mCopyFailed ? null : fileDownloaded.getAbsolutePath();
        } catch (Exception e) {
            AppLog.errLog(TAG, "Exception from downloadFile " + e.getMessage());
        } finally {
            AppLog.log(TAG, "Dowloader.java++" + " Downloaded path " + path);
            // Returning from finally discards any exception, so the caller gets null instead of a
            // throw. Copy errors are logged inside writeGif, and path is left null.
            return path;
        }
    }
    /**
     * Same flow as downloadFile, but the name is mFileName plus the extension chosen by state: 0
     * .xml, 1 .dat, 2 .mp4. Only IOException is caught here, but the return in finally also
     * discards other exceptions, so any failure yields null.
     */
    private String downloadXMLDATFiles(int state,String url1) {
        String path = null;
        AppLog.log(TAG, "called downloadFile path:" + url1);
        try {
            URL url = new URL(url1);
            URLConnection conection = url.openConnection();
            conection.setReadTimeout(120000);
            conection.setConnectTimeout(120000);
            this.TOTAL = conection.getContentLength();
            InputStream is1 = conection.getInputStream();
            BufferedInputStream inputStream = new BufferedInputStream(is1, 4096);
            File fileDownloaded = null;
            File direct = new File(Environment.getExternalStorageDirectory(), "uncover_classmate_raw");
            if (!direct.exists()) {
                direct.mkdirs();}
            if (state==0){
                fileDownloaded = new File(Environment.getExternalStorageDirectory(), "uncover_classmate_raw/" + mFileName+".xml");}
            if (state==1) {
                fileDownloaded = new File(Environment.getExternalStorageDirectory(), "uncover_classmate_raw/" + mFileName + ".dat");
            }
            if (state==2) {
                fileDownloaded = new File(Environment.getExternalStorageDirectory(), "uncover_classmate_raw/" + mFileName + ".mp4");
            }

            writeGif(inputStream, fileDownloaded);
            Thread.sleep(300);
                path = mCopyFailed ? null : fileDownloaded.getAbsolutePath();
        } catch (IOException e) {
            AppLog.errLog(TAG, "Exception------ : IOException "+e.getMessage());
        } finally {

            return path;
        }
    }
    /**
     * Resets mCopyFailed first so an earlier result cannot leak into this one. If the output file
     * cannot be opened, it marks failure and closes the input itself, because fileCopyHelper,
     * which normally closes it, never runs.
     */
    private void writeGif(InputStream inputStream, File folder) {
        FileOutputStream out = null;
        mCopyFailed = false;
        try {
            out = new FileOutputStream(folder);
            fileCopyHelper(inputStream, out);
        } catch (FileNotFoundException fnf) {
            mCopyFailed = true;
            AppLog.errLog(TAG, "Local Db file not found");
            try {
                inputStream.close();
            } catch (IOException e) {
                AppLog.errLog(TAG, "Local Db file not found " + e.getMessage());
            }
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    AppLog.errLog(TAG, "Local Db file not found " + e.getMessage());
                }
            }
        }
    }

    /**
     * Copies in 4096-byte chunks until read returns -1 and flushes after each write. Both streams
     * are closed in finally, so writeGif's later close of the output is a second close.
     */
    private void fileCopyHelper(InputStream is, OutputStream os) {
        try {

            int count;
            double total = 0;
            byte data[] = new byte[4096];
            while ((count = is.read(data)) > 0) {
                total += count;
                try {
                    os.write(data, 0, count);
                    os.flush();
                    if(TOTAL > 0) {
                        // For example, 2048 of 8192 bytes gives 25.
                        int progress = (int) ((total / TOTAL) * 100);
                        AppLog.log(TAG, "(" + total + "/" + TOTAL + ") Loading % " + progress);
                        // The percentage is posted as an Integer only when the animation's handler
                        // is set; the download goes on either way.
                        if (UncoverAnimation.mPercentage!=null) {
                            Message message = Message.obtain();
                            message.obj = progress;
                            message.setTarget(UncoverAnimation.mPercentage);
                            message.sendToTarget();
                            Message.obtain(UncoverAnimation.mPercentage);
                        }
                    }
                } catch (IOException e) {
                    AppLog.errLog(TAG, "fileCopyHelper | a stream is null " + e.getMessage());
                    // A write error stops the loop at once and marks the copy as failed.
                    mCopyFailed = true;
                    break;
                }

            }
        } catch (IOException e) {
            mCopyFailed = true;
            AppLog.errLog(TAG, "fileCopyHelper | a stream is null " + e.getMessage());
        } finally {
            // Close streams
            try {
                is.close();
                os.close();
            } catch (IOException e) {
                AppLog.errLog(TAG, "fileCopyHelper " + e.getMessage());
            }
        }
    }

    /**
     * Returns the text after the last dot, so "a.b.xml" gives "xml". When the last dot is at index
     * -1 or 0, as in "readme" or ".xml", it returns the marker "ExtensionDoesNotExist".
     */
    private String getFileExtension(File file) {
        String name = file.getName();
        String extension;
        try {
            extension = name.substring(name.lastIndexOf(".") + 1);
        } catch (Exception e) {
            extension = "";
        }
        if (name.lastIndexOf(".") == -1 ||
                name.lastIndexOf(".") == 0) {
            return "ExtensionDoesNotExist";
        } else {
            return extension;
        }
    }
}
