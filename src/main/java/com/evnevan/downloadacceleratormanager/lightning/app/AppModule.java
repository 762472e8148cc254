/*
 * Hands out the application, its application context and a bookmark database built around the
 * application. Each factory in this package calls one of these provide methods from its get().
 */
package com.evnevan.downloadacceleratormanager.lightning.app;

import android.app.Application;
import android.content.Context;

import com.evnevan.downloadacceleratormanager.lightning.database.bookmark.AppDatabase;
import com.evnevan.downloadacceleratormanager.lightning.database.bookmark.BookmarkDatabase;

/**
 * Provide application-level dependencies.
 */
public class AppModule {

    private final BrowserApp app;

    public AppModule(BrowserApp app) {
        this.app = app;
    }

    public Application provideApplication() {
        return app;
    }

    public Context provideContext() {
        return app.getApplicationContext();
    }

    /**
     * Each call constructs a new BookmarkDatabase, and BookmarkModelFactory.get() calls this on
     * every request.
     */
    public AppDatabase provideBookmarkModel() {
        return new BookmarkDatabase(app);
    }

}
