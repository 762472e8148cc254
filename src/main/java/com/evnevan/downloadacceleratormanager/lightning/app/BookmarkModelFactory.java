package com.evnevan.downloadacceleratormanager.lightning.app;

import com.evnevan.downloadacceleratormanager.lightning.database.bookmark.AppDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BookmarkModelFactory implements Factory<AppDatabase> {
  private final AppModule module;

  public BookmarkModelFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  /**
   * Static creator, equivalent to calling the constructor directly.
   */
  public static Factory<AppDatabase> create(AppModule module) {
    return new BookmarkModelFactory(module);
  }

  public AppDatabase provideBookmarkModel() {  
    // The module's result goes through Preconditions.checkNotNull with a message saying null may not be returned;
    // get() returns the same value.
    return Preconditions.checkNotNull(
        module.provideBookmarkModel(), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public AppDatabase get() {
    return provideBookmarkModel();
  }
}
