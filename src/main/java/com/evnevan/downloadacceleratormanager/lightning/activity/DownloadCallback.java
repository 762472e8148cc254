package com.evnevan.downloadacceleratormanager.lightning.activity;

/**
 * Told when BrowserApp.addDownloadItem has finished with a link, whether or not it was added.
 */
public interface DownloadCallback {

    void onFinished();
}
