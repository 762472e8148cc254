/*
 * Shows two checkboxes, auto-start of the service and auto-stop on low battery, and keeps them in
 * step with the inherited preferences store. onCreate inflates w_pref_auto before
 * setUpPreferences, because the lookups there find nothing until the XML is added and their
 * results are used without checks. Ticks are read from the store on setup and written back from
 * onPreferenceChange.
 */
package com.evnevan.downloadacceleratormanager.gui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;

import com.evnevan.downloadacceleratormanager.R;
import com.evnevan.downloadacceleratormanager.directory.DirectoryChooserActivity;
import com.evnevan.downloadacceleratormanager.lightning.fragment.SettingsFragment;
import com.evnevan.downloadacceleratormanager.util.DocumentPathResolver;

public class AutoPreferenceFragment extends SettingsFragment
        implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
    //constants
    private static final String TAG = AutoPreferenceFragment.class.getSimpleName();

    private void setUpPreferences() {
        CheckBoxPreference autoStartPref = (CheckBoxPreference) findPreference("pref_auto_start_service");
        CheckBoxPreference autoStopPower = (CheckBoxPreference) findPreference("pref_auto_stop_low_battery");

        autoStartPref.setOnPreferenceChangeListener(this);
       autoStopPower.setOnPreferenceChangeListener(this);


        // The ticks come from the store, not from each checkbox's own saved value, so the screen
        // reflects whatever the store holds when it is built.
        final boolean autoStart = preferences.isAutoStartService();
        final boolean autoStopPowers = preferences.isAutoStopLowBattery();
        autoStartPref.setChecked(autoStart);
        autoStopPower.setChecked(autoStopPowers);
    }

    //ovveride methods
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.w_pref_auto);
        setUpPreferences();
    }
   //interface implementation
   @Override
   public boolean onPreferenceChange(Preference preference, Object newValue) {
       // Only a Boolean TRUE counts as enabled; a null or non-Boolean value reads as false.
       // Returning true for a known key lets the checkbox take its new state; any other key
       // returns false and the tick is refused.
       final boolean enable = newValue instanceof Boolean && Boolean.TRUE.equals(newValue);
       boolean filter = false;
       switch (preference.getKey()){
           case "pref_auto_start_service":
               preferences.setAutoStartService(enable);
               filter = true;
               break;
           case"pref_auto_stop_low_battery":
               preferences.setAutoStopLowBattery(enable);
               filter = true;
               break;
       }

       return filter;
   }

    @Override
    public boolean onPreferenceClick(Preference preference) {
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
        // False lets the preference's own click handling carry on after the picker is launched.
        return false;
    }

}
