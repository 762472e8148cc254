package com.evnevan.downloadacceleratormanager.lightning.app;

import com.evnevan.downloadacceleratormanager.lightning.database.bookmark.AppDatabase;

public final class BookmarkModelFactory implements a.a.b_2 {
  private final AppModule module;

  public BookmarkModelFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  /**
   * Static creator, equivalent to calling the constructor directly.
   */
  public static a.a.b_2<AppDatabase> create(AppModule module) {
    return new BookmarkModelFactory(module);
  }

  public AppDatabase provideBookmarkModel() {  
    // The module's result goes through a.a.d_2.a with a message saying null may not be returned;
    // b() returns the same value untyped.
    return a.a.d_2.a(
        module.provideBookmarkModel(), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public Object b() {
    return provideBookmarkModel();
  }
}
