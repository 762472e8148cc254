/*
 * Dagger members injector for BrowserActivity that assigns four of its fields (user preferences,
 * the bookmark database, the download helper and the connectivity monitor) from providers held
 * since construction. The create factory only forwards to the constructor, whose parameter order
 * matches the field order. injectMembers rejects a null activity before any provider is queried.
 */
package com.evnevan.downloadacceleratormanager.lightning.activity;

import com.evnevan.downloadacceleratormanager.lightning.database.bookmark.AppDatabase;
import com.evnevan.downloadacceleratormanager.lightning.download.DownloadHelper;
import com.evnevan.downloadacceleratormanager.lightning.preference.UserPreferences;
import com.evnevan.downloadacceleratormanager.lightning.utils.ConnectivityMonitor;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class BrowserActivityMembersInjector implements MembersInjector<BrowserActivity> {
    /**
     * One provider per injected field; each is final and set only in the constructor.
     */
    private final Provider<UserPreferences> userPreferencesProvider;
    private final Provider<AppDatabase> databaseProvider;
    private final Provider<DownloadHelper> downloadHelperProvider;
    private final Provider<ConnectivityMonitor> connectivityProvider;

    public BrowserActivityMembersInjector(Provider<UserPreferences> userPreferencesProvider, Provider<AppDatabase> databaseProvider, Provider<DownloadHelper> downloadHelperProvider, Provider<ConnectivityMonitor> connectivityProvider) {
        // Assert checks run only when assertions are enabled. Otherwise a null provider is stored
        // here and fails later, inside injectMembers().
        assert userPreferencesProvider != null;
        this.userPreferencesProvider = userPreferencesProvider;
        assert databaseProvider != null;
        this.databaseProvider = databaseProvider;
        assert downloadHelperProvider != null;
        this.downloadHelperProvider = downloadHelperProvider;
        assert connectivityProvider != null;
        this.connectivityProvider = connectivityProvider;
    }

    /**
     * Static factory returning the injector through its MembersInjector interface; the arguments
     * pass straight through in constructor order.
     */
    public static MembersInjector<BrowserActivity> create(Provider<UserPreferences> userPreferencesProvider, Provider<AppDatabase> databaseProvider, Provider<DownloadHelper> downloadHelperProvider, Provider<ConnectivityMonitor> connectivityProvider) {
        return new BrowserActivityMembersInjector(userPreferencesProvider, databaseProvider, downloadHelperProvider, connectivityProvider);
    }

    @Override
    public void injectMembers(BrowserActivity instance) {
        // Checked first so that no provider is asked for a value when the target is null.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Each provider's get() is called once per injection, in field order. Reordering these lines
        // changes which provider is asked first.
        instance.userPreferences = userPreferencesProvider.get();
        // The target fields must be visible from this package, since they are assigned directly
        // rather than through setters.
        instance.database = databaseProvider.get();
        instance.downloadHelper = downloadHelperProvider.get();
        instance.connectivityMonitor = connectivityProvider.get();
    }
}
