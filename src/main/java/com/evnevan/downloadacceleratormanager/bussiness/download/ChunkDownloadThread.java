/*
 * Downloads a whole resource with one plain HTTP GET and streams the body into a SeekableWriter
 * from offset 0, then adds the byte count to the segment's current size. run performs one download
 * and then closes the writer, ignoring the boolean result, so progress shows only through
 * getDownloadedBytes and the segment. Redirects and two kinds of connection failure are handled by
 * calling downloadSegment again, with counters on the instance that limit each to five. Another
 * thread can call setInterrupted to stop the read loop between buffers.
 */
package com.evnevan.downloadacceleratormanager.bussiness.download;

import android.webkit.CookieManager;

import com.evnevan.downloadacceleratormanager.database.DownloadChunk;
import com.evnevan.downloadacceleratormanager.database.DownloadTask;
import com.evnevan.downloadacceleratormanager.file.SeekableWriter;
import com.evnevan.downloadacceleratormanager.util.LogUtils;
import com.evnevan.downloadacceleratormanager.util.UrlUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

class ChunkDownloadThread extends Thread {
    public DownloadTask task;
    public DownloadChunk segment;
    private SeekableWriter listener;
    private String tag = ChunkDownloadThread.class.getSimpleName();
    /**
     * Reset to 0 at the start of each body read, so after a retry it counts only the latest
     * attempt.
     */
    private long downloadedBytes = 0;
    /**
     * Declared volatile so that a flag set through setInterrupted on another thread is seen by the
     * read loop.
     */
    private volatile boolean interrupted;
    /**
     * Both counters belong to the instance and are shared by all nested calls, so the limit is 5
     * redirects and 5 retries for the whole run, not per call.
     */
    private int redirectsLeft = 5;
    private int retriesLeft = 5;
    private byte[] buffer = new byte[4096];

    ChunkDownloadThread(DownloadTask task, DownloadChunk segment, SeekableWriter listener) {
        this.task = task;
        this.segment = segment;
        this.listener = listener;
    }

    private boolean downloadSegment(DownloadTask task, DownloadChunk segment) {
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        LogUtils.logDebug(tag, "Download start =" + segment.getBegin() + segment.getCurrentSize() + " end =" + segment.getEnd());

        try {
            URL url = new URL(task.getUrl());
            connection = (HttpURLConnection) url.openConnection();
            // Redirects are followed by hand below, so each hop looks up the WebView cookies for
            // its own URL and counts against redirectsLeft.
            connection.setInstanceFollowRedirects(false);
            // Cookies that the WebView's CookieManager holds for this URL go out with the request.
            // The same desktop User-Agent is set whether or not a cookie is present.
            String  cookie=CookieManager.getInstance().getCookie(task.getUrl());
            if(cookie!=null && !cookie.isEmpty() ){
                connection.addRequestProperty("Cookie",cookie);
                connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/41.0.2228.0 Safari/537.36");
            }else {
                connection.addRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/41.0.2228.0 Safari/537.36");
            }

            connection.connect();

            // if the response code is in the 3XX range we have to redirect it
            if (connection.getResponseCode() / 100 == 3) {
                String redirectUrl = connection.getHeaderField("Location");

                if (redirectsLeft > 0) {
                    connection.disconnect();
                    redirectsLeft--;
                    LogUtils.logDebug(tag, "RE DOWNLOAD redirect: ");
                    // A relative Location header is resolved against the current URL. The task's
                    // URL is overwritten, so the nested attempt and any later request built from
                    // this task start at the new address.
                    task.setUrl(UrlUtils.normalizeUrl(new URL(url, redirectUrl).toString()));
                    return downloadSegment(task, segment);
                }

                connection.disconnect();
                return false;
            }

            // check that our response code is in the 2XX range
            if (connection.getResponseCode() / 100 != 2) {
                connection.disconnect();
                return false;
            }

            inputStream = connection.getInputStream();
            // A retry asks for the whole body again, so each attempt writes it from the file start.
            listener.seek(0);
            downloadedBytes = 0;
            int read;

            // The loop ends at end of stream, or after the current buffer once interrupted is set;
            // the bytes written so far stay counted.
            while ((read = inputStream.read(buffer)) > 0
                    && !interrupted) {
                listener.write(buffer, 0, read);
                downloadedBytes += read;
            }

            LogUtils.logDebug(tag, "file:" + task.getName() + "Chunk download done: " + downloadedBytes + "start at: " + segment.getBegin() + "interrupt: " + interrupted);

            // set the conclusive size for the segment.
            segment.setCurrentSize(downloadedBytes + segment.getCurrentSize());
            inputStream.close();
            connection.disconnect();

        } catch (SocketTimeoutException e) {
            // SocketTimeoutException is a subclass of IOException and is caught first, so a
            // timeout fails without the retry below.
            return false;
        } catch (IOException e) {

            // A connection reset or a truncated body calls this method again with the same
            // segment, at most 5 times. Any other I/O error returns false.
            if ((e.toString().equals("java.net.SocketException: recvfrom failed: ECONNRESET (Connection reset by peer)")
                    || e.toString().contains("Premature end of Content-Length delimited message body")) && retriesLeft-- > 0) {
                // The failed connection is closed before the nested attempt opens a new one.
                // retriesLeft is decremented only when the error message matches, because of the
                // && short-circuit.
                if (connection != null) {
                    connection.disconnect();
                }
                return downloadSegment(task, segment);
            } else {
                e.printStackTrace();
                return false;
            }
        } finally {
            // Runs on every exit, including after a nested attempt has returned, and closes this
            // attempt's connection and stream; an error while closing is only logged.
            try {
                if (connection != null) {
                    connection.disconnect();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                LogUtils.logError(tag, "ioexception" + e);
            }

        }

        return true;
    }

    long getDownloadedBytes() {
        return downloadedBytes;

    }

    void setInterrupted(boolean interrupted) {
        this.interrupted = interrupted;
    }

    @Override
    public void run() {
        // The result is ignored. The writer is closed after the attempt whatever its outcome, and
        // a failure to close is only printed.
        downloadSegment(task, segment);
        try {
            if (listener != null) {
                listener.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
