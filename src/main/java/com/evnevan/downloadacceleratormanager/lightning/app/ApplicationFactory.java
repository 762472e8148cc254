/*
 * Adapts AppModule.provideApplication to the Factory interface. get() delegates to
 * provideApplication, which calls the module and passes the result through
 * Preconditions.checkNotNull, so a null result is rejected at that point.
 */
package com.evnevan.downloadacceleratormanager.lightning.app;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationFactory implements Factory<Application> {
  private final AppModule module;

  public ApplicationFactory(AppModule module) {
    // Java assertions are off unless enabled, so a null module can pass here and only fail at the
    // first get().
    assert module != null;
    this.module = module;
  }

  public static Factory<Application> create(AppModule module) {
    return new ApplicationFactory(module);
  }

  public Application provideApplication() {  
    // The module's result goes through Preconditions.checkNotNull with a message saying null may not be returned.
    return Preconditions.checkNotNull(
        module.provideApplication(), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public Application get() {
    return provideApplication();
  }
}
