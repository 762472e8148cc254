/*
 * Dagger members injector that assigns a UserPreferences object from its Provider to the
 * preferenceStore field of a CatalogPreferenceFragmentCompress.
 */
package com.evnevan.downloadacceleratormanager.gui.fragment.catalog;

import com.evnevan.downloadacceleratormanager.lightning.preference.UserPreferences;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class CompressFragmentMembersInjector
        implements MembersInjector<CatalogPreferenceFragmentCompress> {
    private final Provider<UserPreferences> settingsProvider;

    public CompressFragmentMembersInjector(
            Provider<UserPreferences> settingsProvider) {
        // This guard runs only with assertions enabled; otherwise a null provider shows up later
        // as an exception from injectMembers.
        assert settingsProvider != null;
        this.settingsProvider = settingsProvider;
    }

    public static MembersInjector<CatalogPreferenceFragmentCompress> create(
        Provider<UserPreferences> settingsProvider) {
        return new CompressFragmentMembersInjector(settingsProvider);
    }

    @Override
    public void injectMembers(CatalogPreferenceFragmentCompress instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // A fresh get() per injection; whether the object is shared depends on how the provider is
        // scoped.
        instance.preferenceStore = settingsProvider.get();
    }

}
