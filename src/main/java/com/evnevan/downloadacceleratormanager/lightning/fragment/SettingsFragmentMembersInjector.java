/*
 * Dagger members injector whose injectMembers sets a fragment's preferences field from the
 * provider on each call; whether screens share one UserPreferences depends on that provider.
 */
package com.evnevan.downloadacceleratormanager.lightning.fragment;

import com.evnevan.downloadacceleratormanager.lightning.preference.UserPreferences;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Fills the preferences field of SettingsFragment and so of each settings screen built on it.
 */
public final class SettingsFragmentMembersInjector implements MembersInjector<SettingsFragment> {
    private final Provider<UserPreferences> provider;

    public SettingsFragmentMembersInjector(Provider<UserPreferences> provider) {
        // The assert only runs with assertions enabled; otherwise a null provider fails with a
        // NullPointerException at the first injection.
        assert provider != null;
        this.provider = provider;
    }

    public static MembersInjector<SettingsFragment> create(Provider<UserPreferences> provider) {
        return new SettingsFragmentMembersInjector(provider);
    }

    @Override
    public void injectMembers(SettingsFragment instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.preferences = provider.get();
    }
}
