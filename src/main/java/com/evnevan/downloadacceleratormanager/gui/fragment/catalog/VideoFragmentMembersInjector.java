/*
 * Dagger members injector that assigns a UserPreferences object from its Provider to the public
 * preferences field of CatalogPreferenceFragmentVideo, which that screen reads in
 * setupPreferences.
 */
package com.evnevan.downloadacceleratormanager.gui.fragment.catalog;

import com.evnevan.downloadacceleratormanager.lightning.preference.UserPreferences;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class VideoFragmentMembersInjector
        implements MembersInjector<CatalogPreferenceFragmentVideo> {
    private final Provider<UserPreferences> settingsProvider;

    public VideoFragmentMembersInjector(
            Provider<UserPreferences> settingsProvider) {
        // Only checked when assertions are enabled; otherwise a null provider goes unnoticed until
        // injectMembers calls get().
        assert settingsProvider != null;
        this.settingsProvider = settingsProvider;
    }

    public static MembersInjector<CatalogPreferenceFragmentVideo> create(
        Provider<UserPreferences> settingsProvider) {
        return new VideoFragmentMembersInjector(settingsProvider);
    }

    @Override
    public void injectMembers(CatalogPreferenceFragmentVideo instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // The field must be filled before the screen reads it; each injection takes a new get()
        // result.
        instance.preferences = settingsProvider.get();
    }

}
