/*
 * Runs the folder picker activity under Robolectric against a throwaway root. Two folders are made
 * and DamStorage.rootDir is pointed at them. The picker is then driven through its list,
 * new-folder and select buttons, and its result is read back from the shadow activity.
 */
package com.evnevan.downloadacceleratormanager.directory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.evnevan.downloadacceleratormanager.R;
import com.evnevan.downloadacceleratormanager.util.DamStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * The folder picker: opened on the download root, a folder tapped, a new folder made there and
 * select pressed returns that folder's path with result code 1.
 */
@RunWith(RobolectricTestRunner.class)
public class DirectoryChooserTest {

    @Test
    public void picksFolder() {
        File root = new File(Environment.getExternalStorageDirectory(), "picker");
        // File.mkdirs returns false for a folder that already exists, so this also requires that
        // neither folder was left by an earlier run.
        assertTrue(new File(root, "Movies").mkdirs() && new File(root, "books").mkdirs());
        DamStorage.rootDir = root.getAbsolutePath();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DirectoryChooserActivity.class)
                .putExtra("directory_name", "Saved");
        DirectoryChooserActivity chooser = Robolectric.buildActivity(DirectoryChooserActivity.class, intent).setup().get();
        ListView folders = (ListView) chooser.findViewById(R.id.directory_list);
        // Two rows with Movies second means books sorts first, which is a case-insensitive order;
        // plain String order puts M before b.
        assertEquals(2, folders.getCount());
        assertEquals("Movies", folders.getItemAtPosition(1));
        folders.performItemClick(null, 1, 1);
        // The new folder takes its name from the directory_name extra, Saved, and is made inside
        // the folder tapped last.
        chooser.findViewById(R.id.directory_new_folder).performClick();
        File picked = new File(root, "Movies/Saved");
        assertEquals(picked.getAbsolutePath(), ((TextView) chooser.findViewById(R.id.directory_path)).getText().toString());

        chooser.findViewById(R.id.directory_select).performClick();
        assertTrue(picked.isDirectory() && chooser.isFinishing());
        // 1 here is the raw code the picker sets, not Activity.RESULT_OK, which is -1.
        assertEquals(1, shadowOf(chooser).getResultCode());
        assertEquals(picked.getAbsolutePath(), shadowOf(chooser).getResultIntent().getStringExtra("selected_dir"));
    }
}
