/*
 * Lets the user pick where downloads go: one general folder, one entry per file category, and an
 * auto-enable checkbox that greys out the general entry while ticked. Clicking the general entry
 * launches a folder picker for a result, and onActivityResult writes the chosen path into both
 * that entry's summary and the inherited preferences store. Category entries open their own
 * screens with a plain startActivity. setUpPreferences runs in onCreate and again in onResume, so
 * summaries are reloaded from the store whenever the user comes back from a picker or a category
 * screen.
 */
package com.evnevan.downloadacceleratormanager.gui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evnevan.downloadacceleratormanager.R;
import com.evnevan.downloadacceleratormanager.directory.DirectoryChooserActivity;
import com.evnevan.downloadacceleratormanager.gui.fragment.catalog.CatalogPreferenceFragmentApplication;
import com.evnevan.downloadacceleratormanager.gui.fragment.catalog.CatalogPreferenceFragmentCompress;
import com.evnevan.downloadacceleratormanager.gui.fragment.catalog.CatalogPreferenceFragmentDocument;
import com.evnevan.downloadacceleratormanager.gui.fragment.catalog.CatalogPreferenceFragmentMusic;
import com.evnevan.downloadacceleratormanager.gui.fragment.catalog.CatalogPreferenceFragmentOther;
import com.evnevan.downloadacceleratormanager.gui.fragment.catalog.CatalogPreferenceFragmentPhoto;
import com.evnevan.downloadacceleratormanager.gui.fragment.catalog.CatalogPreferenceFragmentVideo;
import com.evnevan.downloadacceleratormanager.lightning.fragment.SettingsFragment;
import com.evnevan.downloadacceleratormanager.util.DocumentPathResolver;

