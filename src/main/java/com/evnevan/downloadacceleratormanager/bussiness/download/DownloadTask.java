/*
 * Downloads one stored task into a local file on an AsyncTask worker thread, either by splitting
 * it across range threads when the task is resumable or by one thread for the whole file
 * otherwise. doInBackground hands off to runDownload, which runs doDownload and turns any thrown
 * error into a saved failure. doDownload polls the worker threads' byte counts into count0, count1
 * and count2, and calls updateProgress(false) on each pass. updateProgress recomputes the percent
 * and lets updateSpeed publish speed and time left to the listener at most every 500 ms. A last
 * updateProgress(true) picks the final state, saves the record and reports it. The volatile
 * interrupt flag, set in onCancelled, is what the polling loops check to stop.
 */
package com.evnevan.downloadacceleratormanager.bussiness.download;

import android.content.Context;
import android.os.AsyncTask;

import com.evnevan.downloadacceleratormanager.file.FileHandleFactory;
import com.evnevan.downloadacceleratormanager.file.SeekableWriter;
import com.evnevan.downloadacceleratormanager.file.WriterFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

class DownloadTask extends AsyncTask<Void, Void, Void> {

    private static final String TAG = DownloadTask.class.getSimpleName();


    // recent sample ticks and sizes used to smooth the speed estimate
    private long mark_1, mark_2, mark_3, mark_4, mark_5, mark_6, mark_7, mark_8, mark_9, mark_10;
    /**
     * Index 1 holds the newest sample; updateSpeed shifts each older value down one place before
     * storing the new one. mark_n holds tick times in milliseconds and bMark_n holds byte totals.
     */
    private long bMark_1, bMark_2, bMark_3, bMark_4, bMark_5, bMark_6, bMark_7, bMark_8, bMark_9, bMark_10;

    /**
     * Recomputed on every updateProgress call as count0 + count1 + count2, and read by
     * updateSpeed.
     */
    private long currentSize = 0;        //how many bytes downloaded

    /**
     * Written by onCancelled and read by doDownload's polling loops and by updateProgress;
     * volatile makes a write from another thread visible to the download thread.
     */
    private volatile boolean interrupt = false;     //is task interrupted

    /**
     * Bytes per millisecond as computed by updateSpeed; it stays 0 until the first accepted
     * sample.
     */
    private int speed = 0;
    /**
     * Time in milliseconds of the last accepted speed sample; it starts at construction time.
     */
    private long lastTick;

    /**
     * The stored record. It is updated in place, handed to every listener callback and saved at
     * the end.
     */
    private com.evnevan.downloadacceleratormanager.database.DownloadTask downloadInfo;

    /**
     * Target file handle built in the constructor; doDownload fails the task when it is null.
     */
    private com.evnevan.downloadacceleratormanager.file.FileHandle randomFile;
    private com.evnevan.downloadacceleratormanager.bussiness.DownloadCallback mListener;

    /**
     * Supplies the chunk list in doDownload and receives the final save.
     */
    private com.evnevan.downloadacceleratormanager.storage.DownloadDatabase repository;


    /**
     * Estimated seconds left, from updateSpeed.
     */
    private int timeRest;
    /**
     * Kept in milliseconds here but stored on the record in seconds; the resumable path seeds it
     * from the stored seconds.
     */
    private int totaltimeSpent = 0;
    private Context context;
    /**
     * Number of samples in the speed window. doDownload resets it to 0, cases 0 to 8 raise it by
     * one, and case 9 leaves it at 9, so the window holds at most ten samples.
     */
    private int funcCount;


    /**
     * Persists the record through the repository; with no repository only the log line is written.
     */
    private void saveTask(com.evnevan.downloadacceleratormanager.database.DownloadTask downloadTask) {
        com.evnevan.downloadacceleratormanager.util.LogUtils.logDebug(TAG, "save task :" + downloadTask.toString());
        if (null != repository) {
            repository.updateTask(downloadTask);
        }
    }


    /**
     * Update the downloaded size and speed; when ended, set the final state
     * and save the task to the database
     */

