/*
 * Builds a new mutable list of three fixed title and url pairs on each call, in the order they are
 * to be inserted; the context argument is not read.
 */
package com.evnevan.downloadacceleratormanager.lightning.database.bookmark;

import android.content.Context;

import com.evnevan.downloadacceleratormanager.lightning.database.BookmarkEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Bookmarks stored when the bookmark store starts empty.
 */
public class BookmarkExporter {

    public static List<BookmarkEntry> createDefaultBookmarks(Context context) {
        List<BookmarkEntry> bookmarks = new ArrayList<>();
        bookmarks.add(new BookmarkEntry("Google", "https://www.google.com/"));
        bookmarks.add(new BookmarkEntry("Wikipedia", "https://www.wikipedia.org/"));
        bookmarks.add(new BookmarkEntry("YouTube", "https://www.youtube.com/"));
        return bookmarks;
    }
}
