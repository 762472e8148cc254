/*
 * Settings screen where the user sets the photo extension list and the folder that photo downloads
 * go to, both stored through the injected UserPreferences. onCreate injects the preferences, wraps
 * the existing content in a toolbar layout, loads the preference XML and then wires the two
 * preferences, whose summaries show the stored values. A click on the extension preference opens a
 * text dialog that saves on OK. A click on the folder preference launches either the system
 * document tree picker or the in-app directory chooser, and onActivityResult writes the chosen
 * path back to both the stored folder and the visible summary.
 */
package com.evnevan.downloadacceleratormanager.gui.fragment.catalog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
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

/**
///////////////////////////////////////////////////////////////////////////////
// PrefCatalog enables user to set download Location based on the File extension
///////////////////////////////////////////////////////////////////////////////
 */

public class CatalogPreferenceFragmentPhoto extends BaseActivity implements Preference.OnPreferenceClickListener {

    /**
     * Both preference fields stay null until setupPreferences runs; the click handler, the dialog
     * and the result callback all rely on them being set.
     */
    private Preference extensionPreference;
    private Preference folderPreference;

    private static final List<String> validFragments =  new ArrayList<String>(4);;
    /**
     * Assigned from outside by the members injector during onCreate, before any read in this
     * class.
     */
    public UserPreferences preferences;
    private static final String logTag = CatalogPreferenceFragmentApplication.class.getSimpleName();

    /**
     * Must run after addPreferencesFromResource, because findPreference returns null for keys not
     * yet loaded and the calls below would then throw. Only these two preferences get this
     * activity as their click listener, so onPreferenceClick sees just their keys.
     */
    private void setupPreferences() {
        this.extensionPreference = findPreference("pref_auto_enable_folder_photo_extension");
        this.folderPreference = findPreference("pref_auto_enable_folder_photo_folder");

        this.extensionPreference.setOnPreferenceClickListener(this);
        this.folderPreference.setOnPreferenceClickListener(this);

        this.folderPreference.setSummary(this.preferences.getPhotoFolder());
        this.extensionPreference.setSummary(this.preferences.getPhotoExtensions());
    }

    @Override
    protected boolean isValidFragment(String fragmentName) {
        // A fragment name is accepted only if it is present in the static list.
        return validFragments.contains(fragmentName);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Directory chooser results are recognised by request code 1 together with result code 1.
        // Any other result reported as RESULT_OK, such as the one from the document tree launch
        // with request code 42, goes to the second branch. A cancelled pick matches neither branch
        // and changes nothing.
        if (requestCode == 1 && resultCode == 1) {
            // Result of the directory chooser
            String path = data.getStringExtra("selected_dir");
            this.folderPreference.setSummary(path);
            this.preferences.setPhotoFolder(path);
        } else if (resultCode == Activity.RESULT_OK) {
            // Result of the document tree picker
            String path = DocumentPathResolver.getFullPath(data.getData(), this);
            // Summary and stored value are set from the same path, so the screen shows what was
            // saved.
            this.folderPreference.setSummary(path);
            this.preferences.setPhotoFolder(path);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come before setupPreferences, which reads the preferences field.
        BrowserApp.getAppComponent().inject(CatalogPreferenceFragmentPhoto.this);
        getWindow().setBackgroundDrawable(new ColorDrawable(ThemeUtils.getBackgroundColor(this)));
        // The first child of the content view is taken as the existing layout. The cast means a
        // root of any other type would throw ClassCastException.
        ViewGroup include = (ViewGroup) findViewById(android.R.id.content);
        LinearLayout old = (LinearLayout)include.getChildAt(0);
        LinearLayout holder = (LinearLayout)View.inflate(this, R.layout.toolbar_settings, null);
        // The old layout has to be detached from its parent first, because a View that already has
        // a parent cannot be added to another one.
        include.removeAllViews();
        holder.addView(old);
        include.addView(holder);
        Toolbar toolbar = (Toolbar) holder.findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.arrow_left);
        // Loading the XML here is what lets the findPreference lookups in setupPreferences
        // succeed.
        addPreferencesFromResource(R.xml.w_pref_catalog_photo);
        this.setupPreferences();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the toolbar's up arrow, closes the screen.
        finish();
        return true;
    }

    public boolean onPreferenceClick(Preference preference) {
        boolean handled = true;

        switch (preference.getKey()) {
            case "pref_auto_enable_folder_photo_extension":
                this.showExtensionDialog();
                break;
            case "pref_auto_enable_folder_photo_folder":
                // From Lollipop on, the system document tree picker is used with request code 42.
                // Older versions fall back to the in-app chooser with request code 1, which
                // onActivityResult checks for explicitly.
                if (DocumentPathResolver.isLollipopOrLater()) {
                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                    startActivityForResult(intent, 42);
                }else {
                    Intent intent = new Intent(this, DirectoryChooserActivity.class);
                    intent.putExtra("directory_name", "DirChooserSample");

                    startActivityForResult(intent, 1);
                }
                break;
            default:
                // Returning false reports the click as unhandled for keys this screen does not
                // manage.
                handled = false;
                break;
        }

        return handled;
    }

    /**
     * The edit field starts with the stored extension text. OK saves the typed text unchanged and
     * unvalidated, even if it is empty, and shows it in the summary; Cancel leaves both as they
     * were.
     */
    private void showExtensionDialog() {
        final EditText editText = new EditText(this);

        editText.setText(this.preferences.getPhotoExtensions());

        new AlertDialog.Builder(this)
                .setTitle(R.string.pref_auto_enable_folderCompress_extension)
                .setView(editText)
                .setPositiveButton(R.string.action_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String extension = editText.getText().toString();
                        CatalogPreferenceFragmentPhoto.this.preferences.setPhotoExtensions(extension);
                        CatalogPreferenceFragmentPhoto.this.extensionPreference.setSummary(extension);
                    }
                })
                .setNegativeButton(R.string.cancel_label, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwarded to PermissionsManager first, so its pending permission requests learn the
        // outcome, and then passed on to the default handling.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
