package com.google.android.gms.drive;

// Stands in for the Google Play Services Drive API (com.google.android.gms.drive.DriveContents):
// the bytes of a file in the local drive folder, or of a new file not yet created.

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class DriveContents {

    private final File mFile;
    /** True for contents from createContents: a scratch file that createFile moves into place. */
    private final boolean mIsNew;
    private InputStream mInputStream;
    private OutputStream mOutputStream;

    DriveContents(File file, boolean isNew) {
        mFile = file;
        mIsNew = isNew;
    }

    File getFile() {
        return mFile;
    }

    boolean isNew() {
        return mIsNew;
    }

    public InputStream getInputStream() {
        if (mInputStream == null) {
            try {
                mInputStream = new FileInputStream(mFile);
            } catch (IOException e) {
                throw new IllegalStateException("Cannot read " + mFile, e);
            }
        }
        return mInputStream;
    }

    public OutputStream getOutputStream() {
        if (mOutputStream == null) {
            try {
                mOutputStream = new FileOutputStream(mFile);
            } catch (IOException e) {
                throw new IllegalStateException("Cannot write " + mFile, e);
            }
        }
        return mOutputStream;
    }

    void close() {
        try {
            if (mInputStream != null) mInputStream.close();
        } catch (IOException ignored) {
        }
        try {
            if (mOutputStream != null) mOutputStream.close();
        } catch (IOException ignored) {
        }
        mInputStream = null;
        mOutputStream = null;
    }
}
