/*
 * FileHandle over a plain File; getLength asks the file system on every call and gives 0 for a
 * missing file.
 */
package com.evnevan.downloadacceleratormanager.file;

import java.io.File;

public class RegularFileHandle implements FileHandle {


    private File file;

    public RegularFileHandle(File file) {
        this.file = file;
    }

    @Override
    public long getLength() {
        return file.length();
    }

    @Override
    public File getFile() {
        return file;
    }
}
