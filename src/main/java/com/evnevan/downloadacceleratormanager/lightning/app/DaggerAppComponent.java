/*
 * Assembles the app's dependency graph and hands it to activities, fragments, receivers and the
 * application object. A caller runs builder(), passes an AppModule, then calls build(), which
 * rejects a missing module and runs the private constructor, which in turn calls initialize.
 * initialize turns the module into providers, wrapping the shared ones in DoubleCheck, and builds
 * one members injector per target type from those providers. Each inject method forwards its
 * argument to the matching injector, which fills its fields. UserPreferences, AppDatabase and
 * DownloadHelper are cached per component instance, while ConnectivityMonitor is built anew on
 * each request.
 */
package com.evnevan.downloadacceleratormanager.lightning.app;

import android.app.Application;
import android.content.Context;

import com.evnevan.downloadacceleratormanager.bussiness.download.DownloadScheduler;
import com.evnevan.downloadacceleratormanager.bussiness.download.DownloadSchedulerFactory;
import com.evnevan.downloadacceleratormanager.bussiness.receiver.AlarmReceiver;
import com.evnevan.downloadacceleratormanager.bussiness.receiver.AlarmReceiverInjector;
import com.evnevan.downloadacceleratormanager.bussiness.receiver.MyBroadcastReceiver;
import com.evnevan.downloadacceleratormanager.bussiness.receiver.MyBroadcastReceiverInjector;
import com.evnevan.downloadacceleratormanager.gui.activity.InforLinkActivity;
import com.evnevan.downloadacceleratormanager.gui.activity.InforLinkActivityMembersInjector;
import com.evnevan.downloadacceleratormanager.gui.activity.MainActivity;
import com.evnevan.downloadacceleratormanager.gui.activity.MainActivityMembersInjector;
import com.evnevan.downloadacceleratormanager.gui.fragment.catalog.ApplicationFragmentMembersInjector;
import com.evnevan.downloadacceleratormanager.gui.fragment.catalog.CatalogPreferenceFragmentApplication;
import com.evnevan.downloadacceleratormanager.gui.fragment.catalog.CatalogPreferenceFragmentCompress;
import com.evnevan.downloadacceleratormanager.gui.fragment.catalog.CatalogPreferenceFragmentDocument;
import com.evnevan.downloadacceleratormanager.gui.fragment.catalog.CatalogPreferenceFragmentMusic;
import com.evnevan.downloadacceleratormanager.gui.fragment.catalog.CatalogPreferenceFragmentOther;
import com.evnevan.downloadacceleratormanager.gui.fragment.catalog.CatalogPreferenceFragmentPhoto;
import com.evnevan.downloadacceleratormanager.gui.fragment.catalog.CatalogPreferenceFragmentVideo;
import com.evnevan.downloadacceleratormanager.gui.fragment.catalog.CompressFragmentMembersInjector;
import com.evnevan.downloadacceleratormanager.gui.fragment.catalog.DocumentFragmentMembersInjector;
import com.evnevan.downloadacceleratormanager.gui.fragment.catalog.MusicFragmentMembersInjector;
import com.evnevan.downloadacceleratormanager.gui.fragment.catalog.OtherFragmentMembersInjector;
import com.evnevan.downloadacceleratormanager.gui.fragment.catalog.PhotoFragmentMembersInjector;
import com.evnevan.downloadacceleratormanager.gui.fragment.catalog.VideoFragmentMembersInjector;
import com.evnevan.downloadacceleratormanager.lightning.activity.BaseSettingsActivity;
import com.evnevan.downloadacceleratormanager.lightning.activity.BaseSettingsActivityMembersInjector;
import com.evnevan.downloadacceleratormanager.lightning.activity.BaseThemedActivity;
import com.evnevan.downloadacceleratormanager.lightning.activity.BaseThemedActivityMembersInjector;
import com.evnevan.downloadacceleratormanager.lightning.activity.BrowserActivity;
import com.evnevan.downloadacceleratormanager.lightning.activity.BrowserActivityMembersInjector;
import com.evnevan.downloadacceleratormanager.lightning.database.bookmark.AppDatabase;
import com.evnevan.downloadacceleratormanager.lightning.download.DownloadHelper;
import com.evnevan.downloadacceleratormanager.lightning.fragment.SettingsFragment;
import com.evnevan.downloadacceleratormanager.lightning.fragment.SettingsFragmentMembersInjector;
import com.evnevan.downloadacceleratormanager.lightning.preference.UserPreferences;
import com.evnevan.downloadacceleratormanager.lightning.utils.ConnectivityMonitor;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Every field is assigned inside initialize, which the only constructor calls, so no inject method
 * can see an unset injector.
 */
