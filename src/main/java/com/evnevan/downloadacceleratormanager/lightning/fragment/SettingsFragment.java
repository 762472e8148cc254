package com.evnevan.downloadacceleratormanager.lightning.fragment;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.evnevan.downloadacceleratormanager.lightning.app.BrowserApp;
import com.evnevan.downloadacceleratormanager.lightning.preference.UserPreferences;

/**
 * Base of the settings screens: preferences is filled in onCreate, so subclasses may read it
 * right after calling super.onCreate.
 */
public class SettingsFragment extends PreferenceFragment {

    protected UserPreferences preferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BrowserApp.getAppComponent().inject(this);
    }
}
