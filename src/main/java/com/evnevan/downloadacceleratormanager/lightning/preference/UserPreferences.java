/*
 * Wraps a private SharedPreferences file named "settings" in typed getters and setters, plus alias
 * getters that forward to them. Getters compute their defaults at each read, folder defaults from
 * DamStorage.rootDir and extension lists from FileExtensions. Nothing writes a default back, so an
 * unset key follows any later change to those sources. Setters go through apply, so the next
 * getter in this process sees the new value at once, while the disk write happens in the
 * background.
 */
package com.evnevan.downloadacceleratormanager.lightning.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.evnevan.downloadacceleratormanager.util.DamStorage;
import com.evnevan.downloadacceleratormanager.util2.FileExtensions;

/**
 * Every setting the settings screens write and the rest of the program reads, kept in one
 * SharedPreferences file of its own. The screens' preference widgets persist to the default file,
 * so keys here may repeat the preference XML keys without clashing with the values those widgets
 * store. Each setting has one key; the other names a setting is read under return the same value.
 */
public class UserPreferences {

    /**
     * Opened with MODE_PRIVATE; within one process the platform returns the same SharedPreferences
     * object for a name, so every UserPreferences instance sees the same values.
     */
    private static final String PREFERENCES_NAME = "settings";

    /**
     * These strings are the stored names; changing one leaves values saved under the old name
     * unread, and the getter falls back to its default.
     */
    private static final String LANGUAGE_INDEX = "pref_general_language_list";
    private static final String VIBRATE = "pref_general_vibrate";
    private static final String ONLY_WIFI = "pref_general_only_wifi";
    private static final String DOWNLOAD_TASK_COUNT = "pref_general_download_task";
    private static final String DOWNLOAD_THREAD_COUNT = "pref_genaral_download_thread";
    private static final String SCHEDULE_DISABLE_NOTIFICATION = "pref_schedule_disable_notifi";
    private static final String AUTO_START_SERVICE = "pref_auto_start_service";
    private static final String AUTO_STOP_LOW_BATTERY = "pref_auto_stop_low_battery";
    private static final String SCHEDULE_DOWNLOAD = "pref_schedule_download";
    private static final String SCHEDULE_START_TIME = "pref_schedule_on";
    private static final String SCHEDULE_STOP_TIME = "pref_schedule_off";
    private static final String SCHEDULE_ON_MOBILE = "pref_schedule_on_mobile";
    private static final String SCHEDULE_ON_WIFI = "pref_schedule_on_wifi";
    private static final String SCHEDULE_CLOSE_PROGRAM = "pref_schedule_close_program";
    private static final String SCHEDULE_TURN_OFF_SCHEDULE = "pref_schedule_turn_off_schedule";
    private static final String AUTO_ENABLE_FOLDER = "pref_auto_enable_folder";
    private static final String GENERAL_FOLDER = "pref_general_folder";
    /**
     * Folder and extension keys share the pref_auto_enable_folder prefix with the auto-folder
     * switch, but each is a separate stored value.
     */
    private static final String COMPRESS_FOLDER = "pref_auto_enable_folder_compress_folder";
    private static final String VIDEO_FOLDER = "pref_auto_enable_folder_video_folder";
    private static final String MUSIC_FOLDER = "pref_auto_enable_folder_music_folder";
    private static final String PHOTO_FOLDER = "pref_auto_enable_folder_photo_folder";
    private static final String DOCUMENT_FOLDER = "pref_auto_enable_folder_document_folder";
    private static final String APPLICATION_FOLDER = "pref_auto_enable_folder_application_folder";
    private static final String OTHER_FOLDER = "pref_auto_enable_folder_other_folder";
    private static final String COMPRESS_EXTENSIONS = "pref_auto_enable_folder_compress_extension";
    private static final String VIDEO_EXTENSIONS = "pref_auto_enable_folder_video_extension";
    private static final String MUSIC_EXTENSIONS = "pref_auto_enable_folder_music_extension";
    private static final String PHOTO_EXTENSIONS = "pref_auto_enable_folder_photo_extension";
    private static final String DOCUMENT_EXTENSIONS = "pref_auto_enable_folder_document_extension";
    private static final String APPLICATION_EXTENSIONS = "pref_auto_enable_folder_application_extension";
    private static final String THEME_MODE = "pref_theme_mode";
    private static final String BLACK_STATUS_BAR = "pref_black_status_bar";
    private static final String LAYOUT = "pref_layout";

