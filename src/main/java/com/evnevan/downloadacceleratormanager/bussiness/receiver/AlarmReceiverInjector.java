/*
 * Dagger members injector for AlarmReceiver. Each injectMembers call assigns a fresh
 * provider.get() to the receiver's public settings field. The static create method is the factory
 * that wraps the given provider.
 */
package com.evnevan.downloadacceleratormanager.bussiness.receiver;

@SuppressWarnings("all")
public final class AlarmReceiverInjector implements dagger.MembersInjector<AlarmReceiver> {
  private final javax.inject.Provider<com.evnevan.downloadacceleratormanager.lightning.preference.UserPreferences> providesSettingProvider;

  public AlarmReceiverInjector(javax.inject.Provider<com.evnevan.downloadacceleratormanager.lightning.preference.UserPreferences> providesSettingProvider) {  
    // Checked only when assertions are enabled, so a null provider may otherwise surface later in
    // injectMembers.
    assert providesSettingProvider != null;
    this.providesSettingProvider = providesSettingProvider;
  }

  public static dagger.MembersInjector<AlarmReceiver> create(javax.inject.Provider<com.evnevan.downloadacceleratormanager.lightning.preference.UserPreferences> providesSettingProvider) {  
      return new AlarmReceiverInjector(providesSettingProvider);
  }

  @Override
  public void injectMembers(AlarmReceiver instance) {  
    // A null receiver is rejected with a NullPointerException before the provider is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.settings = providesSettingProvider.get();
  }

}
