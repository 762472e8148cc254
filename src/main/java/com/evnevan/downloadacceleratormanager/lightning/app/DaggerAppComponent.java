package com.evnevan.downloadacceleratormanager.lightning.app;

import android.app.Application;
import android.content.Context;

import com.evnevan.downloadacceleratormanager.bussiness.receiver.AlarmReceiver;
import com.evnevan.downloadacceleratormanager.bussiness.receiver.AlarmReceiverMembersInjector;
import com.evnevan.downloadacceleratormanager.bussiness.receiver.MyBroadcastReceiver;
import com.evnevan.downloadacceleratormanager.bussiness.receiver.MyBroadcastReceiverMembersInjector;
import com.evnevan.downloadacceleratormanager.bussiness.service.AppService;
import com.evnevan.downloadacceleratormanager.bussiness.service.AppServiceMembersInjector;
import com.evnevan.downloadacceleratormanager.gui.activity.InforLinkActivity;
import com.evnevan.downloadacceleratormanager.gui.activity.InforLinkActivityMembersInjector;
import com.evnevan.downloadacceleratormanager.gui.activity.MainActivity;
import com.evnevan.downloadacceleratormanager.gui.activity.MainActivityMembersInjector;
import com.evnevan.downloadacceleratormanager.gui.fragment.catalog.CatalogPreferenceFragmentApplication;
import com.evnevan.downloadacceleratormanager.gui.fragment.catalog.CatalogPreferenceFragmentApplicationMembersInjector;
import com.evnevan.downloadacceleratormanager.gui.fragment.catalog.CatalogPreferenceFragmentCompress;
import com.evnevan.downloadacceleratormanager.gui.fragment.catalog.CatalogPreferenceFragmentCompressMembersInjector;
import com.evnevan.downloadacceleratormanager.gui.fragment.catalog.CatalogPreferenceFragmentDocument;
import com.evnevan.downloadacceleratormanager.gui.fragment.catalog.CatalogPreferenceFragmentDocumentMembersInjector;
import com.evnevan.downloadacceleratormanager.gui.fragment.catalog.CatalogPreferenceFragmentMusic;
import com.evnevan.downloadacceleratormanager.gui.fragment.catalog.CatalogPreferenceFragmentMusicMembersInjector;
import com.evnevan.downloadacceleratormanager.gui.fragment.catalog.CatalogPreferenceFragmentOther;
import com.evnevan.downloadacceleratormanager.gui.fragment.catalog.CatalogPreferenceFragmentOtherMembersInjector;
import com.evnevan.downloadacceleratormanager.gui.fragment.catalog.CatalogPreferenceFragmentPhoto;
import com.evnevan.downloadacceleratormanager.gui.fragment.catalog.CatalogPreferenceFragmentPhotoMembersInjector;
import com.evnevan.downloadacceleratormanager.gui.fragment.catalog.CatalogPreferenceFragmentVideo;
import com.evnevan.downloadacceleratormanager.gui.fragment.catalog.CatalogPreferenceFragmentVideoMembersInjector;
import com.evnevan.downloadacceleratormanager.lightning.activity.ActivityController;
import com.evnevan.downloadacceleratormanager.lightning.activity.ActivityControllerMembersInjector;
import com.evnevan.downloadacceleratormanager.lightning.activity.BaseBrowserActivity;
import com.evnevan.downloadacceleratormanager.lightning.activity.BaseBrowserActivityMembersInjector;
import com.evnevan.downloadacceleratormanager.lightning.activity.BaseSettingsActivity;
import com.evnevan.downloadacceleratormanager.lightning.activity.BaseSettingsActivityMembersInjector;
import com.evnevan.downloadacceleratormanager.lightning.activity.BrowserActivity;
import com.evnevan.downloadacceleratormanager.lightning.activity.BrowserActivityMembersInjector;
import com.evnevan.downloadacceleratormanager.lightning.activity.ReadingActivity;
import com.evnevan.downloadacceleratormanager.lightning.activity.ReadingActivityMembersInjector;
import com.evnevan.downloadacceleratormanager.lightning.bookmark.BookmarkController;
import com.evnevan.downloadacceleratormanager.lightning.bookmark.BookmarkControllerFactory;
import com.evnevan.downloadacceleratormanager.lightning.bookmark.BookmarkControllerMembersInjector;
import com.evnevan.downloadacceleratormanager.lightning.browser.BrowserPresenter;
import com.evnevan.downloadacceleratormanager.lightning.browser.BrowserPresenterMembersInjector;
import com.evnevan.downloadacceleratormanager.lightning.cache.ImageCache;
import com.evnevan.downloadacceleratormanager.lightning.cache.ImageCacheFactory;
import com.evnevan.downloadacceleratormanager.lightning.fragment.BookmarkSettingsFragment;
import com.evnevan.downloadacceleratormanager.lightning.fragment.BookmarkSettingsFragmentMembersInjector;
import com.evnevan.downloadacceleratormanager.lightning.fragment.BookmarksFragment;
import com.evnevan.downloadacceleratormanager.lightning.fragment.BookmarksFragmentMembersInjector;
import com.evnevan.downloadacceleratormanager.lightning.fragment.PrivacySettingsFragment;
import com.evnevan.downloadacceleratormanager.lightning.fragment.PrivacySettingsFragmentMembersInjector;
import com.evnevan.downloadacceleratormanager.lightning.fragment.SettingsFragment;
import com.evnevan.downloadacceleratormanager.lightning.fragment.SettingsFragmentMembersInjector;
import com.evnevan.downloadacceleratormanager.lightning.fragment.TabsFragment;
import com.evnevan.downloadacceleratormanager.lightning.fragment.TabsFragmentMembersInjector;
import com.evnevan.downloadacceleratormanager.lightning.helper.AppHelper;
import com.evnevan.downloadacceleratormanager.lightning.helper.AppHelperMembersInjector;
import com.evnevan.downloadacceleratormanager.lightning.helper.BookmarkHelper;
import com.evnevan.downloadacceleratormanager.lightning.helper.BookmarkHelperMembersInjector;
import com.evnevan.downloadacceleratormanager.lightning.helper.PreferenceHelper;
import com.evnevan.downloadacceleratormanager.lightning.helper.PreferenceHelperMembersInjector;
import com.evnevan.downloadacceleratormanager.lightning.network.ConnectivityMonitor;
import com.evnevan.downloadacceleratormanager.lightning.network.ConnectivityMonitorFactory;
import com.evnevan.downloadacceleratormanager.lightning.network.NetworkManager;
import com.evnevan.downloadacceleratormanager.lightning.network.NetworkManagerFactory;
import com.evnevan.downloadacceleratormanager.lightning.network.PreferencesFactory;
import com.evnevan.downloadacceleratormanager.lightning.preference.PreferenceManager;
import com.evnevan.downloadacceleratormanager.lightning.preference.PreferenceManagerFactory;
import com.evnevan.downloadacceleratormanager.lightning.search.SuggestionsAdapter;
import com.evnevan.downloadacceleratormanager.lightning.search.SuggestionsAdapterMembersInjector;
import com.evnevan.downloadacceleratormanager.lightning.settings.SettingsController;
import com.evnevan.downloadacceleratormanager.lightning.settings.SettingsControllerMembersInjector;
import com.evnevan.downloadacceleratormanager.lightning.storage.bookmark.BookmarkModel;
import com.evnevan.downloadacceleratormanager.lightning.storage.session.SessionStore;
import com.evnevan.downloadacceleratormanager.lightning.storage.session.SessionStoreFactory;
import com.evnevan.downloadacceleratormanager.lightning.view.BrowserTabView;
import com.evnevan.downloadacceleratormanager.lightning.view.BrowserTabViewMembersInjector;
import com.evnevan.downloadacceleratormanager.lightning.view.CachedImageView;
import com.evnevan.downloadacceleratormanager.lightning.view.CachedImageViewMembersInjector;
import com.evnevan.downloadacceleratormanager.lightning.view.NetworkAwareView;
import com.evnevan.downloadacceleratormanager.lightning.view.NetworkAwareViewMembersInjector;

