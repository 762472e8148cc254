package com.evnevan.downloadacceleratormanager.lightning.database;

/**
 * A link found while browsing. The size is the content length as a decimal string.
 */
public class DownloadItem {

    private final String name;
    private final String url;
    private final String fileName;
    private final String size;
    private final int state;

    public DownloadItem(String name, String url, String fileName, String size, int state) {
        this.name = name;
        this.url = url;
        this.fileName = fileName;
        this.size = size;
        this.state = state;
    }

    public String getUrl() {
        return url;
    }

    public String getFileName() {
        return fileName;
    }

    public String getSize() {
        return size;
    }
}
