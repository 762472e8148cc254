/*
 * Dagger members injector for MyBroadcastReceiver. Each injectMembers call assigns a fresh
 * providesSettingsProvider.get() to the receiver's public settings field. The static create method
 * wraps the given provider in a new injector.
 */
package com.evnevan.downloadacceleratormanager.bussiness.receiver;

@SuppressWarnings("all")
public final class MyBroadcastReceiverInjector implements dagger.MembersInjector<MyBroadcastReceiver> {
  private final javax.inject.Provider<com.evnevan.downloadacceleratormanager.lightning.preference.UserPreferences> providesSettingsProvider;

  public MyBroadcastReceiverInjector(javax.inject.Provider<com.evnevan.downloadacceleratormanager.lightning.preference.UserPreferences> providesSettingsProvider) {  
    // Enforced only when assertions are enabled; otherwise a null provider fails later, inside
    // injectMembers.
    assert providesSettingsProvider != null;
    this.providesSettingsProvider = providesSettingsProvider;
  }

  public static dagger.MembersInjector<MyBroadcastReceiver> create(javax.inject.Provider<com.evnevan.downloadacceleratormanager.lightning.preference.UserPreferences> providesSettingsProvider) {  
      return new MyBroadcastReceiverInjector(providesSettingsProvider);
  }

  @Override
  public void injectMembers(MyBroadcastReceiver instance) {  
    // A null receiver throws a NullPointerException before the provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.settings = providesSettingsProvider.get();
  }

}
