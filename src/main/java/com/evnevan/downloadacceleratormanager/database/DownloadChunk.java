/*
 * Record for one segment of a download task, tied to a task through taskId, bounded by begin and
 * end, and tracking currentSize. fillFromCursor loads it from a database row, and toContentValues
 * writes the same five columns back.
 */
package com.evnevan.downloadacceleratormanager.database;

import android.content.ContentValues;
import android.database.Cursor;

public class DownloadChunk {
    private int id;
    private int taskId;
    private long currentSize;
    private long begin;
    private long end;

    public int getId() {
        return id;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public void setCurrentSize(long currentSize) {
        this.currentSize = currentSize;
    }

    /**
     * Columns are looked up by name, so the cursor must include all five, in any order.
     */
    public void fillFromCursor(Cursor c) {
        id = c.getInt(c.getColumnIndex("id"));
        taskId = c.getInt(c.getColumnIndex("task_id"));
        begin = c.getLong(c.getColumnIndex("begin"));
        currentSize = c.getLong(c.getColumnIndex("currentSize"));
        end = c.getLong(c.getColumnIndex("end"));
    }

    public long getCurrentSize() {

        return currentSize;
    }

    public void setBegin(long begin) {
        this.begin = begin;
    }

    public long getBegin() {
        return begin;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public long getEnd() {
        return end;
    }

    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        // An id of 0 means no id has been assigned yet, so the map gets no id key at all; for
        // example, id 7 gives id=7.
        if (id != 0)
            values.put("id", id);
        values.put("task_id", taskId);
        values.put("begin", begin);
        values.put("currentSize", currentSize);
        values.put("end", end);
        return values;
    }
}
