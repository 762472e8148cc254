package com.evnevan.downloadacceleratormanager.directory;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evnevan.downloadacceleratormanager.R;
import com.evnevan.downloadacceleratormanager.util.DamStorage;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Folder picker for releases without the system tree picker. It opens on DamStorage.rootDir (or
 * the external storage root when that folder does not exist), lists the sub-folders of the
 * current folder, and returns result code 1 with the chosen path in "selected_dir". The
 * "directory_name" extra is the name given to a folder made with the new-folder button.
 */
public class DirectoryChooserActivity extends AppCompatActivity {

    private File currentDir;
    private String newFolderName;
    private final List<String> folderNames = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView pathView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.directory_chooser);
        setTitle(R.string.directory_title);

        newFolderName = getIntent().getStringExtra("directory_name");
        pathView = (TextView) findViewById(R.id.directory_path);
        ListView listView = (ListView) findViewById(R.id.directory_list);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, folderNames);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showDir(new File(currentDir, folderNames.get(position)));
            }
        });

        findViewById(R.id.directory_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File parent = currentDir.getParentFile();
                if (parent != null) {
                    showDir(parent);
                }
            }
        });
        findViewById(R.id.directory_new_folder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File dir = new File(currentDir, newFolderName);
                if (dir.isDirectory() || dir.mkdir()) {
                    showDir(dir);
                }
            }
        });
        findViewById(R.id.directory_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent result = new Intent();
                result.putExtra("selected_dir", currentDir.getAbsolutePath());
                setResult(1, result);
                finish();
            }
        });

        File start = new File(DamStorage.rootDir);
        showDir(start.isDirectory() ? start : Environment.getExternalStorageDirectory());
    }

    /**
     * Makes dir the current folder and lists its sub-folders by name. A folder that cannot be
     * read lists nothing.
     */
    private void showDir(File dir) {
        currentDir = dir;
        pathView.setText(dir.getAbsolutePath());
        folderNames.clear();
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    folderNames.add(file.getName());
                }
            }
        }
        Collections.sort(folderNames, String.CASE_INSENSITIVE_ORDER);
        adapter.notifyDataSetChanged();
    }
}
