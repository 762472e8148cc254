/*
 * Dagger members injector that sets the public preferences field of
 * CatalogPreferenceFragmentPhoto, which that screen reads in setupPreferences, to a
 * UserPreferences object from its Provider.
 */
package com.evnevan.downloadacceleratormanager.gui.fragment.catalog;

import com.evnevan.downloadacceleratormanager.lightning.preference.UserPreferences;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class PhotoFragmentMembersInjector
        implements MembersInjector<CatalogPreferenceFragmentPhoto> {
    private final Provider<UserPreferences> settingsProvider;

    public PhotoFragmentMembersInjector(
            Provider<UserPreferences> settingsProvider) {
        // Without assertions enabled this check is skipped and a null provider fails only inside
        // injectMembers.
        assert settingsProvider != null;
        this.settingsProvider = settingsProvider;
    }

    public static MembersInjector<CatalogPreferenceFragmentPhoto> create(
        Provider<UserPreferences> settingsProvider) {
        return new PhotoFragmentMembersInjector(settingsProvider);
    }

    @Override
    public void injectMembers(CatalogPreferenceFragmentPhoto instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Must run before the screen reads preferences; get() is called anew for every injection.
        instance.preferences = settingsProvider.get();
    }

}
