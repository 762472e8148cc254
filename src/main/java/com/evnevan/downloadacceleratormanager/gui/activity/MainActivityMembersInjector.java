/*
 * Dagger members injector for MainActivity: it holds a UserPreferences provider and stores
 * provider.get() in the activity's package-private preferences field; a null activity raises
 * NullPointerException.
 */
package com.evnevan.downloadacceleratormanager.gui.activity;

import com.evnevan.downloadacceleratormanager.lightning.preference.UserPreferences;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class MainActivityMembersInjector implements MembersInjector<MainActivity> {
    private final Provider<UserPreferences> provider;

    public MainActivityMembersInjector(Provider<UserPreferences> provider) {
        // This assert is checked only when assertions are enabled; otherwise a null provider is
        // stored and fails at the first get().
        assert provider != null;
        this.provider = provider;
    }

    public static MembersInjector<MainActivity> create(Provider<UserPreferences> provider) {
        return new MainActivityMembersInjector(provider);
    }

    @Override
    public void injectMembers(MainActivity instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.preferences = provider.get();
    }
}