/**
 * Implements AppComponent by holding one provider or members injector per injectable type. All of
 * them are assigned once in initialize from the single AppModule handed to the Builder. Every
 * public method only forwards to its field, so adding a type to AppComponent needs a field, an
 * assignment in initialize and a forwarding method here.
 */
public final class DaggerAppComponent implements AppComponent {
    private javax.a.a_2<Context> contextProvider;
    private javax.a.a_2<PreferenceManager> preferenceManagerProvider;
    private javax.a.a_2<BookmarkModel> bookmarkModelProvider;
    private a.a_2<BookmarkController> bookmarkControllerMembersInjector;
    private javax.a.a_2<BookmarkController> bookmarkControllerProvider;
    private javax.a.a_2<d.a.a.c.a_2> cacheProvider;
    private a.a_2<ConnectivityMonitor> connectivityMonitorMembersInjector;
    private javax.a.a_2<ConnectivityMonitor> connectivityMonitorProvider;
    private a.a_2<BrowserActivity> browserActivityMembersInjector;
    private a.a_2<AlarmReceiver> alarmReceiverMembersInjector;
    private javax.a.a_2<Application> applicationProvider;
    private javax.a.a_2<ImageCache> imageCacheProvider;
    private a.a_2<BookmarksFragment> bookmarksFragmentMembersInjector;
    private a.a_2<BookmarkSettingsFragment> bookmarkSettingsFragmentMembersInjector;
    private a.a_2<TabsFragment> tabsFragmentMembersInjector;
    private a.a_2<BrowserTabView> browserTabViewMembersInjector;
    private a.a_2<InforLinkActivity> inforLinkActivityMembersInjector;
    private a.a_2<BaseBrowserActivity> baseBrowserActivityMembersInjector;
    private a.a_2<SettingsFragment> settingsFragmentMembersInjector;
    private a.a_2<BrowserApp> browserAppMembersInjector;
    private a.a_2<ReadingActivity> readingActivityMembersInjector;
    private javax.a.a_2<NetworkManager> networkManagerProvider;
    private a.a_2<NetworkAwareView> networkAwareViewMembersInjector;
    private a.a_2<BaseSettingsActivity> baseSettingsActivityMembersInjector;
    private a.a_2<SettingsController> settingsControllerMembersInjector;
        private a.a_2<PrivacySettingsFragment> privacySettingsFragmentInjector;
    private a.a_2<PreferenceHelper> preferenceHelperMembersInjector;
    private a.a_2<AppHelper> appHelperMembersInjector;
    private a.a_2<BookmarkHelper> bookmarkHelperMembersInjector;
    private a.a_2<BrowserPresenter> browserPresenterMembersInjector;
    private a.a_2<ActivityController> activityControllerMembersInjector;
    private a.a_2<SuggestionsAdapter> suggestionsAdapterMembersInjector;
    private a.a_2<CachedImageView> cachedImageViewMembersInjector;
    private javax.a.a_2<SessionStore> sessionStoreProvider;
    private a.a_2<AppService> appServiceMembersInjector;
    private a.a_2<MyBroadcastReceiver> myBroadcastReceiverMembersInjector;
    private a.a_2<CatalogPreferenceFragmentApplication> catalogApplicationMembersInjector;
    private a.a_2<CatalogPreferenceFragmentPhoto> catalogPhotoMembersInjector;
    private a.a_2<CatalogPreferenceFragmentMusic> catalogMusicMembersInjector;
    private a.a_2<CatalogPreferenceFragmentDocument> catalogDocumentMembersInjector;
    private a.a_2<CatalogPreferenceFragmentCompress> catalogCompressMembersInjector;
    private a.a_2<CatalogPreferenceFragmentVideo> catalogVideoMembersInjector;
    private a.a_2<CatalogPreferenceFragmentOther> catalogOtherMembersInjector;
    private a.a_2<MainActivity> mainActivityMembersInjector;