public class CatalogPreferenceFragment extends SettingsFragment
        implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
    //constants
    private static final String TAG = CatalogPreferenceFragment.class.getSimpleName();

    //vars
    private Preference generalFolderPref;
    /**
     * Refilled on every setUpPreferences call. Only generalFolderPref is read outside it, by
     * onPreferenceChange and onActivityResult, which rely on onCreate having run first.
     */
    private Preference compressFolderPref;
    private Preference videoFolderPref;
    private Preference musicFolderPref;
    private Preference programFolderPref;
    private Preference  photoFolderPref;
    private Preference documentFolderPref;
    private Preference otherFolderPref;


    /**
     * Each key must exist in w_pref_catalog, since every lookup is dereferenced without a null
     * check.
     */
    private void setUpPreferences(){
        CheckBoxPreference autoEnableFolder = (CheckBoxPreference) findPreference("pref_auto_enable_folder");
        generalFolderPref = findPreference("pref_general_folder");
        compressFolderPref = findPreference("pref_auto_enable_folderCompress");
        videoFolderPref = findPreference("pref_auto_enable_folderVideo");
        musicFolderPref = findPreference("pref_auto_enable_folderMusic");
        photoFolderPref = findPreference("pref_auto_enable_folderPhoto");
        documentFolderPref = findPreference("pref_auto_enable_folderDocument");
        programFolderPref = findPreference("pref_auto_enable_folderProgram");
        otherFolderPref = findPreference("pref_auto_enable_folderOther");

        generalFolderPref.setOnPreferenceClickListener(this);
        compressFolderPref.setOnPreferenceClickListener(this);
        videoFolderPref.setOnPreferenceClickListener(this);
        musicFolderPref.setOnPreferenceClickListener(this);
        programFolderPref.setOnPreferenceClickListener(this);
        photoFolderPref.setOnPreferenceClickListener(this);
        documentFolderPref.setOnPreferenceClickListener(this);
        otherFolderPref.setOnPreferenceClickListener(this);

        generalFolderPref.setSummary(preferences.getGeneralFolder());
        compressFolderPref.setSummary(preferences.getCompressFolder());
        videoFolderPref.setSummary(preferences.getVideoFolder());
        musicFolderPref.setSummary(preferences.getMusicFolder());
        programFolderPref.setSummary(preferences.getProgramFolder());
        photoFolderPref.setSummary(preferences.getPhotoFolder());
        documentFolderPref.setSummary(preferences.getDocumentFolder());
        otherFolderPref.setSummary(preferences.getOtherFolder());
        // The general entry is editable only while auto-enable is off; onPreferenceChange applies
        // the same inversion on toggle, so ticking the box leads to setEnabled(false).
        autoEnableFolder.setOnPreferenceChangeListener(this);
        final boolean autoEnable = preferences.isAutoEnableFolder();
        generalFolderPref.setEnabled(!autoEnable);
        autoEnableFolder.setChecked(autoEnable);

    }

    //ovveride methods
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.w_pref_catalog);
        setUpPreferences();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Colours the view returned by the superclass, so the built preference list is kept and
        // only its background changes.
        view.setBackgroundColor(getResources().getColor(android.R.color.darker_gray));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-running setup here reloads summaries changed elsewhere; it also re-registers the same
        // listeners, which replaces rather than stacks them because each preference holds one
        // listener of each kind.
        setUpPreferences();
    }

    //interface implementation
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Only the auto-enable key is handled; returning true keeps the new tick, while every
        // other key returns false so its change is refused.
        final boolean enable = newValue instanceof Boolean && Boolean.TRUE.equals(newValue);
        boolean filter = true;
        switch (preference.getKey()) {
            case "pref_auto_enable_folder":
                preferences.setAutoEnableFolder(enable);
                generalFolderPref.setEnabled(!enable);
                filter = true;
                break;
            default:
                filter = false;
        }

        return filter;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        boolean filter = true;
        // Returns true for each of the eight keys handled below and false for anything else.
        switch (preference.getKey()){
            // From Lollipop the system folder-tree picker is used with request code 42; older
            // devices get DirectoryChooserActivity with request code 1 and a directory_name extra.
            // onActivityResult tells the two apart by these codes.
            case"pref_general_folder":
                if (DocumentPathResolver.isLollipopOrLater())
                {
                    Intent i = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);


                    startActivityForResult(i, 42);


                }else
                {
                    Intent intent = new Intent(getActivity(),
                            DirectoryChooserActivity.class);
                    intent.putExtra("directory_name", "DirChooserSample");

                    startActivityForResult(intent, 1);
                }
                break;
            case "pref_auto_enable_folderCompress":
                // Category screens are started without a request code; their changes show up here
                // through onResume rather than onActivityResult.
                startActivity(new Intent(getActivity(), CatalogPreferenceFragmentCompress.class));
                break;
            case"pref_auto_enable_folderVideo":
                startActivity(new Intent(getActivity(), CatalogPreferenceFragmentVideo.class));
                break;
            case"pref_auto_enable_folderMusic":
                startActivity(new Intent(getActivity(), CatalogPreferenceFragmentMusic.class));
                break;
            case "pref_auto_enable_folderPhoto":
                startActivity(new Intent(getActivity(), CatalogPreferenceFragmentPhoto.class));
                break;
            case"pref_auto_enable_folderProgram":
                startActivity(new Intent(getActivity(), CatalogPreferenceFragmentApplication.class));
                break;
            case"pref_auto_enable_folderDocument":
                startActivity(new Intent(getActivity(), CatalogPreferenceFragmentDocument.class));
                break;
            case"pref_auto_enable_folderOther":
                startActivity(new Intent(getActivity(), CatalogPreferenceFragmentOther.class));
                break;
            default:
                filter = false;
        }
        return filter;

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request code 1 with result code 1 is the DirectoryChooserActivity path, which returns a
        // plain path in the selected_dir extra. Any other request ending in RESULT_OK, which
        // covers the tree picker's 42, is read as a document tree URI and turned into a path by
        // DocumentPathResolver.getFullPath. Other outcomes, such as RESULT_CANCELED, leave
        // everything unchanged.
        if ((requestCode == 1)&&(resultCode == 1)) {
            String selectedDir = data.getStringExtra("selected_dir");
            generalFolderPref.setSummary(selectedDir);
            // The store is written along with the summary because onResume, which follows this
            // callback, rebuilds every summary from the store.
            preferences.setGeneralFolder(selectedDir);


        } else if (resultCode== Activity.RESULT_OK) {
            Uri treeUri = data.getData();

            String  path=DocumentPathResolver.getFullPath(treeUri,getActivity());
            generalFolderPref.setSummary(path);
            preferences.setGeneralFolder(path);


        }




    }

}
