package com.evnevan.downloadacceleratormanager.lightning.activity;

import android.os.Bundle;

import com.evnevan.downloadacceleratormanager.lightning.app.BrowserApp;
import com.evnevan.downloadacceleratormanager.lightning.database.bookmark.AppDatabase;
import com.evnevan.downloadacceleratormanager.lightning.download.DownloadHelper;
import com.evnevan.downloadacceleratormanager.lightning.utils.ConnectivityMonitor;

/**
 * Themed activity that also receives the bookmark store, the download helper and the
 * connectivity monitor.
 */
public abstract class BrowserActivity extends BaseThemedActivity {

    AppDatabase database;
    DownloadHelper downloadHelper;
    ConnectivityMonitor connectivityMonitor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The BrowserActivity overload fills the fields above; super.onCreate then injects the
        // themed base and reads the preferences.
        BrowserApp.getAppComponent().inject(this);
        super.onCreate(savedInstanceState);
    }
}
