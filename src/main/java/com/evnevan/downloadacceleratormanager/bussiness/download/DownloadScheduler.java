/*
 * Runs queued downloads on its own thread, letting at most the configured number run at once. It
 * tracks each download in one of four lists or in the queue: running, paused, added but not yet
 * queued, and waiting for a network. Callers first call startDownloads or resumeDownloads, which
 * fetch the database from the application and load saved tasks by state before starting the
 * thread. The other public methods then move tasks between the lists and the queue, saving each
 * new state. run() takes tasks off the queue, marks them state 3 and executes them on the
 * AsyncTask thread pool. The download callbacks broadcast each change, update the task's
 * notification, and free its running slot on completion, failure or loss of network.
 */
package com.evnevan.downloadacceleratormanager.bussiness.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Vibrator;
import android.support.v7.app.NotificationCompat;

import com.evnevan.downloadacceleratormanager.R;
import com.evnevan.downloadacceleratormanager.bussiness.DownloadCallback;
import com.evnevan.downloadacceleratormanager.bussiness.DownloadService;
import com.evnevan.downloadacceleratormanager.gui.activity.MainActivity;
import com.evnevan.downloadacceleratormanager.lightning.app.BrowserApp;
import com.evnevan.downloadacceleratormanager.lightning.preference.UserPreferences;
import com.evnevan.downloadacceleratormanager.storage.DownloadDatabase;
import com.evnevan.downloadacceleratormanager.util.DamStorage;
import com.evnevan.downloadacceleratormanager.util.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Downloads scheduler.
 */
public class DownloadScheduler extends Thread {

    private static final String TAG = DownloadScheduler.class.getSimpleName();

    private Context context;
    /**
     * Tasks waiting for a running slot; other threads add to it while run() is the only consumer.
     */
    private TaskQueue taskQueue;
    /**
     * startDownloads and resumeDownloads set this to true before start(), and run() keeps looping
     * while it stays true.
     */
    private boolean running;
    private NotificationManager notificationManager;
    /**
     * Rebuilt on every showNotification call.
     */
    private PendingIntent contentIntent;
    /**
     * One builder serves every notification; each call sets the title, text, icon, intent and
     * progress again, so none of these carry over from an earlier task.
     */
    private NotificationCompat.Builder notificationBuilder;
    /**
     * Tasks handed to the executor that have not yet finished, failed, paused or lost the network;
     * takeNext compares its size with maxConcurrentTasks.
     */
    private List<DownloadTask> mRunningTasks;
    /**
     * Paused tasks kept out of the queue until resumeTask or resumeAllTasks queues them again.
     */
    private List<DownloadTask> mPaused;
    private List<DownloadTask> mAdded;
    /**
     * Tasks that reported waiting for a network; only resumeAllTasks queues them again.
     */
    private List<DownloadTask> mWaitConnect;
    /**
     * Starts at 1 and is replaced by the user's setting at the start of every takeNext call, so a
     * changed setting applies from the next task taken.
     */
    private int maxConcurrentTasks = 1;
    /**
     * Null until startDownloads or resumeDownloads find a BrowserApp application context; every
     * method that reads it directly needs one of those to have run first.
     */
    private DownloadDatabase database;
    /**
     * Package-private so the member injector in this package can assign it when the constructor
     * calls inject; the null checks below cover the case where it is not set.
     */
    UserPreferences settings;


