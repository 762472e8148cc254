package com.evnevan.downloadacceleratormanager.lightning.app;

import com.evnevan.downloadacceleratormanager.lightning.database.bookmark.AppDatabase;

public final class BrowserAppMembersInjector implements a.a_2<BrowserApp> {
  private final javax.a.a_2<AppDatabase> appDatabaseProvider;

  public BrowserAppMembersInjector(javax.a.a_2<AppDatabase> appDatabaseProvider) {
    assert appDatabaseProvider != null;
    this.appDatabaseProvider = appDatabaseProvider;
  }

  public static a.a_2<BrowserApp> create(javax.a.a_2<AppDatabase> appDatabaseProvider) {
    return new BrowserAppMembersInjector(appDatabaseProvider);
  }

  @Override
  public void a(BrowserApp instance) {
    // An explicit check, so a null target gets a clear message instead of failing on the field
    // write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Only bookmarkModel is set, with a value drawn from the provider on every injection.
    instance.bookmarkModel = appDatabaseProvider.b();
  }
}
