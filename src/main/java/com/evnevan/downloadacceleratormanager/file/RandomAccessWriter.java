/*
 * SeekableWriter backed directly by RandomAccessFile, used for paths the app may write without a
 * document tree. Positioning and writing pass straight through, so writes past the end grow the
 * file.
 */
package com.evnevan.downloadacceleratormanager.file;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class RandomAccessWriter implements SeekableWriter {

    private RandomAccessFile randomAccessFile;

    /**
     * fileMode must be a RandomAccessFile mode such as "rw"; other strings throw
     * IllegalArgumentException.
     */
    public RandomAccessWriter(File file, String fileMode, Context context) throws FileNotFoundException {
        randomAccessFile = new RandomAccessFile(file, fileMode);
    }

    @Override
    public void close() throws IOException {
        randomAccessFile.close();
    }

    @Override
    public void seek(long position) throws IOException {
        randomAccessFile.seek(position);
    }

    @Override
    public void write(byte[] buffer, int offset, int size) throws IOException {
        // Writes all size bytes or throws.
        randomAccessFile.write(buffer, offset, size);
    }


}
