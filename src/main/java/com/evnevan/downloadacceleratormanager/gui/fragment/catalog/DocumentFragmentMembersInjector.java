/*
 * Dagger members injector that sets the preferenceStore field of a
 * CatalogPreferenceFragmentDocument to the UserPreferences object returned by its Provider.
 */
package com.evnevan.downloadacceleratormanager.gui.fragment.catalog;

import com.evnevan.downloadacceleratormanager.lightning.preference.UserPreferences;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class DocumentFragmentMembersInjector
        implements MembersInjector<CatalogPreferenceFragmentDocument> {
    private final Provider<UserPreferences> settingsProvider;

    public DocumentFragmentMembersInjector(
            Provider<UserPreferences> settingsProvider) {
        // This check is skipped unless assertions are enabled, in which case a null provider only
        // fails once injectMembers calls get().
        assert settingsProvider != null;
        this.settingsProvider = settingsProvider;
    }

    public static MembersInjector<CatalogPreferenceFragmentDocument> create(
        Provider<UserPreferences> settingsProvider) {
        return new DocumentFragmentMembersInjector(settingsProvider);
    }

    @Override
    public void injectMembers(CatalogPreferenceFragmentDocument instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Calls get() on every injection, so sharing of the object depends on the provider's
        // scope.
        instance.preferenceStore = settingsProvider.get();
    }

}