    private void updateProgress(boolean ended) {
        // Bytes from earlier runs (count0), plus bytes of threads still in the polling list
        // (count1), plus bytes of threads removed after finishing (count2).
        currentSize = count2 + count1 + count0;
        // The float math avoids overflowing the long multiply and truncates the result; for
        // example 250 of 1000 bytes gives 25.
        downloadInfo.setPercent((int) ((currentSize * 100.0f) / downloadInfo.getSizeFormat()));

        updateSpeed();
        //update final info Task
        if (ended) {
            // An interrupt wins over everything else: the task is saved as paused (5) even if
            // every byte has arrived.
            if (interrupt) {
                downloadInfo.setState(5);
                com.evnevan.downloadacceleratormanager.util.LogUtils.logDebug(TAG, "update last interrupt");
                mListener.onTaskPaused(downloadInfo);
            } else {
                // Compares the size doDownload stored just before this final call with the total
                // size; for example 1000 of 1000 gives completed (7).
                if (downloadInfo.getCurrentSize() == downloadInfo.getSizeFormat()) {
                    com.evnevan.downloadacceleratormanager.util.LogUtils.logDebug(TAG, "update last COMPLETED");
                    downloadInfo.setState(7);
                    mListener.onTaskCompleted(downloadInfo);
                } else {
                    // A shortfall while no network is available is treated as waiting (4) rather
                    // than as an error (6).
                    if (!com.evnevan.downloadacceleratormanager.util2.GeneralUtils.isNetworkAvailable(context)) {
                        com.evnevan.downloadacceleratormanager.util.LogUtils.logDebug(TAG, "update last WAITING_CONNECTED");
                        downloadInfo.setState(4);
                        mListener.onTaskWaitingForNetwork(downloadInfo);
                    } else {
                        com.evnevan.downloadacceleratormanager.util.LogUtils.logDebug(TAG, "update last ERROR");
                        downloadInfo.setState(6);
                        mListener.onTaskFailed(downloadInfo);
                    }
                }
            }

            com.evnevan.downloadacceleratormanager.util.LogUtils.logDebug(TAG, "update lastnetworkSpeed byte/s= " + speed + "time_left" + timeRest + " size_format download: " + currentSize);
            // Only the final call saves; progress calls reach the listener through updateSpeed but
            // are not persisted.
            saveTask(downloadInfo);
        }
    }


    /**
     * Do the file download real action
     */

    private long count0;         // bytes already downloaded in the chunks before this run
    /**
     * count1 is rebuilt from zero on each polling pass, while count2 only grows as finished
     * threads leave the list.
     */
    private long count1, count2; // bytes of the running threads, bytes of the finished threads