  /**
   * The store comes from sessionStoreProvider, which initialize builds from a.a.c_2.a() and
   * applicationProvider; this method adds nothing of its own.
   */
  @Override
  public SessionStore getSessionStore() {
return sessionStoreProvider.b();
  }

  @Override
  public void inject(AppService paramAppService)
  {
      this.appServiceMembersInjector.a(paramAppService);
  }

  /**
   * The name injectAlarm is fixed by the AppComponent method it overrides, so renaming it here
   * alone will not compile.
   */
  @Override
  public void injectAlarm(AlarmReceiver receiver) {
      alarmReceiverMembersInjector.a(receiver);
  }

  @Override
  public void inject(MyBroadcastReceiver paramMyBroadcastReceiver)
  {
      this.myBroadcastReceiverMembersInjector.a(paramMyBroadcastReceiver);
  }

  @Override
  public void inject(InforLinkActivity paramInforLinkActivity)
  {
      this.inforLinkActivityMembersInjector.a(paramInforLinkActivity);
  }

  @Override
  public void inject(MainActivity paramMainActivity)
  {
      this.mainActivityMembersInjector.a(paramMainActivity);
  }

  @Override
  public void inject(CatalogPreferenceFragmentApplication paramCatalogPreferenceFragmentApplication)
  {
      this.catalogApplicationMembersInjector.a(paramCatalogPreferenceFragmentApplication);
  }

