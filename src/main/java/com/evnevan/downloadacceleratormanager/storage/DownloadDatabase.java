/*
 * SQLite storage for download tasks and their byte-range chunks, kept in a tasks table and a
 * chunks table linked by chunks.task_id. Each method fetches a readable or writable handle from
 * SQLiteOpenHelper and stores it in the public database field, which is therefore reassigned on
 * every call. Rows are written through each model's toContentValues and read back through
 * fillFromCursor. Most selects build their SQL by joining QuoteUtils.quote output into the query
 * string. DownloadTaskCreator inserts a task first and then its chunks, which carry the id
 * returned for the task.
 */
package com.evnevan.downloadacceleratormanager.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evnevan.downloadacceleratormanager.database.DownloadChunk;
import com.evnevan.downloadacceleratormanager.database.DownloadTask;
import com.evnevan.downloadacceleratormanager.util.LogUtils;
import com.evnevan.downloadacceleratormanager.util.QuoteUtils;
import com.evnevan.downloadacceleratormanager.util2.GeneralUtils;

import java.util.ArrayList;
import java.util.List;

public class DownloadDatabase extends SQLiteOpenHelper {
    private static final String tag = DownloadDatabase.class.getSimpleName();
    public SQLiteDatabase database;
    /**
     * Only onCreate runs this; changing columns here affects new installs alone, since onUpgrade
     * does nothing.
     */
    private final String createTasksSql = "CREATE TABLE IF NOT EXISTS tasks (id INTEGER PRIMARY KEY AUTOINCREMENT, name VARCHAR( 128 ) NOT NULL, size_format INTEGER, state INT( 3 ), url VARCHAR( 256 ), uri VARCHAR( 256 ), percent INT( 3 ), chunks INT( 2 ), resumable BOOLEAN, save_address VARCHAR( 256 ),type_file VARCHAR( 256 ),type_error VARCHAR( 256 ),date VARCHAR( 256 ),speed INTEGER,time_rest INTEGER,total_time_spended INTEGER,current_size INTEGER,number_thread INTEGER, is_divide INT(1), extension VARCHAR( 32 ) ); ";
    /**
     * task_id holds the id returned by insertTask; begin, end and currentSize are stored as
     * integers for each range.
     */
    private final String createChunksSql = "CREATE TABLE IF NOT EXISTS chunks (id INTEGER PRIMARY KEY AUTOINCREMENT, task_id INTEGER, begin INTEGER, currentSize INTEGER, end INTEGER  ); ";

    public DownloadDatabase(Context context) {
        // Version 1; raising it makes SQLiteOpenHelper call onUpgrade, which leaves the schema as
        // it is.
        super(context, "DoanloadManagerPro", null, 1);
    }

    /**
     * Deletes by row id; its only caller is deleteTask.
     */
    private void deleteChunk(long id) {
        database = this.getWritableDatabase();
        database.delete("chunks", "id = ?",
                new String[]{String.valueOf(id)});
    }

    long insertChunk(DownloadChunk chunk) {
        database = this.getWritableDatabase();
        // SQLiteDatabase.insert returns -1 when the row could not be written, and that value is
        // passed back unchanged.
        long id = database.insert("chunks", null, chunk.toContentValues());
        LogUtils.logDebug(tag, "add chunk :" + id);
        return id;
    }

    public long insertTask(DownloadTask task) {
        // Changes the caller's object as well as the stored row, so the task holds the same
        // timestamp after the call.
        task.setDate(GeneralUtils.getCurrentTimestamp());
        database = this.getWritableDatabase();
        LogUtils.logDebug(tag, "add task before:" + task.getId());
        // The task object's own id is not changed here; the caller stores the returned row id.
        long id = database.insert("tasks", null, task.toContentValues());
        LogUtils.logDebug(tag, "add task done:" + id);
        return id;
    }

    public List<DownloadTask> getUnfinishedTasks() {
        List<DownloadTask> downloadTasks = new ArrayList<>();
        database = this.getReadableDatabase();
        DownloadTask task;
        // Rows whose state is below 7 count as unfinished; i only holds that bound.
        int i = 7;

        String selectQuery = "SELECT * FROM tasks WHERE state<" + QuoteUtils.quote(i);
        Cursor c = database.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (c != null) {
            // On an empty result moveToFirst leaves the cursor after the last row, so the loop is
            // skipped and an empty list comes back.
            c.moveToFirst();
            while (!c.isAfterLast()) {
                task = new DownloadTask();
                task.fillFromCursor(c);
                downloadTasks.add(task);
                c.moveToNext();
            }
        }
        if (c != null) {
            c.close();
        }
        return downloadTasks;
    }

