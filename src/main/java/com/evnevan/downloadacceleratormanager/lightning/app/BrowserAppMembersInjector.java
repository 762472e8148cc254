/*
 * Fills BrowserApp's bookmarkModel field from a Provider<AppDatabase>. The background bookmark
 * import in BrowserApp.onCreate reads that field, so injectMembers must run on the instance before
 * that task starts.
 */
package com.evnevan.downloadacceleratormanager.lightning.app;

import com.evnevan.downloadacceleratormanager.lightning.database.bookmark.AppDatabase;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class BrowserAppMembersInjector implements MembersInjector<BrowserApp> {
  private final Provider<AppDatabase> appDatabaseProvider;

  public BrowserAppMembersInjector(Provider<AppDatabase> appDatabaseProvider) {
    assert appDatabaseProvider != null;
    this.appDatabaseProvider = appDatabaseProvider;
  }

  public static MembersInjector<BrowserApp> create(Provider<AppDatabase> appDatabaseProvider) {
    return new BrowserAppMembersInjector(appDatabaseProvider);
  }

  @Override
  public void injectMembers(BrowserApp instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The provider is asked again on each injection. With a provider that builds a new database
    // per get(), each call assigns a fresh instance.
    instance.bookmarkModel = appDatabaseProvider.get();
  }
}
