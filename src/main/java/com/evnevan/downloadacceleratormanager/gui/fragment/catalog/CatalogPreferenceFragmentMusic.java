/*
 * Configures where music downloads go and which extensions count as music, and stores both through
 * the injected UserPreferences. onCreate injects the store, places a toolbar above the preference
 * list and calls initPreferences to link both entries to this activity and show their stored
 * values. A folder click starts a picker, and its reply comes back through onActivityResult. An
 * extension click opens an edit dialog. Whichever path changes a value also refreshes that entry's
 * summary.
 */
package com.evnevan.downloadacceleratormanager.gui.fragment.catalog;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.anthonycr.grant.PermissionsManager;
import com.evnevan.downloadacceleratormanager.R;
import com.evnevan.downloadacceleratormanager.directory.DirectoryChooserActivity;
import com.evnevan.downloadacceleratormanager.lightning.activity.BaseActivity;
import com.evnevan.downloadacceleratormanager.lightning.app.BrowserApp;
import com.evnevan.downloadacceleratormanager.lightning.preference.UserPreferences;
import com.evnevan.downloadacceleratormanager.lightning.utils.ThemeUtils;
import com.evnevan.downloadacceleratormanager.util.DocumentPathResolver;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class CatalogPreferenceFragmentMusic extends BaseActivity implements Preference.OnPreferenceClickListener {

  /**
   * The list isValidFragment consults; fragment names outside it are rejected.
   */
  private static final List<String> validFragments = new ArrayList<>(4);
  private static final String logTag = CatalogPreferenceFragmentApplication.class.getSimpleName();

  /**
   * Filled by initPreferences and later used by the callbacks to show new values, so they must not
   * be used before onCreate.
   */
  private Preference extensionPref;
  private Preference folderPref;

  @Inject public UserPreferences preferenceStore;


  /**
   * Returns true only for names that validFragments contains.
   */
  @Override protected boolean isValidFragment(String fragmentName) {
    return validFragments.contains(fragmentName);
  }

  /**
   * Request code 1 with result code 1 is a DirectoryChooserActivity answer carrying a path in
   * "selected_dir". Any RESULT_OK answer is read as a tree Uri and resolved to a full path.
   * Backing out of a picker gives RESULT_CANCELED, so neither branch runs and the folder stays the
   * same.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {

      if(requestCode == 1 && resultCode == 1){
          String filePath = data.getStringExtra("selected_dir");
          folderPref.setSummary(filePath);
          preferenceStore.setMusicFolder(filePath);
      }else if (resultCode == RESULT_OK) {
          // result of the document tree picker
          Uri uri = data.getData();
          // The stored value is a file system path, which matches what the other branch stores.
          String fullPath = DocumentPathResolver.getFullPath(uri, this);
          folderPref.setSummary(fullPath);
          preferenceStore.setMusicFolder(fullPath);
      }

  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Runs before initPreferences so that preferenceStore is ready when the summaries are read.
    BrowserApp.getAppComponent().inject(this);

    getWindow().setBackgroundDrawable(new ColorDrawable(ThemeUtils.getBackgroundColor(this)));

    // Re-parents the preference list (the content frame's first child) into the toolbar layout,
    // then installs that layout as the content.
    ViewGroup include = (ViewGroup) findViewById(android.R.id.content);
    LinearLayout old = (LinearLayout) include.getChildAt(0);
    LinearLayout holder = (LinearLayout) View.inflate(this, R.layout.toolbar_settings, null);

    // Clearing the frame first detaches the list, because Android refuses to add a view that still
    // has a parent.
    include.removeAllViews();
    holder.addView(old);
    include.addView(holder);

    setSupportActionBar((Toolbar) holder.findViewById(R.id.toolbar));
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setHomeAsUpIndicator(R.drawable.arrow_left);

    // This resource supplies the two keys looked up in initPreferences. If either key is missing,
    // findPreference returns null.
    addPreferencesFromResource(R.xml.w_pref_catalog_music);

      initPreferences();

  }

  private void initPreferences() {
    extensionPref = findPreference("pref_auto_enable_folder_music_extension");
      folderPref = findPreference("pref_auto_enable_folder_music_folder");

      extensionPref.setOnPreferenceClickListener(this);
      folderPref.setOnPreferenceClickListener(this);

      // The initial summaries mirror what is currently stored.
      folderPref.setSummary(preferenceStore.getMusicFolder());
      extensionPref.setSummary(preferenceStore.getMusicExtensions());

  }

  /**
   * Any menu selection, including the up arrow, ends the activity and counts as handled.
   */
  @Override public boolean onOptionsItemSelected(MenuItem item) {
    finish();
    return true;
  }



  /**
   * Handles the folder and extension keys and reports false for any other key.
   */
  @Override
  public boolean onPreferenceClick(Preference preference) {
    boolean result = true;
    switch (preference.getKey()) {

        case "pref_auto_enable_folder_music_folder": {
            // The tree picker is started with request code 42. The older chooser is started with
            // request code 1, matching the first test in onActivityResult.
            if (DocumentPathResolver.isLollipopOrLater()) {
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                startActivityForResult(intent, 42);
            } else {
                Intent intent = new Intent(this, DirectoryChooserActivity.class);
                intent.putExtra("directory_name", "DirChooserSample");
                startActivityForResult(intent, 1);
            }

            break;
        }
        case "pref_auto_enable_folder_music_extension": {
            showExtensionDialog();
            break;
        }

        default: {
        result = false;
        break;
      }

    }
    return result;
  }

  /**
   * Loads the stored extension list into an editable field. OK writes the text back as entered,
   * empty included, and refreshes the summary. Cancel does nothing beyond closing.
   */
  private void showExtensionDialog() {

      final EditText input = new EditText(this);
      input.setText(preferenceStore.getMusicExtensions());
      new AlertDialog.Builder(this)
              .setTitle(R.string.pref_auto_enable_folderCompress_extension)
              .setView(input)
              .setPositiveButton(R.string.action_ok, new DialogInterface.OnClickListener() {

                  @Override
                  public void onClick(DialogInterface dialog, int whichSub) {
                      String value = input.getText().toString();

                      preferenceStore.setMusicExtensions(value);
                      extensionPref.setSummary(value);

                  }
              })
              .setNegativeButton(R.string.cancel_label, new DialogInterface.OnClickListener() {

                  @Override
                  public void onClick(DialogInterface dialog, int whichSub) {
                      // do nothing
                  }
              }).show();

  }

  /**
   * Gives PermissionsManager the permission results before calling the superclass.
   */
  @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }

}
