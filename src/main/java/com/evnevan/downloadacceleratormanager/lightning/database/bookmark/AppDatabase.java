/*
 * Bulk insert and row count, so callers can fill an empty store without knowing it is SQLite.
 */
package com.evnevan.downloadacceleratormanager.lightning.database.bookmark;

import com.evnevan.downloadacceleratormanager.lightning.database.BookmarkEntry;

import java.util.List;

/**
 * The bookmark store.
 */
public interface AppDatabase {

    void addBookmarkList(List<BookmarkEntry> list);

    long count();
}
