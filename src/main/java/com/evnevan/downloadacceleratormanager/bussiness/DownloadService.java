/*
 * Runs the download scheduler inside a foreground service and keeps one status notification
 * current. Callers drive it with intents whose action picks a branch of onStartCommand: start,
 * add, queue, planning, pause, resume, per-task update and stop. The start-service branch starts
 * the scheduler, builds the pending intents for the notification buttons and enters the
 * foreground. updateNotification later rebuilds that notification with finished and queued counts
 * read from the download store and posts it under the same id. A broadcast receiver registered in
 * onCreate passes deletion broadcasts back into onStartCommand so the counts stay in step.
 */
package com.evnevan.downloadacceleratormanager.bussiness;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.evnevan.downloadacceleratormanager.R;
import com.evnevan.downloadacceleratormanager.bussiness.download.DownloadScheduler;
import com.evnevan.downloadacceleratormanager.storage.DownloadDatabase;
import com.evnevan.downloadacceleratormanager.util.DocumentPathResolver;
import com.evnevan.downloadacceleratormanager.util.LogUtils;
import com.evnevan.downloadacceleratormanager.gui.activity.MainActivity;
import com.evnevan.downloadacceleratormanager.lightning.app.BrowserApp;

public class DownloadService extends Service {
    private static final String TAG = DownloadService.class.getSimpleName();