  @Override
  public void inject(CatalogPreferenceFragmentCompress paramCatalogPreferenceFragmentCompress)
  {
     this.catalogCompressMembersInjector.a(paramCatalogPreferenceFragmentCompress);
  }

  @Override
  public void inject(CatalogPreferenceFragmentDocument paramCatalogPreferenceFragmentDocument)
  {
    this.catalogDocumentMembersInjector.a(paramCatalogPreferenceFragmentDocument);
  }

  @Override
  public void inject(CatalogPreferenceFragmentMusic paramCatalogPreferenceFragmentMusic)
  {
    this.catalogMusicMembersInjector.a(paramCatalogPreferenceFragmentMusic);
  }

  @Override
  public void inject(CatalogPreferenceFragmentOther paramCatalogPreferenceFragmentOther)
  {
      this.catalogOtherMembersInjector.a(paramCatalogPreferenceFragmentOther);
  }

  @Override
  public void inject(CatalogPreferenceFragmentPhoto paramCatalogPreferenceFragmentPhoto)
  {
    this.catalogPhotoMembersInjector.a(paramCatalogPreferenceFragmentPhoto);
  }

  @Override
  public void inject(CatalogPreferenceFragmentVideo paramCatalogPreferenceFragmentVideo)
  {
      this.catalogVideoMembersInjector.a(paramCatalogPreferenceFragmentVideo);
  }

  /**
   * The overload is chosen by the static type of the argument, not its runtime class, so a
   * reference typed as BaseBrowserActivity always reaches baseBrowserActivityMembersInjector,
   * never this injector.
   */
  @Override
  public void inject(BrowserActivity paramBrowserActivity)
  {
      this.browserActivityMembersInjector.a(paramBrowserActivity);
  }

  @Override
  public void inject(ReadingActivity paramReadingActivity)
  {
      this.readingActivityMembersInjector.a(paramReadingActivity);
  }

  @Override
  public void inject(ActivityController paramActivityController)
  {
      this.activityControllerMembersInjector.a(paramActivityController);
  }

  @Override
  public void inject(BaseBrowserActivity paramBaseBrowserActivity)
  {
      this.baseBrowserActivityMembersInjector.a(paramBaseBrowserActivity);
  }