    public List<DownloadTask> getTasksByState(int state) {
        List<DownloadTask> downloadTasks = new ArrayList<>();
        database = this.getReadableDatabase();
        DownloadTask task;
        String selectQuery;
        // States 0 to 7 match exactly; any value of 8 or more returns every task, e.g.
        // getTasksByState(9) lists the whole table.
        if (state < 8) {
            selectQuery = "SELECT * FROM tasks WHERE state=" + QuoteUtils.quote(state);
        } else {
            selectQuery = "SELECT * FROM tasks";
        }
        Cursor c = database.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (c != null) {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                task = new DownloadTask();
                task.fillFromCursor(c);
                downloadTasks.add(task);
                c.moveToNext();
            }
        }
        if (c != null) {
            c.close();
        }
        return downloadTasks;
    }

    /**
     * An unknown id returns a blank DownloadTask rather than null, so callers cannot test the
     * result for null.
     */
    public DownloadTask getTaskById(int taskId) {
        database = this.getReadableDatabase();
        String selectQuery = "SELECT * FROM tasks WHERE id=" + QuoteUtils.quote(taskId);
        Cursor c = database.rawQuery(selectQuery, null);
        LogUtils.logDebug("--------", "raw query");
        DownloadTask task = new DownloadTask();
        if (c.moveToFirst()) {
            task.fillFromCursor(c);
        }
        c.close();
        LogUtils.logDebug("--------", "cr close");
        return task;
    }

    public boolean updateChunk(DownloadChunk chunk) {
        database = this.getWritableDatabase();
        // Matches on the chunk id alone; false means no row had that id.
        int result = database.update("chunks", chunk.toContentValues(), "id=" + chunk.getId(), null);
        return result != 0;
    }

    public boolean updateTask(DownloadTask task) {
        // Every update restamps the date, so the stored date is the time of the last write rather
        // than of creation.
        task.setDate(GeneralUtils.getCurrentTimestamp());
        database = this.getWritableDatabase();
        int result = database.update("tasks", task.toContentValues(), "id=" + task.getId(), null);
        return result != 0;
    }

    public int countTasksByType(int type) {
        database = this.getReadableDatabase();
        String selectQuery;

        // Zero or a negative type counts every task.
        if (type > 0) {
            selectQuery = "SELECT  * FROM tasks WHERE type_file=" + QuoteUtils.quote(type);
        } else {
            selectQuery = "SELECT * FROM tasks";
        }
        // The count comes from the cursor's row count, so every matching row is fetched just to be
        // counted.
        Cursor c = this.getReadableDatabase().rawQuery(selectQuery, null);
        int count = c.getCount();
        c.close();
        return count;
    }

    /**
     * The task row is removed first, then its chunks are looked up by task_id and deleted one
     * statement at a time, with no transaction around them.
     */
    public void deleteTask(int taskId) {
        database = this.getWritableDatabase();
        getWritableDatabase().delete("tasks", "id = ?",
                new String[]{String.valueOf(taskId)});
        List<DownloadChunk> chunks = getChunksForTask(taskId);
        for (DownloadChunk c : chunks) {
            deleteChunk(c.getId());
        }
    }

    public List<DownloadChunk> getChunksForTask(int task_id) {
        database = this.getReadableDatabase();
        List<DownloadChunk> downloadChunks = new ArrayList<>();
        String selectQuery = "SELECT * FROM chunks WHERE task_id=" + QuoteUtils.quote(task_id);
        Cursor c = database.rawQuery(selectQuery, null);
        if (c != null) {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                DownloadChunk chunk = new DownloadChunk();
                chunk.fillFromCursor(c);
                downloadChunks.add(chunk);
                c.moveToNext();
            }
        }
        if (c != null) {
            c.close();
        }
        return downloadChunks;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(createTasksSql);
        db.execSQL(createChunksSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
