/*
 * Shows the language list, vibrate and Wi-Fi-only checkboxes, and two seek bars for the download
 * task and thread counts. setUpPreferences, run once from onCreate after the XML is inflated,
 * registers this fragment as change listener and copies stored values into each widget.
 * onPreferenceChange turns the new value into a boolean or an int, writes it back to the inherited
 * preferences store through the matching setter, and for a language change may restart the app's
 * main screen.
 */
package com.evnevan.downloadacceleratormanager.gui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;

import com.evnevan.downloadacceleratormanager.R;
import com.evnevan.downloadacceleratormanager.gui.activity.MainActivity;
import com.evnevan.downloadacceleratormanager.lightning.fragment.SettingsFragment;
import com.evnevan.downloadacceleratormanager.util2.GeneralUtils;
import com.evnevan.downloadacceleratormanager.widgets.SeekBarPreference;

public class GeneralPreferenceFragment extends SettingsFragment implements Preference.OnPreferenceChangeListener {
    //constants
    private static final String TAG = GeneralPreferenceFragment.class.getSimpleName();

    //views
    private ListPreference languageListPref;
    private SeekBarPreference downloadTaskPref;
    private SeekBarPreference downloadThreadPref;

    //vars
    private CharSequence[] countryNames;
    /**
     * countryNames and languageIndex are filled during setup; countryNames is read again in
     * onPreferenceChange to label a newly chosen language.
     */
    private int languageIndex;
    private int downloadTaskValue;
    private int downloadThreadValue;

    private void setUpPreferences() {
        languageListPref = (ListPreference) findPreference("pref_general_language_list");
        CheckBoxPreference vibratePref = (CheckBoxPreference) findPreference("pref_general_vibrate");
        CheckBoxPreference wifiOnlyPref = (CheckBoxPreference) findPreference("pref_general_only_wifi");
        downloadTaskPref = (SeekBarPreference) findPreference("pref_general_download_task");
        downloadThreadPref = (SeekBarPreference) findPreference("pref_genaral_download_thread");

        languageListPref.setOnPreferenceChangeListener(this);
        vibratePref.setOnPreferenceChangeListener(this);
        wifiOnlyPref.setOnPreferenceChangeListener(this);
        downloadTaskPref.setOnPreferenceChangeListener(this);
        downloadThreadPref.setOnPreferenceChangeListener(this);

        //........................................
        languageIndex = preferences.getLanguageIndex();
        countryNames = getResources().getStringArray(R.array.pref_general_country_list);
        // The summary is the country name at the stored index, so that index must lie inside the
        // pref_general_country_list array or this line throws.
        languageListPref.setSummary(countryNames[languageIndex]);

        preferences.getDownloadTaskIndex();
        downloadTaskValue = preferences.getDownloadTaskCount();
        downloadThreadValue = preferences.getDownloadThreadCount();
        //........................................
        final boolean vibrate = preferences.isVibrate();
        final boolean onlyWifi = preferences.isOnlyWifi();
        vibratePref.setChecked(vibrate);
        wifiOnlyPref.setChecked(onlyWifi);
        // The seek bars take the stored task and thread counts as their positions.
        downloadTaskPref.setCurrentValue(downloadTaskValue);
        downloadThreadPref.setCurrentValue(downloadThreadValue);

        //...........................
    }

    //ovveride methods
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.w_pref_genaral);
        setUpPreferences();
    }


    //interface implementation
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        final boolean enable = newValue instanceof Boolean && Boolean.TRUE.equals(newValue);
        // index defaults to 1 when the value is neither Integer nor String, as with the
        // checkboxes' Booleans. A ListPreference passes its entry value as a String, so "3"
        // becomes 3; a non-numeric string would throw NumberFormatException.
        int index = 1;
        if (newValue instanceof Integer) {
            index = (Integer) newValue;
        }  else if (newValue instanceof String) {
            index = Integer.parseInt(String.valueOf(newValue));
        }

        boolean filter = true;
        switch (preference.getKey()) {
            case "pref_general_language_list":
            { preference.setSummary(countryNames[index]);
                preferences.setLanguageIndex(index);
                // Indexes 0 to 11 apply the locale, start MainActivity and finish the current
                // activity so the screens reload in the new language; 12 or above only updates the
                // summary and the stored index.
                if(index<12) {
                    GeneralUtils.applyLocale(getActivity(), index);
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    startActivity(intent);
                    getActivity().finish();
                }

                break;
            }
            case "pref_general_download_task":
            {
                // The same parsed int serves as the count for both seek bars.
                preferences.setDownloadTaskCount(index);
                break;}
            case "pref_genaral_download_thread":
            {
                preferences.setDownloadThreadCount(index);

                break;
            }
            case "pref_general_vibrate":
                preferences.setVibrate(enable);
                break;
            case "pref_general_only_wifi":
                preferences.setOnlyWifi(enable);
                break;
            case "pref_schedule_disable_notifi":
                preferences.setScheduleDisableNotification(enable);
                break;

            // Unrecognised keys return false, so their widgets keep the old value; true lets the
            // widget accept the new one.
            default:
                filter = false;
        }

        return filter;
    }

}
