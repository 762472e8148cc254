/*
 * Picks the writer matching FileHandleFactory's choice for the handle's file. On Lollipop or
 * later, sd card paths get a DocumentWriter; all others get a RandomAccessWriter. Both receive the
 * same mode string.
 */
package com.evnevan.downloadacceleratormanager.file;

import android.content.Context;

import com.evnevan.downloadacceleratormanager.util.DocumentPathResolver;

import java.io.FileNotFoundException;

public class WriterFactory {

    public static SeekableWriter createWriter(FileHandle fileHandle, String mode, Context context, String uri) throws FileNotFoundException {
        SeekableWriter seekableWriter;

        if (DocumentPathResolver.isLollipopOrLater()) {
            String extSdCardFolder = DocumentFiles.getExtSdCardFolder(fileHandle.getFile());
            if(extSdCardFolder == null) {
                seekableWriter = new RandomAccessWriter(fileHandle.getFile(), mode, context);
            }
            else {
                // Throws FileNotFoundException when no document resolves; there is no fallback to
                // RandomAccessWriter.
                seekableWriter = DocumentWriter.create(fileHandle.getFile(), mode, context, uri);
            }
        } else {
            seekableWriter = new RandomAccessWriter(fileHandle.getFile(), mode, context);
        }
        return seekableWriter;
    }
}
