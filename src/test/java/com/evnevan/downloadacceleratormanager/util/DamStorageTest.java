package com.evnevan.downloadacceleratormanager.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The size, speed and time texts the lists and notifications show.
 */
@RunWith(RobolectricTestRunner.class)
public class DamStorageTest {

    @Test
    public void formatsSizeSpeedAndDuration() {
        assertEquals("1023 B", DamStorage.formatSize(1023));
        assertEquals("1.0 KB", DamStorage.formatSize(1024));
        assertEquals("1.5 MB", DamStorage.formatSize(1572864));
        assertEquals("1.0 MB", DamStorage.formatSize(1048575));
        assertEquals("5.0 GB", DamStorage.formatSize(5L << 30));
        // The engine's bytes per millisecond, shown per second, also past the int range.
        assertEquals("97.7 KB/s", DamStorage.formatSpeed(100));
        assertEquals("2.8 GB/s", DamStorage.formatSpeed(3000000));
        assertEquals("00:00:59", DamStorage.formatDuration(59));
        assertEquals("01:02:03", DamStorage.formatDuration(3723));
        assertEquals("100:00:00", DamStorage.formatDuration(360000));
    }
}