    /**
     * Receivers tell callbacks apart by the "state" extra: paused 5, waiting for a network 4,
     * progress 3, failed 6, completed 7.
     */
    private DownloadCallback taskListener = new DownloadCallback() {
        // Only broadcasts the pause and shows the paused notification; pauseTask is what takes the
        // task out of mRunningTasks and puts it in mPaused.
        @Override public void onTaskPaused(com.evnevan.downloadacceleratormanager.database.DownloadTask downloadInfo) {

            Intent intent = new Intent("com.evnevan.downloadacceleratormanager.utils.constant.update.service");
            intent.putExtra("state", 5);
            intent.putExtra("id", downloadInfo.getId());
            context.sendBroadcast(intent);
            showNotification(2, downloadInfo);

        }

        // Besides broadcasting, moves the task from mRunningTasks to mWaitConnect, which frees its
        // slot for takeNext; a new DownloadTask wraps the same record instead of keeping the one
        // that ran. If the id is not among the running tasks, only the broadcast and the
        // notification happen.
        @Override public void onTaskWaitingForNetwork(com.evnevan.downloadacceleratormanager.database.DownloadTask downloadInfo) {

            Intent intent = new Intent("com.evnevan.downloadacceleratormanager.utils.constant.update.service");
            intent.putExtra("state", 4);
            intent.putExtra("id", downloadInfo.getId());
            context.sendBroadcast(intent);
            for (int i = 0; i < mRunningTasks.size(); i++) {
                DownloadTask downloadTaskOld = mRunningTasks.get(i);
                if (downloadTaskOld.getDownloadInfo().getId() == downloadInfo.getId()) {
                    // Breaking right after the removal keeps the index loop valid and moves at
                    // most one task.
                    mRunningTasks.remove(i);
                    mWaitConnect.add(new DownloadTask(context, downloadTaskOld.getDownloadInfo(), database, taskListener));
                    LogUtils.logDebug(TAG, " onDownloadWaitConnect remove  taskId" + downloadInfo.getId());
                    break;
                }
            }
            showNotification(3, downloadInfo);

        }

        // Sends the full progress figures with every update under state 3 and refreshes the
        // notification with a determinate bar.
        @Override public void onTaskProgress(com.evnevan.downloadacceleratormanager.database.DownloadTask downloadInfo) {
            LogUtils.logDebug(TAG, "update ....." + downloadInfo.getName());

            Intent intent = new Intent("com.evnevan.downloadacceleratormanager.utils.constant.update.service");
            intent.putExtra("state", 3);
            intent.putExtra("id", downloadInfo.getId());
            intent.putExtra("current_size", downloadInfo.getCurrentSize());
            intent.putExtra("time_rest", downloadInfo.getTimeRest());
            intent.putExtra("percent", downloadInfo.getPercent());
            intent.putExtra("total_time_spended", downloadInfo.getTotalTimeSpended());
            intent.putExtra("speed", downloadInfo.getSpeed());
            context.sendBroadcast(intent);
            showNotification(1, downloadInfo);
        }

        @Override public void onTaskCompleted(final com.evnevan.downloadacceleratormanager.database.DownloadTask downloadInfo) {


            Intent intent = new Intent("com.evnevan.downloadacceleratormanager.utils.constant.update.service");
            intent.putExtra("state", 7);
            intent.putExtra("id", downloadInfo.getId());
            context.sendBroadcast(intent);

            // Removing the task frees its running slot, so the scheduler thread can start the next
            // queued task on its next check, within about a second.
            for (int i = 0; i < mRunningTasks.size(); i++) {
                if (mRunningTasks.get(i).getDownloadInfo().getId() == downloadInfo.getId()) {
                    mRunningTasks.remove(i);
                    break;
                }
            }
            // When injection left settings unset, no vibration happens.
            if (settings != null) {
                if (settings.isVibrationEnabled()) {
                    Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                    // Vibrate for 50 milliseconds
                    vibrator.vibrate(50);
                }
            }

            // Also tells DownloadService about the completion, through an explicit intent that
            // carries state 7 but no task id.
            Intent serviceIntent = new Intent(context, DownloadService.class);
            serviceIntent.setAction("com.evnevan.downloadacceleratormanager.utils.constant.update.service");
            serviceIntent.putExtra("state", 7);
            showNotification(5, downloadInfo);
            context.startService(serviceIntent);
        }

        // Follows the same steps as completion: broadcast state 6, free the running slot, vibrate
        // for longer, then show the error notification; the service is not started here.
        @Override public void onTaskFailed(com.evnevan.downloadacceleratormanager.database.DownloadTask downloadInfo) {

            Intent intent = new Intent("com.evnevan.downloadacceleratormanager.utils.constant.update.service");
            intent.putExtra("state", 6);
            intent.putExtra("id", downloadInfo.getId());
            context.sendBroadcast(intent);
            for (int i = 0; i < mRunningTasks.size(); i++) {
                if (mRunningTasks.get(i).getDownloadInfo().getId() == downloadInfo.getId()) {
                    mRunningTasks.remove(i);
                    break;
                }
            }
            if (settings != null) {
                if (settings.isVibrationEnabled()) {
                    Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                    // Vibrate for 500 milliseconds
                    vibrator.vibrate(500);
                }
            }
            showNotification(4, downloadInfo);

        }
    };


