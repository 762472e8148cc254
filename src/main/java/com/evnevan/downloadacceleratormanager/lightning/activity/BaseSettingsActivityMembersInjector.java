/*
 * Dagger members injector that fills BaseSettingsActivity's package-private userPreferences field
 * from a provider; create builds one, and injectMembers rejects a null target before calling get()
 * on the provider once per injection.
 */
package com.evnevan.downloadacceleratormanager.lightning.activity;

import com.evnevan.downloadacceleratormanager.lightning.preference.UserPreferences;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class BaseSettingsActivityMembersInjector implements MembersInjector<BaseSettingsActivity> {
    private final Provider<UserPreferences> userPreferencesProvider;

    public BaseSettingsActivityMembersInjector(Provider<UserPreferences> userPreferencesProvider) {
        // With assertions disabled, a null provider is stored and only fails later, in injectMembers().
        assert userPreferencesProvider != null;
        this.userPreferencesProvider = userPreferencesProvider;
    }

    public static MembersInjector<BaseSettingsActivity> create(Provider<UserPreferences> userPreferencesProvider) {
        return new BaseSettingsActivityMembersInjector(userPreferencesProvider);
    }

    @Override
    public void injectMembers(BaseSettingsActivity instance) {
        // Fails fast with a message instead of a bare NullPointerException on the field assignment
        // below.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Whether each call returns a shared or a new UserPreferences depends on the provider.
        instance.userPreferences = userPreferencesProvider.get();
    }
}