public final class DaggerAppComponent implements AppComponent {
    /**
     * Comes from ContextFactory with the module, and is read lazily by the UserPreferences and
     * ConnectivityMonitor lambdas when their get runs.
     */
    private Provider<Context> contextProvider;
    private Provider<UserPreferences> userPreferencesProvider;
    /**
     * Yields an AppDatabase. Because it is cached by DoubleCheck, BrowserActivity and BrowserApp
     * injected from the same component receive the same database instance.
     */
    private Provider<AppDatabase> bookmarkModelProvider;
    private Provider<DownloadHelper> downloadHelperProvider;
    /**
     * Left without DoubleCheck, so each get builds a separate ConnectivityMonitor.
     */
    private Provider<ConnectivityMonitor> connectivityMonitorProvider;
    private MembersInjector<BrowserActivity> browserActivityMembersInjector;
    private MembersInjector<AlarmReceiver> alarmReceiverMembersInjector;
    /**
     * Assigned after downloadHelperProvider in initialize and read only inside that provider's
     * lambda.
     */
    private Provider<Application> applicationProvider;
    private MembersInjector<InforLinkActivity> inforLinkActivityMembersInjector;
    private MembersInjector<SettingsFragment> settingsFragmentMembersInjector;
    private MembersInjector<BrowserApp> browserAppMembersInjector;
    private MembersInjector<BaseSettingsActivity> baseSettingsActivityMembersInjector;
    private MembersInjector<MyBroadcastReceiver> myBroadcastReceiverMembersInjector;
    private MembersInjector<CatalogPreferenceFragmentApplication> catalogApplicationMembersInjector;
    private MembersInjector<CatalogPreferenceFragmentPhoto> catalogPhotoMembersInjector;
    private MembersInjector<CatalogPreferenceFragmentMusic> catalogMusicMembersInjector;
    private MembersInjector<CatalogPreferenceFragmentDocument> catalogDocumentMembersInjector;
    private MembersInjector<CatalogPreferenceFragmentCompress> catalogCompressMembersInjector;
    private MembersInjector<CatalogPreferenceFragmentVideo> catalogVideoMembersInjector;
    private MembersInjector<CatalogPreferenceFragmentOther> catalogOtherMembersInjector;
    private MembersInjector<MainActivity> mainActivityMembersInjector;
    private MembersInjector<BaseThemedActivity> baseThemedActivityMembersInjector;
    private MembersInjector<DownloadScheduler> downloadSchedulerMembersInjector;


  /**
   * Like every inject method below, this passes the target straight to the injector prepared in
   * initialize and adds no checks of its own.
   */
  @Override
  public void inject(AlarmReceiver receiver) {
      alarmReceiverMembersInjector.injectMembers(receiver);
  }

  @Override
  public void inject(MyBroadcastReceiver paramMyBroadcastReceiver)
  {
      this.myBroadcastReceiverMembersInjector.injectMembers(paramMyBroadcastReceiver);
  }

  @Override
  public void inject(InforLinkActivity paramInforLinkActivity)
  {
      this.inforLinkActivityMembersInjector.injectMembers(paramInforLinkActivity);
  }

  @Override
  public void inject(MainActivity paramMainActivity)
  {
      this.mainActivityMembersInjector.injectMembers(paramMainActivity);
  }

