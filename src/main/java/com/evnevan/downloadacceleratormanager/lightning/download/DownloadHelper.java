package com.evnevan.downloadacceleratormanager.lightning.download;

import android.webkit.CookieManager;

import com.evnevan.downloadacceleratormanager.lightning.activity.DownloadCallback;
import com.evnevan.downloadacceleratormanager.lightning.app.BrowserApp;

/**
 * Hands a download link found in a page, with that page's cookie, to the app's link list.
 */
public class DownloadHelper {

    private final BrowserApp app;

    public DownloadHelper(BrowserApp app) {
        this.app = app;
    }

    public void handleDownload(String url, DownloadCallback callback) {
        String cookie = CookieManager.getInstance().getCookie(url);
        app.addDownloadItem(url, cookie, callback);
    }
}
