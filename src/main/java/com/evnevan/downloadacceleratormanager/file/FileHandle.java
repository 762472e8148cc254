/*
 * Pairs a file with the byte length of its contents.
 */
package com.evnevan.downloadacceleratormanager.file;

import java.io.File;

public interface FileHandle {

    File getFile();
    long getLength();
}
