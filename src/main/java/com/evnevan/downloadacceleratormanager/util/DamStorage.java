package com.evnevan.downloadacceleratormanager.util;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

/**
 * The download root on external storage, free space, and the size, speed and time texts the
 * lists and notifications show.
 */
public class DamStorage {

    /**
     * The default download folder; the category folders sit directly under it.
     */
    public static String rootDir = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/DownloadManager";

    private static final String[] CATEGORY_FOLDERS = {
            "Compressed", "Document", "Music", "Video", "Photo", "Program", "Other"};

    /**
     * Creates rootDir and its category folders, those already there are left as they are.
     */
    public static void createDirectories() throws IOException {
        File root = new File(rootDir);
        if (!root.isDirectory() && !root.mkdirs()) {
            throw new IOException("Cannot create " + rootDir);
        }
        for (String name : CATEGORY_FOLDERS) {
            File dir = new File(root, name);
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("Cannot create " + dir);
            }
        }
    }

    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Free bytes on the external storage volume.
     */
    public static long getAvailableBytes() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return stat.getAvailableBytes();
    }

    /**
     * For example 512 gives "512 B" and 1572864 gives "1.5 MB".
     */
    public static String formatSize(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        String[] units = {"KB", "MB", "GB"};
        double value = bytes / 1024.0;
        int unit = 0;
        // Compared as shown, so 1048575 bytes reads "1.0 MB" rather than "1024.0 KB".
        while (value >= 1023.95 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f %s", value, units[unit]);
    }

    /**
     * The engine measures speed in bytes per millisecond; it is shown per second, for example
     * 100 gives "97.7 KB/s".
     */
    public static String formatSpeed(int bytesPerMs) {
        return formatSize(bytesPerMs * 1000L) + "/s";
    }

    /**
     * Seconds as HH:mm:ss, for example 3723 gives "01:02:03".
     */
    public static String formatDuration(int seconds) {
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60);
    }
}