    /**
     * Settings are injected first so takeNext and the callbacks can read them; the database is not
     * fetched here but in startDownloads or resumeDownloads.
     */
    public DownloadScheduler(Context context) {

        BrowserApp.getAppComponent().inject(this);
        this.context = context;

        taskQueue = new TaskQueue();
        // The scheduler thread, the download threads' callbacks and the service all use these.
        mRunningTasks = Collections.synchronizedList(new ArrayList<DownloadTask>());
        mPaused = Collections.synchronizedList(new ArrayList<DownloadTask>());
        mAdded = Collections.synchronizedList(new ArrayList<DownloadTask>());
        mWaitConnect = Collections.synchronizedList(new ArrayList<DownloadTask>());


        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationBuilder = new NotificationCompat.Builder(context);

    }

    /**
     * Writes the record's current state; while database is null the write is skipped, so state
     * changes made before startDownloads stay in memory only.
     */
    private void saveTask(com.evnevan.downloadacceleratormanager.database.DownloadTask downloadInfo) {
        if (database != null) {
            database.updateTask(downloadInfo);
        }
    }

    /**
     * Called by startDownloads. Records in states 3, 2 and 4 go straight into the queue in that
     * order, so records that run() had marked as started come first. State 5 records go to mPaused
     * and state 1 records to mAdded to wait for a resume; records in other states are not loaded.
     */
    private void initTasks() {
        LogUtils.logDebug(TAG, "checkUnCompleteTasks ");
        List<com.evnevan.downloadacceleratormanager.database.DownloadTask> taskList = database.getTasksByState(3);
        for (int i = 0; i < taskList.size(); i++) {

            DownloadTask downloadTask = new DownloadTask(context, taskList.get(i), database, taskListener);
            taskQueue.add(downloadTask);
        }
        List<com.evnevan.downloadacceleratormanager.database.DownloadTask> taskListRunning = database.getTasksByState(2);
        for (int i = 0; i < taskListRunning.size(); i++) {

            DownloadTask downloadTask = new DownloadTask(context, taskListRunning.get(i), database, taskListener);
            taskQueue.add(downloadTask);
        }
        List<com.evnevan.downloadacceleratormanager.database.DownloadTask> taskListError = database.getTasksByState(4);
        for (int i = 0; i < taskListError.size(); i++) {
            DownloadTask downloadTask = new DownloadTask(context, taskListError.get(i), database, taskListener);
            taskQueue.add(downloadTask);
        }

        List<com.evnevan.downloadacceleratormanager.database.DownloadTask> taskListPaused = database.getTasksByState(5);
        for (int i = 0; i < taskListPaused.size(); i++) {
            DownloadTask downloadTask = new DownloadTask(context, taskListPaused.get(i), database, taskListener);
            mPaused.add(downloadTask);
        }
        List<com.evnevan.downloadacceleratormanager.database.DownloadTask> taskListAdded = database.getTasksByState(1);
        for (int i = 0; i < taskListAdded.size(); i++) {
            DownloadTask downloadTask = new DownloadTask(context, taskListAdded.get(i), database, taskListener);
            mAdded.add(downloadTask);
        }


    }

