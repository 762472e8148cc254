/*
 * Dagger members injector for InforLinkActivity: it holds a UserPreferences provider and copies
 * one value from it into the activity's userPreferences field; a null activity raises
 * NullPointerException.
 */
package com.evnevan.downloadacceleratormanager.gui.activity;

import com.evnevan.downloadacceleratormanager.lightning.preference.UserPreferences;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class InforLinkActivityMembersInjector implements MembersInjector<InforLinkActivity> {
    private final Provider<UserPreferences> provider;

    public InforLinkActivityMembersInjector(Provider<UserPreferences> provider) {
        // This assert is checked only when assertions are enabled; otherwise a null provider is
        // stored and fails at the first get().
        assert provider != null;
        this.provider = provider;
    }

    public static MembersInjector<InforLinkActivity> create(Provider<UserPreferences> provider) {
        return new InforLinkActivityMembersInjector(provider);
    }

    @Override
    public void injectMembers(InforLinkActivity instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // provider.get() runs on every injection, so whether activities share one preferences
        // object depends on the provider's scope.
        instance.userPreferences = provider.get();
    }
}
