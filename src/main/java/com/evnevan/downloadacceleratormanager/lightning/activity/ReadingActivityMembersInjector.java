package com.evnevan.downloadacceleratormanager.lightning.activity;

import com.evnevan.downloadacceleratormanager.lightning.preference.UserPreferences;

/**
 * Sets the userPreferences field of a ReadingActivity from a single provider.
 */
public final class ReadingActivityMembersInjector implements a.a_2<ReadingActivity> {
    private final javax.a.a_2<UserPreferences> userPreferencesProvider;

    public ReadingActivityMembersInjector(javax.a.a_2<UserPreferences> userPreferencesProvider) {
        // When assertions are disabled, a null provider is stored and only fails later, in a().
        assert userPreferencesProvider != null;
        this.userPreferencesProvider = userPreferencesProvider;
    }

    public static a.a_2<ReadingActivity> create(javax.a.a_2<UserPreferences> userPreferencesProvider) {
        return new ReadingActivityMembersInjector(userPreferencesProvider);
    }

    @Override
    public void a(ReadingActivity instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.userPreferences = userPreferencesProvider.b();
    }
}
