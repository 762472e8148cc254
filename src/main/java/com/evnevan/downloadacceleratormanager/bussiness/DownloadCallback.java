package com.evnevan.downloadacceleratormanager.bussiness;

import com.evnevan.downloadacceleratormanager.database.DownloadTask;

/**
 * Receives DownloadTask lifecycle events: paused, waiting for a network, progress, completed and
 * failed.
 */
public interface DownloadCallback {

	void onTaskPaused(DownloadTask task);

	void onTaskWaitingForNetwork(DownloadTask task);

	void onTaskProgress(DownloadTask task);

	void onTaskCompleted(DownloadTask task);

	void onTaskFailed(DownloadTask task);

}
