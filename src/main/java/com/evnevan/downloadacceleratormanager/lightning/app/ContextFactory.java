/*
 * Exposes AppModule.provideContext through the Factory interface. Both get() and provideContext
 * return the module's application context after Preconditions.checkNotNull has rejected a null
 * value.
 */
package com.evnevan.downloadacceleratormanager.lightning.app;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ContextFactory implements Factory<Context> {
  private final AppModule module;

  public ContextFactory(AppModule module) {
    // With assertions disabled, a null module is caught here only later, when get() dereferences
    // it.
    assert module != null;
    this.module = module;
  }

  public static Factory<Context> create(AppModule module) {
    return new ContextFactory(module);
  }

  public Context provideContext() {  
    return Preconditions.checkNotNull(
        module.provideContext(), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public Context get() {
    return provideContext();
  }
}
