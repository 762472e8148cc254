package com.evnevan.downloadacceleratormanager.gui.fragment;

import android.content.Intent;

import com.evnevan.downloadacceleratormanager.R;
import com.evnevan.downloadacceleratormanager.bussiness.DownloadService;
import com.evnevan.downloadacceleratormanager.gui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QueueTabTest {

    /** Job 4: a paused task is listed, and its play button asks the service to resume it. */
    @Test
    public void pausedTaskIsListedAndItsButtonResumesIt() {
        int id = Tabs.add("clip.mp4", 5000, 4, 5, "/sdcard");
        MainActivity activity = Tabs.start();
        DownloadListFragment2 queue = Tabs.tab(activity, DownloadListFragment2.class);

        Tabs.row(queue, "clip.mp4").findViewById(R.id.btn_state).performClick();

        Intent sent = null;
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if ("com.evnevan.downloadacceleratormanager.utils.constant.update.interface".equals(i.getAction())) {
                sent = i;
            }
        }
        assertNotNull(sent);
        assertEquals(DownloadService.class.getName(), sent.getComponent().getClassName());
        assertEquals(id, sent.getIntExtra("id", -1));
        assertEquals(3, sent.getIntExtra("type", -1));
    }
}
