/*
 * Maps files on removable sd cards to Storage Access Framework DocumentFile objects. Sd card roots
 * come from the app's per-volume external files directories, cut at "/Android/data". A file whose
 * canonical path starts with one of those roots gets a relative path. Only then is its document
 * looked up by name under the given tree uri, or created with a MIME type guessed from its
 * extension. Results go into a static map keyed by file path and are reused while the document
 * still exists and is writable.
 */
package com.evnevan.downloadacceleratormanager.file;

import android.annotation.TargetApi;
import android.net.Uri;
import android.os.Build;
import android.support.v4.provider.DocumentFile;
import android.webkit.MimeTypeMap;

import com.evnevan.downloadacceleratormanager.lightning.app.BrowserApp;
import com.evnevan.downloadacceleratormanager.util.LogUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DocumentFiles {

    private static final String TAG = DocumentFiles.class.getSimpleName();
    /**
     * Shared by every caller for the life of the process; entries are only overwritten on a later
     * lookup of the same path, never removed.
     */
    private static HashMap<String, DocumentFile> documentCache = new HashMap<>();

    private DocumentFiles() {

    }

    /**
     * Creates the document directly under parent. getMimeType gives null for an unknown extension,
     * and createFile can return null, which createDocumentFile then caches.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static DocumentFile createLeafDocumentFile(DocumentFile parent, String fileName) {
        LogUtils.logDebug(TAG, "createLeafDocumentFile: "+fileName+"  mime: "+getMimeType(fileName));
        return parent.createFile(getMimeType(fileName), fileName);
    }

    /*
     * Returns document file for given file, or null if the file is not on an
     * external sd card or no tree uri is given.
     */
    public static DocumentFile getDocumentFile(File file, boolean dir, String tree) {
        String relativePath = null;

        // A cache hit skips sd card detection and canonical path resolution entirely.
        DocumentFile document = getCachedDocumentFile(file.getPath());
        if (document != null) {
            LogUtils.logDebug(TAG, "getDocumentFile: 1");
            return document;
        }
        relativePath = getRelativePath(file);
        if (relativePath == null) {
            LogUtils.logDebug(TAG, "getDocumentFile: 2");
            return null;
        }
        if(tree!= null) {
            LogUtils.logDebug(TAG, "getDocumentFile: 3.5");
            // The lookup uses only the file name, at the top level of the tree: for
            // /storage/ABCD-1234/Download/a.zip it searches the tree for "a.zip".
            document = createDocumentFile(file, dir, relativePath, Uri.parse(tree));
        } else {
            LogUtils.logDebug(TAG, "getDocumentFile: 2");
            return null;
        }
        return document;
    }

    // Finds the document file under the tree uri, creating it when missing, and caches it by file
    // path
    private static DocumentFile createDocumentFile(File file, boolean overwrite, String relativePath, Uri uri) {
        DocumentFile tree = DocumentFile.fromTreeUri(BrowserApp.getAppContext(), uri);
        DocumentFile document = tree.findFile(file.getName());
        if (document == null) {
            document = createLeafDocumentFile(tree, file.getName());
        }
        // A null result is cached too; getCachedDocumentFile treats it as a miss.
        documentCache.put(file.getPath(), document);
        return document;
    }

    private static DocumentFile getCachedDocumentFile(String filePath) {
        if (documentCache.containsKey(filePath)) {
            DocumentFile document = documentCache.get(filePath);
            // Stale entries, such as a deleted document or one that lost write access, fall
            // through to a fresh lookup.
            if (document != null && document.exists() && document.canWrite()) {
                return document;
            }
        }
        return null;
    }

    public static String getExtSdCardFolder(File file) {
        String[] extSdPaths = getExtSdCardPaths();
        try {
            for (int i = 0; i < extSdPaths.length; i++) {
                // A plain string prefix test on the canonical path; the first matching root wins.
                if (file.getCanonicalPath().startsWith(extSdPaths[i])) {
                    return extSdPaths[i];
                }
            }
        } catch (IOException e) {
            LogUtils.logError(TAG, "getExtSdCardFolder: " + e);
            return null;
        }
        return null;
    }

    // Returns absolute path upto sd card
    private static String getSdCardRootPath(File dirPath, int end) {
        // Example: "/storage/ABCD-1234/Android/data/pkg/files/external", with end at
        // "/Android/data", gives "/storage/ABCD-1234". If canonicalizing fails, the uncanonical
        // prefix is kept.
        String temp = dirPath.getAbsolutePath().substring(0, end);
        try {
            temp = new File(temp).getCanonicalPath();
        } catch (IOException e) {
            LogUtils.logError(TAG, "getExtSdCardPaths: " + e);
        }
        return temp;
    }

    /*
     * Returns list of external sdcard paths
     */

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static String[] getExtSdCardPaths() {
        List<String> paths = new ArrayList<>();
        for (File file : BrowserApp.getAppContext().getExternalFilesDirs("external")) {
            // Null entries and the primary volume's own directory are skipped, so only secondary
            // volumes count; with none, an empty array comes back.
            if (file != null && !file.equals(BrowserApp.getAppContext().getExternalFilesDir("external"))) {
                int index = file.getAbsolutePath().lastIndexOf("/Android/data");
                if (index < 0) {
                    LogUtils.logDebug(TAG, "Unexpected external file dir: " + file.getAbsolutePath());
                } else {
                    String path = getSdCardRootPath(file, index);
                    paths.add(path);
                }
            }
        }

        return paths.toArray(new String[paths.size()]);
    }

    /*
     * Returns the path of the file relative to its external sd card folder, or null
     */
    private static String getRelativePath(File file) {
        String basePath = getExtSdCardFolder(file);
        String relativePath = null;
        if(basePath != null)
        {
            try
            {
                // The +1 drops the separator after the root: "/storage/ABCD-1234/Download/a.zip"
                // gives "Download/a.zip".
                relativePath = file.getCanonicalPath().substring(basePath.length() + 1);
            } catch (IOException e)
            {
                LogUtils.logError(TAG, "getDocumentFile: " + e);
                return null;
            }
            LogUtils.logDebug(TAG,"relativePath: "+relativePath);
        }
        return relativePath;
    }

    private static String getMimeType(String url)
    {
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
    }
}
