/*
 * Creates and stores a new download inside its constructor: it fills a DownloadTask from the
 * arguments, splits it into chunk rows and passes the new task id to the MessageCallback. The
 * database comes from the application object when that object is a BrowserApp, and stays null
 * otherwise. splitTask decides how many chunks to use, inserts the task to get its row id, and
 * then inserts chunks that step through the size in 1 MiB blocks, with the last one running to the
 * end.
 */
package com.evnevan.downloadacceleratormanager.storage;

import android.content.Context;

import com.evnevan.downloadacceleratormanager.database.DownloadChunk;
import com.evnevan.downloadacceleratormanager.database.DownloadTask;
import com.evnevan.downloadacceleratormanager.lightning.app.BrowserApp;
import com.evnevan.downloadacceleratormanager.link.MessageCallback;
import com.evnevan.downloadacceleratormanager.util.LogUtils;
import com.evnevan.downloadacceleratormanager.util2.GeneralUtils;

public class DownloadTaskCreator {
    DownloadTask task;
    DownloadDatabase database;
    private static final String tag = DownloadTaskCreator.class.getSimpleName();
    private Context context;
    /**
     * 1 MiB (1024 * 1024 bytes), the unit for both the chunk count and each chunk's begin offset.
     */
    private final long chunkSize = 1048576L;

    public DownloadTaskCreator(Context context, String url, long size, String saveAddress, String name, int typeFile, String extension, int numberThread, boolean resumable, int isDivide, int state, MessageCallback mc, String uri) {
        task = new DownloadTask();
        this.context = context;
        if (getContext().getApplicationContext() instanceof BrowserApp) {
            database = ((BrowserApp) getContext().getApplicationContext()).getDownloadManager();
        }


        // 0 is only a placeholder; splitTask replaces it with the id returned by insertTask.
        task.setId(0);
        task.setUrl(url);
        task.setSizeFormat(size);
        task.setSaveAddress(saveAddress);
        task.setName(name);
        task.setTypeFile(typeFile);
        task.setExtension(extension);
        task.setNumberThread(numberThread);
        task.setResumable(resumable);
        task.setIsDivide(isDivide);
        task.setState(state);
        task.setDate(GeneralUtils.getCurrentTimestamp());
        task.setUri(uri);
        // splitTask returns this same task object, now holding its row id, which is sent to the
        // callback as a decimal string.
        int id = splitTask(task).getId();
        LogUtils.logDebug("Tag", task.toString());
        mc.onMessage(id + "");
    }

    public Context getContext() {
        return context;
    }

    public DownloadTask splitTask(DownloadTask task) {

        // One chunk covering 0 to the full size is used when there are fewer than two threads,
        // splitting is turned off or the download cannot resume.
        if (task.getNumberThread() < 2 || task.getIsDivide() == 0 || !task.isResumable()) {
            task.setChunks(1);
            task.setId((int) database.insertTask(task));
            DownloadChunk chunk = new DownloadChunk();
            chunk.setBegin(0);
            chunk.setEnd(task.getSizeFormat());
            chunk.setCurrentSize(0);
            chunk.setTaskId(task.getId());
            database.insertChunk(chunk);
            return task;
        }
        /*CREATE NUMBER OF CHUNKS*/
        if (task.getSizeFormat() / chunkSize > task.getNumberThread()) {
            task.setChunks(task.getSizeFormat() / chunkSize);
        } else {
            // Otherwise chunks is 2*i for the largest i up to threads/2 where size exceeds 2*i - 1
            // MiB, so the last chunk begins inside the file. For example, 2.5 MiB with 8 threads
            // gives n = 4 and i = 1, so 2 chunks.
            int n = task.getNumberThread() / 2;
            task.setChunks(1);
            for (int i = 1; i <= n; i++) {
                if (task.getSizeFormat() > (2 * i - 1) * chunkSize) {
                    task.setChunks(2 * i);
                }
            }
        }
        // Only logs; the insertTask call below still runs on the null field.
        if (database == null) {
            LogUtils.logDebug(tag, "database=null");
        }
        task.setId((int) database.insertTask(task));
        for (int i = 0; i < task.getChunks(); i++) {

            DownloadChunk newChunk = new DownloadChunk();
            // i is an int multiplied by the long chunkSize, so the offset is computed as a long.
            newChunk.setBegin(i * chunkSize);
            newChunk.setTaskId(task.getId());
            // The other chunks end one byte before the next begins; in the 2.5 MiB case chunk 0
            // covers 0 to 1048575 and chunk 1 runs from 1048576 to the full size, 2621440.
            if (i == task.getChunks() - 1) {
                newChunk.setEnd(task.getSizeFormat());

            } else {
                newChunk.setEnd((i + 1) * chunkSize - 1);

            }
            database.insertChunk(newChunk);
        }
        return task;
    }
}
