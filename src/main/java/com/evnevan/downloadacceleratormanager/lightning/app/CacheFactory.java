package com.evnevan.downloadacceleratormanager.lightning.app;

public final class CacheFactory implements a.a.b_2 {
  private final AppModule module;

  public CacheFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  public static a.a.b_2<d.a.a.c.a_2> create(AppModule module) {
    return new CacheFactory(module);
  }

  public d.a.a.c.a_2 provideCache() {  
    // Each call asks the module again, and the module builds a new d.a.a.c.a_2 every time.
    return a.a.d_2.a(
        module.provideCache(), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public Object b() {
    return provideCache();
  }
}
