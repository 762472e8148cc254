package com.evnevan.downloadacceleratormanager.lightning.activity;

import com.evnevan.downloadacceleratormanager.lightning.preference.UserPreferences;

/**
 * Sets the userPreferences field of a BaseSettingsActivity.
 */
public final class BaseSettingsActivityMembersInjector implements a.a_2<BaseSettingsActivity> {
    private final javax.a.a_2<UserPreferences> userPreferencesProvider;

    public BaseSettingsActivityMembersInjector(javax.a.a_2<UserPreferences> userPreferencesProvider) {
        // With assertions disabled, a null provider is stored and only fails later, in a().
        assert userPreferencesProvider != null;
        this.userPreferencesProvider = userPreferencesProvider;
    }

    public static a.a_2<BaseSettingsActivity> create(javax.a.a_2<UserPreferences> userPreferencesProvider) {
        return new BaseSettingsActivityMembersInjector(userPreferencesProvider);
    }

    @Override
    public void a(BaseSettingsActivity instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.userPreferences = userPreferencesProvider.b();
    }
}
