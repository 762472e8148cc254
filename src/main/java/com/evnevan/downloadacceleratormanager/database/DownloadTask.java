/*
 * Holds the state of one download as a plain mutable record: source url and uri, save location,
 * name, size, bytes done, chunk and thread counts, progress, speed, timing and status codes.
 * fillFromCursor loads every field from a database row, and toContentValues builds the matching
 * column map for writing; together they form the persistence round trip. Each column name is the
 * snake_case form of its field name, such as sizeFormat and size_format, and both methods must use
 * identical keys. typeError has no accessor and reaches this object only through a row.
 */
package com.evnevan.downloadacceleratormanager.database;

import android.content.ContentValues;
import android.database.Cursor;

public class DownloadTask {
    private int id;
    private String url;
    private String saveAddress;
    private String name;
    private long sizeFormat;
    /**
     * These are the starting values for a task built in code: nothing fetched yet and a single
     * chunk. fillFromCursor overwrites them when a task is loaded.
     */
    private long currentSize = 0;
    private long chunks = 1;
    private int state = 0;
    private int typeError = 0;
    private boolean resumable;
    private String uri;
    private int typeFile;
    private String extension;
    private int numberThread;
    private int percent = 0;
    private int speed = 0;
    private String date;
    private int timeRest = 0;
    private int totalTimeSpended = 0;
    private int isDivide;

    public int getNumberThread() {
        return numberThread;
    }

    public void setNumberThread(int numberThread) {
        this.numberThread = numberThread;
    }


    public void setChunks(long chunks) {

        this.chunks = chunks;
    }


    /**
     * Looks up each of the twenty columns by name and overwrites every field, so the cursor must
     * expose all of them. That includes type_error, which no setter writes.
     */
    public void fillFromCursor(Cursor c) {
        id = c.getInt(c.getColumnIndex("id"));
        name = c.getString(c.getColumnIndex("name"));
        sizeFormat = c.getLong(c.getColumnIndex("size_format"));
        currentSize = c.getLong(c.getColumnIndex("current_size"));
        state = c.getInt(c.getColumnIndex("state"));
        url = c.getString(c.getColumnIndex("url"));
        percent = c.getInt(c.getColumnIndex("percent"));
        chunks = c.getInt(c.getColumnIndex("chunks"));
        // The column holds an integer, so any positive value becomes true and 0 or a negative
        // value becomes false. This matches the 1 or 0 that SQLite stores for the Boolean put in
        // toContentValues.
        resumable = c.getInt(c.getColumnIndex("resumable")) > 0 ? true : false;
        saveAddress = c.getString(c.getColumnIndex("save_address"));
        extension = c.getString(c.getColumnIndex("extension"));
        typeFile = c.getInt(c.getColumnIndex("type_file"));
        typeError = c.getInt(c.getColumnIndex("type_error"));
        numberThread = c.getInt(c.getColumnIndex("number_thread"));
        date = c.getString(c.getColumnIndex("date"));
        timeRest = c.getInt(c.getColumnIndex("time_rest"));
        speed = c.getInt(c.getColumnIndex("speed"));
        totalTimeSpended = c.getInt(c.getColumnIndex("total_time_spended"));
        isDivide = c.getInt(c.getColumnIndex("is_divide"));
        uri = c.getString(c.getColumnIndex("uri"));
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setResumable(boolean resumable) {
        this.resumable = resumable;
    }

    public int getIsDivide() {
        return this.isDivide;
    }

    public void setIsDivide(int isDivide) {
        this.isDivide = isDivide;
    }


    public void setSizeFormat(long sizeFormat) {
        this.sizeFormat = sizeFormat;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setCurrentSize(long currentSize) {
        this.currentSize = currentSize;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isResumable() {
        return this.resumable;
    }

    public long getChunks() {

        return chunks;
    }

    public void setTypeFile(int typeFile) {
        this.typeFile = typeFile;
    }

    public void setSaveAddress(String saveAddress) {
        this.saveAddress = saveAddress;
    }

    public int getId() {
        return this.id;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getUrl() {
        return url;
    }

    public void setTimeRest(int timeRest) {
        this.timeRest = timeRest;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getName() {
        return this.name;
    }

    public void setTotalTimeSpended(int totalTimeSpended) {
        this.totalTimeSpended = totalTimeSpended;
    }

    public long getSizeFormat() {
        return sizeFormat;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public long getCurrentSize() {

        return currentSize;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public String getSaveAddress() {

        return saveAddress;
    }

    public int getTypeFile() {

        return typeFile;
    }

    public int getState() {

        return state;
    }

    public String getDate() {

        return date;
    }

    public int getTimeRest() {
        return timeRest;
    }

    public int getTotalTimeSpended() {
        return totalTimeSpended;
    }

    public String getUri() {
        return uri;
    }

    public int getPercent() {
        return percent;
    }

    public int getSpeed() {
        return speed;
    }

    /**
     * Writes the same twenty keys that fillFromCursor reads. A new field needs a matching entry in
     * both methods, or its value is lost across a save and reload.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        // An id of 0 marks a task with no id assigned yet, and its map then has no id key. Any
        // other id is written as is; for example, id 12 puts id=12.
        if (id != 0)
            values.put("id", id);
        values.put("name", name);
        values.put("size_format", sizeFormat);
        values.put("current_size", currentSize);
        values.put("state", state);
        values.put("url", url);
        values.put("percent", percent);
        values.put("chunks", chunks);
        // Put as a Boolean rather than an int. The read side in fillFromCursor relies on it coming
        // back as a number, turning it back into the flag with a > 0 test.
        values.put("resumable", resumable);
        values.put("save_address", saveAddress);
        values.put("extension", extension);
        values.put("type_file", typeFile);
        values.put("type_error", typeError);
        values.put("number_thread", numberThread);
        values.put("speed", speed);
        values.put("date", date);
        values.put("time_rest", timeRest);
        values.put("total_time_spended", totalTimeSpended);
        values.put("is_divide", isDivide);
        values.put("uri", uri);
        return values;
    }

    @Override
    public String toString() {
        // Multi-line summary for logging. The url stands first with no label, and each later line
        // joins its label directly to the value, so id 5 prints as " id5". The date, extension,
        // percent, speed, typeFile, typeError and isDivide fields are left out.
        return (url + "\n" +
                " name" + name + "\n" +
                " id" + id + "\n" +
                " location" + saveAddress + "\n" +
                " num thread" + numberThread + "\n" +
                " size_format" + sizeFormat + "\n" +
                " curent size_format" + currentSize + "\n" +
                " time rest" + timeRest + "\n" +
                " time spend" + totalTimeSpended + "\n" +
                " chunk" + chunks + "\n" +
                " state" + state + "\n" +
                " resume able" + resumable + "\n" +
                " uri" + uri);
    }
}