  @Override
  public void inject(CatalogPreferenceFragmentApplication paramCatalogPreferenceFragmentApplication)
  {
      this.catalogApplicationMembersInjector.injectMembers(paramCatalogPreferenceFragmentApplication);
  }

  @Override
  public void inject(CatalogPreferenceFragmentCompress paramCatalogPreferenceFragmentCompress)
  {
     this.catalogCompressMembersInjector.injectMembers(paramCatalogPreferenceFragmentCompress);
  }

  @Override
  public void inject(CatalogPreferenceFragmentDocument paramCatalogPreferenceFragmentDocument)
  {
    this.catalogDocumentMembersInjector.injectMembers(paramCatalogPreferenceFragmentDocument);
  }

  @Override
  public void inject(CatalogPreferenceFragmentMusic paramCatalogPreferenceFragmentMusic)
  {
    this.catalogMusicMembersInjector.injectMembers(paramCatalogPreferenceFragmentMusic);
  }

  @Override
  public void inject(CatalogPreferenceFragmentOther paramCatalogPreferenceFragmentOther)
  {
      this.catalogOtherMembersInjector.injectMembers(paramCatalogPreferenceFragmentOther);
  }

  @Override
  public void inject(CatalogPreferenceFragmentPhoto paramCatalogPreferenceFragmentPhoto)
  {
    this.catalogPhotoMembersInjector.injectMembers(paramCatalogPreferenceFragmentPhoto);
  }

  @Override
  public void inject(CatalogPreferenceFragmentVideo paramCatalogPreferenceFragmentVideo)
  {
      this.catalogVideoMembersInjector.injectMembers(paramCatalogPreferenceFragmentVideo);
  }

  /**
   * The DownloadScheduler injector comes from DownloadSchedulerFactory and, like most injectors
   * here, receives only the user preferences provider.
   */
  @Override
  public void inject(DownloadScheduler paramDownloadScheduler)
  {
      this.downloadSchedulerMembersInjector.injectMembers(paramDownloadScheduler);
  }

  @Override
  public void inject(BaseThemedActivity paramBaseThemedActivity)
  {
      this.baseThemedActivityMembersInjector.injectMembers(paramBaseThemedActivity);
  }

  /**
   * The BrowserActivity injector is the only one given four providers: preferences, the bookmark
   * database, the download helper and the uncached connectivity monitor.
   */
  @Override
  public void inject(BrowserActivity paramBrowserActivity)
  {
      this.browserActivityMembersInjector.injectMembers(paramBrowserActivity);
  }

  @Override
  public void inject(BaseSettingsActivity paramBaseSettingsActivity)
  {
    this.baseSettingsActivityMembersInjector.injectMembers(paramBaseSettingsActivity);
  }

  /**
   * BrowserApp receives only the bookmark database provider.
   */
  @Override
  public void inject(BrowserApp paramBrowserApp)
  {
      this.browserAppMembersInjector.injectMembers(paramBrowserApp);
  }

  @Override
  public void inject(SettingsFragment paramSettingsFragment)
  {
      this.settingsFragmentMembersInjector.injectMembers(paramSettingsFragment);
  }

  private DaggerAppComponent(Builder builder)
  {
    // The assert runs only when assertions are enabled, and build always passes its own builder.
    assert builder != null;
    initialize(builder);
  }

  /**
   * Each call gives a fresh builder, and each build then yields a separate component with its own
   * cached instances.
   */
  public static Builder builder()
  {
    return new Builder();
  }