    /**
     * Checks free storage, then runs either the resumable multi-thread path or the single-thread
     * path. It stores the final size and ends with updateProgress(true), which picks the state.
     */
    private void doDownload() throws com.evnevan.downloadacceleratormanager.exception.DownloadErrorException, FileNotFoundException {
        // In the resumable path this list must hold at least getChunks() entries, because it is
        // indexed up to that count.
        List<com.evnevan.downloadacceleratormanager.database.DownloadChunk> downloadChunks = repository.getChunksForTask(downloadInfo.getId());
        long remain = com.evnevan.downloadacceleratormanager.util.DamStorage.getAvailableBytes();
        // Fails when the bytes still missing from the file exceed free storage. For example, a 100
        // MB total with 40 MB already on file needs 60 MB, so 50 MB free throws.
        if ((randomFile == null) || ((downloadInfo.getSizeFormat() - randomFile.getLength()) > remain)) {
            throw new com.evnevan.downloadacceleratormanager.exception.DownloadErrorException("sdcard not enough");
        }
        // Restarts the speed window for this run, so samples from an earlier run are not reused.
        funcCount = 0;

        if (downloadInfo.isResumable()) {
            List<RangeDownloadThread> threads = new ArrayList<RangeDownloadThread>();
            // Converts the stored seconds to milliseconds, because updateSpeed adds milliseconds
            // and divides by 1000 when storing.
            totaltimeSpent = downloadInfo.getTotalTimeSpended() * 1000;

            // One slot per chunk, but only unfinished chunks get a writer.
            SeekableWriter[] writers = new SeekableWriter[(int) downloadInfo.getChunks()];

            // First of all, download chunks
            int count = 0;
            int i = 0;
            for (i = 0; i < downloadInfo.getChunks(); ++i) {
                // Every chunk's saved size goes into count0, finished or not, so bytes already
                // written count toward progress.
                count0 += downloadChunks.get(i).getCurrentSize();  // how much we downloaded exactly
                // A chunk is unfinished when its saved size is below end minus begin. For example,
                // begin 0, end 1000 and 400 saved gives a new thread.
                if ((downloadChunks.get(i).getEnd() - downloadChunks.get(i).getBegin()) > downloadChunks.get(i).getCurrentSize()) {
                    writers[i] = WriterFactory.createWriter(randomFile, "rw", context, downloadInfo.getUri());
                    RangeDownloadThread t = new RangeDownloadThread(downloadInfo, downloadChunks.get(i), writers[i], repository);
                    threads.add(t);

                    // Only the first getNumberThread() unfinished chunks start now; the rest wait
                    // in the list. For example, 5 unfinished chunks with a limit of 3 start
                    // threads 0 to 2.
                    if (count < downloadInfo.getNumberThread()) {
                        t.start();
                    }
                    ++count;
                }
            }
            // count download threads are active now
            count = (count > downloadInfo.getNumberThread()) ? downloadInfo.getNumberThread() : count;
            boolean flag = true;

            // Each pass sums the bytes of the first count threads into count1. It repeats while
            // any of them is alive or a queued thread was just started.
            while (flag) {
                count1 = 0;
                flag = false;
                for (i = 0; i < count; ++i) {
                    RangeDownloadThread t = threads.get(i);
                    if (t == null) break;
                    // check if download completed change download flag
                    // update completed so far; read after the alive check, so the bytes of a
                    // thread that has just ended are all counted
                    boolean alive = t.isAlive();
                    count1 += t.getDownloadedBytes();
                    // A finished thread with nothing queued behind it stays in the list, so its
                    // bytes keep being summed into count1 on later passes.
                    if (alive) {
                        flag = true;
                    } else // this chunk downloaded completely
                    {
                        // If a download thread has finished, start a new one to
                        // handle a part of the rest part
                        if (threads.size() > count) {
                            // Start a new thread to download the rest part

                            count2 += threads.get(i).getDownloadedBytes();
                            // Moves the finished thread's bytes from count1 to count2 so they
                            // still count after it leaves the list.
                            count1 -= threads.get(i).getDownloadedBytes();
                            // remove the downloaded thread store the new one
                            threads.remove(i);

                            // After the removal, the first queued thread has shifted into index
                            // count - 1 and is started there. For example, with count 3 and list
                            // [A,B,C,D], A finishing gives [B,C,D] and starts D.
                            threads.get(count - 1).start();
                            flag = true;
                        }
                    }
                }

                // refresh progress and speed
                updateProgress(false);

                // stop all running threads when interrupted
                if (interrupt) {
                    // Flags each running slot to stop; clearing flag ends the loop without waiting
                    // for the threads to finish.
                    for (i = 0; i < count; ++i) {
                        threads.get(i).setInterrupted(true);
                    }
                    flag = false;
                }
            }
            // Stores the final total so updateProgress(true) can compare it with the full size.
            downloadInfo.setCurrentSize(count2 + count1 + count0);
        } else {
            // download integral
            if (!downloadChunks.isEmpty()) {
                // Whole-file path: only the first chunk is used, and count0 stays 0.
                SeekableWriter writer = WriterFactory.createWriter(randomFile, "rw", context, downloadInfo.getUri());
                ChunkDownloadThread t = new ChunkDownloadThread(downloadInfo, downloadChunks.get(0), writer);
                t.start();
                count1 = 0;
                // Polls the thread's byte count until it ends or the task is interrupted.
                while (t.isAlive() && (!interrupt)) {
                    
                    count1 = t.getDownloadedBytes();
                    updateProgress(false);
                }
                
                if (interrupt) {
                    t.setInterrupted(true);
                }

                
                // The final size here is the thread's own count alone.
                downloadInfo.setCurrentSize(t.getDownloadedBytes());
            }
        }

        // Runs for both paths, including a whole-file task with no chunks, so a final state is
        // always chosen.
        updateProgress(true);
    }

  
    /**
     * Byte total at the last accepted sample; it starts at 0.
     */
    private long lastSize;
    /**
     * Measures speed against the oldest of up to ten recorded samples, which smooths short bursts,
     * then pushes the newest sample to the listener.
     */
    private void updateSpeed() {
        long nowtime = System.currentTimeMillis();
        // Accepts a sample only after more than 500 ms and with new bytes. While the total only
        // grows, this keeps both divisors below positive.
        boolean needUpdate = ((nowtime - lastTick) > 500) && ((currentSize - lastSize) > 0);

        if (needUpdate) {
            // reference sample the speed is measured from: the oldest of up to ten recorded samples
            long refSize;
            long refTick;

            // Cases 0 to 8 grow the window by one sample each. Case 9 shifts the oldest sample
            // out, and default measures from the last sample alone.
            switch (funcCount) {
                // On the first sample the reference is the construction time and 0 bytes, or
                // whatever lastTick and lastSize hold.
                case 0:
                    bMark_1 = lastSize;
                    refSize = bMark_1;
                    mark_1 = lastTick;
                    refTick = mark_1;
                    funcCount++;
                    break;

                case 1:
                    bMark_2 = bMark_1;
                    bMark_1 = lastSize;
                    mark_2 = mark_1;
                    mark_1 = lastTick;
                    refSize = bMark_2;
                    refTick = mark_2;
                    funcCount++;
                    break;

                case 2:
                    bMark_3 = bMark_2;
                    bMark_2 = bMark_1;
                    bMark_1 = lastSize;
                    mark_3 = mark_2;
                    mark_2 = mark_1;
                    mark_1 = lastTick;
                    refSize = bMark_3;
                    refTick = mark_3;
                    funcCount++;
                    break;

                case 3:
                    bMark_4 = bMark_3;
                    bMark_3 = bMark_2;
                    bMark_2 = bMark_1;
                    bMark_1 = lastSize;
                    mark_4 = mark_3;
                    mark_3 = mark_2;
                    mark_2 = mark_1;
                    mark_1 = lastTick;
                    refSize = bMark_4;
                    refTick = mark_4;
                    funcCount++;
                    break;

                case 4:
                    bMark_5 = bMark_4;
                    bMark_4 = bMark_3;
                    bMark_3 = bMark_2;
                    bMark_2 = bMark_1;
                    bMark_1 = lastSize;
                    mark_5 = mark_4;
                    mark_4 = mark_3;
                    mark_3 = mark_2;
                    mark_2 = mark_1;
                    mark_1 = lastTick;
                    refSize = bMark_5;
                    refTick = mark_5;
                    funcCount++;
                    break;

                case 5:
                    bMark_6 = bMark_5;
                    bMark_5 = bMark_4;
                    bMark_4 = bMark_3;
                    bMark_3 = bMark_2;
                    bMark_2 = bMark_1;
                    bMark_1 = lastSize;
                    mark_6 = mark_5;
                    mark_5 = mark_4;
                    mark_4 = mark_3;
                    mark_3 = mark_2;
                    mark_2 = mark_1;
                    mark_1 = lastTick;
                    refSize = bMark_6;
                    refTick = mark_6;
                    funcCount++;
                    break;

                case 6:
                    bMark_7 = bMark_6;
                    bMark_6 = bMark_5;
                    bMark_5 = bMark_4;
                    bMark_4 = bMark_3;
                    bMark_3 = bMark_2;
                    bMark_2 = bMark_1;
                    bMark_1 = lastSize;
                    mark_7 = mark_6;
                    mark_6 = mark_5;
                    mark_5 = mark_4;
                    mark_4 = mark_3;
                    mark_3 = mark_2;
                    mark_2 = mark_1;
                    mark_1 = lastTick;
                    refSize = bMark_7;
                    refTick = mark_7;
                    funcCount++;
                    break;

                case 7:
                    bMark_8 = bMark_7;
                    bMark_7 = bMark_6;
                    bMark_6 = bMark_5;
                    bMark_5 = bMark_4;
                    bMark_4 = bMark_3;
                    bMark_3 = bMark_2;
                    bMark_2 = bMark_1;
                    bMark_1 = lastSize;
                    mark_8 = mark_7;
                    mark_7 = mark_6;
                    mark_6 = mark_5;
                    mark_5 = mark_4;
                    mark_4 = mark_3;
                    mark_3 = mark_2;
                    mark_2 = mark_1;
                    mark_1 = lastTick;
                    refSize = bMark_8;
                    refTick = mark_8;
                    funcCount++;
                    break;

                case 8:
                    bMark_9 = bMark_8;
                    bMark_8 = bMark_7;
                    bMark_7 = bMark_6;
                    bMark_6 = bMark_5;
                    bMark_5 = bMark_4;
                    bMark_4 = bMark_3;
                    bMark_3 = bMark_2;
                    bMark_2 = bMark_1;
                    bMark_1 = lastSize;
                    refSize = bMark_9;
                    mark_9 = mark_8;
                    mark_8 = mark_7;
                    mark_7 = mark_6;
                    mark_6 = mark_5;
                    mark_5 = mark_4;
                    mark_4 = mark_3;
                    mark_3 = mark_2;
                    mark_2 = mark_1;
                    mark_1 = lastTick;
                    refTick = mark_9;
                    funcCount++;
                    break;

                case 9:
                    bMark_10 = bMark_9;
                    bMark_9 = bMark_8;
                    bMark_8 = bMark_7;
                    bMark_7 = bMark_6;
                    bMark_6 = bMark_5;
                    bMark_5 = bMark_4;
                    bMark_4 = bMark_3;
                    bMark_3 = bMark_2;
                    bMark_2 = bMark_1;
                    bMark_1 = lastSize;
                    mark_10 = mark_9;
                    mark_9 = mark_8;
                    mark_8 = mark_7;
                    mark_7 = mark_6;
                    mark_6 = mark_5;
                    mark_5 = mark_4;
                    mark_4 = mark_3;
                    mark_3 = mark_2;
                    mark_2 = mark_1;
                    mark_1 = lastTick;
                    refSize = bMark_10;
                    refTick = mark_10;
                    // No increment here, so every later sample lands in case 9 and the window
                    // stays ten samples deep.
                    break;

                default:
                    refSize = lastSize;
                    refTick = lastTick;
                    break;

            }
            // how many bytes downloaded per millisecond
            speed = (int) ((currentSize - refSize) / (nowtime - refTick));
            // rest download task seconds
            timeRest = (int) (((nowtime - refTick) * (downloadInfo.getSizeFormat() - currentSize)) / (currentSize - refSize) / 1000);
            // Adds only the gap since the last accepted sample, so time between samples that did
            // not pass the check is counted at the next accepted one.
            totaltimeSpent += (nowtime - lastTick);
            // These two values become the newest entry pushed into the window on the next sample.
            lastTick = nowtime;
            lastSize = currentSize;
            downloadInfo.setCurrentSize(currentSize);
            downloadInfo.setTimeRest(timeRest);
            downloadInfo.setSpeed(speed);
            // Stored in whole seconds; the millisecond remainder stays in the field.
            downloadInfo.setTotalTimeSpended(totaltimeSpent / 1000);
            mListener.onTaskProgress(downloadInfo);
        }
    }

