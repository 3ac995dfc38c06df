/*
 * Keeps the drive in a folder on this device's disk instead of calling the Drive service. Each
 * call does its work at once and returns a Task already completed with the result or the
 * exception, whereas the library completes it later, and nothing is synced to an account.
 */
package com.google.android.gms.drive;

// Stands in for the Google Play Services Drive API (com.google.android.gms.drive.DriveResourceClient):
// the "drive" is a folder of this machine. Files and folders are real on disk under their title;
// beside each item a hidden ".<name>.meta" file keeps its title and mime type, and its parent is
// the folder it lies in. Every call answers with a Task of play-services-tasks.

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.drive.events.OpenFileCallback;
import com.google.android.gms.drive.query.Query;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

public class DriveResourceClient {

    private static final String META_SUFFIX = ".meta";
    private static final String CONTENTS_DIR = ".contents";
    private static final String KEY_TITLE = "title";
    private static final String KEY_MIME_TYPE = "mimeType";
    private static final String DEFAULT_MIME_TYPE = "application/octet-stream";

    private final File mRoot;

    DriveResourceClient(File root) {
        mRoot = root;
    }

    public Task<DriveFolder> getRootFolder() {
        if (!mRoot.isDirectory() && !mRoot.mkdirs()) {
            return Tasks.forException(new IOException("Cannot create the drive folder " + mRoot));
        }
        return Tasks.forResult(new DriveId("").asDriveFolder());
    }

    public Task<DriveContents> createContents() {
        try {
            File dir = new File(mRoot, CONTENTS_DIR);
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("Cannot create " + dir);
            }
            return Tasks.forResult(new DriveContents(File.createTempFile("contents", ".tmp", dir), true));
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }

    public Task<DriveFile> createFile(DriveFolder parent, MetadataChangeSet changeSet, DriveContents contents) {
        try {
            File dir = resolveFolder(parent);
            String title = titleOf(changeSet);
            File target = newEntry(dir, title);
            if (contents != null) {
                contents.close();
                if (contents.isNew()) {
                    if (!contents.getFile().renameTo(target)) {
                        copy(contents.getFile(), target);
                        contents.getFile().delete();
                    }
                } else {
                    copy(contents.getFile(), target);
                }
            } else if (!target.createNewFile()) {
                throw new IOException("Cannot create " + target);
            }
            String mimeType = changeSet.getMimeType() != null ? changeSet.getMimeType() : DEFAULT_MIME_TYPE;
            writeMeta(target, title, mimeType);
            return Tasks.forResult(new DriveId(childPath(parent.getDriveId().getPath(), target.getName())).asDriveFile());
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }

    public Task<DriveFolder> createFolder(DriveFolder parent, MetadataChangeSet changeSet) {
        try {
            File dir = resolveFolder(parent);
            String title = titleOf(changeSet);
            File target = newEntry(dir, title);
            if (!target.mkdir()) {
                throw new IOException("Cannot create " + target);
            }
            writeMeta(target, title, DriveFolder.MIME_TYPE);
            return Tasks.forResult(new DriveId(childPath(parent.getDriveId().getPath(), target.getName())).asDriveFolder());
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }

    /** Searches the whole drive. */
    public Task<MetadataBuffer> query(Query query) {
        List<Metadata> found = new ArrayList<>();
        if (mRoot.isDirectory()) {
            collect(mRoot, "", query, true, found);
        }
        return Tasks.forResult(new MetadataBuffer(found));
    }

    /** Searches the direct children of a folder. */
    public Task<MetadataBuffer> queryChildren(DriveFolder folder, Query query) {
        try {
            List<Metadata> found = new ArrayList<>();
            collect(resolveFolder(folder), folder.getDriveId().getPath(), query, false, found);
            return Tasks.forResult(new MetadataBuffer(found));
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }

    public Task<Void> delete(DriveResource resource) {
        String path = resource.getDriveId().getPath();
        File file = resolve(path);
        if (path.isEmpty() || !file.exists()) {
            return Tasks.forException(new FileNotFoundException("No such item: " + resource.getDriveId().encodeToString()));
        }
        if (!deleteTree(file)) {
            return Tasks.forException(new IOException("Cannot delete " + file));
        }
        metaFileOf(file).delete();
        return Tasks.forResult(null);
    }

    public Task<Metadata> getMetadata(DriveResource resource) {
        String path = resource.getDriveId().getPath();
        File file = resolve(path);
        if (!file.exists()) {
            return Tasks.forException(new FileNotFoundException("No such item: " + resource.getDriveId().encodeToString()));
        }
        return Tasks.forResult(readMetadata(file, path));
    }

    /**
     * Reports on the main thread, as the Drive service does: the file's size as progress, then its
     * contents; or the error.
     */
    public Task<Void> openFile(DriveFile file, int openMode, final OpenFileCallback callback) {
        // openMode is ignored here, so the file is handed over for both reading and writing. The
        // library opens the contents only in the mode asked for.
        final File target = resolve(file.getDriveId().getPath());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!target.isFile()) {
                    callback.onError(new FileNotFoundException("No such file: " + target));
                    return;
                }
                long size = target.length();
                callback.onProgress(size, size);
                callback.onContents(new DriveContents(target, false));
            }
        });
        return Tasks.forResult(null);
    }

    /** Closes the contents; a new file's bytes that were never created are dropped. */
    public Task<Void> discardContents(DriveContents contents) {
        // Contents opened from an existing file write straight into it through getOutputStream, so
        // discarding does not undo those writes. In the library, changes to opened contents only
        // take effect on commit.
        contents.close();
        if (contents.isNew()) {
            contents.getFile().delete();
        }
        return Tasks.forResult(null);
    }

    private void collect(File dir, String path, Query query, boolean recursive, List<Metadata> found) {
        String[] names = dir.list();
        if (names == null) {
            return;
        }
        Arrays.sort(names);
        for (String name : names) {
            if (name.startsWith(".")) {
                continue;
            }
            File child = new File(dir, name);
            String childPath = childPath(path, name);
            Metadata metadata = readMetadata(child, childPath);
            if (query == null || query.getFilter().matches(metadata)) {
                found.add(metadata);
            }
            if (recursive && child.isDirectory()) {
                collect(child, childPath, query, true, found);
            }
        }
    }

    private Metadata readMetadata(File file, String path) {
        Properties meta = new Properties();
        File metaFile = metaFileOf(file);
        if (metaFile.isFile()) {
            try (InputStream in = new FileInputStream(metaFile)) {
                meta.load(in);
            } catch (IOException ignored) {
            }
        }
        boolean isFolder = file.isDirectory();
        String title = path.isEmpty() ? "My Drive" : meta.getProperty(KEY_TITLE, file.getName());
        String mimeType = isFolder ? DriveFolder.MIME_TYPE : meta.getProperty(KEY_MIME_TYPE, DEFAULT_MIME_TYPE);
        return new Metadata(new DriveId(path), title, mimeType, isFolder ? 0 : file.length(), file.lastModified());
    }

    private void writeMeta(File file, String title, String mimeType) throws IOException {
        Properties meta = new Properties();
        meta.setProperty(KEY_TITLE, title);
        meta.setProperty(KEY_MIME_TYPE, mimeType);
        try (OutputStream out = new FileOutputStream(metaFileOf(file))) {
            meta.store(out, null);
        }
    }

    private File metaFileOf(File file) {
        return new File(file.getParentFile(), "." + file.getName() + META_SUFFIX);
    }

    private File resolve(String path) {
        return path.isEmpty() ? mRoot : new File(mRoot, path);
    }

    private File resolveFolder(DriveFolder folder) throws IOException {
        String path = folder.getDriveId().getPath();
        if (path.isEmpty() && !mRoot.isDirectory()) {
            mRoot.mkdirs();
        }
        File dir = resolve(path);
        if (!dir.isDirectory()) {
            throw new FileNotFoundException("No such folder: " + folder.getDriveId().encodeToString());
        }
        return dir;
    }

    /** A free name in dir for the title; Drive allows equal titles, the disk gets "~2", "~3"... */
    private File newEntry(File dir, String title) {
        String name = title.replaceAll("[/\\\\:*?\"<>|\\x00]", "_");
        if (name.isEmpty() || name.startsWith(".")) {
            name = "_" + name;
        }
        File target = new File(dir, name);
        for (int i = 2; target.exists() || metaFileOf(target).exists(); i++) {
            target = new File(dir, name + "~" + i);
        }
        return target;
    }

    private static String titleOf(MetadataChangeSet changeSet) {
        return changeSet.getTitle() != null ? changeSet.getTitle() : "Untitled";
    }

    private static String childPath(String parentPath, String name) {
        return parentPath.isEmpty() ? name : parentPath + "/" + name;
    }

    private static void copy(File from, File to) throws IOException {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
        }
    }

    private boolean deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        return file.delete();
    }
}
