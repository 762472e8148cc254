package com.evnevan.downloadacceleratormanager.bussiness;

import com.evnevan.downloadacceleratormanager.database.DownloadTask;

/**
 * Receives DownloadTask lifecycle events: added, started, paused, completed and failed.
 */
public interface DownloadCallback {

	void onTaskAdded(DownloadTask task);

	void onTaskStarted(DownloadTask task);

	void onTaskPaused(DownloadTask task);

	void onTaskCompleted(DownloadTask task);

	void onTaskFailed(DownloadTask task);

}