    /**
     * Created in onCreate but started on demand: each branch that needs downloads running checks
     * isRunning first and calls startDownloads or resumeDownloads when it is not.
     */
    private DownloadScheduler taskManager;
    /**
     * Set only when the application object is a BrowserApp; updateNotification reads the
     * unfinished and finished task lists from it.
     */
    private DownloadDatabase downloadStore;
    private Intent restartAllIntent;
    private Intent pauseAllIntent;
    private Intent stopIntent;
    private Intent mainIntent;
    private NotificationCompat.Builder notificationBuilder;
    /**
     * The four pending intents are created in the start-service branch and reused by every later
     * updateNotification call, so each rebuilt notification keeps the same button targets.
     */
    private PendingIntent restartAllPendingIntent;
    private PendingIntent pauseAllPendingIntent;
    private PendingIntent stopPendingIntent;
    private PendingIntent mainPendingIntent;
    /**
     * Holds the last built notification; each refresh builds a new one instead of editing this
     * one.
     */
    private Notification notification;
    /**
     * The lists announce removed tasks by broadcast; this hands those to onStartCommand so the
     * counts in the notification follow.
     */
    private final BroadcastReceiver deleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast carries the update.service.delete action, so it reaches the branch
            // that only calls updateNotification; the zero flags and start id are not read on that
            // path.
            onStartCommand(intent, 0, 0);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound and is driven only by startService
        // intents.
        return null;
    }

    @Override
    public void onCreate() {
        // Not started here; the first intent that needs downloads starts it.
        taskManager = new DownloadScheduler(this);

        if (getApplicationContext() instanceof BrowserApp) {
            downloadStore = ((BrowserApp) getApplicationContext()).getDownloadManager();
        }
        // Registered here and unregistered in onDestroy, so deletion broadcasts are handled only
        // while this service instance exists.
        registerReceiver(deleteReceiver, new IntentFilter("com.evnevan.downloadacceleratormanager.utils.constant.update.service.delete"));
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(deleteReceiver);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each action is tested in its own if and the action strings are distinct, so one intent
        // runs one branch. The null check matters because START_STICKY lets the system restart the
        // service with a null intent, which then falls through every branch.
        if (intent != null && intent.getAction().equalsIgnoreCase("com.evnevan.downloadacceleratormanager.utils.constant.start.service")) {
            LogUtils.logDebug(TAG, "Start Service");
            if (!taskManager.isRunning()) {
                taskManager.startDownloads();
                LogUtils.logDebug(TAG, "Start manage");
            }
            // The notification body opens MainActivity, while the stop, pause-all and restart-all
            // buttons send intents back to this service with their own actions.
            mainIntent = new Intent(this, MainActivity.class);
            stopIntent = new Intent(this, DownloadService.class);
            pauseAllIntent = new Intent(this, DownloadService.class);
            restartAllIntent = new Intent(this, DownloadService.class);
            stopIntent.setAction("com.evnevan.downloadacceleratormanager.utils.constant.stop.service");
            restartAllIntent.setAction("notification_restart_all_task_pause");
            pauseAllIntent.setAction("notification_pause_all_task_downloading");
            // Distinct request codes 1 to 4 keep the four pending intents apart, and
            // FLAG_UPDATE_CURRENT updates an existing matching one when this branch runs again.
            pauseAllPendingIntent = PendingIntent.getService(this, 1, pauseAllIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            restartAllPendingIntent = PendingIntent.getService(this, 2, restartAllIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            stopPendingIntent = PendingIntent.getService(this, 3, stopIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            mainPendingIntent = PendingIntent.getActivity(this, 4, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            notificationBuilder = new NotificationCompat.Builder(this);
            notification = notificationBuilder
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(getString(R.string.notification_service_content))
                    .setSmallIcon(R.drawable.arrow_down_bold_circle_outline)
                    .setContentIntent(mainPendingIntent)
                    .addAction(R.drawable.play_circle_outline, getString(R.string.notification_service_start), restartAllPendingIntent)
                    .addAction(R.drawable.pause_circle_outline, getString(R.string.notification_service_stop), pauseAllPendingIntent)
                    .addAction(R.drawable.power, getString(R.string.notification_service_exit), stopPendingIntent)
                    .build();

            // Uses the same id, 186571239, as the notify call in updateNotification, so each
            // refresh replaces this foreground notification instead of posting a second one.
            startForeground(186571239, notification);
            // Replaces the generic content text right away with the finished and queued counts.
            updateNotification();
        }
        if (intent != null && intent.getAction().equalsIgnoreCase("com.evnevan.downloadacceleratormanager.utils.constant.add")) {
            // A missing id extra yields 0, and only ids above 0 are enqueued, so an add intent
            // without an id just makes sure the scheduler runs and refreshes the notification.
            int id = intent.getIntExtra("id", 0);
            LogUtils.logDebug(TAG, "ACTION_ADD" + id);
            if (!taskManager.isRunning()) {
                taskManager.startDownloads();
                LogUtils.logDebug(TAG, "Start manage");
            }
            if (id > 0) {
                taskManager.enqueueTask(id);
            }
            updateNotification();

        }
        // Works like the add branch but passes the id to addPendingTask and leaves the
        // notification unchanged.
        if (intent != null && intent.getAction().equalsIgnoreCase("com.evnevan.downloadacceleratormanager.utils.constant.queue")) {
            int id = intent.getIntExtra("id", 0);
            LogUtils.logDebug(TAG, "ACTION_QUEUE" + id);
            if (!taskManager.isRunning()) {
                taskManager.startDownloads();
                LogUtils.logDebug(TAG, "Start manage");
            }
            if (id > 0) {
                taskManager.addPendingTask(id);
            }

        }

        if (intent != null && intent.getAction().equalsIgnoreCase("com.evnevan.downloadacceleratormanager.utils.constant.start.planning")) {
            LogUtils.logDebug(TAG, "Start planning");

            // From Lollipop on, MainActivity is opened to check SD-card permission instead of
            // resuming here; FLAG_ACTIVITY_NEW_TASK is required to start an activity from a
            // service context. Older versions resume a stopped scheduler or reload a running one
            // directly.
            if (DocumentPathResolver.isLollipopOrLater()) {
                Intent mIntent = new Intent(this, MainActivity.class);
                mIntent.setAction("com.evnevan.downloadacceleratormanager.utils.constant.check.sdcard.permission");
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.startActivity(mIntent);
            } else {

                if (!taskManager.isRunning()) {
                    taskManager.resumeDownloads();
                } else if (taskManager.isRunning()) {
                    taskManager.reloadTasks();
                }
            }
        }
        // Makes the same resume-or-reload choice as the planning branch, without opening the
        // permission check.
        if (intent != null && intent.getAction().equalsIgnoreCase("com.evnevan.downloadacceleratormanager.utils.constant.resume.planning")) {
            LogUtils.logDebug(TAG, "resume planning");

            if (!taskManager.isRunning()) {
                taskManager.resumeDownloads();
            } else {
                taskManager.reloadTasks();
            }
        }
        if (intent != null && intent.getAction().equalsIgnoreCase("com.evnevan.downloadacceleratormanager.utils.constant.update.service.delete")) {
            updateNotification();
        }
        if (intent != null && intent.getAction().equalsIgnoreCase("com.evnevan.downloadacceleratormanager.utils.constant.update.service")) {
            // Only state 7, the completed state that updateNotification also counts as finished,
            // triggers a refresh; a missing extra gives 0, and any other state is ignored.
            int state = intent.getIntExtra("state", 0);
            LogUtils.logDebug(TAG, "COMPLETED update");
            switch (state) {
                // completed state
                case 7:
                    updateNotification();
                    break;
            }

        }
        // Pauses running tasks, removes the foreground notification and stops the service, then
        // System.exit(0) ends the whole process, so nothing after this branch runs for this
        // intent.
        if (intent != null && intent.getAction().equalsIgnoreCase("com.evnevan.downloadacceleratormanager.utils.constant.stop.service")) {
            LogUtils.logDebug(TAG, "Stop app");
            if (taskManager.isRunning()) {
                taskManager.pauseAllTasks();
            }
            stopForeground(true);
            stopSelf();
            System.exit(0);
        }
        // Sent by the notification's play button: a stopped scheduler is resumed, and a running
        // one has every task resumed.
        if (intent != null && intent.getAction().equalsIgnoreCase("notification_restart_all_task_pause")) {
            LogUtils.logDebug(TAG, "resume  task download ");
            if (!taskManager.isRunning()) {
                taskManager.resumeDownloads();
            } else {
                taskManager.resumeAllTasks();
            }
        }
        // Handles the failed-task resume request with the same choice as the play button: resume a
        // stopped scheduler, or resume all tasks on a running one.
        if (intent != null && intent.getAction().equalsIgnoreCase("com.evnevan.downloadacceleratormanager.utils.constant.resume.task.fail")) {
            LogUtils.logDebug(TAG, "resume  task fail download ");
            if (!taskManager.isRunning()) {
                taskManager.resumeDownloads();
            } else {
                taskManager.resumeAllTasks();
            }
        }
        // Sent by the notification's pause button; it does nothing when the scheduler is not
        // running.
        if (intent != null && intent.getAction().equalsIgnoreCase("notification_pause_all_task_downloading")) {
            LogUtils.logDebug(TAG, "pause all task");
            if (taskManager.isRunning()) {
                taskManager.pauseAllTasks();
            }
        }


        if (intent != null && intent.getAction().equalsIgnoreCase("com.evnevan.downloadacceleratormanager.utils.constant.update.interface")) {
            LogUtils.logDebug(TAG, "receive message from interface");
            int id = intent.getIntExtra("id", 0);
            // The type extra selects the request. With 2 the task is paused, with 3 the scheduler
            // is started if needed and the task resumed, and any other value is ignored.
            int state = intent.getIntExtra("type", 0);

            switch (state) {
                // pause request
                case 2:
                    LogUtils.logDebug(TAG, "receive message pause from interface");
                    taskManager.pauseTask(id);
                    break;
                // resume request
                case 3:
                    if (!taskManager.isRunning()) {
                        taskManager.startDownloads();
                        LogUtils.logDebug(TAG, "Start manage resume");
                    }
                    LogUtils.logDebug(TAG, "receive message resume from interface");
                    taskManager.resumeTask(id);
                    break;

            }
        }

        // START_STICKY asks the system to recreate the service after it is killed. The recreated
        // service gets a null intent, which every branch above skips.
        return START_STICKY;
    }


    private void updateNotification() {
        // The queue count is the size of the unfinished-task list, and the finished count is the
        // number of tasks in state 7.
        int unfinishedItemsCount = downloadStore.getUnfinishedTasks().size();
        int finishedItemsCount = downloadStore.getTasksByState(7).size();

        // Example: 3 finished and 2 queued give "<finish label>: 3 | <queue label>: 2". With 0
        // finished the separator stays empty, giving "<queue label>: 2", and with both counts at 0
        // the content text is empty.
        String contentText = "";
        String seperator = "";
        if (finishedItemsCount > 0) {
            contentText = getString(R.string.main_tab_finish) + ": " + finishedItemsCount;
            seperator = " | ";
        }
        if (unfinishedItemsCount > 0) {
            contentText += seperator + getString(R.string.main_tab_queue) + ": " + unfinishedItemsCount;
        }

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // A new builder is used because NotificationCompat.Builder accumulates actions, so reusing
        // the old one would add the three buttons again.
        notificationBuilder = new NotificationCompat.Builder(this);
        notification = notificationBuilder
                .setContentTitle(getString(R.string.app_name))
                .setContentText(contentText)
                .setSmallIcon(R.drawable.arrow_down_bold_circle_outline)
                .setContentIntent(mainPendingIntent)
                .addAction(R.drawable.play_circle_outline, getString(R.string.notification_service_start), restartAllPendingIntent)
                .addAction(R.drawable.pause_circle_outline, getString(R.string.notification_service_stop), pauseAllPendingIntent)
                .addAction(R.drawable.power, getString(R.string.notification_service_exit), stopPendingIntent)
                .build();
        notificationManager.notify(186571239, notification);

    }

}
