/*
 * Drives the finished tab through the shared Tabs helpers. Tasks are stored directly in the
 * download database, the main activity is started, and the DownloadListFragment is looked up. Its
 * rows are then tapped, long-pressed or selected, and the results are read from the shadow
 * activity, the latest dialog or the store.
 */
package com.evnevan.downloadacceleratormanager.gui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.design.widget.BottomSheetDialog;
import android.webkit.MimeTypeMap;

import com.evnevan.downloadacceleratormanager.R;
import com.evnevan.downloadacceleratormanager.gui.activity.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FinishedTabTest {
    /**
     * Gives each test a real, existing file, unlike the /sdcard tasks in the other tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Job 5: a completed file is listed, and a tap on its row offers apps to open that file. */
    @Test
    public void completedFileIsListedAndOpens() throws Exception {
        File file = folder.newFile("notes.txt");
        // Stored in state 7 with the temporary folder as its save address, so the task's folder
        // and name point at the file just made.
        Tabs.add("notes.txt", 10, 2, 7, folder.getRoot().getPath());
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file),
                MimeTypeMap.getSingleton().getMimeTypeFromExtension("txt"));
        ResolveInfo viewer = new ResolveInfo();
        viewer.activityInfo = new ActivityInfo();
        viewer.activityInfo.packageName = "viewer";
        viewer.activityInfo.name = "viewer.View";
        // Registers one activity that resolves the exact view intent (file URI plus the MIME type
        // for txt), so the package manager has an app to offer for it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(view, viewer);
        MainActivity activity = Tabs.start();
        DownloadListFragment finished = Tabs.tab(activity, DownloadListFragment.class);

        Tabs.row(finished, "notes.txt").performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real view intent in EXTRA_INTENT, and its data must be the
        // stored file's URI.
        Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, target.getAction());
        assertEquals(Uri.fromFile(file), target.getData());
    }

    /** A long press opens the row's sheet, and not also the tap's missing-file dialog. */
    @Test
    public void longPressOpensOnlyTheSheet() {
        // This test creates no file named gone.zip under /sdcard.
        Tabs.add("gone.zip", 10, 1, 7, "/sdcard");
        DownloadListFragment finished = Tabs.tab(Tabs.start(), DownloadListFragment.class);

        Tabs.longPress(Tabs.row(finished, "gone.zip").findViewById(R.id.item_finish));

        // A dialog shown by the tap after the sheet would become the latest dialog, so this check
        // fails if both appear.
        assertTrue(ShadowDialog.getLatestDialog() instanceof BottomSheetDialog);
    }

    /** Issue 7: a tap on a row's icon selects it and opens the action mode, whose delete removes it. */
    @Test
    public void selectedRowIsDeletedFromTheActionMode() {
        int gone = Tabs.add("a.zip", 10, 1, 7, "/sdcard");
        Tabs.add("b.zip", 10, 1, 7, "/sdcard");
        MainActivity activity = Tabs.start();
        DownloadListFragment finished = Tabs.tab(activity, DownloadListFragment.class);

        Tabs.row(finished, "a.zip").findViewById(R.id.icon_container).performClick();
        // Lets the selection and action mode start before their delete button is searched for.
        ShadowLooper.idleMainLooper();
        Tabs.findText(activity.getWindow().getDecorView(), activity.getString(R.string.action_delete)).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // button3 is the dialog's neutral button, which this test expects to carry out the delete.
        dialog.findViewById(android.R.id.button3).performClick();

        assertFalse(Tabs.names(finished).contains("a.zip"));
        assertTrue(Tabs.names(finished).contains("b.zip"));
        // After the delete, the lookup by id is expected to return a task whose id is 0, not the
        // removed row.
        assertEquals(0, Tabs.store().getTaskById(gone).getId());
    }
}
