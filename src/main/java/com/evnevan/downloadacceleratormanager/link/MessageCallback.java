/*
 * Callback that takes a single string; DownloadTaskCreator passes the new task's id through it.
 */
package com.evnevan.downloadacceleratormanager.link;

public interface MessageCallback {
    void onMessage(String message);
}