    /**
     * Queues the task with this id only if its saved state is 0, storing state 2 first; an id in
     * any other state, or an unknown id, is ignored.
     */
    public void enqueueTask(int taskId) {
        List<com.evnevan.downloadacceleratormanager.database.DownloadTask> taskList = database.getTasksByState(0);
        for (int i = 0; i < taskList.size(); i++) {
            if (taskList.get(i).getId() == taskId) {
                taskList.get(i).setState(2);
                saveTask(taskList.get(i));
                DownloadTask downloadTask = new DownloadTask(context, taskList.get(i), database, taskListener);
                taskQueue.add(downloadTask);
            }
        }
    }


    /**
     * Shows or updates the notification of a download; the status selects the text and progress shown.
     */
    public void showNotification(int status, com.evnevan.downloadacceleratormanager.database.DownloadTask downloadInfo) {

        Intent mainIntent = new Intent(context, MainActivity.class);
        mainIntent.putExtra("id", downloadInfo.getId());
        // Every call uses request code 0 and the same target activity, so FLAG_UPDATE_CURRENT
        // reuses one PendingIntent and overwrites its id extra; the activity receives the id of
        // the most recently notified task.
        contentIntent = PendingIntent.getActivity(context, 0, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        String stateText = "";
        // The bar is always determinate with a maximum of 100; only progress varies by status, and
        // it stays 0 for status 0, status 2 and the default.
        int max = 100, progress = 0;
        boolean indeterminate = false;
        switch (status) {
            case 0:
                // The percentage uses integer division: 2,500,000 of 10,000,000 gives 250,000,000
                // / 10,000,000 = 25. The 100L multiplier keeps the product in long arithmetic, so
                // sizes above about 21,474,836 do not overflow an int.
                stateText = downloadInfo.getCurrentSize() * 100L / downloadInfo.getSizeFormat() + "%  |  "
                        + DamStorage.formatSize(downloadInfo.getCurrentSize()) + "/" + DamStorage.formatSize(downloadInfo.getSizeFormat()) + "  |  "
                        + DamStorage.formatSpeed(downloadInfo.getSpeed()) + "  |  " + DamStorage.formatDuration(downloadInfo.getTimeRest());
                break;
            // Status 1, sent for progress, shows the same text as status 0 plus the bar; values
            // round down, so 99.9 percent shows as 99.
            case 1:
                stateText = downloadInfo.getCurrentSize() * 100L / downloadInfo.getSizeFormat() + "%  |  "
                        + DamStorage.formatSize(downloadInfo.getCurrentSize()) + "/" + DamStorage.formatSize(downloadInfo.getSizeFormat()) + "  |  "
                        + DamStorage.formatSpeed(downloadInfo.getSpeed()) + "  |  " + DamStorage.formatDuration(downloadInfo.getTimeRest());
                progress = (int) (downloadInfo.getCurrentSize() * 100L / downloadInfo.getSizeFormat());
                break;
            // Status 2, sent for a pause, shows only the text with an empty bar.
            case 2:
                stateText = context.getResources().getString(R.string.msg_paused);
                break;
            // While waiting for a network, the bar keeps the last reached percentage.
            case 3:
                stateText = context.getResources().getString(R.string.adapter_queue_message_wait_connect);
                progress = (int) (downloadInfo.getCurrentSize() * 100L / downloadInfo.getSizeFormat());
                break;
            case 4:
                progress = (int) (downloadInfo.getCurrentSize() * 100L / downloadInfo.getSizeFormat());
                stateText = context.getResources().getString(R.string.title_error);
                break;
            // A completed task fills the bar whatever the sizes are.
            case 5:
                stateText = context.getResources().getString(R.string.msg_completed);
                progress = 100;
                break;
            // Unknown status codes fall back to the status 0 text.
            default:
                stateText = downloadInfo.getCurrentSize() * 100L / downloadInfo.getSizeFormat() + "%  |  "
                        + DamStorage.formatSize(downloadInfo.getCurrentSize()) + "/" + DamStorage.formatSize(downloadInfo.getSizeFormat()) + "  |  "
                        + DamStorage.formatSpeed(downloadInfo.getSpeed()) + "  |  " + DamStorage.formatDuration(downloadInfo.getTimeRest());
                break;
        }

        Notification notification = notificationBuilder
                .setContentTitle(downloadInfo.getName())
                .setContentText(stateText)
                .setSmallIcon(R.drawable.arrow_down_bold_circle_outline)
                .setContentIntent(contentIntent)
                .setProgress(max, progress, indeterminate)
                .build();


        // Using the task id as the notification id gives each task one notification, which every
        // later call replaces, including the completion and failure calls.
        notificationManager.notify(downloadInfo.getId(), notification);
    }


    public boolean isRunning() {
        return running;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Saves a queued task in state 1 (the queue button stores it so, the Wi-Fi warning's choices in
     * state 0) and keeps it in mAdded. It is not queued until resumeTask or resumeAllTasks.
     */
    public void addPendingTask(int taskId) {
        // Only records saved in state 8 are matched; an id in any other state is left untouched.
        List<com.evnevan.downloadacceleratormanager.database.DownloadTask> taskList = database.getTasksByState(8);
        for (int i = 0; i < taskList.size(); i++) {
            if (taskList.get(i).getId() == taskId) {
                taskList.get(i).setState(1);
                saveTask(taskList.get(i));
                DownloadTask downloadTask = new DownloadTask(context, taskList.get(i), database, taskListener);
                mAdded.add(downloadTask);
            }
        }
    }

    /**
     * Loads the unfinished tasks from the database and starts the scheduler thread.
     */
    public void startDownloads() {
        running = true;

        // The database comes from the application object and must be set before initTasks reads
        // it.
        if (getContext().getApplicationContext() instanceof BrowserApp) {
            final BrowserApp app = (BrowserApp) getContext().getApplicationContext();
            database = app.getDownloadManager();
        }

        initTasks();
        // Thread.start may be called only once per instance, so startDownloads and resumeDownloads
        // together can be used once per scheduler; a second call throws
        // IllegalThreadStateException.
        start();
    }


    /**
     * Only a task currently in mRunningTasks can be paused; a queued task not yet started, or an
     * unknown id, is left as it is. A fresh DownloadTask over the same record replaces the
     * cancelled one in mPaused, and no state is saved here.
     */
    public void pauseTask(int taskId) {
        for (int i = 0; i < mRunningTasks.size(); i++) {
            DownloadTask downloadTaskOld = mRunningTasks.get(i);
            if (downloadTaskOld.getDownloadInfo().getId() == taskId) {
                LogUtils.logDebug(TAG, "pauseTask" + taskId);
                downloadTaskOld.onCancelled();
                mRunningTasks.remove(i);
                mPaused.add(new DownloadTask(context, downloadTaskOld.getDownloadInfo(), database, taskListener));
                break;
            }
        }
    }

    /**
     * Does the same as startDownloads but loads with reloadTasks, which queues every unfinished
     * record, paused and added ones included, instead of holding some back.
     */
    public void resumeDownloads() {

        running = true;

        if (getContext().getApplicationContext() instanceof BrowserApp) {
            final BrowserApp app = (BrowserApp) getContext().getApplicationContext();
            database = app.getDownloadManager();
        }

        reloadTasks();
        start();
    }

    /**
     * Looks in mPaused, then in mAdded, and queues the first match after saving state 2, reusing
     * that list's DownloadTask. If neither list holds the id, it reads the record from the
     * database and queues a new task unless the record is in state 3, the state run() stores for
     * tasks it has started.
     */
    public void resumeTask(int taskId) {

        for (int i = 0; i < mPaused.size(); i++) {
            DownloadTask downloadTask = mPaused.get(i);
            if (downloadTask.getDownloadInfo().getId() == taskId) {
                com.evnevan.downloadacceleratormanager.database.DownloadTask downloadInfo = downloadTask.getDownloadInfo();
                downloadInfo.setState(2);
                saveTask(downloadInfo);
                taskQueue.add(downloadTask);
                mPaused.remove(i);
                LogUtils.logDebug(TAG, "resumeTask mPaused" + taskId);
                return;
            }
        }

        for (int i = 0; i < mAdded.size(); i++) {
            DownloadTask downloadTask = mAdded.get(i);
            if (downloadTask.getDownloadInfo().getId() == taskId) {
                com.evnevan.downloadacceleratormanager.database.DownloadTask downloadInfo = downloadTask.getDownloadInfo();
                downloadInfo.setState(2);
                saveTask(downloadInfo);
                taskQueue.add(downloadTask);
                mAdded.remove(i);
                LogUtils.logDebug(TAG, "resumeTask mAdded" + taskId);
                return;
            }
        }

        com.evnevan.downloadacceleratormanager.database.DownloadTask downloadInfo = database.getTaskById(taskId);
        if (downloadInfo.getState() != 3) {
            downloadInfo.setState(2);
            saveTask(downloadInfo);
            DownloadTask downloadTask = new DownloadTask(context, downloadInfo, database, taskListener);
            taskQueue.add(downloadTask);
        }
    }

    /**
     * Queues records in states 3, 2, 1, 4, 6 and 5, in that order, and leaves mPaused and mAdded
     * untouched; each call builds new tasks, so a second call queues the same records again.
     */
    public void reloadTasks() {
        LogUtils.logDebug(TAG, "checkUnCompleteTasks ");
        List<com.evnevan.downloadacceleratormanager.database.DownloadTask> taskList = database.getTasksByState(3);
        for (int i = 0; i < taskList.size(); i++) {

            DownloadTask downloadTask = new DownloadTask(context, taskList.get(i), database, taskListener);
            taskQueue.add(downloadTask);
        }
        List<com.evnevan.downloadacceleratormanager.database.DownloadTask> taskListRunning = database.getTasksByState(2);
        for (int i = 0; i < taskListRunning.size(); i++) {

            DownloadTask downloadTask = new DownloadTask(context, taskListRunning.get(i), database, taskListener);
            taskQueue.add(downloadTask);
        }
        List<com.evnevan.downloadacceleratormanager.database.DownloadTask> taskListPending = database.getTasksByState(1);
        for (int i = 0; i < taskListPending.size(); i++) {

            DownloadTask downloadTask = new DownloadTask(context, taskListPending.get(i), database, taskListener);
            taskQueue.add(downloadTask);
        }
        List<com.evnevan.downloadacceleratormanager.database.DownloadTask> taskListError = database.getTasksByState(4);
        for (int i = 0; i < taskListError.size(); i++) {
            DownloadTask downloadTask = new DownloadTask(context, taskListError.get(i), database, taskListener);
            taskQueue.add(downloadTask);
        }
        List<com.evnevan.downloadacceleratormanager.database.DownloadTask> taskListFailed = database.getTasksByState(6);
        for (int i = 0; i < taskListFailed.size(); i++) {
            DownloadTask downloadTask = new DownloadTask(context, taskListFailed.get(i), database, taskListener);
            taskQueue.add(downloadTask);
        }
        List<com.evnevan.downloadacceleratormanager.database.DownloadTask> taskListPaused = database.getTasksByState(5);
        for (int i = 0; i < taskListPaused.size(); i++) {
            DownloadTask downloadTask = new DownloadTask(context, taskListPaused.get(i), database, taskListener);
            taskQueue.add(downloadTask);
        }
    }

    /**
     * Cancels every running task and moves a fresh copy of each to mPaused; clearing after the
     * loop, instead of removing inside it, keeps the indexes valid.
     */
    public void pauseAllTasks() {
        for (int i = 0; i < mRunningTasks.size(); i++) {
            DownloadTask downloadTaskOld = mRunningTasks.get(i);
            downloadTaskOld.onCancelled();
            mPaused.add(new DownloadTask(context, downloadTaskOld.getDownloadInfo(), database, taskListener));
        }
        mRunningTasks.clear();
    }

    /**
     * Moves paused, added and network-waiting tasks into the queue in that order, saving state 2
     * for each, then empties all three lists.
     */
    public void resumeAllTasks() {
        LogUtils.logDebug(TAG, "mTaskQueue " + taskQueue.size());

        for (int i = 0; i < mPaused.size(); i++) {
            DownloadTask downloadTask = mPaused.get(i);
            com.evnevan.downloadacceleratormanager.database.DownloadTask downloadInfo = downloadTask.getDownloadInfo();
            downloadInfo.setState(2);
            saveTask(downloadInfo);
            taskQueue.add(mPaused.get(i));
            LogUtils.logDebug(TAG, "resumeAllTask mPaused" + downloadInfo.getId());
        }
        mPaused.clear();
        for (int i = 0; i < mAdded.size(); i++) {
            DownloadTask downloadTask = mAdded.get(i);
            com.evnevan.downloadacceleratormanager.database.DownloadTask downloadInfo = downloadTask.getDownloadInfo();
            downloadInfo.setState(2);
            saveTask(downloadInfo);
            taskQueue.add(mAdded.get(i));
            LogUtils.logDebug(TAG, "resumeAllTask mAdded" + downloadInfo.getId());
        }
        mAdded.clear();

        for (int i = 0; i < mWaitConnect.size(); i++) {
            DownloadTask downloadTask = mWaitConnect.get(i);
            com.evnevan.downloadacceleratormanager.database.DownloadTask downloadInfo = downloadTask.getDownloadInfo();
            downloadInfo.setState(2);
            saveTask(downloadInfo);
            taskQueue.add(mWaitConnect.get(i));
            LogUtils.logDebug(TAG, "resumeAllTask mWaitConnect" + downloadInfo.getId());
        }
        mWaitConnect.clear();

    }


    /**
     * Main loop for adding download tasks.
     */
    @Override public void run() {
        // The thread was created without a Runnable, so super.run() has no effect.
        super.run();
        while (running) {
            // Retrieves next task to execute

            DownloadTask downloadTask = taskQueue.takeNext();
            // takeNext blocks until a slot is free and a task is queued; the state 3 save and the
            // add to mRunningTasks come before execution, so the next takeNext already counts this
            // task.
            downloadTask.getDownloadInfo().setState(3);
            saveTask(downloadTask.getDownloadInfo());
            mRunningTasks.add(downloadTask);

            LogUtils.logDebug(TAG, "thread state: " + downloadTask.getStatus());
            // A task whose status is already RUNNING is not executed a second time.
            if (!downloadTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
                // Execute task
                downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    /**
     * A queue that returns next task.
     */
    private class TaskQueue {
        /**
         * Unbounded and lock-free, so add can be called from any thread while run() polls.
         */
        private Queue<DownloadTask> queue;

        TaskQueue() {
            queue = new ConcurrentLinkedQueue<>();
        }

        /**
         * Returns next task on queue, waiting until fewer tasks than allowed are running.
         */
        DownloadTask takeNext() {
            DownloadTask downloadTask;
            if (settings != null) {
                // The limit is read once per call, not on each pass of the loop below.
                maxConcurrentTasks = settings.getMaxConcurrentDownloads();
            }

            while (true) {
                // Takes a task only while fewer tasks run than allowed. For example, with a limit
                // of 2 and two tasks running, it keeps sleeping even though tasks are queued,
                // until a callback or a pause removes one.
                if (mRunningTasks.size() < maxConcurrentTasks) {
                    downloadTask = queue.poll();
                    if (downloadTask != null) {
                        // poll already took the head; this drops one more element equal to it, if
                        // any, so a task queued twice is handed out once.
                        taskQueue.remove(downloadTask);
                        return downloadTask;
                    }
                }
                // Checks again every second; an interrupt is only printed and does not end the
                // wait.
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }


        }

        /**
         * Add new item to queue.
         */
        void add(DownloadTask downloadTask) {
            // offer on an unbounded queue always accepts, and a task added twice is queued twice.
            queue.offer(downloadTask);
        }

        /**
         * Read only by resumeAllTasks for its debug log.
         */
        public int size() {
            return queue.size();
        }

        public boolean remove(DownloadTask downloadTask) {
            return queue.remove(downloadTask);
        }
    }

}
