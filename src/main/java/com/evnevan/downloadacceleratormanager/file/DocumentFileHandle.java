/*
 * FileHandle for a file on an external sd card: the DocumentFile is resolved once, when the handle
 * is built, through DocumentFiles with the given tree uri.
 */
package com.evnevan.downloadacceleratormanager.file;

import android.support.v4.provider.DocumentFile;

import java.io.File;

public class DocumentFileHandle implements FileHandle {

    private final String TAG = DocumentFileHandle.class.getSimpleName();

    File file;
    DocumentFile documentFile;

    public DocumentFileHandle(File file, String uri) {
        this.file = file;
        documentFile = DocumentFiles.getDocumentFile(file, false, uri);
    }

    @Override
    public long getLength() {
        // Reports 0 when no document could be resolved, and also when the document is empty.
        return documentFile != null ? documentFile.length() : 0;
    }

    @Override
    public File getFile() {
        return file;
    }
}
