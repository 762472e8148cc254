package com.evnevan.downloadacceleratormanager.lightning.activity;

import android.app.Application;

import com.evnevan.downloadacceleratormanager.lightning.preference.UserPreferences;

/**
 * Sets the userPreferences and application fields of an ApplicationActivity.
 */
public final class ApplicationActivityMembersInjector implements a.a_2<ApplicationActivity> {
    private final javax.a.a_2<UserPreferences> userPreferencesProvider;
    private final javax.a.a_2<Application> applicationProvider;

    /**
     * These asserts run only with assertions enabled. Otherwise a null provider surfaces later as
     * a failure in a().
     */
    public ApplicationActivityMembersInjector(javax.a.a_2<UserPreferences> userPreferencesProvider, javax.a.a_2<Application> applicationProvider) {
        assert userPreferencesProvider != null;
        this.userPreferencesProvider = userPreferencesProvider;
        assert applicationProvider != null;
        this.applicationProvider = applicationProvider;
    }

    public static a.a_2<ApplicationActivity> create(javax.a.a_2<UserPreferences> userPreferencesProvider, javax.a.a_2<Application> applicationProvider) {
        return new ApplicationActivityMembersInjector(userPreferencesProvider, applicationProvider);
    }

    @Override
    public void a(ApplicationActivity instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Each injection calls both providers once: preferences first, then the application.
        instance.userPreferences = userPreferencesProvider.b();
        instance.application = applicationProvider.b();
    }
}
