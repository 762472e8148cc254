package com.evnevan.downloadacceleratormanager.lightning.activity;

import com.evnevan.downloadacceleratormanager.lightning.preference.UserPreferences;

/**
 * Sets the userPreferences field of a BaseThemedActivity.
 */
public final class BaseThemedActivityMembersInjector implements a.a_2<BaseThemedActivity> {
    private final javax.a.a_2<UserPreferences> userPreferencesProvider;

    public BaseThemedActivityMembersInjector(javax.a.a_2<UserPreferences> userPreferencesProvider) {
        // If assertions are disabled, a null provider is kept and fails later, in a().
        assert userPreferencesProvider != null;
        this.userPreferencesProvider = userPreferencesProvider;
    }

    public static a.a_2<BaseThemedActivity> create(javax.a.a_2<UserPreferences> userPreferencesProvider) {
        return new BaseThemedActivityMembersInjector(userPreferencesProvider);
    }

    @Override
    public void a(BaseThemedActivity instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.userPreferences = userPreferencesProvider.b();
    }
}
