/*
 * Holds a title and url unchanged from whoever built it; entries read from the bookmarks provider
 * may carry null for either value.
 */
package com.evnevan.downloadacceleratormanager.lightning.database;

/**
 * One bookmark: a title and its url.
 */
public class BookmarkEntry {

    private final String title;
    private final String url;

    public BookmarkEntry(String title, String url) {
        this.title = title;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
