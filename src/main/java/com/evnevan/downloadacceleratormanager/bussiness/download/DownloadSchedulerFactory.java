/*
 * Injects the scheduler's user preferences: injectMembers assigns the settings field from the
 * provider it was built with, and create builds this injector.
 */
package com.evnevan.downloadacceleratormanager.bussiness.download;

import com.evnevan.downloadacceleratormanager.lightning.preference.UserPreferences;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class DownloadSchedulerFactory implements MembersInjector<DownloadScheduler> {
  private final Provider<UserPreferences> settingsProvider;

  public DownloadSchedulerFactory(Provider<UserPreferences> settingsProvider) {  
    assert settingsProvider != null;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public void injectMembers(DownloadScheduler instance) {  
    // A null scheduler is rejected, and the provider is asked again on every call.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.settings = settingsProvider.get();
  }

  public static MembersInjector<DownloadScheduler> create(
      Provider<UserPreferences> settingsProvider) {  
    return new DownloadSchedulerFactory(settingsProvider);
  }
}
