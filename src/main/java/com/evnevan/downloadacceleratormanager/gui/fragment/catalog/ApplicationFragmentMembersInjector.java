/*
 * Dagger members injector that fills the preferenceStore field of a
 * CatalogPreferenceFragmentApplication with the UserPreferences object obtained from the Provider
 * it was built with.
 */
package com.evnevan.downloadacceleratormanager.gui.fragment.catalog;

import com.evnevan.downloadacceleratormanager.lightning.preference.UserPreferences;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class ApplicationFragmentMembersInjector
        implements MembersInjector<CatalogPreferenceFragmentApplication> {
    private final Provider<UserPreferences> settingsProvider;

    public ApplicationFragmentMembersInjector(
            Provider<UserPreferences> settingsProvider) {
        // The assert is checked only when assertions are enabled; otherwise a null provider is
        // stored and fails later, when injectMembers calls get().
        assert settingsProvider != null;
        this.settingsProvider = settingsProvider;
    }

    public static MembersInjector<CatalogPreferenceFragmentApplication> create(
            Provider<UserPreferences> settingsProvider) {
        return new ApplicationFragmentMembersInjector(settingsProvider);
    }

    @Override
    public void injectMembers(CatalogPreferenceFragmentApplication instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // get() is called on every injection, so whether instances share one UserPreferences
        // depends on the provider's scope.
        instance.preferenceStore = settingsProvider.get();
    }

}
