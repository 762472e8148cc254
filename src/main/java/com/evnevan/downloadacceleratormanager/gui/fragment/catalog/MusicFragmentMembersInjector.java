/*
 * Dagger members injector that writes a UserPreferences object from its Provider into the
 * preferenceStore field of a CatalogPreferenceFragmentMusic.
 */
package com.evnevan.downloadacceleratormanager.gui.fragment.catalog;

import com.evnevan.downloadacceleratormanager.lightning.preference.UserPreferences;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class MusicFragmentMembersInjector
        implements MembersInjector<CatalogPreferenceFragmentMusic> {
    private final Provider<UserPreferences> settingsProvider;

    public MusicFragmentMembersInjector(
            Provider<UserPreferences> settingsProvider) {
        // Checked only with assertions enabled; without them a null provider fails when
        // injectMembers first calls get().
        assert settingsProvider != null;
        this.settingsProvider = settingsProvider;
    }

    public static MembersInjector<CatalogPreferenceFragmentMusic> create(
        Provider<UserPreferences> settingsProvider) {
        return new MusicFragmentMembersInjector(settingsProvider);
    }

    @Override
    public void injectMembers(CatalogPreferenceFragmentMusic instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // The provider is asked again on each call, so instance sharing follows the provider's
        // scope.
        instance.preferenceStore = settingsProvider.get();
    }

}
