package com.evnevan.downloadacceleratormanager.lightning.app;

import com.evnevan.downloadacceleratormanager.bussiness.download.DownloadScheduler;
import com.evnevan.downloadacceleratormanager.bussiness.receiver.AlarmReceiver;
import com.evnevan.downloadacceleratormanager.bussiness.receiver.MyBroadcastReceiver;
import com.evnevan.downloadacceleratormanager.gui.activity.InforLinkActivity;
import com.evnevan.downloadacceleratormanager.gui.activity.MainActivity;
import com.evnevan.downloadacceleratormanager.gui.fragment.catalog.CatalogPreferenceFragmentApplication;
import com.evnevan.downloadacceleratormanager.gui.fragment.catalog.CatalogPreferenceFragmentCompress;
import com.evnevan.downloadacceleratormanager.gui.fragment.catalog.CatalogPreferenceFragmentDocument;
import com.evnevan.downloadacceleratormanager.gui.fragment.catalog.CatalogPreferenceFragmentMusic;
import com.evnevan.downloadacceleratormanager.gui.fragment.catalog.CatalogPreferenceFragmentOther;
import com.evnevan.downloadacceleratormanager.gui.fragment.catalog.CatalogPreferenceFragmentPhoto;
import com.evnevan.downloadacceleratormanager.gui.fragment.catalog.CatalogPreferenceFragmentVideo;
import com.evnevan.downloadacceleratormanager.lightning.activity.ApplicationActivity;
import com.evnevan.downloadacceleratormanager.lightning.activity.BaseSettingsActivity;
import com.evnevan.downloadacceleratormanager.lightning.activity.BaseThemedActivity;
import com.evnevan.downloadacceleratormanager.lightning.activity.BrowserActivity;
import com.evnevan.downloadacceleratormanager.lightning.activity.ReadingActivity;
import com.evnevan.downloadacceleratormanager.lightning.browser.BookmarkHandler;
import com.evnevan.downloadacceleratormanager.lightning.handler.BookmarkItem;
import com.evnevan.downloadacceleratormanager.lightning.handler.CookieRecord;
import com.evnevan.downloadacceleratormanager.lightning.handler.HistoryHandler;
import com.evnevan.downloadacceleratormanager.lightning.database.session.SessionStore;
import com.evnevan.downloadacceleratormanager.lightning.download.DownloadHelper;
import com.evnevan.downloadacceleratormanager.lightning.fragment.BookmarkSettingsFragment;
import com.evnevan.downloadacceleratormanager.lightning.fragment.BookmarksFragment;
import com.evnevan.downloadacceleratormanager.lightning.fragment.PrivacySettingsFragment;
import com.evnevan.downloadacceleratormanager.lightning.fragment.SettingsFragment;
import com.evnevan.downloadacceleratormanager.lightning.fragment.TabsFragment;
import com.evnevan.downloadacceleratormanager.lightning.theme.ThemeSelector;
import com.evnevan.downloadacceleratormanager.lightning.widget.DownloadView;
import com.evnevan.downloadacceleratormanager.lightning.utils.ConnectivityMonitor;
import com.evnevan.downloadacceleratormanager.lightning.view.BrowserView;
import com.evnevan.downloadacceleratormanager.lightning.view.ScrollView;
import com.evnevan.downloadacceleratormanager.lightning.view.TabBar;

/**
 * A component whose lifetime is the life of the application.
 */
public interface AppComponent {

    /**
     * Each overload fills the fields of the instance given. The overload is picked by the
     * argument's static type, so each injected class needs its own entry here.
     */
    void inject(DownloadScheduler downloadScheduler);

    void inject(AlarmReceiver alarmReceiver);

    void inject(MyBroadcastReceiver myBroadcastReceiver);

    void inject(InforLinkActivity inforLinkActivity);

    void inject(MainActivity mainActivity);

    void inject(CatalogPreferenceFragmentApplication catalogPreferenceFragmentApplication);

    void inject(CatalogPreferenceFragmentCompress catalogPreferenceFragmentCompress);

    void inject(CatalogPreferenceFragmentDocument catalogPreferenceFragmentDocument);

    void inject(CatalogPreferenceFragmentMusic catalogPreferenceFragmentMusic);

    void inject(CatalogPreferenceFragmentOther CatalogPreferenceFragmentOther);

    void inject(CatalogPreferenceFragmentPhoto catalogPreferenceFragmentPhoto);

    void inject(CatalogPreferenceFragmentVideo catalogPreferenceFragmentVideo);

    void inject(BrowserActivity browserActivity);

    void inject(ReadingActivity readingActivity);

    void inject(ApplicationActivity applicationActivity);

    void inject(BaseThemedActivity baseThemedActivity);

    void inject(BaseSettingsActivity baseSettingsActivity);

    /**
     * Called from BrowserApp.onCreate; it sets bookmarkModel, which the background bookmark task
     * depends on.
     */
    void inject(BrowserApp browserApp);

    void inject(BookmarkHandler bookmarkHandler);

    void inject(BookmarkItem bookmarkItem);

    void inject(CookieRecord cookieRecord);

    void inject(HistoryHandler historyHandler);

    void inject(DownloadHelper downloadHelper);

    /**
     * Provision method: it returns a SessionStore from the component instead of filling fields of
     * a target.
     */
    SessionStore getSessionStore();

    void inject(BookmarkSettingsFragment bookmarkSettingsFragment);

    void inject(BookmarksFragment bookmarksFragment);

    void inject(PrivacySettingsFragment privacySettingsFragment);

    void inject(TabsFragment tabsFragment);

    void inject(SettingsFragment settingsFragment);

    void inject(ThemeSelector themeSelector);

    void inject(DownloadView downloadView);

    void inject(ConnectivityMonitor connectivityMonitor);

    /**
     * BrowserView here is the app's own class from lightning.view.
     */
    void inject(BrowserView browserView);

    void inject(TabBar tabBar);

    /**
     * ScrollView here is the app's own class from lightning.view, not android.widget.ScrollView.
     */
    void inject(ScrollView scrollView);
}
