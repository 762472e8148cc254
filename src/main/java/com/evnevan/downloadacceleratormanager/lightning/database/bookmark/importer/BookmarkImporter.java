/*
 * Queries the system browser bookmarks provider for its title and url columns and wraps each row
 * in a BookmarkEntry. Any failure is logged at debug level, and the method returns whatever it had
 * read by then, which is empty when the query itself failed.
 */
package com.evnevan.downloadacceleratormanager.lightning.database.bookmark.importer;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.evnevan.downloadacceleratormanager.lightning.database.BookmarkEntry;
import com.evnevan.downloadacceleratormanager.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the bookmarks another browser offers through the system's browser bookmarks provider.
 */
public class BookmarkImporter {

    private static final String logTag = BookmarkImporter.class.getSimpleName();

    /**
     * Returns an empty list when the provider is missing or cannot be read.
     */
    public static List<BookmarkEntry> importBookmarks(Context context) {
        List<BookmarkEntry> bookmarks = new ArrayList<>();
        Cursor cursor = null;
        try {
            // The provider's table also holds history rows, and the bookmark = 1 selection keeps
            // only those flagged as bookmarks; query returns null when no such provider exists.
            cursor = context.getContentResolver().query(Uri.parse("content://browser/bookmarks"),
                    new String[]{"title", "url"}, "bookmark = ?", new String[]{"1"}, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // Indexes 0 and 1 follow the projection order: title, then url.
                    bookmarks.add(new BookmarkEntry(cursor.getString(0), cursor.getString(1)));
                }
            }
        } catch (Exception e) {
            LogUtils.logDebug(logTag, "no browser bookmarks: " + e);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return bookmarks;
    }
}
