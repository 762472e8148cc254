package com.evnevan.downloadacceleratormanager.lightning.activity;

import com.evnevan.downloadacceleratormanager.lightning.data.database.AppDatabase;
import com.evnevan.downloadacceleratormanager.lightning.download.DownloadHelper;
import com.evnevan.downloadacceleratormanager.lightning.preference.UserPreferences;
import com.evnevan.downloadacceleratormanager.lightning.utils.ConnectivityMonitor;

/**
 * Fills the preference, database, download-helper and connectivity fields of a BrowserActivity
 * from its four providers.
 */
public final class BrowserActivityMembersInjector implements a.a_2<BrowserActivity> {
    private final javax.a.a_2<UserPreferences> userPreferencesProvider;
    private final javax.a.a_2<AppDatabase> databaseProvider;
    private final javax.a.a_2<DownloadHelper> downloadHelperProvider;
    private final javax.a.a_2<ConnectivityMonitor> connectivityProvider;

    public BrowserActivityMembersInjector(javax.a.a_2<UserPreferences> userPreferencesProvider, javax.a.a_2<AppDatabase> databaseProvider, javax.a.a_2<DownloadHelper> downloadHelperProvider, javax.a.a_2<ConnectivityMonitor> connectivityProvider) {
        // Assert checks run only when assertions are enabled. Otherwise a null provider is stored
        // here and fails later, inside a().
        assert userPreferencesProvider != null;
        this.userPreferencesProvider = userPreferencesProvider;
        assert databaseProvider != null;
        this.databaseProvider = databaseProvider;
        assert downloadHelperProvider != null;
        this.downloadHelperProvider = downloadHelperProvider;
        assert connectivityProvider != null;
        this.connectivityProvider = connectivityProvider;
    }

    public static a.a_2<BrowserActivity> create(javax.a.a_2<UserPreferences> userPreferencesProvider, javax.a.a_2<AppDatabase> databaseProvider, javax.a.a_2<DownloadHelper> downloadHelperProvider, javax.a.a_2<ConnectivityMonitor> connectivityProvider) {
        return new BrowserActivityMembersInjector(userPreferencesProvider, databaseProvider, downloadHelperProvider, connectivityProvider);
    }

    @Override
    public void a(BrowserActivity instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Each provider's b() is called once per injection, in field order. Reordering these lines
        // changes which provider is asked first.
        instance.userPreferences = userPreferencesProvider.b();
        instance.database = databaseProvider.b();
        instance.downloadHelper = downloadHelperProvider.b();
        instance.connectivityMonitor = connectivityProvider.b();
    }
}
