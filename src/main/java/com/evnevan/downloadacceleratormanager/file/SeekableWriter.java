/*
 * Positioned byte sink: seek to an offset, write array slices there, then close.
 */
package com.evnevan.downloadacceleratormanager.file;

import java.io.IOException;

public interface SeekableWriter {

    void close() throws IOException;
    void seek(long position) throws IOException;
    void write(byte[] buffer, int offset, int size) throws IOException;
}