  /**
   * The name preferenceMembers, rather than inject, is fixed by the AppComponent method it
   * overrides. As with inject, the overload is picked by the argument's static type.
   */
  @Override
  public void preferenceMembers(BaseSettingsActivity paramBaseSettingsActivity)
  {
    this.baseSettingsActivityMembersInjector.a(paramBaseSettingsActivity);
  }

  @Override
  public void preferenceMembers(BrowserApp paramBrowserApp)
  {
      this.browserAppMembersInjector.a(paramBrowserApp);
  }

  @Override
  public void inject(BrowserPresenter paramBrowserPresenter)
  {
      this.browserPresenterMembersInjector.a(paramBrowserPresenter);
  }

  @Override
  public void inject(BookmarkHelper paramBookmarkHelper)
  {
      this.bookmarkHelperMembersInjector.a(paramBookmarkHelper);
  }

  @Override
  public void inject(AppHelper paramAppHelper)
  {
      this.appHelperMembersInjector.a(paramAppHelper);
  }

  @Override
  public void inject(PreferenceHelper paramPreferenceHelper)
  {
      this.preferenceHelperMembersInjector.a(paramPreferenceHelper);
  }

  @Override
  public void inject(BookmarkController paramBookmarkController)
  {
    this.bookmarkControllerMembersInjector.a(paramBookmarkController);
  }

  @Override
  public void inject(BookmarkSettingsFragment paramBookmarkSettingsFragment)
  {
    this.bookmarkSettingsFragmentMembersInjector.a(paramBookmarkSettingsFragment);
  }

  @Override
  public void inject(BookmarksFragment paramBookmarksFragment)
  {
    this.bookmarksFragmentMembersInjector.a(paramBookmarksFragment);
  }

  @Override
  public void inject(PrivacySettingsFragment fragment) {
      privacySettingsFragmentInjector.a(fragment);
  }

  @Override
  public void inject(TabsFragment tabsFragment)
  {
      this.tabsFragmentMembersInjector.a(tabsFragment);
  }

  @Override
  public void inject(SettingsFragment paramSettingsFragment)
  {
      this.settingsFragmentMembersInjector.a(paramSettingsFragment);
  }

  @Override
  public void inject(SettingsController paramSettingsController)
  {
    this.settingsControllerMembersInjector.a(paramSettingsController);
  }

  @Override
  public void inject(SuggestionsAdapter paramSuggestionsAdapter)
  {
      this.suggestionsAdapterMembersInjector.a(paramSuggestionsAdapter);
  }

  /**
   * This uses the same members injector that connectivityMonitorProvider is built from, so a
   * monitor injected here gets the same preference manager and cache dependencies as one obtained
   * through the provider.
   */
  @Override
  public void injectConnectivityService(ConnectivityMonitor paramConnectivityMonitor)
  {
      this.connectivityMonitorMembersInjector.a(paramConnectivityMonitor);
  }

  @Override
  public void inject(CachedImageView paramCachedImageView)
  {
      this.cachedImageViewMembersInjector.a(paramCachedImageView);
  }

  @Override
  public void inject(BrowserTabView paramBrowserTabView)
  {
      this.browserTabViewMembersInjector.a(paramBrowserTabView);
  }

  @Override
  public void inject(NetworkAwareView paramNetworkAwareView)
  {
      this.networkAwareViewMembersInjector.a(paramNetworkAwareView);
  }

  /**
   * The constructor is private, so the only way in is Builder.build, which has already rejected a
   * missing AppModule. The assert only fires when assertions are enabled, so callers cannot rely
   * on it as the null check.
   */
  private DaggerAppComponent(Builder builder)
  {
    assert builder != null;
    initialize(builder);
  }

  /**
   * Each call returns a new Builder, and each component built from one runs its own initialize.
   */
  public static Builder builder()
  {
    return new Builder();
  }

