/*
 * Chooses how a file is represented. On Lollipop or later, a file under an external sd card root
 * gets a DocumentFileHandle built with the tree uri; every other case gets a RegularFileHandle.
 */
package com.evnevan.downloadacceleratormanager.file;

import java.io.File;

import com.evnevan.downloadacceleratormanager.util.DocumentPathResolver;
import com.evnevan.downloadacceleratormanager.util.LogUtils;

public class FileHandleFactory {


    public static FileHandle createFileHandle(File file, String sdCardUri) {

        FileHandle fileHandle;
        // The sd card test runs only behind this version check, matching the LOLLIPOP target of
        // DocumentFiles.getExtSdCardPaths.
        if (DocumentPathResolver.isLollipopOrLater()) {
            String extSdCardFolder = DocumentFiles.getExtSdCardFolder(file);

            if (extSdCardFolder != null) {
                LogUtils.logDebug("FileFactory", "checkIsHighApi");
                fileHandle = new DocumentFileHandle(file, sdCardUri);
            } else {
                LogUtils.logDebug("FileFactory", "FileAdapter");
                fileHandle = new RegularFileHandle(file);
            }

        } else {
            LogUtils.logDebug("FileFactory", "FileAdapter");
            fileHandle = new RegularFileHandle(file);
        }

        return fileHandle;
    }
}
