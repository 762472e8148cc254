/*
 * Drives the queue tab, DownloadListFragment2, through the shared Tabs helpers. Stored tasks are
 * listed, a row's state button sends a command to the download service, and a long press opens the
 * row's sheet. A recycled row is rebound to check that binding resets progress and size.
 */
package com.evnevan.downloadacceleratormanager.gui.fragment;

import android.content.Intent;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evnevan.downloadacceleratormanager.R;
import com.evnevan.downloadacceleratormanager.bussiness.DownloadService;
import com.evnevan.downloadacceleratormanager.database.DownloadTask;
import com.evnevan.downloadacceleratormanager.gui.activity.MainActivity;
import com.evnevan.downloadacceleratormanager.util.DamStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QueueTabTest {

    /** Job 4: a paused task is listed, and its play button asks the service to resume it. */
    @Test
    public void pausedTaskIsListedAndItsButtonResumesIt() {
        // Stored in state 5 with type 4; the returned id is what the service request must carry.
        int id = Tabs.add("clip.mp4", 5000, 4, 5, "/sdcard");
        MainActivity activity = Tabs.start();
        DownloadListFragment2 queue = Tabs.tab(activity, DownloadListFragment2.class);

        Tabs.row(queue, "clip.mp4").findViewById(R.id.btn_state).performClick();

        Intent sent = null;
        // Drains every service start recorded on the application and keeps the last one with the
        // update action; any other starts are passed over.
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

    /** A long press on a failed row opens its sheet, and not also the tap's resume dialog. */
    @Test
    public void longPressOnFailedRowOpensOnlyItsSheet() {
        Tabs.add("broken.zip", 1000, 1, 6, "/sdcard");
        DownloadListFragment2 queue = Tabs.tab(Tabs.start(), DownloadListFragment2.class);

        Tabs.longPress(Tabs.row(queue, "broken.zip").findViewById(R.id.item_queue));

        // The sheet must be the latest dialog, because a resume dialog shown after it would
        // replace it.
        assertTrue(ShadowDialog.getLatestDialog() instanceof BottomSheetDialog);
    }

    /** A row recycled from a half-done task to a queued one shows the queued task's figures. */
    @Test
    @SuppressWarnings("unchecked")
    public void recycledRowShowsItsOwnTasksFigures() {
        // The half task is saved back at 50 percent with 100000 of its 200000 bytes, so its row
        // shows progress before the rebind.
        DownloadTask half = Tabs.store().getTaskById(Tabs.add("half.mp4", 200000, 4, 5, "/sdcard"));
        half.setPercent(50);
        half.setCurrentSize(100000);
        Tabs.store().updateTask(half);
        // The queued task gets state 1 and is never given progress, so its figures are zero.
        Tabs.add("queued.zip", 200000, 1, 1, "/sdcard");
        DownloadListFragment2 queue = Tabs.tab(Tabs.start(), DownloadListFragment2.class);
        RecyclerView list = (RecyclerView) queue.getView().findViewById(R.id.list_item_fragment);

        View row = Tabs.row(queue, "half.mp4");
        // Binding the half row's holder to the queued task's position is what RecyclerView does
        // when it reuses a row; any figure the bind leaves unset would still show half.mp4's.
        list.getAdapter().onBindViewHolder(list.getChildViewHolder(row),
                list.getChildAdapterPosition(Tabs.row(queue, "queued.zip")));
        assertEquals("queued.zip", ((TextView) row.findViewById(R.id.txt_title)).getText().toString());
        assertEquals(0, ((ProgressBar) row.findViewById(R.id.progressBar)).getProgress());
        // The expected text comes from the same formatter, so the test does not depend on how a
        // size of 0 is written.
        assertEquals(DamStorage.formatSize(0), ((TextView) row.findViewById(R.id.txt_size)).getText().toString());
    }
}