  // Builds the providers and members injectors used by the inject methods.
  private void initialize(final Builder builder)
  {
    // Order matters here: every create call reads the fields it is given at the moment it runs, so
    // a provider must be assigned before any line that passes it. Moving the applicationProvider
    // line below imageCacheProvider, for example, would hand null to ImageCacheFactory.create.
    this.contextProvider = ContextFactory.create(builder.appModule);
    this.preferenceManagerProvider = a.a.a_2.a(PreferenceManagerFactory.create(this.contextProvider));
    this.bookmarkModelProvider = a.a.a_2.a(BookmarkModelFactory.create(builder.appModule));
    this.bookmarkControllerMembersInjector = BookmarkControllerMembersInjector.create(this.bookmarkModelProvider, this.preferenceManagerProvider);
    // This needs bookmarkControllerMembersInjector from the line above. The one provider built
    // here is then passed to the BrowserActivity, BookmarksFragment and BrowserTabView injectors.
    this.bookmarkControllerProvider = BookmarkControllerFactory.create(this.bookmarkControllerMembersInjector);
    this.cacheProvider = a.a.a_2.a(CacheFactory.create(builder.appModule));
    // The ConnectivityMonitor members injector comes from PreferencesFactory and takes the
    // preference manager and cacheProvider, so both must already be assigned.
    // connectivityMonitorProvider on the next line wraps this same injector.
    this.connectivityMonitorMembersInjector = PreferencesFactory.create(this.preferenceManagerProvider, this.cacheProvider);
    this.connectivityMonitorProvider = a.a.a_2.a(ConnectivityMonitorFactory.create(this.connectivityMonitorMembersInjector));
    this.browserActivityMembersInjector = BrowserActivityMembersInjector.create(this.preferenceManagerProvider, this.bookmarkModelProvider, this.bookmarkControllerProvider, this.connectivityMonitorProvider);
    this.alarmReceiverMembersInjector = AlarmReceiverMembersInjector.create(this.preferenceManagerProvider);
      // Nothing above this line uses applicationProvider. Every later user (image cache, network
      // manager, helpers, activity controller, suggestions adapter, session store) sits below it
      // and would receive null if this line moved down.
      this.applicationProvider = ApplicationFactory.create(builder.appModule);
      this.imageCacheProvider = a.a.a_2.a(ImageCacheFactory.create(this.applicationProvider));
    this.bookmarksFragmentMembersInjector = BookmarksFragmentMembersInjector.create(this.bookmarkModelProvider, this.bookmarkControllerProvider, this.preferenceManagerProvider, this.imageCacheProvider);
    this.bookmarkSettingsFragmentMembersInjector = BookmarkSettingsFragmentMembersInjector.create(this.bookmarkModelProvider);
    this.tabsFragmentMembersInjector = TabsFragmentMembersInjector.create(this.preferenceManagerProvider);
    this.browserTabViewMembersInjector = BrowserTabViewMembersInjector.create(this.preferenceManagerProvider, this.bookmarkControllerProvider, this.connectivityMonitorProvider);
    this.inforLinkActivityMembersInjector = InforLinkActivityMembersInjector.create(this.preferenceManagerProvider);
    this.baseBrowserActivityMembersInjector = BaseBrowserActivityMembersInjector.create(this.preferenceManagerProvider);
    this.settingsFragmentMembersInjector = SettingsFragmentMembersInjector.create(this.preferenceManagerProvider);
    this.browserAppMembersInjector = BrowserAppMembersInjector.create(this.bookmarkModelProvider);
    this.readingActivityMembersInjector = ReadingActivityMembersInjector.create(this.preferenceManagerProvider);
    // networkManagerProvider needs both applicationProvider and preferenceManagerProvider. It must
    // stay ahead of networkAwareViewMembersInjector on the next line, which takes it together with
    // connectivityMonitorProvider.
    this.networkManagerProvider = a.a.a_2.a(NetworkManagerFactory.create(this.applicationProvider, this.preferenceManagerProvider));
    this.networkAwareViewMembersInjector = NetworkAwareViewMembersInjector.create(this.connectivityMonitorProvider, this.networkManagerProvider);
    this.baseSettingsActivityMembersInjector = BaseSettingsActivityMembersInjector.create(this.preferenceManagerProvider);
    this.settingsControllerMembersInjector = SettingsControllerMembersInjector.create(this.preferenceManagerProvider);
    this.privacySettingsFragmentInjector = PrivacySettingsFragmentMembersInjector.create(this.preferenceManagerProvider);
    this.preferenceHelperMembersInjector = PreferenceHelperMembersInjector.create(this.applicationProvider, this.preferenceManagerProvider);
    this.appHelperMembersInjector = AppHelperMembersInjector.create(this.applicationProvider);
    this.bookmarkHelperMembersInjector = BookmarkHelperMembersInjector.create(this.applicationProvider, this.bookmarkModelProvider);
    this.browserPresenterMembersInjector = BrowserPresenterMembersInjector.create(this.preferenceManagerProvider);
    this.activityControllerMembersInjector = ActivityControllerMembersInjector.create(this.preferenceManagerProvider, this.applicationProvider);
    this.suggestionsAdapterMembersInjector = SuggestionsAdapterMembersInjector.create(this.bookmarkModelProvider, this.preferenceManagerProvider, this.applicationProvider);
    this.cachedImageViewMembersInjector = CachedImageViewMembersInjector.create(this.imageCacheProvider);
    // getSessionStore reads from this provider, which pairs a.a.c_2.a() with applicationProvider.
    this.sessionStoreProvider = a.a.a_2.a(SessionStoreFactory.create(a.a.c_2.a(), this.applicationProvider));
    this.appServiceMembersInjector = AppServiceMembersInjector.create(this.preferenceManagerProvider);
    this.myBroadcastReceiverMembersInjector = MyBroadcastReceiverMembersInjector.create(this.preferenceManagerProvider);
    this.catalogApplicationMembersInjector = CatalogPreferenceFragmentApplicationMembersInjector.create(this.preferenceManagerProvider);
    this.catalogPhotoMembersInjector = CatalogPreferenceFragmentPhotoMembersInjector.create(this.preferenceManagerProvider);
    this.catalogMusicMembersInjector = CatalogPreferenceFragmentMusicMembersInjector.create(this.preferenceManagerProvider);
    this.catalogDocumentMembersInjector = CatalogPreferenceFragmentDocumentMembersInjector.create(this.preferenceManagerProvider);
    this.catalogCompressMembersInjector = CatalogPreferenceFragmentCompressMembersInjector.create(this.preferenceManagerProvider);
    this.catalogVideoMembersInjector = CatalogPreferenceFragmentVideoMembersInjector.create(this.preferenceManagerProvider);
    this.catalogOtherMembersInjector = CatalogPreferenceFragmentOtherMembersInjector.create(this.preferenceManagerProvider);
    this.mainActivityMembersInjector = MainActivityMembersInjector.create(this.preferenceManagerProvider);
  }

  public static final class Builder
  {
    private AppModule appModule;

    /**
     * The constructor is private, so builder() is the only way to obtain a Builder.
     */
    private Builder() {}

    public AppComponent build()
    {
      // A missing module fails here with an IllegalStateException whose message is AppModule's
      // canonical name followed by " must be set". No component object is created in that case.
      if (this.appModule == null)
        throw new IllegalStateException(new StringBuilder().append(AppModule.class.getCanonicalName()).append(" must be set").toString());
      return new DaggerAppComponent(this);
    }

    /**
     * This returns the builder itself so calls can chain, as in builder().setAppModule(m).build().
     * Calling it again replaces the earlier module, and only the value held when build runs is
     * used.
     */
    public Builder setAppModule(AppModule paramAppModule)
    {
        this.appModule = a.a.d_2.a(paramAppModule);
      return this;
    }
  }
}
