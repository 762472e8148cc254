package com.evnevan.downloadacceleratormanager.lightning.app;

import android.content.Context;

public final class ContextFactory implements a.a.b_2 {
  private final AppModule module;

  public ContextFactory(AppModule module) {
    // The assert is skipped when assertions are disabled, so a null module surfaces only at
    // provideContext.
    assert module != null;
    this.module = module;
  }

  public static a.a.b_2<Context> create(AppModule module) {
    return new ContextFactory(module);
  }

  public Context provideContext() {  
    return a.a.d_2.a(
        module.provideContext(), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public Object b() {
    return provideContext();
  }
}
