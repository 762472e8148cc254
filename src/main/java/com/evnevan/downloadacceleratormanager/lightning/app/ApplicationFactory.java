package com.evnevan.downloadacceleratormanager.lightning.app;

import android.app.Application;

public final class ApplicationFactory implements a.a.b_2 {
  private final AppModule module;

  public ApplicationFactory(AppModule module) {
    // The assert runs only when assertions are enabled. Otherwise a null module fails later, on
    // the first provide call.
    assert module != null;
    this.module = module;
  }

  public static a.a.b_2<Application> create(AppModule module) {
    return new ApplicationFactory(module);
  }

  public Application provideApplication() {  
    // The module's result goes through a.a.d_2.a with a message saying null may not be returned.
    return a.a.d_2.a(
        module.provideApplication(), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public Object b() {
    return provideApplication();
  }
}
