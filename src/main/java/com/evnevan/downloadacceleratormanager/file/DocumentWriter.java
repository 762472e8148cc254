/*
 * Writes bytes into a Storage Access Framework document at chosen offsets. A file descriptor is
 * opened through the content resolver and wrapped in a FileChannel. seek moves that channel, and
 * write wraps the caller's array slice and requires one channel write to take all of it. create
 * resolves the document through DocumentFiles first; close releases the channel, then the
 * descriptor.
 */
package com.evnevan.downloadacceleratormanager.file;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.support.v4.provider.DocumentFile;

import com.evnevan.downloadacceleratormanager.util.LogUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.AsynchronousCloseException;
import java.nio.channels.ClosedByInterruptException;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.FileChannel;
import java.nio.channels.NonWritableChannelException;

public class DocumentWriter implements SeekableWriter {

    private static final String TAG = DocumentWriter.class.getSimpleName();

    private FileChannel channel;
    /**
     * Holds the channel position after the latest seek or successful write.
     */
    private long position;
    private ParcelFileDescriptor descriptor;
    /**
     * When true, the next writeBuffer swaps in a fresh channel over the same descriptor before
     * writing; a failed swap is only logged.
     */
    private boolean needsReopen;



    public DocumentWriter(Uri uri, String fileMode, Context context) throws FileNotFoundException {
        // fileMode goes to the provider as given, such as "w" or "rw"; a uri that cannot be opened
        // throws FileNotFoundException.
        descriptor = context.getContentResolver().openFileDescriptor(uri,fileMode);
        FileOutputStream outputStream = new FileOutputStream(descriptor.getFileDescriptor());
        channel = outputStream.getChannel();
        needsReopen = false;
    }


    public static DocumentWriter create(File file, String fileMode, Context context, String sdCardUri) throws FileNotFoundException {

        DocumentFile documentFile = DocumentFiles.getDocumentFile(file, false, sdCardUri);
        // Null when the file is outside every sd card root, when no tree uri is given, or when the
        // document could not be found or created.
        if(documentFile == null) {
            throw new FileNotFoundException("Document file null");
        }
        return new DocumentWriter(documentFile.getUri(), fileMode, context);
    }


    @SuppressWarnings("WeakerAccess")
    public int writeBuffer(final ByteBuffer src) {
        if (needsReopen) {
            try {
                channel.close();
                channel = new FileOutputStream(descriptor.getFileDescriptor()).getChannel();
                needsReopen = false;
            } catch (IOException e) {
                LogUtils.logError(TAG, "write: " + e);
            }
        }
        try {
            // One write call may take fewer bytes than remain in src; the count is returned as it
            // is.
            final int bytesWritten = channel.write(src);
            position = channel.position();
            // Resets src so it can be reused; the caller's backing array is untouched.
            src.clear();
            return bytesWritten;
        } catch (ClosedByInterruptException e) {
            LogUtils.logDebug(TAG,"Exception 1"+e);  // the channel is closed.
        } catch (final AsynchronousCloseException e) {
            LogUtils.logDebug(TAG,"Exception 2"+e);
        } catch (final ClosedChannelException e) {
            LogUtils.logDebug(TAG,"Exception 3"+e);
        } catch (final IOException e) {
            LogUtils.logDebug(TAG,"Exception 4"+e);
        } catch (final NonWritableChannelException e) {
            LogUtils.logDebug(TAG,"Exception 5"+e);
        }
        // Failures are logged and reported as -1 instead of thrown; write() turns them into an
        // IOException.
        return -1;
    }

    @Override
    public void close() throws IOException {
        channel.close();
        descriptor.close();
    }

    @Override
    public void seek(long position) throws IOException {
        this.position = position;
        channel.position(this.position);
    }

    @Override
    public void write(byte[] buffer, int offset, int size) throws IOException {
        ByteBuffer byteBuffer = ByteBuffer.wrap(buffer, offset, size);
        // Example: size 4096 succeeds only if writeBuffer reports 4096; a partial write and the -1
        // failure result both become an IOException.
        if (writeBuffer(byteBuffer) != size) {
            throw new IOException("write failed");
        }
    }


}