  // Builds the providers and members injectors used by the inject methods.
  private void initialize(final Builder builder)
  {
    // Order matters here: every create call reads the fields it is given at the moment it runs, so
    // a provider must be assigned before any line that passes it.
    this.contextProvider = ContextFactory.create(builder.appModule);
    // DoubleCheck keeps the first value produced, so all injectors sharing this provider get one
    // UserPreferences. The lambda reads contextProvider only on that first get.
    this.userPreferencesProvider = DoubleCheck.provider(() -> new UserPreferences(this.contextProvider.get()));
    // The provider from BookmarkModelFactory is wrapped so the database is created once per
    // component, on first request.
    this.bookmarkModelProvider = DoubleCheck.provider(BookmarkModelFactory.create(builder.appModule));
    // The lambda reads applicationProvider when get runs, not now, so assigning that field further
    // down works as long as nothing asks for a DownloadHelper during initialize. The cast throws
    // ClassCastException on the first get if the module's Application is not a BrowserApp.
    this.downloadHelperProvider = DoubleCheck.provider(() -> new DownloadHelper((BrowserApp) this.applicationProvider.get()));
    // Each browser screen gets its own monitor, since a monitor is bound to that screen's WebView.
    this.connectivityMonitorProvider = () -> new ConnectivityMonitor(this.contextProvider.get());
    // Injectors hold provider objects rather than values, so each dependency is created or fetched
    // only when injectMembers runs.
    this.browserActivityMembersInjector = BrowserActivityMembersInjector.create(this.userPreferencesProvider, this.bookmarkModelProvider, this.downloadHelperProvider, this.connectivityMonitorProvider);
    this.alarmReceiverMembersInjector = AlarmReceiverInjector.create(this.userPreferencesProvider);
      // Assigned here, after the download helper lambda that uses it; no injector receives this
      // provider directly.
      this.applicationProvider = ApplicationFactory.create(builder.appModule);
    this.inforLinkActivityMembersInjector = InforLinkActivityMembersInjector.create(this.userPreferencesProvider);
    this.settingsFragmentMembersInjector = SettingsFragmentMembersInjector.create(this.userPreferencesProvider);
    this.browserAppMembersInjector = BrowserAppMembersInjector.create(this.bookmarkModelProvider);
    this.baseSettingsActivityMembersInjector = BaseSettingsActivityMembersInjector.create(this.userPreferencesProvider);
    this.baseThemedActivityMembersInjector = BaseThemedActivityMembersInjector.create(this.userPreferencesProvider);
    this.downloadSchedulerMembersInjector = DownloadSchedulerFactory.create(this.userPreferencesProvider);
    this.myBroadcastReceiverMembersInjector = MyBroadcastReceiverInjector.create(this.userPreferencesProvider);
    this.catalogApplicationMembersInjector = ApplicationFragmentMembersInjector.create(this.userPreferencesProvider);
    this.catalogPhotoMembersInjector = PhotoFragmentMembersInjector.create(this.userPreferencesProvider);
    this.catalogMusicMembersInjector = MusicFragmentMembersInjector.create(this.userPreferencesProvider);
    this.catalogDocumentMembersInjector = DocumentFragmentMembersInjector.create(this.userPreferencesProvider);
    this.catalogCompressMembersInjector = CompressFragmentMembersInjector.create(this.userPreferencesProvider);
    this.catalogVideoMembersInjector = VideoFragmentMembersInjector.create(this.userPreferencesProvider);
    this.catalogOtherMembersInjector = OtherFragmentMembersInjector.create(this.userPreferencesProvider);
    this.mainActivityMembersInjector = MainActivityMembersInjector.create(this.userPreferencesProvider);
  }

  public static final class Builder
  {
    private AppModule appModule;

    /**
     * Private, so builder() is the only way to obtain one.
     */
    private Builder() {}

    public AppComponent build()
    {
      // A builder whose appModule was never set fails here with a message naming AppModule's
      // canonical class name, instead of failing later inside a factory.
      if (this.appModule == null)
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      return new DaggerAppComponent(this);
    }

    /**
     * This returns the builder itself so calls can chain, as in builder().appModule(m).build().
     * Calling it again replaces the earlier module, and only the value held when build runs is
     * used.
     */
    public Builder appModule(AppModule paramAppModule)
    {
        // checkNotNull throws NullPointerException on null before the assignment happens, so a
        // null argument leaves any earlier module in place.
        this.appModule = Preconditions.checkNotNull(paramAppModule);
      return this;
    }
  }
}
