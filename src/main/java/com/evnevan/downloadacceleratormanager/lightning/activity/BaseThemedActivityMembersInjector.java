/*
 * Dagger members injector for BaseThemedActivity: create wraps the constructor, and injectMembers
 * assigns the package-private userPreferences field from the stored provider after rejecting a
 * null activity.
 */
package com.evnevan.downloadacceleratormanager.lightning.activity;

import com.evnevan.downloadacceleratormanager.lightning.preference.UserPreferences;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class BaseThemedActivityMembersInjector implements MembersInjector<BaseThemedActivity> {
    private final Provider<UserPreferences> userPreferencesProvider;

    public BaseThemedActivityMembersInjector(Provider<UserPreferences> userPreferencesProvider) {
        // If assertions are disabled, a null provider is kept and fails later, in injectMembers().
        assert userPreferencesProvider != null;
        this.userPreferencesProvider = userPreferencesProvider;
    }

    public static MembersInjector<BaseThemedActivity> create(Provider<UserPreferences> userPreferencesProvider) {
        return new BaseThemedActivityMembersInjector(userPreferencesProvider);
    }

    @Override
    public void injectMembers(BaseThemedActivity instance) {
        // Checked up front so a null activity gets an explicit message rather than failing on the
        // assignment below.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Calls get() afresh on each injection; the provider decides whether the instance is
        // shared.
        instance.userPreferences = userPreferencesProvider.get();
    }
}
