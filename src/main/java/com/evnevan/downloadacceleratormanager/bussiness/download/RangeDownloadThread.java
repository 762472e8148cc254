/*
 * Downloads one byte range of a task and writes it at its own offset in the file, resuming after
 * the bytes the segment already holds. Each request asks for bytes from begin plus current size up
 * to the segment's end, sends the WebView's cookies, and follows up to five redirects by hand. On
 * a 2XX response the body is streamed into the SeekableWriter. After the attempt, run closes the
 * writer and, unless that close throws, passes the segment with its new current size to
 * DownloadDatabase.updateChunk, whether the download succeeded or not.
 */
package com.evnevan.downloadacceleratormanager.bussiness.download;

import android.webkit.CookieManager;

import com.evnevan.downloadacceleratormanager.database.DownloadChunk;
import com.evnevan.downloadacceleratormanager.database.DownloadTask;
import com.evnevan.downloadacceleratormanager.file.SeekableWriter;
import com.evnevan.downloadacceleratormanager.storage.DownloadDatabase;
import com.evnevan.downloadacceleratormanager.util.LogUtils;
import com.evnevan.downloadacceleratormanager.util.UrlUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

class RangeDownloadThread extends Thread {
    public DownloadTask task;
    public DownloadChunk segment;
    /**
     * May be null; in that case run skips the updateChunk call.
     */
    private DownloadDatabase listener;
    private SeekableWriter chunkListener;
    private String tag = RangeDownloadThread.class.getSimpleName();
    private long downloadedBytes = 0;
    private volatile boolean interrupted;
    /**
     * Shared by the nested calls, so the limit is five redirects for the whole run.
     */
    private int redirectsLeft = 5;
    private byte[] buffer = new byte[4096];

    RangeDownloadThread(DownloadTask task, DownloadChunk segment, SeekableWriter chunkListener, DownloadDatabase listener) {
        this.task = task;
        this.segment = segment;
        this.listener = listener;
        this.chunkListener = chunkListener;
    }

    private void notifyListener(DownloadChunk segment) {
        if (listener != null) {
            listener.updateChunk(segment);
        }
    }

    private boolean downloadRange(DownloadTask task, DownloadChunk segment) {
        LogUtils.logDebug(tag, "Download start =" + (segment.getBegin() + segment.getCurrentSize()) + " end =" + segment.getEnd());
        HttpURLConnection connection = null;
        try {
            URL url = new URL(task.getUrl());
            connection = (HttpURLConnection) url.openConnection();
            connection.setInstanceFollowRedirects(false);
            String cookie = CookieManager.getInstance().getCookie(task.getUrl());
            if (cookie != null && !cookie.isEmpty()) {
                connection.addRequestProperty("Cookie", cookie);
                connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/41.0.2228.0 Safari/537.36");
            } else {
                connection.addRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/41.0.2228.0 Safari/537.36");
            }
            // Example: begin 1000, current size 200 and end 1999 give "bytes=1200-1999". Bytes
            // already stored are not fetched again, and under HTTP range rules the end byte is
            // included.
            connection.setRequestProperty("Range", "bytes=" + String.valueOf(segment.getBegin() + segment.getCurrentSize()) + "-" + segment.getEnd());
            connection.connect();

            // if the response code is in the 3XX range we have to redirect it
            if (connection.getResponseCode() / 100 == 3) {
                String redirectUrl = connection.getHeaderField("Location");

                if (redirectsLeft > 0) {
                    connection.disconnect();
                    redirectsLeft--;
                    LogUtils.logDebug(tag, "RE DOWNLOAD redirect: ");
                    // A relative Location header is resolved against the current URL, and the task
                    // keeps the new URL for the nested attempt and any later requests built from
                    // it.
                    task.setUrl(UrlUtils.normalizeUrl(new URL(url, redirectUrl).toString()));
                    return downloadRange(task, segment);
                } else connection.disconnect();
            } else if (connection.getResponseCode() / 100 == 2) {

                InputStream inputStream = connection.getInputStream();

                // Example: with begin 1000 and current size 200, writing starts at offset 1200,
                // the same byte the Range header asked for first.
                chunkListener.seek(segment.getBegin() + segment.getCurrentSize());
                // read until the stream ends or the thread is interrupted
                int read;
                // The loop ends at end of stream, or between reads once interrupted has been set.
                while ((read = inputStream.read(buffer)) > 0 && !interrupted) {
                    chunkListener.write(buffer, 0, read);
                    downloadedBytes += read;
                }

                LogUtils.logDebug(tag, "file:" + task.getName() + "Chunk download done: " +
                        downloadedBytes + "start at: " + segment.getBegin() + "interrupt: " + interrupted);

                // set the conclusive size for the segment.
                segment.setCurrentSize(downloadedBytes + segment.getCurrentSize());
                inputStream.close();
                if (chunkListener != null)
                    chunkListener.close();
                connection.disconnect();
                // Only this path returns true. A 3XX with no redirects left, any status outside
                // 2XX and 3XX, or an exception all lead to false.
                return true;
            }
        } catch (MalformedURLException ex) {
            // Errors are only logged. If one is thrown before setCurrentSize, the segment keeps
            // its old current size even though getDownloadedBytes reports the bytes read.
            LogUtils.logErrorWithException(tag, "MalformedURLException", ex);
        } catch (IOException ex) {
            LogUtils.logErrorWithException(tag, "IOException", ex);
        } finally {
            // Runs on every exit, including after a nested redirect attempt has returned.
            if (connection != null) {
                connection.disconnect();
            }
        }
        return false;
    }

    long getDownloadedBytes() {
        return downloadedBytes;
    }

    void setInterrupted(boolean interrupted) {
        this.interrupted = interrupted;
    }

    @Override
    public void run() {
        // The boolean result is discarded; the segment saved below carries the outcome as its
        // current size.
        downloadRange(task, segment);
        try {
            if (chunkListener != null) {
                chunkListener.close();
            }
            // Stores the segment's current size, so a later download can resume this range from
            // begin plus that size.
            notifyListener(segment);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
