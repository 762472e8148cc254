/*
 * Keeps bookmarks in one SQLite table that the helper creates on first open; addBookmarkList
 * writes a batch inside one transaction and count reports the stored rows.
 */
package com.evnevan.downloadacceleratormanager.lightning.database.bookmark;

import android.app.Application;
import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evnevan.downloadacceleratormanager.lightning.database.BookmarkEntry;

import java.util.List;

/**
 * SQLite bookmark store with one table of titles and urls.
 */
public class BookmarkDatabase extends SQLiteOpenHelper implements AppDatabase {

    private static final String DATABASE_NAME = "bookmarkManager";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_BOOKMARK = "bookmark";
    private static final String KEY_ID = "id";
    private static final String KEY_TITLE = "title";
    private static final String KEY_URL = "url";

    public BookmarkDatabase(Application app) {
        super(app, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The id column is an INTEGER PRIMARY KEY, so SQLite fills it on insert; title and url
        // carry no constraints, so duplicates and nulls are kept.
        db.execSQL("CREATE TABLE " + TABLE_BOOKMARK + " (" + KEY_ID + " INTEGER PRIMARY KEY, "
                + KEY_TITLE + " TEXT, " + KEY_URL + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table and rebuilds it empty, discarding all stored
        // bookmarks.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_BOOKMARK);
        onCreate(db);
    }

    @Override
    public void addBookmarkList(List<BookmarkEntry> list) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (BookmarkEntry entry : list) {
                ContentValues values = new ContentValues();
                values.put(KEY_TITLE, entry.getTitle());
                values.put(KEY_URL, entry.getUrl());
                // insert returns -1 on a failed row instead of throwing, so one bad row does not
                // stop the rest; an exception skips setTransactionSuccessful, and endTransaction
                // then rolls the whole batch back.
                db.insert(TABLE_BOOKMARK, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public long count() {
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE_BOOKMARK);
    }
}
