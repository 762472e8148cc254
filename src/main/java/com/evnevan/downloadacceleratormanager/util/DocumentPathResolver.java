package com.evnevan.downloadacceleratormanager.util;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;

/**
 * Turns the folder the system tree picker returns into a file path.
 */
public class DocumentPathResolver {

    /**
     * The system tree picker (ACTION_OPEN_DOCUMENT_TREE) exists from Lollipop on.
     */
    public static boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * A tree Uri whose document id is "primary:Download" gives the Download folder of the primary
     * external storage, for example "/storage/emulated/0/Download". Any other volume id, such as
     * "1234-ABCD:Movies", gives "/storage/1234-ABCD/Movies".
     */
    public static String getFullPath(Uri treeUri, Context context) {
        String docId = DocumentsContract.getTreeDocumentId(treeUri);
        int colon = docId.indexOf(':');
        String volumeId = colon < 0 ? docId : docId.substring(0, colon);
        String relative = colon < 0 ? "" : docId.substring(colon + 1);
        String base = "primary".equalsIgnoreCase(volumeId)
                ? Environment.getExternalStorageDirectory().getPath()
                : "/storage/" + volumeId;
        return relative.isEmpty() ? base : base + "/" + relative;
    }
}
