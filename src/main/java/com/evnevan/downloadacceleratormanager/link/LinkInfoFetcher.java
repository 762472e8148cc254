/*
 * Resolves a link on a worker thread before a download is set up. Each attempt opens two
 * connections to the current destination: a plain one whose status and headers are read, and one
 * asking for bytes 0-1 to find out whether the server serves ranges. A 3xx reply moves the
 * destination to the Location header and tries again after 500 ms; a 2xx reply fills in the
 * content length, the range flag and a guessed file name and goes to onInfo. Any other status, a
 * redirect with no Location, too many redirects or an exception goes to onError and ends the
 * thread.
 */
package com.evnevan.downloadacceleratormanager.link;

import android.webkit.URLUtil;

import com.evnevan.downloadacceleratormanager.util.LogUtils;
import com.evnevan.downloadacceleratormanager.util.UrlUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

public class LinkInfoFetcher extends Thread {
    private final LinkInfo.FetchListener listener;
    private final String url;
    private final String userAgent;
    private final String cookie;
    /**
     * Counts the redirects still allowed: six are followed, and a seventh 3xx in a row is reported
     * as an error.
     */
    private int retryCount = 6;
    /**
     * volatile so a cancel() from another thread is seen at the next loop check; it does not
     * interrupt a request already under way.
     */
    private volatile boolean running = true;
    private static final String tag = LinkInfoFetcher.class.getSimpleName();

    public LinkInfoFetcher(String url, String cookie, String userAgent, LinkInfo.FetchListener listener) {
        this.url = url;
        this.cookie = cookie;
        this.userAgent = userAgent;
        this.listener = listener;
    }

    public void cancel() {
        running = false;
    }

    @Override
    public void run() {
        HttpURLConnection ct = null;
        HttpURLConnection connectionMulti = null;
        String fileName = null;
        String mimeType = null;
        // A single instance is reused across redirect attempts, so the changed destination carries
        // into the next loop pass while url keeps the link as given.
        LinkInfo info = new LinkInfo();
        info.setUrl(url);
        info.setDestination(UrlUtils.normalizeUrl(url));
        info.setFileName("");
        while (running) {
            try {
                URL source = new URL(info.getDestination());
                ct = (HttpURLConnection) source.openConnection();
                // Both connections go to the same address; the second one exists only for the
                // range probe.
                connectionMulti = (HttpURLConnection) source.openConnection();
                if (cookie != null && !cookie.isEmpty()) {
                    ct.addRequestProperty("Cookie", cookie);
                    connectionMulti.addRequestProperty("Cookie", cookie);
                }
                ct.setRequestProperty("User-Agent", userAgent);
                connectionMulti.setRequestProperty("User-Agent", userAgent);
                // A server that supports ranges answers this with 206, and one that ignores Range
                // answers 200 with the whole body.
                connectionMulti.setRequestProperty("Range", "bytes=0-1");
                ct.connect();
                connectionMulti.connect();

                int responseCode = ct.getResponseCode();
                LogUtils.logDebug(tag, "getResponseCode" + responseCode);
                // Integer division groups statuses by their first digit, e.g. 302 / 100 = 3.
                if (responseCode / 100 == 3) {
                    String redirect = ct.getHeaderField("Location");
                    if (redirect == null) {
                        listener.onError("response code =" + responseCode);
                        return;
                    }
                    String s = new URI(info.getDestination()).getHost();
                    if ((s == null || !redirect.contains(s)) && !redirect.contains("http://") && !redirect.contains("https://")) {
                        redirect = new URL(source, redirect).toString();
                    }
                    info.setDestination(UrlUtils.normalizeUrl(redirect));
                    if (retryCount != 0) {
                        retryCount--;
                        Thread.sleep(500);
                        continue;
                    } else {
                        listener.onError("response code =" + responseCode);
                        return;
                    }
                } else if (responseCode / 100 != 2) {
                    listener.onError("response code =" + responseCode);
                    return;
                } else if (responseCode == HttpURLConnection.HTTP_OK) {
                    String contentType = ct.getHeaderField("Content-Type");
                    if (contentType != null) {
                        int index = contentType.indexOf(';');
                        if (index != -1) {
                            mimeType = contentType.substring(0, index);
                        } else {
                            mimeType = contentType;
                        }
                    }
                    String disposition = ct.getHeaderField("Content-Disposition");
                    // The raw Content-Disposition value, not a parsed name, is passed to
                    // guessFileName below.
                    fileName = disposition != null ? disposition : fileName;
                    String length = ct.getHeaderField("Content-Length");
                    // A missing or non-numeric Content-Length throws NumberFormatException, a
                    // subclass of IllegalArgumentException, so the first catch reports it through
                    // onError.
                    info.setContentLength(Long.parseLong(length));
                    LogUtils.logDebug(tag, "content length= " + length);
                }
                // The flag comes only from the second connection's status, so it is set again on
                // every non-redirect attempt.
                if (connectionMulti.getResponseCode() == HttpURLConnection.HTTP_PARTIAL) {
                    info.setSupportsMultiPart(1);
                    LogUtils.logDebug(tag, "Multil part= true");
                } else {
                    info.setSupportsMultiPart(0);
                    LogUtils.logDebug(tag, "Multil part= false");
                }
            } catch (IllegalArgumentException | IOException e) {
                listener.onError(e.toString());
                return;
            } catch (InterruptedException e) {
                e.printStackTrace();
                listener.onError(e.toString());
                return;
            } catch (URISyntaxException e) {
                e.printStackTrace();
                listener.onError(e.toString());
                return;
            } finally {
                if (ct != null) {
                    ct.disconnect();
                }
                if (connectionMulti != null) {
                    connectionMulti.disconnect();
                }
            }
            // A 2xx reply ends the loop; without a content type the name is guessed from the link
            // and Content-Disposition only.
            fileName = URLUtil.guessFileName(url, fileName, mimeType);
            info.setFileName(fileName);
            LogUtils.logDebug(tag,"FileName =" + fileName);
            // Runs on this worker thread, so a listener that touches views has to switch threads
            // itself.
            listener.onInfo(info);
            return;
        }
    }
}