    DownloadTask(Context context, com.evnevan.downloadacceleratormanager.database.DownloadTask downloadInfo, com.evnevan.downloadacceleratormanager.storage.DownloadDatabase repository, com.evnevan.downloadacceleratormanager.bussiness.DownloadCallback listener) {
        // The first speed sample measures from construction time.
        this.lastTick = System.currentTimeMillis();
        this.interrupt = false;
        this.totaltimeSpent = 0;
        this.downloadInfo = downloadInfo;
        this.context = context;
        this.mListener = listener;
        this.repository = repository;

        // The file under saveAddress named by getName(); doDownload treats a null handle as a
        // failure.
        randomFile = FileHandleFactory.createFileHandle(new File(downloadInfo.getSaveAddress(), downloadInfo.getName()), downloadInfo.getUri());
    }

    
    public com.evnevan.downloadacceleratormanager.database.DownloadTask getDownloadInfo() {
        return downloadInfo;
    }

    /**
     * If doDownload throws, the failure is logged and the task is saved and reported as failed.
     */
    protected Void runDownload(Void... params) {
        // The FileNotFoundException from doDownload is caught here as an IOException.
        try {

            doDownload();
        } catch (IOException e) {
            com.evnevan.downloadacceleratormanager.util.LogUtils.logErrorWithException(TAG, "IOException", e);
            fail();
        }
        catch (com.evnevan.downloadacceleratormanager.exception.DownloadErrorException e) {

            com.evnevan.downloadacceleratormanager.util.LogUtils.logErrorWithException(TAG, "NoMemoryException", e);
            // Both catch paths end the same way, with state 6, a save and onTaskFailed.
            fail();
        }

        return null;
    }

    /**
     * Uses the same error state (6) as updateProgress, but saves before telling the listener.
     */
    private void fail() {
        downloadInfo.setState(6);
        saveTask(downloadInfo);
        mListener.onTaskFailed(downloadInfo);
    }

    protected void onDownloadFinished(Void result) {
        // The wrapper still reaches AsyncTask's own onPostExecute through super.
        super.onPostExecute(result);
        com.evnevan.downloadacceleratormanager.util.LogUtils.logDebug("download done", "ok");
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Runs on AsyncTask's worker thread, so the whole download and all listener calls from
        // doDownload happen off the UI thread.
        return this.runDownload(params);

    }

    

    @Override
    protected void onPostExecute(Void result) {
        // Runs on the UI thread after doInBackground returns.
        this.onDownloadFinished(result);
    }

    @Override
    protected void onPreExecute() { // runs on the UI thread
        com.evnevan.downloadacceleratormanager.util.LogUtils.logDebug("download onPreExecute", "ok");
    }

    @Override
    public void onCancelled() {
        super.onCancelled();
        // Sets the flag that doDownload's loops and updateProgress check.
        interrupt = true;
    }
}