    private final SharedPreferences prefs;

    /**
     * The context is used only to open the file; the returned SharedPreferences is kept, not the
     * context.
     */
    public UserPreferences(Context context) {
        prefs = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Each typed reader returns defValue when the key is absent, and SharedPreferences throws
     * ClassCastException if the key holds another type, for example an int read with getBoolean.
     */
    private boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    private void putBoolean(String key, boolean value) {
        // apply updates the in-memory map at once and writes to disk later without reporting
        // failure; a new editor per call makes each setter a write of its own.
        prefs.edit().putBoolean(key, value).apply();
    }

    private int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    private void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    private String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    /**
     * Passing null to putString removes the key, so a folder, time or extension setter given null
     * makes its getter return the default again.
     */
    private void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    /** Folders default to a sub folder of DamStorage.rootDir, read when asked. */
    private String getFolder(String key, String subFolder) {
        // With rootDir "/sdcard/DAM" and nothing stored, the video folder reads as
        // "/sdcard/DAM/Video"; the default follows rootDir as it stands at the time of the read.
        return getString(key, DamStorage.rootDir + "/" + subFolder);
    }

    // general

    public int getLanguageIndex() { return getInt(LANGUAGE_INDEX, 0); }

    /**
     * The index is stored as given, with no range check against any language list.
     */
    public void setLanguageIndex(int index) { putInt(LANGUAGE_INDEX, index); }

    /**
     * No mapping from index to id takes place: a stored 3 is returned as 3.
     */
    public int getLanguageId() { return getLanguageIndex(); }

    public boolean isVibrate() { return getBoolean(VIBRATE, false); }

    public void setVibrate(boolean enable) { putBoolean(VIBRATE, enable); }

    public boolean isVibrationEnabled() { return isVibrate(); }

    public boolean isOnlyWifi() { return getBoolean(ONLY_WIFI, false); }

    public void setOnlyWifi(boolean enable) { putBoolean(ONLY_WIFI, enable); }

    public boolean isWifiOnlyEnabled() { return isOnlyWifi(); }

    public boolean isMobileDataRestricted() { return isOnlyWifi(); }

    /**
     * Defaults to 2 when unset; the value is not clamped, so 0 or a negative number written by a
     * setter comes back as is.
     */
    public int getDownloadTaskCount() { return getInt(DOWNLOAD_TASK_COUNT, 2); }

    public void setDownloadTaskCount(int count) { putInt(DOWNLOAD_TASK_COUNT, count); }

    /**
     * Returns the task count itself, not a zero-based position: with nothing stored this gives 2.
     */
    public int getDownloadTaskIndex() { return getDownloadTaskCount(); }

    public int getMaxConcurrentDownloads() { return getDownloadTaskCount(); }

    /**
     * Defaults to 8; stored without bounds, like the task count.
     */
    public int getDownloadThreadCount() { return getInt(DOWNLOAD_THREAD_COUNT, 8); }

    public void setDownloadThreadCount(int count) { putInt(DOWNLOAD_THREAD_COUNT, count); }

    public int getThreadCount() { return getDownloadThreadCount(); }

    public void setScheduleDisableNotification(boolean enable) {
        putBoolean(SCHEDULE_DISABLE_NOTIFICATION, enable);
    }

    // auto

    public boolean isAutoStartService() { return getBoolean(AUTO_START_SERVICE, false); }

    public void setAutoStartService(boolean enable) { putBoolean(AUTO_START_SERVICE, enable); }

    public boolean isStartOnBootEnabled() { return isAutoStartService(); }

    public boolean isAutoStopLowBattery() { return getBoolean(AUTO_STOP_LOW_BATTERY, false); }

    public void setAutoStopLowBattery(boolean enable) { putBoolean(AUTO_STOP_LOW_BATTERY, enable); }

    // planning; times are "HH:mm"

    public boolean isScheduleDownload() { return getBoolean(SCHEDULE_DOWNLOAD, false); }

    public void setScheduleDownload(boolean enable) { putBoolean(SCHEDULE_DOWNLOAD, enable); }

    /**
     * Times are kept as whatever text the setter got, with no parsing here, so "1:00" is returned
     * as "1:00" rather than "01:00".
     */
    public String getScheduleStartTime() { return getString(SCHEDULE_START_TIME, "01:00"); }

    public void setScheduleStartTime(String time) { putString(SCHEDULE_START_TIME, time); }

    /**
     * Unset, start and stop read as "01:00" and "06:00"; nothing here checks that stop comes after
     * start.
     */
    public String getScheduleStopTime() { return getString(SCHEDULE_STOP_TIME, "06:00"); }

    public void setScheduleStopTime(String time) { putString(SCHEDULE_STOP_TIME, time); }

    public boolean isScheduleOnMobile() { return getBoolean(SCHEDULE_ON_MOBILE, false); }

    public void setScheduleOnMobile(boolean enable) { putBoolean(SCHEDULE_ON_MOBILE, enable); }

    public boolean isMobilePlanningEnabled() { return isScheduleOnMobile(); }

    public boolean isScheduleOnWifi() { return getBoolean(SCHEDULE_ON_WIFI, false); }

    public void setScheduleOnWifi(boolean enable) { putBoolean(SCHEDULE_ON_WIFI, enable); }

    public boolean isWifiPlanningEnabled() { return isScheduleOnWifi(); }

    public boolean isScheduleCloseProgram() { return getBoolean(SCHEDULE_CLOSE_PROGRAM, false); }

    public void setScheduleCloseProgram(boolean enable) { putBoolean(SCHEDULE_CLOSE_PROGRAM, enable); }

    public boolean isStopServiceEnabled() { return isScheduleCloseProgram(); }

    public boolean isScheduleTurnOffSchedule() { return getBoolean(SCHEDULE_TURN_OFF_SCHEDULE, false); }

    public void setScheduleTurnOffSchedule(boolean enable) {
        putBoolean(SCHEDULE_TURN_OFF_SCHEDULE, enable);
    }

    /**
     * Reads the turn-off-schedule flag; its default of false reads as not paused.
     */
    public boolean isPlanningPaused() { return isScheduleTurnOffSchedule(); }

    // folders

    public boolean isAutoEnableFolder() { return getBoolean(AUTO_ENABLE_FOLDER, false); }

    public void setAutoEnableFolder(boolean enable) { putBoolean(AUTO_ENABLE_FOLDER, enable); }

    public boolean useCategoryDirectories() { return isAutoEnableFolder(); }

    /**
     * Unlike the category folders, the general folder defaults to rootDir itself rather than to a
     * sub-folder.
     */
    public String getGeneralFolder() { return getString(GENERAL_FOLDER, DamStorage.rootDir); }

    public void setGeneralFolder(String folder) { putString(GENERAL_FOLDER, folder); }

    public String getDownloadDirectory() { return getGeneralFolder(); }

    /**
     * Category defaults hang off rootDir, not off the stored general folder, so moving the general
     * folder leaves unset category folders where they were: with rootDir "/sdcard/DAM", the
     * general folder set to "/x" and nothing else stored, this still returns
     * "/sdcard/DAM/Compressed".
     */
    public String getCompressFolder() { return getFolder(COMPRESS_FOLDER, "Compressed"); }

    public void setCompressFolder(String folder) { putString(COMPRESS_FOLDER, folder); }

    public String getArchiveDirectory() { return getCompressFolder(); }

    public String getVideoFolder() { return getFolder(VIDEO_FOLDER, "Video"); }

    public void setVideoFolder(String folder) { putString(VIDEO_FOLDER, folder); }

    public String getVideoDirectory() { return getVideoFolder(); }

    public String getMusicFolder() { return getFolder(MUSIC_FOLDER, "Music"); }

    public void setMusicFolder(String folder) { putString(MUSIC_FOLDER, folder); }

    public String getAudioDirectory() { return getMusicFolder(); }

    public String getPhotoFolder() { return getFolder(PHOTO_FOLDER, "Photo"); }

    public void setPhotoFolder(String folder) { putString(PHOTO_FOLDER, folder); }

    public String getImageDirectory() { return getPhotoFolder(); }

    public String getDocumentFolder() { return getFolder(DOCUMENT_FOLDER, "Document"); }

    public void setDocumentFolder(String folder) { putString(DOCUMENT_FOLDER, folder); }

    public String getDocumentDirectory() { return getDocumentFolder(); }

    public String getApplicationFolder() { return getFolder(APPLICATION_FOLDER, "Program"); }

    public void setApplicationFolder(String folder) { putString(APPLICATION_FOLDER, folder); }

    public String getProgramFolder() { return getApplicationFolder(); }

    public String getProgramDirectory() { return getApplicationFolder(); }

    public String getOtherFolder() { return getFolder(OTHER_FOLDER, "Other"); }

    public void setOtherFolder(String folder) { putString(OTHER_FOLDER, folder); }

    public String getOtherDirectory() { return getOtherFolder(); }

    // extension lists, comma separated

    public String getCompressExtensions() {
        // The default is rebuilt from FileExtensions on every read; a stored string is returned
        // untouched, with no splitting, trimming or case change.
        return getString(COMPRESS_EXTENSIONS, FileExtensions.joinWithCommas(FileExtensions.ARCHIVE_EXTENSIONS));
    }

    /**
     * Stored exactly as given; an empty string stays empty and, unlike null, is not replaced by
     * the default list.
     */
    public void setCompressExtensions(String extensions) { putString(COMPRESS_EXTENSIONS, extensions); }

    public String getArchiveExtensions() { return getCompressExtensions(); }

    public String getVideoExtensions() {
        return getString(VIDEO_EXTENSIONS, FileExtensions.joinWithCommas(FileExtensions.VIDEO_EXTENSIONS));
    }

    public void setVideoExtensions(String extensions) { putString(VIDEO_EXTENSIONS, extensions); }

    public String getMusicExtensions() {
        return getString(MUSIC_EXTENSIONS, FileExtensions.joinWithCommas(FileExtensions.AUDIO_EXTENSIONS));
    }

    public void setMusicExtensions(String extensions) { putString(MUSIC_EXTENSIONS, extensions); }

    public String getAudioExtensions() { return getMusicExtensions(); }

    public String getPhotoExtensions() {
        return getString(PHOTO_EXTENSIONS, FileExtensions.joinWithCommas(FileExtensions.IMAGE_EXTENSIONS));
    }

    public void setPhotoExtensions(String extensions) { putString(PHOTO_EXTENSIONS, extensions); }

    public String getImageExtensions() { return getPhotoExtensions(); }

    public String getDocumentExtensions() {
        return getString(DOCUMENT_EXTENSIONS, FileExtensions.joinWithCommas(FileExtensions.DOCUMENT_EXTENSIONS));
    }

    public void setDocumentExtensions(String extensions) { putString(DOCUMENT_EXTENSIONS, extensions); }

    public String getApplicationExtensions() {
        return getString(APPLICATION_EXTENSIONS, FileExtensions.joinWithCommas(FileExtensions.EXECUTABLE_EXTENSIONS));
    }

    public void setApplicationExtensions(String extensions) { putString(APPLICATION_EXTENSIONS, extensions); }

    public String getProgramExtensions() { return getApplicationExtensions(); }

    // appearance; nothing in this program writes these

    public int getThemeMode() { return getInt(THEME_MODE, 0); }

    public boolean getUseBlackStatusBar() { return getBoolean(BLACK_STATUS_BAR, false); }

    /**
     * The caller supplies the default because none is fixed here; with nothing stored the result
     * is exactly defValue.
     */
    public boolean getLayoutPreference(boolean defValue) { return getBoolean(LAYOUT, defValue); }
}
